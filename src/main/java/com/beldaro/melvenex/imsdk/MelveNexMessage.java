/*
 * Builds the custom chat payload sent over IM from a stored conversation. The constructor fills
 * the envelope with type "c2c", step 3 and the conversation's mid. It fills MessageData with the
 * conversation's question plus the current user's gender, name and id from UserInfo, and
 * setMessage then adds the text. Gson annotations mark which fields are serialized and rename two
 * of them in the JSON.
 */
package com.beldaro.melvenex.imsdk;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.prefs.UserInfo;

/**
 * MelveNex 自定义消息体.
 */
@Keep
public final class MelveNexMessage {

    /**
     * UserInfo.instance is read at construction time, so later profile changes do not alter a
     * message that is already built.
     */
    public MelveNexMessage(LikeConversation likeConversation) {
        type = "c2c";
        step = 3;
        mid = likeConversation.getMid();
        data = new MessageData();
        data.setTitle(likeConversation.getQuestion());
        data.setGender(UserInfo.instance.getUserGender());
        data.setNickname(UserInfo.instance.getUserName());
        data.setPeer(UserInfo.instance.getUserId());
    }

    /**
     * Inner class, so each instance belongs to a MelveNexMessage.
     */
    @Keep
    public final class MessageData {

        @Expose
        private String title = "";

        /**
         * The JSON key is "sex" rather than "gender".
         */
        @SerializedName("sex")
        @Expose
        private int gender;

        /**
         * The JSON key is "impeer". The constructor puts the sender's own user id here, not the
         * conversation's peer.
         */
        @SerializedName("impeer")
        @Expose
        private int peer;

        @Expose
        private String msg = "";

        @Expose
        private String nickname = "";

        public final int getGender() {
            return this.gender;
        }

        public final String getMsg() {
            return this.msg;
        }

        public final String getNickname() {
            return this.nickname;
        }

        public final int getPeer() {
            return this.peer;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setGender(int gender) {
            this.gender = gender;
        }

        public final void setMsg(String str) {
            this.msg = str;
        }

        public final void setNickname(String str) {
            this.nickname = str;
        }

        public final void setPeer(int peer) {
            this.peer = peer;
        }

        public final void setTitle(String str) {
            this.title = str;
        }
    }

    @Expose
    private String mid = "";

    @Expose
    private MessageData data;

    @Expose
    private int step;

    @Expose
    private String type = "";

    public final MessageData getData() {
        return this.data;
    }

    public final String getMid() {
        return this.mid;
    }

    public final int getStep() {
        return this.step;
    }

    public final String getType() {
        return this.type;
    }

    public final void setData(MessageData messageData) {
        this.data = messageData;
    }

    /**
     * Returns this for chaining, as in new MelveNexMessage(conversation).setMessage(text). When
     * data is null, the text is dropped without error.
     */
    public final MelveNexMessage setMessage(String str) {
        if (this.data != null) {
            MessageData messageData = this.data;
            if (messageData == null ) {
                Intrinsics.throwNpe();
            }
            messageData.setMsg(str);
        }
        return this;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setType(String type) {
        this.type = type;
    }


}
