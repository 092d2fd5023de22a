package com.melsatra.insta360.sdk.render.renderer.strategy;

import org.rajawali3d.math.Quaternion;

/**
 * The plain view from the sphere's center, as the eye would see the place: 90 degrees wide, and
 * the orientation left as it is.
 */
public class FishEyeStrategy implements IRenderEffectStrategy {

    @Override
    public double getFov(boolean isSingle) {
        return 90;
    }

    @Override
    public double getCameraDistance() {
        return 0;
    }

    @Override
    public Quaternion changeDefaultOrientation(Quaternion orientation) {
        return orientation;
    }
}
