/*
 * Wraps a FriendModel list that Gson reads from either an "items" or a "friends" key; it stays
 * null if neither key is present.
 */
package com.melvenex.beldaro.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class FriendManagerModel {
    @SerializedName(
            value = "items",
            alternate = {"friends"}
    )
    private ArrayList<FriendModel> friends;

    public final ArrayList<FriendModel> getFriends() {
        return this.friends;
    }

    public final void setFriends(ArrayList<FriendModel> friends) {
        this.friends = friends;
    }
}
