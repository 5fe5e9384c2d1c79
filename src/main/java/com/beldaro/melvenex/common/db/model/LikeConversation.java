/*
 * LitePal entity for one row of the conversation list, keyed by mid. LikeDataStore looks rows up
 * by mid and updates lastMessage and timestamp whenever a message is saved. It also sets the reply
 * text and the read and reply flags when a reply is stored. toString prints a JSON-like block for
 * logs, reading the timestamp as seconds since the epoch.
 */
package com.beldaro.melvenex.common.db.model;

import android.support.annotation.Keep;

import com.beldaro.melvenex.common.time.TimeFormatter;

import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 会话列表的实体
 */
@Keep
public final class LikeConversation extends DataSupport {

    /**
     * Not stored, because LitePal skips this field. The list holds only what a caller set through
     * setMessages, for example the result of LikeDataStore.findMessages.
     */
    @Column(ignore = true)
    private List<LikeMessage> messages;

    /**
     * Matched by every LikeDataStore lookup and by saveMessage's updateAll. A conversation that
     * never had setMid called keeps the empty string.
     */
    private String mid = "";

    private String question = "";

    private int step;

    /**
     * Stored in the isread column. countUnread counts rows where it is 0, so renaming this field
     * changes what that query targets.
     */
    private boolean isRead;

    private boolean isReply;

    private int gender;

    private String peerName = "";

    private int peer;

    /**
     * Filled by LikeDataStore.saveReplyR1, and replayR2 by saveReplyR2. Both saves also set isRead
     * and isReply to true.
     */
    private String replayR1 = "";

    private String replayR2 = "";

    /**
     * Overwritten together with timestamp by LikeDataStore.saveMessage, so it mirrors the newest
     * saved LikeMessage with this mid.
     */
    private String lastMessage = "";

    /**
     * Seconds since the epoch, since toString multiplies it by 1000 before building a Date.
     * listConversations sorts on it, newest first.
     */
    private long timestamp;

    public final int getGender() {
        return gender;
    }

    public final String getLastMessage() {
        return lastMessage;
    }

    public final List<LikeMessage> getMessages() {
        return messages;
    }

    /**
     * 会话 ID.
     */
    public final String getMid() {
        return mid;
    }

    public final int getPeer() {
        return peer;
    }

    public final String getPeerName() {
        return peerName;
    }

    public final String getQuestion() {
        return question;
    }

    public final String getReplayR1() {
        return replayR1;
    }

    public final String getReplayR2() {
        return replayR2;
    }

    public final int getStep() {
        return step;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final boolean isRead() {
        return isRead;
    }

    public final boolean isReply() {
        return isReply;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public final void setMessages(List<LikeMessage> list) {
        this.messages = list;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final void setPeer(int peer) {
        this.peer = peer;
    }

    public final void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public final void setQuestion(String question) {
        this.question = question;
    }

    public final void setRead(boolean read) {
        this.isRead = read;
    }

    public final void setReplayR1(String replayR1) {
        this.replayR1 = replayR1;
    }

    public final void setReplayR2(String replayR2) {
        this.replayR2 = replayR2;
    }

    public final void setReply(boolean reply) {
        this.isReply = reply;
    }

    public final void setStep(int step) {
        this.step = step;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The timestamp is converted with timestamp * 1000L, so 1500000000 becomes 1500000000000
        // milliseconds, and TimeFormatter then formats it as yy/MM/dd HH:mm.
        return "\n            {\n" +
                "                \"mid\":" + this.mid + ",\n" +
                "                \"question\":" + this.question + ",\n" +
                "                \"step\":" + this.step + ",\n" +
                "                \"isRead\":" + this.isRead + ",\n" +
                "                \"isReply\":" + this.isReply + ",\n" +
                "                \"gender\":" + this.gender + ",\n" +
                "                \"peerName\":" + this.peerName + ",\n" +
                "                \"peer\":" + this.peer + ",\n" +
                "                \"replayR1\":" + this.replayR1 + ",\n" +
                "                \"replayR2\":" + this.replayR2 + ",\n" +
                "                \"lastMessage\":" + this.lastMessage + ",\n" +
                "                \"timestamp\":" + TimeFormatter.INSTANCE.formatDate("yy/MM/dd HH:mm", new Date(this.timestamp * 1000L)) + "\n" +
                "            }\n            ";
    }
}
