/*
 * Draws a panoramic source (image, bitmap, video or live stream) on the inside of a large sphere,
 * and lets tagged controllers (a head tracker and a gesture controller) turn the scene. The
 * constructor registers the source, the controllers, the effect strategy and the player. initScene
 * then sets the camera, builds the sphere and its material, and gives the player its video data.
 * Each frame, onRender applies camera values and orientation queued from outside the render loop,
 * handles a queued source change, swaps the image texture if flagged, and lets the controllers act
 * before calling the superclass. Strategy changes either take effect at once or are animated by a
 * CameraAnimator, whose callbacks only write shared pending fields that the next frame consumes.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.IPanoControllable;
import com.melsatra.insta360.sdk.render.controller.IPanoController;
import com.melsatra.insta360.sdk.render.controller.PanoHeadTrackerController;
import com.melsatra.insta360.sdk.render.exception.StopRenderException;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.strategy.CameraAnimator;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.source.BitmapSource;
import com.melsatra.insta360.sdk.render.source.ISource;
import com.melsatra.insta360.sdk.render.source.ISource.SOURCE_TYPE;
import com.melsatra.insta360.sdk.render.source.ImageSource;
import com.melsatra.insta360.sdk.render.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.surface.IRajawaliSurface;

public class SphericalRenderer extends PanoramaSideBySideRenderer implements IPanoControllable {

    private static final String TAG = SphericalRenderer.class.getSimpleName();
    /**
     * Keys into the controllers map. They come from the controller class names, so every lookup in
     * this class uses the same strings that the constructor registered.
     */
    private static final String PANO_HEAD_TRACKER_TAG = PanoHeadTrackerController.class.getSimpleName();
    private static final String GESTURE_TAG = GestureController.class.getSimpleName();

    private Material material;
    private Sphere skySphere;
    /**
     * Controllers are keyed by tag and guarded by synchronizing on the map itself in add, remove
     * and lookup. A second add under the same tag replaces the earlier entry.
     */
    private Map<String, IPanoController> controllers = new HashMap<String, IPanoController>();
    /**
     * Supplies the field of view, camera distance and default orientation. The constructor puts a
     * FishEyeStrategy here when it is given null.
     */
    private IRenderEffectStrategy strategy;

    /**
     * A null source aborts with StopRenderException before anything else is set up. playerFactory
     * is used without a null check, so callers must pass one.
     */
    public SphericalRenderer(Context context, ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory) throws StopRenderException {
        super(context);
        if (source == null) {
            throw new StopRenderException("unsuporrted source");
        }
        sourceManager.addSource(source);
        setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);

        addController(PANO_HEAD_TRACKER_TAG, new PanoHeadTrackerController(context));
        addController(GESTURE_TAG, new GestureController(context));
        // Must come after the controllers are added, because setStrategy forwards the strategy to
        // the gesture controller only if that controller is already registered.
        setStrategy(strategy == null ? new FishEyeStrategy() : strategy);

        // The factory receives this renderer, and the player it returns is what loadTexture and
        // updateVideo later wrap in a StreamingTexture.
        ISurfacePlayer player = playerFactory.makePlayer(this);
        playerDelegate.setPlayer(player);
    }

    public SphericalRenderer(Context context, ISource source, IRenderEffectStrategy strategy) throws StopRenderException {
        this(context, source, strategy, new IPlayerFactory.DefaultPlayerFactory());
    }

    public SphericalRenderer(Context context, ISource source) throws StopRenderException {
        this(context, source, new FishEyeStrategy(), new IPlayerFactory.DefaultPlayerFactory());
    }

    /**
     * Does not touch the camera directly. It stores the strategy's values in fields and sets
     * cameraDirty, so applyPendingCamera pushes them to the camera at the start of the next
     * onRender.
     */
    private void applyStrategyConfig() {
        DebugLog.print(TAG, "onStrategyConfigure");
        this.fov = strategy.getFov(isSingle());
        this.cameraDistance = strategy.getCameraDistance();
        this.cameraDirty = true;
    }

    /**
     * Writes the strategy's values straight to the camera. initScene uses it, where no frame has
     * run yet to consume pending values.
     */
    private void applyCameraSettings() {
        getCurrentCamera().setFieldOfView(strategy.getFov(isSingle()));
        getCurrentCamera().setZ(strategy.getCameraDistance());
    }

    /**
     * Instant switch: the camera values are queued for the next frame, but the scene orientation
     * changes right away.
     */
    @Override
    public void setRenderEffectStrategy(IRenderEffectStrategy strategy) {
        setStrategy(strategy);
        applyStrategyConfig();
        applyDefaultOrientation();
    }

    /**
     * Keeps the gesture controller's strategy in step with the renderer's strategy.
     */
    private void setStrategy(IRenderEffectStrategy strategy) {
        this.strategy = strategy;
        // The lookup is null once the gesture controller has been removed.
        if (getControllerByTag(GESTURE_TAG) != null) {
            ((GestureController) getControllerByTag(GESTURE_TAG)).setRenderEffectStrategy(strategy);
        }
    }

    /**
     * With no previous strategy, this falls back to the instant switch. By then this.strategy
     * already holds the new strategy, so the instant switch applies the new one.
     */
    @Override
    public void setRenderEffectStrategyWithAnimation(final IRenderEffectStrategy strategy) {
        final IRenderEffectStrategy lastStrategy = this.strategy;
        setStrategy(strategy);

        if (lastStrategy != null) {
            // A running animation is cancelled first, so two animators never write the pending
            // camera fields at the same time.
            if (cameraAnimator != null) {
                cameraAnimator.cancel();
                cameraAnimator = null;
            }
            if (getControllerByTag(GESTURE_TAG) != null) {
                getControllerByTag(GESTURE_TAG).reset();
            }
            Quaternion currentOrientation = sceneRoot.getOrientation();
            Quaternion targetOrientation = currentOrientation;
            // The orientation is animated only in finger mode. Otherwise the target equals the
            // current orientation, and only the field of view and distance change.
            if (isFinger()) {
                targetOrientation = strategy.changeDefaultOrientation(currentOrientation);
            }
            // Starts from the live camera and scene values and ends at the new strategy's values.
            cameraAnimator = new CameraAnimator(playerDelegate,
                    sceneRoot.getOrientation(), getCurrentCamera().getFieldOfView(), getCurrentCamera().getZ(),
                    targetOrientation, strategy.getFov(isSingle()), strategy.getCameraDistance(),
                    new CameraAnimator.Listener() {
                        @Override
                        public void onUpdate(double fov, double cameraDistance, Quaternion targetOrientation) {
                            // Values are handed over through fields and the atomic
                            // pendingOrientation rather than applied to the camera here.
                            // applyPendingCamera applies the latest of them on the next frame.
                            SphericalRenderer.this.fov = fov;
                            SphericalRenderer.this.cameraDistance = cameraDistance;
                            pendingOrientation.set(targetOrientation);
                            SphericalRenderer.this.cameraDirty = true;
                        }
                    });
            cameraAnimator.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // While this is false, onRender skips the controllers and onTouchEvent ignores
                    // input, so the user cannot fight the animation.
                    interactive = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    interactive = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancelling also restores interaction, so an animation replaced at the cancel
                    // step above does not leave input disabled.
                    interactive = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            cameraAnimator.start();
        } else {
            setRenderEffectStrategy(this.strategy);
        }
    }

    /**
     * The strategy maps the current scene orientation to its default one, and the result replaces
     * the scene root's orientation.
     */
    private void applyDefaultOrientation() {
        sceneRoot.setOrientation(strategy.changeDefaultOrientation(sceneRoot.getOrientation()));
    }

    /**
     * The camera is set before super.initScene. The sphere must exist before createMaterial, which
     * assigns the material to skySphere. The video source is set up last, after createMaterial has
     * created the movie texture.
     */
    @Override
    public void initScene() {
        DebugLog.print(TAG, "initScene");
        applyCameraSettings();
        super.initScene();
        createSkySphere();
        createMaterial();
        applyDefaultOrientation();
        sceneRoot.addChild(skySphere);
        setupVideoSource();
    }

    /**
     * Reloads the current source without changing its type. Video re-runs player setup at once,
     * while images only flag the texture so updateImageTexture reloads it on the next frame.
     */
    @Override
    public void reloadSource() {
        ISource sourceType = sourceManager.getCurrentSource();
        switch (sourceType.getType()) {
            case VIDEO:
            case LIVE_STREAM:
                updateVideo();
                setModelDirty();
                break;
            case IMAGE:
            case BITMAP:
                setImageTextureDirty();
                setModelDirty();
                break;
            default:
                break;
        }
    }

    protected void createSkySphere() {
        // Radius 800 with 100 by 50 segments.
        Sphere sphere = new Sphere(800f, 100, 50);
        // Mirrors the sphere on X so that the texture, seen from the camera inside the sphere, is
        // not reversed.
        sphere.setScaleX(-1);
        sphere.setTransparent(true);
        skySphere = sphere;
    }

    /**
     * Picks the image texture or the movie texture by source type, and loads one only when none
     * exists yet. If adding the texture throws, the exception is printed and the material is still
     * attached without that texture.
     */
    protected void createMaterial() {
        ISource     source = sourceManager.getCurrentSource();
        Sphere    sphere = skySphere;
        Material material = new Material();
        try {
            if (source.getType() == SOURCE_TYPE.IMAGE || source.getType() == SOURCE_TYPE.BITMAP) {
                if (getImageTexture() == null) {
                    loadTexture();
                }
                material.addTexture(getImageTexture());
            } else {
                if (getMovieTexture() == null) {
                    loadTexture();
                }
                material.addTexture(getMovieTexture());
            }
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        // A colour influence of 0 makes the sphere show only its texture.
        material.setColorInfluence(0.0f);
        sphere.setMaterial(material);
        this.material = material;
    }

    @Override
    public void setFinger(boolean isFinger) {
        super.setFinger(isFinger);
    }

    @Override
    public void setSingle(boolean isSingle) {
        super.setSingle(isSingle);
    }

    @Override
    public boolean isSingle() {
        return super.isSingle();
    }

    private void setupVideoSource() {
        ISource source = sourceManager.getCurrentSource();
        if (source.getType() == SOURCE_TYPE.VIDEO || source.getType() == SOURCE_TYPE.LIVE_STREAM) {
            if (playerDelegate.isPlaying() && !(source.getData().toString().toLowerCase().startsWith("usb://"))) {
                playerDelegate.stop();
            }
            playerDelegate.getPlayer().setDataSource((String) (sourceManager.getCurrentSource().getData()));
        }
    }

    /**
     * IMAGE resolves its bitmap through ImageSource, BITMAP uses the source data directly, and
     * VIDEO or LIVE_STREAM wrap the player in a StreamingTexture. An unknown type throws
     * StopRenderException, which is caught and printed, so no texture is set.
     */
    protected void loadTexture() {
        try {
            ISource source = sourceManager.getCurrentSource();
            switch (source.getType()) {
                case IMAGE:
                    ImageSource imageSource = (ImageSource) source;
                    Bitmap bitmap = imageSource.getBitmapByUrl(context);
                    setTexture(new Texture("image", bitmap));
                    break;
                case BITMAP:
                    Bitmap bitmapSource = (Bitmap) source.getData();
                    setTexture(new Texture("image", bitmapSource));
                    break;
                case VIDEO:
                case LIVE_STREAM:
                    setTexture(new StreamingTexture("movie", playerDelegate.getPlayer(), this));
                    break;
                default:
                    throw new StopRenderException("unknown source type!");
            }
        } catch (StopRenderException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: queued camera values and source changes are applied before the texture update
     * and the controller work, so this frame draws with them.
     */
    @Override
    public void onRender(long elapsedTime, double deltaTime) {
        applyPendingCamera();
        handleSourceDirty();

        updateImageTexture();
        onPreFrame();

        // When not in finger mode, the head tracker drives the view and the gesture state is reset
        // each frame. In finger mode, the tracker is reset instead and touch events drive the
        // view.
        if (interactive) {
            if (!isFinger()) {
                if (getControllerByTag(GESTURE_TAG) != null) {
                    getControllerByTag(GESTURE_TAG).reset();
                }
                if (getControllerByTag(PANO_HEAD_TRACKER_TAG) != null) {
                    getControllerByTag(PANO_HEAD_TRACKER_TAG).update();
                }
            } else {
                if (getControllerByTag(PANO_HEAD_TRACKER_TAG) != null) {
                    getControllerByTag(PANO_HEAD_TRACKER_TAG).reset();
                }
            }
        }
        // The streaming texture is pulled only while the player reports playing. At that point a
        // movie texture is expected to exist, since getMovieTexture is not null-checked here.
        if (playerDelegate != null && playerDelegate.isPlaying()) {
            StreamingTexture texture = getMovieTexture();
            texture.update();
        }
        super.onRender(elapsedTime, deltaTime);
    }

    /**
     * setSourceDirty only raises the flag. The source change itself runs here on the render
     * thread, and the flag is cleared afterwards.
     */
    private void handleSourceDirty() {
        if (sourceDirty) {
            onSourceChanged();
            sourceDirty = false;
        }
    }

    /**
     * Single-slot handoff of the latest requested orientation. Later writes overwrite earlier
     * ones, and getAndSet(null) consumes a value exactly once.
     */
    private final AtomicReference<Quaternion> pendingOrientation = new AtomicReference<Quaternion>();

    /**
     * The orientation and the camera values are applied independently. A frame can have either
     * one, both or neither pending.
     */
    private void applyPendingCamera() {
        Quaternion orientation = pendingOrientation.getAndSet(null);
        if (orientation != null) {
            sceneRoot.setOrientation(orientation);
        }
        if (cameraDirty) {
            getCurrentCamera().setZ(cameraDistance);
            getCurrentCamera().setFieldOfView(fov);
            cameraDirty = false;
        }
    }

    private void onPreFrame() {
    }

    /**
     * A new bitmap of the same size as the current texture, for example 4096x2048 over 4096x2048,
     * is swapped into the existing texture in place. A different size, for example 1920x960, tears
     * down the old texture and its bitmap and builds a new Texture.
     */
    private void updateImageTexture() {
        ISource source = sourceManager.getCurrentSource();
        //content has been changed
        if (textureDirty && (source.getType() == SOURCE_TYPE.IMAGE || source.getType() == SOURCE_TYPE.BITMAP)
                && !source.getData().equals("")) {
            Bitmap bitmap = null;
            if (source instanceof BitmapSource) {
                bitmap = ((BitmapSource) source).getData();
            } else {
                bitmap = ((ImageSource) source).getBitmapByUrl(context);
            }
            if (getImageTexture() != null) {
                if (bitmap.getWidth() == getImageTexture().getWidth() && bitmap.getHeight() == getImageTexture().getHeight()) {
                    // The old bitmap is read before the swap, so it can be recycled afterwards,
                    // unless it is the same object as the new bitmap or is already recycled.
                    Bitmap lastBitmap = getImageTexture().getBitmap();
                    getImageTexture().setBitmap(bitmap);
                    getTextureManager().replaceTexture(getImageTexture());
                    if (lastBitmap != null) {
                        Log.i("", "lastBitmap.w:" + lastBitmap.getWidth() + " lastBitmap.h:" + lastBitmap.getHeight());
                        if (!bitmap.equals(lastBitmap) && !lastBitmap.isRecycled()) {
                            Log.i("changex", "updateImageTexture recycle");
                            lastBitmap.recycle();
                        }
                    }
                } else {
                    // The old texture leaves both the material and the texture manager before its
                    // bitmap is recycled, so the GL side no longer refers to it.
                    material.removeTexture(getImageTexture());
                    getTextureManager().removeTexture(getImageTexture());
                    if (getImageTexture().getBitmap() != null) {
                        if (!getImageTexture().getBitmap().isRecycled()) {
                            getImageTexture().getBitmap().recycle();
                        }
                        getImageTexture().setBitmap((Bitmap) null);
                    }
                    setTexture(new Texture("image", bitmap));
                    try {
                        material.addTexture(getImageTexture());
                    } catch (Exception e) {
                    }
                }
            }
            // The flag is cleared and the listener is told only after the texture work, so the
            // callback sees the new image in place.
            textureDirty = false;
            if (sourceListener != null) {
                sourceListener.updateSourceFinish(source.getType());
            }
        }
    }

    /**
     * Touches go to the gesture controller together with the finger-mode flag, and are dropped
     * entirely while a strategy animation runs.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        System.out.println("on touch");
        if (interactive) {
            if (isFinger()) {
                if (getControllerByTag(GESTURE_TAG) != null) {
                    getControllerByTag(GESTURE_TAG).onTouch(event, true);
                }
            } else {
                if (getControllerByTag(GESTURE_TAG) != null) {
                    getControllerByTag(GESTURE_TAG).onTouch(event, false);
                }
            }
        }
    }

    @Override
    public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        // Rendering is stopped before the resize, and afterwards the model is flagged dirty so it
        // is rebuilt for the new size.
        stopRendering();
        super.onRenderSurfaceSizeChanged(gl, width, height);
        Log.i(TAG, "onRenderSurfaceSizeChanged width:" + width + " height:" + height + "  code:" + gl.hashCode());
        setModelDirty();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        // The tracker pauses before the superclass, and onResume reverses that order, so the
        // tracker never runs while the renderer is paused.
        if (getControllerByTag(PANO_HEAD_TRACKER_TAG) != null) {
            getControllerByTag(PANO_HEAD_TRACKER_TAG).onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (getControllerByTag(PANO_HEAD_TRACKER_TAG) != null) {
            getControllerByTag(PANO_HEAD_TRACKER_TAG).onResume();
        }
    }

    @Override
    public void resume() {
        Log.i(TAG, "resume");
        // pause and resume forward to whatever object lifecycleHolder currently holds, rather than
        // calling this renderer's onPause or onResume directly.
        lifecycleHolder.get().onResume();
    }

    @Override
    public void pause() {
        Log.i(TAG, "pause");
        lifecycleHolder.get().onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Only rendering and the head tracker are shut down here. The gesture controller and the
        // player are left as they are.
        this.stopRendering();
        if (getControllerByTag(PANO_HEAD_TRACKER_TAG) != null) {
            getControllerByTag(PANO_HEAD_TRACKER_TAG).onDestroy();
        }

    }

    @Override
    public PlayerDelegate getPlayerDelegate() {
        return playerDelegate;
    }

    @Override
    public void removeController(String tag) {
        // A null or unknown tag is ignored. The controller is detached from this renderer before
        // it leaves the map.
        if (tag != null && controllers.get(tag) != null) {
            synchronized (controllers) {
                controllers.get(tag).setRenderer(null);
                controllers.remove(tag);
            }
        }
    }

    @Override
    public void addController(String tag, IPanoController controller) {
        // Null tags or controllers are ignored. The controller is linked back to this renderer so
        // it can act on it.
        if (tag != null && controller != null) {
            synchronized (controllers) {
                controllers.put(tag, controller);
                controller.setRenderer(this);
            }
        }
    }

    @Override
    public IPanoController getControllerByTag(String tag) {
        // Returns null for a null tag or an unknown tag, which is why every caller checks for
        // null.
        if (tag != null) {
            synchronized (controllers) {
                return controllers.get(tag);
            }
        }
        return null;
    }

    @Override
    public boolean isFinger() {
        return super.isFinger();
    }

    @Override
    public void setSourceDirty() {
        sourceDirty = true;
    }

    /**
     * Switching to VIDEO or LIVE_STREAM from any type other than VIDEO rebuilds the material
     * around the movie texture. A VIDEO-to-VIDEO switch only re-runs updateVideo.
     */
    protected synchronized void onSourceChanged() {
        ISource lastSource = sourceManager.getLastSource();
        ISource source = sourceManager.getCurrentSource();

        switch (source.getType()) {
            case VIDEO:
            case LIVE_STREAM:
                if (lastSource != null && lastSource.getType() != SOURCE_TYPE.VIDEO) {
                    Log.i("changex", "图片切换成视频");
                    if (getImageTexture() != null) {
                        material.removeTexture(getImageTexture());
                        getTextureManager().removeTexture(getImageTexture());
                    }
                    if (material != null) {
                        removeMaterial(material);
                    }
                    createMaterial();
                    updateVideo();
                } else {
                    updateVideo();
                }
                setModelDirty();
                break;
            case IMAGE:
            case BITMAP:
                // Coming from video, the player is destroyed and the movie texture is removed
                // before the material is rebuilt for images.
                if (lastSource != null && (lastSource.getType() == SOURCE_TYPE.VIDEO || lastSource.getType() == SOURCE_TYPE.LIVE_STREAM)) {
                    Log.i("changex", "视频切换成图片");
                    if (playerDelegate.getPlayer() != null) {
                        playerDelegate.getPlayer().destroy();
                    }
                    if (getMovieTexture() != null) {
                        material.removeTexture(getMovieTexture());
                        getTextureManager().removeTexture(getMovieTexture());
                    }
                    // A placeholder bitmap from the raw resource black gives createMaterial an
                    // image texture, so it does not load one itself. The real image arrives on the
                    // next frame through setImageTextureDirty and updateImageTexture.
                    if (getImageTexture() == null) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.black);
                            setTexture(new Texture("image", bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (material != null) {
                        removeMaterial(material);
                    }
                    createMaterial();
                }
                // Runs for every image or bitmap switch, including image-to-image, so the new
                // content is loaded on the next frame.
                setImageTextureDirty();
                setModelDirty();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the current source is VIDEO or LIVE_STREAM. Otherwise it prepares the
     * player, makes sure a movie texture exists, attaches a surface, sets the data and notifies
     * the listener.
     */
    protected void updateVideo() {
        Log.i("changex", "updateVideo");
        ISource source = sourceManager.getCurrentSource();
        if (source.getType() == SOURCE_TYPE.VIDEO || source.getType() == SOURCE_TYPE.LIVE_STREAM) {
            playerDelegate.getPlayer().initPlayer();
            Surface surface = playerDelegate.getPlayer().getSurface();
            if (getMovieTexture() == null) {
                setTexture(new StreamingTexture("movie", playerDelegate.getPlayer(), this));
            }
            // The player's own surface is preferred. Otherwise one is wrapped around the movie
            // texture's getSurfaceTexture(), and surface stays null if both are missing.
            if (surface == null && getMovieTexture().getSurfaceTexture() != null) {
                surface = new Surface(getMovieTexture().getSurfaceTexture());
            }
            // The surface, null or not, is given to the player before the data source is set.
            playerDelegate.getPlayer().setSurface(surface);
            playerDelegate.getPlayer().setDataSource((String) source.getData());
            if (sourceListener != null) {
                sourceListener.updateSourceFinish(source.getType());
            }
        }
    }
}
