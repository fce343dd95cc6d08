/*
 * Sends the app's server requests through HttpHelper and turns each reply into one Handler
 * message. Every call builds an Envelope with a success code and a failure code. The Envelope
 * checks the reply's result field and posts either the success code with whatever onData extracts,
 * or the failure code with the server's msg. Nothing is posted for a code of 0 or a null handler.
 * Subclasses override onData to return a parsed object or to store data as a side effect, as
 * getProductName and login do.
 */
package com.zendetix.listfate.base.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.zendetix.listfate.base.entity.CesuanRequestInfo;
import com.zendetix.listfate.base.entity.FateInfo;
import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.SharedHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求管理：把服务器的应答 {"result":"0","msg":"…","data":…} 转成Handler消息
 */
public class DataMgr {
	private static DataMgr mDataMgr;
	private Context context;

	public static DataMgr getInstance(Context context) {
		if (mDataMgr == null) {
			mDataMgr = new DataMgr();
		}
		// Refreshed to the application context on every call, so the singleton holds no activity.
		mDataMgr.context = context.getApplicationContext();
		return mDataMgr;
	}

	/**
	 * 获取全部产品，存入Constants
	 */
	public void getProductName() {
		// The handler is null and both codes are 0, so nothing is posted. The only effect is
		// replacing the Constants product table when result is "0".
		new HttpHelper(context, new Envelope(null, 0, 0) {
			@Override
			Object onData(JSONObject jo) {
				Constants.setProducts(jo.optJSONArray("data"));
				return null;
			}
		}).get(HttpHelper.PRODUCT_ALL);
	}

	/**
	 * 最新动态：200002，obj为data的JSONObject
	 */
	public void getNew(Handler handler) {
		// A failure code of 0 means a failed news request posts nothing.
		new HttpHelper(context, new Envelope(handler, 200002, 0) {
			@Override
			Object onData(JSONObject jo) throws JSONException {
				return jo.getJSONObject("data");
			}
		}).getNews();
	}

	/**
	 * 蓝钻价格：200001，obj为data的JSONObject
	 */
	public void getBluePrice(Handler handler) {
		new HttpHelper(context, new Envelope(handler, 200001, 0) {
			@Override
			Object onData(JSONObject jo) throws JSONException {
				return jo.getJSONObject("data");
			}
		}).getBluePrice();
	}

	/**
	 * 登录：成功保存用户信息后发200000，失败-200000
	 */
	public void login(final String username, final String password, Handler handler) {
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		new HttpHelper(context, new Envelope(handler, 200000, -200000) {
			@Override
			Object onData(JSONObject jo) throws JSONException {
				// A reply without a data object throws here, before anything is saved, and
				// onSuccess turns that into -200000 with no text.
				JSONObject data = jo.getJSONObject("data");
				SharedHelper sh = SharedHelper.getInstance(context);
				sh.setString(SharedHelper.FTE_ID, data.optString("FTE_ID"));
				sh.setString(SharedHelper.USERNAME, username);
				sh.setString(SharedHelper.PASSWORD, password);
				sh.setString(SharedHelper.MONEY, data.optString("user_money"));
				sh.setString(SharedHelper.IS_VIP, data.optString("is_vip"));
				sh.setString(SharedHelper.VIP_START, data.optString("vip_start"));
				sh.setString(SharedHelper.VIP_END, data.optString("vip_end"));
				return null;
			}
		}).login(params);
	}

	/**
	 * 购买或续费蓝钻：200004，obj为data的文字；失败-200004
	 */
	public void buyOrRenew(Handler handler) {
		new HttpHelper(context, new Envelope(handler, 200004, -200004)).buyOrRenew();
	}

	/**
	 * 通用请求：成功1，obj为data的文字；失败3
	 */
	public void getDate(String url, AjaxParams params, Handler handler) {
		// The default onData posts the data field as text under what 1, or "" when the field is
		// absent.
		new HttpHelper(context, new Envelope(handler, 1, 3)).post(url, params);
	}

	/**
	 * 命盘查询：200009，obj为FateInfo；失败-200009
	 */
	public void searchMingPan(CesuanRequestInfo info, Handler handler) {
		String[][] query = { { "name", info.getName() }, { "sex", info.getSex() },
				{ "calendar", info.getCalendar() }, { "is_leapmonth", info.getIs_leapmonth() },
				{ "year", info.getBir_year() }, { "month", info.getBir_month() },
				{ "day", info.getBir_day() }, { "time", info.getBir_time() } };
		// The first pair is appended straight after SEARCH_MINGPAN, and later pairs are joined
		// with '&'. For example, sex "1" and time "" become sex=1 and time=, and a space in a name
		// is encoded as +.
		StringBuilder url = new StringBuilder(HttpHelper.SEARCH_MINGPAN);
		try {
			for (int i = 0; i < query.length; i++) {
				if (i > 0) {
					url.append('&');
				}
				String value = query[i][1] == null ? "" : query[i][1];
				url.append(query[i][0]).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpHelper(context, new Envelope(handler, 200009, -200009) {
			@Override
			Object onData(JSONObject jo) {
				// optString gives "" when data is missing, and Gson returns null for empty input,
				// so what 200009 can arrive with a null obj.
				return new Gson().fromJson(jo.optString("data"), FateInfo.class);
			}
		}).get(url.toString());
	}

	/**
	 * 按产品编号测算：成功1，obj为data的文字；失败3
	 */
	public void ceSuan(String productSn, AjaxParams params, Handler handler) {
		new HttpHelper(context, new Envelope(handler, 1, 3)).tellingFree(params, productSn);
	}

	/**
	 * HttpHelper请求的回调：成功发successWhat（obj为data的文字），失败发failureWhat（obj为msg）
	 */
	public BaseHttpHelper.RequestCallback callback(Handler handler, int successWhat, int failureWhat) {
		return new Envelope(handler, successWhat, failureWhat);
	}

	/**
	 * 应答处理：result为"0"时发successWhat（obj由onData给出），否则发failureWhat（obj为msg）；
	 * 网络失败或解析失败发不带obj的failureWhat。what为0表示不发消息。
	 */
	private static class Envelope implements BaseHttpHelper.RequestCallback {
		private Handler handler;
		private int successWhat;
		private int failureWhat;

		Envelope(Handler handler, int successWhat, int failureWhat) {
			this.handler = handler;
			this.successWhat = successWhat;
			this.failureWhat = failureWhat;
		}

		/**
		 * Runs only when result is "0". An exception thrown here is caught in onSuccess and
		 * reported as failureWhat with a null obj.
		 */
		Object onData(JSONObject jo) throws JSONException {
			return jo.optString("data");
		}

		@Override
		public void onSuccess(String t) {
			try {
				JSONObject jo = new JSONObject(t);
				// Only the text "0" counts as success. A numeric 0 in the JSON also reads as "0"
				// through optString, while a missing result reads as "" and fails.
				if ("0".equals(jo.optString("result"))) {
					send(successWhat, onData(jo));
				} else {
					send(failureWhat, jo.optString("msg"));
				}
			} catch (Exception e) {
				Log.i("DataMgr", "解析失败：" + t);
				send(failureWhat, null);
			}
		}

		@Override
		public void onFailure(int errorCode) {
			send(failureWhat, null);
		}

		private void send(int what, Object obj) {
			if (handler == null || what == 0) {
				return;
			}
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}
