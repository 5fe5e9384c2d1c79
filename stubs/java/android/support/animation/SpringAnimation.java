/*
 * Stand-in for the support library's SpringAnimation (support-dynamic-animation, not served
 * here), written from the app's calls in widget/PlayCardSwitcher:
 * SpringAnimation(View, DynamicAnimation.ViewProperty), setSpring(SpringForce), start().
 * Each frame moves the property along the spring; at rest it is set to the final position.
 */
package android.support.animation;

import android.view.View;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    private SpringForce spring;

    public SpringAnimation(View view, DynamicAnimation.ViewProperty property) {
        super(view, property);
    }

    public SpringAnimation setSpring(SpringForce force) {
        this.spring = force;
        return this;
    }

    @Override
    void checkCanStart() {
        // Only a missing spring is checked here; the library also throws when the final position
        // lies outside the animation's min and max values.
        if (spring == null) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
        }
    }

    @Override
    boolean step(double dtSeconds) {
        float target = spring.finalPosition();
        double[] next = spring.advance(value - target, velocity, dtSeconds);
        if (SpringForce.atRest(next[0], next[1])) {
            value = target;
            velocity = 0f;
            return true;
        }
        value = (float) (target + next[0]);
        velocity = (float) next[1];
        return false;
    }
}
