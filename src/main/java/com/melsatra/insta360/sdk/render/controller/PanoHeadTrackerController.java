/*
 * Drives the panorama orientation from the device head tracker. Each update reads the latest
 * head-view matrix, turns it into a quaternion and applies it to the renderer's holder objects.
 * For a double-side renderer both holders take it directly; a single holder eases toward it for a
 * number of frames after construction or reset, then follows it exactly. Tracking starts and stops
 * with the host lifecycle through onResume and onPause.
 */
package com.melsatra.insta360.sdk.render.controller;

import android.content.Context;
import android.util.Log;

import com.melsatra.insta360.sdk.render.renderer.PanoramaDoubleSideRenderer;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import org.rajawali3d.Object3D;
import org.rajawali3d.math.Matrix4;
import org.rajawali3d.math.Quaternion;

public class PanoHeadTrackerController extends PanoramaController {
    private HeadTracker headTracker;
    private Quaternion lockedOrientation;
    private boolean tracking = false;
    /**
     * Each eased frame moves the holder 10% of the remaining rotation toward the tracked
     * orientation.
     */
    private float slerpFactor = 0.1f;
    /**
     * Number of eased frames; at 60 updates per second this is about one second.
     */
    private int resetCountdown = 60;
    /**
     * Buffer for the 16-value head-view matrix, overwritten on every update.
     */
    private float[] rotationMatrixValues = new float[16];
    private Matrix4 headMatrix = new Matrix4();
    /**
     * Holds the last tracked orientation after the sign changes made in update.
     */
    public Quaternion mCameraOrientation = new Quaternion();

    public PanoHeadTrackerController(Context context) {
        headTracker = new HeadTracker(context);
    }

    public void updateHeadTracker() {
        headTracker.getLastHeadView(this.rotationMatrixValues, 0);
        headMatrix.setAll(this.rotationMatrixValues);
        mCameraOrientation.fromMatrix(headMatrix);
    }

    @Override
    public void update() {
        updateHeadTracker();

        // Negating x, y and z conjugates the quaternion, which for a unit quaternion is the
        // inverse rotation.
        mCameraOrientation.x = -mCameraOrientation.x;
        mCameraOrientation.y = -mCameraOrientation.y;
        mCameraOrientation.z = -mCameraOrientation.z;

        if (getRenderer() instanceof PanoramaDoubleSideRenderer) {
            // for double side renderer
            mCameraOrientation.y = -mCameraOrientation.y;
            mCameraOrientation.z = -mCameraOrientation.z;

            Object3D[] holders = ((PanoramaDoubleSideRenderer) getRenderer()).getHolders();
            holders[0].setOrientation(mCameraOrientation);
            holders[1].setOrientation(mCameraOrientation);
        } else {
            // Post-decrement: a countdown of 60 yields 60 slerp frames, then the holder snaps to
            // the tracked orientation on every later frame.
            if (resetCountdown-- > 0) {
                Quaternion interpolated = Quaternion.slerpAndCreate(getRenderer().getHolder().getOrientation(), mCameraOrientation, slerpFactor);
                getRenderer().getHolder().setOrientation(interpolated);
            } else {
                getRenderer().getHolder().setOrientation(mCameraOrientation);

            }
        }

        if (lockedOrientation == null) {
            lockedOrientation = new Quaternion();
            lockedOrientation.setAll(0, 0, 0, 0);
        }
    }

    @Override
    public void reset() {
        // Only restarts the easing countdown, so the next 60 frames blend toward the tracked
        // orientation again.
        resetCountdown = 60;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTracking();
    }

    /**
     * Synchronized together with the tracking flag, so repeated resumes start the tracker only
     * once and a pause stops it only once.
     */
    public synchronized void startTracking() {
        if (!tracking && headTracker != null) {
            tracking = true;
            Log.i("track", "start");
            headTracker.startTracking();
        }
    }

    public synchronized void stopTracking() {
        if (tracking && headTracker != null) {
            tracking = false;
            Log.i("track", "stop");
            if (headTracker != null) {
                headTracker.stopTracking();
            }
        }
    }
}
