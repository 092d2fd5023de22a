package com.melsatra.insta360.sdk.render.renderer.strategy;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.melsatra.insta360.sdk.render.player.PlayerDelegate;

import org.rajawali3d.math.Quaternion;

/**
 * Moves the camera from one render effect to another over half a second: field of view and
 * distance in a straight line, the orientation along the shortest arc.
 */
public class CameraAnimator {

    private static final long DURATION = 500;

    public interface Listener {
        void onUpdate(double fov, double cameraDistance, Quaternion orientation);
    }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    /** The player delegate goes unused: the video plays on during the move. */
    public CameraAnimator(PlayerDelegate playerDelegate,
                          Quaternion fromOrientation, final double fromFov, final double fromDistance,
                          Quaternion toOrientation, final double toFov, final double toDistance,
                          final Listener listener) {
        final Quaternion from = new Quaternion(fromOrientation);
        final Quaternion to = new Quaternion(toOrientation);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double t = animation.getAnimatedFraction();
                listener.onUpdate(fromFov + (toFov - fromFov) * t, fromDistance + (toDistance - fromDistance) * t,
                        Quaternion.slerpAndCreate(from, to, t));
            }
        });
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
