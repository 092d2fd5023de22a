/*
 * Lens model FishEyeModeFactory builds for any lens version other than 2 or 4, with field of view
 * 220 and blend width 25.
 */
package com.melsatra.insta360.sdk.render.vo;

public class FishEyeLensDefault extends FishEyeLens {

    public FishEyeLensDefault(int lenVersion, int offsetVersion) {
        super(lenVersion, offsetVersion, 220, 25);
    }

    @Override
    public  double map(double sphereR) {
        // Has no constant term, so map(0) is exactly 0; map(10) ≈ 0.169 - 0.00377 + 0.00069 -
        // 0.00004 ≈ 0.1659.
        return  -4.166 * Math.pow(10, -9) * Math.pow(sphereR, 4) + 6.883 * Math.pow(10, -7) * Math.pow(sphereR, 3) - 3.77 * Math.pow(10, -5) * Math.pow(sphereR, 2) + 0.0169 * sphereR;
    }
}
