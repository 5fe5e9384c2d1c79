/*
 * Adapts a stored like message to the MessageItem shape the list uses, reading its content and
 * time straight from it.
 */
package com.melvenex.beldaro.widget.messages.model;

import com.beldaro.melvenex.common.db.model.LikeMessage;

public final class LikeMessageItem implements MessageItem {

    private LikeMessage message;

    public LikeMessageItem(LikeMessage likeMessage) {
        this.message = likeMessage;
    }

    public boolean isSelfMessage() {
        return message.isSelf();
    }

    @Override
    public String getContent() {
        return message.getMessage();
    }

    @Override
    public int getViewType() {
        // Type 2 marks messages sent by the user, and type 1 marks all others.
        return isSelfMessage() ? 2 : 1;
    }

    @Override
    public long getTimestamp() {
        return message.getTimestamp();
    }
}
