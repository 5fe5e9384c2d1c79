/*
 * Holds a user profile decoded from JSON by Gson: scalar counts and text fields, plus two nested
 * lists, friends as ProfileFriend entries and top gems as TopGem entries. Gson writes the fields
 * directly, and @SerializedName maps JSON keys such as "sex", "gem_num" and "top_gems" onto
 * differently named fields. Callers then read the values through the getters. String fields start
 * as "", so an absent key leaves an empty string. The two lists start null and stay null when
 * their key is missing.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class ProfileModel {
    private String name = "";
    private int age;
    private String uniqname = "";
    /**
     * The JSON key is "sex". The value is kept as a raw int with no range check, so any code that
     * maps it to a label must handle unexpected numbers.
     */
    @SerializedName("sex")
    private int gender;
    private String avatar = "";
    @SerializedName("school_name")
    private String schoolName = "";
    @SerializedName("grade_name")
    private String gradeName = "";
    @SerializedName("gem_num")
    private int gemNum;
    @SerializedName("phone")
    private String phone = "";
    @SerializedName("friends_num")
    private int friendsNum;
    @SerializedName("answer_num")
    private int answerNum;
    private int uid;
    /**
     * Null until it is set or filled from the payload, because no default list is created here.
     * Readers must null-check it before iterating, and the same holds for topGems.
     */
    private ArrayList<ProfileFriend> friends;
    @SerializedName("top_gems")
    private ArrayList<TopGem> topGems;

    /**
     * One entry of the "top_gems" array: an icon string, a text string, a qid and a vote count
     * read from "vote_num".
     */
    public final static class TopGem {
        private String icon = "";
        private String text = "";
        private int qid;
        @SerializedName("vote_num")
        private int voteNum;

        public final String getIcon() {
            return icon;
        }

        public final void setIcon(String icon) {
            // checkParameterIsNotNull throws when icon is null, so a value set through this setter
            // is never null. "<set-?>" is only the parameter name reported in that error. Every
            // String setter in this file works the same way.
            Intrinsics.checkParameterIsNotNull(icon, "<set-?>");
            this.icon = icon;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String text) {
            Intrinsics.checkParameterIsNotNull(text, "<set-?>");
            this.text = text;
        }

        public final int getQid() {
            return qid;
        }

        public final void setQid(int qid) {
            this.qid = qid;
        }

        public final int getVoteNum() {
            return voteNum;
        }

        public final void setVoteNum(int voteNum) {
            this.voteNum = voteNum;
        }
    }

    public final ArrayList<TopGem> getTopGems() {
        return topGems;
    }

    /**
     * Unlike the String setters, the list setters do no null check, so passing null clears the
     * list and later reads must handle it.
     */
    public final void setTopGems(ArrayList<TopGem> topGems) {
        this.topGems = topGems;
    }


    /**
     * One friend entry with a uid, a name, an avatar and a free-form status string. Its String
     * fields default to "" and its setters reject null.
     */
    public final static class ProfileFriend {
        private int uid;
        private String name = "";
        private String avatar = "";
        private String status = "";

        public final int getUid() {
            return uid;
        }

        public final void setUid(int uid) {
            this.uid = uid;
        }

        public final String getAvatar() {
            return avatar;
        }

        public final void setAvatar(String avatar) {
            Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
            this.avatar = avatar;
        }

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final String getStatus() {
            return status;
        }

        public final void setStatus(String status) {
            Intrinsics.checkParameterIsNotNull(status, "<set-?>");
            this.status = status;
        }
    }

    public final int getUid() {
        return uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final ArrayList<ProfileFriend> getFriends() {
        return friends;
    }

    public final void setFriends(ArrayList<ProfileFriend> friends) {
        this.friends = friends;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final String getUniqname() {
        return uniqname;
    }

    public final void setUniqname(String uniqname) {
        Intrinsics.checkParameterIsNotNull(uniqname, "<set-?>");
        this.uniqname = uniqname;
    }

    public final int getGender() {
        return gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
        this.avatar = avatar;
    }

    public final String getSchoolName() {
        return schoolName;
    }

    public final void setSchoolName(String schoolName) {
        Intrinsics.checkParameterIsNotNull(schoolName, "<set-?>");
        this.schoolName = schoolName;
    }

    public final String getGradeName() {
        return gradeName;
    }

    public final void setGradeName(String gradeName) {
        Intrinsics.checkParameterIsNotNull(gradeName, "<set-?>");
        this.gradeName = gradeName;
    }

    public final int getGemNum() {
        return gemNum;
    }

    public final void setGemNum(int gemNum) {
        this.gemNum = gemNum;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkParameterIsNotNull(phone, "<set-?>");
        this.phone = phone;
    }

    public final int getFriendsNum() {
        return friendsNum;
    }

    public final void setFriendsNum(int friendsNum) {
        this.friendsNum = friendsNum;
    }

    public final int getAnswerNum() {
        return answerNum;
    }

    public final void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public final int getAge() {
        return age;
    }

    public final void setAge(int age) {
        this.age = age;
    }
}
