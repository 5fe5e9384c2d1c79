package com.melvenex.beldaro.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.ContactsModel;
import com.melvenex.beldaro.bean.FriendManagerModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {
    private ServerHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        ServerHarness.use(harness.signUp("13700000001", "小王", 1, 101, 5));
        ContactsModel contact = new ContactsModel(1, "小红", "", "", "");
        contact.addNumber("13900000009");
        Result<SimpleRequestModel> synced = new Result<>();
        ApiClient.syncContacts(Collections.singletonList(contact), synced);
        synced.await();
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** Opens the page the way the play tab does: for a result, with request code 1. */
    private InviteFriendActivity openFromPlayTab() {
        Activity playTab = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toInvite(playTab);
        ShadowActivity.IntentForResult started = shadowOf(playTab).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(InviteFriendActivity.class, started.intent).setup().get();
    }

    @Test
    public void invitingAContactClosesThePageWithResultTwo() throws Exception {
        InviteFriendActivity activity = openFromPlayTab();
        RecyclerView list = activity.findViewById(R.id.friendInviteList);
        until(() -> list.getAdapter() != null);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvInviteName)).getText().toString());
        assertEquals("13900000009", ((TextView) row.findViewById(R.id.tvInvitePhoneNum)).getText().toString());

        row.findViewById(R.id.tvInviteBtn).performClick();
        until(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        Result<FriendManagerModel> invites = new Result<>();
        ApiClient.fetchInviteList(invites);
        assertTrue(invites.await().value.getFriends().get(0).getInvited());
    }

    @Test
    public void aFailedListLoadTakesTheSpinnerDown() throws Exception {
        UserInfo.setUserToken("expired");
        openFromPlayTab();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
