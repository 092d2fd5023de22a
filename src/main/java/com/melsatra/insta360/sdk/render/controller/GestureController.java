/*
 * Turns raw touch events into panorama view changes: pinches change the camera field of view,
 * one-finger drags rotate the holder object, and flings continue that rotation through a
 * decelerating animation. onTouch handles a second finger going down or up itself and passes every
 * other event to a GestureDetector, which calls back into the OnGestureListener methods here. Each
 * callback also forwards to an optional outside listener and returns its result. The gestureState
 * field links these callbacks: onDown sets drag, a wide enough pointer-down sets pinch, and
 * onScroll and onFling act only in the matching state. Orientation reads and writes go through
 * helpers that target either both finger holders of a double-side renderer or the single holder.
 */
package com.melsatra.insta360.sdk.render.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.melsatra.insta360.sdk.render.renderer.PanoramaDoubleSideRenderer;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.LittleStarStrategy;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;

import org.rajawali3d.math.Quaternion;

/**
 * Pinch & Drag & Fling
 */
public class GestureController extends PanoramaController implements GestureDetector.OnGestureListener {

    private static final String TAG = "GestureController";

    /**
     * Fling distance multiplier: at animated value v the offset is velocity (pixels per ms) times
     * 389 times v, which computeTargetAngles then scales by getScrollScale.
     */
    public static int SPEED_DISTANT_FACTOR = 389;

    /**
     * Duration added per unit of fling velocity; added to MIN_DURATION_X or MIN_DURATION_Y, it
     * gives the animator duration in milliseconds.
     */
    public static int SPEED_DURATION_FACTOR = 378;

    public static int MIN_DURATION_X = 325;

    public static int MIN_DURATION_Y = 11;

    /**
     * Halves the per-pixel rotation in getScrollScale; it is public and static, so changing it
     * alters drags and flings of every instance.
     */
    public static double TOUCH_SCALE_FACTOR = 0.5;

    private Context context;

    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener gestureListener;

    /**
     * Finger spacing in pixels when the pinch began; onScroll divides by it only in pinch state,
     * which onTouch enters only when it is above 10, so it is never zero there.
     */
    private double pinchStartDistance = 1;

    /**
     * Field of view in degrees captured at pinch start; onScroll may lower it to 90 before use.
     */
    private double pinchStartFov = 0;

    private static final int GESTURE_STATE_NONE = 0;

    private static final int GESTURE_STATE_DRAG = 1;

    private static final int GESTURE_STATE_PINCH = 2;

    private static final int GESTURE_STATE_SINGLE_TAP = 3;

    private static final int GESTURE_STATE_LONG_PRESS = 4;

    /**
     * Decides whether onScroll and onFling do any work; set by onTouch and by the detector
     * callbacks.
     */
    private int gestureState = GESTURE_STATE_NONE;

    /**
     * At most one fling runs at a time; onDown, onFling and reset cancel and drop it.
     */
    private FlingAnimator flingAnimator;

    private IRenderEffectStrategy renderEffectStrategy = new FishEyeStrategy();

    /**
     * Last flag passed to onTouch; for single-holder renderers drags and flings only rotate while
     * it is true.
     */
    private boolean isTouchActive = true;

    public GestureController(Context context) {
        this.context = context;
        this.gestureDetector = new GestureDetector(context, this);
    }

