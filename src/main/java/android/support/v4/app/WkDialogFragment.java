/*
 * Shows a dialog fragment with a commit that tolerates saved state, while keeping the bookkeeping
 * of an ordinary show.
 */
package android.support.v4.app;

/**
 * The app's DialogFragment base. It sits in the support package so that show() can set the
 * package-private state fields: the dialog is committed allowing state loss, so showing it from a
 * permission result that arrives after the host saved its state does not throw.
 */
public class WkDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        // The stock show() sets these same two flags, so a later dismiss() treats the dialog as
        // shown by this call.
        mDismissed = false;
        mShownByMe = true;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
