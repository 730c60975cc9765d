/*
 * Lists the opened cities; each item is a "code,name" string, and only the name part is displayed.
 */
package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mq511.pddriver.R;

import java.util.ArrayList;

/**
 * 已开通城市列表：每项是 "城市编码,城市名"，只显示城市名。
 */
public class OpenCityAdapter extends ArrayAdapter<String> {

	public OpenCityAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.aty_open_city_listview_item, R.id.aty_open_city_listview_item_city_name, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		String item = getItem(position);
		// 逗号后面是城市名
		((TextView) view.findViewById(R.id.aty_open_city_listview_item_city_name)).setText(item.substring(item.indexOf(',') + 1));
		return view;
	}
}
