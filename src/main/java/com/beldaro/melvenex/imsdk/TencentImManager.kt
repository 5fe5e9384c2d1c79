/*
 * Connects the app to the Tencent IM SDK and turns incoming custom IM messages into local
 * conversation and message records, which are saved through LikeDataStore and posted through
 * ServiceHolder. Calls must run in order: init or initSdk first, because login refuses to run
 * until initialized is true. A successful login then calls configurePush and registerOfflinePush,
 * which install the SDK listeners and register MiPush. The private flags on the object are shared
 * state: the nested callback classes set them and the public methods read them to decide whether
 * to log in or report a push token.
 */
package com.beldaro.melvenex.imsdk

import android.content.Context
import android.net.Uri
import android.os.Build
import com.google.gson.GsonBuilder
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMLogLevel
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMOfflinePushListener
import com.tencent.imsdk.TIMOfflinePushNotification
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMOfflinePushToken
import com.tencent.imsdk.TIMRefreshListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.qalsdk.sdk.MsfSdkUtils
import com.xiaomi.mipush.sdk.MiPushClient
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.db.model.LikeMessage
import com.beldaro.melvenex.common.event.NewFriendEvent
import com.beldaro.melvenex.common.holder.ServiceHolder
import com.beldaro.melvenex.common.prefs.PrefsHelper
import com.beldaro.melvenex.common.time.Logger
import com.beldaro.melvenex.imsdk.MelveNexSdk.StatusListener
import java.util.Locale

/**
 * Single shared instance, so the flags below are process-wide and every nested callback class
 * writes the same copies.
 */
object TencentImManager {

    /**
     * Business id sent with the MiPush registration id in the TIMOfflinePushToken built by
     * registerMiPush.
     */
    private const val PUSH_BUSS_ID = 3012L
    /**
     * Passed with MI_APP_KEY to MiPushClient.registerPush, which only runs on devices whose
     * manufacturer string contains "xiaomi".
     */
    private const val MI_APP_ID = "YOUR_MI_APP_ID"
    private const val MI_APP_KEY = "YOUR_MI_APP_KEY"

    /**
     * Set by initSdk only after the SDK init call returns and never reset; login silently does
     * nothing while this is false.
     */
    private var initialized = false
    /**
     * Set true by LoginCallBack.onSuccess and false on login error or logout success;
     * registerMiPush reports a push token only while it is true.
     */
    private var loggedIn = false
    /**
     * Keeps MiPushClient.registerPush to once per process, even though registerMiPush runs again
     * after every successful login.
     */
    private var miPushRegistered = false
    /**
     * Holds the outcome of the last setOfflinePushToken call, as written by
     * SetOfflineTokenCallBack.
     */
    private var tokenReported = false
    /**
     * Updated only by ConnListener, which configurePush installs after the first successful login.
     * Until that happens it stays false, so loginIfDisconnected keeps attempting a login.
     */
    private var connected = false

