/*
 * Runtime exception carrying a numeric code, a message and an optional cause. The narrower
 * constructors all funnel into the three-argument one, and the mask constructor substitutes
 * defaults bit by bit.
 */
package com.melvenex.beldaro.http;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Unchecked exception with value equality over code, msg and cause, so equal instances also hash
 * alike.
 */
public final class HttpException extends RuntimeException {
    private int code;
    private String msg;
    private final Throwable cause;

    public HttpException(int code, String msg, Throwable thr) {
        // Only the cause goes to the superclass, so getMessage() yields the cause's toString() or
        // null, never msg; read msg through getMsg().
        super(thr);
        this.code = code;
        this.msg = msg;
        this.cause = thr;
    }

    public HttpException(int code, String msg) {
        this(code, msg, null);
    }

    public HttpException() {
        // Mask 7 sets all three bits, giving code -1, a null msg and a null cause.
        this(0, null, null, 7, null);
    }

    /**
     * Each set bit in mask replaces the matching argument with its default value.
     */
    public HttpException(int code, String msg, Throwable thr, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? -1 : code, ((mask & 2) == 0 ? msg : null), ((mask & 4) == 0 ? thr : null));
    }

    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuits to true; otherwise code, msg and cause must all match, with null
        // counting as equal to null.
        if (this != o) {
            if (!(o instanceof HttpException)) {
                return false;
            }
            HttpException other = (HttpException) o;
            if (this.code != other.code || !Intrinsics.areEqual(this.msg, other.msg)
                    || !Intrinsics.areEqual(this.cause, other.cause)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: code 2 with a null msg and a null cause gives (2*31 + 0)*31 + 0 = 1922.
        int result = this.code * 31;
        result = ((this.msg != null ? this.msg.hashCode() : 0) + result) * 31;
        return result + (this.cause != null ? this.cause.hashCode() : 0);
    }

    public String toString() {
        return "HttpException(code=" + this.code + ", msg=" + this.msg + ", exception=" + this.cause + ")";
    }
}
