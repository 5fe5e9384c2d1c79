/*
 * Pairs an int id with an emoji string. The emoji starts empty and its setter rejects null, but
 * reflective deserialization bypasses that setter.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiTestModel {

    private String emoji = "";
    private int id;

    public final String getEmoji() {
        return this.emoji;
    }

    public final int getId() {
        return this.id;
    }

    public final void setEmoji(String emoji) {
        Intrinsics.checkParameterIsNotNull(emoji, "<set-?>");
        this.emoji = emoji;
    }

    public final void setId(int id) {
        this.id = id;
    }
}
