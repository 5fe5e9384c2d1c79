package com.melvenex.beldaro.util;

import android.content.Context;

import com.kaopiz.kprogresshud.f;

/**
 * All failures while showing or dismissing the dialog are swallowed.
 */
public final class LoadingDialog {
    private f dialog;

    public final void show(Context context) {
        try {
            this.dialog = f.a(context).a(f.b_2.SPIN_INDETERMINATE).a(false).a();
        } catch (Exception e) {
        }

    }

    public final void dismiss() {
        try {
            if(this.dialog != null) {
                f current = this.dialog;
                current.c();
                // Cleared only when the close call returns normally, so a failed one leaves the
                // field set for a later dismiss.
                this.dialog = (f)null;
            }
        } catch (Exception e) {
        }

    }
}
