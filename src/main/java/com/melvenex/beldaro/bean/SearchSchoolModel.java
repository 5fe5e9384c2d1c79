/*
 * Holds school search results decoded from JSON. The "schools" array becomes a list of School
 * entries, each pairing a name with a numeric id read from "school_id".
 */
package com.melvenex.beldaro.bean;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class SearchSchoolModel {
    public final static class School {
        private String school = "";
        @SerializedName("school_id")
        private int schoolId;

        public final String getSchool() {
            return this.school;
        }

        public final void setSchool(String school) {
            Intrinsics.checkParameterIsNotNull(school, "<set-?>");
            this.school = school;
        }

        public final int getSchoolId() {
            return this.schoolId;
        }

        public final void setSchoolId(int schoolId) {
            this.schoolId = schoolId;
        }
    }

    @SerializedName("schools")
    private ArrayList<School> schoolList;

    public final ArrayList<School> getSchoolList() {
        return this.schoolList;
    }

    public final void setSchoolList(ArrayList<School> schoolList) {
        this.schoolList = schoolList;
    }
}
