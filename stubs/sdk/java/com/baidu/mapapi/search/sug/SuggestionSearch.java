// Stand-in for the vendor suggestion search SDK (a server): answers with the places of places.txt whose names contain the keyword.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线建议检索。地点表 places.txt（贵阳市的地点）每行“名称,纬度,经度”，“#”开头的行是注释；结果在主线程回调
 */
public class SuggestionSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener mListener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike the Baidu SDK, which queries its online service, this stub reads the bundled
	 * places.txt synchronously and keeps every place whose name contains the keyword, then posts
	 * that result to the main thread.
	 */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					SuggestionSearch.class.getResourceAsStream("/places.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// “#”开头的是注释行
					if (line.startsWith("#")) {
						continue;
					}
					String[] parts = line.split(",");
					if (parts[0].contains(option.keyword)) {
						SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
						info.key = parts[0];
						info.pt = new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
						found.add(info);
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		final SuggestionResult result = new SuggestionResult(found);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// destroy() 之后不再回调
				if (mListener != null) {
					mListener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}
}
