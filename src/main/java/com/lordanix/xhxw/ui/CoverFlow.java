/*
 * Gallery whose children get a 3D look: the further a child's centre lies from the gallery's
 * centre, the more it turns about the Y axis and recedes, up to one item width away.
 */
package com.lordanix.xhxw.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：Gallery 的每一项按离中心的距离绕 Y 轴转开并后退，居中的一项正对观者。
 */
public class CoverFlow extends Gallery {
	/** 两侧封面的最大转角 */
	private static final int MAX_ROTATION = 55;
	/** 两侧封面的最大后退距离 */
	private static final int MAX_ZOOM = 120;

	private final Camera camera = new Camera();

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		int height = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// A child not yet measured keeps the cleared identity matrix.
		if (width == 0) {
			return true;
		}
		// 离中心的距离，以一项的宽度计，限于 -1..1
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		// Example: centre 300, child left 250, width 100 gives offset (300-300)/100 = 0, facing
		// the viewer; left 400 gives -1.5, clamped to -1.
		float offset = (center - (child.getLeft() + width / 2f)) / width;
		offset = Math.max(-1f, Math.min(1f, offset));

		Matrix matrix = t.getMatrix();
		// save and restore keep the one shared camera from carrying one child's moves over to the
		// next.
		camera.save();
		camera.translate(0f, 0f, Math.abs(offset) * MAX_ZOOM);
		camera.rotateY(offset * MAX_ROTATION);
		camera.getMatrix(matrix);
		camera.restore();
		// 绕封面中心旋转
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);
		return true;
	}
}
