// Stand-in for the Tencent IM SDK (com.tencent.imsdk), written from the app's calls.
package com.tencent.imsdk;

/** Application-defined bytes plus a short description (shown as push text). */
public class TIMCustomElem extends TIMElem {
    byte[] data;
    String desc;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * There is no matching getDesc(), which the library has.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
