/*
 * Renders a spherical panorama preview by building one fish-eye sphere mesh per lens of the
 * current source and texturing it with either a still-image texture or a streaming video texture.
 * The camera follows an effect strategy, and a head-tracker and a gesture controller drive it.
 * Changes requested outside the render loop mostly raise flags or store pending values
 * (pendingOrientation, cameraDirty, sourceDirty, imageDirty, lensesDirty, materialsDirty), and
 * onRender applies them in a fixed order: camera, source switch, image texture, lenses, materials,
 * then controllers. initScene must run before onRender, because spheres and sphereMaterials are
 * created there. Video frames can also supply a gyro string that tilts gyroHolder toward a
 * gravity-based orientation, or lets it drift back to identity when no usable data arrives.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.controller.GestureController;
import com.melsatra.insta360.sdk.render.controller.IPanoControllable;
import com.melsatra.insta360.sdk.render.controller.IPanoController;
import com.melsatra.insta360.sdk.render.controller.PanoHeadTrackerController;
import com.melsatra.insta360.sdk.render.exception.StopRenderException;
import com.melsatra.insta360.sdk.render.ext3d.geometry.FishEyeSphere;
import com.melsatra.insta360.sdk.render.ext3d.shaders.StitchFragmentShader;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.strategy.CameraAnimator;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.source.BitmapSource;
import com.melsatra.insta360.sdk.render.source.ISource;
import com.melsatra.insta360.sdk.render.source.ImageSource;
import com.melsatra.insta360.sdk.render.util.DebugLog;
import com.melsatra.insta360.sdk.render.util.OnGyroGetter;
import com.melsatra.insta360.sdk.render.util.QuaternionUtils;
import com.melsatra.insta360.sdk.render.vo.IFishEyeLens;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;
import org.rajawali3d.materials.textures.ATexture;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.materials.textures.Texture;
import org.rajawali3d.math.Quaternion;
import org.rajawali3d.math.vector.Vector3;
import org.rajawali3d.surface.IRajawaliSurface;

public class SphericalThumbnailRenderer extends PanoramaThumbnailRenderer implements IPanoControllable {

    /**
     * The three tags are simple class names and act only as keys into the controllers map, so the
     * head tracker lives under "PanoHeadTrackerController" and the gesture controller under
     * "GestureController".
     */
    private static final String LOG_TAG = SphericalStitchRenderer.class.getSimpleName();
    private static final String HEAD_TRACKER_TAG = PanoHeadTrackerController.class.getSimpleName();
    private static final String GESTURE_TAG = GestureController.class.getSimpleName();

    /**
     * Supplies the field of view, camera distance and default orientation, and is also handed to
     * the gesture controller through assignStrategy.
     */
    private IRenderEffectStrategy strategy;

    /**
     * Each read, write and removal on this map happens inside a block synchronized on the map
     * itself.
     */
    private Map<String, IPanoController> controllers = new HashMap<>();

    /**
     * spheres and sphereMaterials are parallel arrays indexed by lens, and
     * assignMaterialsToSpheres pairs them element by element.
     */
    private FishEyeSphere[] spheres;
    private Material[] sphereMaterials;

    /**
     * When false, onFrameAvailable ignores gyro strings and only eases gyroHolder back toward
     * identity.
     */
    private boolean videoGyroEnabled = false;
    private OnGyroGetter gyroGetter;
    /**
     * Set by setGravityVertor; the next usable gyro sample then replaces gravityVector, which
     * otherwise stays at its default of (0, -1, 0).
     */
    private boolean gravityVectorPending = false;
    private Vector3 gravityVector = new Vector3(0, -1.0f, 0);

    /**
     * A null source aborts construction before anything is registered. A null strategy falls back
     * to FishEyeStrategy. Both controllers are registered before the player is created, and the
     * factory receives this renderer.
     */
    public SphericalThumbnailRenderer(Context context, ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory) throws StopRenderException {
        super(context);

        if (source == null) {
            throw new StopRenderException("unsuporrted source");
        }
        // Registering the source here lets initScene and every later step read it back through
        // getCurrentSource.
        sourceManager.addSource(source);

        assignStrategy(strategy == null ? new FishEyeStrategy() : strategy);
        setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
        this.addController(HEAD_TRACKER_TAG, new PanoHeadTrackerController(context));
        this.addController(GESTURE_TAG, new GestureController(context));
        // playerDelegate keeps this player, and the video texture, data source and lifecycle calls
        // all reach it through the delegate.
        ISurfacePlayer player = playerFactory.makePlayer(this);
        playerDelegate.setPlayer(player);
    }

    public SphericalThumbnailRenderer(Context context, ISource source, IRenderEffectStrategy strategy) throws StopRenderException {
        this(context, source, strategy, new IPlayerFactory.DefaultPlayerFactory());
    }

    public SphericalThumbnailRenderer(Context context, ISource source) throws StopRenderException {
        this(context, source, new FishEyeStrategy(), new IPlayerFactory.DefaultPlayerFactory());
    }

    /**
     * Copies the strategy's values into fov and cameraDistance and only raises cameraDirty, so the
     * camera itself is changed by applyPendingCamera on the next frame.
     */
    private void applyStrategyConfigure() {
        DebugLog.log(LOG_TAG, "onStrategyConfigure");
        fov = strategy.getFov(isSingle());
        cameraDistance = strategy.getCameraDistance();
        cameraDirty = true;
    }

    /**
     * Writes to the camera directly instead of through the dirty flag; initScene calls it before
     * the scene exists.
     */
    private void applyCameraParams() {
        getCurrentCamera().setFieldOfView(strategy.getFov(isSingle()));
        getCurrentCamera().setZ(strategy.getCameraDistance());
    }

    /**
     * Switches without animation: stores the strategy, queues its camera values, and rewrites the
     * holder orientation at once.
     */
    @Override
    public void setRenderEffectStrategy(IRenderEffectStrategy strategy) {
        assignStrategy(strategy);

        applyStrategyConfigure();
        applyStrategyOrientation();
    }

    /**
     * The gesture controller is updated only when one is registered under GESTURE_TAG at the time
     * of the call.
     */
    private void assignStrategy(IRenderEffectStrategy strategy) {
        this.strategy = strategy;
        if (getControllerByTag(GESTURE_TAG) != null) {
            ((GestureController) getControllerByTag(GESTURE_TAG)).setRenderEffectStrategy(strategy);
        }
    }

    /**
     * Animates from the current orientation, field of view and distance to the new strategy's
     * targets. When no strategy was set before, it falls back to the immediate switch.
     */
    @Override
    public void setRenderEffectStrategyWithAnimation(IRenderEffectStrategy strategy) {
        final IRenderEffectStrategy oriStrategy = this.strategy;
        assignStrategy(strategy);

        if (oriStrategy != null) {
            // Only one animator runs at a time: a running one is cancelled and dropped before its
            // replacement is built.
            if (cameraAnimator != null) {
                cameraAnimator.cancel();
                cameraAnimator = null;
            }
            if (getControllerByTag(GESTURE_TAG) != null) {
                getControllerByTag(GESTURE_TAG).reset();
            }
            // The target orientation stays the current one unless finger mode is on, in which case
            // the strategy's default orientation is applied.
            Quaternion q = holder.getOrientation();
            if (isFinger()) {
                q = strategy.changeDefaultOrientation(q);
            }
            // Start values come from the holder and the live camera, and end values from
            // strategy.getFov(isSingle()) and getCameraDistance(). Each update goes through the
            // listener below instead of touching the camera.
            cameraAnimator = new CameraAnimator(playerDelegate, holder.getOrientation(), getCurrentCamera().getFieldOfView(), getCurrentCamera().getZ(), q, strategy.getFov(isSingle()), strategy.getCameraDistance(), new CameraAnimator.Listener() {
                @Override
                public void onUpdate(double fov, double cameraDistance, Quaternion orientation) {
                    // These writes take effect in applyPendingCamera, and pendingOrientation keeps
                    // only the latest animated orientation until a frame consumes it.
                    SphericalThumbnailRenderer.this.fov = fov;
                    SphericalThumbnailRenderer.this.cameraDistance = cameraDistance;
                    pendingOrientation.set(orientation);
                    cameraDirty = true;
                }
            });
            cameraAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // While touchEnabled is false, onTouchEvent drops touches and onRender skips
                    // controller handling; ending or cancelling the animation restores both.
                    SphericalThumbnailRenderer.this.touchEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SphericalThumbnailRenderer.this.touchEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    SphericalThumbnailRenderer.this.touchEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cameraAnimator.start();
        } else {
            // this.strategy already holds the new strategy, because assignStrategy ran above.
            setRenderEffectStrategy(this.strategy);
        }
    }

    private void applyStrategyOrientation() {
        // Passes the holder's current orientation through the strategy and writes the result back.
        Quaternion o = holder.getOrientation();
        o = strategy.changeDefaultOrientation(o);
        holder.setOrientation(o);
    }

    @Override
    public void initScene() {
        // Step order matters: camera parameters go in before super.initScene, and spheres are
        // built before materials because createSphereMaterials reads spheres[i]. The player data
        // source is set only after the spheres are in the scene.
        DebugLog.log(LOG_TAG, "initScene");

        applyCameraParams();
        super.initScene();

        createSpheres();
        createSphereMaterials();

        applyStrategyOrientation();

        for (int i = 0; i < spheres.length; i++) {
            scene.addChild(spheres[i]);
        }
        updatePlayerSource();
    }

    @Override
    public Quaternion getHolderOrientation() {
        return getHolder().getOrientation();
    }

    @Override
    public void reloadSource() {
        // Image and bitmap sources are only flagged, so the texture reloads on the render thread.
        // Video and live sources re-run updateVideo right away, and other types do nothing.
        ISource source = sourceManager.getCurrentSource();
        switch (source.getType()) {
            case IMAGE:
            case BITMAP:
                setImageTextureDirty();
                setModelDirty();
                break;
            case VIDEO:
            case LIVE_STREAM:
                updateVideo();
                setModelDirty();
                break;
            default:
                break;
        }
    }

    protected void createSpheres() {
        // Builds one sphere per lens and mirrors it on X. Sphere i is rotated i * 180 degrees
        // about Y, so with two lenses they face 0 and 180 degrees.
        ISource source = sourceManager.getCurrentSource();

        spheres = new FishEyeSphere[source.getTextureVO().getLensCount()];
        for (int i = 0; i < spheres.length; i++) {
            IFishEyeLens lens = source.getTextureVO().getLens(i);

            FishEyeSphere sphere = new FishEyeSphere(800, 100, 50, lens);
            sphere.setScaleX(-1);
            sphere.setTransparent(true);
            sphere.setRotY(i * 180);
            spheres[i] = sphere;
        }
    }

    protected void createSphereMaterials() {
        // Needs spheres to have been built for the same lens count, since sphere i receives
        // material i.
        ISource source = sourceManager.getCurrentSource();

        sphereMaterials = new Material[source.getTextureVO().getLensCount()];
        for (int i = 0; i < sphereMaterials.length; i++) {
            FishEyeSphere sphere = spheres[i];
            // i % count equals i here, because the loop never reaches the lens count.
            IFishEyeLens lens = source.getTextureVO().getLens(i % source.getTextureVO().getLensCount());

            VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
            StitchFragmentShader fragmentShader;
            // Image and bitmap sources take the image fragment shader; every other type takes the
            // video one.
            if (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) {
                fragmentShader = new StitchFragmentShader(R.raw.stitch_sphere_image_fragment_shader);
            } else {
                fragmentShader = new StitchFragmentShader(R.raw.stitch_sphere_video_fragment_shader);
            }
            vertexShader.a(false);
            fragmentShader.a(false);
            Log.i("fa", "lens" + lens.toString());
            // Each lens's blend width reaches its shader as uBlendAngle.
            fragmentShader.setUniform("uBlendAngle", lens.getBlendWidth());

            Material material;
            // Only the material at index 1 is built from the shader pair; every other index gets a
            // default Material.
            if (i == 1) {
                material = new Material(vertexShader, fragmentShader);
            } else {
                material = new Material();
            }

            try {
                // The source texture is created lazily on first use, and every material receives
                // the same texture object. If a TextureException occurs, it is printed and that
                // material goes without a texture.
                if (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) {
                    if (getImageTexture() == null) {
                        createSourceTexture();
                    }
                    material.a(getImageTexture());
                } else {
                    if (getVideoTexture() == null) {
                        createSourceTexture();
                    }
                    material.a(getVideoTexture());
                }
            } catch (ATexture.TextureException e) {
                e.printStackTrace();
            }

            material.a(0.0F);
            sphere.setMaterial(material);
            sphereMaterials[i] = material;
        }
    }

    private void updatePlayerSource() {
        ISource source = sourceManager.getCurrentSource();

        if (source.getType() == ISource.SOURCE_TYPE.VIDEO || source.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            if (playerDelegate.isPlaying() && (!source.getData().toString().toLowerCase().startsWith("usb://"))) {
                playerDelegate.stop();
            }
            playerDelegate.getPlayer().setDataSource((String) sourceManager.getCurrentSource().getData());
        }
    }

    protected void createSourceTexture() {
        // Builds the single texture for the current type: a StreamingTexture over playerDelegate's
        // player for video and live, or a Texture from the URL-loaded or stored bitmap for images.
        // Any other type throws, but the throw is caught just below, so no texture is set.
        try {
            ISource source = sourceManager.getCurrentSource();

            switch (source.getType()) {
                case VIDEO:
                case LIVE_STREAM:
                    setVideoTexture(new StreamingTexture("movie", playerDelegate.getPlayer(), this));

                    break;
                case IMAGE: {
                    Bitmap bm = ((ImageSource) source).getBitmapByUrl(context);
                    setImageTexture(new Texture("image", bm));
                }
                break;
                case BITMAP: {
                    Bitmap bm = (Bitmap) source.getData();
                    setImageTexture(new Texture("image", bm));
                }
                break;
                default:
                    throw new StopRenderException("unknown source type!");
            }
        } catch (StopRenderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRender(long ellapsedRealtime, double deltaTime) {

        // Pending camera values land first. The source switch is then handled before the texture,
        // lens and material steps, so those steps see the new source's type within the same frame.
        applyPendingCamera();

        handleSourceDirty();
        updateImageTexture();
        updateLensesIfDirty();
        applyPendingMaterials();

        // Skipped entirely while an animation holds touchEnabled false. Outside finger mode, the
        // gesture controller is reset and the head tracker updated; in finger mode, the head
        // tracker is reset.
        if (touchEnabled) {
            if (!isFinger()) {
                if (getControllerByTag(GESTURE_TAG) != null) {
                    getControllerByTag(GESTURE_TAG).reset();
                }
                if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
                    getControllerByTag(HEAD_TRACKER_TAG).update();
                }

            } else {
                if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
                    getControllerByTag(HEAD_TRACKER_TAG).reset();
                }
            }
        }

        // The video texture is called only while the player is playing and a video texture exists.
        if (playerDelegate != null && playerDelegate.isPlaying() && getVideoTexture() != null) {
            getVideoTexture().g();
        }

        super.onRender(ellapsedRealtime, deltaTime);
    }

    private void applyPendingMaterials() {
        // Puts sphereMaterials back on the spheres, replacing the blackMaterial that
        // onSourceChanged assigns for video.
        if (materialsDirty) {
            assignMaterialsToSpheres();
            materialsDirty = false;
        }
    }

    private void handleSourceDirty() {
        // gyroHolder is reset to identity before the switch, so rotation from the previous source
        // doesn't carry over; the flag is cleared only after onSourceChanged returns.
        if (sourceDirty) {
            gyroHolder.setOrientation(new Quaternion());
            onSourceChanged();
            sourceDirty = false;
        }
    }

    /**
     * Written by the animator callback and taken with getAndSet(null), so each orientation is
     * applied at most once and an unconsumed value is overwritten by the next one.
     */
    private final AtomicReference<Quaternion> pendingOrientation = new AtomicReference<Quaternion>();

    private void applyPendingCamera() {
        Quaternion orientation = pendingOrientation.getAndSet(null);
        if (orientation != null) {
            holder.setOrientation(orientation);
        }
        if (cameraDirty) {
            getCurrentCamera().setZ(cameraDistance);
            getCurrentCamera().setFieldOfView(fov);
            cameraDirty = false;
        }
    }

    private void updateLensesIfDirty() {
        ISource source = sourceManager.getCurrentSource();
        // When getTextureVO() is null, the flag stays set and the update is retried on the next
        // frame. Sphere i takes lens i, and the listener hears of it only after every sphere is
        // updated.
        if (lensesDirty && source.getTextureVO() != null) {
            for (int i = 0; i < spheres.length; i++) {
                spheres[i].updateLens(source.getTextureVO().getLens(i));
            }
            lensesDirty = false;
            if (listener != null) {
                listener.updateOffsetFinish(source.getType());
            }
        }
    }

    private void updateImageTexture() {
        ISource source = sourceManager.getCurrentSource();
        // Runs only while imageDirty is set and the source is an image or bitmap. BitmapSource
        // data is used directly; otherwise the bitmap is loaded from the ImageSource URL.
        if (imageDirty && (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) && !source.getData().equals("")) {
            Bitmap bitmap;
            if (source instanceof BitmapSource) {
                bitmap = ((BitmapSource) source).getData();
            } else {
                ImageSource imageSource = (ImageSource) source;
                bitmap = imageSource.getBitmapByUrl(context);
            }
            if (getImageTexture() != null) {
                // A bitmap whose width or height differs from the k() and l() values needs a new
                // Texture. The old texture passes through b on each material and d on the texture
                // manager, then its bitmap is recycled and detached before the new texture goes to
                // every material.
                if (bitmap.getWidth() != getImageTexture().k() || bitmap.getHeight() != getImageTexture().l()) {

                    for (Material material : sphereMaterials) {
                        material.b(getImageTexture());
                    }
                    getTextureManager().d(getImageTexture());

                    if (getImageTexture().f() != null) {
                        if (!getImageTexture().f().isRecycled()) {
                            getImageTexture().f().recycle();
                        }
                        getImageTexture().a((Bitmap) null);
                    }

                    setImageTexture(new Texture("image", bitmap));

                    for (Material material : sphereMaterials) {
                        try {
                            material.a(getImageTexture());
                        } catch (Exception e) {
                        }
                    }

                } else {
                    // Same size: the new bitmap is handed to the existing texture and c() is
                    // called; errors are only printed.
                    Bitmap lastBitmap = getImageTexture().f();
                    getImageTexture().a(bitmap);
                    try {
                        getImageTexture().c();
                    } catch (ATexture.TextureException e) {
                        e.printStackTrace();
                    }
                    if (lastBitmap != null) {
                        Log.i("", "lastBitmap.w:" + lastBitmap.getWidth() + " lastBitmap.h:" + lastBitmap.getHeight());
                        // The previous bitmap is recycled only when it's a different object and
                        // not already recycled, so resubmitting the same bitmap keeps its pixels.
                        if (!bitmap.equals(lastBitmap) && !lastBitmap.isRecycled()) {
                            lastBitmap.recycle();
                        }
                    }
                }
            } else {
                // First load: no texture exists yet, so one is created and handed to every
                // material. Failures there are printed or ignored.
                try {
                    setImageTexture(new Texture("image", bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (Material material : sphereMaterials) {
                    try {
                        material.a(getImageTexture());
                    } catch (Exception e) {
                    }
                }
            }
            // The flag is cleared and the listener notified on each of the three paths.
            imageDirty = false;
            if (listener != null) {
                listener.updateSourceFinish(source.getType());
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        System.out.println("on touch");
        // Touches are dropped during animations; otherwise the gesture controller gets each event,
        // with a flag saying whether finger mode is on.
        if (touchEnabled) {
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
        // Rendering is stopped before the base class handles the new size, and the model is marked
        // dirty afterwards.
        stopRendering();
        super.onRenderSurfaceSizeChanged(gl, width, height);
        Log.i(LOG_TAG, "onRenderSurfaceSizeChanged width:" + width + " height:" + height + "  code:" + gl.hashCode());
        setModelDirty();
    }

    //region life circle

    @Override
    public void onPause() {
        Log.i(LOG_TAG, "onPause");
        // The head tracker pauses before the base class does; onResume reverses this order.
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onResume();
        }
    }

    @Override
    public void resume() {
        Log.i(LOG_TAG, "resume");
        // resume and pause act only on the player held in playerRef, while onResume and onPause
        // handle the renderer and head tracker.
        playerRef.get().onResume();
    }

    @Override
    public void pause() {
        Log.i(LOG_TAG, "pause");
        playerRef.get().onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        // Only rendering and the head tracker are shut down here; the gesture controller and the
        // player are left as they are.
        stopRendering();
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onDestroy();
        }
    }

    //endregion

    //region Interface IPanoControllable

    @Override
    public PlayerDelegate getPlayerDelegate() {
        return playerDelegate;
    }

    @Override
    public void removeController(String tag) {
        // The controller is told to drop its renderer before it leaves the map.
        if (tag != null && controllers.get(tag) != null) {
            synchronized (controllers) {
                controllers.get(tag).setRenderer(null);
                controllers.remove(tag);
            }
        }
    }

    @Override
    public void addController(String tag, IPanoController controller) {
        // Null tags or controllers are ignored, and a second add under the same tag replaces that
        // tag's map entry.
        if (tag != null && controller != null) {
            synchronized (controllers) {
                controllers.put(tag, controller);
                controller.setRenderer(this);

            }
        }
    }

    @Override
    public IPanoController getControllerByTag(String tag) {
        synchronized (controllers) {
            // Returns null for a null tag or one with no entry.
            return tag != null ? controllers.get(tag) : null;
        }
    }

    //endregion

    @Override
    public void setSourceDirty() {
        // Only raises the flag; the switch itself runs in handleSourceDirty during the next
        // onRender.
        sourceDirty = true;
    }

    protected synchronized void onSourceChanged() {
        // Compares the new source's type with the previous one, and rebuilds materials only when
        // the texture kind changes.
        ISource lastSource = sourceManager.getLastSource();
        ISource source = sourceManager.getCurrentSource();
        switch (source.getType()) {
            case IMAGE:
            case BITMAP:
                // Video or live to image: the player is destroyed, the video texture is detached
                // from every material and from the texture manager, and the materials are rebuilt.
                if ((lastSource != null) && (lastSource.getType() == ISource.SOURCE_TYPE.VIDEO || lastSource.getType() == ISource.SOURCE_TYPE.LIVE_STREAM)) {
                    Log.i("changex", "视频切换成图片");
                    if (playerDelegate.getPlayer() != null) {
                        Log.i("changex", "getPlayer destroy");
                        playerDelegate.getPlayer().destroy();
                    }
                    if (getVideoTexture() != null) {
                        Log.i("changex", "getStreamingTexture removeTexture");
                        for (Material material : sphereMaterials) {
                            material.b(getVideoTexture());
                        }
                        getTextureManager().d(getVideoTexture());
                    }

                    // The R.raw.black bitmap serves as a placeholder texture, so the rebuilt
                    // materials get one without calling createSourceTexture; the real image
                    // replaces it once the image is flagged dirty below.
                    if (getImageTexture() == null) {
                        {
                            try {
                                Log.i("changex", "setImageTexture decodeResource");
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.black);
                                setImageTexture(new Texture("image", bitmap));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (sphereMaterials != null) {
                        for (Material material : sphereMaterials) {
                            Log.i("changex", "removeMaterial");
                            removeMaterial(material);
                        }
                    }
                    Log.i("changex", "initMaterials");
                    createSphereMaterials();
                }
                setImageTextureDirty();
                setModelDirty();
                break;
            case VIDEO:
            case LIVE_STREAM:
                // Any previous type other than VIDEO, LIVE_STREAM included, takes the rebuild
                // path. A null previous source, or a previous VIDEO, only refreshes the player.
                if ((lastSource != null) && (lastSource.getType() != ISource.SOURCE_TYPE.VIDEO)) {
                    Log.i("changex", "图片切换成视频");
                    if (getImageTexture() != null) {
                        for (Material material : sphereMaterials) {
                            material.b(getImageTexture());
                        }
                        getTextureManager().d(getImageTexture());
                    }

                    if (sphereMaterials != null) {
                        for (Material material : sphereMaterials) {
                            removeMaterial(material);
                        }
                    }

                    createSphereMaterials();
                    updateVideo();
                } else {
                    updateVideo();
                }

                // One blackMaterial is created lazily and shared. Every sphere shows it until
                // materialsDirty is raised and applyPendingMaterials puts sphereMaterials back.
                if (blackMaterial == null) {
                    blackMaterial = new Material();
                    blackMaterial.a(0);
                }
                for (int i = 0; i < spheres.length; i++) {
                    spheres[i].setMaterial(blackMaterial);

                }
                setModelDirty();
                break;
        }
    }

    protected void assignMaterialsToSpheres() {
        // Both arrays must have the same length, since sphere i receives sphereMaterials[i].
        for (int i = 0; i < spheres.length; i++) {
            spheres[i].setMaterial(sphereMaterials[i]);
        }
    }

    protected void updateVideo() {

        Log.i("changex", "updateVideo");
        ISource source = sourceManager.getCurrentSource();
        // Only video and live sources are handled. The player is initialised, a streaming texture
        // is created if missing, and the player gets a surface and the data string.
        if (source.getType() == ISource.SOURCE_TYPE.VIDEO || source.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            playerDelegate.getPlayer().initPlayer();

            Surface surface = playerDelegate.getPlayer().getSurface();

            StreamingTexture streamingTexture = getVideoTexture();

            if (streamingTexture == null) {
                streamingTexture = new StreamingTexture("movie", playerDelegate.getPlayer(), this);
                setVideoTexture(streamingTexture);
            }

            // A surface is built from the texture's f() value only when the player has none and
            // f() is non-null. Errors from setSurface are swallowed.
            if (surface == null && streamingTexture.f() != null) {
                surface = new Surface(streamingTexture.f());
                Log.w("changex", "new Surface");
            }

            try {
                playerDelegate.getPlayer().setSurface(surface);
            } catch (Throwable t) {
            }

            playerDelegate.getPlayer().setDataSource((String) source.getData());

            if (listener != null) {
                listener.updateSourceFinish(source.getType());
            }
        }
    }

    /**
     * Used only when playerDelegate's getGyro returns an empty or null string.
     */
    public void setOnGyroGetter(OnGyroGetter getter) {
        this.gyroGetter = getter;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        super.onFrameAvailable(surfaceTexture);
        // Does nothing unless a player delegate exists and is playing.
        if (getPlayerDelegate() == null || !getPlayerDelegate().isPlaying()) {
            return;
        }
        String gyroString = getPlayerDelegate().getGyro();
        if (TextUtils.isEmpty(gyroString) && gyroGetter != null) {
            gyroString = gyroGetter.getGyro();
        }

        // A usable gyro string contains an underscore and splits into at least three fields. When
        // gravityVectorPending is set, fields 0 to 2 are parsed with Float.parseFloat, and a
        // non-numeric field makes that call throw NumberFormatException.
        if (videoGyroEnabled && !TextUtils.isEmpty(gyroString) && gyroString.contains("_")) {
            Log.i("jdoe", "gyro:" + gyroString);
            String[] contents = gyroString.split("_");
            if (contents != null && contents.length >= 3) {
                if (gravityVectorPending) {
                    // The first two fields are negated and swapped: "1.0_2.0_3.0" becomes (-2, -1,
                    // 3) before the a() call.
                    gravityVector = new Vector3(-Float.parseFloat(contents[1]), -Float.parseFloat(contents[0]), Float.parseFloat(contents[2]));
                    gravityVector.a();
                    gravityVectorPending = false;
                }
                // Combines the stored gravity vector, gyroHolder's current orientation and the raw
                // fields using factor 0.1.
                Quaternion q = QuaternionUtils.accelerationToQuaternion(gravityVector, gyroHolder.getOrientation(), contents, 0.1f);
                Log.i("jdoe", "result:" + q);
                gyroHolder.setOrientation(q);
            }
        } else {
            // ease the gyro orientation back to identity when no usable gyro data is present
            Quaternion z2y = Quaternion.slerpAndCreate(gyroHolder.getOrientation(), new Quaternion(), 0.1f);
            gyroHolder.setOrientation(z2y);
        }

    }

    public void setVideoGyroEnabled(boolean enabled) {
        this.videoGyroEnabled = enabled;
    }

    /**
     * Makes the next usable gyro sample in onFrameAvailable recapture gravityVector.
     */
    public void setGravityVertor() {
        gravityVectorPending = true;
    }
}