    public void setRenderEffectStrategy(IRenderEffectStrategy renderEffectStrategy) {
        this.renderEffectStrategy = renderEffectStrategy;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    public void onTouch(MotionEvent event, boolean isTouchActive) {
        this.isTouchActive = isTouchActive;
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchStartDistance = pinchDistance(event);
                if (pinchStartDistance > 10f) {
                    gestureState = GESTURE_STATE_PINCH;
                    pinchStartFov = getRenderer().getCurrentCamera().getFieldOfView();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                gestureState = GESTURE_STATE_NONE;
                break;

            default:
                gestureDetector.onTouchEvent(event);
                break;
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        Log.i(TAG, "onDown");
        gestureState = GESTURE_STATE_DRAG;
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
        return gestureListener != null ? gestureListener.onDown(event) : false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        Log.i(TAG, "onShowPress");
        if (gestureListener != null) gestureListener.onShowPress(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Log.i(TAG, "onSingleTapUp");
        gestureState = GESTURE_STATE_SINGLE_TAP;
        return gestureListener != null ? gestureListener.onSingleTapUp(event) : false;
    }

    @Override
    public boolean onScroll(MotionEvent originEvent, MotionEvent targetEvent, float distanceX, float distanceY) {
        Log.i(TAG, "onScroll");
        if (gestureState == GESTURE_STATE_PINCH) {
            double distanceNew = pinchDistance(targetEvent);
            double scale = distanceNew / pinchStartDistance;
            double maxFov = 105;
            if (renderEffectStrategy instanceof LittleStarStrategy) {
                maxFov = 140;
            } else {
                // For strategies other than little star, a start value above 105 is reset to 90 so
                // the formula starts inside the allowed band.
                if (pinchStartFov > 105) {
                    pinchStartFov = 90;
                }
            }
            // Example: start 90 and scale 0.8 give tan(45°)/0.8 = 1.25, atan = 51.34°, times 2 =
            // 102.68°, which is applied; scale 2 gives 53.13°, which is not.
            double newFov = Math.atan(Math.tan(pinchStartFov * Math.PI / 180.0 / 2.0) / scale) * 2.0 * 180 / Math.PI;
            // Only results strictly between 90 and maxFov are applied; anything outside leaves the
            // field of view unchanged rather than clamping it.
            if (newFov > 90 && newFov < maxFov) {
                getRenderer().getCurrentCamera().setFieldOfView(newFov);
            }
        } else if (gestureState == GESTURE_STATE_DRAG && isDragAllowed()) {
            // Index 0 is the horizontal angle and index 2 the vertical one, both in radians; only
            // the vertical one is converted to degrees for the pole test.
            double[] eulerAngles = QuaternionUtils.quaternion2euler(getHolderOrientation());
            double changeZ = eulerAngles[2];
            double currentAngleX = eulerAngles[0];
            double yAngle = Math.toDegrees(eulerAngles[2]);
            // The double-side renderer drops vertical movement; the single holder negates both
            // deltas, so its rotation runs opposite to the double-side horizontal direction.
            if (isDoubleSideRenderer()) {
                distanceY = 0;
            } else {
                distanceX = -distanceX;
                distanceY = -distanceY;
            }
            double changeX;
            // Near the poles only allow vertical movement back towards the horizon
            if (yAngle > -70 && yAngle < 70) {
                changeX = distanceX * getScrollScale() + currentAngleX;
                changeZ += distanceY * getScrollScale();
            } else if (yAngle < -70) {
                if (distanceY > 0) {
                    changeZ += distanceY * getScrollScale();
                }
                changeX = distanceX * getScrollScale() + currentAngleX;
            } else if (yAngle > 70) {
                if (distanceY < 0) {
                    changeZ += distanceY * getScrollScale();
                }
                changeX = distanceX * getScrollScale() + currentAngleX;
            } else {
                changeZ = 0;
                changeX = 0;
            }
            // The orientation is rebuilt from absolute angles with zero roll.
            Quaternion q = QuaternionUtils.angleQuaternion(changeZ, changeX, 0);
            setHolderOrientation(q);
        }
        // The outside listener receives the deltas after the sign changes above.
        return gestureListener != null ? gestureListener.onScroll(originEvent, targetEvent, distanceX, distanceY) : false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        Log.i(TAG, "onLongPress");
        gestureState = GESTURE_STATE_LONG_PRESS;
        if (gestureListener != null) gestureListener.onLongPress(event);
    }

    @Override
    public boolean onFling(MotionEvent originEvent, MotionEvent targetEvent, final float velocityX, final float velocityY) {
        Log.i(TAG, "onFling");
        if (gestureState == GESTURE_STATE_DRAG && isDragAllowed()) {
            if (flingAnimator != null) {
                flingAnimator.cancel();
                flingAnimator = null;
            }
            Log.i(TAG, "velocityX:" + velocityX + " velocityY:" + velocityY);

            flingAnimator = new FlingAnimator(velocityX / 1000, velocityY / 1000);
            flingAnimator.start();
        }
        gestureState = GESTURE_STATE_NONE;
        return gestureListener != null ? gestureListener.onFling(originEvent, targetEvent, velocityX, velocityY) : false;
    }

    /**
     * Animates a value from 0 to 1 with deceleration. Each frame sets the orientation to the start
     * angles plus an offset proportional to that value, so the view eases into a final offset of
     * velocity times 389 times the scroll scale. Only the dominant axis keeps its velocity.
     */
    class FlingAnimator implements ValueAnimator.AnimatorUpdateListener {
        private ValueAnimator animator = null;
        private float velocityX;
        private float velocityY;
        private double startAngleX;
        private double startAngleZ;
        private boolean running = true;

        FlingAnimator(float velocityX, float velocityY) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.velocityX = velocityX;
            this.velocityY = velocityY;

            // Example: velocityX 2.0 (2000 px/s) gives 325 + 756 = 1081 ms, and velocityY is
            // zeroed so the fling is purely horizontal.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                long duration = MIN_DURATION_X
                        + Math.abs((int) (velocityX * SPEED_DURATION_FACTOR));
                // Non-positive durations are clamped to 0.
                animator.setDuration(duration <= 0 ? 0 : duration);
                this.velocityY = 0;
            } else {
                long duration = MIN_DURATION_Y
                        + Math.abs((int) (velocityY * SPEED_DURATION_FACTOR));
                animator.setDuration(duration <= 0 ? 0 : duration);
                this.velocityX = 0;
            }
            animator.setInterpolator(new DecelerateInterpolator());
            // Start angles are captured once, so every frame offsets from the same base instead of
            // accumulating.
            double[] euler = QuaternionUtils.quaternion2euler(getHolderOrientation());
            startAngleZ = euler[2];
            startAngleX = euler[0];
            animator.addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // cancel clears running, so frames delivered after cancellation change nothing.
            if (!running)
                return;
            float value = (Float) animation.getAnimatedValue();
            if (value != 0) {
                double[] angles = computeTargetAngles(velocityX * SPEED_DISTANT_FACTOR * value, velocityY * SPEED_DISTANT_FACTOR * value);
                Quaternion q = QuaternionUtils.angleQuaternion(angles[0], angles[1], 0);
                setHolderOrientation(q);
                // After the first non-zero frame the animator reference is dropped; from then on
                // cancel stops the updates only through the running flag.
                this.animator = null;
            }
        }

        /**
         * Returns the vertical angle at index 0 and the horizontal angle at index 1, in radians.
         * The pole test uses the current orientation while the offsets start from the saved start
         * angles. At exactly -70 or 70 degrees both results stay zero.
         */
        private double[] computeTargetAngles(float changeX, float changeY) {
            double[] result = new double[2];
            double[] eulerAngles = QuaternionUtils.quaternion2euler(GestureController.this.getHolderOrientation());
            double yAngle = Math.toDegrees(eulerAngles[2]);
            if (yAngle > -70 && yAngle < 70) {
                double viewRotationHor = startAngleX + (changeX) * getScrollScale();
                double viewRotationVer = startAngleZ + (changeY) * getScrollScale();
                result[1] = viewRotationHor;
                result[0] = viewRotationVer;
            } else if (yAngle < -70) {
                // Below -70 degrees the vertical offset applies only when changeY is positive;
                // otherwise the current vertical angle is held.
                if (changeY > 0) {
                    result[0] = startAngleZ + (changeY) * getScrollScale();
                } else {
                    result[0] = eulerAngles[2];
                }
                double horRotationHor = startAngleX + (changeX) * getScrollScale();
                result[1] = (horRotationHor);
            } else if (yAngle > 70) {
                if (changeY < 0) {
                    result[0] = startAngleZ + (changeY) * getScrollScale();
                } else {
                    result[0] = eulerAngles[2];
                }
                double horRotationHor = startAngleX + (changeX) * getScrollScale();
                result[1] = (horRotationHor);
            }
            return result;
        }

        public void start() {
            animator.start();
        }

        // 强行停止
        public void cancel() {
            running = false;
            // animator.cancel is called only on the main thread; from other threads only the flag
            // is cleared.
            if (animator != null && Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    animator.cancel();
                } catch (Exception e) {
                }
            }
            animator = null;
        }
    }

