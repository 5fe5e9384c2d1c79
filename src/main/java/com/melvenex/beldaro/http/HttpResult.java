/*
 * Holds one server reply as a status, carrying a numeric code and a message, plus a typed payload.
 * Gson fills it from JSON, and every call in RequestMethod returns one.
 */
package com.melvenex.beldaro.http;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public final class HttpResult<T> implements Serializable {

    public static final class Status implements Serializable {

        @SerializedName("code")
        private int code;

        @SerializedName("msg")
        private String msg;

        public final int getCode() {
            return this.code;
        }

        public final String getMsg() {
            return this.msg;
        }
    }

    private Status status;

    /**
     * Because of erasure, Gson can build T only when given the full parameterized type, as
     * Retrofit supplies from each method's declared return type.
     */
    private T data;

    public final Status getStatus() {
        return this.status;
    }

    public final T getData() {
        return this.data;
    }

    public final void setStatus(Status status) {
        this.status = status;
    }

    public final void setData(T object) {
        this.data = object;
    }

    @Override
    public String toString() {
        return "HttpResult : {" +
                "code : " + status.code + "," +
                "msg : " + status.msg + " , " +
                "data : " + data + "}}";
    }
}
