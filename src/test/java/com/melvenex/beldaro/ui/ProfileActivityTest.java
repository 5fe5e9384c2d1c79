/*
 * Drives the profile screen against a local server harness. setUp signs a user up, stores that
 * login and seeds the cached gem count with 7. Each test opens the screen through the same route
 * the app uses, then checks what it shows and where its rows lead. open waits until the root
 * layout turns visible, which marks the profile as loaded, so every assertion after it sees server
 * data. The gem preference tells the two cases apart: the user's own profile replaces the seeded
 * 7, while a friend's profile leaves it as it was.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.dialog.ConfirmDialog;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private ServerHarness harness;
    private UserCreateModel me;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        me = harness.signUp("13700000001", "小王", 1, 101, 5);
        ServerHarness.use(me);
        // Seeding 7 lets the tests see whether opening a profile overwrote the cached count: the
        // own profile turns it to 0, a friend's leaves 7.
        PrefsHelper.putPreference(harness.app, "user_gems", 7);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** Opens /profile/my?uid=N as the app's routes do and waits for the profile to show. */
    private ProfileActivity open(int uid) throws Exception {
        Router.toMyProfile(harness.app, uid);
        // The route starts its activity from the application context, so the intent is taken from
        // the application's shadow and built into a real activity.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, shadowOf(harness.app).getNextStartedActivity()).setup().get();
        // The root layout turns visible only once the profile data has arrived, so the wait keeps
        // the assertions from reading an empty screen.
        until(() -> activity.findViewById(R.id.mProfileRootLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(ProfileActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownProfileShowsTheUserAndLeadsToAboutAndFriends() throws Exception {
        // uid 0 opens the signed-in user's own profile, which is why the own section is visible
        // and the gem count is rewritten.
        ProfileActivity activity = open(0);
        assertEquals("我的", text(activity, R.id.page_action_title));
        assertEquals("小王", text(activity, R.id.mTvProfileName));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLProfileMyLayout).getVisibility());
        assertEquals(0, (int) PrefsHelper.getPreference(harness.app, "user_gems", -1));

        activity.findViewById(R.id.mLProfileAboutLine).performClick();
        Intent about = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://static1.example/page/about.html", about.getStringExtra("h5_uri"));
        activity.findViewById(R.id.mLProfileFriendLine).performClick();
        assertEquals(FriendManagerActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aFriendsProfileShowsThemAndLeavesTheUsersGemCount() throws Exception {
        UserCreateModel friend = harness.signUp("13700000002", "小李", 2, 101, 5);
        ProfileActivity activity = open(friend.getUid());
        assertEquals("小李", text(activity, R.id.page_action_title));
        assertEquals("TA的人气", text(activity, R.id.mTvProfileLikeTitle));
        // A friend's profile hides the section that holds the own-profile rows such as about and
        // friends.
        assertEquals(View.GONE, activity.findViewById(R.id.mLProfileMyLayout).getVisibility());
        assertEquals(7, (int) PrefsHelper.getPreference(harness.app, "user_gems", -1));
    }

    @Test
    public void logoutAfterConfirmClearsTheLogin() throws Exception {
        ProfileActivity activity = open(0);
        activity.findViewById(R.id.mTvProfileLogout).performClick();
        // Idling lets the confirm dialog fragment commit; without it, the lookup by tag returns
        // null.
        harness.idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("permission");
        dialog.getDialog().findViewById(R.id.confirm_ok_btn).performClick();
        // Confirming the dialog clears the stored login at once, without any further idling.
        assertFalse(UserInfo.isLoggedIn());
    }
}
