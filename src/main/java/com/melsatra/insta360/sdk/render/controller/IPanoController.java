package com.melsatra.insta360.sdk.render.controller;

import android.view.MotionEvent;

import com.melsatra.insta360.sdk.render.renderer.IPanoRenderer;

/**
 * Turns the renderer's view: by touch, by the head's movement, ...
 */
public interface IPanoController {

    /** The renderer to control, or null to detach. */
    void setRenderer(IPanoRenderer renderer);

    void reset();

    /** Called once a frame on the GL thread. */
    void update();

    void onTouch(MotionEvent event, boolean isTouchActive);

    void onPause();

    void onResume();

    void onDestroy();
}
