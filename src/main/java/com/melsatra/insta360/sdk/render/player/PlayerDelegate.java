package com.melsatra.insta360.sdk.render.player;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * The renderer's hold on its player. The screen talks to this rather than to the player: the
 * listeners and the looping set here stay with the delegate and are handed to each player it is
 * given, and the calls do nothing while there is no player.
 */
public class PlayerDelegate {

    private ISurfacePlayer player;
    private boolean looping;
    private ISurfacePlayer.OnCompletionListener completionListener;
    private ISurfacePlayer.OnPreparedListener preparedListener;
    private ISurfacePlayer.OnStateChangedListener stateChangedListener;
    private ISurfacePlayer.OnSeekCompleteListener seekCompleteListener;
    private ISurfacePlayer.OnErrorListener errorListener;

    public void setPlayer(ISurfacePlayer player) {
        this.player = player;
        if (player != null) {
            player.setLooping(looping);
            player.setOnCompletionListener(completionListener);
            player.setOnPreparedListener(preparedListener);
            player.setOnStateChangedListener(stateChangedListener);
            player.setOnSeekCompleteListener(seekCompleteListener);
            player.setOnErrorListener(errorListener);
        }
    }

    public ISurfacePlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    /** Goes on playing after pause (or a seek); the same as start for a prepared player. */
    public void resume() {
        start();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public void destroy() {
        if (player != null) {
            player.destroy();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnCompletionListener(ISurfacePlayer.OnCompletionListener listener) {
        completionListener = listener;
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void setOnPreparedListener(ISurfacePlayer.OnPreparedListener listener) {
        preparedListener = listener;
        if (player != null) {
            player.setOnPreparedListener(listener);
        }
    }

    public void setOnStateChangedListener(ISurfacePlayer.OnStateChangedListener listener) {
        stateChangedListener = listener;
        if (player != null) {
            player.setOnStateChangedListener(listener);
        }
    }

    public void setOnSeekCompleteListener(ISurfacePlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
        if (player != null) {
            player.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnErrorListener(ISurfacePlayer.OnErrorListener listener) {
        errorListener = listener;
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }
}
