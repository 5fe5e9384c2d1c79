package com.beldaro.melvenex.imsdk;

import com.beldaro.melvenex.common.db.LikeDataStore;
import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.db.model.LikeMessage;
import com.beldaro.melvenex.common.holder.ServiceHolder;
import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.beldaro.melvenex.common.time.ResultCallback;
import com.melvenex.beldaro.bean.AnswerModel;
import com.melvenex.beldaro.bean.AnswerResponse;
import com.melvenex.beldaro.bean.QuestionsModel;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.message.MessageSender;
import com.melvenex.beldaro.testing.ServerHarness;
import com.melvenex.beldaro.testing.ServerHarness.Result;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvenex.beldaro.ui.SplashActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImFlowTest {
    private ServerHarness harness;
    private final List<LikeConversation> conversations = new ArrayList<>();
    private final List<LikeMessage> messages = new ArrayList<>();
    private UserCreateModel liker;
    private UserCreateModel picked;

    @Subscribe
    public void onConversation(LikeConversation conversation) {
        conversations.add(conversation);
    }

    @Subscribe
    public void onMessage(LikeMessage message) {
        messages.add(message);
    }

    @Before
    public void setUp() throws Exception {
        harness = new ServerHarness();
        ServiceHolder.getInstance().register(this);
        liker = harness.signUp("13900000001", "阿明", 1, 1, 5);
        picked = harness.signUp("13900000002", "小丽", 2, 1, 5);
    }

    @After
    public void tearDown() {
        ServiceHolder.getInstance().unregister(this);
        TencentImManager.INSTANCE.logout2();
        harness.stop();
    }


    private LikeConversation awaitStep(final int step) throws Exception {
        until(() -> !conversations.isEmpty() && conversations.get(conversations.size() - 1).getStep() == step);
        return conversations.get(conversations.size() - 1);
    }

    private void send(LikeConversation conversation, String text) throws Exception {
        final boolean[] sent = new boolean[1];
        MessageSender.sendMessage(harness.app, conversation, text, new ResultCallback() {
            public void onSuccess() {
                sent[0] = true;
            }

            public void onFailure(int errorCode, String description) {
                throw new AssertionError(description);
            }
        });
        until(() -> sent[0]);
    }

    private void pickInFirstQuestion(UserCreateModel target) throws Exception {
        Result<QuestionsModel> questions = new Result<>();
        ApiClient.fetchQuestions(questions);
        QuestionsModel.Question question = questions.await().value.getQuestions().get(0);
        AnswerModel answer = new AnswerModel(question.getQid());
        for (QuestionsModel.ChoicesGroup choice : question.getChoicesGroup().get(0)) {
            answer.addAnswersUid(choice.getUid());
        }
        answer.setWinner(target.getUid());
        Result<AnswerResponse> answered = new Result<>();
        ApiClient.postAnswer(answer, answered);
        answered.await();
    }

    @Test
    public void likeRepliesAndChatReachThePeerAndAreSaved() throws Exception {
        harness.become(liker);
        pickInFirstQuestion(picked);

        // The picked user gets the like: saved, unread, posted and counted.
        harness.become(picked);
        LikeConversation like = awaitStep(1);
        String mid = like.getMid();
        assertFalse(LikeDataStore.findConversation(mid).isRead());
        assertEquals(1, LikeDataStore.countUnread());

        // Round one: saved as replayR1, read; the liker gets step 2 with the reply.
        send(LikeDataStore.findConversation(mid), "你也是");
        until(() -> LikeDataStore.countUnread() == 0);
        assertEquals("你也是", LikeDataStore.findConversation(mid).getReplayR1());

        harness.become(liker);
        LikeConversation reply = awaitStep(2);
        assertEquals("你也是", reply.getReplayR1());
        assertEquals(picked.getUid(), reply.getPeer());
        assertEquals("小丽", reply.getPeerName());

        // Round two: saved as replayR2; the picked user gets step 3 with the liker's name.
        send(LikeDataStore.findConversation(mid), "是我");
        until(() -> "是我".equals(LikeDataStore.findConversation(mid).getReplayR2()));

        harness.become(picked);
        LikeConversation connection = awaitStep(3);
        assertEquals("是我", connection.getReplayR2());
        assertEquals(liker.getUid(), connection.getPeer());
        assertEquals("阿明", connection.getPeerName());

        // Chat: the sender keeps its own copy; the peer's listener saves the incoming one.
        send(LikeDataStore.findConversation(mid), "周末见");
        List<LikeMessage> mine = LikeDataStore.findMessages(mid);
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).isSelf());

        harness.become(liker);
        until(() -> LikeDataStore.findMessages(mid).size() == 1);
        LikeMessage received = LikeDataStore.findMessages(mid).get(0);
        assertFalse(received.isSelf());
        assertEquals("周末见", received.getMessage());
        assertEquals("周末见", messages.get(messages.size() - 1).getMessage());
        LikeConversation chat = LikeDataStore.findConversation(mid);
        assertEquals(3, chat.getStep());
        assertEquals("周末见", chat.getLastMessage());
        assertEquals(picked.getUid(), chat.getPeer());
    }

    @Test
    public void logoutClearsConversationsAndMessages() throws Exception {
        harness.become(liker);
        pickInFirstQuestion(picked);
        harness.become(picked);
        String mid = awaitStep(1).getMid();
        LikeMessage message = new LikeMessage();
        message.setMid(mid);
        message.setMessage("hi");
        LikeDataStore.saveMessage(message);

        UserInfo.clear();

        assertEquals(0, LikeDataStore.countUnread());
        assertEquals(0, LikeDataStore.findMessages(mid).size());
        assertFalse(UserInfo.isLoggedIn());
    }

    @Test
    public void xiaomiRegistrationStoresTheIdAndUploadsThePushToken() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        harness.become(picked);
        until(() -> !"".equals(PrefsHelper.getPreference(harness.app, "mi_push_reg_id", "")));
        until(() -> harness.log.toString().contains("/im/pushtoken -> 0"));
    }

    @Test
    public void aLikeThatCameWhileOfflineIsShownAsANotification() throws Exception {
        harness.become(liker);
        pickInFirstQuestion(picked);
        harness.become(picked);
        awaitStep(1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE));
        until(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(harness.app.getString(com.melvenex.beldaro.R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("选了你"));
    }

    @Test
    public void aTappedPushNotificationOpensTheApp() {
        Intent tap = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClassName(harness.app, MiPushMessageReceiver.class.getName())
                .putExtra("key_message", new MiPushMessage("hi", "", "")).putExtra("key_message_kind", "clicked");
        harness.app.sendBroadcast(tap);
        harness.idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
    }
}
