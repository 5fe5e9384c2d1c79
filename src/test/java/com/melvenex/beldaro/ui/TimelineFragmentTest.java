/*
 * Exercises the timeline tab inside the main screen, using MainActivityTest helpers to open the
 * activity, find the tab's fragment and force layout passes. Picks are made through the harness
 * before the tab opens or while it is open. openTimeline waits until the list has an adapter or
 * the empty view shows. rows then reads each bound row as "name|question|headdesc". tearDown
 * pauses the main activity, if one was opened, before stopping the harness.
 */
package com.melvenex.beldaro.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenex.beldaro.MainActivity;
import com.melvenex.beldaro.MainActivityTest;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.message.AddFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.melvenex.beldaro.MainActivityTest.pick;
import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The timeline tab on the main screen: the list, pull to refresh, a row to its profile, the empty view to add-friend. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {
    private ServerHarness harness;
    private UserCreateModel me;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        me = harness.signUp("13200000001", "小宋", 2, 101, 5);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause();
        harness.stop();
    }

    /** The main screen, turned to the timeline tab; returns the tab's view. */
    private View openTimeline() throws Exception {
        // The login is stored only now, after any signUp and pick calls a test made beforehand.
        ServerHarness.use(me);
        main = MainActivityTest.openMain(harness);
        // Clicking the bottom-right icon switches the main screen to the timeline tab before its
        // fragment is looked up.
        main.get().findViewById(R.id.main_bottom_right_icon_layout).performClick();
        View tab = MainActivityTest.tab(main.get(), TimelineFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.rvMainTimelineList);
        // Loading ends in one of two states, an adapter with rows or a visible empty view, so the
        // wait accepts either.
        until(() -> list.getAdapter() != null || tab.findViewById(R.id.main_message_empty).getVisibility() == View.VISIBLE);
        MainActivityTest.layout(main.get());
        return tab;
    }

    /** The names of the listed rows (row 0 of the list is the pull-to-refresh header). */
    private List<String> rows(View tab) {
        // A layout pass is needed first; without it findViewHolderForAdapterPosition returns null
        // for rows not yet bound.
        MainActivityTest.layout(main.get());
        RecyclerView list = tab.findViewById(R.id.rvMainTimelineList);
        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 holds the header; with one pick getItemCount is 2 and one
        // row is read.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(text(row, R.id.timeline_name) + "|" + text(row, R.id.timeline_question) + "|" + text(row, R.id.timeline_headdesc));
        }
        return names;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void myPicksAreListedRefreshedAndOpenTheProfile() throws Exception {
        UserCreateModel first = harness.signUp("13200000002", "小唐", 1, 101, 5);
        UserCreateModel second = harness.signUp("13200000003", "小许", 2, 101, 5);
        pick(me, first.getUid());
        View tab = openTimeline();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rvMainTimelineList).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.main_message_empty).getVisibility());
        assertEquals("[小唐|谁的笑容最治愈？|被一位女生选中]", rows(tab).toString());

        pick(me, second.getUid());
        RecyclerView list = tab.findViewById(R.id.rvMainTimelineList);
        // Dragging the list down triggers pull-to-refresh, which fetches the pick made after the
        // tab opened.
        ServerHarness.drag(list, 10, 300, 20);
        // rows lays the list out on every poll, so the wait ends as soon as the refreshed adapter
        // binds its second row.
        until(() -> rows(tab).size() == 2);
        // The newest pick comes first: the second pick sits at position 1, the first at position
        // 2.
        assertEquals("[小许|谁最有可能成为学霸？|被一位女生选中, 小唐|谁的笑容最治愈？|被一位女生选中]", rows(tab).toString());

        // Position 2 is the first pick's row, since position 0 is the header and position 1 the
        // newer pick, so the profile intent carries the first user's uid.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent profile = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(first.getUid(), profile.getIntExtra("uid", 0));
    }

    @Test
    public void withNothingToShowTheEmptyViewOpensAddFriend() throws Exception {
        View tab = openTimeline();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.main_message_empty).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.rvMainTimelineList).getVisibility());

        tab.findViewById(R.id.main_message_add_friend).performClick();
        assertEquals(AddFriendActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
    }
}
