/*
 * Pairs a phone string with a verifytoken string. Both start null and their setters accept null,
 * unlike the empty-string defaults in the other beans.
 */
package com.melvenex.beldaro.bean;

public final class PhoneVerifyModel {

    private String phone;
    private String verifytoken;

    public final String getPhone() {
        return this.phone;
    }

    public final String getVerifytoken() {
        return this.verifytoken;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setVerifytoken(String verifytoken) {
        this.verifytoken = verifytoken;
    }
}
