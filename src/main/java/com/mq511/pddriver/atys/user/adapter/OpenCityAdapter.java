package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mq511.pddriver.R;

import java.util.ArrayList;

/**
 * 已开通城市列表：每项是 "城市编码,城市名"，只显示城市名。
 */
public class OpenCityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mList;

	public OpenCityAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.aty_open_city_listview_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.aty_open_city_listview_item_city_name);
		String item = mList.get(position);
		// 逗号后面是城市名
		name.setText(item.substring(item.indexOf(',') + 1));
		return convertView;
	}
}
