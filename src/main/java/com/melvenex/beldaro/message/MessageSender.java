/*
 * Routes a text reply for a like conversation to one of three send paths chosen by the
 * conversation's step: round-one and round-two replies go through the HTTP client, and step-three
 * replies go through the IM SDK. The HTTP paths wrap the caller's ResultCallback in a
 * step-specific callback that, on success, stores the reply in LikeDataStore before reporting
 * success, and on error passes the code and message through. A static initializer builds the
 * single instance when the class loads, which also sets the shared no-op callback.
 */
package com.melvenex.beldaro.message;

import android.content.Context;
import android.util.Log;

import com.melvenex.beldaro.bean.SimpleRequestModel;
import com.melvenex.beldaro.http.ApiClient;
import com.melvenex.beldaro.http.HttpCallback;
import com.melvenex.beldaro.http.HttpException;
import com.beldaro.melvenex.common.db.LikeDataStore;
import com.beldaro.melvenex.common.db.LikeDataStore.ListResultListener;
import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.time.Logger;
import com.beldaro.melvenex.common.time.ResultCallback;
import com.beldaro.melvenex.imsdk.ImMessageSender;

/**
 * 发消息类
 */
public final class MessageSender {

    /**
     * No-op callback set by the constructor; it ignores both success and failure.
     */
    private static EmptyCallback emptyCallback;

    public static MessageSender instance = null;

    static {
        // Runs once when the class is initialised; the constructor stores itself in instance, so
        // instance is set before any static method here runs.
        new MessageSender();
    }

    private MessageSender() {
        instance = this;
        emptyCallback = new EmptyCallback();
    }

    /**
     * Steps outside 1 to 3 match no case, so nothing is sent and messageCallback is never called.
     */
    public static void sendMessage(Context context, LikeConversation likeConversation, String txtMessage, ResultCallback messageCallback) {
        switch (likeConversation.getStep()) {
            case 1:
                //发送 like
                Logger.INSTANCE.logPair("回复一条 STEP_LIKE 的消息：", ("\n" +
                        "                    {\n" +
                        "                        \"type\":\"sendMessage R1\",\n" +
                        "                        \"mid\":\"" + likeConversation.getMid() + "\",\n" +
                        "                        \"message\":\"" + txtMessage + "\",\n" +
                        "                    }\n                    "));
                // The callback keeps the conversation and text so the response handler can save
                // this exact reply as round one.
                ApiClient.INSTANCE.sendMessageRound1(likeConversation.getMid(), txtMessage, new LikeStepCallback(likeConversation, txtMessage, messageCallback));
                break;
            case 2:
                //发送 reply
                Log.i("melvenex_message", "sendMessage R2 , mid = " + likeConversation.getMid() + " , msg = " + txtMessage);
                Logger.INSTANCE.logPair("回复一条 STEP_REPLY 的消息：", ("\n" +
                        "                    {\n" +
                        "                        \"type\":\"sendMessage R2\",\n" +
                        "                        \"mid\":\"" + likeConversation.getMid() + "\",\n" +
                        "                        \"message\":\"" + txtMessage + "\",\n" +
                        "                    }\n                    "));
                ApiClient.INSTANCE.sendMessageRound2(likeConversation.getMid(), txtMessage, new ReplyStepCallback(likeConversation, txtMessage, messageCallback));
                break;
            case 3:
                //通过 IM SDK 发送消息
                Logger.INSTANCE.logPair("回复一条 STEP_CONNECTION 的消息：", ("\n" +
                        "                    {\n" +
                        "                        \"type\":\"sendMessage sdk\",\n" +
                        "                        \"mid\":\"" + likeConversation.getMid() + "\",\n" +
                        "                        \"message\":\"" + txtMessage + "\",\n" +
                        "                    }\n                    "));
                // Unlike steps 1 and 2, no wrapper callback is made here; the caller's callback is
                // handed to the SDK as is.
                ImMessageSender.INSTANCE.sendTextMessage(context, likeConversation, txtMessage, messageCallback);
                break;
        }
    }

    /**
     * Delegates to LikeDataStore; results arrive through the listener, not a return value.
     */
    public static void loadConversations(ListResultListener callback) {
        LikeDataStore.instance.listConversations(callback);
    }

    /* ************************ 请求回调 ****************************/

    /**
     * 一轮的 like 回复。直接发送
     */
    public static final class LikeStepCallback extends HttpCallback<SimpleRequestModel> {
        /**
         * Captured at send time; onNext saves these rather than anything taken from the response.
         */
        final LikeConversation likeConversation;
        final String txtMessage;
        final ResultCallback messageCallback;

        LikeStepCallback(LikeConversation likeConversation, String txtMessage, ResultCallback messageCallback) {
            this.likeConversation = likeConversation;
            this.txtMessage = txtMessage;
            this.messageCallback = messageCallback;
        }

        /**
         * The reply is stored only here, on success, and the caller is notified only after the
         * save call returns.
         */
        @Override
        public void onNext(SimpleRequestModel simpleRequestModel) {
            Logger.INSTANCE.logDebug("发送成功。");
            //保存数据;外加消息回调;
            LikeDataStore.instance.saveReplyR1(likeConversation, txtMessage);
            messageCallback.onSuccess();
        }

        @Override
        public void onError(HttpException e) {
            // The base class handles the error first, then the caller gets the code and message.
            super.onError(e);
            int code = e.getCode();
            String msg = e.getMsg();
            // A null message is passed on as an empty one, so the caller is told about this error.
            if (msg == null) {
                msg = "";
            }
            messageCallback.onFailure(code, msg);
            Logger.INSTANCE.logDebug("发送失败。");
        }
    }

    /**
     * 二轮的 like 回复。直接发送
     */
    public static final class ReplyStepCallback extends HttpCallback<SimpleRequestModel> {
        final LikeConversation likeConversation;
        final String txtMessage;
        final ResultCallback messageCallback;

        ReplyStepCallback(LikeConversation likeConversation, String txtMessage, ResultCallback messageCallback) {
            this.likeConversation = likeConversation;
            this.txtMessage = txtMessage;
            this.messageCallback = messageCallback;
        }

        /**
         * Same order as LikeStepCallback, saving as round two, but the debug log is written after
         * the caller is notified.
         */
        @Override
        public void onNext(SimpleRequestModel simpleRequestModel) {
            //保存数据;外加消息回调;
            LikeDataStore.instance.saveReplyR2(likeConversation, txtMessage);
            messageCallback.onSuccess();
            Logger.INSTANCE.logDebug("发送成功。");
        }

        @Override
        public void onError(HttpException e) {
            super.onError(e);
            int code = e.getCode();
            String msg = e.getMsg();
            // As in LikeStepCallback, a null message is passed on as an empty one.
            if (msg == null) {
                msg = "";
            }
            messageCallback.onFailure(code, msg);
            Logger.INSTANCE.logDebug("发送失败。");
        }
    }

    /**
     * Implements ResultCallback with empty bodies, so either outcome is silently dropped.
     */
    public static final class EmptyCallback implements ResultCallback {
        EmptyCallback() {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int errorCode, String description) {
        }
    }

}
