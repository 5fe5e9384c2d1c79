/*
 * Holds two lists of Pendding entries, pending and waiting, read by their field names; either list
 * stays null when absent. Pendding is a flatter profile than FriendModel. Its age is a String
 * rather than an int, sex keeps its JSON name instead of becoming gender, and uid has no "iid"
 * alternate. String fields default to empty and their setters reject null.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class FriendStatusModel {
    /**
     * Both lists use the same Pendding type, and nothing in this class tells the two apart beyond
     * the field name.
     */
    private ArrayList<FriendStatusModel.Pendding> pending;
    private ArrayList<FriendStatusModel.Pendding> waiting;

    public final ArrayList<FriendStatusModel.Pendding> getPending() {
        return this.pending;
    }

    public final ArrayList<FriendStatusModel.Pendding> getWaiting() {
        return this.waiting;
    }

    public final void setPending(ArrayList<FriendStatusModel.Pendding> pending) {
        this.pending = pending;
    }

    public final void setWaiting(ArrayList<FriendStatusModel.Pendding> waiting) {
        this.waiting = waiting;
    }

    public static final class Pendding {
        /**
         * Held as text, unlike the int age in FriendModel, so code comparing ages across the two
         * types must convert.
         */
        private String age = "";
        private String avatar = "";
        /**
         * Read from "gem_num", the same key FriendModel uses.
         */
        @SerializedName("gem_num")
        private int gemNum;
        private String grade = "";
        /**
         * Read from "grade_name"; grade itself maps by its field name.
         */
        @SerializedName("grade_name")
        private String gradeName = "";
        private String name = "";
        private String reason = "";
        /**
         * Read from "school_name".
         */
        @SerializedName("school_name")
        private String schoolName = "";
        /**
         * Keeps the JSON name "sex", which FriendModel stores as gender.
         */
        private int sex;
        /**
         * Read only from the plain "uid" key.
         */
        private int uid;
        private String uniqname = "";

        public final String getAge() {
            return this.age;
        }

        public final String getAvatar() {
            return this.avatar;
        }

        public final int getGemNum() {
            return this.gemNum;
        }

        public final String getGrade() {
            return this.grade;
        }

        public final String getGradeName() {
            return this.gradeName;
        }

        public final String getName() {
            return this.name;
        }

        public final String getReason() {
            return this.reason;
        }

        public final String getSchoolName() {
            return this.schoolName;
        }

        public final int getSex() {
            return this.sex;
        }

        public final int getUid() {
            return this.uid;
        }

        public final String getUniqname() {
            return this.uniqname;
        }

        /**
         * Like every String setter in this nested class, it throws on null.
         */
        public final void setAge(String age) {
            Intrinsics.checkParameterIsNotNull(age, "<set-?>");
            this.age = age;
        }

        public final void setAvatar(String avatar) {
            Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
            this.avatar = avatar;
        }

        public final void setGemNum(int gemNum) {
            this.gemNum = gemNum;
        }

        public final void setGrade(String grade) {
            Intrinsics.checkParameterIsNotNull(grade, "<set-?>");
            this.grade = grade;
        }

        public final void setGradeName(String gradeName) {
            Intrinsics.checkParameterIsNotNull(gradeName, "<set-?>");
            this.gradeName = gradeName;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final void setReason(String reason) {
            Intrinsics.checkParameterIsNotNull(reason, "<set-?>");
            this.reason = reason;
        }

        public final void setSchoolName(String schoolName) {
            Intrinsics.checkParameterIsNotNull(schoolName, "<set-?>");
            this.schoolName = schoolName;
        }

        public final void setSex(int sex) {
            this.sex = sex;
        }

        public final void setUid(int uid) {
            this.uid = uid;
        }

        public final void setUniqname(String uniqname) {
            Intrinsics.checkParameterIsNotNull(uniqname, "<set-?>");
            this.uniqname = uniqname;
        }
    }
}
