// Stand-in for the forked Rajawali's org.rajawali3d.materials.textures.ISurfacePlayer (no Rajawali
// release has it): a video player that draws into a Surface, with the listeners the panorama SDK
// and its screen use. The SDK's MediaPlayer-based player implements it.
package org.rajawali3d.materials.textures;

import android.view.Surface;

public interface ISurfacePlayer {

	/** Makes the player ready for a new data source (a new one, or the old one reset). */
	void initPlayer();

	/** The surface the player draws into, null until one is set. */
	Surface getSurface();

	void setSurface(Surface surface);

	/** Sets the media and starts preparing it; OnPreparedListener is told when it is ready. */
	void setDataSource(String path);

	void start();

	void pause();

	void stop();

	void seekTo(int msec);

	boolean isPlaying();

	void setLooping(boolean looping);

	/** Releases the player; initPlayer makes a new one. */
	void destroy();

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnStateChangedListener(OnStateChangedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnErrorListener(OnErrorListener listener);

	interface OnCompletionListener {
		void onCompletion(ISurfacePlayer player);
	}

	interface OnPreparedListener {
		void onPrepared(ISurfacePlayer player);
	}

	interface OnStateChangedListener {
		void onStopped();

		void onPlaying();

		void onPaused();

		/** The position and the length of the media, in milliseconds. */
		void onPositionChanged(long position, long duration);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(ISurfacePlayer player);
	}

	interface OnErrorListener {
		boolean onError(ISurfacePlayer player, int what, int extra);
	}
}
