// Stand-in for the forked Rajawali's StreamingTexture, which takes an ISurfacePlayer (no Rajawali
// release has that constructor). It replaces the served Rajawali's class of the same name: the
// build leaves that one out of the unpacked AAR. On the GL thread it makes an external (OES)
// texture with a SurfaceTexture over it and hands the player a Surface of it, as the served class
// does for a MediaPlayer.
package org.rajawali3d.materials.textures;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

public class StreamingTexture extends ATexture {

	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	private final ISurfacePlayer player;
	private final SurfaceTexture.OnFrameAvailableListener frameListener;
	private SurfaceTexture surfaceTexture;

	public StreamingTexture(String textureName, ISurfacePlayer player,
			SurfaceTexture.OnFrameAvailableListener frameListener) {
		super(TextureType.VIDEO_TEXTURE, textureName);
		this.player = player;
		this.frameListener = frameListener;
		setGLTextureType(GL_TEXTURE_EXTERNAL_OES);
	}

	public StreamingTexture(StreamingTexture other) {
		this(other.getTextureName(), other.player, other.frameListener);
	}

	@Override
	public StreamingTexture clone() {
		return new StreamingTexture(this);
	}

	@Override
	void add() throws TextureException {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, ids[0]);
		GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
		GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		setTextureId(ids[0]);
		surfaceTexture = new SurfaceTexture(ids[0]);
		surfaceTexture.setOnFrameAvailableListener(frameListener);
		if (player != null) {
			player.setSurface(new Surface(surfaceTexture));
		}
	}

	@Override
	void remove() throws TextureException {
		GLES20.glDeleteTextures(1, new int[] { getTextureId() }, 0);
		release();
	}

	@Override
	void replace() throws TextureException {
	}

	@Override
	void reset() throws TextureException {
		release();
	}

	private void release() {
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}

	/** Null until the texture has been added on the GL thread. */
	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	/** Takes the player's latest frame into the texture (on the GL thread). */
	public void update() {
		if (surfaceTexture != null) {
			surfaceTexture.updateTexImage();
		}
	}
}
