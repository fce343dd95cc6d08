/*
 * Gives the whole process access to one SharedPreferences file named "appInfo", addressed by the
 * public string keys below: session id, login flags, VIP state and cached profile fields.
 * getInstance must be called before any read or write, because it opens the preferences once and
 * returns the shared instance. The instance holds no state of its own, since the preferences
 * handle is static. Values are stored and read as strings only, and a missing key reads as an
 * empty string.
 */
package com.zendetix.listfate.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {
	/**
	 * Opened on the first getInstance call and kept for the life of the process; later contexts do
	 * not reopen it.
	 */
	private static SharedPreferences mSharedPreferences;
	// 保存基础设置
	private static final String PREFS_NAME = "appInfo";
	// 保存登录账号密码
	private static final String INFO_LOGIN_NAME = "loginInfo";
	public static final String TAB_INDEX_NAME = "tabIndex";
	private static final String LOCATION_NAME = "location";
	// 是否登录失败的关键字
	private static final String LOGIN_FAIL = "loginFail";
	// 是否登录成功的关键字
	public static final String USERID = "userId";
	// 是否保存密码
	public static final String REMEMBER_PASSWORD = "remember_password";
	// 是否自动登录
	public static final String AUTO_LOGIN = "automatic_login";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String MONEY = "money";
	public static final String IS_FIRST = "is_First";
	public static final String PUSH_BIND_FLAG = "bind_flag";
	// 本地存储Session的
	public static final String FTE_ID = "FTE_ID";
	public static final String VIP_IS_OTHER = "vip_is_other";
	public static final String VIP_START = "vip_start";
	public static final String VIP_END = "vip_end";
	public static final String BLUE_SETTING = "blue_setting";
	public static final String IS_VIP = "is_vip";

	// 界面填写信息
	public static final String USERINFO_REALNAME = "userInfo_realName";
	public static final String USERINFO_SEX = "userInfo_sex";
	public static final String USERINFO_PROVINCE = "userInfo_province";
	public static final String USERINFO_CITY = "userInfo_city";
	public static final String USERINFO_BIR_CALENDAR = "userInfo_bir_calendar";
	public static final String USERINFO_BIR_YEAR = "userInfo_bir_year";
	public static final String USERINFO_BIR_MONTH = "userInfo_bir_month";
	public static final String USERINFO_BIR_DAY = "userInfo_bir_day";
	public static final String USERINFO_BIR_TIME = "userInfo_bir_time";
	public static final String USERINFO_JOB = "userInfo_job";
	public static final String USERINFO_NICHENG = "userInfo_nicheng";
	public static final String USERINFO_LEAPMONTH = "userInfo_leapmonth";

	/*******************
	 * 以下是会员信息缓存数据
	 */

	public static final String VIP_USERINFO_SEX = "vip_userInfo_sex";
	public static final String VIP_USERINFO_BIR_CALENDAR = "vip_userInfo_bir_calendar";
	public static final String VIP_USERINFO_BIR_YEAR = "vip_userInfo_bir_year";
	public static final String VIP_USERINFO_BIR_MONTH = "vip_userInfo_bir_month";
	public static final String VIP_USERINFO_BIR_DAY = "vip_userInfo_bir_day";
	public static final String VIP_USERINFO_BIR_TIME = "vip_userInfo_bir_time";
	public static final String VIP_USERINFO_LEAPMONTH = "vip_userInfo_leapmonth";

	// 以下是vip1的缓存数据
	public static final String VIP1_USERINFO_SEX = "vip1_userInfo_sex";
	public static final String VIP1_USERINFO_BIR_CALENDAR = "vip1_userInfo_bir_calendar";
	public static final String VIP1_USERINFO_BIR_YEAR = "vip1_userInfo_bir_year";
	public static final String VIP1_USERINFO_BIR_MONTH = "vip1_userInfo_bir_month";
	public static final String VIP1_USERINFO_BIR_DAY = "vip1_userInfo_bir_day";
	public static final String VIP1_USERINFO_BIR_TIME = "vip1_userInfo_bir_time";
	public static final String VIP1_USERINFO_LEAPMONTH = "vip1_userInfo_leapmonth";

	/**
	 * Replaced on every getInstance call, but only the first call uses it, to open the
	 * preferences.
	 */
	private static Context mContext;
	private static SharedHelper mStorageHelper;

	public static SharedHelper getInstance(Context context) {
		// A null context returns null, so a chained getString call would throw
		// NullPointerException.
		if (context == null)
			return null;
		mContext = context;
		if (mStorageHelper == null) {
			mStorageHelper = new SharedHelper();
		}
		if (mSharedPreferences == null) {
			mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		return mStorageHelper;

	}

	public String getString(String key) {
		// Returns "" for a missing key, never null.
		return mSharedPreferences.getString(key, "");
	}

	public void setString(String key, String value) {
		// commit writes before returning, so the calling thread waits for the write.
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
