/*
 * A ListView with a pull-to-refresh header at row 0 and a load-more footer. While the first row is
 * visible, finger moves change the header's visible height by the distance divided by 1.8, and the
 * header shows READY once it is taller than 60dp. Releasing past that height sets refreshing,
 * calls onRefresh and holds the header open until stopRefresh. When load-more is enabled, a footer
 * click sets loading and calls onLoadMore until stopLoadMore. The two busy flags stop repeated
 * callbacks while a load is running.
 */
package com.mq511.pddriver.view.MyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 带下拉刷新和加载更多的 ListView。
 * 头部是第 0 行：在顶部向下拉过头部高度后松手触发 onRefresh；
 * 尾部在最后一行：点击触发 onLoadMore。
 */
public class XListView extends ListView {

	/** 手指移动距离与头部拉出高度之比 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 头部内容高度（dp），与 xlistview_header 一致 */
	private final static int HEADER_HEIGHT_DP = 60;

	/**
	 * -1 means no gesture is being tracked. It is reset after every up or cancel.
	 */
	private float mLastY = -1;
	private XListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private IXListViewListener mListViewListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		// 60dp in pixels; for example, 180 px at density 3. It must match the header layout.
		mHeaderViewHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		mFooterView = new XListViewFooter(context);
		// 尾部不作为列表项响应点击
		addFooterView(mFooterView, null, false);
		// The list starts with the footer hidden and not clickable.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any stale loading flag, so the next click can load.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void resetHeaderHeight() {
		// While refreshing, the header stays at full height; otherwise it collapses to 0 at once.
		mHeaderView.setVisiableHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private void startLoadMore() {
		// Clicks are ignored while load-more is disabled or a load is already running.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives without a down event having been seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling applies only when refresh is enabled, no refresh is running, the first row
			// is visible, and the header is already open or the finger moves down. Upward moves
			// shrink an open header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// For example, a 90 px drag adds 50 px. A 180 px header threshold needs more than
				// 324 px of total drag.
				int height = mHeaderView.getVisiableHeight() + (int) (deltaY / OFFSET_RADIO);
				mHeaderView.setVisiableHeight(height);
				mHeaderView.setState(height > mHeaderViewHeight ? XListViewHeader.STATE_READY
						: XListViewHeader.STATE_NORMAL);
				// Keeps the list pinned to the top while the header grows.
				setSelection(0);
			}
			break;
		default:
			// 抬起或取消
			mLastY = -1;
			// Runs on up, cancel and any other action. Refresh starts only when the height is
			// strictly above the threshold.
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
				mPullRefreshing = true;
				mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			resetHeaderHeight();
			break;
		}
		// The event still goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
