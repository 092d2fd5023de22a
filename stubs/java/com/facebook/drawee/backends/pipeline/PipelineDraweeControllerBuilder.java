// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder (see
// SimpleDraweeView). Not Fresco's code.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {

	private ControllerListener listener;
	private String uri;

	public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
		this.listener = listener;
		return this;
	}

	public PipelineDraweeControllerBuilder setUri(String uri) {
		this.uri = uri;
		return this;
	}

	/** universal-image-loader shows the first frame of an animation only. */
	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		return this;
	}

	public DraweeController build() {
		return new PipelineDraweeController(uri == null ? null : Uri.parse(uri), listener);
	}
}
