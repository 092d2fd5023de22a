package com.melsatra.insta360.sdk.render.renderer.strategy;

import org.rajawali3d.math.Quaternion;

/**
 * How the camera looks at the panorama sphere: its field of view, its distance from the
 * sphere's center and the orientation the view starts from.
 */
public interface IRenderEffectStrategy {

    /** In degrees; isSingle is false for the side-by-side (two eyes) view. */
    double getFov(boolean isSingle);

    double getCameraDistance();

    /** The orientation to start from, given the current one. */
    Quaternion changeDefaultOrientation(Quaternion orientation);
}
