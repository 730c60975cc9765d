package com.mq511.pddriver.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（二维码页的头像），裁剪方式同 CircleImageView。
 */
public class RoundImageView extends CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
