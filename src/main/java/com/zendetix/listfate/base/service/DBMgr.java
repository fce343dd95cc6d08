/*
 * Reads saved reading results from the application's FinalDb and rebuilds their section lists from
 * the stored JSON text. parseContent is public static, so it can also turn a reply's content array
 * into sections.
 */
package com.zendetix.listfate.base.service;

import android.content.Context;

import com.zendetix.listfate.base.activity.BaseApplication;
import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.entity.LanMuInfo;
import com.zendetix.listfate.base.helper.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据库管理，读取保存过的蓝钻测算结果
 */
public class DBMgr {
	private static DBMgr mDBMgr;
	private Context context;

	public static DBMgr getInstance(Context context) {
		if (mDBMgr == null) {
			mDBMgr = new DBMgr();
		}
		// The application context is stored on every call and later cast to BaseApplication, so
		// the app's Application class must be BaseApplication.
		mDBMgr.context = context.getApplicationContext();
		return mDBMgr;
	}

	/**
	 * @return 该产品最新保存的测算结果，content由sqlContent重新解析；没有时返回null
	 */
	public CesuanResultInfo getCesuanResult(String productSn) {
		List<CesuanResultInfo> list = ((BaseApplication) context).finalDB.findAllByWhere(
				CesuanResultInfo.class, "product_sn", productSn);
		if (list == null || list.size() == 0) {
			return null;
		}
		// Only the first matching row is returned.
		CesuanResultInfo info = list.get(0);
		if (!Utility.isBlank(info.getSqlContent())) {
			try {
				info.setContent(parseContent(new JSONArray(info.getSqlContent())));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 把测算结果的content数组解析为栏目列表，content格式化后显示
	 */
	public static List<LanMuInfo> parseContent(JSONArray ja) throws JSONException {
		List<LanMuInfo> content = new ArrayList<LanMuInfo>();
		// A null array gives an empty list; an element that is not an object makes the method
		// throw JSONException.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject j = ja.getJSONObject(i);
			LanMuInfo lanmu = new LanMuInfo();
			lanmu.setId(j.optString("id"));
			lanmu.setShow(j.optString("show"));
			lanmu.setTitle(j.optString("title"));
			lanmu.setContent(Utility.formartString(j.optString("content")));
			content.add(lanmu);
		}
		return content;
	}
}
