/*
 * Gson-mapped message record with a mid, a description, a launcher flag, a step number, a hidden
 * flag and two texts read from r1_msg and r2_msg. It also holds two nested objects: a Peer with
 * name, sex and uid, and a Question with qid, emoji, title and a list of Answer entries. Each
 * Answer has a name and two flags read from is_winner and is_user. Nested objects and the answers
 * list stay null when absent from the JSON, while strings default to empty.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class MessageSingleModel {

    /**
     * mid is a String identifier, defaulting to empty.
     */
    private String mid = "";
    private String desc = "";
    /**
     * Read from "islauncher"; the getter is isLauncher.
     */
    @SerializedName("islauncher")
    private boolean isLauncher;
    private Peer peer;
    /**
     * The two texts map from separate keys, "r1_msg" and "r2_msg", and each setter rejects null.
     */
    @SerializedName("r1_msg")
    private String r1Message = "";
    @SerializedName("r2_msg")
    private String r2Message = "";
    /**
     * Null when the JSON carries no question object.
     */
    private Question question;
    private boolean hidden;
    /**
     * Defaults to 0 when the JSON has no step.
     */
    private int step;

    public final String getDesc() {
        return this.desc;
    }

    public final boolean getHidden() {
        return this.hidden;
    }

    public final String getMid() {
        return this.mid;
    }

    public final Peer getPeer() {
        return this.peer;
    }

    public final Question getQuestion() {
        return this.question;
    }

    public final String getR1Message() {
        return this.r1Message;
    }

    public final String getR2Message() {
        return this.r2Message;
    }

    public final int getStep() {
        return this.step;
    }

    public final boolean isLauncher() {
        return this.isLauncher;
    }

    public final void setDesc(String desc) {
        Intrinsics.checkParameterIsNotNull(desc, "<set-?>");
        this.desc = desc;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setLauncher(boolean isLauncher) {
        this.isLauncher = isLauncher;
    }

    public final void setMid(String mid) {
        Intrinsics.checkParameterIsNotNull(mid, "<set-?>");
        this.mid = mid;
    }

    public final void setPeer(Peer peer) {
        this.peer = peer;
    }

    public final void setQuestion(Question question) {
        this.question = question;
    }

    public final void setR1Message(String r1Message) {
        Intrinsics.checkParameterIsNotNull(r1Message, "<set-?>");
        this.r1Message = r1Message;
    }

    public final void setR2Message(String r2Message) {
        Intrinsics.checkParameterIsNotNull(r2Message, "<set-?>");
        this.r2Message = r2Message;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    /**
     * An Answer holds no uid, only a name plus the is_winner and is_user flags.
     */
    public static final class Answer {
        @SerializedName("is_winner")
        private boolean isWinner;
        @SerializedName("is_user")
        private boolean isUser;
        private String name = "";

        public final String getName() {
            return this.name;
        }

        public final boolean isUser() {
            return this.isUser;
        }

        public final boolean isWinner() {
            return this.isWinner;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final void setUser(boolean isUser) {
            this.isUser = isUser;
        }

        public final void setWinner(boolean isWinner) {
            this.isWinner = isWinner;
        }
    }

    /**
     * sex is a raw int code, and the name defaults to empty.
     */
    public static final class Peer {
        private String name = "";
        private int sex;
        private int uid;

        public final String getName() {
            return this.name;
        }

        public final int getSex() {
            return this.sex;
        }

        public final int getUid() {
            return this.uid;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final void setSex(int sex) {
            this.sex = sex;
        }

        public final void setUid(int uid) {
            this.uid = uid;
        }
    }

    /**
     * qid is text here, whereas AnswerModel stores its "qid" as an int.
     */
    public static final class Question {

        /**
         * Null until it is set or deserialized, and the getter returns it as it is.
         */
        private ArrayList<MessageSingleModel.Answer> answers;
        private String qid = "";
        private String emoji = "";
        private String title = "";

        public final ArrayList<MessageSingleModel.Answer> getAnswers() {
            return this.answers;
        }

        public final String getEmoji() {
            return this.emoji;
        }

        public final String getQid() {
            return this.qid;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setAnswers(ArrayList<MessageSingleModel.Answer> answers) {
            this.answers = answers;
        }

        public final void setEmoji(String emoji) {
            Intrinsics.checkParameterIsNotNull(emoji, "<set-?>");
            this.emoji = emoji;
        }

        public final void setQid(String qid) {
            Intrinsics.checkParameterIsNotNull(qid, "<set-?>");
            this.qid = qid;
        }

        public final void setTitle(String title) {
            Intrinsics.checkParameterIsNotNull(title, "<set-?>");
            this.title = title;
        }
    }
}
