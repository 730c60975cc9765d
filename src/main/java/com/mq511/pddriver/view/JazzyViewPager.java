/*
 * A ViewPager that records, for each position, the object the adapter returned for that page.
 * findViewFromObject can then map a position back to its child view through the adapter's
 * isViewFromObject.
 */
package com.mq511.pddriver.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果选项的 ViewPager，并记住每一页的对象，方便按位置找回页面 View。
 */
public class JazzyViewPager extends ViewPager {

	/** 页面切换效果 */
	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect mEffect;
	/**
	 * Keyed by page position. A later put for the same position replaces the earlier object.
	 */
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/** 记下 position 页由 instantiateItem 返回的对象 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/** 找到 position 页的对象对应的子 View，没有时返回 null（子 View 都由适配器加入） */
	public View findViewFromObject(int position) {
		// An unrecorded position gives a null obj, which is still passed to isViewFromObject.
		Object obj = mObjs.get(position);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An adapter must already be set; otherwise getAdapter() returns null here.
			if (getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}
}
