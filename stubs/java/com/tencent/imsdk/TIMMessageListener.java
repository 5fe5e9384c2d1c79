// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the batch from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
