/*
 * Stand-in for the support library's DynamicAnimation (support-dynamic-animation, not served
 * here), written from the app's calls in widget/PlayCardSwitcher: the TRANSLATION_Y view
 * property and start(). It steps the subclass's physics once per Choreographer frame until the
 * subclass reports the value at rest.
 */
package android.support.animation;

import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Choreographer;
import android.view.View;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /** A float property of a View that an animation drives. */
    public abstract static class ViewProperty {
        private final String name;

        ViewProperty(String name) {
            this.name = name;
        }

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);

        @Override
        public String toString() {
            return name;
        }
    }

    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }
    };

    final View view;
    final ViewProperty property;
    float value;
    float velocity;
    private boolean running;
    private long lastFrameNanos;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            onFrame(frameTimeNanos);
        }
    };

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    /** Starts from the property's current value at rest; does nothing if already running. */
    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("Animations may only be started on the main thread");
        }
        if (running) {
            return;
        }
        checkCanStart();
        value = property.getValue(view);
        // Velocity always starts at zero here, as this stub has no setStartVelocity; the library
        // starts from any velocity set with it.
        velocity = 0f;
        running = true;
        lastFrameNanos = 0L;
        // Frames come straight from Choreographer here, while the library drives its animations
        // through a shared AnimationHandler.
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void onFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameNanos == 0L) {
            // First frame only sets the clock.
            lastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(frameCallback);
            return;
        }
        double dtSeconds = Math.max(0L, frameTimeNanos - lastFrameNanos) / 1e9;
        lastFrameNanos = frameTimeNanos;
        boolean done = step(dtSeconds);
        property.setValue(view, value);
        // At rest this stub only stops; the library also notifies end listeners, which this stub
        // lacks.
        if (done) {
            running = false;
        } else {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    /** Throws if the animation lacks what it needs to run. */
    abstract void checkCanStart();

    /** Advances value and velocity by dtSeconds; returns true once at rest (value then final). */
    abstract boolean step(double dtSeconds);
}
