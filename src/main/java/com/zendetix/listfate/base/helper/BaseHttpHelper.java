/*
 * Wraps an afinal FinalHttp client so that each GET or POST carries the stored FTE_ID session
 * cookie and reports back through the RequestCallback given at construction. The client and one
 * shared AjaxCallBack are created on the first request and then reused, so every request from one
 * instance reports to the same callback. A failure is passed on as TIMEOUT when the library's
 * message mentions "timed out", and as FAILURE otherwise.
 */
package com.zendetix.listfate.base.helper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BaseHttpHelper {
	public static final int SUCCESS = 1;
	public static final int TIMEOUT = 2;
	public static final int FAILURE = 3;
	/**
	 * Ten seconds in milliseconds, applied once when the client is first created.
	 */
	private int timeOut = 10 * 1000;
	private FinalHttp mFinalHttp;
	private Context context;
	private RequestCallback mCallback;
	private AjaxCallBack<String> mAjaxCallback;
	private Gson mGson;

	public interface RequestCallback {
		public void onSuccess(String t);

		public void onFailure(int errorCode);
	}

	public BaseHttpHelper(Context context, RequestCallback requestCallback) {
		this.context = context;
		mCallback = requestCallback;
		mGson = new Gson();
	}

	private void createFinalHttp() {
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
			mFinalHttp.configTimeout(timeOut);
		}
	}

	private void initAjaxCallback() {
		mAjaxCallback = new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.i("iii", "通信失败：" + strMsg);
				if (mCallback != null) {
					// Timeout detection rests only on the message text, so a null message counts
					// as FAILURE.
					if (strMsg != null && strMsg.contains("timed out")) {
						mCallback.onFailure(TIMEOUT);
					} else {
						mCallback.onFailure(FAILURE);
					}
				} else {
					// With no callback to notify, the user sees a toast instead of a silent drop.
					Utility.showToast(context, "没有回调方法");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (mCallback != null) {
					Log.i("BaseHttpHelper", "通信返回:" + t);
					mCallback.onSuccess(t);
				} else {
					Utility.showToast(context, "没有回调方法");
				}
			}
		};
	}

	public void get(String url) {
		get(url, null);
	}

	public void get(String url, AjaxParams params) {
		createFinalHttp();
		if (mAjaxCallback == null)
			initAjaxCallback();
		/*********************** 每条消息都要包含COOKIE ***************/
		String sessionID = SharedHelper.getInstance(context).getString(SharedHelper.FTE_ID);
		mFinalHttp.addHeader("Cookie", "FTE_ID=" + sessionID);
		mFinalHttp.get(url, params, mAjaxCallback);
		Log.i("BaseHttpHelper", "请求地址：" + url);
		if (params != null)
			Log.i("BaseHttpHelper", "请求参数：" + params.toString());
	}

	public void post(String url) {
		post(url, null);
	}

	public void post(String url, AjaxParams params) {
		createFinalHttp();
		if (mAjaxCallback == null)
			initAjaxCallback();
		/*********************** 每条消息都要包含COOKIE ***************/
		String sessionID = SharedHelper.getInstance(context).getString(SharedHelper.FTE_ID);
		mFinalHttp.addHeader("Cookie", "FTE_ID=" + sessionID);
		// Unlike get, post does not log its parameters.
		mFinalHttp.post(url, params, mAjaxCallback);
		Log.i("BaseHttpHelper", "请求地址：" + url);
	}

}
