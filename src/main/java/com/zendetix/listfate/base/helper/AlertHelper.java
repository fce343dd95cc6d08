/*
 * Shared toast helper, created on first use. Each getInstance call replaces the stored context
 * with the application context, so the helper keeps no activity alive.
 */
package com.zendetix.listfate.base.helper;

import android.content.Context;

public class AlertHelper {
	private static AlertHelper mAlertHelper;
	private Context context;

	public static AlertHelper getInstance(Context context) {
		if (mAlertHelper == null) {
			mAlertHelper = new AlertHelper();
		}
		mAlertHelper.context = context.getApplicationContext();
		return mAlertHelper;
	}

	public void showToast(String text) {
		Utility.showToast(context, text);
	}
}
