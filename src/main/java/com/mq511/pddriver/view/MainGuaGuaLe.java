/*
 * A scratch card: mText is drawn centred, with an off-screen gray cover bitmap drawn over it. Each
 * touch move draws a line onto the cover with a CLEAR paint, which makes those pixels transparent
 * so the text shows through. onSizeChanged recreates a full gray cover, so a resize restores all
 * of the covering. The first gesture that includes a move calls onFinish once. mFinished is never
 * reset, so later gestures only keep erasing.
 */
package com.mq511.pddriver.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mq511.pddriver.R;

/**
 * 刮奖控件：mText 画在底层，上面盖一层灰色涂层，手指划过的地方涂层被擦掉。
 * 规则：第一次手指划过（按下、移动、抬起）即算刮完，只回调一次 ACallBack.onFinish()。
 */
public class MainGuaGuaLe extends View {

	/** 刮开后显示的文字 */
	public String mText;

	private Bitmap mCover;
	private Canvas mCoverCanvas;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The previous touch point. Each move erases the segment from here to the new point.
	 */
	private float mLastX, mLastY;
	/**
	 * Set only by a move, so a tap with no movement does not finish the card.
	 */
	private boolean mMoved;
	private boolean mFinished;
	private ACallBack mCallBack;

	public interface ACallBack {
		void onFinish();
	}

	public MainGuaGuaLe(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mTextPaint.setColor(context.getResources().getColor(R.color.red));
		mTextPaint.setTextSize(20 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// CLEAR zeroes the pixels it touches in the cover. The round cap and 30dp stroke width
		// form the brush.
		mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mErasePaint.setStyle(Paint.Style.STROKE);
		mErasePaint.setStrokeCap(Paint.Cap.ROUND);
		mErasePaint.setStrokeWidth(30 * density);
	}

	public void setACallback(ACallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// ARGB_8888 is needed so the cleared pixels can become transparent.
			mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCoverCanvas = new Canvas(mCover);
			mCoverCanvas.drawColor(getResources().getColor(R.color.gray));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null) {
			// The text baseline is set so the text is vertically centred. With height 100, ascent
			// -38 and descent 10: 50 - (-28)/2 = 64.
			float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
			canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
		}
		if (mCover != null) {
			// The cover is drawn after the text, so it hides the text wherever it has not been
			// cleared.
			canvas.drawBitmap(mCover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = x;
			mLastY = y;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCoverCanvas != null) {
				// Before the first size change there is no cover, so moves erase nothing but still
				// count as movement.
				mCoverCanvas.drawLine(mLastX, mLastY, x, y, mErasePaint);
			}
			mLastX = x;
			mLastY = y;
			mMoved = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mMoved && !mFinished) {
				mFinished = true;
				if (mCallBack != null) {
					mCallBack.onFinish();
				}
			}
			break;
		}
		// Returning true makes the view receive the rest of the gesture, including the move and up
		// events.
		return true;
	}
}
