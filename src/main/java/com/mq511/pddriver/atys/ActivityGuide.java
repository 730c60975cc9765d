/*
 * Shows a three-page swipeable introduction. The button on the last page clears the guide flag and
 * moves on to the next screen. onCreate builds the pages and the adapter in initView before
 * initListener runs, because initListener needs the third page already inflated in mPages to find
 * its start button. showDots keeps the two indicator dots in step with the selected page.
 */
package com.mq511.pddriver.atys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.main.ActivityMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：三页滑动，第三页"立即体验"进入切换界面或主界面
 */
public class ActivityGuide extends ActivityBase {

	private ViewPager mViewPager;
	/**
	 * Inflated once in initView and reused by the adapter; index 2 must hold the page that
	 * contains start_btn.
	 */
	private List<View> mPages;
	private View mDotLayout;
	private ImageView mDot1, mDot2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_guide);
		initView();
		initListener();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mDotLayout = findViewById(R.id.dot_layout);
		mDot1 = (ImageView) findViewById(R.id.dot1);
		mDot2 = (ImageView) findViewById(R.id.dot2);

		mPages = new ArrayList<View>();
		mPages.add(View.inflate(this, R.layout.aty_guide_one, null));
		mPages.add(View.inflate(this, R.layout.aty_guide_two, null));
		mPages.add(View.inflate(this, R.layout.aty_guide_three, null));
		mViewPager.setAdapter(new GuidePagerAdapter());
		// Page 0 is selected before any listener is attached, so its dots are set by hand once.
		showDots(0);
	}

	private void initListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 第三页的开始按钮：不再显示引导页，按登录状态进入下一界面
		mPages.get(2).findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before leaving so the guide is not shown again. A driver id of 0 means
				// no logged-in driver and goes to ActivitySwitch; any other id goes straight to
				// ActivityMain.
				MyApplication.getInstance().setLoadGuide(false);
				if (MyApplication.getInstance().getDriverId() == 0) {
					startActivity(ActivitySwitch.class, null, true);
				} else {
					startActivity(ActivityMain.class, null, true);
				}
			}
		});
	}

	/**
	 * 圆点跟随页码，第三页（有开始按钮）不显示圆点
	 */
	private void showDots(int position) {
		// Position 0 lights dot1 (guide1) and dims dot2 (guide2), and position 1 swaps them.
		// Position 2 or beyond hides the whole row.
		if (position >= 2) {
			mDotLayout.setVisibility(View.GONE);
			return;
		}
		mDotLayout.setVisibility(View.VISIBLE);
		mDot1.setImageResource(position == 0 ? R.drawable.guide1 : R.drawable.guide2);
		mDot2.setImageResource(position == 1 ? R.drawable.guide1 : R.drawable.guide2);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages live in mPages, so the same view is added again after destroyItem removed it;
			// nothing is inflated here.
			container.addView(mPages.get(position));
			return mPages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
