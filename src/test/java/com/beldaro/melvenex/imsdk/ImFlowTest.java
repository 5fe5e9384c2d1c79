/*
 * Robolectric tests of the IM flow between two accounts signed up on the local server. One user
 * picks the other, the picked user's IM session starts, and the tests check what the app stores,
 * notifies and uploads. The test registers itself on the ServiceHolder bus, so every
 * LikeConversation posted is appended to a list. awaitStep polls that list while until runs the
 * main looper. tearDown unregisters, logs IM out and stops the server, so no session carries into
 * the next test.
 */
package com.beldaro.melvenex.imsdk;

import com.beldaro.melvenex.common.db.LikeDataStore;
import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.db.model.LikeMessage;
import com.beldaro.melvenex.common.holder.ServiceHolder;
import com.beldaro.melvenex.common.prefs.PrefsHelper;
import com.beldaro.melvenex.common.prefs.UserInfo;
import com.melvenex.beldaro.bean.UserCreateModel;
import com.melvenex.beldaro.testing.ServerHarness;
import com.squareup.otto.Subscribe;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.melvenex.beldaro.MainActivityTest.pick;
import static com.melvenex.beldaro.testing.ServerHarness.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImFlowTest {
    private ServerHarness harness;
    /**
     * Appended to by onConversation in the order events are posted and never cleared within a
     * test, so only its last element reflects the newest event.
     */
    private final List<LikeConversation> conversations = new ArrayList<>();
    private UserCreateModel liker;
    private UserCreateModel picked;

    /**
     * Reached through the bus only after setUp registers this instance.
     */
    @Subscribe
    public void onConversation(LikeConversation conversation) {
        conversations.add(conversation);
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
        TencentImManager.INSTANCE.logout();
        harness.stop();
    }

    /**
     * Waits until the newest conversation posted is at the given step and returns it. An earlier
     * conversation at that step does not count, because only the last element is checked; no
     * matching event means until's timeout.
     */
    private LikeConversation awaitStep(final int step) throws Exception {
        until(() -> !conversations.isEmpty() && conversations.get(conversations.size() - 1).getStep() == step);
        return conversations.get(conversations.size() - 1);
    }

    @Test
    public void logoutClearsConversationsAndMessages() throws Exception {
        harness.become(liker);
        // pick runs as the liker by swapping the stored login for one request, so the picked
        // user's IM session starts only with become on the next line.
        pick(liker, picked.getUid());
        harness.become(picked);
        // The step-1 conversation is the one the like created; its mid keys the message saved
        // below.
        String mid = awaitStep(1).getMid();
        LikeMessage message = new LikeMessage();
        message.setMid(mid);
        message.setMessage("hi");
        LikeDataStore.saveMessage(message);

        // The assertions expect clearing the stored user to also empty the unread count and the
        // messages under this mid.
        UserInfo.clear();

        assertEquals(0, LikeDataStore.countUnread());
        assertEquals(0, LikeDataStore.findMessages(mid).size());
        assertFalse(UserInfo.isLoggedIn());
    }

    @Test
    public void xiaomiRegistrationStoresTheIdAndUploadsThePushToken() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        harness.become(picked);
        // Waits first for a non-empty registration id in preferences, then for the server log line
        // that shows the pushtoken request answered with 0.
        until(() -> !"".equals(PrefsHelper.getPreference(harness.app, "mi_push_reg_id", "")));
        until(() -> harness.log.toString().contains("/im/pushtoken -> 0"));
    }

    @Test
    public void aLikeThatCameWhileOfflineIsShownAsANotification() throws Exception {
        harness.become(liker);
        pick(liker, picked.getUid());
        harness.become(picked);
        awaitStep(1);
        // The shadow records every notification posted through the system service, so the count
        // can be polled.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) harness.app.getSystemService(Context.NOTIFICATION_SERVICE));
        until(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(harness.app.getString(com.melvenex.beldaro.R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).contains("选了你"));
    }

    @Test
    public void aTappedPushNotificationOpensTheApp() {
        // A receive broadcast built by hand with a message of kind clicked, addressed to the push
        // receiver class by name.
        Intent tap = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setClassName(harness.app, MiPushMessageReceiver.class.getName())
                .putExtra("key_message", new MiPushMessage("hi", "", "")).putExtra("key_message_kind", "clicked");
        harness.app.sendBroadcast(tap);
        // Broadcast delivery runs on the main looper, so it has to be idled before the started
        // activity can be read.
        harness.idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(harness.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChatMessageWithoutDataIsStillSavedFromItsSender() throws Exception {
        harness.become(liker);
        TIMCustomElem elem = new TIMCustomElem();
        // The custom element carries only mid and type; the receiver must still save the message
        // under mid 9.
        elem.setData("{\"mid\":\"9\",\"type\":\"c2c\"}".getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // A one-element array lets the anonymous callback set a flag that the lambda passed to
        // until can read; onError leaves it false, which ends in a timeout.
        final boolean[] sent = new boolean[1];
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, picked.getIdentifier()).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            public void onSuccess(TIMMessage m) {
                sent[0] = true;
            }

            public void onError(int code, String desc) {
            }
        });
        until(() -> sent[0]);
        harness.become(picked);
        // Waits for one message under mid 9 and for a conversation whose peer is the liker's uid,
        // which can only come from the message's sender.
        until(() -> LikeDataStore.findMessages("9").size() == 1 && LikeDataStore.findConversation("9").getPeer() == liker.getUid());
        // A conversation created from a bare chat message is expected at step 3.
        assertEquals(3, LikeDataStore.findConversation("9").getStep());
    }
}
