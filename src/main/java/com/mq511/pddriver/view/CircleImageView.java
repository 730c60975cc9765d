/*
 * Clips an ImageView's drawing to the largest circle centred in the view. The path is rebuilt on
 * every draw, so size changes are picked up.
 */
package com.mq511.pddriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件内切圆裁剪显示。
 */
public class CircleImageView extends ImageView {

	private Path mClipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mClipPath.reset();
		// For a 100x80 view the centre is (50,40) and the radius is 40, so the corners are not
		// drawn. Padding is not taken into account.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on the canvas after the
		// image.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
