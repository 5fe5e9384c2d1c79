/*
 * Reads a single nullable "registered" flag, where the boxed Boolean lets callers tell a missing
 * value (null) from false. @Keep stops code shrinkers from removing or renaming the class.
 */
package com.melvenex.beldaro.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PhoneRegistered {
    @SerializedName("registered")
    private Boolean registered;

    public final Boolean getRegistered() {
        return this.registered;
    }

    public final void setRegistered(Boolean registered) {
        this.registered = registered;
    }
}
