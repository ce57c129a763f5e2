/*
 * ImageView that clips its drawing to the largest circle centred in the view before ImageView
 * draws the image, so the corners outside the circle stay unpainted.
 */
package com.vellania.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片裁成圆形显示
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused and reset on each draw so that onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is the smaller half-size, so a 200 by 100 view clips to a circle of radius 50
		// centred at 100, 50.
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas after the
		// view.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