    /**
     * Handles each message in a batch by looking only at its first element. A message is used only
     * if that element is a TIMCustomElem whose bytes parse as a MelveNexMessage carrying a mid.
     */
    private var messageListener = TIMMessageListener {
            for (message in it) {
                // Messages with no elements are skipped, and any elements after index 0 are never
                // read.
                if (message.elementCount > 0) {
                    val element = message.getElement(0)
                    if (element is TIMCustomElem) {
                        // Kotlin's String(ByteArray) decodes the payload as UTF-8.
                        val data = String(element.data)
                        Logger.logDebug("收到一条 消息：${String(element.data)}")
                        // Builds a new Gson for every message; because only @Expose fields are
                        // read, any MelveNexMessage field without that annotation keeps its
                        // default value.
                        val msg = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                            .fromJson(data, MelveNexMessage::class.java)
                        // Gson returns null for an empty payload. A message without a mid is
                        // dropped because every branch keys the stored conversation by mid.
                        if (msg != null && !msg.mid.isNullOrEmpty()) {
                            // Only "s2c", "c2c" and "addfriend" are handled; any other type is
                            // ignored without a log entry.
                            when (msg.type) {
                                "s2c" -> {
                                    // Steps 1, 2 and 3 update the stored conversation; any other
                                    // step value is ignored.
                                    when (msg.step) {
                                        // like
                                        1 -> {
                                            // The conversation returned for this mid is changed in
                                            // place. isRead and isReply are reset so it shows as
                                            // new. It is posted only after save(), so subscribers
                                            // see the stored state.
                                            val conversation = LikeDataStore.findConversation(msg.mid!!)
                                            conversation.timestamp = message.timestamp()
                                            conversation.step = msg.step
                                            conversation.mid = msg.mid
                                            conversation.isRead = false
                                            conversation.isReply = false
                                            // Missing data gives gender 0. Step 1 does not touch
                                            // peer or peerName, so any stored values stay.
                                            conversation.gender = msg.data?.gender ?: 0
                                            conversation.save()
                                            ServiceHolder.getInstance().post(conversation)
                                            Logger.logDebug("收到一条 STEP_LIKE 消息：")
                                            Logger.logObject(conversation)
                                        }
                                        // reply
                                        2 -> {
                                            val conversation = LikeDataStore.findConversation(msg.mid!!)
                                            conversation.timestamp = message.timestamp()
                                            conversation.step = msg.step
                                            conversation.mid = msg.mid
                                            conversation.isRead = false
                                            conversation.isReply = false
                                            conversation.gender = msg.data?.gender ?: 0
                                            conversation.peerName = msg.data?.nickname ?: ""
                                            // A step-2 message fills replayR1 from data.msg, along
                                            // with the peer's nickname and peer id.
                                            conversation.replayR1 = msg.data?.msg ?: ""
                                            conversation.peer = msg.data?.peer ?: 0
                                            conversation.save()
                                            ServiceHolder.getInstance().post(conversation)
                                            Logger.logDebug("收到一条 STEP_REPLY 消息：")
                                            Logger.logObject(conversation)
                                        }
                                        // connection
                                        3 -> {
                                            val conversation = LikeDataStore.findConversation(msg.mid!!)
                                            conversation.timestamp = message.timestamp()
                                            conversation.step = msg.step
                                            conversation.mid = msg.mid
                                            conversation.isRead = false
                                            conversation.isReply = false
                                            conversation.gender = msg.data?.gender ?: 0
                                            conversation.peerName = msg.data?.nickname ?: ""
                                            // A step-3 message fills replayR2 instead of replayR1
                                            // and also produces a chat message below.
                                            conversation.replayR2 = msg.data?.msg ?: ""
                                            conversation.peer = msg.data?.peer ?: 0
                                            conversation.save()
                                            ServiceHolder.getInstance().post(conversation)

                                            // The step-3 text is also posted as an incoming
                                            // LikeMessage. Unlike the c2c branch, this message is
                                            // only posted and is not passed to
                                            // LikeDataStore.saveMessage.
                                            val userMsg = LikeMessage()
                                            userMsg.timestamp = message.timestamp()
                                            userMsg.isSelf = false
                                            userMsg.mid = msg.mid
                                            userMsg.message = msg.data?.msg ?: ""
                                            ServiceHolder.getInstance().post(userMsg)
                                            Logger.logDebug("收到一条 STEP_CONNECTION 消息：")
                                            Logger.logObject(conversation)
                                        }
                                    }
                                }
                                "c2c" -> {
                                    // The mid check here repeats the one at the top of the
                                    // listener, so this branch always runs for c2c messages.
                                    if (!msg.mid.isNullOrEmpty()) {
                                        val userMsg = LikeMessage()
                                        userMsg.timestamp = message.timestamp()
                                        userMsg.isSelf = false
                                        userMsg.mid = msg.mid
                                        userMsg.message = msg.data?.msg ?: ""

                                        val conversation = LikeDataStore.findConversation(msg.mid!!)
                                        // The conversation preview (lastMessage) takes the text of
                                        // the incoming chat message, or "" when the payload has no
                                        // data.
                                        conversation.lastMessage = userMsg.message
                                        conversation.isRead = false
                                        conversation.isReply = false
                                        conversation.mid = userMsg.mid
                                        conversation.timestamp = message.timestamp()
                                        conversation.peerName = msg.data?.nickname ?: ""
                                        // A peer of 0, or no data at all, means the payload
                                        // carried none. In that case the IM conversation's peer
                                        // string is parsed, and if it is not numeric the
                                        // previously stored peer is kept.
                                        if ((msg.data?.peer ?: 0) == 0) {
                                            // fall back to the IM conversation's peer id
                                            try {
                                                // For example, an IM peer string of "12345" becomes
                                                // peer 12345.
                                                conversation.peer = message.conversation.peer.toInt()
                                            } catch (e: Exception) {
                                            }
                                        } else {
                                            // The !! cannot fail here: a null data yields (null ?:
                                            // 0) == 0, which takes the branch above.
                                            conversation.peer = msg.data!!.peer
                                        }
                                        // Gender and question are overwritten on every chat
                                        // message, with 0 or "" when the payload lacks them.
                                        conversation.gender = msg.data?.gender ?: 0
                                        conversation.question = msg.data?.title ?: ""
                                        // Any chat message moves the conversation to step 3, even
                                        // one that was at an earlier step.
                                        conversation.step = 3
                                        // The conversation save runs asynchronously and its result
                                        // is ignored. The message itself is saved synchronously
                                        // and then posted.
                                        conversation.saveAsync().listen {  }

                                        LikeDataStore.saveMessage(userMsg)
                                        ServiceHolder.getInstance().post(userMsg)
                                    }
                                }
                                "addfriend" -> {
                                    // A friend request only posts an empty NewFriendEvent; nothing
                                    // is stored.
                                    ServiceHolder.getInstance().post(NewFriendEvent())
                                }
                            }
                        }

                    }
                }
            }
            // Reports the batch as handled to the SDK, whatever was skipped or parsed.
            return@TIMMessageListener true
        }



