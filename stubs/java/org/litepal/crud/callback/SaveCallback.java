// Stand-in for LitePal's SaveCallback (org.litepal 1.x), written from the app's calls.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
