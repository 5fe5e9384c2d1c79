package com.beldaro.melvenex.imsdk

import android.content.Context
import android.util.Log
import com.google.gson.GsonBuilder
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.beldaro.melvenex.common.db.LikeDataStore
import com.beldaro.melvenex.common.db.model.LikeConversation
import com.beldaro.melvenex.common.db.model.LikeMessage
import com.beldaro.melvenex.common.time.Logger
import com.beldaro.melvenex.common.time.ResultCallback
import java.lang.ref.WeakReference

/**
 * 消息发送器，调用腾讯的IMSDK来完成消息发送。
 * Message sender, call IMSDK from Tencent to send message.
 */
object ImMessageSender {

    //cache last peer and its conversation, very simple. Create a new conversation only when peer changed.
    //缓存上一个Peer和目标Conversation，Peer变化时才重新创建新Conversation。
    private var cachedConversation: WeakReference<TIMConversation>? = null

    class SendCallback(
        private val likeConversation: LikeConversation,
        private val text: String,
        private val callback: ResultCallback
    ) : TIMValueCallBack<TIMMessage> {

        override fun onSuccess(message: TIMMessage?) {
            handleSent(message)
        }

        fun handleSent(message: TIMMessage?) {
            // A null message still reports success to the caller; only the local copy is skipped.
            if (message != null) {
                val likeMessage = LikeMessage()
                likeMessage.mid = likeConversation.mid
                likeMessage.message = text
                likeMessage.isSelf = true
                // The stored time comes from the sent SDK message, not from the local clock.
                likeMessage.timestamp = message.timestamp()
                LikeDataStore.saveMessage(likeMessage)
            }

            // The caller is notified only after the local copy is saved.
            callback.onSuccess()
            Logger.logDebug("发送成功。")
        }

        override fun onError(code: Int, desc: String?) {
            Log.i("IMMessage", "onError code : $code , desc : $desc")
            callback.onFailure(code, desc ?: "")
            Logger.logDebug("发送失败。")
        }

    }

    /**
     * 发送文本消息。
     * 发送消息结束之后，会通过[callback]回调到调用者。
     * Send text message.
     * After sending message finished, there will be callback to caller with callback[callback].
     * @param context 上下文，暂时无用。 context, not used now.
     * @param likeConversation 构建消息的基本信息 basic info to compose message
     * @param txtMessage 消息文本 txt message content
     * @param callback 消息回调 message callback
     */
    fun sendTextMessage(
        context: Context,
        likeConversation: LikeConversation,
        txtMessage: String,
        callback: ResultCallback
    ) {
        var conversation = cachedConversation?.get()
        // The cached conversation is reused only while the weak reference still holds it and its
        // peer matches; otherwise a new C2C conversation is fetched and cached.
        if (conversation == null || conversation.peer != likeConversation.peer.toString()) {
            conversation =
                TIMManager.getInstance()
                    .getConversation(TIMConversationType.C2C, likeConversation.peer.toString())
            cachedConversation = WeakReference(conversation)
        }

        val message = MelveNexMessage(likeConversation).setMessage(txtMessage)
        val gsonBuilder = GsonBuilder()
        // Only fields marked with @Expose are written into the JSON payload.
        val json = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create().toJson(message)
        // The custom element carries the JSON as UTF-8 bytes.
        val byteData = json.toByteArray(Charsets.UTF_8)
        val timMessage = TIMMessage()
        val elem = TIMCustomElem()
        elem.setData(byteData)

        // Notification description: first 12 characters, followed by "..." when longer
        val desc: String
        // For example, a 15-character text becomes its first 12 characters plus "...", also 15
        // characters long.
        if (txtMessage.length > 12) {
            desc = "${txtMessage.substring(0, 12)}..."
        } else {
            desc = txtMessage
        }

        elem.setDesc(desc)
        val errorCode = timMessage.addElement(elem)
        if (errorCode != 0) {
            callback.onFailure(errorCode, "")
            return
        }
        conversation?.sendMessage(timMessage, SendCallback(likeConversation, txtMessage, callback))
    }


}
