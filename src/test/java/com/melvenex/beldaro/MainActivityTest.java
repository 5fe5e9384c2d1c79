/*
 * Robolectric tests for the main screen, plus static helpers that other tests reuse (ImFlowTest
 * imports pick). openMain reaches MainActivity through Router, lays it out by hand and waits for
 * the play tab's loading dialog to close. tapTab and shown then drive the tabs and judge
 * visibility through each view's parent chain. as swaps the stored login for a single request and
 * restores it, so pick can post an answer as another user while the screen keeps its own login.
 * Each test stores its login before opening the screen.
 */
package com.melvenex.beldaro;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.imsdk.MelveNexSdk;
import com.beldaro.melvenex.imsdk.TencentImManager;
import com.melvenex.beldaro.bean.AnswerModel;
import com.melvenex.beldaro.bean.AnswerResponse;
import com.melvenex.beldaro.bean.QuestionsModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.melvenex.beldaro.ui.FriendManagerActivity;
import com.melvenex.beldaro.ui.MessageTabFragment;
import com.melvenex.beldaro.ui.PlayTabFragment;
import com.melvenex.beldaro.ui.ProfileActivity;
import com.melvenex.beldaro.ui.TimelineFragment;
import com.melvenex.beldaro.ui.message.AddFriendActivity;
import com.melvenex.beldaro.util.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its three tabs, the bottom bar's counts and red points, and the top buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ServerHarness harness;
    private UserCreateModel me;
    /**
     * Set by each test so tearDown can pause the activity; the null check covers tests that fail
     * before openMain returns.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        me = harness.signUp("13400000001", "小林", 1, 101, 5);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause();
        TencentImManager.INSTANCE.logout();
        harness.stop();
    }

    /** Opens the main screen by its route, as the avatar page does, with the play tab's questions loaded. */
    public static ActivityController<MainActivity> openMain(ServerHarness harness) throws Exception {
        // A plain set-up Activity gives Router a context to start from; the shadow application
        // captures the started intent instead of launching it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.toMain(from);
        Intent intent = shadowOf(harness.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent keeps whatever extras Router put on it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Measuring and laying out by hand gives the views real sizes before the dialog wait runs
        // the looper.
        layout(controller.get());
        // The play tab's spinner goes once its questions have loaded (or failed to).
        until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The first-run guide may have been asked for; the tests look at what the screen opens later.
        shadowOf(harness.app).clearNextStartedActivities();
        return controller;
    }

    /** Lays the window out at the display's size, the size the looper's own layout passes use. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        // Both specs are EXACTLY, so the decor view is forced to the display's full pixel width
        // and height whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, display.widthPixels, display.heightPixels);
    }

    /** The tab fragment of the given class. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Searches every fragment the support manager holds; the first instance of the type wins,
        // and none at all fails the test with the class name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs the stored user into IM, as the launcher does, and waits for the connection. */
    public static void imLogin(ServerHarness harness) throws Exception {
        // A one-element array so the anonymous listener can set a flag; onFailed leaves it false,
        // so a failed login surfaces as until's timeout.
        final boolean[] connected = new boolean[1];
        TencentImManager.INSTANCE.login(harness.app, new MelveNexSdk.StatusListener() {
            public void onConnected() {
                connected[0] = true;
            }

            public void onFailed(int code, String description) {
            }
        });
        until(() -> connected[0]);
    }

    /** Runs a request as another user, then puts the stored login back. */
    public static <T> T as(UserCreateModel user, Request<T> request) throws Exception {
        // The current uid and token are read before use overwrites them. The finally puts them
        // back even when the request fails or times out, but only those two fields, not the others
        // use writes.
        int uid = UserInfo.getUserId();
        String token = UserInfo.getUserToken();
        ServerHarness.use(user);
        try {
            Result<T> result = new Result<>();
            request.send(result);
            result.await();
            // A server error becomes a test failure carrying the server's message.
            if (result.error != null) throw new AssertionError(result.error.getMsg());
            return result.value;
        } finally {
            UserInfo.setUserId(uid);
            UserInfo.setUserToken(token);
        }
    }

    /**
     * A single ApiClient call that takes the callback, so method references such as
     * ApiClient::fetchQuestions fit it.
     */
    public interface Request<T> {
        void send(Result<T> result);
    }

    /** The liker picks {@code picked} in the first question of the liker's round, as the play tab posts it. */
    public static QuestionsModel.Question pick(UserCreateModel liker, int picked) throws Exception {
        // The round is fetched as the liker, and getIndex selects that round's current question.
        QuestionsModel questions = as(liker, ApiClient::fetchQuestions);
        QuestionsModel.Question question = questions.getQuestions().get(questions.getIndex());
        AnswerModel answer = new AnswerModel(question.getQid());
        // Every candidate in the first choices group is listed as answered, and then picked is set
        // as the winner.
        for (QuestionsModel.ChoicesGroup choice : question.getChoicesGroup().get(0)) {
            answer.addAnswersUid(choice.getUid());
        }
        answer.setWinner(picked);
        // The response itself is unused; as still fails the test if the post returns an error.
        AnswerResponse ignored = as(liker, result -> ApiClient.postAnswer(answer, result));
        return question;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(harness.app).getNextStartedActivity();
    }

    /** Taps a bottom tab and lets the pager scroll to its page, frame by frame as drawing would. */
    private static void tapTab(MainActivity screen, int tabId) {
        screen.findViewById(tabId).performClick();
        ViewPager pager = screen.findViewById(R.id.main_viewpager);
        // Sixty 16 ms frames, about a second of looper time, each followed by computeScroll so the
        // pager's scroller moves without any drawing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    /** How much of the view shows: its own and its parents' visibility and alpha. */
    private static float shown(View view) {
        float alpha = 1f;
        // Walks up while the parent is a View, so the view root ends the loop. Any ancestor that
        // is not VISIBLE gives 0; otherwise the alphas multiply, e.g. 1.0 × 0.5 = 0.5.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return 0f;
            alpha *= v.getAlpha();
        }
        return alpha;
    }

    private static float shown(Activity activity, int id) {
        return shown(activity.findViewById(id));
    }

    @Test
    public void theTabsSwitchPagesAndTheBarAndTopButtonsFollow() throws Exception {
        // The login is stored before the screen opens, since openMain starts the screen under
        // whatever login is stored.
        ServerHarness.use(me);
        main = openMain(harness);
        MainActivity screen = main.get();
        ViewPager pager = screen.findViewById(R.id.main_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        tab(screen, MessageTabFragment.class);
        tab(screen, TimelineFragment.class);
        // The first start opens on the play tab, with the gem count and the centre button showing.
        assertEquals(1, pager.getCurrentItem());
        // The play fragment's root view is the one with the centre id, which ties that id to the
        // middle page.
        assertEquals(tab(screen, PlayTabFragment.class).getView(), screen.findViewById(R.id.main_fag_center));
        assertEquals(1f, shown(screen, R.id.main_bottom_center_text), 0f);
        assertEquals(1f, shown(screen, R.id.main_action_center), 0f);
        screen.findViewById(R.id.main_action_icon).performClick();
        Intent profile = started();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is asked for with uid 0, not with the stored user's uid.
        assertEquals(0, profile.getIntExtra("uid", -1));

        // Going from the centre to the left tab, the left selector must show and the right one
        // must not.
        tapTab(screen, R.id.main_bottom_left_icon_layout);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("消息", text(screen, R.id.mainActionTitle));
        assertEquals(1f, shown(screen, R.id.main_action_left), 0f);
        assertEquals(1f, shown(screen, R.id.ivMainBottomLeftSelector), 0f);
        assertEquals(0f, shown(screen, R.id.ivMainBottomRightSelector), 0f);
        screen.findViewById(R.id.main_action_left).performClick();
        assertEquals(AddFriendActivity.class.getName(), started().getComponent().getClassName());

        // Straight from the left tab to the right one: the selector moves over too.
        tapTab(screen, R.id.main_bottom_right_icon_layout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("动态", text(screen, R.id.mainActionTitle));
        assertEquals(1f, shown(screen, R.id.main_action_right), 0f);
        assertEquals(0f, shown(screen, R.id.ivMainBottomLeftSelector), 0f);
        assertEquals(1f, shown(screen, R.id.ivMainBottomRightSelector), 0f);
        screen.findViewById(R.id.main_action_right).performClick();
        assertEquals(FriendManagerActivity.class.getName(), started().getComponent().getClassName());

        // Back to the centre: the count text and the centre action show again after the two side
        // tabs.
        tapTab(screen, R.id.main_bottom_center_icon_layout);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, shown(screen, R.id.main_bottom_center_text), 0f);
        assertEquals(1f, shown(screen, R.id.main_action_center), 0f);
    }

    @Test
    public void theBarShowsGemsUnreadLikesAndFriendRequests() throws Exception {
        UserCreateModel liker = harness.signUp("13400000002", "小赵", 2, 101, 5);
        pick(liker, me.getUid());
        ServerHarness.use(me);
        // IM is logged in before the screen opens, so the like sent by pick can arrive over IM.
        imLogin(harness);
        main = openMain(harness);
        MainActivity screen = main.get();
        // Waits for the centre count to read 1 after the single pick made before opening.
        until(() -> "1".equals(text(screen, R.id.main_bottom_center_text)));

        // A like arriving over IM raises the unread count on the messages tab.
        View badge = screen.findViewById(R.id.ivMainBottomLeftRedPoint);
        // The left red point becomes visible with 1 for the earlier like; a second liker's pick
        // while the screen is open must raise it to 2.
        until(() -> badge.getVisibility() == View.VISIBLE && "1".equals(text(screen, R.id.ivMainBottomLeftRedPoint)));
        pick(harness.signUp("13400000003", "小钱", 2, 101, 5), me.getUid());
        until(() -> "2".equals(text(screen, R.id.ivMainBottomLeftRedPoint)));

        // Another user's friend request lights the add-friend button; opening add-friend puts it out.
        ImageView addFriend = screen.findViewById(R.id.main_action_left);
        // The add-friend drawable is at level 0 before any request and must reach 1 after the
        // liker's request; the tap must reset it at once, before any looper run.
        assertEquals(0, addFriend.getDrawable().getLevel());
        // The response is unused; as fails the test if the request errors.
        SimpleRequestModel asked = as(liker, result -> ApiClient.addFriend(String.valueOf(me.getUid()), result));
        until(() -> addFriend.getDrawable().getLevel() == 1);
        addFriend.performClick();
        assertEquals(0, addFriend.getDrawable().getLevel());
        assertEquals(AddFriendActivity.class.getName(), started().getComponent().getClassName());
    }
}
