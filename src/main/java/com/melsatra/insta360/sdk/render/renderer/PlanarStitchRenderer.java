/*
 * Renders a fish-eye source flat by laying a row of stitch planes side by side, one per lens plus
 * one more that repeats the first lens. Each plane has its own material, whose fragment shader
 * gets the plane width and the lens blend angle. The constructor registers the source and player
 * and sizes the plane array. initScene then builds the planes, then the materials, adds the planes
 * to the container and passes a video source to the player. Source switches are flagged by
 * setSourceDirty and carried out in onRender, in a fixed order: source change, bitmap update,
 * pending materials, then the video frame.
 */
package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;

import com.melsatra.insta360.sdk.R;
import com.melsatra.insta360.sdk.render.exception.StopRenderException;
import com.melsatra.insta360.sdk.render.ext3d.geometry.FishEyeStitchPlane;
import com.melsatra.insta360.sdk.render.ext3d.shaders.StitchPlaneShader;
import com.melsatra.insta360.sdk.render.player.IPlayerFactory;
import com.melsatra.insta360.sdk.render.player.PlayerDelegate;
import com.melsatra.insta360.sdk.render.source.BitmapSource;
import com.melsatra.insta360.sdk.render.source.ISource;
import com.melsatra.insta360.sdk.render.source.ISource.SOURCE_TYPE;
import com.melsatra.insta360.sdk.render.source.ImageSource;
import com.melsatra.insta360.sdk.render.util.DebugLog;
import com.melsatra.insta360.sdk.render.vo.FishEyeMode;
import com.melsatra.insta360.sdk.render.vo.IFishEyeLens;

import javax.microedition.khronos.opengles.GL10;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.shaders.VertexShader;
import org.rajawali3d.materials.textures.ISurfacePlayer;
import org.rajawali3d.materials.textures.d;
import org.rajawali3d.materials.textures.h;
import org.rajawali3d.materials.textures.i;
import org.rajawali3d.surface.IRajawaliSurface;

public class PlanarStitchRenderer extends PanoramaRenderer {

	private static final String TAG = PlanarStitchRenderer.class.getSimpleName();
	/**
	 * Length is the lens count plus one, fixed in the constructor; index i uses lens i modulo the
	 * lens count, so with two lenses the planes show lenses 0, 1, 0.
	 */
	private FishEyeStitchPlane[] planes;
	/**
	 * Parallel to planes: materials[i] is built for planes[i] and its lens, and
	 * applyMaterialsToPlanes relies on both arrays having the same length.
	 */
	private Material[] materials;
	/**
	 * Null until setOnGestureListener is called; touch events are dropped until then.
	 */
	private GestureDetector gestureDetector;

	public PlanarStitchRenderer(Context context, ISource source) throws StopRenderException {
		this(context, source, new IPlayerFactory.DefaultPlayerFactory());
	}

	/**
	 * A null source throws StopRenderException before anything is registered. The source must be
	 * added before the plane array is sized, because the size comes from the current source's lens
	 * count.
	 */
	public PlanarStitchRenderer(Context context, ISource source, IPlayerFactory playerFactory) throws StopRenderException {
		super(context);
		if (source == null) {
			throw new StopRenderException("unsuporrted file");
		}
		this.setAntiAliasingMode(IRajawaliSurface.ANTI_ALIASING_CONFIG.MULTISAMPLING);
		sourceManager.addSource(source);
		ISurfacePlayer player = playerFactory.makePlayer(this);
		playerDelegate.setPlayer(player);
		// one plane per lens plus an extra one that repeats the first lens
		planes = new FishEyeStitchPlane[sourceManager.getCurrentSource().getTextureVO().getLensCount() + 1];
	}

	/**
	 * Finger control is not supported here: the setter ignores its argument and isFinger always
	 * reports false.
	 */
	@Override
	public void setFinger(boolean finger) {
	}

	@Override
	public boolean isFinger() {
		return false;
	}

	@Override
	public boolean isSingle() {
		return false;
	}


	@Override
	public void initScene() {
		DebugLog.log(TAG, "initScene");
		super.initScene();
		createPlanes();
		createMaterials();
		// Planes are added after createMaterials, so each plane already carries its material when
		// it enters the container.
		for (int i = 0; i < planes.length; i++) {
			container.addChild(planes[i]);
		}
		// Only video and live-stream sources reach the player here; image sources go through the
		// texture path instead.
		updatePlayerDataSource();
	}

	@Override
	public void setViewPort(int width, int height) {
		super.setViewPort(width, height);
	}

