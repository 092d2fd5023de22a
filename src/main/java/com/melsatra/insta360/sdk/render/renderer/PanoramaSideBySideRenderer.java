package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.strategy.CameraAnimator;
import com.melsatra.insta360.sdk.render.source.SourceListener;
import com.melsatra.insta360.sdk.render.source.SourceManager;

import java.lang.ref.WeakReference;

import org.rajawali3d.Object3D;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.surface.IRajawaliSurface;

/**
 * The base of the renderers that show one panorama, in one view or side by side for the two
 * eyes: its source, its player, the scene's root that the controllers turn, the camera values
 * that the next frame applies, and the image or video texture.
 */
public abstract class PanoramaSideBySideRenderer extends RajawaliRenderer
        implements IPanoRenderer, SurfaceTexture.OnFrameAvailableListener {

    protected Context context;
    protected final SourceManager sourceManager = new SourceManager();
    protected final PlayerDelegate playerDelegate = new PlayerDelegate();
    /** Told when a new source has been taken up; none is set on this app's path. */
    protected SourceListener sourceListener;
    /** The surface view the renderer draws on, resumed and paused with the screen. */
    protected WeakReference<GLSurfaceView> lifecycleHolder;
    /** Holds the panorama; the controllers and the render effects turn it. */
    protected final Object3D sceneRoot = new Object3D();
    protected double fov;
    protected double cameraDistance;
    /** fov and cameraDistance are applied to the camera on the next frame. */
    protected boolean cameraDirty;
    protected CameraAnimator cameraAnimator;
    /** False while a camera animation runs: touch and controllers are then ignored. */
    protected boolean interactive = true;
    /** The image source's bitmap is (re)loaded into the texture on the next frame. */
    protected boolean textureDirty;
    protected boolean sourceDirty;

    private Texture imageTexture;
    private StreamingTexture movieTexture;
    private boolean finger;
    private boolean single = true;

    public PanoramaSideBySideRenderer(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setRenderSurface(IRajawaliSurface surface) {
        super.setRenderSurface(surface);
        lifecycleHolder = new WeakReference<GLSurfaceView>((GLSurfaceView) surface);
    }

    @Override
    protected void initScene() {
        getCurrentScene().addChild(sceneRoot);
    }

    @Override
    public Object3D getHolder() {
        return sceneRoot;
    }

    public Texture getImageTexture() {
        return imageTexture;
    }

    public StreamingTexture getMovieTexture() {
        return movieTexture;
    }

    public void setTexture(Texture texture) {
        imageTexture = texture;
    }

    public void setTexture(StreamingTexture texture) {
        movieTexture = texture;
    }

    /** The scene has changed: asks the surface for a new frame. */
    public void setModelDirty() {
        if (mSurface != null) {
            mSurface.requestRenderUpdate();
        }
    }

    public void setImageTextureDirty() {
        textureDirty = true;
    }

    /** A new video frame: asks the surface to draw it. */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        setModelDirty();
    }

    @Override
    public void setFinger(boolean isFinger) {
        finger = isFinger;
    }

    @Override
    public boolean isFinger() {
        return finger;
    }

    @Override
    public void setSingle(boolean isSingle) {
        single = isSingle;
    }

    @Override
    public boolean isSingle() {
        return single;
    }

    /** Wallpaper offsets: a panorama is not a wallpaper. */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
    }
}
