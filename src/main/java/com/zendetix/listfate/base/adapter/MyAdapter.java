/*
 * Grid adapter that draws item_grid cells, each showing the icon and the title at the same index
 * of the two arrays.
 */
package com.zendetix.listfate.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.fortune.android.R;

/**
 * 图标加文字的宫格，icons与titles一一对应
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	private int[] icons;
	private String[] titles;

	public MyAdapter(Context context, int[] icons, String[] titles) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// If either array is null the grid is empty. Otherwise the count follows titles, so icons
		// needs at least titles.length entries for getView to index.
		if (icons == null || titles == null) {
			return 0;
		}
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell is reused as it is, and both of its views are looked up and
			// overwritten on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_grid_icon);
		TextView text = (TextView) convertView.findViewById(R.id.item_grid_text);
		icon.setImageResource(icons[position]);
		text.setText(titles[position]);
		return convertView;
	}
}
