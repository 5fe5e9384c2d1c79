// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

public enum TIMConversationType {
    /**
     * The library also has Invalid, Group and System.
     */
    C2C
}
