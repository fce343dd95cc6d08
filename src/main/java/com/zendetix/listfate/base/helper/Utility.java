/*
 * Static helpers for toasts, text cleanup, JSON list parsing, keyboard and network checks, decimal
 * arithmetic through BigDecimal, and the spinner adapters for birth hour and leap month. TIMES is
 * in the same order that Constants.getTimeID numbers, from index 0 to 11.
 */
package com.zendetix.listfate.base.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zendetix.listfate.base.entity.HttpResultInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import net.fortune.android.R;

/**
 * 通用工具方法
 */
public class Utility {

	/**
	 * Twelve two-hour periods, starting with 子时 at 23:00; index i corresponds to hour id i+1 in
	 * Constants.getTimeID.
	 */
	private static final String[] TIMES = { "子时(23:00-00:59)", "丑时(01:00-02:59)",
			"寅时(03:00-04:59)", "卯时(05:00-06:59)", "辰时(07:00-08:59)",
			"巳时(09:00-10:59)", "午时(11:00-12:59)", "未时(13:00-14:59)",
			"申时(15:00-16:59)", "酉时(17:00-18:59)", "戌时(19:00-20:59)",
			"亥时(21:00-22:59)" };

	// 第二项必须是"闰月"，测算页面按文字判断是否闰月
	private static final String[] LEAPMONTHS = { "非闰月", "闰月" };

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank, so "  " is treated the same as null.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 把服务器返回的换行、空格标记转成普通文字
	 */
	public static String formartString(String str) {
		if (str == null) {
			return "";
		}
		// Example: "a<br />b&nbsp;c" becomes "a\nb c". A null input gives "", so the result can be
		// set straight into a TextView.
		return str.replace("<br />", "\n").replace("<br/>", "\n").replace("<br>", "\n")
				.replace("&nbsp;", " ");
	}

	/**
	 * 把JSON数组文字解析成列表，空或解析失败时返回空列表
	 */
	public static List<HttpResultInterface> String2List(String json,
			Class<? extends HttpResultInterface> cls) {
		List<HttpResultInterface> list = new ArrayList<HttpResultInterface>();
		if (isBlank(json)) {
			return list;
		}
		try {
			Gson gson = new Gson();
			// Each element is converted into cls with Gson. Any parse error, including JSON that
			// is not an array, clears the list, so a half-read result is never returned.
			for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
				list.add(gson.fromJson(element, cls));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}

	public static void closeSoftInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, and that is reported
		// as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 除法，保留两位小数，四舍五入
	 */
	public static double doubleDivide(double d1, double d2) {
		// BigDecimal.valueOf works from the double's shortest decimal text. So 10 / 3 gives 3.33
		// and 2 / 3 gives 0.67, while a zero divisor throws ArithmeticException.
		return BigDecimal.valueOf(d1).divide(BigDecimal.valueOf(d2), 2, RoundingMode.HALF_UP)
				.doubleValue();
	}

	/**
	 * 按scale位小数四舍五入，空或非数字时返回0（同样位数）
	 */
	public static String doubleRound(String value, int scale) {
		BigDecimal b;
		try {
			// A null value throws on trim and is caught the same way as bad text. So
			// doubleRound(null, 2) and doubleRound("abc", 2) both give "0.00", while "2.345" with
			// scale 2 gives "2.35".
			b = new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			b = BigDecimal.ZERO;
		}
		return b.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	public static double doubleSum(double d1, double d2) {
		// Adding as decimals makes 0.1 + 0.2 return 0.3, rather than the plain double sum
		// 0.30000000000000004.
		return BigDecimal.valueOf(d1).add(BigDecimal.valueOf(d2)).doubleValue();
	}

	/**
	 * 十二时辰下拉框
	 */
	public static ArrayAdapter<String> getSpinnerTimeAdapter(Context context) {
		return getSpinnerAdapter(context, TIMES);
	}

	/**
	 * 闰月下拉框
	 */
	public static ArrayAdapter<String> getSpinnerLeapmonthAdapter(Context context) {
		return getSpinnerAdapter(context, LEAPMONTHS);
	}

	private static ArrayAdapter<String> getSpinnerAdapter(Context context, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner, items);
		// The closed spinner uses item_spinner, while the open drop-down list uses
		// layout_spinner_item2.
		adapter.setDropDownViewResource(R.layout.layout_spinner_item2);
		return adapter;
	}
}
