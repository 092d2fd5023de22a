// Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener (see SimpleDraweeView). Not Fresco's code.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** Hears how a controller's load ends, on the main thread. */
public interface ControllerListener<INFO> {

	void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

	void onIntermediateImageSet(String id, INFO imageInfo);

	void onFailure(String id, Throwable throwable);
}
