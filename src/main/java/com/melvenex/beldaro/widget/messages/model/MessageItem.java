/*
 * The data the message list reads from each row: text, layout type and time.
 */
package com.melvenex.beldaro.widget.messages.model;

public interface MessageItem {

    String getContent();

    int getViewType();

    long getTimestamp();
}
