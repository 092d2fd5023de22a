/*
 * Lens model FishEyeModeFactory builds for lens version 4, which is also what parseOffset uses
 * when the offset string has no version token.
 */
package com.melsatra.insta360.sdk.render.vo;

public class FishEyeLensVersion4 extends FishEyeLens {

    public FishEyeLensVersion4(int lenVersion, int offsetVersion) {
        super(lenVersion, offsetVersion, 236, 30);
    }

    @Override
    public double map(double sphereR) {
        // Same coefficients as the FishEyeLens base map, e.g. map(10) ≈ 0.1840.
        return 1.014 * Math.pow(10, -9) * Math.pow(sphereR, 4) - 5.955 * Math.pow(10, -7) * Math.pow(sphereR, 3) + 8.474 * Math.pow(10, -6) * Math.pow(sphereR, 2) + 0.0183 * sphereR + 0.0007;
    }
}
