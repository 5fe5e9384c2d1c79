/*
 * Moves chosen views up when the soft keyboard appears and back when it goes, acting as the
 * listener of a KeyboardVisibilityWatcher created on the given root view. Subclasses supply the
 * views to slide and the views to hide while the keyboard is shown. Either method may return null
 * to skip that group.
 */
package com.melvenex.beldaro.util;

import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class SlideAnimator implements KeyboardVisibilityWatcher.KeyboardVisibilityListener {
    private KeyboardVisibilityWatcher keyboardWatcher;

    public abstract View[] getSlideViews();

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        View[] views;
        if((views = this.getSlideViews()) != null) {
            View[] slideViews = views;
            int count = views.length;

            for(int index = 0; index < count; ++index) {
                View view = slideViews[index];
                float top = 200.0F;
                // The shift is the first child's top minus 70 dp: for a ViewGroup whose first
                // child sits 300 px down at density 2, this gives 300 - 140 = 160 and the view
                // moves up 160 px. Any other view uses 200 px, and a ViewGroup must have at least
                // one child.
                int offset = ScreenUtil.dpToPx(view.getContext(), 70.0F);
                if(view instanceof ViewGroup) {
                    top = (float)((ViewGroup)view).getChildAt(0).getTop();
                }

                float distance = top - (float)offset;
                Log.i("zyang", "view Top : " + view.getTop());
                ViewCompat.animate(view).translationY(-distance).setDuration(200L).start();
            }
        }

        if((views = this.getFadeViews()) != null) {
            int count;
            View[] fadeViews = views;
            count = views.length;

            for(int index = 0; index < count; ++index) {
                View view = fadeViews[index];
                // GONE also takes these views out of layout, so the remaining views reflow while
                // the keyboard is up.
                view.setVisibility(View.GONE);
            }
        }

    }

    public SlideAnimator(View rootView) {
        this.keyboardWatcher = new KeyboardVisibilityWatcher(rootView, false);
        this.keyboardWatcher.addListener(this);
    }

    public abstract View[] getFadeViews();

    @Override
    public void onKeyboardHidden() {
        View[] views;
        if((views = this.getSlideViews()) != null) {
            View[] slideViews = views;
            int count = views.length;

            for(int index = 0; index < count; ++index) {
                View view = slideViews[index];
                // Translation goes back to 0 rather than by the amount moved, so this undoes the
                // shift whatever its size was.
                ViewCompat.animate(view).translationY(0.0F).setDuration(200L).start();
            }
        }

        if((views = this.getFadeViews()) != null) {
            int count;
            View[] fadeViews = views;
            count = views.length;

            for(int index = 0; index < count; ++index) {
                View view = fadeViews[index];
                view.setVisibility(View.VISIBLE);
            }
        }

    }
}
