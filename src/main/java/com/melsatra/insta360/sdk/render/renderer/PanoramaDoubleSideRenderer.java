package com.melsatra.insta360.sdk.render.renderer;

import android.content.Context;

import org.rajawali3d.Object3D;
import org.rajawali3d.renderer.RajawaliRenderer;

/**
 * The base of the renderers that show a stereo panorama as two halves, each in its own holder;
 * the controllers turn both together. (No such renderer is in this build.)
 */
public abstract class PanoramaDoubleSideRenderer extends RajawaliRenderer implements IPanoRenderer {

    public PanoramaDoubleSideRenderer(Context context) {
        super(context);
    }

    /** The two holders that gestures turn. */
    public abstract Object3D[] getFingerHolders();

    /** The two holders that head tracking turns. */
    public abstract Object3D[] getHolders();
}
