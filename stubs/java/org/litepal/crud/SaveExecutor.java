// Stand-in for LitePal's SaveExecutor (org.litepal 1.x), written from the app's calls.
package org.litepal.crud;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

public class SaveExecutor extends AsyncExecutor<Boolean> {
    SaveExecutor(Callable<Boolean> work) {
        super(work);
    }

    public void listen(SaveCallback callback) {
        setCallback(callback);
    }

    @Override
    void deliver(Object cb, Boolean result) {
        ((SaveCallback) cb).onFinish(result);
    }
}