	/**
	 * Places the planes left to right. Adjacent planes are spaced W*180/(B+180) apart, where W is
	 * the plane width and B the lens blend width, so each overlaps the next by W*B/(B+180), the
	 * blend band. Example with W=200, B=20 and radius 100: firstPlaneX = -200*110/200 - 100 + 100
	 * = -110. The step is 180, so the planes sit at -110, 70 and 250 and overlap by 20.
	 */
	protected void createPlanes() {
		double firstPlaneX = 0;
		FishEyeMode fishEyeMode = sourceManager.getCurrentSource().getTextureVO();
		for (int i = 0; i < planes.length; i++) {
			IFishEyeLens lens = fishEyeMode.getLens(i % fishEyeMode.getLensCount());
			FishEyeStitchPlane plane = new FishEyeStitchPlane(lens, radius, 100, 50);
			System.out.println("plane:"+plane.getWidth()+";"+plane.getHeight());
			// Only the first plane fixes the row's start, using lens 0's blend width; later planes
			// offset from it using their own lens and width.
			if (i == 0) {
				firstPlaneX = (-plane.getWidth() * (lens.getBlendWidth() + 180 - 90) / (lens.getBlendWidth() + 180)) - radius + plane.getWidth() / 2f;
			}
			double offsetX = firstPlaneX + i * plane.getWidth() * 180.0F / (lens.getBlendWidth() + 180);
			System.out.println("offsetx:"+offsetX);
			plane.setX(offsetX);
			plane.setTransparent(true);
			planes[i] = plane;
		}
	}

	/**
	 * Must run after createPlanes, because each material reads planes[i] for its width uniform and
	 * is then set on that plane.
	 */
	protected void createMaterials() {
		ISource source = sourceManager.getCurrentSource();
		materials = new Material[source.getTextureVO().getLensCount() + 1];
		for (int i = 0; i < materials.length; i++) {
			FishEyeStitchPlane plane = planes[i];
			IFishEyeLens lens = source.getTextureVO().getLens(i % source.getTextureVO().getLensCount());
			VertexShader vertexShader = new VertexShader(R.raw.simple_vertex_shader);
			// Image and bitmap sources get the image fragment shader; every other type gets the
			// video one.
			StitchPlaneShader fragmentShader = (source.getType() == SOURCE_TYPE.IMAGE || source.getType() == SOURCE_TYPE.BITMAP) ?
					new StitchPlaneShader(R.raw.stitch_plane_image_fragment_shader) :
					new StitchPlaneShader(R.raw.stitch_plane_video_fragment_shader);
			vertexShader.a(false);
			fragmentShader.a(false);
			fragmentShader.setFloatUniform("uWidth", plane.getWidth());
			fragmentShader.setFloatUniform("uBlendAngle", lens.getBlendWidth());
			Material mat = new Material(vertexShader, fragmentShader);
			try {
				if (source.getType() == SOURCE_TYPE.IMAGE || source.getType() == SOURCE_TYPE.BITMAP) {
					// The texture is loaded only when absent, so later iterations reuse the
					// texture loaded on the first pass.
					if(bitmapTexture()==null){
						loadSourceTexture();
					}
					mat.a(bitmapTexture());
				} else {
					if(videoTexture()==null){
						loadSourceTexture();
					}
					mat.a(videoTexture());
				}
			} catch (d.b e) {
				e.printStackTrace();
			}
			mat.a(0.0F);
			plane.setMaterial(mat);
			materials[i] = mat;
		}
	}

	private void updatePlayerDataSource() {
		ISource source = sourceManager.getCurrentSource();
		if (source.getType() == SOURCE_TYPE.VIDEO || source.getType() == SOURCE_TYPE.LIVE_STREAM) {
			if (playerDelegate.isPlaying() && !source.getData().toString().toLowerCase().startsWith("usb://")) {
				playerDelegate.stop();
			}
			playerDelegate.getPlayer().setDataSource((String) sourceManager.getCurrentSource().getData());
		}
	}

