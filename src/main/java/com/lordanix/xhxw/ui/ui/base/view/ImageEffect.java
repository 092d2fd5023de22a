/*
 * Custom view that repaints the ic_launcher drawable several ways on a white background on every
 * draw. It paints a sheared, half-height copy, the plain icon at (20, 50), a second plain copy
 * lower down, and the decoded bitmap over a rounded rectangle. Each pass wraps its transform in
 * save and restore, so later passes start from the untransformed canvas.
 */
package com.lordanix.xhxw.ui.ui.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lordanix.xhxw.ui.R;

public class ImageEffect extends View {
	private Paint paint;

	public ImageEffect(Context context) {
		super(context);
		// The paint is only used for the rounded rectangle. With SRC_IN, its pixels show only
		// where the canvas already has alpha, and the shadow layer casts black 5 px right and
		// down.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(5, 5, 5, Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 两者相交部分，显示上层,与通道空间有关
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// fix start position
		final int startX = 20;
		final int startY = 50;
		final float offset = -0.9f;
		// scale factor
		final float SCALEY = 0.5f;

		// get Drawable
		Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
		// get Drawable
		Drawable dbe = getResources().getDrawable(R.drawable.ic_launcher).mutate();
		Drawable drawTest = getResources().getDrawable(R.drawable.ic_launcher);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		// get Drawable Intric width and height
		int PicWidth = drawable.getIntrinsicWidth();
		int PicHeight = drawable.getIntrinsicHeight();
		// set Drawable draw Rect
		drawTest.setBounds(startX, PicHeight + 100, PicWidth + startX, PicHeight * 2 + 100);
		drawable.setBounds(startX, startY, PicWidth + startX, PicHeight + startY);
		dbe.setBounds(0, 0, PicWidth, PicHeight);// 做倒影时该项可以不变

		/*
		 * the first
		 */
		canvas.drawColor(Color.WHITE);

		// Only the matrix is saved, so restore undoes the translate, skew and scale below.
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		/*
		 * move image position x=start_x+pic_width*0.9/2 y=start_y+pic_height/2
		 * translate
		 */
		canvas.translate((int) (PicWidth * 0.9 / 2) + startX, PicHeight / 2 + startY);
		// slant the reflection horizontally
		canvas.skew(offset, 0);
		// 竖直方向上的伸缩，修正倒影的位置
		canvas.scale(1, SCALEY);
		// With a 72 px icon, the origin moves to (52, 86). The scale halves the height to 36 px,
		// and the skew shifts each point left by 0.9 times its scaled y, so the bottom edge sits
		// about 32 px left of the top.
		dbe.draw(canvas);
		drawable.clearColorFilter();
		canvas.restore();

		/*
		 * the second
		 */
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// This is drawn with the identity matrix, so its bounds alone place it.
		drawable.draw(canvas);
		canvas.restore();
		/*
		 * the third
		 */
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		drawTest.draw(canvas);
		canvas.restore();

		// The box starts at the bitmap's origin, inset 3 px at left and top and 2 px at right and
		// bottom.
		Rect rect = new Rect(PicWidth + 40 + 3, PicHeight + 100 + 3, PicWidth * 2 + 40 - 2, PicHeight * 2 + 100 - 2);
		RectF rectf = new RectF(rect);
		canvas.drawRoundRect(rectf, 10, 10, paint);
		// Drawn last with no paint, so it lands over the rounded rectangle.
		canvas.drawBitmap(bmp, PicWidth + 40, PicHeight + 100, null);
	}

}
