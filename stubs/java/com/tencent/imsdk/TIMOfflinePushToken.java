// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

/** A push-vendor token (e.g. a Xiaomi regId) and the business id it was registered under. */
public class TIMOfflinePushToken {
    final long bussId;
    final String token;

    public TIMOfflinePushToken(long bussId, String token) {
        this.bussId = bussId;
        this.token = token;
    }
}
