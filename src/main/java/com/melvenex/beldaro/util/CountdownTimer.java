package com.melvenex.beldaro.util;

import android.os.Handler;

/**
 * Counts down once per second on the Handler's thread, calling onTick with the remaining count and
 * then onFinish.
 */
public final class CountdownTimer {
    private int count;
    private CountdownListener listener;
    private Handler handler;
    private Runnable tickTask;
    private int totalCount;
    private final long tickInterval;
    private long startTime;

    public final CountdownTimer.CountdownListener getListener() {
        return this.listener;
    }

    public final void setListener(CountdownTimer.CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the count only; a tick already posted is not cancelled.
     */
    public final void reset() {
        this.count = 0;
    }

    /**
     * Does nothing once stop() has released the handler.
     */
    public final void start() {
        this.startTime = System.currentTimeMillis();
        Handler handler = this.handler;
        if (handler != null) handler.postDelayed(this.tickTask, this.tickInterval);
    }

    /**
     * Also drops the listener and handler, releasing what they reference; a second stop does nothing.
     */
    public final void stop() {
        Handler handler = this.handler;
        if (handler != null) handler.removeCallbacks(this.tickTask);
        this.listener = null;
        this.handler = null;
    }

    /**
     * True only once count equals totalCount, that is, after the last onTick.
     */
    public final boolean isFinished() {
        boolean finished;
        if(this.count == this.totalCount) {
            finished = true;
        } else {
            finished = false;
        }

        return finished;
    }

    /**
     * The 60 set below is overwritten by the totalCount argument.
     */
    public CountdownTimer(int totalCount) {
        this.tickInterval = 1000L;
        this.totalCount = 60;
        this.tickTask = new Runnable() {
            @Override
            public void run() {
                int remaining = CountdownTimer.this.totalCount - CountdownTimer.this.count;
                // With no listener the task neither calls back nor reposts, so the countdown stops
                // for good.
                if(CountdownTimer.this.getListener() != null) {
                    // After totalCount ticks, remaining reaches 0 and onFinish runs once without
                    // reposting.
                    if(remaining > 0) {
                        CountdownTimer.CountdownListener listener = CountdownTimer.this.getListener();
                        listener.onTick(remaining);
                        CountdownTimer.this.count++;
                        // Delay is measured from the start time so the ticks do not drift: the first
                        // tick runs at 1000 ms, so tick count + 1 is due at (count + 1) * 1000 ms.
                        long delay = (long)(CountdownTimer.this.count + 1) * 1000L - (System.currentTimeMillis() - CountdownTimer.this.startTime);
                        Handler handler = CountdownTimer.this.handler;
                        // A late tick gives a negative delay. For example, count 3 after 4200 ms
                        // gives -200, which the Handler runs at once. After a stop() in onTick
                        // there is no handler, and nothing is posted.
                        if (handler != null) handler.postDelayed(this, delay);
                    } else {
                        CountdownTimer.CountdownListener listener = CountdownTimer.this.getListener();
                        listener.onFinish();
                    }
                }

            }
        };
        this.totalCount = totalCount;
        // new Handler() binds to the Looper of the constructing thread, so the timer must be built
        // on a thread that has one.
        this.handler = new Handler();
        this.reset();
    }

    public interface CountdownListener {
        void onTick(int remaining);

        void onFinish();
    }
}
