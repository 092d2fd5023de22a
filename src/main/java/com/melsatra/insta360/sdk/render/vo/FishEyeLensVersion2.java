/*
 * Lens model FishEyeModeFactory builds when the lens version is 2, with field of view 210 and
 * blend width 25.
 */
package com.melsatra.insta360.sdk.render.vo;

public class FishEyeLensVersion2 extends FishEyeLens {

    public FishEyeLensVersion2(int lenVersion, int offsetVersion) {
        super(lenVersion, offsetVersion, 210, 25);
    }

    @Override
    public double map(double sphereR) {
        // Constant term 0.0004 makes map(0) = 0.0004; the linear coefficient 0.0192 dominates for
        // small inputs.
        return -2.494 * Math.pow(10, -9) * Math.pow(sphereR, 4) - 1.045 * Math.pow(10, -7) * Math.pow(sphereR, 3) - 7.897 * Math.pow(10, -6) * Math.pow(sphereR, 2) + 0.0192 * sphereR + 0.0004;
    }
}
