package com.melsatra.insta360.sdk.render.renderer;

import com.melsatra.insta360.sdk.render.player.PlayerDelegate;

import org.rajawali3d.Object3D;
import org.rajawali3d.cameras.Camera;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;

/**
 * A panorama renderer as its screen and its controllers see it.
 */
public interface IPanoRenderer extends IRajawaliSurfaceRenderer {

    /** True: the finger turns the view; false: the head (the device's movement) does. */
    void setFinger(boolean isFinger);

    boolean isFinger();

    /** True: one view; false: side by side, one for each eye. */
    void setSingle(boolean isSingle);

    boolean isSingle();

    PlayerDelegate getPlayerDelegate();

    /** Resumes and pauses the renderer's surface with the screen. */
    void resume();

    void pause();

    void onDestroy();

    void reloadSource();

    /** The current source has changed: it is taken up on the next frame. */
    void setSourceDirty();

    /** The object the controllers turn to show the panorama from another side. */
    Object3D getHolder();

    Camera getCurrentCamera();
}
