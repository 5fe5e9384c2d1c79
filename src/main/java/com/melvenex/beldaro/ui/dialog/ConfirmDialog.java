/*
 * Shows a confirmation dialog whose texts travel in the fragment's arguments Bundle. The nested
 * factory builds the dialog and stores five strings under keys taken from the static key fields.
 * onCreateView reads them back with the same keys, fills the title, message, assist and button
 * views, and hides the views whose text is empty. A listener attached before the user taps
 * receives onConfirm or onCancel, and every click routed to onClick then dismisses the dialog,
 * with or without a listener. onCreateDialog removes the title bar and the window background so
 * only the inflated layout is drawn.
 */
package com.melvenex.beldaro.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.WkDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.melvenex.beldaro.R;

import java.util.HashMap;

/**
 * Confirmation dialog with a title, a message, an optional assist text and yes/cancel buttons.
 */
public final class ConfirmDialog extends WkDialogFragment implements View.OnClickListener {

    /**
     * Called from onClick just before the dialog dismisses itself: onConfirm for the ok button and
     * onCancel for the cancel button.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();

    }

    /**
     * Assigned in onCreateView and null before it runs, which is why every use goes through a null
     * check.
     */
    private TextView titleView;         private TextView messageView;         private TextView assistView;         private TextView yesButton;
    private TextView cancelButton;
    /**
     * Optional; when null, a button tap only dismisses the dialog.
     */
    private ConfirmListener listener;
    private HashMap viewCache;

    /**
     * The single shared factory instance; Companion below points to the same object, so both names
     * write and read the same keys.
     */
    public static final ConfirmDialogFactory factory = new ConfirmDialogFactory(null);
    public static final ConfirmDialogFactory Companion = factory;

    /**
     * Delegates to the factory; the four-argument overload below passes "" for assist, so that
     * dialog shows no assist view.
     */
    public static ConfirmDialog newInstance(String title, String message, String yesTxt, String cancelTxt, String assist) {
        return factory.newInstance(title, message, yesTxt, cancelTxt, assist);
    }

    public static ConfirmDialog newInstance(String title, String message, String yesTxt, String cancelTxt) {
        return factory.newInstance(title, message, yesTxt, cancelTxt, "");
    }

    /**
     * These keys are shared by the writer (factory.newInstance) and the reader (onCreateView), and
     * both sides reach them through the getters below. If one were reassigned after a dialog was
     * built, onCreateView would look up a key that was never written, and Bundle.getString would
     * return null for it.
     */
    private static String titleKey = "title";
    private static String messageKey = "message";
    private static String yesBtnKey = "yes_btn_txt";
    private static String cancelBtnKey = "cancel_btn_txt";
    private static String assistKey = "assist";

    public static final String getTitleKey() {
        return titleKey;
    }

    public static final String getMessageKey() {
        return messageKey;
    }

    public static final String getYesBtnKey() {
        return yesBtnKey;
    }

    public static final String getCancelBtnKey() {
        return cancelBtnKey;
    }

    public static final String getAssistKey() {
        return assistKey;
    }

    public final void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Fluent form of setListener for chaining, as in newInstance(...).withListener(l). Unlike
     * setListener it rejects null by throwing, and it returns this same instance.
     */
    public final ConfirmDialog withListener(ConfirmListener l) {
        Intrinsics.checkParameterIsNotNull(l, "l");
        ConfirmDialog dialog = this;
        dialog.listener = l;
        return dialog;
    }

    /**
     * The null check makes this a no-op while the map has not been created.
     */
    public void clearCache() {
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * With no listener the switch is skipped and the click still dismisses the dialog. With a
     * listener, a null view throws through throwNpe. Ids other than the two buttons trigger no
     * callback but still dismiss.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == null) {
                Intrinsics.throwNpe();
            }

