/*
 * Shows a spinning, non-cancellable KProgressHUD and dismisses it, ignoring any exception from
 * either step. Only the most recently shown HUD is kept, so dismiss one before showing another.
 */
package com.melvenex.beldaro.util;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public final class LoadingDialog {
    private KProgressHUD dialog;

    public final void show(Context context) {
        try {
            this.dialog = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        } catch (Exception e) {
        }

    }

    public final void dismiss() {
        try {
            if(this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Exception e) {
        }

    }
}
