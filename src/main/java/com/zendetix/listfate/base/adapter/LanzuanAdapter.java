/*
 * Converts a title list into the array form MyAdapter takes; a null list gives a null array and so
 * an empty grid.
 */
package com.zendetix.listfate.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * 蓝钻测算专区的宫格，item为标题文字
 */
public class LanzuanAdapter extends MyAdapter {

	public LanzuanAdapter(Context context, int kind, int[] icons, List<String> titles) {
		super(context, icons, titles == null ? null : titles.toArray(new String[titles.size()]));
	}
}
