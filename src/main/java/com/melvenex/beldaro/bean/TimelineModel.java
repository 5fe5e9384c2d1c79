/*
 * Holds a timeline page decoded from JSON, where the "items" array becomes a list of TimelineUser
 * entries. Each entry carries a uid, the strings name, avatar, question, desc and headdesc, two
 * ints ssex and rsex, and a long time read from "ctime". String fields default to "" and their
 * setters reject null. The list has no default and stays null when "items" is absent.
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 时间线model
 */
public final class TimelineModel {
    public final static class TimelineUser {
        /**
         * ssex and rsex are raw ints copied from the payload without validation.
         */
        private int ssex;
        private int rsex;
        private int uid;

        public final int getUid() {return uid; }
        public final void setUid(int uid) {this.uid = uid;}

        private String name = "";
        private String avatar = "";
        private String question = "";
        private String desc = "";
        private String headdesc = "";

        public final String getName() {
            return name;
        }

        public final void setName(String name) {
            Intrinsics.checkParameterIsNotNull(name, "<set-?>");
            this.name = name;
        }

        public final String getAvatar() {
            return avatar;
        }

        public final void setAvatar(String avatar) {
            Intrinsics.checkParameterIsNotNull(avatar, "<set-?>");
            this.avatar = avatar;
        }

        public final String getQuestion() {
            return question;
        }

        public final void setQuestion(String question) {
            Intrinsics.checkParameterIsNotNull(question, "<set-?>");
            this.question = question;
        }

        public final String getDesc() {
            return desc;
        }

        public final void setDesc(String desc) {
            Intrinsics.checkParameterIsNotNull(desc, "<set-?>");
            this.desc = desc;
        }

        public final String getHeaddesc() {
            return headdesc;
        }

        public final void setHeaddesc(String headdesc) {
            Intrinsics.checkParameterIsNotNull(headdesc, "<set-?>");
            this.headdesc = headdesc;
        }

        public final int getRsex() {
            return rsex;
        }

        public final void setRsex(int rsex) {
            this.rsex = rsex;
        }

        public final int getSsex() {
            return ssex;
        }

        public final void setSsex(int ssex) {
            this.ssex = ssex;
        }

        /**
         * Returns the value read from "ctime" with no unit conversion applied.
         */
        public final long getTime() {
            return this.time;
        }

        public final void setTime(long time) {
            this.time = time;
        }

        /**
         * A long, so values beyond the int range decode without overflow.
         */
        @SerializedName("ctime")
        private long time;
    }

    @SerializedName("items")
    private ArrayList<TimelineUser> timelines;

    public final ArrayList<TimelineUser> getTimelines() {
        return timelines;
    }

    public final void setTimelines(ArrayList<TimelineUser> timelines) {
        this.timelines = timelines;
    }

}
