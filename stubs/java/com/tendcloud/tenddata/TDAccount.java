/*
 * Stand-in for the TalkingData analytics SDK's account types, written from the app's calls.
 */
package com.tendcloud.tenddata;

public final class TDAccount {
    private TDAccount() {
    }

    public enum AccountType {
        REGISTERED
    }
}
