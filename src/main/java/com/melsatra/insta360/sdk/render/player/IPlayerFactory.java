package com.melsatra.insta360.sdk.render.player;

import com.melsatra.insta360.sdk.render.renderer.IPanoRenderer;

import org.rajawali3d.materials.textures.ISurfacePlayer;

/**
 * Makes the player a renderer plays its video sources with.
 */
public interface IPlayerFactory {

    ISurfacePlayer makePlayer(IPanoRenderer renderer);

    class DefaultPlayerFactory implements IPlayerFactory {

        /** Android's MediaPlayer, the only kind of player here. */
        public static final int TYPE_MEDIAPLAYER = 0;

        public DefaultPlayerFactory() {
            this(TYPE_MEDIAPLAYER);
        }

        public DefaultPlayerFactory(int type) {
        }

        @Override
        public ISurfacePlayer makePlayer(IPanoRenderer renderer) {
            return new MediaSurfacePlayer();
        }
    }
}
