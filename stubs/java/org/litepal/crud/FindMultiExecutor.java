// Stand-in for LitePal's FindMultiExecutor (org.litepal 1.x), written from the app's calls.
package org.litepal.crud;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor extends AsyncExecutor<List<?>> {
    FindMultiExecutor(Callable<List<?>> work) {
        super(work);
    }

    public void listen(FindMultiCallback callback) {
        setCallback(callback);
    }

    @Override
    void deliver(Object cb, List<?> result) {
        ((FindMultiCallback) cb).onFinish(result);
    }
}
