// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController (see
// SimpleDraweeView). Not Fresco's code.
package com.facebook.drawee.backends.pipeline;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;

/** Loads one URI into the view it is attached to and tells its listener how the load ended. */
public class PipelineDraweeController implements DraweeController {

	private static int lastId;

	private final String id = "controller_" + (++lastId);
	private final android.net.Uri uri;
	private final ControllerListener listener;

	PipelineDraweeController(android.net.Uri uri, ControllerListener listener) {
		this.uri = uri;
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void attach(ImageView view) {
		ImageLoader.getInstance().displayImage(SimpleDraweeView.toLoaderUri(uri), view,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (listener != null) {
							// The image info here is empty and the animatable is always null,
							// unlike Fresco, which reports the loaded image's size and gives an
							// Animatable for animated images.
							listener.onFinalImageSet(id, new ImageInfo() {
							}, null);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (listener != null) {
							Throwable cause = failReason.getCause();
							listener.onFailure(id, cause != null ? cause
									: new IOException(failReason.getType() + " for " + imageUri));
						}
					}
				});
	}
}
