// Stand-in for LitePal's async executors (org.litepal 1.x), written from the app's calls: the work
// runs on one background thread shared by all LitePal async calls (so they run in call order),
// and the result reaches the listener on the main thread, whether listen() comes before or after
// the work is done. A failure other than a failed save is rethrown on the main thread.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AsyncExecutor<R> {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LitePal-async");
            t.setDaemon(true);
            return t;
        }
    });

    private boolean done;
    private R result;
    private Object callback;

    AsyncExecutor(final Callable<R> work) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final R r;
                try {
                    r = work.call();
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException("LitePal async task failed", e);
                        }
                    });
                    return;
                }
                synchronized (AsyncExecutor.this) {
                    result = r;
                    done = true;
                    deliverIfReady();
                }
            }
        });
    }

    synchronized void setCallback(Object cb) {
        callback = cb;
        deliverIfReady();
    }

    private void deliverIfReady() {
        if (!done || callback == null) return;
        final Object cb = callback;
        final R r = result;
        callback = null;
        onMain(new Runnable() {
            @Override
            public void run() {
                deliver(cb, r);
            }
        });
    }

    abstract void deliver(Object cb, R result);

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
