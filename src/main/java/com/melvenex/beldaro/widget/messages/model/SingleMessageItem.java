/*
 * Wraps a card message model together with a timestamp that is passed in separately. getContent
 * always returns the fixed string cardMessage.
 */
package com.melvenex.beldaro.widget.messages.model;

import com.melvenex.beldaro.bean.MessageSingleModel;

public final class SingleMessageItem implements MessageItem {

    private MessageSingleModel message;
    private long timestamp;

    public SingleMessageItem(MessageSingleModel singleMessage, long timestamp) {
        this.message = singleMessage;
        this.timestamp = timestamp;
    }

    public MessageSingleModel getMessage() {
        return message;
    }

    public boolean isNotLauncher() {
        return !message.isLauncher();
    }

    @Override
    public String getContent() {
        return "cardMessage";
    }

    @Override
    public int getViewType() {
        // Type 3 when the model reports it is the launcher, and 4 otherwise.
        return isNotLauncher() ? 4 : 3;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
