/*
 * Gson-mapped answer state for one question: a winner uid, a skip flag, the answerer uids, and the
 * uids gathered over repeated shuffles with a derived shuffle count. When the Gson instance
 * serializes only @Expose fields, groupSize is left out in both directions. The winner and skip
 * setters keep each other consistent: a positive winner clears skip, and skipping resets winner to
 * -1.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class AnswerModel {

    @Expose
    @SerializedName("qid")
    private int questionId;
    /**
     * The fixed group size of 4 turns the length of the shuffled list into a count of groups.
     */
    @Expose(deserialize = false, serialize = false)
    private final int groupSize = 4;
    @Expose
    private ArrayList<Integer> shuffled = new ArrayList();
    @Expose
    private ArrayList<Integer> answers = new ArrayList();
    @Expose
    private boolean skip;
    /**
     * -1 means there is no winner.
     */
    @Expose
    private int winner = -1;
    @Expose
    @SerializedName("shuffled_times")
    private int shuffledCounts;

    public final void addAnswersUid(int uid) {
        this.answers.add(uid);
    }

    /**
     * This is integer division, so 9 shuffled uids give 9 / 4 = 2 full groups.
     */
    private final void calculateShuffledGroupCount() {
        this.shuffledCounts = (this.shuffled.size() / this.groupSize);
    }

    /**
     * The count is recomputed on every add, so shuffled_times keeps up with the list.
     */
    public final void addShuffled(int uid) {
        this.shuffled.add(uid);
        this.calculateShuffledGroupCount();
    }

    public final ArrayList<Integer> getAnswers() {
        return this.answers;
    }

    public final int getQuestionId() {
        return this.questionId;
    }

    public final int getGroupSize() {
        return this.groupSize;
    }

    public final ArrayList<Integer> getShuffled() {
        return this.shuffled;
    }

    public final int getShuffledCounts() {
        return this.shuffledCounts;
    }

    public final boolean getSkip() {
        return this.skip;
    }

    public final int getWinner() {
        return this.winner;
    }

    public final void setAnswers(ArrayList<Integer> answers) {
        Intrinsics.checkParameterIsNotNull(answers, "<set-?>");
        this.answers = answers;
    }

    public final void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Replacing the list does not recompute shuffledCounts; setShuffledCounts sets that value
     * directly.
     */
    public final void setShuffled(ArrayList<Integer> shuffled) {
        Intrinsics.checkParameterIsNotNull(shuffled, "<set-?>");
        this.shuffled = shuffled;
    }

    public final void setShuffledCounts(int shuffledCounts) {
        this.shuffledCounts = shuffledCounts;
    }

    /**
     * Passing true forces winner to -1, while passing false leaves winner unchanged.
     */
    public final void setSkip(boolean skip) {
        if (skip) {
            this.setWinner(-1);
        }

        this.skip = skip;
    }

    /**
     * Zero and negative values all become -1, so setWinner(0) means no winner. A positive uid
     * calls setSkip(false), which does not call setWinner again.
     */
    public final void setWinner(int winner) {
        if (winner <= 0) {
            this.winner = -1;
        } else {
            this.winner = winner;
            this.setSkip(false);
        }
    }

    public AnswerModel(int questionId) {
        this.questionId = questionId;
    }
}
