/*
 * Event carrying a friend string; the public constructor rejects null through the Kotlin parameter
 * check, and the no-argument constructor substitutes an empty string.
 */
package com.beldaro.melvenex.common.event;

import kotlin.jvm.internal.Intrinsics;

public final class NewFriendEvent {
    private String friend;


    public NewFriendEvent(String friend) {
        Intrinsics.checkParameterIsNotNull(friend, "friend");
        this.friend = friend;
    }

    public NewFriendEvent() {
        this("");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewFriendEvent)) {
            return false;
        }
        // areEqual compares the two strings by value and treats two nulls as equal.
        return Intrinsics.areEqual(this.friend, ((NewFriendEvent) o).friend);
    }

    @Override
    public int hashCode() {
        return this.friend != null ? this.friend.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "NewFriend(friend=" + this.friend + ")";
    }
}
