package com.melsatra.insta360.sdk.render.controller;

import android.view.MotionEvent;

import com.melsatra.insta360.sdk.render.renderer.IPanoRenderer;

import org.rajawali3d.Object3D;

/**
 * The base of the controllers: the renderer it turns and that renderer's holder; the events a
 * controller does not use are ignored.
 */
public abstract class PanoramaController implements IPanoController {

    private IPanoRenderer renderer;

    @Override
    public void setRenderer(IPanoRenderer renderer) {
        this.renderer = renderer;
    }

    public IPanoRenderer getRenderer() {
        return renderer;
    }

    /** The object the renderer turns to show the panorama from another side; null when detached. */
    public Object3D getHolder() {
        return renderer == null ? null : renderer.getHolder();
    }

    @Override
    public void reset() {
    }

    @Override
    public void update() {
    }

    @Override
    public void onTouch(MotionEvent event, boolean isTouchActive) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
