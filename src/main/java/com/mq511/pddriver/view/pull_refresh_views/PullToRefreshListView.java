package com.mq511.pddriver.view.pull_refresh_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView 容器，列表用 getRefreshableView() 取得（init() 之后）。
 */
public class PullToRefreshListView extends PullToRefreshBase {

	private ListView mListView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createRefreshableView(Context context) {
		mListView = new ListView(context);
		return mListView;
	}

	public ListView getRefreshableView() {
		return mListView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListAdapter adapter = mListView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mListView.getFirstVisiblePosition() == 0) {
			View first = mListView.getChildAt(0);
			return first == null || first.getTop() >= mListView.getPaddingTop();
		}
		return false;
	}
}
