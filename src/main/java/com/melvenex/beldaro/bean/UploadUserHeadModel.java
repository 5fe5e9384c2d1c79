/*
 * Holds one avatar string, which is null until set, and the setter accepts null.
 */
package com.melvenex.beldaro.bean;

public final class UploadUserHeadModel {
    private String avatar;

    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