	/**
	 * Builds the texture that matches the current source type and registers it through setTexture.
	 * An unknown type throws StopRenderException, which is caught and printed, so no texture is
	 * set.
	 */
	protected void loadSourceTexture() {
		try {
			ISource source = sourceManager.getCurrentSource();
			switch (source.getType()) {
				case VIDEO:
				case LIVE_STREAM:
					h movieTexture = new h("movie", playerDelegate.getPlayer(), PlanarStitchRenderer.this);
					setTexture(movieTexture);
					break;
				case IMAGE:
					Bitmap sourceBitmap = ((ImageSource) source).getBitmapByUrl(context);
					i imageTextrue = new i("image", sourceBitmap);
					setTexture(imageTextrue);
					break;
				case BITMAP:
					// Bitmap sources carry the Bitmap itself as their data, so it is used directly
					// without loading.
					Bitmap bitmap = (Bitmap) source.getData();
					i bitmapTexture = new i("image", bitmap);
					setTexture(bitmapTexture);
					break;
				default:
					throw new StopRenderException("unknown source type!");

			}
		} catch (StopRenderException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRender(long elapsedTime, double deltaTime) {
		updateSourceIfDirty();
		updateBitmapTexture();
		applyPendingMaterials();

		if (playerDelegate != null) {
			// Video frames are advanced only while the player is playing and a video texture
			// exists.
			if (playerDelegate.isPlaying() && videoTexture() != null) {
				videoTexture().g();
			}
		}
		super.onRender(elapsedTime, deltaTime);
	}

	private void applyPendingMaterials() {
		// Each flag is cleared only after its work is done, so each request runs once.
		if (materialsPending) {
			applyMaterialsToPlanes();
			materialsPending = false;
		}
	}

	private void updateSourceIfDirty() {
		if (sourceDirty) {
			onSourceChanged();
			sourceDirty = false;
		}
	}

	/**
	 * Runs only while imageDirty is set and the current source is an image or bitmap; those early
	 * returns leave the flag set, so the check repeats on later frames. With no bitmap texture
	 * yet, nothing is uploaded, but the flag is still cleared and the listener is told.
	 */
	private void updateBitmapTexture() {
		ISource source = sourceManager.getCurrentSource();
		if (!imageDirty)
			return;
		if (!(source.getType() == SOURCE_TYPE.IMAGE || source.getType() == SOURCE_TYPE.BITMAP))
			return;
		if (source.getData().equals(""))
			return;
		Bitmap bitmap = null;
		if (source instanceof BitmapSource) {
			bitmap = ((BitmapSource) source).getData();
		} else {
			bitmap = ((ImageSource) source).getBitmapByUrl(context);
		}
		if (bitmapTexture() != null) {
			// Same size as the existing texture: the bitmap is swapped into the existing texture,
			// and the previous one is recycled unless it is the same object or already recycled.
			if (bitmap.getWidth() == bitmapTexture().k() && bitmap.getHeight() == bitmapTexture().l()) {
				Bitmap last = bitmapTexture().f();
				bitmapTexture().a(bitmap);
				try {
					bitmapTexture().c();
				} catch (d.b e) {
					e.printStackTrace();
				}
				if (last != null ) {
					Log.i("changexu","lastBitmap.w:"+last.getWidth()+" lastBitmap.h:"+last.getHeight());
					if (!bitmap.equals(last)){
						if(!last.isRecycled()) {
							last.recycle();
						}
					}
				}
			} else {
				// size changed: replace the texture on every material
				for (Material mat : materials) {
					mat.b(bitmapTexture());
				}
				getTextureManager().d(bitmapTexture());
				// The old texture is discarded here, so its bitmap is recycled if still live
				// before a new texture is built around the incoming bitmap.
				if (bitmapTexture().f() != null) {
					if(!bitmapTexture().f().isRecycled()){
						bitmapTexture().f().recycle();
					}
					bitmapTexture().a((Bitmap) null);
				}
				i texture = new i("image", bitmap);
				setTexture(texture);
				// A failure while attaching the new texture to one material is swallowed, so the
				// loop continues with the remaining materials.
				for (Material mat : materials) {
					try {
						mat.a(bitmapTexture());
					}catch (Exception e){
						
					}
				}
			}
		}
		// The listener hears the source type after each completed update pass.
		imageDirty = false;
		if(sourceListener!=null) {
			sourceListener.updateSourceFinish(source.getType());
		}
	}

	@Override
	public void onRenderSurfaceSizeChanged(GL10 gl, int width, int height) {
		// Rendering is stopped before the parent handles the new size, and the model is marked
		// dirty afterwards.
		stopRendering();
		super.onRenderSurfaceSizeChanged(gl, width, height);
		Log.i(TAG, "onRenderSurfaceSizeChanged");
		setModelDirty();
	}

	/**
	 * Each call replaces the detector, so only the latest listener receives gestures.
	 */
	public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
		this.gestureDetector = new GestureDetector(context, listener);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		stopRendering();
	}

	@Override
	public PlayerDelegate getPlayerDelegate() {
		return playerDelegate;
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Unlike onResume and onPause, resume and pause go straight to the attached surface through
	 * surfaceReference, which must still hold it.
	 */
	@Override
	public void resume() {
		Log.i(TAG, "resume");
		surfaceReference.get().onResume();
	}

	@Override
	public void pause() {
		Log.i(TAG, "pause");
		surfaceReference.get().onPause();
	}

	@Override
	public void setSourceDirty() {
		this.sourceDirty = true;
	}

	/**
	 * Reacts to a switch from the last source to the current one. A switch between video and image
	 * kinds releases the old texture, removes the old materials and builds new ones with
	 * createMaterials. Types outside the four listed cases do nothing.
	 */
	protected synchronized void onSourceChanged() {

		ISource lastSource = sourceManager.getLastSource();
		ISource source = sourceManager.getCurrentSource();
		switch (source.getType()) {
			case VIDEO:
			case LIVE_STREAM:
				// Only a missing last source or a VIDEO last source keeps the current materials;
				// any other last type, LIVE_STREAM included, goes through the rebuild below.
				if (lastSource == null || lastSource.getType() == SOURCE_TYPE.VIDEO) {
					updateVideoTexture();
				} else {
					Log.i("changex", "图片切换成视频");
					if (bitmapTexture() != null) {
						for (Material mat : materials) {
							mat.b(bitmapTexture());
						}
						getTextureManager().d(bitmapTexture());
					}
					if (materials != null) {
						for (Material mat : materials) {
							removeMaterial(mat);
						}
					}
					createMaterials();
					updateVideoTexture();
				}
				// Every plane gets one shared placeholder material, created once and then reused.
				// The real materials are put back only by applyMaterialsToPlanes, which onRender
				// runs once materialsPending is set.
				if(placeholderMaterial==null){
					placeholderMaterial = new Material();
					placeholderMaterial.a(0);
				}
				for (int i = 0; i < planes.length; i++) {
					planes[i].setMaterial(placeholderMaterial);
				}
				setModelDirty();
				break;
			case IMAGE:
			case BITMAP:
				// Only a switch from video or live stream needs work here; image-to-image switches
				// go straight to the dirty flags below.
				if (lastSource == null || !(lastSource.getType() == SOURCE_TYPE.VIDEO || lastSource.getType() == SOURCE_TYPE.LIVE_STREAM)) {

				} else {
					Log.i("changex", "视频切换成图片");
					// The player is destroyed and the video texture released before the materials
					// are rebuilt.
					if (playerDelegate.getPlayer() != null) {
						playerDelegate.getPlayer().destroy();
					}
					if (videoTexture() != null) {
						for (Material mat : materials) {
							mat.b(videoTexture());
						}
						getTextureManager().d(videoTexture());
					}
					// A bitmap texture is built from a bundled raw resource when none exists, so
					// createMaterials has a bitmap texture to attach.
					if (bitmapTexture() == null) {
						try {
							Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.raw.black);
							i bitmaptexture = new i("image", bitmap);
							setTexture(bitmaptexture);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (materials != null) {
						for (Material mat : materials) {
							removeMaterial(mat);
						}
					}
					createMaterials();
				}
				setImageTextureDirty();
				setModelDirty();
				break;
		}
	}


	/**
	 * Requires materials and planes of equal length, as createPlanes and createMaterials build
	 * them.
	 */
	protected void applyMaterialsToPlanes() {
		for (int i = 0; i < planes.length; i++) {
			planes[i].setMaterial(materials[i]);
		}
	}


	@Override
	public void reloadSource() {
		ISource source = sourceManager.getCurrentSource();
		switch (source.getType()) {
			case VIDEO:
			case LIVE_STREAM:
				updateVideoTexture();
				setModelDirty();
				break;
			case IMAGE:
			case BITMAP:
				setImageTextureDirty();
				setModelDirty();
				break;
		}
	}

	/**
	 * Does nothing unless the current source is video or live stream. The player is initialised
	 * before its surface is read. If the player has no surface, a Surface is built around the
	 * video texture's f(), and that texture is created first when missing. The data is cast to
	 * String.
	 */
	protected void updateVideoTexture() {
		Log.i("changex", "updateVideo");
		ISource source = sourceManager.getCurrentSource();
		if (source.getType() == SOURCE_TYPE.VIDEO || source.getType() == SOURCE_TYPE.LIVE_STREAM) {
			playerDelegate.getPlayer().initPlayer();
			Surface surface = playerDelegate.getPlayer().getSurface();
			if (videoTexture() == null) {
				h movieTexture = new h("movie", playerDelegate.getPlayer(), PlanarStitchRenderer.this);
				setTexture(movieTexture);
			}
			if (surface == null && videoTexture().f() != null) {
				surface = new Surface(videoTexture().f());
			}
			playerDelegate.getPlayer().setSurface(surface);
			playerDelegate.getPlayer().setDataSource((String) source.getData());
			if(sourceListener!=null) {
				sourceListener.updateSourceFinish(source.getType());
			}

		}
	}
}
