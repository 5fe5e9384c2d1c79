/*
 * Stand-in for the support library's SpringForce (support-dynamic-animation, not served here),
 * written from the app's calls in widget/PlayCardSwitcher: SpringForce(float), setDampingRatio,
 * setStiffness, DAMPING_RATIO_LOW_BOUNCY. A damped spring of unit mass, solved exactly over each
 * time step.
 */
package android.support.animation;

public final class SpringForce {
    public static final float DAMPING_RATIO_LOW_BOUNCY = 0.75f;

    // Values used when the caller sets none.
    private static final float DEFAULT_STIFFNESS = 1500f;
    private static final float DEFAULT_DAMPING_RATIO = 0.5f;

    // Rest is reached within this distance (px) and speed (px/s) of the final position.
    static final double VALUE_THRESHOLD = 0.5;
    /**
     * These thresholds are fixed here, while the library derives them from the animation's minimum
     * visible change.
     */
    static final double VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5;

    private float finalPosition;
    private float stiffness = DEFAULT_STIFFNESS;
    private float dampingRatio = DEFAULT_DAMPING_RATIO;

    public SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (!(stiffness > 0f)) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (!(dampingRatio >= 0f)) {
            throw new IllegalArgumentException("Damping ratio must be non-negative");
        }
        this.dampingRatio = dampingRatio;
        return this;
    }

    float finalPosition() {
        return finalPosition;
    }

    /**
     * Moves (x, v) forward by t seconds, x measured from the final position. Returns
     * {newX, newV} from the closed-form solution of x'' + 2*zeta*w0*x' + w0^2*x = 0.
     */
    double[] advance(double x, double v, double t) {
        double w0 = Math.sqrt(stiffness);
        double zeta = dampingRatio;
        double nx;
        double nv;
        if (zeta > 1) {
            double root = w0 * Math.sqrt(zeta * zeta - 1);
            double gMinus = -zeta * w0 - root;
            double gPlus = -zeta * w0 + root;
            double b = (gMinus * x - v) / (gMinus - gPlus);
            double a = x - b;
            double eMinus = Math.exp(gMinus * t);
            double ePlus = Math.exp(gPlus * t);
            nx = a * eMinus + b * ePlus;
            nv = a * gMinus * eMinus + b * gPlus * ePlus;
        } else if (zeta == 1) {
            double a = x;
            double b = v + w0 * x;
            double e = Math.exp(-w0 * t);
            nx = (a + b * t) * e;
            nv = (b - w0 * (a + b * t)) * e;
        } else {
            double decay = zeta * w0;
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            double c = x;
            double d = (v + decay * x) / wd;
            double e = Math.exp(-decay * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            nx = e * (c * cos + d * sin);
            nv = e * ((-decay * c + d * wd) * cos + (-decay * d - c * wd) * sin);
        }
        return new double[] {nx, nv};
    }

    static boolean atRest(double x, double v) {
        return Math.abs(x) < VALUE_THRESHOLD && Math.abs(v) < VELOCITY_THRESHOLD;
    }
}
