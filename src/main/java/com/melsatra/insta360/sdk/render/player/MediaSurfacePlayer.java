/*
 * Wraps Android's MediaPlayer behind the renderer's ISurfacePlayer interface. setDataSource resets
 * or creates the player and prepares asynchronously; the prepared flag, set only in onPrepared,
 * gates start, pause, stop, seekTo and position reports, so calls made before then do nothing. The
 * MediaPlayer callbacks are registered once and read the current listener fields. The surface and
 * looping values are kept here so that a recreated or reset player gets them again. While playing,
 * a self-rescheduling task posts position and duration every 500 ms on the main looper.
 */
package com.melsatra.insta360.sdk.render.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * The player over Android's MediaPlayer. It prepares a data source as soon as it is set, plays
 * into the surface the renderer's video texture gives it, and while playing tells the
 * position and the length of the video every half second on the main thread.
 */
public class MediaSurfacePlayer implements ISurfacePlayer {

    /**
     * The delay in milliseconds between position reports.
     */
    private static final int POSITION_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean looping;
    /**
     * True only between onPrepared and stop, reset or destroy. MediaPlayer rejects playback calls
     * outside its prepared states, so every such call checks this flag first.
     */
    private boolean prepared;
    private OnCompletionListener completionListener;
    private OnPreparedListener preparedListener;
    private OnStateChangedListener stateChangedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;

    /**
     * Each run reposts itself, forming a chain that stops only when removeCallbacks removes the
     * pending post.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            reportPosition();
            handler.postDelayed(this, POSITION_INTERVAL);
        }
    };

    @Override
    public void initPlayer() {
        // Stops any report chain from the previous source before the player goes back to idle.
        handler.removeCallbacks(positionTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new MediaPlayer();
            // These callbacks are added only when the player is created, and reset keeps them.
            // They read the listener fields at call time, so listeners set later take effect
            // without registering again.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(MediaSurfacePlayer.this);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Playback has ended, so position reports stop; prepared stays true, so start
                    // can play the source again.
                    handler.removeCallbacks(positionTask);
                    if (completionListener != null) {
                        completionListener.onCompletion(MediaSurfacePlayer.this);
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Reports the new position right away instead of waiting up to 500 ms for the
                    // next tick.
                    reportPosition();
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(MediaSurfacePlayer.this);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false when no listener handles the error lets MediaPlayer go on to
                    // call its completion callback.
                    return errorListener != null && errorListener.onError(MediaSurfacePlayer.this, what, extra);
                }
            });
        }
        // A surface given before the player existed, or before a reset, is attached here.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is stored even without a player, so initPlayer can attach it later.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String path) {
        // Each new source starts from a fresh or reset player, so the previous source's state and
        // report chain are gone.
        initPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // Applies the stored looping value, which setLooping may have set before any player
            // existed.
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is reported with the same codes MediaPlayer would use. prepared stays
            // false, so later start calls do nothing.
            if (errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    /** Does nothing until the source is prepared. */
    @Override
    public void start() {
        // The isPlaying check keeps a second start from sending onPlaying twice.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (stateChangedListener != null) {
                stateChangedListener.onPlaying();
            }
            // Removing before posting keeps only one report chain running, even if start is called
            // again after a pause.
            handler.removeCallbacks(positionTask);
            handler.post(positionTask);
        }
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(positionTask);
            if (stateChangedListener != null) {
                stateChangedListener.onPaused();
            }
        }
    }

    /** The source has to be set again to play after this. */
    @Override
    public void stop() {
        // A stopped MediaPlayer must be prepared again, so prepared is cleared and start does
        // nothing until setDataSource runs again.
        if (prepared) {
            mediaPlayer.stop();
            prepared = false;
            handler.removeCallbacks(positionTask);
            if (stateChangedListener != null) {
                stateChangedListener.onStopped();
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        // Seeks before prepare are dropped, not queued.
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void destroy() {
        // After release the player is nulled, so a later setDataSource builds a new one through
        // initPlayer.
        handler.removeCallbacks(positionTask);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** The position and, as the second value, the length of the video. */
    private void reportPosition() {
        // Skipped before prepare, when position and duration have no meaningful value.
        if (prepared && stateChangedListener != null) {
            stateChangedListener.onPositionChanged(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }
}
