/*
 * Two-level recommendation payload. The top-level "items" array holds Recommend categories, and
 * each category carries a category_name and its own list of RecommendItem entries. Each entry
 * pairs a FriendModel profile with a reason string. Lists and profiles stay null when they are
 * absent from the JSON, while strings default to empty.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class FriendRecommendModel {
    /**
     * The top-level "items" key maps to the category list, while each category's nested items key
     * maps by its field name.
     */
    @SerializedName("items")
    private ArrayList<FriendRecommendModel.Recommend> recommends;

    public final ArrayList<FriendRecommendModel.Recommend> getRecommends() {
        return this.recommends;
    }

    public final void setRecommends(ArrayList<FriendRecommendModel.Recommend> recommends) {
        this.recommends = recommends;
    }

    /**
     * profile may be null; the reason setter rejects null.
     */
    public static final class RecommendItem {
        private FriendModel profile;
        private String reason = "";

        public final FriendModel getProfile() {
            return this.profile;
        }

        public final String getReason() {
            return this.reason;
        }

        public final void setProfile(FriendModel profile) {
            this.profile = profile;
        }

        public final void setReason(String reason) {
            Intrinsics.checkParameterIsNotNull(reason, "<set-?>");
            this.reason = reason;
        }
    }

    public static final class Recommend {
        @SerializedName("category_name")
        private String categoryName = "";
        /**
         * Stays null when a category has no items key, so check it before iterating.
         */
        private ArrayList<FriendRecommendModel.RecommendItem> items;

        public final String getCategoryName() {
            return this.categoryName;
        }

        public final ArrayList<FriendRecommendModel.RecommendItem> getItems() {
            return this.items;
        }

        public final void setCategoryName(String categoryName) {
            Intrinsics.checkParameterIsNotNull(categoryName, "<set-?>");
            this.categoryName = categoryName;
        }

        public final void setItems(ArrayList<FriendRecommendModel.RecommendItem> items) {
            this.items = items;
        }
    }
}