    /**
     * Returns the Euclidean distance between the first two pointers. If the event has fewer than
     * two, getX(1) throws before x is assigned, so the method returns 0, which onTouch treats as
     * no pinch.
     */
    private double pinchDistance(MotionEvent event) {
        double distance = 0;
        double x = 0;
        double y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        distance = Math.sqrt(x * x + y * y);
        return distance;
    }

    @Override
    public void reset() {
        super.reset();
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * The double-side renderer always allows dragging; any other renderer depends on
     * isTouchActive.
     */
    private boolean isDragAllowed() {
        return getRenderer() instanceof PanoramaDoubleSideRenderer
                || (isTouchActive && !(getRenderer() instanceof PanoramaDoubleSideRenderer));
    }

    private boolean isDoubleSideRenderer() {
        return getRenderer() instanceof PanoramaDoubleSideRenderer;
    }

    /**
     * For the double-side renderer, finger holder 0 is read as the reference because
     * setHolderOrientation keeps both holders equal. If holders are missing, a new default
     * Quaternion is returned, so callers still get angles.
     */
    private Quaternion getHolderOrientation() {
        Quaternion result;
        if (getRenderer() instanceof PanoramaDoubleSideRenderer) {
            if (((PanoramaDoubleSideRenderer) getRenderer()).getFingerHolders() == null) {
                Log.e("xym", "getFingerHolders == null");
                result = new Quaternion();
            } else {
                result = ((PanoramaDoubleSideRenderer) getRenderer()).getFingerHolders()[0].getOrientation();
            }
        } else {
            if (getHolder() == null) {
                Log.e("xym", "getHolder == null");
                result = new Quaternion();
            } else {
                result = getHolder().getOrientation();
            }
        }
        return result;
    }

    /**
     * Writes the same quaternion to both finger holders to keep them aligned; if holders are
     * missing, it only logs and changes nothing.
     */
    private void setHolderOrientation(Quaternion q) {
        if (getRenderer() instanceof PanoramaDoubleSideRenderer) {
            if (((PanoramaDoubleSideRenderer) getRenderer()).getFingerHolders() == null) {
                Log.e("xym", "getFingerHolders == null");
            } else {
                ((PanoramaDoubleSideRenderer) getRenderer()).getFingerHolders()[0].setOrientation(q);
                ((PanoramaDoubleSideRenderer) getRenderer()).getFingerHolders()[1].setOrientation(q);
            }
        } else {
            if (getHolder() == null) {
                Log.e("xym", "getHolder == null");
            } else {
                getHolder().setOrientation(q);
            }
        }
    }

    // Rotation in radians applied per unit of scroll distance
    private double getScrollScale() {
        // Example: a 100 px drag gives 100 × 0.0024544 × 0.5 ≈ 0.1227 rad, about 7.03 degrees.
        return Math.toRadians(0.140625) * TOUCH_SCALE_FACTOR;
    }

}
