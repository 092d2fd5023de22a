// Stand-in for Fresco's com.facebook.drawee.controller.BaseControllerListener (see SimpleDraweeView). Not Fresco's code.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

/** A listener that does nothing; subclasses override what they need. */
public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

	@Override
	public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
	}

	@Override
	public void onIntermediateImageSet(String id, INFO imageInfo) {
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
	}
}
