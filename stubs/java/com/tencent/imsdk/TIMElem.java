// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

/** A part of a TIMMessage; the app only uses TIMCustomElem. */
public abstract class TIMElem {
}
