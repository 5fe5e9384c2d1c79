/*
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served here), written from the app's
 * calls in util/LoadingDialog: create(Context), setStyle(Style.SPIN_INDETERMINATE),
 * setCancellable(boolean), show(), dismiss(). show() puts up a plain Dialog holding a spinning
 * ProgressBar on a dark rounded panel, with no dimming behind it.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class KProgressHUD {

    public enum Style {
        /**
         * The library's Style also has PIE_DETERMINATE, ANNULAR_DETERMINATE and BAR_DETERMINATE.
         */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private boolean cancellable = true;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // Has no effect once show() has built the dialog, whereas the library swaps the shown
        // indicator at once.
        this.style = style;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        if (dialog != null) {
            dialog.setCancelable(cancellable);
        }
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        GradientDrawable panel = new GradientDrawable();
        panel.setColor(Color.argb(0xB0, 0, 0, 0));
        panel.setCornerRadius(10 * density);

        FrameLayout container = new FrameLayout(context);
        container.setBackground(panel);
        container.setPadding(pad, pad, pad, pad);

        // Style only has SPIN_INDETERMINATE, which is an endless spinner.
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        int size = Math.round(48 * density);
        container.addView(spinner, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(container);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
        d.setCancelable(cancellable);
        d.setCanceledOnTouchOutside(false);
        return d;
    }
}
