/*
 * Tests the play tab on the main screen against the harness server. setUp signs up the current
 * user and sends Rx computation work to the main looper. Tests add classmates as answer choices
 * and, through endRound, may push a user into cool-down before the screen opens. open() makes that
 * user current and opens MainActivity. Helpers read the switcher's current card, its progress text
 * and the cool-down panel. tearDown pauses the screen, stops the server and clears the Rx hook, in
 * that order.
 */
package com.melvenex.beldaro.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.MainActivity;
import com.melvenex.beldaro.MainActivityTest;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.AnswerModel;
import com.melvenex.beldaro.bean.AnswerResponse;
import com.melvenex.beldaro.bean.ContactsModel;
import com.melvenex.beldaro.bean.QuestionsModel;
import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.dialog.ConfirmDialog;
import com.melvenex.beldaro.widget.PlayCardSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import static com.melvenex.beldaro.MainActivityTest.as;
import static com.melvenex.beldaro.MainActivityTest.pick;
import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play tab on the main screen: questions, picks, shuffle, skip, the cool-down and its two ways out, the answer count. */
@RunWith(RobolectricTestRunner.class)
public class PlayTabFragmentTest {
    private ServerHarness harness;
    private UserCreateModel me;
    /**
     * Classmates in sign-up order; tests pick from them by index.
     */
    private final List<UserCreateModel> others = new ArrayList<>();
    /**
     * Kept so tearDown can pause the screen and a test can recreate it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The round's end waits on an Rx timer: run it on the main looper, whose clock the test moves.
        RxJavaHooks.setOnComputationScheduler(scheduler -> AndroidSchedulers.mainThread());
        harness = new ServerHarness();
        me = harness.signUp("13300000001", "小何", 1, 101, 5);
    }

    @After
    public void tearDown() {
        if (main != null) main.pause();
        harness.stop();
        // Clears the scheduler hook so later tests get the normal computation scheduler.
        RxJavaHooks.reset();
    }

    private void classmates(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Phone numbers follow the pattern "1330000010" + i, e.g. i = 3 gives "13300000103";
            // the third argument alternates 1, 2, 1, … and the last two match the current user's.
            others.add(harness.signUp("1330000010" + i, "同学" + i, i % 2 + 1, 101, 5));
        }
    }

    /** Skips through the user's whole round, which starts the user's cool-down. */
    private static void endRound(UserCreateModel user) throws Exception {
        // Fetches the user's round and posts a skip for each question; as() waits for each reply,
        // so the skips reach the server in order.
        QuestionsModel round = as(user, ApiClient::fetchQuestions);
        for (QuestionsModel.Question question : round.getQuestions()) {
            AnswerModel skip = new AnswerModel(question.getQid());
            skip.setSkip(true);
            AnswerResponse skipped = as(user, result -> ApiClient.postAnswer(skip, result));
        }
    }

    private MainActivity open() throws Exception {
        // The current user must be set before the main screen opens, because the screen loads as
        // that user.
        ServerHarness.use(me);
        main = MainActivityTest.openMain(harness);
        return main.get();
    }

    private static View tabView(MainActivity screen) {
        return MainActivityTest.tab(screen, PlayTabFragment.class).getView();
    }

