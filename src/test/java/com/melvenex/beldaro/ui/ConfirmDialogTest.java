/*
 * Robolectric tests that show a ConfirmDialog in a bare FragmentActivity and check how it behaves.
 * The show helper builds the dialog with a listener that appends each callback to the shared calls
 * buffer, shows it, and then drains the main looper so the dialog window exists. Each test then
 * looks up views through the live Dialog and checks either the recorded callbacks or which views
 * are hidden.
 */
package com.melvenex.beldaro.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.ui.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    /**
     * Records listener callbacks in order as "confirm;" and "cancel;", so a test can check the
     * whole sequence with one string comparison; JUnit makes a new instance per test, so it starts
     * empty each time.
     */
    private final StringBuilder calls = new StringBuilder();

    private ConfirmDialog show(String title, String cancel) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialog's layout is inflated against the host activity's theme, so the app theme is
        // set before the dialog is shown.
        activity.setTheme(R.style.AppTheme);
        // Title and cancel text vary per test, but the final assist text is always "", which is
        // why the empty-text test can expect the assist view to be hidden.
        ConfirmDialog dialog = ConfirmDialog.factory.newInstance(title, "要退出登录吗？", "确定", cancel, "")
                .withListener(new ConfirmDialog.ConfirmListener() {
                    public void onConfirm() {
                        calls.append("confirm;");
                    }

                    public void onCancel() {
                        calls.append("cancel;");
                    }
                });
        dialog.show(activity.getSupportFragmentManager(), "confirm");
        // show() commits the fragment asynchronously; idling the main looper runs that commit so
        // getDialog() is non-null when the caller reads views.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private TextView view(ConfirmDialog dialog, int id) {
        // The dialog's views belong to its own window, not to the activity, so lookups go through
        // getDialog().
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void cancelCallsOnCancel() {
        ConfirmDialog dialog = show("退出", "取消");
        view(dialog, R.id.confirm_cancel_btn).performClick();
        // Exactly one cancel callback and no confirm callback are expected after a single tap on
        // cancel.
        assertEquals("cancel;", calls.toString());
    }

    @Test
    public void emptyTitleCancelAndAssistTextsHideThoseViews() {
        ConfirmDialog dialog = show("", "");
        assertEquals(View.GONE, view(dialog, R.id.confirm_assist).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.confirm_tite).getVisibility());
        assertEquals(View.GONE, view(dialog, R.id.confirm_cancel_btn).getVisibility());
        // Hiding the empty title, cancel button and assist views must leave the dialog itself
        // showing.
        assertTrue(dialog.getDialog().isShowing());
    }
}
