/*
 * Turns the login and logout broadcasts into empty messages on the Handler given at construction,
 * so the screen that owns that Handler reacts on its own thread. Any other action is ignored.
 */
package com.zendetix.listfate.base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 登录/退出广播：LOGOUT_ACTION转成消息9000，LOGIN_ACTION转成9001
 */
public class MyReceiver extends BroadcastReceiver {
	private Handler handler;

	public MyReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null action matches neither branch, because the comparison is made on the constant.
		if ("LOGOUT_ACTION".equals(action)) {
			handler.sendEmptyMessage(9000);
		} else if ("LOGIN_ACTION".equals(action)) {
			handler.sendEmptyMessage(9001);
		}
	}
}
