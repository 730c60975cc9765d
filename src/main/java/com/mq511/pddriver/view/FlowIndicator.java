/*
 * Draws a row of mCount dots, each with a 4dp radius and 8dp apart, centred in the view. The dot
 * at mSelected is painted in the selected colour. setCount triggers a new measure and a redraw,
 * while setSeletion only redraws. onMeasure and onDraw compute the row width with the same
 * formula, so the dots fit the wanted size.
 */
package com.mq511.pddriver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mq511.pddriver.R;

/**
 * 轮播图下方的小圆点指示器：count 个圆点，当前页的圆点换颜色。
 */
public class FlowIndicator extends View {

	/**
	 * A count of 0 draws nothing and measures to the padding alone.
	 */
	private int mCount;
	/**
	 * An index outside 0..mCount-1 leaves every dot in the normal colour.
	 */
	private int mSelected;
	private float mRadius;
	private float mSpace;
	private int mNormalColor;
	private int mSelectedColor;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mSpace = 8 * density;
		mNormalColor = context.getResources().getColor(R.color.light_gray);
		mSelectedColor = context.getResources().getColor(R.color.orange);
	}

	public void setCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		mSelected = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example at density 2: radius 8 and space 16, so 3 dots take 3*16 + 2*16 = 80 px, plus
		// padding. The height is 16 px plus padding.
		int width = (int) (mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mSpace) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 圆点整体居中
		float total = mCount * 2 * mRadius + Math.max(mCount - 1, 0) * mSpace;
		// x starts at the centre of the first dot. With the 80 px row in a 100 px view it is
		// (100-80)/2 + 8 = 18.
		float x = (getWidth() - total) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x, y, mRadius, mPaint);
			// Each step moves one diameter plus one gap.
			x += 2 * mRadius + mSpace;
		}
	}
}
