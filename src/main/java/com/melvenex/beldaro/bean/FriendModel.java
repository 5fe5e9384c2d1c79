/*
 * Mutable profile record for one user, used by the friend list, search and recommendation payloads
 * and mapped by Gson with several JSON keys renamed. String fields start as empty strings and
 * their setters reject null. Numeric and boolean fields start at Java defaults, except
 * itemPosition, which starts at -1. Gson fills fields by reflection, so values that come from JSON
 * skip the setter checks.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other beans this class is not final, but every accessor is final.
 */
public class FriendModel {

    private int age;
    /**
     * Serialized under its own field name; its accessors are isAreed and setAreed.
     */
    private boolean isAreed;
    private String avatar = "";
    private String dataGroup = "";
    private int friendType;
    /**
     * Read from the JSON key "gem_num".
     */
    @SerializedName("gem_num")
    private int gemNum;
    /**
     * The JSON key "sex" is stored here as gender, and its integer codes are not interpreted in
     * this class.
     */
    @SerializedName("sex")
    private int gender;
    private String grade = "";
    @SerializedName("grade_name")
    private String gradeName = "";
    private boolean invited;
    private boolean isError;
    /**
     * Read from "isfriend"; the getter is isFriend.
     */
    @SerializedName("isfriend")
    private boolean isFriend;
    /**
     * Read from "isreg"; the getter is isRegister.
     */
    @SerializedName("isreg")
    private boolean isRegister;
    private boolean isUse;
    /**
     * Stays -1 until a caller assigns a position. It has no renamed key, so Gson reads and writes
     * it as "itemPosition".
     */
    private int itemPosition = -1;
    private String name = "";
    private String phone = "";
    private String reason = "";
    /**
     * Read from "school_name".
     */
    @SerializedName("school_name")
    private String schoolName = "";
    /**
     * Read from "top_question".
     */
    @SerializedName("top_question")
    private String topQuestion = "";
    /**
     * Deserialized from "uid", or from "iid" when the payload uses that key, and always written
     * back as "uid".
     */
    @SerializedName(
            value = "uid",
            alternate = {"iid"}
    )
    private int uid;
    private String uniqname = "";

    public final int getAge() {
        return this.age;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getDataGroup() {
        return this.dataGroup;
    }

    public final int getFriendType() {
        return this.friendType;
    }

    public final int getGemNum() {
        return this.gemNum;
    }

    public final int getGender() {
        return this.gender;
    }

    public final String getGrade() {
        return this.grade;
    }

    public final String getGradeName() {
        return this.gradeName;
    }

    public final boolean getInvited() {
        return this.invited;
    }

    public final int getItemPosition() {
        return this.itemPosition;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getReason() {
        return this.reason;
    }

    public final String getSchoolName() {
        return this.schoolName;
    }

    public final String getTopQuestion() {
        return this.topQuestion;
    }

    public final int getUid() {
        return this.uid;
    }

    public final String getUniqname() {
        return this.uniqname;
    }

    /**
     * Boolean getters use the is prefix, while int and String getters use get.
     */
    public final boolean isAreed() {
        return this.isAreed;
    }

    public final boolean isError() {
        return this.isError;
    }

    public final boolean isFriend() {
        return this.isFriend;
    }

    public final boolean isRegister() {
        return this.isRegister;
    }

    public final boolean isUse() {
        return this.isUse;
    }

    public final void setAge(int age) {
        this.age = age;
    }

    public final void setAreed(boolean isAreed) {
        this.isAreed = isAreed;
    }

    /**
     * Each String setter throws on null through the Kotlin parameter check, so for callers of the
     * setters an empty string is the only way to mean no value.
     */
    public final void setAvatar(String avatar) {
        Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
        this.avatar = avatar;
    }

    public final void setDataGroup(String dataGroup) {
        Intrinsics.checkParameterIsNotNull(dataGroup, "<set-?>");
        this.dataGroup = dataGroup;
    }

    public final void setError(boolean isError) {
        this.isError = isError;
    }

    public final void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public final void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public final void setGemNum(int gemNum) {
        this.gemNum = gemNum;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setGrade(String grade) {
        Intrinsics.checkParameterIsNotNull(grade, "<set-?>");
        this.grade = grade;
    }

    public final void setGradeName(String gradeName) {
        Intrinsics.checkParameterIsNotNull(gradeName, "<set-?>");
        this.gradeName = gradeName;
    }

    public final void setInvited(boolean invited) {
        this.invited = invited;
    }

    /**
     * No range check is made, so any int, including -1 again, is accepted.
     */
    public final void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkParameterIsNotNull(phone, "<set-?>");
        this.phone = phone;
    }

    public final void setReason(String reason) {
        Intrinsics.checkParameterIsNotNull(reason, "<set-?>");
        this.reason = reason;
    }

    public final void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public final void setSchoolName(String schoolName) {
        Intrinsics.checkParameterIsNotNull(schoolName, "<set-?>");
        this.schoolName = schoolName;
    }

    public final void setTopQuestion(String topQuestion) {
        Intrinsics.checkParameterIsNotNull(topQuestion, "<set-?>");
        this.topQuestion = topQuestion;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setUniqname(String uniqname) {
        Intrinsics.checkParameterIsNotNull(uniqname, "<set-?>");
        this.uniqname = uniqname;
    }

    public final void setUse(boolean isUse) {
        this.isUse = isUse;
    }
}
