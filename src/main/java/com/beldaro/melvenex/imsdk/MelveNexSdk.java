/*
 * Holds a single instance created at class load. Declares a listener that reports either a
 * connection or a failure code with its description.
 */
package com.beldaro.melvenex.imsdk;

public final class MelveNexSdk {

    public static MelveNexSdk instance = null;

    static {
        new MelveNexSdk();
    }

    private MelveNexSdk() {
        instance = this;
    }

    public interface StatusListener {

        public void onConnected();

        public void onFailed(int code, String description);
    }
}
