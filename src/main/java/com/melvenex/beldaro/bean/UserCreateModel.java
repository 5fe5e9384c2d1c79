/*
 * Holds account fields decoded from JSON: nickname, gender from "sex", uid, and three strings
 * token, sig and identifier, the last read from "imuid". @Keep keeps the class through code
 * shrinking. Only nickname has a "" default and a null-rejecting setter, so the other strings stay
 * null when their key is absent.
 */
package com.melvenex.beldaro.bean;

import android.support.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class UserCreateModel {
    private String nickname = "";
    @SerializedName("sex")
    private int gender;
    /**
     * token, sig and identifier have no default and no null check. Any of them may be null, so
     * check before use.
     */
    private String token;
    private String sig;

    @SerializedName("imuid")
    private String identifier;
    private int uid;

    public final String getNickname() {
        return nickname;
    }

    public final void setNickname(String nickname) {
        Intrinsics.checkParameterIsNotNull(nickname, "<set-?>");
        this.nickname = nickname;
    }

    public final int getGender() {
        return gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getSig() {
        return sig;
    }

    public final void setSig(String sig) {
        this.sig = sig;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public final int getUid() {
        return uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }
}
