package com.melsatra.insta360.sdk.render.util;

import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;

/**
 * Orientation as a horizontal angle (about the Y axis) and a vertical angle (about the X axis),
 * in radians: the rotation is the horizontal one applied after the vertical one.
 */
public class QuaternionUtils {

    /** Returns {horizontal, roll, vertical}, in radians. */
    public static double[] quaternion2euler(Quaternion q) {
        double horizontal = Math.atan2(2 * (q.x * q.z + q.w * q.y), 1 - 2 * (q.x * q.x + q.y * q.y));
        double sinVertical = Math.max(-1, Math.min(1, 2 * (q.w * q.x - q.y * q.z)));
        double roll = Math.atan2(2 * (q.x * q.y + q.w * q.z), 1 - 2 * (q.x * q.x + q.z * q.z));
        return new double[] { horizontal, roll, Math.asin(sinVertical) };
    }

    /** The orientation of the given angles, in radians (the inverse of quaternion2euler). */
    public static Quaternion angleQuaternion(double vertical, double horizontal, double roll) {
        Quaternion q = new Quaternion().fromAngleAxis(Vector3.Axis.Y, Math.toDegrees(horizontal));
        q.multiply(new Quaternion().fromAngleAxis(Vector3.Axis.X, Math.toDegrees(vertical)));
        q.multiply(new Quaternion().fromAngleAxis(Vector3.Axis.Z, Math.toDegrees(roll)));
        return q;
    }
}
