/*
 * Shows a panoramic source (a URL-loaded image, an in-memory bitmap, a video or a live stream) as
 * a Rajawali scene with one textured fisheye sphere per lens, and drives its camera, textures and
 * gyro orientation. Callers on other threads mostly just raise dirty flags or hand over values
 * (sourceDirty, imageDirty, lensDirty, cameraDirty, pendingOrientation). onRender consumes them on
 * the render thread in a fixed order before the superclass draws. Construction registers the
 * source, a head-tracker and a gesture controller, the effect strategy and a player. initScene
 * then builds spheres before materials, because each material is attached to the sphere at the
 * same index.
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

public class SphericalStitchRenderer extends PanoramaSideBySideRenderer implements IPanoControllable {

    private static final String TAG = SphericalStitchRenderer.class.getSimpleName();

    /**
     * Controller keys are the controllers' simple class names; because removeController can drop
     * either entry, every use below checks getControllerByTag for null first.
     */
    private static final String HEAD_TRACKER_TAG = PanoHeadTrackerController.class.getSimpleName();
    private static final String GESTURE_TAG = GestureController.class.getSimpleName();


    /**
     * Guarded by synchronizing on the map itself in addController, removeController and
     * getControllerByTag.
     */
    private Map<String, IPanoController> controllers = new HashMap<String, IPanoController>();

    /**
     * Parallel arrays indexed by lens: createSpheres and createMaterials both size them from the
     * current source's lens count, and restoreSphereMaterials pairs spheres[i] with materials[i].
     */
    private FishEyeSphere[] spheres;
    private Material[] materials;
    /**
     * When false, onFrameAvailable ignores gyro data and eases gyroTarget back toward the identity
     * orientation instead.
     */
    private boolean videoGyroEnabled = false;

    private IRenderEffectStrategy strategy;

    /**
     * A null source aborts with StopRenderException before anything is registered; otherwise the
     * source is added first so later steps (initScene, createSourceTexture) can read it through
     * sourceManager.
     */
    public SphericalStitchRenderer(Context context, ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory) throws StopRenderException {
        super(context);

        if (source == null) {
            throw new StopRenderException("unsuporrted source");
        }

        sourceManager.addSource(source);

        setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);

        addController(HEAD_TRACKER_TAG, new PanoHeadTrackerController(context));
        addController(GESTURE_TAG, new GestureController(context));
        // Runs after both controllers are added because setStrategy forwards the strategy only to
        // a gesture controller that is already present; a null strategy falls back to
        // FishEyeStrategy.
        setStrategy(strategy == null ? new FishEyeStrategy() : strategy);

        //init player
        ISurfacePlayer player = playerFactory.makePlayer(this);
        // The player built by the factory is what createSourceTexture, updateVideoSource and
        // preparePlayer later reach through playerDelegate.getPlayer().
        playerDelegate.setPlayer(player);
    }

    public SphericalStitchRenderer(Context context, ISource source, IRenderEffectStrategy strategy) throws StopRenderException {
        // Same as the primary constructor with the factory's default player.
        this(context, source, strategy, new IPlayerFactory.DefaultPlayerFactory());
    }

    public SphericalStitchRenderer(Context context, ISource source) throws StopRenderException {
        // Ignores any strategy choice and always starts with FishEyeStrategy and the default
        // player factory.
        this(context, source, new FishEyeStrategy(), new IPlayerFactory.DefaultPlayerFactory());
    }

    /**
     * Only writes the fov and cameraZ fields and sets cameraDirty, so the camera itself changes on
     * the next frame in applyPendingZoom rather than from the calling thread.
     */
    private void applyStrategyConfig() {
        DebugLog.log(TAG, "onStrategyConfigure");
        fov = strategy.getFov(isSingle());
        cameraZ = strategy.getCameraDistance();
        cameraDirty = true;
    }

    /**
     * Sets the camera directly from the strategy; initScene calls this before the scene exists,
     * where no frame has run yet to apply deferred values.
     */
    private void applyCameraConfig() {
        getCurrentCamera().setFieldOfView(strategy.getFov(isSingle()));
        getCurrentCamera().setZ(strategy.getCameraDistance());

    }

    @Override
    public void setRenderEffectStrategy(IRenderEffectStrategy strategy) {
        setStrategy(strategy);
        applyStrategyConfig();
        applyDefaultOrientation();
    }

    /**
     * Stores the strategy and passes it on to the gesture controller; it does not touch the
     * camera.
     */
    private void setStrategy(IRenderEffectStrategy strategy) {
        this.strategy = strategy;

        if (getControllerByTag(GESTURE_TAG) != null) {
            ((GestureController) getControllerByTag(GESTURE_TAG)).setRenderEffectStrategy(strategy);
        }
    }


    @Override
    public void setRenderEffectStrategyWithAnimation(final IRenderEffectStrategy strategy) {
        IRenderEffectStrategy lastStrategy = this.strategy;
        setStrategy(strategy);

        if (lastStrategy != null) {
            if (cameraAnimator != null) {
                cameraAnimator.cancel();
                cameraAnimator = null;
            }
            if (getControllerByTag(GESTURE_TAG) != null) {
                getControllerByTag(GESTURE_TAG).reset();
            }
            Quaternion startOrientation = rotationTarget.getOrientation();
            Quaternion endOrientation;
            // Only in finger mode does the strategy choose a new default orientation; otherwise
            // the end orientation equals the start, so only fov and distance change.
            if(isFinger()){
                endOrientation = strategy.changeDefaultOrientation(startOrientation);
            }else{
                endOrientation = startOrientation;
            }
            // Start values come from the live camera and rotationTarget, end values from the
            // strategy; each update only stores values that applyPendingZoom applies on the next
            // frame.
            cameraAnimator = new CameraAnimator(playerDelegate, rotationTarget.getOrientation(), getCurrentCamera().getFieldOfView(), getCurrentCamera().getZ(), endOrientation, strategy.getFov(isSingle()), strategy.getCameraDistance(), new CameraAnimator.Listener() {

                @Override
                public void onUpdate(double fov, double cameraZ, Quaternion orientation) {
                    SphericalStitchRenderer.this.fov = fov;
                    SphericalStitchRenderer.this.cameraZ = cameraZ;
                    pendingOrientation.set(orientation);
                    cameraDirty = true;
                }
            });

            // animating is cleared while the camera animation runs and set again when it ends or
            // is cancelled; onRender and onTouchEvent skip all controller work while it is false.
            cameraAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    animating = true;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    animating = true;
                }
            });

            cameraAnimator.start();

        } else {
            // this.strategy already holds the new strategy from setStrategy above, so this
            // reapplies it without animation.
            setRenderEffectStrategy(this.strategy);
        }

    }


    /**
     * Lets the strategy map the current orientation to its default one and applies the result.
     */
    private void applyDefaultOrientation() {
        rotationTarget.setOrientation(strategy.changeDefaultOrientation(rotationTarget.getOrientation()));
    }

    @Override
    public void initScene() {
        DebugLog.log(TAG, "initScene");
        applyCameraConfig();
        super.initScene();
        createSpheres();
        createMaterials();
        applyDefaultOrientation();

        for (int i = 0; i < spheres.length; i++)
            scene.addChild(spheres[i]);

        preparePlayer();
    }

    @Override
    public void reloadSource() {
        ISource source = sourceManager.getCurrentSource();

        switch (source.getType()){
            case IMAGE:
                 setImageTextureDirty();
                 setModelDirty();
                break;
            case BITMAP:
                setImageTextureDirty();
                setModelDirty();
                break;
            case VIDEO:
            case LIVE_STREAM:
                updateVideoSource();
                setModelDirty();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one FishEyeSphere per lens of the current source. Each is mirrored on X with
     * setScaleX(-1), marked transparent and turned by i*180 degrees, so with two lenses the
     * spheres sit at 0 and 180 degrees and face opposite directions.
     */
    protected void createSpheres() {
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


    /**
     * Builds one material per lens, choosing the image or video fragment shader from the source
     * type. If the matching texture does not exist yet it is created on demand through
     * createSourceTexture. A TextureException is only printed, leaving that material without the
     * texture. Each material is set on the sphere at the same index and stored, so createSpheres
     * must have run with the same lens count.
     */
    protected void createMaterials() {
        ISource source = sourceManager.getCurrentSource();
        materials = new Material[source.getTextureVO().getLensCount()];
        for (int i = 0; i < materials.length; i++) {
            FishEyeSphere sphere = spheres[i];
            IFishEyeLens lens = source.getTextureVO().getLens(i % source.getTextureVO().getLensCount());

            VertexShader vs = new VertexShader(R.raw.simple_vertex_shader);
            StitchFragmentShader ps;
            if (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) {
                ps = new StitchFragmentShader(R.raw.stitch_sphere_image_fragment_shader);
            } else {
                ps = new StitchFragmentShader(R.raw.stitch_sphere_video_fragment_shader);
            }

            vs.a(false);
            ps.a(false);
            Log.i("fa", "lens" + lens.toString());
            ps.a("uBlendAngle", lens.getBlendWidth());

            Material material;
            if (i == 1) {
                material = new Material(vs, ps);
            } else {
                material = new Material();
            }
            try {
                if (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) {
                    if (getImageTexture() == null) {
                        createSourceTexture();
                    }

                    material.a(getImageTexture());
                } else {
                    if (getStreamingTexture() == null) {
                        createSourceTexture();
                    }

                    material.a(getStreamingTexture());
                }
            } catch (ATexture.TextureException e) {
                e.printStackTrace();
            }


            material.a(0.0F);
            sphere.setMaterial(material);
            materials[i] = material;
        }
    }

    @Override
    public void setFinger(boolean finger) {
        super.setFinger(finger);
    }

    @Override
    public void setSingle(boolean single) {
        super.setSingle(single);
    }

    @Override
    public boolean isSingle() {
        return super.isSingle();
    }

    private void preparePlayer() {
        ISource source = sourceManager.getCurrentSource();
        if (source.getType() == ISource.SOURCE_TYPE.VIDEO || source.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            // usb sources keep playing
            if (playerDelegate.isPlaying() && !source.getData().toString().toLowerCase().startsWith("usb://")) {
                playerDelegate.stop();
            }
            // The video source's data is cast to String, so it must be one here.
            playerDelegate.getPlayer().setDataSource((String) sourceManager.getCurrentSource().getData());
        }
    }

    /**
     * Creates the texture matching the source type: a bitmap fetched by URL for IMAGE, the
     * source's own Bitmap for BITMAP, or a StreamingTexture on the current player for VIDEO and
     * LIVE_STREAM. An unknown type throws StopRenderException, which is caught and printed, so no
     * texture is set and callers carry on.
     */
    protected void createSourceTexture() {
        try {
            ISource source = sourceManager.getCurrentSource();
            switch (source.getType()) {
                case IMAGE:
                    Bitmap bitmap = ((ImageSource) source).getBitmapByUrl(context);
                    Texture imageTexture = new Texture("image", bitmap);
                    setImageTexture(imageTexture);
                    break;
                case BITMAP:
                    Bitmap sourceData = (Bitmap) source.getData();
                    Texture imageTextureX = new Texture("image", sourceData);
                    setImageTexture(imageTextureX);
                    break;
                case VIDEO:
                case LIVE_STREAM:
                    StreamingTexture movieTexture = new StreamingTexture("movie", playerDelegate.getPlayer(), this);
                    setStreamingTexture(movieTexture);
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
        applyPendingZoom();
        resetOrientationIfNeeded();
        updateImageTexture();
        updateLensParams();
        applyPendingSphereMaterials();

        //update controller
        if (animating) {
            if (isFinger() == false) {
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
        if (playerDelegate != null && playerDelegate.isPlaying()) {

            if (getStreamingTexture() != null) {
                getStreamingTexture().g();
            }
        }


        // Called last so the scene is drawn with the camera, textures and materials updated above.
        super.onRender(ellapsedRealtime, deltaTime);
    }

    /**
     * Put the per-lens materials back on the spheres, for example after switchSourceType gave them
     * blankMaterial.
     */
    private void applyPendingSphereMaterials() {
        if (spheresDirty) {
            restoreSphereMaterials();
            spheresDirty = false;
        }
    }

    /**
     * Before switching source, gyroTarget goes back to the identity quaternion so the new source
     * does not inherit the previous video's gyro tilt.
     */
    private void resetOrientationIfNeeded() {
        if (sourceDirty) {
            gyroTarget.setOrientation(new Quaternion());
            switchSourceType();
            sourceDirty = false;
        }
    }

    /**
     * Latest orientation from the camera animator; onRender takes it with getAndSet(null), so each
     * value is applied at most once and any overwritten before the next frame are dropped.
     */
    private final AtomicReference<Quaternion> pendingOrientation = new AtomicReference<Quaternion>();

    /**
     * Consumes the pending orientation and, if cameraDirty, copies cameraZ and fov to the camera
     * and clears the flag.
     */
    private void applyPendingZoom() {
        Quaternion orientation = pendingOrientation.getAndSet(null);
        if (orientation != null) {
            rotationTarget.setOrientation(orientation);
        }
        if (cameraDirty) {
            getCurrentCamera().setZ(cameraZ);
            getCurrentCamera().setFieldOfView(fov);
            cameraDirty = false;
        }
    }

    //update lensDirty if need
    private void updateLensParams() {

        // Needs spheres to exist and the texture data to provide a lens for every sphere index;
        // the listener is told once the new lens values are applied.
        ISource source = sourceManager.getCurrentSource();
        if (lensDirty && source.getTextureVO() != null) {
            for (int i = 0; i < spheres.length; i++) {
                spheres[i].updateLens(source.getTextureVO().getLens(i));
            }
            lensDirty = false;
            if (sourceListener != null) {
                sourceListener.updateOffsetFinish(source.getType());
            }
        }

    }

    /**
     * Refreshes the image texture when imageDirty is set, the source is an image or bitmap, and
     * its data is not equal to "". Three cases follow. A bitmap with the same width and height as
     * two values read from the current texture reuses the existing texture object. A different
     * size detaches and removes the old texture and builds a new one bound to every material. With
     * no texture yet, one is created and bound. For example, replacing a 3840x1920 frame with
     * another 3840x1920 one reuses the texture, while a 1920x960 one rebuilds it.
     */
    private void updateImageTexture() {
        ISource source = sourceManager.getCurrentSource();
        if (imageDirty && (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) && !source.getData().equals("")) {

            Bitmap bitmap = null;
            if (source instanceof BitmapSource) {
                bitmap = ((BitmapSource) source).getData();
            } else {
                bitmap = ((ImageSource) source).getBitmapByUrl(context);
            }

            if (getImageTexture() != null) {
                if ((bitmap.getWidth() == getImageTexture().k()
                        && bitmap.getHeight() == getImageTexture().l())) {
                    Bitmap lastBitmap = getImageTexture().f();
                    getImageTexture().a(bitmap);

                    try {
                        getImageTexture().c();
                    } catch (ATexture.TextureException e) {
                        e.printStackTrace();
                    }


                    // The bitmap held before the swap is recycled only if it is a different object
                    // from the new one and not already recycled, so recycling never hits the
                    // bitmap just installed.
                    if (lastBitmap != null) {

                        Log.i("", "lastBitmap.w:" + lastBitmap.getWidth() + " lastBitmap.h:" + lastBitmap.getHeight());

                        if (!bitmap.equals(lastBitmap)) {
                            if (!lastBitmap.isRecycled()) {
                                lastBitmap.recycle();
                            }

                        }
                    }

                } else {

                    // Size mismatch: every material lets go of the old texture and the texture
                    // manager drops it before its bitmap is recycled and a replacement texture is
                    // made.
                    for (Material material : materials) {
                        material.b(getImageTexture());
                    }

                    getTextureManager().d(getImageTexture());


                    if (getImageTexture().f() != null) {
                        if (!getImageTexture().f().isRecycled()) {
                            getImageTexture().f().recycle();
                        }
                        getImageTexture().a((Bitmap) null);
                    }

                    Texture imageTexture01 = new Texture("image", bitmap);
                    setImageTexture(imageTexture01);
                    //add bind texture
                    for (Material material : materials) {
                        try {
                            material.a(getImageTexture());
                        } catch (Exception e) {

                        }
                    }

                }

            } else {
                Log.i("changex", "getImageTexture == null");
                try {
                    Texture imageTexture = new Texture("image", bitmap);
                    setImageTexture(imageTexture);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (Material effectMaterial : materials) {
                    try {
                        effectMaterial.a(getImageTexture());
                    } catch (Exception e) {

                    }
                }
            }

            // Cleared only after the texture work, then the listener is told the source update
            // finished.
            imageDirty = false;

            if (sourceListener != null) {
                sourceListener.updateSourceFinish(source.getType());
            }
        }

    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        System.out.println("on touch");
        if (animating) {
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
        stopRendering();
        super.onRenderSurfaceSizeChanged(gl, width, height);
        Log.i(TAG, "onRenderSurfaceSizeChanged width:" + width + " height:" + height + "  code:" + gl.hashCode());
        setModelDirty();

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onResume();
        }

    }

    @Override
    public void resume() {
        Log.i(TAG, "resume");
        lifecycle.get().onResume();

    }

    @Override
    public void pause() {
        Log.i(TAG, "pause");
        lifecycle.get().onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stopRendering();
        if (getControllerByTag(HEAD_TRACKER_TAG) != null) {
            getControllerByTag(HEAD_TRACKER_TAG).onDestroy();
        }
    }

    @Override
    public PlayerDelegate getPlayerDelegate() {
        return playerDelegate;
    }


    @Override
    public void removeController(String tag) {
        if (tag == null || controllers.get(tag) == null) return;
        synchronized (controllers) {
            controllers.get(tag).setRenderer(null);
            controllers.remove(tag);
        }
    }

    @Override
    public void addController(String tag, IPanoController controller) {
        if (tag == null || controller == null) return;
        synchronized (controllers) {
            controllers.put(tag, controller);
            controller.setRenderer(this);
        }

    }

    @Override
    public IPanoController getControllerByTag(String tag) {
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
     * switch source type
     */
    protected synchronized void switchSourceType() {
        ISource lastSource = sourceManager.getLastSource();
        ISource source = sourceManager.getCurrentSource();
        switch (source.getType()) {
            case IMAGE:
            case BITMAP:
                if (lastSource != null && (lastSource.getType() == ISource.SOURCE_TYPE.VIDEO || lastSource.getType() == ISource.SOURCE_TYPE.LIVE_STREAM)) {
                    //videoToImage
                    Log.i("changex", "视频切换成图片");

                    if (playerDelegate.getPlayer() != null) {
                        Log.i("changex", "getPlayer destroy");
                        playerDelegate.getPlayer().destroy();
                    }

                    if (getStreamingTexture() != null) {
                        Log.i("changex", "getStreamingTexture removeTexture");
                        for (Material mEffectMaterial : materials) {
                            mEffectMaterial.b(getStreamingTexture());
                        }
                        getTextureManager().d(getStreamingTexture());
                    }

                    if (getImageTexture() == null) {
                        try {
                            Log.i("changex", "setImageTexture decodeResource");

                            // A placeholder texture from R.raw.black, so the createMaterials call
                            // below finds an image texture and does not try to build one from the
                            // new source.
                            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.raw.black);
                            Texture raw2 = new Texture("image", icon);
                            setImageTexture(raw2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (materials != null) {
                        for (Material effectMaterial : materials) {
                            Log.i("changex", "removeMaterial");
                            removeMaterial(effectMaterial);
                        }
                    }
                    Log.i("changex", "initMaterials");
                    createMaterials();

                }

                setImageTextureDirty();
                setModelDirty();
                break;
            case VIDEO:
            case LIVE_STREAM:
                if (lastSource != null && lastSource.getType() != ISource.SOURCE_TYPE.VIDEO) {
                    //imageToVideo
                    Log.i("changex", "图片切换成视频");
                    if (getImageTexture() != null) {
                        for (Material mEffectMaterial : materials) {
                            mEffectMaterial.b(getImageTexture());
                        }
                        getTextureManager().d(getImageTexture());
                    }

                    if (materials != null) {
                        for (Material effectMaterial : materials) {
                            removeMaterial(effectMaterial);
                        }
                    }
                    createMaterials();

                    updateVideoSource();
                } else {
                    updateVideoSource();
                }

                // blankMaterial is created once and reused; spheres keep it until
                // restoreSphereMaterials runs once spheresDirty is set.
                if (blankMaterial == null) {
                    blankMaterial = new Material();
                    blankMaterial.a(0);
                }
                for (int i = 0; i < spheres.length; i++) {
                    spheres[i].setMaterial(blankMaterial);
                }
                setModelDirty();
                break;
        }
    }


    /**
     * Requires materials to have at least as many entries as spheres.
     */
    protected void restoreSphereMaterials() {
        for (int i = 0; i < spheres.length; i++) {
            spheres[i].setMaterial(materials[i]);
        }
    }


    /**
     * For video and live stream only: initialises the player and creates the streaming texture if
     * missing. When the player has no Surface of its own, one is built from the streaming
     * texture's SurfaceTexture. Any failure in setSurface is swallowed, the data source is still
     * set and the listener is notified.
     */
    protected void updateVideoSource() {

        Log.i("changex", "updateVideo");
        ISource source = sourceManager.getCurrentSource();
        if (source.getType() == ISource.SOURCE_TYPE.VIDEO || source.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            playerDelegate.getPlayer().initPlayer();
            Surface surface = playerDelegate.getPlayer().getSurface();

            StreamingTexture movieTexture = getStreamingTexture();

            if (movieTexture == null) {
                movieTexture = new StreamingTexture("movie", playerDelegate.getPlayer(), this);
                setStreamingTexture(movieTexture);
            }

            if (surface == null && movieTexture.f() != null) {
                surface = new Surface(movieTexture.f());
                Log.w("changex", "new Surface");
            }

            try {
                playerDelegate.getPlayer().setSurface(surface);
            } catch (Throwable t) {
            }
            playerDelegate.getPlayer().setDataSource((String) source.getData());

            if (sourceListener != null) {
                sourceListener.updateSourceFinish(source.getType());
            }
        }

    }

    /**
     * Fallback gyro provider, asked only when the player returns an empty gyro string.
     */
    private OnGyroGetter gyroGetter;

    public void setOnGyroGetter(OnGyroGetter getter) {
        gyroGetter = getter;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        super.onFrameAvailable(surfaceTexture);

        if (getPlayerDelegate() != null && getPlayerDelegate().isPlaying()) {
            String gyro = getPlayerDelegate().getGyro();

            if (TextUtils.isEmpty(gyro) && gyroGetter != null) {
                gyro = gyroGetter.getGyro();
            }

            if (videoGyroEnabled && !TextUtils.isEmpty(gyro) && gyro.contains("_")) {
                Log.i("xym", "gyro:" + gyro);
                String[] strs = gyro.split("_");

                if (strs != null && strs.length >= 3) {
                    // On the first usable sample after setGravityVertor, the gravity vector is
                    // taken from the first three parts reordered and negated: "0.1_9.8_0.2" gives
                    // (-9.8, -0.1, 0.2).
                    if (gravityPending) {
                        gravityVector = new Vector3(-Float.parseFloat(strs[1]), -Float.parseFloat(strs[0]), Float.parseFloat(strs[2]));
                        gravityVector.a();
                        gravityPending = false;
                    }
                    Quaternion q = QuaternionUtils.accelerationToQuaternion(gravityVector, gyroTarget.getOrientation(), strs, 0.1f);
                    Log.i("xym", "result:" + q);
                    gyroTarget.setOrientation(q);
                }
            } else {
                Quaternion q = Quaternion.slerpAndCreate(gyroTarget.getOrientation(), new Quaternion(), 0.1f);
                gyroTarget.setOrientation(q);
            }
        }
    }


    public void setVideoGyroEnabled(boolean enabled) {
        videoGyroEnabled = enabled;
    }

    /**
     * One-shot flag: set by setGravityVertor and cleared once onFrameAvailable has captured a
     * gravity vector.
     */
    private boolean gravityPending = false;

    /**
     * Gravity used by the gyro calculation until a sample has been captured.
     */
    private Vector3 gravityVector = new Vector3(0, -1, 0);

    /**
     * Arms capture of the gravity vector from the next gyro sample that splits into at least three
     * parts.
     */
    public void setGravityVertor() {
        gravityPending = true;
    }
}
