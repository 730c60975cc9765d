/*
 * Lists the cities where service is open, loaded by NetGet_1073 into a pull-to-refresh list.
 * getDataFormNet runs once from onCreate, again on each pull, and again on the retry button. The
 * isPullToRefresh flag decides whether the full-screen loading view is shown and whether the pull
 * header must be closed when a reply arrives. Each city is flattened to a "code,name" string
 * before it goes to OpenCityAdapter. The failure view doubles as the no-data and parse-error
 * screen, with its text changed to match.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.user.adapter.OpenCityAdapter;
import com.mq511.pddriver.net.NetGet_1073;
import com.mq511.pddriver.view.pull_refresh_views.PullToRefreshBase;
import com.mq511.pddriver.view.pull_refresh_views.PullToRefreshConfig;
import com.mq511.pddriver.view.pull_refresh_views.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通城市
 */
public class ActivityOpenCity extends ActivityBase {
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<String> mList;
	private OpenCityAdapter mAdapter;
	/**
	 * Only the pull listener sets this to true, and both callbacks clear it; while it is true the
	 * loading overlay is skipped because the pull header already shows progress.
	 */
	private boolean isPullToRefresh = false;
	private View loadingView;// 加载数据时显示加载中控件
	private View loadingFailedView;// 加载数据失败时显示的控件
	private ListView mListView;
	private Button mLoadingFailedbtn;
	private TextView mLoadingFailedtv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_open_city);
		initView();
		initListener();
		getDataFormNet();// 请求数据
	}

	private void initView() {
		loadingView = findViewById(R.id.view_loading);
		loadingFailedView = findViewById(R.id.view_load_fail);
		mLoadingFailedbtn = (Button) findViewById(R.id.bn_refresh);
		mLoadingFailedtv = (TextView) loadingFailedView
				.findViewById(R.id.txt_neterr);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.aty_open_city_listview);
		mPullToRefreshListView.setPullToRefreshConfig(PullToRefreshConfig
				.getInstance());
		mPullToRefreshListView.init();
		// The inner ListView is the one that receives the styling below and, later, the adapter.
		mListView = mPullToRefreshListView.getRefreshableView();
		// 本方法可供覆写改变 listview 的各项属性
		configListView(mListView);
		mListView.setHeaderDividersEnabled(false);// 不显示分割线
		mListView.setVerticalScrollBarEnabled(false);// 让滚动条不显示
	}

	/**
	 * Protected so a subclass can restyle the list; initView calls it before disabling header
	 * dividers and the vertical scrollbar, so those two settings win over anything set here.
	 */
	protected void configListView(ListView aListView) {
		aListView.setScrollingCacheEnabled(false);
		aListView.setSelector(R.color.line_color); // 设置选中项背景色
		aListView.setFadingEdgeLength(0); // 去除listview拉到顶部时上面的阴影
		aListView.setScrollBarStyle(200);
		aListView.setFastScrollEnabled(true);
	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						isPullToRefresh = true;
						getDataFormNet();
					}
				});
		mLoadingFailedbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry leaves isPullToRefresh false, so the full-screen loading view appears
				// again.
				getDataFormNet();// 请求数据
			}
		});
	}

	private void getDataFormNet() {
		if (!isPullToRefresh) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new NetGet_1073(new NetGet_1073.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				// The pull header is closed first, so it also closes when the parsing below
				// throws.
				if (isPullToRefresh) {
					isPullToRefresh = false;
					mPullToRefreshListView.onRefreshComplete(true);
				}
				loadingView.setVisibility(View.GONE);
				try {
					JSONObject object = new JSONObject(aJsonResult);
					// optJSONArray returns null when "list" is missing; array.length() then
					// throws, and the catch shows the parse-error text.
					JSONArray array = object.optJSONArray("list");
					mList = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						// For example, {city_code: 10, city_name: 北京} becomes "10,北京"; a missing
						// code becomes 0 through optInt.
						mList.add(obj.optInt("city_code") + ","
								+ obj.optString("city_name"));
					}
					if (mList.size() > 0 && mList != null) {
						mListView.setVisibility(View.VISIBLE);
						loadingFailedView.setVisibility(View.GONE);
						// A fresh adapter is built on each load, so a refresh replaces the
						// previous list instead of appending to it.
						mAdapter = new OpenCityAdapter(ActivityOpenCity.this,
								mList);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty list reuses the failure view and shows a no-data message
						// instead of the server text.
						loadingFailedView.setVisibility(View.VISIBLE);
						mLoadingFailedtv.setText("没有数据！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mListView.setVisibility(View.GONE);
					loadingFailedView.setVisibility(View.VISIBLE);
					mLoadingFailedtv.setText("数据解析异常！");
				}
			}

			@Override
			public void onFail(int aResult, String aMsg) {
				runOnUiThread(new Runnable() {
					public void run() {
						// This mirrors the success path: it closes the pull header, hides the
						// overlay, and shows the server's message unchanged, even when that
						// message is empty.
						if (isPullToRefresh) {
							isPullToRefresh = false;
							mPullToRefreshListView.onRefreshComplete(true);
						}
						loadingView.setVisibility(View.GONE);
						loadingFailedView.setVisibility(View.VISIBLE);
						mLoadingFailedtv.setText(aMsg);
					}
				});
			}
		});
	}
}
