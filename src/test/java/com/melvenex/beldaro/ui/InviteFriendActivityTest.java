/*
 * Tests that the invite page, opened the way the play tab opens it, dismisses its loading spinner
 * when the list request fails. setUp signs up a user and makes them current; the test then swaps
 * in a token the server does not accept.
 */
package com.melvenex.beldaro.ui;

import android.app.Activity;

import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {
    private ServerHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        ServerHarness.use(harness.signUp("13700000001", "小王", 1, 101, 5));
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** Opens the page the way the play tab does: for a result, with request code 1. */
    private InviteFriendActivity openFromPlayTab() {
        // A throwaway activity stands in for the play tab so the Intent that Router.toInvite
        // starts for a result can be captured.
        Activity playTab = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toInvite(playTab);
        ShadowActivity.IntentForResult started = shadowOf(playTab).getNextStartedActivityForResult();
        // The request code must be 1, which the caller uses to recognise the result.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(InviteFriendActivity.class, started.intent).setup().get();
    }

    @Test
    public void aFailedListLoadTakesTheSpinnerDown() throws Exception {
        // An unrecognised token makes the list load fail, which drives the failure path.
        UserInfo.setUserToken("expired");
        openFromPlayTab();
        // The most recent dialog is the page's spinner; the wait ends only once the failed load
        // has dismissed it.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
