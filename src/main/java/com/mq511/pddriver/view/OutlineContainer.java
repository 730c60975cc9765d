package com.mq511.pddriver.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包住 JazzyViewPager 一页的容器，页面 View 是它的第一个子 View。
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}