    /**
     * loggedIn is cleared only when the SDK reports a successful logout; connected is left as it
     * is.
     */
    fun logout() {
        TIMManager.getInstance().logout(LogoutCallBack())
    }

    fun init(context: Context) {
        // Level 0 turns log printing off and selects TIMLogLevel.values()[0].
        initSdk(context, 0)
    }

    /**
     * logLevel selects the log level and whether logs print. It indexes TIMLogLevel.values(),
     * so a negative or too-large value throws. The SDK itself is always configured with the fixed
     * id passed to TIMSdkConfig.
     */
    fun initSdk(context: Context, logLevel: Int) {
        // Crash reporting is disabled. For example, logLevel 1 turns printing on with the second
        // TIMLogLevel value.
        val sdkConfig = TIMSdkConfig(1400050127)
        sdkConfig.enableCrashReport(false)
            .enableLogPrint(logLevel > 0)
            .setLogLevel(TIMLogLevel.values()[logLevel])
        TIMManager.getInstance().init(context, sdkConfig)
        // The message listener is registered right after init. initialized is set last, so if init
        // throws the flag stays false.
        TIMManager.getInstance().addMessageListener(messageListener)
        initialized = true
    }

    fun login(context: Context, callBack: StatusListener) {
        // Both values come from preferences and default to "". If either is empty, or the SDK was
        // not initialized, only a debug line is logged and callBack receives nothing.
        val userSig = PrefsHelper.getPreference(context, "user_sig", "") ?: ""
        val identifier = PrefsHelper.getPreference(context, "user_identifier", "") ?: ""
        if (userSig.isNotEmpty() && identifier.isNotEmpty() && initialized) {
            TIMManager.getInstance().login(identifier, userSig, TencentImManager.LoginCallBack(callBack, context))
        } else {
            Logger.logDebug("Login Tencent IM Error,sig or identifier is Null")
        }
    }

    /**
     * Reconnects by logging in again with a callback that discards the result. LoginCallBack still
     * configures push if the login succeeds.
     */
    fun loginIfDisconnected(context: Context) {
        if (!connected) {
            login(context, TencentImManager.EmptyLoginCallBack())
        }
    }

