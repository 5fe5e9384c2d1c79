/*
 * Tests the message tab when the signed-in user has no conversations. hostTab hosts the fragment
 * the way the main screen does. The test waits for the empty view to appear, checks that the list
 * is hidden, and checks that the empty view's add-friend control starts AddFriendActivity.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.message.AddFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTabFragmentTest {
    private ServerHarness harness;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        // A newly signed-up user has no conversations, which produces the empty state.
        ServerHarness.use(harness.signUp("13600000001", "小陈", 1, 1, 5));
    }

    @After
    public void tearDown() {
        harness.stop();
    }

    /** The tab as MainActivity holds it: added to a plain FragmentActivity with the app's theme. */
    public static FragmentActivity hostTab() {
        // The theme is set on the activity before setup() creates it, so the fragment's views are
        // inflated with the app theme; hostTab is public static so other tests can reuse it.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        // commitNow attaches the fragment synchronously, so its views can be found as soon as
        // hostTab returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageTabFragment()).commitNow();
        return controller.get();
    }

    @Test
    public void withNoConversationsTheEmptyViewOpensAddFriend() throws Exception {
        FragmentActivity host = hostTab();
        final View empty = host.findViewById(R.id.main_message_empty);
        // The empty view becomes visible only after the conversation load finishes asynchronously.
        until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.rvMainMessageList).getVisibility());

        host.findViewById(R.id.main_message_add_friend).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AddFriendActivity.class.getName(), intent.getComponent().getClassName());
    }
}
