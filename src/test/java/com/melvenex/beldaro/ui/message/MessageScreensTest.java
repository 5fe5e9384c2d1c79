/*
 * End-to-end Robolectric tests with two signed-up users, liker and picked, with harness.become
 * switching between them. The test instance is registered on the ServiceHolder bus from setUp to
 * tearDown, so every LikeConversation posted lands in conversations. A test starts with like(),
 * then uses awaitStep to wait for the conversation step it needs before it opens the matching
 * screen, from the messages tab row or through Router. Screens are checked by their views and by
 * LikeDataStore. Two tests hold LitePal's background worker with a latch, so that a screen loads
 * before its stored data is ready.
 */
package com.melvenex.beldaro.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beldaro.melvenex.common.db.LikeDataStore;
import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.holder.ServiceHolder;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.common.time.ResultCallback;
import com.beldaro.melvenex.imsdk.TencentImManager;
import com.google.gson.Gson;
import com.melvenex.beldaro.R;
import com.melvenex.beldaro.bean.MessageSingleModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.message.MessageSender;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.ui.MessageTabFragmentTest;
import com.melvenex.beldaro.util.Router;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static com.melvenex.beldaro.MainActivityTest.pick;
import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The like, its reply round r1, the liker's round r2 and the chat, through the messages tab and its two screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
    private ServerHarness harness;
    private UserCreateModel liker;
    private UserCreateModel picked;
    private String questionTitle;
    /**
     * Grows through the whole test and is never cleared; only its last element is read, by
     * awaitStep.
     */
    private final List<LikeConversation> conversations = new ArrayList<>();

    @Subscribe
    public void onConversation(LikeConversation conversation) {
        conversations.add(conversation);
    }

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        // Registered before the two sign-ups, so nothing posted from then on is missed.
        ServiceHolder.getInstance().register(this);
        liker = harness.signUp("13600000011", "阿明", 1, 1, 5);
        picked = harness.signUp("13600000012", "小丽", 2, 1, 5);
    }

    @After
    public void tearDown() {
        ServiceHolder.getInstance().unregister(this);
        TencentImManager.INSTANCE.logout();
        harness.stop();
    }


    /**
     * Returns the mid of the latest posted conversation once its step equals step; an older entry
     * with that step does not count, because only the last one is looked at. like() waits for step
     * 1, the liker later for 2 and the picked user for 3.
     */
    private String awaitStep(final int step) throws Exception {
        until(() -> !conversations.isEmpty() && conversations.get(conversations.size() - 1).getStep() == step);
        return conversations.get(conversations.size() - 1).getMid();
    }

    /** The liker picks the other user in the first question, as the play tab posts an answer. */
    private String like() throws Exception {
        harness.become(liker);
        // The title of the question returned by pick is kept for the screen asserts.
        questionTitle = pick(liker, picked.getUid()).getTitle();
        // The step-1 wait runs only after the switch to the picked user, the user the like is for.
        harness.become(picked);
        return awaitStep(1);
    }

    private static void layout(Activity activity) {
        ServerHarness.layout(activity, 8000);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the tab's only row, once listed, and returns the screen it started. */
    private Intent openRow(String title, String subtitle) throws Exception {
        FragmentActivity host = MessageTabFragmentTest.hostTab();
        final RecyclerView list = host.findViewById(R.id.rvMainMessageList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(host);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(title, text(row, R.id.tvMessageItemTitle));
        View msg = row.findViewById(R.id.tvMessageItemMsg);
        assertEquals(subtitle, msg.getVisibility() == View.VISIBLE ? text(row, R.id.tvMessageItemMsg) : null);
        row.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Each chat row as "L:" or "R:" (peer's or own bubble) and its text. */
    private static List<String> bubbles(ConversationMessageActivity screen) {
        layout(screen);
        RecyclerView list = screen.findViewById(R.id.messagesList);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.item_left_message) != null) out.add("L:" + text(row, R.id.item_left_message));
            else if (row.findViewById(R.id.item_right_message) != null) out.add("R:" + text(row, R.id.item_right_message));
            else out.add("card:" + text(row, R.id.item_left_card_reply1));
        }
        return out;
    }

    /**
     * rows is the total count expected after the send, not the number of rows added: with the card
     * already listed, the first say waits for 2.
     */
    private static void say(ConversationMessageActivity screen, String text, final int rows) throws Exception {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(text);
        screen.findViewById(R.id.messageSendButton).performClick();
        final RecyclerView list = screen.findViewById(R.id.messagesList);
        until(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Holds the database's background work (one thread, in call order) until the latch is counted down. */
    private static CountDownLatch holdDatabaseWork() throws Exception {
        Field worker = Class.forName("org.litepal.crud.AsyncExecutor").getDeclaredField("WORKER");
        worker.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        ((ExecutorService) worker.get(null)).execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        return hold;
    }

    /** The answer rows that show a winner's name. */
    private static String winners(LikeMessageActivity screen) {
        List<String> winners = new ArrayList<>();
        for (int id : new int[]{R.id.likeMessageItem0, R.id.likeMessageItem1, R.id.likeMessageItem2, R.id.likeMessageItem3}) {
            View item = screen.findViewById(id);
            if (item.findViewById(R.id.tvLikeMsgItemWinName).getVisibility() == View.VISIBLE) winners.add(text(item, R.id.tvLikeMsgItemWinName));
        }
        return winners.toString();
    }

    /**
     * The controller is returned, not just the activity, so the test can pause and resume the
     * screen.
     */
    private static ActivityController<ConversationMessageActivity> openConversation(Intent intent) throws Exception {
        ActivityController<ConversationMessageActivity> controller = Robolectric.buildActivity(ConversationMessageActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(R.id.messagesList);
        until(() -> list.getAdapter() != null);
        return controller;
    }

    @Test
    public void theLikeIsListedAndItsScreenShowsTheQuestionAndRepliesOnce() throws Exception {
        String mid = like();
        // A like row's title is 来自一位男生, and the row has no visible message line.
        Intent intent = openRow("来自一位男生", null);
        assertEquals(LikeMessageActivity.class.getName(), intent.getComponent().getClassName());

        final LikeMessageActivity screen = Robolectric.buildActivity(LikeMessageActivity.class, intent).setup().get();
        // The title fills in after setup, so the wait comes before the asserts.
        until(() -> !text(screen, R.id.tvLikeMessageTitle).isEmpty());
        assertEquals(questionTitle, text(screen, R.id.tvLikeMessageTitle));
        assertEquals("一位男生在这道题中选择了你", text(screen, R.id.tvLikeMessageDesc));
        assertEquals("[小丽]", winners(screen));
        // Opening the screen must mark the stored conversation read.
        until(() -> LikeDataStore.findConversation(mid).isRead());

        screen.findViewById(R.id.tvLikeMessageReply).performClick();
        ((EditText) screen.findViewById(R.id.etLikeMessageEdit)).setText("你也是");
        screen.findViewById(R.id.tvLikeMessageSend).performClick();
        // Reply opens the edit box and Send sends the text, which is stored as replayR1 on the
        // same conversation.
        until(() -> "你也是".equals(LikeDataStore.findConversation(mid).getReplayR1()));
        ViewGroup container = screen.findViewById(R.id.container);
        // Waits until the container's last child is a plain TextView, the confirmation line added
        // after the send; the disabled reply button then limits the user to one reply.
        until(() -> container.getChildAt(container.getChildCount() - 1) instanceof TextView);
        assertEquals("发送成功，等待TA的回复吧", ((TextView) container.getChildAt(container.getChildCount() - 1)).getText().toString());
        assertFalse(screen.findViewById(R.id.tvLikeMessageReply).isEnabled());
    }

    @Test
    public void theLikerRepliesRoundTwoThenBothChat() throws Exception {
        final String mid = like();
        final boolean[] sent = new boolean[1];
        // The picked user's round-one reply goes through MessageSender directly, not through the
        // screen. The one-element array lets the callback set the flag, and onFailure leaves it
        // false, so a failure does not end the wait below.
        MessageSender.sendMessage(harness.app, LikeDataStore.findConversation(mid), "你也是", new ResultCallback() {
            public void onSuccess() {
                sent[0] = true;
            }

            public void onFailure(int code, String description) {
            }
        });
        until(() -> sent[0]);

        harness.become(liker);
        // The liker's side reaches step 2 only after that reply.
        awaitStep(2);
        // The row now shows the picked user's name with the reply as its line, and it opens the
        // chat screen instead of the like screen.
        Intent intent = openRow("小丽", "你也是");
        assertEquals(ConversationMessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ConversationMessageActivity> mine = openConversation(intent);
        ConversationMessageActivity screen = mine.get();
        assertEquals("小丽", text(screen, R.id.message_page_title));
        // Before anything is typed, the chat holds only the reply card with round one's text.
        assertEquals("[card:你也是]", bubbles(screen).toString());

        // The hint closes the keyboard, it does not open it.
        View hint = screen.findViewById(R.id.conversation_message_bottom_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(shadowOf((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // The liker's first message after the card becomes round two and is stored as replayR2;
        // the second message is a plain chat message.
        say(screen, "是我", 2);
        until(() -> "是我".equals(LikeDataStore.findConversation(mid).getReplayR2()));
        say(screen, "在吗", 3);
        assertEquals("[card:你也是, R:是我, R:在吗]", bubbles(screen).toString());
        // Two sends but one stored message, the liker's own, since round two is kept on the
        // conversation and not among the messages.
        until(() -> LikeDataStore.findMessages(mid).size() == 1 && LikeDataStore.findMessages(mid).get(0).isSelf());
        // Paused before the switch to the picked user, and resumed after switching back to the
        // liker.
        mine.pause();

        // The picked user sees round two and the chat, and answers.
        harness.become(picked);
        // Step 3 is the picked user's conversation after round two.
        awaitStep(3);
        until(() -> LikeDataStore.findMessages(mid).size() == 1);
        Router.toConversation(harness.app, mid);
        // The worker is held from just before the activity is built until the duplicate post is
        // made, so the post is sure to come while the screen's load is still queued.
        CountDownLatch hold = holdDatabaseWork();
        ActivityController<ConversationMessageActivity> theirs;
        try {
            theirs = Robolectric.buildActivity(ConversationMessageActivity.class, shadowOf(harness.app).getNextStartedActivity()).setup();
            // A stored message posted again while the screen still loads, as when it comes then: the load lists it once.
            ServiceHolder.getInstance().post(LikeDataStore.findMessages(mid).get(0));
        } finally {
            hold.countDown();
        }
        RecyclerView theirList = theirs.get().findViewById(R.id.messagesList);
        until(() -> theirList.getAdapter() != null);
        assertEquals("阿明", text(theirs.get(), R.id.message_page_title));
        // The duplicate post must not add a bubble: 在吗 appears once, and round two shows as a left
        // bubble after the card.
        assertEquals("[card:你也是, L:是我, L:在吗]", bubbles(theirs.get()).toString());
        // Four rows: the card, the liker's two messages and this answer.
        say(theirs.get(), "周末见", 4);
        theirs.pause();

        // Back on the liker's open screen the answer arrives over IM as a new bubble.
        harness.become(liker);
        // Resuming after the switch back lets the liker's open screen take in the answer.
        mine.resume();
        final RecyclerView list = screen.findViewById(R.id.messagesList);
        until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("[card:你也是, R:是我, R:在吗, L:周末见]", bubbles(screen).toString());
        // There are now two stored messages; the test expects the newest one, the answer, at index
        // 0, and the conversation's last message to match it.
        assertEquals("周末见", LikeDataStore.findMessages(mid).get(0).getMessage());
        assertEquals("周末见", LikeDataStore.findConversation(mid).getLastMessage());
    }

    @Test
    public void theLikeShowsWhenItsMessageComesBeforeTheStoredConversation() throws Exception {
        String mid = like();
        Router.toLikeMeMessage(harness.app, mid);
        CountDownLatch hold = holdDatabaseWork();
        // Built while the worker is held, so the screen can read nothing from the store; the title
        // and winner checked inside the try must come from the message alone.
        LikeMessageActivity screen = Robolectric.buildActivity(LikeMessageActivity.class, shadowOf(harness.app).getNextStartedActivity()).setup().get();
        try {
            until(() -> !text(screen, R.id.tvLikeMessageTitle).isEmpty());
            assertEquals("[小丽]", winners(screen));
        } finally {
            hold.countDown();
        }
        // After the release, the stored conversation loads and must carry the same question.
        until(() -> screen.getConversation() != null && questionTitle.equals(screen.getConversation().getQuestion()));

        // A message without a question, its peer without a name: the stored question stays and the name is empty.
        LikeConversation stored = screen.getConversation();
        screen.setMessage(new Gson().fromJson("{\"mid\":\"" + mid + "\",\"peer\":{\"uid\":" + liker.getUid() + "}}", MessageSingleModel.class));
        // The asserts read stored again after this call, so they expect the sync to change the
        // object the screen returned, not a replacement.
        screen.syncConversation();
        assertEquals(questionTitle, stored.getQuestion());
        assertEquals("", stored.getPeerName());
    }

    @Test
    public void aReplyRoundRefusedWithoutAMessageIsReportedAsAFailure() throws Exception {
        // This server is expected to answer with nothing but a status of code 3; the finally stops
        // it with no delay.
        HttpServer refusing = harness.answering("{\"status\":{\"code\":3}}");
        try {
            // Both reply rounds, steps 1 and 2, must report that code through onFailure; the
            // conversation exists only in memory, with mid "1".
            for (int step = 1; step <= 2; step++) {
                LikeConversation conversation = new LikeConversation();
                conversation.setMid("1");
                conversation.setStep(step);
                final int[] failed = {0};
                MessageSender.sendMessage(harness.app, conversation, "你也是", new ResultCallback() {
                    public void onSuccess() {
                    }

                    public void onFailure(int code, String description) {
                        failed[0] = code;
                    }
                });
                // Waits for onFailure with exactly code 3; onSuccess does nothing, so a success
                // never ends the wait.
                until(() -> failed[0] == 3);
            }
        } finally {
            refusing.stop(0);
        }
    }
}
