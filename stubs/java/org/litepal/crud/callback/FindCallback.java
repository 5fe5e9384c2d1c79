// Stand-in for LitePal's FindCallback (org.litepal 1.x), written from the app's calls.
package org.litepal.crud.callback;

public interface FindCallback {
    <T> void onFinish(T t);
}
