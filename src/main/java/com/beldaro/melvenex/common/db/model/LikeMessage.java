/*
 * LitePal entity for one chat message, linked to its LikeConversation only through the shared mid
 * string. LikeDataStore.findMessages reads these rows oldest first by timestamp. saveMessage
 * copies message and timestamp into the matching conversation.
 */
package com.beldaro.melvenex.common.db.model;

import android.support.annotation.Keep;

import com.beldaro.melvenex.common.time.TimeFormatter;

import java.util.Date;

import org.litepal.crud.DataSupport;

@Keep
public final class LikeMessage extends DataSupport {

    /**
     * There is no foreign key, so rows are grouped only by equal mid values.
     */
    private String mid = "";

    /**
     * Defaults to "c2c", the same type that MelveNexMessage sends.
     */
    private String msgType = "c2c";

    /**
     * Seconds since the epoch, like the conversation's timestamp; toString multiplies it by 1000
     * for Date.
     */
    private long timestamp;

    private boolean isSelf;

    /**
     * Copied into LikeConversation.lastMessage on each LikeDataStore.saveMessage call.
     */
    private String message = "";

    public final String getMessage() {
        return this.message;
    }

    public final String getMid() {
        return this.mid;
    }

    public final String getMsgType() {
        return this.msgType;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isSelf() {
        return this.isSelf;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public final void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "\n            {\n" +
                "                \"mid\":" + this.mid + ",\n" +
                "                \"msgType\":" + this.msgType + ",\n" +
                "                \"message\":" + this.message + ",\n" +
                "                \"isSelf\":" + this.isSelf + ",\n" +
                "                \"timestamp\":" + TimeFormatter.INSTANCE.formatDate("yy/MM/dd HH:mm", new Date(this.timestamp * 1000L)) + ",\n" +
                "            }\n            ";
    }
}
