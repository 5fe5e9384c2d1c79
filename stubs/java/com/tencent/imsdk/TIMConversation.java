// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends the message's first custom element to the peer through the relay (POST /im/send). */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        // Other elements are dropped; the library sends every element of the message.
        TIMManager.getInstance().send(this, msg, callback);
    }
}