    private static View card(MainActivity screen) {
        // The switcher replaces its current view on each new question, so callers fetch the card
        // again after awaitCard rather than keeping an old reference.
        return ((PlayCardSwitcher) tabView(screen).findViewById(R.id.play_switcher)).getCurrentView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The four choice slots on a card, in order.
     */
    private static final int[] CHOICES = {R.id.tvPlayQuestionItem0, R.id.tvPlayQuestionItem1, R.id.tvPlayQuestionItem2, R.id.tvPlayQuestionItem3};

    /**
     * Collects the names shown in the four slots, so two groups of choices can be compared as
     * sets.
     */
    private static Set<String> names(View card) {
        Set<String> names = new HashSet<>();
        for (int id : CHOICES) names.add(text(card, id));
        return names;
    }

    /**
     * Progress text such as "2/5" is the signal that the next card is actually on screen.
     */
    private void awaitCard(MainActivity screen, String progress) throws Exception {
        until(() -> progress.equals(text(card(screen), R.id.tvPlayItemProgress)));
    }

    private static String countdown(MainActivity screen) {
        return text(tabView(screen), R.id.play_waiting_time);
    }

    /**
     * Cool-down counts only when the waiting panel is visible and the question switcher is gone;
     * either alone is not enough.
     */
    private static boolean coolingDown(MainActivity screen) {
        return tabView(screen).findViewById(R.id.play_cd_wating).getVisibility() == View.VISIBLE
                && tabView(screen).findViewById(R.id.play_switcher).getVisibility() == View.GONE;
    }

    @Test
    public void aRoundOfPicksShufflesAndSkipsEndsInTheCountedDownCoolDown() throws Exception {
        // Eight classmates form exactly two groups of four, so shuffle can run once and then has
        // nothing left.
        classmates(8);
        MainActivity screen = open();
        awaitCard(screen, "1/5");
        View card = card(screen);
        assertEquals("谁的笑容最治愈？", text(card, R.id.tvPlayItemTitle));
        // The bottom centre counter starts at "0" for a new user.
        assertEquals("0", text(screen.findViewById(R.id.main_root_layout), R.id.main_bottom_center_text));

        // A pick posts the answer, and the picked classmate gets the like over IM.
        View choice = card.findViewById(R.id.tvPlayQuestionItem0);
        // Each choice's tag carries the classmate it stands for, so the test knows whose uid
        // should receive the message.
        int picked = ((QuestionsModel.ChoicesGroup) choice.getTag()).getUid();
        choice.performClick();
        View done = card.findViewById(R.id.viewAnswerDoneLayout);
        until(() -> done.getVisibility() == View.VISIBLE);
        // The harness log records the message sent to the picked uid, and the test expects its
        // body to start with mid 1.
        assertTrue(harness.log.toString().contains("IM admin -> " + picked + ": {\"mid\":\"1\""));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvPlayQuestionAnim0).getVisibility());
        // After a pick, the answer animation shows and the shuffle/skip row is hidden.
        assertEquals(View.GONE, card.findViewById(R.id.layoutPlayItemChangeNext).getVisibility());

        // Tapping the finished card brings the next question, on any of the thirteen card colours.
        ((PlayCardSwitcher) tabView(screen).findViewById(R.id.play_switcher)).setRandom(new Random() {
            private boolean drawn;

            @Override
            public int nextInt(int bound) {
                // The first draw returns bound - 1 and later draws are truly random; with thirteen
                // colours, bound is 13, so the next card gets index 12, play_card_switch_color12.
                if (drawn) return super.nextInt(bound);
                drawn = true;
                return bound - 1;
            }
        });
        done.performClick();
        awaitCard(screen, "2/5");
        card = card(screen);
        assertEquals("谁最有可能成为学霸？", text(card, R.id.tvPlayItemTitle));
        assertEquals(screen.getResources().getColor(R.color.play_card_switch_color12), ((ColorDrawable) card.getBackground()).getColor());

        // Shuffle shows the next four classmates; with no third group it is then off.
        Set<String> first = names(card);
        // Shuffling replaces the names in place on the same card view.
        card.findViewById(R.id.tvPlayItemChange).performClick();
        Set<String> second = names(card);
        // removeAll returns false when nothing was removed, meaning the two groups share no
        // classmate.
        assertFalse(second.removeAll(first));
        // With only eight classmates there is no third group, so shuffle is disabled.
        assertFalse(card.findViewById(R.id.tvPlayItemChange).isEnabled());
        card.findViewById(R.id.tvPlayQuestionItem1).performClick();
        View done2 = card.findViewById(R.id.viewAnswerDoneLayout);
        until(() -> done2.getVisibility() == View.VISIBLE);
        done2.performClick();

        // Skip moves on without a pick; the third card shows the third question, not the first.
        awaitCard(screen, "3/5");
        assertEquals("谁唱歌最好听？", text(card(screen), R.id.tvPlayItemTitle));
        card(screen).findViewById(R.id.tvPlayItemJumpNext).performClick();
        awaitCard(screen, "4/5");
        card(screen).findViewById(R.id.tvPlayItemJumpNext).performClick();
        awaitCard(screen, "5/5");

