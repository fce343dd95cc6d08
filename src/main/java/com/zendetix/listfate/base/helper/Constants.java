/*
 * Keeps the product table loaded from the server and maps hour-picker positions to hour ids.
 */
package com.zendetix.listfate.base.helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品列表（由DataMgr.getProductName载入）和时辰编号
 */
public class Constants {
	// 产品的type -> 产品信息
	private static Map<String, JSONObject> products = new HashMap<String, JSONObject>();

	/**
	 * 用服务器返回的产品列表替换本地产品表
	 */
	public static void setProducts(JSONArray ja) {
		// The new table is built separately and then swapped in, so readers see either the old
		// table or the complete new one. A later entry with the same type replaces an earlier one,
		// and an entry without a type is stored under the empty key.
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (jo != null) {
					map.put(jo.optString("type"), jo);
				}
			}
		}
		products = map;
	}

	/**
	 * @return 类型为type的产品在key下的值，如"sn"；未知产品返回""
	 */
	public static String getProductSN(int type, String key) {
		JSONObject jo = products.get(String.valueOf(type));
		return jo == null ? "" : jo.optString(key);
	}

	/**
	 * @return 时辰编号：位置0（子时）为"1"，……位置11（亥时）为"12"
	 */
	public static String getTimeID(int position) {
		if (position < 0 || position > 11) {
			return "";
		}
		// Positions follow the order of TIMES in Utility, so index 5 (巳时) gives "6".
		return String.valueOf(position + 1);
	}
}
