/*
 * Carries a batch of questions together with round state: a status compared against STATE_QUESTING
 * or STATE_WATING_CD, a cdseconds count, gems, a group count, a group identifier and an index.
 * Each Question holds a title, an emoji, a from string, an answer total and a grid of ChoicesGroup
 * entries, and each entry is flagged as a user or not and carries a name and uid. The questions
 * list and each choicesGroup start null. Their getters throw UninitializedPropertyAccessException
 * until a value is set or deserialized, so a payload lacking either key fails on first read
 * instead of returning null.
 */
package com.melvenex.beldaro.bean;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 出题机的model。用来通信问题
 */
@Keep
public final class QuestionsModel {
    /**
     * State codes, also read through the Companion getters. They are static but not final, so they are
     * not compile-time constants and cannot be used as switch case labels.
     */
    public static int STATE_QUESTING = 1;
    public static int STATE_WATING_CD = 2;

    public final static class Question {
        @SerializedName("choices_group")
        public ArrayList<ArrayList<ChoicesGroup>> choicesGroup;

        private String title = "";

        private String emoji = "";

        private int qid;

        public final String getEmoji() {
            return emoji;
        }

        public final void setEmoji(String emoji) {
            Intrinsics.checkParameterIsNotNull(emoji, "<set-?>");
            this.emoji = emoji;
        }

        public final ArrayList<ArrayList<ChoicesGroup>> getChoicesGroup() {
            // Copies the field to a local so the null test and the return use the same reference.
            // A null value throws UninitializedPropertyAccessException naming choicesGroup.
            ArrayList<ArrayList<ChoicesGroup>> choicesGroup = this.choicesGroup;
            if (choicesGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("choicesGroup");
            }
            return choicesGroup;
        }

        public final void setChoicesGroup(ArrayList<ArrayList<ChoicesGroup>> choicesGroup) {
            Intrinsics.checkParameterIsNotNull(choicesGroup, "<set-?>");
            this.choicesGroup = choicesGroup;
        }

        public final String getFrom() {
            return from;
        }

        public final void setFrom(String from) {
            Intrinsics.checkParameterIsNotNull(from, "<set-?>");
            this.from = from;
        }

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            Intrinsics.checkParameterIsNotNull(title, "<set-?>");
            this.title = title;
        }

        public final int getQid() {
            return qid;
        }

        public final void setQid(int qid) {
            this.qid = qid;
        }

        public final int getAnswerTotal() {
            return answerTotal;
        }

        public final void setAnswerTotal(int answerTotal) {
            this.answerTotal = answerTotal;
        }

        /**
         * Read from "answer_total". Gson binds by field, so declaring it after the accessors has
         * no effect on decoding.
         */
        @SerializedName(value = "answer_total")
        private int answerTotal;

        private String from = "";
    }

    /**
     * Compared against STATE_QUESTING (1) or STATE_WATING_CD (2). Any other number is stored as
     * received without validation.
     */
    private int status;
    @SerializedName("gems")
    private int gems;
    @SerializedName("group_num")
    private int groupNum;
    @SerializedName("group_identifier")
    private String groupIdentifier = "";

    public final String getGroupIdentifier() {
        return groupIdentifier;
    }

    public final void setGroupIdentifier(String groupIdentifier) {
        Intrinsics.checkParameterIsNotNull(groupIdentifier, "<set-?>");
        this.groupIdentifier = groupIdentifier;
    }

    /**
     * Public and null until populated. getQuestions throws on null, while a direct field read
     * returns null.
     */
    public ArrayList<Question> questions;

    /**
     * A single shared instance that exposes the state codes through getters. It is built through
     * the marker constructor with a null argument.
     */
    public static final Companion Companion = new Companion(null);

    public final static class Companion {
        public final int getSTATE_QUESTING() { return QuestionsModel.STATE_QUESTING; }
        public final int getSTATE_WATING_CD() { return QuestionsModel.STATE_WATING_CD; }

        private Companion() {
        }

        /**
         * Ignores the marker and delegates to the private no-arg constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }


    /**
     * One choice in a Question's grid. "is_user" tells whether the choice refers to a user, and
     * uid and name identify it.
     */
    public final static class ChoicesGroup {
        @SerializedName("is_user")
        private boolean isUser;
        private String name = "";
        private int uid;

        public final boolean isUser() {
            return isUser;
        }

        public final void setUser(boolean isUser) {
            this.isUser = isUser;
        }

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final int getUid() { return uid; }

        public final void setUid(int uid) {this.uid = uid;}
    }

    /**
     * Stored as received. Nothing here checks it against the size of questions.
     */
    private int index;


    private int cdseconds;

    public final int getCdseconds() {
        return cdseconds;
    }

    public final void setCdseconds(int cdseconds) {
        this.cdseconds = cdseconds;
    }


    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getGems() {
        return gems;
    }

    public final void setGems(int gems) {
        this.gems = gems;
    }

    public final int getGroupNum() {
        return groupNum;
    }

    public final void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public final ArrayList<Question> getQuestions() {
        ArrayList<Question> questions = this.questions;
        if (questions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("questions");
        }
        return questions;
    }

    public final void setQuestions(ArrayList<Question> questions) {
        Intrinsics.checkParameterIsNotNull(questions, "<set-?>");
        this.questions = questions;
    }
}