        // The round's last pick starts the cool-down (a second later), and it counts down.
        card(screen).findViewById(R.id.tvPlayQuestionItem0).performClick();
        // The cool-down starts about a second after the last pick on an Rx timer that now runs on
        // the main looper, so each poll moves that looper's clock 100 ms.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return coolingDown(screen);
        });
        assertEquals("60分 00秒", countdown(screen));
        // During cool-down, the top centre button and icon are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.main_action_center).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.main_action_icon).getVisibility());
        // Moving the clock about one more second should turn the countdown to "59分 59秒".
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "59分 59秒".equals(countdown(screen));
        });
    }

    @Test
    public void gemsSkipTheCoolDownOnceThereAreEnough() throws Exception {
        classmates(1);
        // Ending the round before the screen opens makes the play tab start directly in cool-down.
        endRound(me);
        MainActivity screen = open();
        until(() -> coolingDown(screen));
        // The count-down reads the wall clock, so a slow start may already show 59 minutes.
        assertTrue(countdown(screen), countdown(screen).matches("60分 00秒|59分 [0-5]\\d秒"));
        View bar = screen.findViewById(R.id.main_root_layout);
        assertEquals("0", text(bar, R.id.main_bottom_center_text));

        View useGems = tabView(screen).findViewById(R.id.play_waiting_consumption);
        // With 0 gems, the tap only shows the not-enough toast and cool-down stays.
        useGems.performClick();
        until(() -> "钻石不足，邀请好友可以免费跳过等待".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(coolingDown(screen));

        // The test expects four picks of this user by the classmate to give enough gems for the
        // second tap to succeed.
        for (int i = 0; i < 4; i++) pick(others.get(0), me.getUid());
        useGems.performClick();
        until(() -> "已跳过等待，继续答题吧".equals(ShadowToast.getTextOfLatestToast()));
        awaitCard(screen, "1/5");
        assertFalse(coolingDown(screen));
        assertEquals("谁的字写得最漂亮？", text(card(screen), R.id.tvPlayItemTitle));
        // After the skip, the bottom counter is expected to read "1".
        until(() -> "1".equals(text(bar, R.id.main_bottom_center_text)));
    }

    @Test
    public void invitingAContactSkipsTheCoolDown() throws Exception {
        classmates(1);
        ServerHarness.use(me);
        ContactsModel contact = new ContactsModel(1, "小红", "", "", "");
        contact.addNumber("13900000009");
        // A synced contact with a number is what the invite list later shows; it is synced before
        // the round ends and the screen opens.
        SimpleRequestModel synced = as(me, result -> ApiClient.syncContacts(Collections.singletonList(contact), result));
        endRound(me);
        MainActivity screen = open();
        until(() -> coolingDown(screen));

        tabView(screen).findViewById(R.id.play_waiting_invitation).performClick();
        // The invitation button starts the invite page for a result with request code 1.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class, started.intent).setup().get();
        RecyclerView list = invite.findViewById(R.id.friendInviteList);
        until(() -> list.getAdapter() != null);
        // The invite list must be laid out before its first row can be read.
        MainActivityTest.layout(invite);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小红", text(row, R.id.tvInviteName));
        assertEquals("13900000009", text(row, R.id.tvInvitePhoneNum));
        row.findViewById(R.id.tvInviteBtn).performClick();
        until(invite::isFinishing);

        // The main screen was recreated meanwhile (turned, say): the result still reaches the play tab.
        MainActivity again = main.recreate().get();
        // The invite page's recorded result code and Intent are delivered to the recreated
        // instance under the original request code.
        shadowOf(again).callOnActivityResult(started.requestCode, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        until(() -> "邀请成功，继续答题吧".equals(ShadowToast.getTextOfLatestToast()));
        awaitCard(again, "1/5");
        assertFalse(coolingDown(again));
    }

    @Test
    public void theTopCentreButtonTellsHowManyHaveAnsweredTheQuestion() throws Exception {
        classmates(2);
        // One classmate answers before the screen opens, so the first question has one answer on
        // record.
        pick(others.get(0), others.get(1).getUid());
        MainActivity screen = open();
        awaitCard(screen, "1/5");

        screen.findViewById(R.id.main_action_center).performClick();
        harness.idle();
        // The answer-count dialog is found by its fragment tag "permission_request", committed by
        // the preceding idle().
        ConfirmDialog dialog = (ConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("permission_request");
        Dialog shown = dialog.getDialog();
        // The dialog's texts are read through the window's decor view.
        assertEquals("这道题", text(shown.getWindow().getDecorView(), R.id.confirm_tite));
        assertEquals("已经有 1 人回答了这道题", text(shown.getWindow().getDecorView(), R.id.confirm_msg));
        shown.findViewById(R.id.confirm_ok_btn).performClick();
        harness.idle();

        // Skipping moves to question 2, which nobody has answered, so the dialog shows its
        // no-answers message.
        card(screen).findViewById(R.id.tvPlayItemJumpNext).performClick();
        awaitCard(screen, "2/5");
        screen.findViewById(R.id.main_action_center).performClick();
        harness.idle();
        dialog = (ConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("permission_request");
        assertEquals("还没有人回答过这道题，快来当第一个吧", text(dialog.getDialog().getWindow().getDecorView(), R.id.confirm_msg));
    }

    @Test
    public void aFailedQuestionLoadTakesTheSpinnerDown() throws Exception {
        ServerHarness.use(me);
        // With an unrecognised token the question load fails; the test waits for that failure to
        // dismiss the latest dialog, the spinner.
        UserInfo.setUserToken("expired");
        main = MainActivityTest.openMain(harness);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}

