/*
 * Renders a panorama source (still bitmap, image loaded by URL, video or live stream) onto two
 * transparent dome spheres, one in each sphere container, driven by a pluggable render-effect
 * strategy that supplies field of view, camera distance and a default orientation. Calls from
 * other threads (strategy changes, camera animation, source switches, resize) mostly set pending
 * values or dirty flags, and onRender applies them on the render thread in a fixed order before
 * drawing. initScene must run first, since it builds the spheres and materials that later source
 * switches tear down and rebuild. Head-tracker and gesture controllers live in a tag-keyed map and
 * are fed per frame or per touch unless a camera animation has them disabled.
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
import com.melsatra.insta360.sdk.render.ext3d.geometry.DomeSphere;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.renderer.strategy.CameraAnimator;
import com.melsatra.insta360.sdk.render.renderer.strategy.FishEyeStrategy;
import com.melsatra.insta360.sdk.render.renderer.strategy.IRenderEffectStrategy;
import com.melsatra.insta360.sdk.render.source.BitmapSource;
import com.melsatra.insta360.sdk.render.source.ISource;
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
import org.rajawali3d.surface.IRajawaliSurface;

public class SphericalPanoParallaxRenderer extends PanoramaDoubleSideRenderer implements IPanoControllable {

    private static final String rendererTag = SphericalPanoParallaxRenderer.class.getSimpleName();
    private static final String headTrackerTag = PanoHeadTrackerController.class.getSimpleName();
    private static final String gestureTag = GestureController.class.getSimpleName();

    /**
     * One material per dome sphere, index-matched with panoSpheres; every entry shares the same
     * image or video texture instance.
     */
    private Material[] sourceMaterials;

    private IRenderEffectStrategy renderEffectStrategy;

    private DomeSphere[] panoSpheres;

    /**
     * Guarded by synchronizing on the map itself in add, remove and lookup, because the render
     * thread and touch/UI callers both read it.
     */
    private Map<String, IPanoController> controllers = new HashMap<String, IPanoController>();

    /**
     * Written by the camera animator callback and consumed by applyPendingCamera with
     * getAndSet(null), so each published orientation is applied to the scene at most once.
     */
    private final AtomicReference<Quaternion> pendingOrientation = new AtomicReference<Quaternion>();

    /**
     * A null source fails construction; a null strategy falls back to FishEyeStrategy. Controllers
     * are registered before applyStrategy so the gesture controller already exists to receive the
     * strategy. The camera itself is not touched here; initScene does that through resetCamera.
     */
    public SphericalPanoParallaxRenderer(Context context, ISource source, IRenderEffectStrategy strategy, IPlayerFactory playerFactory) throws StopRenderException {
        super(context);
        if (source == null) {
            throw new StopRenderException("unsuporrted source");
        }
        sourceManager.addSource(source);

        if (strategy == null) {
            strategy = new FishEyeStrategy();
        }

        setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
        addController(headTrackerTag, new PanoHeadTrackerController(context));
        addController(gestureTag, new GestureController(context));
        applyStrategy(strategy);

        ISurfacePlayer player = playerFactory.makePlayer(this);
        playerDelegate.setPlayer(player);
    }

    public SphericalPanoParallaxRenderer(Context context, ISource source, IRenderEffectStrategy strategy) throws StopRenderException {
        this(context, source, strategy, new IPlayerFactory.DefaultPlayerFactory());
    }

    public SphericalPanoParallaxRenderer(Context context, ISource source) throws StopRenderException {
        this(context, source, new FishEyeStrategy(), new IPlayerFactory.DefaultPlayerFactory());
    }

    /**
     * Only queues the camera values; applyPendingCamera writes them to the camera at the start of
     * the next onRender.
     */
    private void configureFromStrategy() {
        DebugLog.log(rendererTag, "onStrategyConfigure");
        pendingFov = renderEffectStrategy.getFov(isSingle());
        pendingCameraDistance = renderEffectStrategy.getCameraDistance();
        cameraDirty = true;
    }

    /**
     * Writes the strategy's values straight to the camera, so it is meant for calls already on the
     * render thread, as from initScene.
     */
    private void resetCamera() {
        getCurrentCamera().setFieldOfView(renderEffectStrategy.getFov(isSingle()));
        getCurrentCamera().setZ(renderEffectStrategy.getCameraDistance());
    }

    @Override
    public void setRenderEffectStrategy(IRenderEffectStrategy strategy) {
        // Camera FOV and distance are deferred to the next frame, but applyStrategyOrientation
        // rewrites the container orientations immediately on the calling thread.
        applyStrategy(strategy);
        configureFromStrategy();
        applyStrategyOrientation();
    }

    private void applyStrategy(IRenderEffectStrategy strategy) {
        // The gesture controller keeps its own strategy reference, so it is updated together with
        // the renderer's.
        renderEffectStrategy = strategy;
        if (getControllerByTag(gestureTag) != null) {
            ((GestureController) getControllerByTag(gestureTag)).setRenderEffectStrategy(strategy);
        }
    }

    @Override
    public void setRenderEffectStrategyWithAnimation(IRenderEffectStrategy strategy) {

        // The previous strategy decides the path: with none, there is nothing to animate from and
        // the method falls back to the immediate setRenderEffectStrategy.
        IRenderEffectStrategy lastStragety = renderEffectStrategy;
        applyStrategy(strategy);
        if (lastStragety != null) {
            if (cameraAnimator != null) {
                // Cancelling fires the old animator's onAnimationCancel, which re-enables
                // controllers before the new animator disables them again on start.
                cameraAnimator.cancel();
                cameraAnimator = null;
            }

            if (getControllerByTag(gestureTag) != null) {
                getControllerByTag(gestureTag).reset();
            }

            // Target orientation stays the current one unless isFinger() is true, in which case
            // the new strategy's default orientation is applied; the animation always starts from
            // container 0's current orientation, FOV and z.
            Quaternion orientation = rotationContainers[0].getOrientation();
            if (isFinger()) {
                orientation = strategy.changeDefaultOrientation(orientation);
            }
            cameraAnimator = new CameraAnimator(playerDelegate, rotationContainers[0].getOrientation(), getCurrentCamera().getFieldOfView(), getCurrentCamera().getZ(), orientation, strategy.getFov(isSingle()), strategy.getCameraDistance(), new CameraAnimator.Listener() {
                @Override
                public void onUpdate(double fov, double z, Quaternion quaternion) {
                    // Runs off the render thread, so values are only published here; the clone
                    // keeps later changes by the animator out of the queued orientation.
                    pendingFov = fov;
                    pendingCameraDistance = z;
                    pendingOrientation.set(quaternion.clone());
                    cameraDirty = true;
                }
            });
            cameraAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Head tracking and touch input are ignored for the duration so they don't
                    // fight the animated orientation.
                    controllerEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controllerEnabled = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    controllerEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            cameraAnimator.start();
        } else {
            // renderEffectStrategy is already the new strategy here, because applyStrategy ran
            // above.
            setRenderEffectStrategy(renderEffectStrategy);
        }
    }

    private void applyStrategyOrientation() {
        // Each container's own orientation is passed through changeDefaultOrientation separately,
        // so the two containers are not forced to the same value here.
        rotationContainers[0].setOrientation(renderEffectStrategy.changeDefaultOrientation(rotationContainers[0].getOrientation()));
        rotationContainers[1].setOrientation(renderEffectStrategy.changeDefaultOrientation(rotationContainers[1].getOrientation()));
    }

    @Override
    public void initScene() {
        DebugLog.log(rendererTag, "initScene");
        // The camera is configured before super.initScene, and the spheres and materials are built
        // before the source is handed to the player.
        resetCamera();
        super.initScene();
        createSpheres();
        createMaterials();

        // apply strategy after creating spheres and materials
        applyStrategyOrientation();

        updatePlayerSource();

    }

    private void updatePlayerSource() {
        ISource source = sourceManager.getCurrentSource();
        // Only video and live-stream sources go to the player; image sources get their texture
        // from createMaterials.
        if (source.getType() == ISource.SOURCE_TYPE.VIDEO
                || source.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            if (playerDelegate.isPlaying()) {
                if (!source.getData().toString().toLowerCase().startsWith("usb://")) {
                    playerDelegate.stop();
                }
            }
            playerDelegate.getPlayer().setDataSource((String) sourceManager.getCurrentSource().getData());
        }
    }

    /**
     * create ImageTexture or VideoTexture
     */
    protected void createSourceTexture() {
        try {
            ISource sourceTemp = sourceManager.getCurrentSource();
            // Texture names are "image" for both still-image types and "movie" for streams; all
            // use CLAMP wrapping. An unknown type throws StopRenderException, which is caught and
            // printed, leaving no texture set.
            switch (sourceTemp.getType()) {
                case BITMAP:
                    Bitmap bitmap = (Bitmap) sourceTemp.getData();
                    Texture imageTexture = new Texture("image", bitmap);
                    setImageTexture(imageTexture);
                    getImageTexture().setWrapType(ATexture.WrapType.CLAMP);
                    break;
                case IMAGE:
                    // Unlike BITMAP, the IMAGE bitmap is loaded via getBitmapByUrl with the
                    // renderer's context.
                    Bitmap preLoadBitmap = ((ImageSource) sourceTemp).getBitmapByUrl(context);
                    Texture imageTexture2 = new Texture("image", preLoadBitmap);
                    setImageTexture(imageTexture2);
                    getImageTexture().setWrapType(ATexture.WrapType.CLAMP);
                    break;
                case VIDEO:
                case LIVE_STREAM:
                    setVideoTexture(new StreamingTexture("movie", playerDelegate.getPlayer(), this));
                    getVideoTexture().setWrapType(ATexture.WrapType.CLAMP);
                    break;
                default:
                    throw new StopRenderException("unknown source type!");
            }
        } catch (StopRenderException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载video/image
     */
    @Override
    public void reloadSource() {
        ISource sourceTemp = sourceManager.getCurrentSource();
        // Image sources are only flagged, so updateImageTexture reloads them in onRender; video
        // sources call updateVideo right away on the caller's thread. Both mark the model dirty so
        // the materials are attached again on the next frame.
        switch (sourceTemp.getType()) {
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
        // Two spheres built with the same parameters except the final boolean, true for index 0
        // and false for index 1; both are transparent and each goes into the sphere container with
        // the same index.
        panoSpheres = new DomeSphere[2];

        DomeSphere leftSphere = new DomeSphere(800, 100, 50, true);
        leftSphere.setTransparent(true);
        panoSpheres[0] = leftSphere;
        sphereContainers[0].addChild(panoSpheres[0]);

        DomeSphere rightSphere = new DomeSphere(800, 100, 50, false);
        rightSphere.setTransparent(true);
        panoSpheres[1] = rightSphere;
        sphereContainers[1].addChild(panoSpheres[1]);
    }

    protected void createMaterials() {
        ISource source = sourceManager.getCurrentSource();
        // Sized from panoSpheres, so createSpheres must have run first; attachMaterials relies on
        // the two arrays having the same length.
        sourceMaterials = new Material[panoSpheres.length];

        for (int i = 0; i < panoSpheres.length; i++) {
            DomeSphere panoSphere = panoSpheres[i];
            Material mat = new Material();
            try {
                // Any type other than IMAGE or BITMAP is treated as video here. The texture is
                // created lazily on first need and then shared by every material.
                if (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP) {
                    if (getImageTexture() == null) {
                        createSourceTexture();
                    }// 创建纹理
                    mat.addTexture(getImageTexture());
                } else {
                    if (getVideoTexture() == null) {
                        createSourceTexture();
                    }// 创建纹理
                    mat.addTexture(getVideoTexture());
                }
            } catch (ATexture.TextureException e) {
                e.printStackTrace();
            }

            Log.i("TAG", "init material");

            // Color influence 0 keeps the material's own color out of the result, leaving the
            // texture to determine what is drawn.
            mat.setColorInfluence(0.0F);
            panoSphere.setMaterial(mat);
            sourceMaterials[i] = mat;
        }
    }

    @Override
    public void onRender(long ellapsedRealtime, double deltaTime) {

        // Order matters: a source switch can set imageTextureDirty and modelDirty, which
        // updateImageTexture and applyPendingAttach then pick up in the same frame, before
        // super.onRender draws.
        applyPendingCamera();

        applyPendingSourceChange();

        updateImageTexture();

        onIdle();

        applyPendingAttach();

        if (controllerEnabled) {
            // Outside isFinger() mode the gesture state is reset and the head tracker drives the
            // view each frame; in isFinger() mode the head tracker is reset instead and touches
            // drive the view through onTouchEvent.
            if (!isFinger()) {
                if (getControllerByTag(gestureTag) != null) {
                    getControllerByTag(gestureTag).reset();
                }
                if (getControllerByTag(headTrackerTag) != null) {
                    getControllerByTag(headTrackerTag).update();
                }
            } else {
                if (getControllerByTag(headTrackerTag) != null) {
                    getControllerByTag(headTrackerTag).reset();
                }
            }
        }

        if (playerDelegate != null) {
            // The streaming texture is only updated while the player reports playing.
            if (playerDelegate.isPlaying()) {
                if (getVideoTexture() != null) {
                    getVideoTexture().update();
                }
            }
        }
        super.onRender(ellapsedRealtime, deltaTime);
    }

    private void applyPendingAttach() {
        if (modelDirty) {
            // Flag is cleared only after attaching, so a set done during the work is lost rather
            // than repeated.
            attachMaterials();
            modelDirty = false;
        }
    }

    private void applyPendingSourceChange() {
        if (sourceDirty) {
            switchSourceType();
            sourceDirty = false;
        }
    }

    private void applyPendingCamera() {
        // Both containers receive the same orientation instance, unlike applyStrategyOrientation
        // which transforms each separately.
        Quaternion orientation = pendingOrientation.getAndSet(null);
        if (orientation != null) {
            rotationContainers[0].setOrientation(orientation);
            rotationContainers[1].setOrientation(orientation);
        }
        if (cameraDirty) {
            getCurrentCamera().setZ(pendingCameraDistance);
            getCurrentCamera().setFieldOfView(pendingFov);
            cameraDirty = false;
        }
    }

    private void onIdle() {

    }

    /**
     * update source
     */
    private void updateImageTexture() {
        final ISource source = sourceManager.getCurrentSource();
        // Runs only when flagged and the current source is an image type. Data equal to "" returns
        // before the flag is cleared, so the check repeats every frame until the source changes.
        if (imageTextureDirty && (source.getType() == ISource.SOURCE_TYPE.IMAGE || source.getType() == ISource.SOURCE_TYPE.BITMAP)) {
            // 加载
            if (source.getData().equals("")) {
                return;
            }

            Bitmap tempBitmap;
            // A BitmapSource supplies its bitmap directly; any other image source is loaded
            // through ImageSource.getBitmapByUrl.
            if (source instanceof BitmapSource) {
                tempBitmap = ((BitmapSource) source).getData();
            } else {
                tempBitmap = ((ImageSource) source).getBitmapByUrl(context);
            }

            if (getImageTexture() != null)

            {
                // Same dimensions: the existing texture keeps its GL slot and only swaps bitmaps.
                // Example: a 4096x2048 texture receiving another 4096x2048 bitmap takes this path;
                // a 2048x1024 one takes the rebuild path below.
                if (tempBitmap.getWidth() == getImageTexture().getWidth() && tempBitmap.getHeight() == getImageTexture().getHeight()) {
                    //updateTexture
                    Bitmap lastBitmap = getImageTexture().getBitmap();
                    getImageTexture().setBitmap(tempBitmap);

                    try {
                        getImageTexture().c();
                    } catch (ATexture.TextureException e1) {
                        e1.printStackTrace();
                    }

                    if (lastBitmap != null) {
                        Log.i("", "lastBitmap.w:" + lastBitmap.getWidth() + " lastBitmap.h:" + lastBitmap.getHeight());
                        // The old bitmap is recycled only when it is a different object, so
                        // re-setting the same bitmap doesn't recycle the bitmap now in use.
                        if (!tempBitmap.equals(lastBitmap) && !lastBitmap.isRecycled()) {
                            Log.i("changex", "updateImageTexture recycle");
                            lastBitmap.recycle();
                        }
                    }
                } else {
                    // Different size: the texture is detached from every material and the texture
                    // manager, its bitmap recycled, and a fresh "image" texture built and added to
                    // every material; add failures are swallowed.
                    for (Material materialTemp : sourceMaterials) {
                        materialTemp.removeTexture(getImageTexture());
                    }
                    getTextureManager().removeTexture(getImageTexture());

                    if (getImageTexture().getBitmap() != null) {
                        if (!getImageTexture().getBitmap().isRecycled()) {
                            getImageTexture().getBitmap().recycle();
                        }
                        getImageTexture().setBitmap((Bitmap) null);
                    }
                    Texture imageTexture = new Texture("image", tempBitmap);
                    setImageTexture(imageTexture);
                    getImageTexture().setWrapType(ATexture.WrapType.CLAMP);
                    for (Material materialTemp : sourceMaterials) {
                        try {
                            materialTemp.addTexture(getImageTexture());
                        } catch (Exception e1) {
                        }
                    }
                }

            }
            // Reached even with no image texture, in which case nothing was uploaded but the flag
            // is still cleared and the listener still notified.
            imageTextureDirty = false;

            if (sourceListener != null) {
                sourceListener.updateSourceFinish(source.getType());
            }
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        System.out.println("on touch");
        if (controllerEnabled) {
            // The gesture controller receives every touch, with the second argument telling it
            // whether isFinger() mode is on; nothing is forwarded while a camera animation has
            // controllers disabled.
            if (isFinger()) {
                if (getControllerByTag(gestureTag) != null) {
                    getControllerByTag(gestureTag).onTouch(event, true);
                }
            } else {
                if (getControllerByTag(gestureTag) != null) {
                    getControllerByTag(gestureTag).onTouch(event, false);
                }
            }
        }
    }

    @Override
    public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
        // Rendering is stopped before the superclass handles the new size, and the model is marked
        // dirty so materials are attached again on the next frame.
        stopRendering();
        super.onRenderSurfaceSizeChanged(gl, width, height);
        Log.i(rendererTag, "onRenderSurfaceSizeChanged width:" + width + " height:" + height + "  code:" + gl.hashCode());
        setModelDirty();
    }

    @Override
    public void onPause() {
        Log.i(rendererTag, "onPause");
        // The head tracker is paused before the superclass and resumed after it, mirroring the
        // order in onResume.
        if (getControllerByTag(headTrackerTag) != null) {
            getControllerByTag(headTrackerTag).onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(rendererTag, "onResume");
        super.onResume();
        if (getControllerByTag(headTrackerTag) != null) {
            getControllerByTag(headTrackerTag).onResume();
        }
    }

    @Override
    public void resume() {
        Log.i(rendererTag, "resume");
        // Forwards to the surface held in surfaceReference, whose callbacks then reach
        // onPause/onResume above.
        surfaceReference.get().onResume();
    }

    @Override
    public void pause() {
        Log.i(rendererTag, "pause");
        surfaceReference.get().onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(rendererTag, "onDestroy");
        stopRendering();

        if (getControllerByTag(headTrackerTag) != null) {
            getControllerByTag(headTrackerTag).onDestroy();
        }
    }

    @Override
    public PlayerDelegate getPlayerDelegate() {
        return playerDelegate;
    }

    @Override
    public void removeController(String key) {
        if (key != null) {
            if (controllers.get(key) != null) {
                // The controller is detached from this renderer before removal so it stops
                // referencing it.
                synchronized (controllers) {
                    controllers.get(key).setRenderer(null);
                    controllers.remove(key);
                }
            }
        }
    }

    @Override
    public void addController(String key, IPanoController controller) {
        if (key != null) {
            if (controller != null) {
                synchronized (controllers) {
                    controllers.put(key, controller);
                    // A controller stored under an existing key replaces the old entry, which is
                    // not given setRenderer(null).
                    controller.setRenderer(this);
                }
            }
        }
    }

    @Override
    public IPanoController getControllerByTag(String tag) {
        // A null tag, or a tag with no entry, yields null; callers check for that before every
        // use.
        IPanoController result = null;
        if (tag != null) {
            synchronized (controllers) {
                result = controllers.get(tag);
            }
        }
        return result;
    }

    @Override
    public void setSourceDirty() {
        // Only flags the change; switchSourceType runs from onRender on the render thread.
        sourceDirty = true;
    }

    /**
     * 修改需要的texture类型
     */
    protected synchronized void switchSourceType() {

        // Decisions depend on both the previous and the current source, so sourceManager must
        // already hold the new source when this runs.
        ISource lastSource = sourceManager.getLastSource();
        ISource sourceTemp = sourceManager.getCurrentSource();
        switch (sourceTemp.getType()) {
            case IMAGE:
            case BITMAP:
                // Video to image: the player is destroyed, the video texture removed from
                // materials and texture manager, and a texture from R.raw.black created if no
                // image texture exists, so the rebuilt materials have an image texture to hold
                // until updateImageTexture loads the real bitmap.
                if (lastSource != null) {
                    if (lastSource.getType() == ISource.SOURCE_TYPE.VIDEO
                            || lastSource.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
                        Log.i("changex", "视频切换成图片");

                        if (playerDelegate.getPlayer() != null) {
                            playerDelegate.getPlayer().destroy();
                        }

                        if (getVideoTexture() != null) {
                            for (Material materialTemp : sourceMaterials) {
                                materialTemp.removeTexture(getVideoTexture());
                            }
                            getTextureManager().removeTexture(getVideoTexture());
                        }
                        if (getImageTexture() == null) {
                            try {
                                Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.black);
                                Texture imageTexture = new Texture("image", defaultBitmap);
                                setImageTexture(imageTexture);
                                getImageTexture().setWrapType(ATexture.WrapType.CLAMP);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (sourceMaterials != null) {
                            for (Material materialTemp : sourceMaterials) {
                                removeMaterial(materialTemp);
                            }
                        }
                        createMaterials();

                    }
                }

                // Set for every image switch, including image to image, so updateImageTexture
                // loads the new bitmap in the same frame.
                setImageTextureDirty();
                setModelDirty();
                break;
            case VIDEO:
            case LIVE_STREAM:
                if (lastSource != null) {
                    // Only a previous VIDEO source takes the light path of reusing materials; any
                    // other previous type, LIVE_STREAM included, goes through the teardown that
                    // removes the image texture and rebuilds the materials with a streaming
                    // texture.
                    if (lastSource.getType() == ISource.SOURCE_TYPE.VIDEO) {
                        updateVideo();
                    } else {
                        Log.i("changex", "图片切换成视频");
                        if (getImageTexture() != null) {
                            for (Material materialTemp : sourceMaterials) {
                                materialTemp.removeTexture(getImageTexture());
                            }
                            getTextureManager().removeTexture(getImageTexture());
                        }
                        if (sourceMaterials != null) {
                            for (Material materialTemp : sourceMaterials) {
                                removeMaterial(materialTemp);
                            }
                        }

                        createMaterials();// recreate
                        updateVideo();

                    }
                } else {
                    updateVideo();
                }
                // The black material is built once and reused; setModelDirty makes
                // applyPendingAttach put sourceMaterials back on the spheres, which in onRender
                // happens later in the same frame.
                if (blackMaterial == null) {
                    blackMaterial = new Material();
                    blackMaterial.setColor(0x000000);
                }
                for (int i = 0; i < panoSpheres.length; i++) {
                    panoSpheres[i].setMaterial(blackMaterial);
                }
                setModelDirty();
                break;
            default:
                break;
        }
    }

    /**
     * 将material attach到对应的3D物体上
     */
    protected void attachMaterials() {
        // Index i of sourceMaterials goes on sphere i.
        for (int i = 0; i < panoSpheres.length; i++) {
            panoSpheres[i].setMaterial(sourceMaterials[i]);
        }
    }

    /**
     * 加载Video的render
     */
    protected void updateVideo() {
        Log.i("changex", "updateVideo");
        ISource sourceTemp = sourceManager.getCurrentSource();
        // initPlayer is called before asking the player for its surface. When the player provides
        // none, a Surface is wrapped around the streaming texture's SurfaceTexture, if that
        // exists; otherwise null is passed on to setSurface.
        if (sourceTemp.getType() == ISource.SOURCE_TYPE.VIDEO || sourceTemp.getType() == ISource.SOURCE_TYPE.LIVE_STREAM) {
            playerDelegate.getPlayer().initPlayer();
            Surface surface = playerDelegate.getPlayer().getSurface();// 获取播放需要的播放界面
            if (getVideoTexture() == null) {
                setVideoTexture(new StreamingTexture("movie", playerDelegate.getPlayer(), this));
                getVideoTexture().setWrapType(ATexture.WrapType.CLAMP);
            }

            if (surface == null) {
                if (getVideoTexture().getSurfaceTexture() != null) {
                    surface = new Surface(getVideoTexture().getSurfaceTexture());
                }
            }
            playerDelegate.getPlayer().setSurface(surface);
            // The source data must be a String for video and live-stream types; the cast fails
            // otherwise.
            playerDelegate.getPlayer().setDataSource((String) sourceTemp.getData());// 设置数据源

            if (sourceListener != null) {
                sourceListener.updateSourceFinish(sourceTemp.getType());
            }
        }
    }

}
