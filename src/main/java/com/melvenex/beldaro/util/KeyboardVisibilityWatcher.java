/*
 * Infers whether the soft keyboard is showing from how much of the root view lies outside the
 * window's visible frame after each layout, and passes each change to the registered listeners.
 * The constructor registers the watcher with the view tree right away, and keyboardOpen keeps the
 * last state so listeners hear only transitions, not every layout.
 */
package com.melvenex.beldaro.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 键盘弹出监听者.
     */
    public interface KeyboardVisibilityListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    private ArrayList<KeyboardVisibilityListener> listeners = new ArrayList<>();
    private View rootView;
    private int keyboardHeight;
    private boolean keyboardOpen;

    public KeyboardVisibilityWatcher(View activityRootView) {
        this(activityRootView, false);
    }

    /**
     * 构造方法.
     */
    public KeyboardVisibilityWatcher(View activityRootView, boolean keyboardOpen) {
        this.rootView = activityRootView;
        // Pass true when the keyboard is already up, so the first large height difference is not
        // reported as a new show.
        this.keyboardOpen = keyboardOpen;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 当键盘隐藏.
     */
    private void notifyKeyboardHidden() {
        for (KeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * 当键盘显示.
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardVisibilityListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    /**
     * 添加监听者.
     */
    public void addListener(KeyboardVisibilityListener listener) {
        listeners.add(listener);
    }

    /**
     * 根据布局来判断键盘是否显示和隐藏.
     */
    @Override
    public void onGlobalLayout() {
        // 获取Window可见区域的大小
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // 根视图高度与可见区域高度之差
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // 根据大小判断键盘是否弹出
        int keyboardHeightThreshold = 200; // 设置一个阈值，大于200认为已经打开键盘
        // A difference of exactly 200 matches neither branch, so the state stays as it was.
        if (!keyboardOpen && heightDiff > keyboardHeightThreshold) {
            keyboardOpen = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardOpen && heightDiff < keyboardHeightThreshold) {
            keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }
}
