/*
 * Holds the FriendModel list read from the JSON "items" key; it is null when the key is missing,
 * so check it before iterating.
 */
package com.melvenex.beldaro.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class FriendSearchModel {
    @SerializedName("items")
    private ArrayList<FriendModel> searchResults;

    public final ArrayList<FriendModel> getSearchResults() {
        return this.searchResults;
    }

    public final void setSearchResults(ArrayList<FriendModel> searchResults) {
        this.searchResults = searchResults;
    }
}
