/*
 * Hosts a Rajawali surface renderer on a GLSurfaceView, which accepts exactly one renderer.
 * setSurfaceRenderer asks for OpenGL ES 2.0, gives the renderer the stored frame rate and this
 * view as its surface, then wraps it in a GLSurfaceView.Renderer that forwards the created,
 * changed and draw callbacks. Frame rate and render mode live in fields, so values set before the
 * renderer are applied when it arrives. Resume, pause and detach reach the renderer only once it
 * is set.
 */
package com.melsatra.insta360.sdk.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.melsatra.insta360.sdk.render.renderer.IPanoRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.surface.IRajawaliSurface;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;

/**
 * The surface a panorama renderer draws on: an OpenGL ES 2.0 surface whose GL thread runs the
 * renderer once the surface exists. GL is touched on that thread only. Frame rate and render
 * mode may be set before the renderer.
 */
public class PanoramaView extends GLSurfaceView implements IRajawaliSurface {

    /**
     * Null until setSurfaceRenderer succeeds; the other methods read non-null as "the GL thread
     * exists".
     */
    private IRajawaliSurfaceRenderer renderer;
    private double frameRate = 60;
    /**
     * WHEN_DIRTY draws a frame only after requestRender, which requestRenderUpdate calls.
     */
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chosen over GLSurfaceView's own setRenderer by its parameter type.
     */
    public void setRenderer(IPanoRenderer renderer) {
        setSurfaceRenderer(renderer);
    }

    @Override
    public void setSurfaceRenderer(final IRajawaliSurfaceRenderer renderer) throws IllegalStateException {
        // A second call throws before anything about the view is changed.
        if (this.renderer != null) {
            throw new IllegalStateException("A renderer has already been set for this view.");
        }
        // GLSurfaceView needs the client version before its setRenderer call.
        setEGLContextClientVersion(2);
        renderer.setFrameRate(frameRate);
        renderer.setRenderSurface(this);
        // This call starts GLSurfaceView's GL thread, which then runs the three callbacks below.
        setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // The size is not known yet; it arrives in onSurfaceChanged.
                renderer.onRenderSurfaceCreated(config, gl, -1, -1);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onRenderSurfaceSizeChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onRenderFrame(gl);
            }
        });
        this.renderer = renderer;
        // GLSurfaceView only takes a render mode after setRenderer, so the stored mode is applied
        // here.
        super.setRenderMode(renderMode);
    }

    @Override
    public void setFrameRate(double frameRate) {
        // Kept even without a renderer so that setSurfaceRenderer can pass it on later.
        this.frameRate = frameRate;
        if (renderer != null) {
            renderer.setFrameRate(frameRate);
        }
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setRenderMode(int renderMode) {
        // Before a renderer exists the mode is only stored; getRenderMode returns this field, not
        // GLSurfaceView's value.
        this.renderMode = renderMode;
        if (renderer != null) {
            super.setRenderMode(renderMode);
        }
    }

    /** The surface keeps its default configuration (no multisampling). */
    @Override
    public void setAntiAliasingMode(ANTI_ALIASING_CONFIG config) {
    }

    /**
     * Ignored, like the anti-aliasing mode.
     */
    @Override
    public void setSampleCount(int count) {
    }

    @Override
    public void requestRenderUpdate() {
        requestRender();
    }

    @Override
    public void onResume() {
        // The GL thread resumes first, then the renderer.
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (renderer != null) {
            renderer.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderer != null) {
            // The renderer is handed a null surface here.
            renderer.onRenderSurfaceDestroyed(null);
        }
    }
}
