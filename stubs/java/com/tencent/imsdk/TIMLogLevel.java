// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

/** Ordered from quietest to most verbose; OFF prints nothing. */
public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
