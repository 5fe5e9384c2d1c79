// Stand-in for LitePal's FindMultiCallback (org.litepal 1.x), written from the app's calls.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> t);
}
