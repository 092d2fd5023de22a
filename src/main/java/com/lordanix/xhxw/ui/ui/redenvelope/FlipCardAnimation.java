package com.lordanix.xhxw.ui.ui.redenvelope;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻牌动画: turns the view about its vertical axis through (centerX, centerY), from fromDegrees to
 * toDegrees. Past the half of a turn the card shows its other side; after setCanContentChange that
 * side faces the viewer (the content changes once, at the half of the turn), otherwise it shows
 * mirrored, as the back of a card.
 */
public class FlipCardAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private Camera camera;
	/** 本次翻转过半时可以换内容 */
	private boolean canContentChange;
	/** 内容已换 (过半之后) */
	private boolean contentChanged;

	public FlipCardAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** Lets the content change at the half of the coming turn. */
	public void setCanContentChange() {
		canContentChange = true;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 0.5f) {
			contentChanged = false;
		} else if (canContentChange) {
			canContentChange = false;
			contentChanged = true;
		}
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		if (contentChanged) {
			// 另一面朝前: 同一位置, 不镜像
			degrees -= Math.signum(toDegrees - fromDegrees) * 180;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