            switch(v.getId()) {
            case R.id.confirm_cancel_btn:
                // Re-reads the field into a local and checks it again before the call.
                ConfirmListener currentListener = listener;
                if (currentListener == null) {
                    Intrinsics.throwNpe();
                }

                currentListener.onCancel();
                break;
            case R.id.confirm_ok_btn:
                currentListener = listener;
                if (currentListener == null) {
                    Intrinsics.throwNpe();
                }

                currentListener.onConfirm();
                break;
            default:
                break;
            }
        }

        // dismissAllowingStateLoss also works after the host has saved its state, where plain
        // dismiss would throw.
        this.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // FEATURE_NO_TITLE must be requested before the dialog's content is set,
        // which is why it is done here rather than in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show without
        // a default frame around it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.throwNpe();
        }

        // attachToRoot is false because the fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.dialog_confirm, container, false);        this.titleView = (TextView)v.findViewById(R.id.confirm_tite);
        this.messageView = (TextView)v.findViewById(R.id.confirm_msg);
        this.assistView = (TextView)v.findViewById(R.id.confirm_assist);
        this.yesButton = (TextView)v.findViewById(R.id.confirm_ok_btn);
        this.cancelButton = (TextView)v.findViewById(R.id.confirm_cancel_btn);
        // Without arguments the views keep their layout defaults and no click listener is set, so
        // the buttons neither call the listener nor dismiss.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Keys come through the factory's static accessors, which return the same values the
            // factory used when writing.
            String title = arguments.getString(ConfirmDialogFactory.titleKeyOf(factory));
            String msg = arguments.getString(ConfirmDialogFactory.messageKeyOf(factory));
            String yesBtnText = arguments.getString(ConfirmDialogFactory.yesBtnKeyOf(factory));
            String cancelBtnText = arguments.getString(ConfirmDialogFactory.cancelBtnKeyOf(factory));
            String assist = arguments.getString(ConfirmDialogFactory.assistKeyOf(factory));
            TextView textView = this.titleView;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)title);
            textView = this.yesButton;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)yesBtnText);
            textView = this.cancelButton;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)cancelBtnText);
            textView = this.messageView;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)msg);
            textView = this.assistView;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)msg);
            // A null or empty title collapses the title view. It is GONE, not INVISIBLE, so the
            // view also takes no space.
            if (TextUtils.isEmpty((CharSequence)title)) {
                textView = this.titleView;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }

                textView.setVisibility(View.GONE);
            }

            // An empty assist hides the view; otherwise its text is set. Example: the
            // four-argument newInstance stores "", so the assist view is GONE.
            if (TextUtils.isEmpty((CharSequence)assist)) {
                textView = this.assistView;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }

                textView.setVisibility(View.GONE);
            } else {
                textView = this.assistView;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }

                textView.setText((CharSequence)assist);
            }

            textView = this.yesButton;
            if (textView == null) {
                Intrinsics.throwNpe();
            }

            // The yes button always gets the click listener, whatever its text.
            textView.setOnClickListener(this);
            // An empty cancel text gives a single-button dialog: the cancel button is hidden and
            // never gets a listener. A non-empty text keeps it visible and clickable.
            if (TextUtils.isEmpty((CharSequence)cancelBtnText)) {
                textView = this.cancelButton;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }

                textView.setVisibility(View.GONE);
            } else {
                textView = this.cancelButton;
                if (textView == null) {
                    Intrinsics.throwNpe();
                }

                textView.setOnClickListener(this);
            }
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view map together with the fragment's view.
        this.clearCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the back key can close the dialog; a close that way does not go
        // through onClick and does not reach the ConfirmListener.
        this.setCancelable(true);
    }

    /**
     * Only built through the private constructor or the marker constructor; the outer class keeps
     * a single instance in its static field.
     */
    public static final class ConfirmDialogFactory {
        private ConfirmDialogFactory() {
        }

        // Bit 0x10 of mask means the assist argument was omitted and defaults to an empty string.
        public static ConfirmDialog newInstance$default(ConfirmDialogFactory factory, String title, String message, String yesTxt, String cancelTxt, String assist, int mask, Object marker) {
            // Other mask bits are ignored and the remaining arguments pass through unchanged.
            // Example: with mask 0x10 the assist value is replaced by "" before delegating.
            if ((mask & 16) != 0) {
                assist = "";
            }

            return factory.newInstance(title, message, yesTxt, cancelTxt, assist);
        }

        private final String titleKey() {
            return ConfirmDialog.getTitleKey();
        }

        /**
         * These static bridges let the outer class reach the private key getters, and each getter
         * returns the outer class's static field.
         */
        public static final String titleKeyOf(ConfirmDialogFactory factory) {
            return factory.titleKey();
        }

        private final String messageKey() {
            return ConfirmDialog.getMessageKey();
        }

        public static final String messageKeyOf(ConfirmDialogFactory factory) {
            return factory.messageKey();
        }

        private final String yesBtnKey() {
            return ConfirmDialog.getYesBtnKey();
        }

        public static final String yesBtnKeyOf(ConfirmDialogFactory factory) {
            return factory.yesBtnKey();
        }

        private final String cancelBtnKey() {
            return ConfirmDialog.getCancelBtnKey();
        }

        public static final String cancelBtnKeyOf(ConfirmDialogFactory factory) {
            return factory.cancelBtnKey();
        }

        private final String assistKey() {
            return ConfirmDialog.getAssistKey();
        }

        public static final String assistKeyOf(ConfirmDialogFactory factory) {
            return factory.assistKey();
        }

        /**
         * An empty title or assist hides that view and an empty cancelTxt drops the cancel button.
         * message and yesTxt are always shown as given.
         */
        public final ConfirmDialog newInstance(String title, String message, String yesTxt, String cancelTxt, String assist) {
            // All five must be non-null or this throws; callers who want no assist or no cancel
            // button pass "", not null.
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(message, "message");
            Intrinsics.checkParameterIsNotNull(yesTxt, "yesTxt");
            Intrinsics.checkParameterIsNotNull(cancelTxt, "cancelTxt");
            Intrinsics.checkParameterIsNotNull(assist, "assist");

            Bundle localBundle = new Bundle();
            ConfirmDialog newDialog = new ConfirmDialog();
            newDialog.setArguments(localBundle);
            localBundle.putString(this.titleKey(), title);
            localBundle.putString(this.messageKey(), message);
            localBundle.putString(this.yesBtnKey(), yesTxt);
            localBundle.putString(this.cancelBtnKey(), cancelTxt);
            localBundle.putString(this.assistKey(), assist);
            return newDialog;
        }

        /**
         * Fills assist with "", which hides the assist view.
         */
        public final ConfirmDialog newInstance(String title, String message, String yesTxt, String cancelTxt) {
            return newInstance(title, message, yesTxt, cancelTxt, "");
        }

        public ConfirmDialogFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
