package com.melsatra.insta360.sdk.render.renderer.strategy;

import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.math.Quaternion;

/**
 * The "little planet": a wide view from near the sphere's edge, turned straight down.
 */
public class LittleStarStrategy implements IRenderEffectStrategy {

    @Override
    public double getFov(boolean isSingle) {
        return 130;
    }

    @Override
    public double getCameraDistance() {
        return 600;
    }

    @Override
    public Quaternion changeDefaultOrientation(Quaternion orientation) {
        double horizontal = QuaternionUtils.quaternion2euler(orientation)[0];
        return QuaternionUtils.angleQuaternion(-Math.PI / 2, horizontal, 0);
    }
}
