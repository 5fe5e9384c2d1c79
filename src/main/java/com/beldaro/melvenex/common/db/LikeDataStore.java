/*
 * Wraps LitePal queries for stored conversations and their messages behind static methods. Every
 * lookup matches on the mid column. The async variants hand LitePal's results to the listener
 * interfaces through SingleResultCallback and ListResultCallback. saveMessage keeps a
 * conversation's lastMessage and timestamp in step with its newest stored message. Timestamp
 * ordering drives both the conversation list and the message history.
 */
package com.beldaro.melvenex.common.db;

import com.beldaro.melvenex.common.db.model.LikeConversation;
import com.beldaro.melvenex.common.db.model.LikeMessage;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * LitePal 数据存储工具类.
 */
public final class LikeDataStore {

    /**
     * Both fields are set by the private constructor, which runs once from the static block, so
     * they refer to the same object.
     */
    public static LikeDataStore instance = null;
    public static LikeDataStore INSTANCE = null;

    static {
        new LikeDataStore();
    }

    private LikeDataStore(){
        instance = this;
        INSTANCE = this;
    }

    public interface SingleResultListener {
        public <T> void onItemLoaded(T item);
    }

    public interface ListResultListener {
        public <T> void onListLoaded(List<T> list);
    }

    public static void findConversationAsync(String mid, SingleResultListener listener) {
        DataSupport.where("mid = ?", mid)
                .findFirstAsync(LikeConversation.class)
                .listen(new SingleResultCallback(listener));
    }

    public static void listConversations(final ListResultListener findCallback) {
        DataSupport.order("timestamp desc")
                .findAsync(LikeConversation.class)
                .listen(new ListResultCallback(findCallback));
    }

    public static List<LikeMessage> findMessages(String mid) {
        return DataSupport.where("mid = ?", mid)
                .order("timestamp")
                .find(LikeMessage.class);
    }

    /**
     * Never returns null. A missing row yields a fresh, unsaved LikeConversation whose mid is
     * empty, so callers can check getMid to tell the two cases apart.
     */
    public static LikeConversation findConversation(String mid) {
        LikeConversation conversation = DataSupport.where("mid = ?", mid)
                .findFirst(LikeConversation.class);

        return conversation == null ? new LikeConversation() : conversation;
    }

    public static void saveMessage(LikeMessage likeMessage) {
        likeMessage.save();

        // A fresh object carries only the two new values. updateAll writes them to every
        // conversation with this mid and creates no row when none matches.
        LikeConversation conversation = new LikeConversation();
        conversation.setLastMessage(likeMessage.getMessage());
        conversation.setTimestamp(likeMessage.getTimestamp());
        conversation.updateAll("mid = ?", likeMessage.getMid());
    }

    public static void saveReplyR1(LikeConversation likeConversation, String msg) {
        likeConversation.setReplayR1(msg);
        likeConversation.setRead(true);
        likeConversation.setReply(true);
        likeConversation.saveAsync().listen(SilentSaveCallback.INSTANCE);
    }

    public static void saveReplyR2(LikeConversation likeConversation, String msg) {
        likeConversation.setReplayR2(msg);
        likeConversation.setRead(true);
        likeConversation.setReply(true);
        likeConversation.saveAsync().listen(SilentReplySaveCallback.INSTANCE);
    }

    public static void clearAll() {
        DataSupport.deleteAll(LikeConversation.class);

        DataSupport.deleteAll(LikeMessage.class);
    }

    /**
     * LitePal stores booleans as 0 and 1, so this counts conversations whose isRead is false.
     */
    public static int countUnread() {
        return DataSupport.where("isread = ?", "0").count(LikeConversation.class);
    }

}
