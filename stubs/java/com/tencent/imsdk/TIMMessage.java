// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private long timestamp = -1;
    private TIMConversation conversation;

    /** 0 on success, 1 when elem is null. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    /** Unix seconds: the relay's time once sent or received, until then the current time. */
    public long timestamp() {
        return timestamp >= 0 ? timestamp : System.currentTimeMillis() / 1000;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void setDelivered(TIMConversation conversation, long timestamp) {
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    TIMCustomElem firstCustomElem() {
        for (TIMElem e : elements) {
            if (e instanceof TIMCustomElem) return (TIMCustomElem) e;
        }
        return null;
    }
}
