// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (see SimpleDraweeView): the
// images load through universal-image-loader, which the application sets up. Not Fresco's code.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	/** Nothing to set up here: universal-image-loader does the loading. */
	public static void initialize(Context context) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
