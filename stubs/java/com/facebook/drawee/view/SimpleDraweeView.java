// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (fresco 0.9.0 needs native
// libraries and support-v4, which do not run or resolve here): an ImageView that hands the loading
// to universal-image-loader. Not Fresco's code.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows the image of a URI (http, file, or Fresco's res://[package]/[resource id]). */
public class SimpleDraweeView extends ImageView {

	private float aspectRatio;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Width / height: the height follows the measured width. 0 leaves the layout's height. */
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
		requestLayout();
	}

	public void setImageURI(Uri uri) {
		ImageLoader.getInstance().displayImage(toLoaderUri(uri), this);
	}

	/** Starts the controller's load into this view. */
	public void setController(DraweeController controller) {
		if (controller instanceof PipelineDraweeController) {
			((PipelineDraweeController) controller).attach(this);
		}
	}

	/** universal-image-loader names a resource drawable://[id] where Fresco names it res://. */
	public static String toLoaderUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("res".equals(uri.getScheme())) {
			return "drawable://" + uri.getLastPathSegment();
		}
		return uri.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (aspectRatio > 0) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, (int) (width / aspectRatio));
		}
	}
}
