/*
 * Robolectric tests of the add-friend screens against a ServerHarness, which is created with the
 * user me signed up before each test and stopped after it. Each test first sets up server state,
 * through more sign-ups or ApiClient calls. It then opens AddFriendActivity through Router and the
 * intent Robolectric records, and clicks rows and buttons in it. Lists fill asynchronously, so
 * each read waits with until and lays the activity out again before it takes a row's view holder.
 * Results are checked twice: in the shown text, and on the server through ApiClient calls whose
 * Result is awaited.
 */
package com.melvenex.beldaro.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.FriendManagerModel;
import com.melvenex.beldaro.bean.FriendModel;
import com.melvenex.beldaro.bean.FriendStatusModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.melvenex.beldaro.ui.dialog.FriendBottomDialog;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {
    private ServerHarness harness;
    /**
     * Signed up again for every test, since setUp runs before each one; the other users are
     * compared with it by uid.
     */
    private UserCreateModel me;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        me = harness.signUp("13700000001", "小王", 1, 101, 5);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * setup() takes the activity through create, start and resume; the layout pass after it gives
     * the RecyclerViews the view holders that row() needs.
     */
    private Activity open(Intent intent, Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }

    private static void layout(Activity activity) {
        ServerHarness.layout(activity, 4000);
    }

    private AddFriendActivity openAddFriend() throws Exception {
        // Calls ServerHarness.use(me) first, so it undoes a use(asker) made earlier in a test; the
        // friend list fetched afterwards in aRequestToMeIsShownAndAgreed relies on that.
        ServerHarness.use(me);
        Router.toAddFriend(harness.app);
        // Router starts the screen from the application, where Robolectric only records the
        // intent; getNextStartedActivity takes that intent so the activity can be built by hand.
        AddFriendActivity activity = (AddFriendActivity) open(shadowOf(harness.app).getNextStartedActivity(), AddFriendActivity.class);
        final RecyclerView sections = activity.findViewById(R.id.mFriendRecyclerList);
        // Callers rely on the adapter being set: firstSection calls getAdapter().getItemCount()
        // with no null check.
        until(() -> sections.getAdapter() != null);
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws unless layout ran after the data arrived.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View firstSection(AddFriendActivity activity) throws Exception {
        final RecyclerView sections = activity.findViewById(R.id.mFriendRecyclerList);
        until(() -> sections.getAdapter().getItemCount() > 0);
        // Laid out again because the items arrived after the layout done in open().
        layout(activity);
        return row(sections, 0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The view may be a whole list: findViewById returns the first matching descendant, so on a
     * RecyclerView this checks the first row's button. Layout runs on every poll, so rebound text
     * is what gets read.
     */
    private void await(Activity activity, View view, int id, String expected) throws Exception {
        until(() -> {
            layout(activity);
            return expected.equals(text(view, id));
        });
    }

    @Test
    public void aRequestToMeIsShownAndAgreed() throws Exception {
        UserCreateModel asker = harness.signUp("13700000002", "小李", 2, 0, 0);
        ServerHarness.use(asker);
        Result<SimpleRequestModel> asked = new Result<>();
        // Sent while the asker is in use and addressed to me's uid, so it is an incoming request
        // when the screen opens; it is awaited before the screen is opened.
        ApiClient.addFriend(String.valueOf(me.getUid()), asked);
        asked.await();

        AddFriendActivity activity = openAddFriend();
        View section = firstSection(activity);
        // With a pending request, the first section is the request section, and addFrientItem0 is
        // its first entry.
        assertEquals("好友申请", text(section, R.id.addFrientItemTitle));
        View line = section.findViewById(R.id.addFrientItem0);
        assertEquals("小李", text(line, R.id.friend_item_name));

        line.findViewById(R.id.friend_item_agreed).performClick();
        await(activity, activity.findViewById(R.id.mFriendRecyclerList), R.id.friend_item_agreed, "已同意");

        Result<FriendManagerModel> friends = new Result<>();
        ApiClient.fetchFriendList(friends);
        // Once the agree click has gone through, the asker is expected as the first friend in me's
        // list.
        assertEquals(asker.getUid(), friends.await().value.getFriends().get(0).getUid());
    }

    @Test
    public void searchFindsAUserWhoseProfileDialogSendsTheRequest() throws Exception {
        UserCreateModel found = harness.signUp("13700000003", "小张", 1, 0, 0);
        AddFriendActivity activity = openAddFriend();

        ((EditText) activity.findViewById(R.id.mFriendSearchText)).setText("小张");
        activity.findViewById(R.id.mFriendSearchBtn).performClick();
        final RecyclerView results = activity.findViewById(R.id.mFriendSearchRecyclerList);
        // Waits until the result list is visible and holds exactly one user, the one searched for.
        until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
        layout(activity);
        View line = row(results, 0);
        assertEquals("小张", text(line, R.id.friend_item_name));
        // Before the request the row's button reads 添加; by the end of this test it must read 已添加.
        assertEquals("添加", text(line, R.id.friend_item_agreed));

        // A click on the row itself, not on its button, opens the profile dialog; harness.idle()
        // is called before the tag lookup so the fragment can be found.
        line.performClick();
        harness.idle();
        FriendBottomDialog dialog = (FriendBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("friend_bottom");
        assertEquals("小张", text(dialog.getDialog().getWindow().getDecorView(), R.id.details_name));
        dialog.getDialog().findViewById(R.id.friend_btn_add).performClick();
        await(activity, results, R.id.friend_item_agreed, "已添加");

        // Switched to the found user so fetchFriendStatus reports that user's side, where me must
        // be the first pending request.
        ServerHarness.use(found);
        Result<FriendStatusModel> status = new Result<>();
        ApiClient.fetchFriendStatus(status);
        assertEquals(me.getUid(), status.await().value.getPending().get(0).getUid());
    }

    @Test
    public void moreOpensTheWholeSectionWhichFilters() throws Exception {
        for (int i = 0; i < 4; i++) {
            // Four users with the phones 13700000010 to 13700000013, and the same last three
            // sign-up values as me.
            harness.signUp("1370000001" + i, "同学" + i, 2, 101, 5);
        }
        AddFriendActivity activity = openAddFriend();
        View section = firstSection(activity);
        // Four users are signed up, yet the section's more-link counts one; the full list opened
        // from it must hold all four.
        assertEquals("查看更多 1 人", text(section, R.id.addFrientItemMore));

        section.findViewById(R.id.addFrientItemMore).performClick();
        // This screen is started by the activity, so its intent is taken from the activity's
        // shadow, not from the application's.
        Activity more = open(shadowOf(activity).getNextStartedActivity(), AddFriendMoreActivity.class);
        RecyclerView list = more.findViewById(R.id.mFriendMoreRecyclerList);
        assertEquals(4, list.getAdapter().getItemCount());

        ((EditText) more.findViewById(R.id.mFriendMoreSearchEdit)).setText("同学2");
        more.findViewById(R.id.mFriendMoreSearchBtn).performClick();
        layout(more);
        // There is no wait here: the filter must already be applied to the loaded list by the time
        // the click returns.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("同学2", text(row(list, 0), R.id.friend_item_name));
    }
}
