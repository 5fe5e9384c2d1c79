// Stand-in for LitePal's FindExecutor (org.litepal 1.x), written from the app's calls.
package org.litepal.crud;

import org.litepal.crud.callback.FindCallback;

import java.util.concurrent.Callable;

public class FindExecutor extends AsyncExecutor<Object> {
    FindExecutor(Callable<Object> work) {
        super(work);
    }

    public void listen(FindCallback callback) {
        setCallback(callback);
    }

    @Override
    void deliver(Object cb, Object result) {
        ((FindCallback) cb).onFinish(result);
    }
}
