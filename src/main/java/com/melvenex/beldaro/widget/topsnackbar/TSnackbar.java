/*
 * Builds a padded, centred TextView when constructed, and show() inserts it at the top of the
 * given container. In a LinearLayout it goes in as child 0; any other parent gets it as a
 * top-gravity child. Unless the duration is indefinite, a callback posted on the view removes it
 * again after the delay.
 */
package com.melvenex.beldaro.widget.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A short message shown at the top of a container, then removed. Durations as Snackbar's:
 * -1 short, 0 long, -2 until dismissed; any other value is milliseconds.
 */
public final class TSnackbar {
    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final TextView view;
    private int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        // Padding is 12 dp in pixels, truncated by the int cast; at density 3.0 that is 36 px on
        // every side.
        float density = parent.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0323232);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * The view itself becomes the parent, with no search up the tree, so the cast throws
     * ClassCastException unless it is a ViewGroup.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar((ViewGroup) view, text, duration);
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        // Index 0 puts the bar ahead of the LinearLayout's other children; other parents get
        // FrameLayout params with Gravity.TOP and are appended last.
        if (parent instanceof LinearLayout) {
            parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Short maps to 1500 ms and long to 2750 ms; any other value that is not indefinite, such
        // as 4000, is used as the delay itself.
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    private void dismiss() {
        parent.removeView(view);
    }
}