    /**
     * Called from LoginCallBack.onSuccess. It enables offline push with the same bundled sound for
     * one-to-one and group messages, then installs the status, connection and refresh listeners
     * through setUserConfig.
     */
    fun configurePush(context: Context) {
        val settings = TIMOfflinePushSettings()
        settings.isEnabled = true
        settings.c2cMsgRemindSound = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.msg_sound)
        settings.groupMsgRemindSound = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.msg_sound)
        TIMManager.getInstance().setOfflinePushSettings(settings)
        TIMManager.getInstance().setUserConfig(
            TIMUserConfig()
                .setUserStatusListener(TencentImManager.UserStatusListener())
                .setConnectionListener(TencentImManager.ConnListener())
                .setRefreshListener(TencentImManager.RefreshListener())
        )
    }

    fun registerOfflinePush(context: Context) {
        // Only the main process, as decided by MsfSdkUtils, installs the push listener and
        // registers MiPush; other processes do nothing here.
        if (MsfSdkUtils.isMainProcess(context)) {
            TIMManager.getInstance().setOfflinePushListener(TencentImManager.OfflinePushListener(context))
            registerMiPush(context)
        }
    }

    fun registerMiPush(context: Context) {
        // Lowercasing with Locale.ENGLISH keeps the match independent of the device language's
        // casing rules.
        if (Build.MANUFACTURER.lowercase(Locale.ENGLISH).contains("xiaomi")) {
            if (!miPushRegistered) {
                MiPushClient.registerPush(context, MI_APP_ID, MI_APP_KEY)
                miPushRegistered = true
            }
            // If the stored registration id is still empty, no token is sent on this call. A later
            // call, such as the one after the next successful login, tries again.
            val regId = PrefsHelper.getPreference(context, "mi_push_reg_id", "") ?: ""
            if (regId.isNotEmpty() && loggedIn) {
                val token = TIMOfflinePushToken(PUSH_BUSS_ID, regId)
                TIMManager.getInstance().setOfflinePushToken(token, TencentImManager.SetOfflineTokenCallBack())
            }
        }
    }

    /**
     * Records whether the SDK accepted the MiPush token; the error code and message are not used.
     */
    private class SetOfflineTokenCallBack : TIMCallBack {
        override fun onError(code: Int, message: String?) {
            tokenReported = false
        }

        override fun onSuccess() {
            tokenReported = true
        }
    }

    /**
     * Reports the login result to [callBack] and sets up push once logged in.
     */
    private class LoginCallBack(val callBack: StatusListener, val context: Context) : TIMCallBack {
        /**
         * Clears loggedIn before forwarding the SDK error code and message to the caller.
         */
        override fun onError(errorCode: Int, errorMessage: String?) {
            loggedIn = false
            Logger.logDebug("腾讯 IM-SDK 登录失败，errorCode : $errorCode , errorMessage : $errorMessage")
            callBack.onFailed(errorCode, errorMessage)
        }

        /**
         * loggedIn is set before registerOfflinePush runs, so the loggedIn check in registerMiPush
         * passes during this same call.
         */
        override fun onSuccess() {
            loggedIn = true
            Logger.logDebug("腾讯 IM-SDK 登录成功")
            callBack.onConnected()
            configurePush(context)
            registerOfflinePush(context)
        }
    }

    /**
     * The logout result is only logged, and on success loggedIn is cleared.
     */
    private class LogoutCallBack : TIMCallBack {
        override fun onError(code: Int, msg: String?) {
            Logger.logDebug("腾讯 IM-SDK 退出登录失败")
        }

        override fun onSuccess() {
            Logger.logDebug("腾讯 IM-SDK 退出登录成功")
            loggedIn = false
        }
    }

    /**
     * Keeps connected in step with the SDK link state; onWifiNeedAuth is only logged.
     */
    private class ConnListener : TIMConnListener {
        override fun onConnected() {
            Logger.logDebug("onConnected")
            connected = true
        }

        override fun onDisconnected(code: Int, desc: String) {
            Logger.logDebug("onDisconnected, code : $code ,desc : $desc}")
            connected = false
        }

        override fun onWifiNeedAuth(name: String) {
            Logger.logDebug("onWifiNeedAuth, name : $name")
        }
    }

    /**
     * Forced-offline and expired-signature events are only logged; loggedIn and connected are left
     * unchanged.
     */
    private class UserStatusListener : TIMUserStatusListener {
        override fun onForceOffline() {
            Logger.logDebug("onForceOffline")
        }

        override fun onUserSigExpired() {
            Logger.logDebug("onUserSigExpired")
        }
    }

    private class RefreshListener : TIMRefreshListener {
        override fun onRefresh() {
            Logger.logDebug("onRefresh")
            // Posts an empty LikeConversation as a signal to subscribers that the SDK refreshed
            // its data.
            ServiceHolder.getInstance().post(LikeConversation())
        }

        override fun onRefreshConversation(conversations: MutableList<TIMConversation>) {
            Logger.logDebug("onRefreshConversation, conversation size: ${conversations.size}")
        }
    }

    /**
     * Lets loginIfDisconnected call login without a caller-supplied listener; both outcomes are
     * ignored.
     */
    private class EmptyLoginCallBack : StatusListener {
        override fun onConnected() {
        }

        override fun onFailed(code: Int, msg: String?) {

        }
    }

    private class OfflinePushListener(val context: Context) : TIMOfflinePushListener {
        override fun handleNotification(notification: TIMOfflinePushNotification) {
            // Every offline notification uses the app name as its title and the fixed small icon.
            notification.title = context.getString(R.string.app_name)
            // strip the surrounding brackets from the pushed content
            if (notification.content.startsWith("[") && notification.content.endsWith("]")) {
                // For example, "[hello]" becomes "hello", while "[hello" stays unchanged because
                // both brackets are required.
                notification.content = notification.content.substring(1, notification.content.length - 1)
            }
            notification.doNotify(context, R.drawable.ic_notifycation)
        }
    }

}
