/*
 * Tests the friend-management screen with one accepted friendship set up on the harness server.
 * setUp signs up two users. The friend, as the current user, sends a request; then the first user
 * agrees. Each call is awaited so the friendship exists before the screen opens. The screen is
 * reached through Router, and the test waits until its list is visible and laid out. The tests
 * then check the row, its profile link, and deletion through a confirm dialog.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.FriendManagerModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendManagerActivityTest {
    private ServerHarness harness;
    private UserCreateModel me;
    private UserCreateModel friend;
    private FriendManagerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        me = harness.signUp("13700000001", "小王", 1, 101, 5);
        friend = harness.signUp("13700000002", "小李", 2, 101, 5);
        // ServerHarness.use switches which user the ApiClient calls act as; the request must be
        // sent as the friend and accepted as the first user, in that order.
        ServerHarness.use(friend);
        Result<SimpleRequestModel> asked = new Result<>();
        ApiClient.addFriend(String.valueOf(me.getUid()), asked);
        asked.await();
        ServerHarness.use(me);
        Result<SimpleRequestModel> agreed = new Result<>();
        ApiClient.agreeFriendAdd(String.valueOf(friend.getUid()), agreed);
        agreed.await();

        // Opening through Router also exercises the route; the activity is then built from the
        // Intent that Router actually started.
        Router.toFriendManager(harness.app);
        activity = Robolectric.buildActivity(FriendManagerActivity.class, shadowOf(harness.app).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.friendManagerList);
        // The list is visible only after the friend list has loaded; laying it out afterwards
        // binds the rows that row() reads.
        until(() -> list.getVisibility() == View.VISIBLE);
        ServerHarness.layout(activity, 1920);
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /**
     * Returns the single friend's row; it is valid only after the layout pass in setUp.
     */
    private View row() {
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void listsTheFriendAndOpensTheirProfile() {
        assertEquals("好友管理", ((TextView) activity.findViewById(R.id.page_action_title)).getText().toString());
        assertEquals("小李", ((TextView) row().findViewById(R.id.friendName)).getText().toString());

        row().performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing uid extra fails the comparison rather than
        // passing.
        assertEquals(friend.getUid(), opened.getIntExtra("uid", 0));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFriend() throws Exception {
        // Delete does not remove the friend at once; it opens a ConfirmDialog under the tag
        // "request", which idling the looper commits.
        row().findViewById(R.id.friendDeleteBtn).performClick();
        harness.idle();
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("request");
        assertEquals("删除好友", ((TextView) dialog.getDialog().findViewById(R.id.confirm_tite)).getText().toString());
        dialog.getDialog().findViewById(R.id.confirm_ok_btn).performClick();

        // Removal goes through the server and then updates the adapter, so the test waits for the
        // count to reach zero.
        until(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(dialog.isAdded());
        Result<FriendManagerModel> friends = new Result<>();
        // A fresh fetch made as the current user confirms the deletion reached the server, not
        // just the list.
        ApiClient.fetchFriendList(friends);
        assertTrue(friends.await().value.getFriends().isEmpty());
    }
}
