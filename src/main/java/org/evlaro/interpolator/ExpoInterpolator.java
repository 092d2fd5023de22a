/*
 * Provides an exponential easing interpolator; getInterpolation picks an in, out or in-out curve
 * from the EasingType given at construction and returns 0 for any other type.
 */
package org.evlaro.interpolator;

import android.view.animation.Interpolator;

/**
 * Exponential easing equation.
 *
 */
public class ExpoInterpolator implements Interpolator {
    private EasingType.Type type;

    /**
     * Exponential type
     *
     * @param type easing type
     */
    public ExpoInterpolator(EasingType.Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float time) {
        if (type == EasingType.Type.IN) return easeIn(time);
        else if (type == EasingType.Type.OUT) return out(time);
        else if (type == EasingType.Type.INOUT) return inout(time);
        return 0;
    }

    private float easeIn(float time) {
        // The zero check makes time 0 give exactly 0, because 2^(10·(0-1)) is about 0.00098; time
        // 1 gives 1.
        return (float) ((time == 0) ? 0 : Math.pow(2, 10 * (time - 1)));
    }

    private float out(float time) {
        // Without the cap, time 1 would give 1 - 2^-10 ≈ 0.99902; time 0.5 gives 0.96875.
        return (float) ((time >= 1) ? 1 : (-Math.pow(2, -10 * time) + 1));
    }

    private float inout(float time) {
        if (time == 0) return 0;
        if (time >= 1) return 1;
        // Doubled time splits the curve at 0.5: time 0.25 becomes 0.5 and gives 0.5·2^-5 =
        // 0.015625. The second half pre-decrements time and returns 0.5·(2 - 2^(-10t)).
        if ((time *= 2) < 1) return (float) (0.5 * Math.pow(2, 10 * (time - 1)));
        return (float) (0.5 * (-Math.pow(2, -10 * --time) + 2));
    }
}
