/*
 * Stand-in for Baidu push (not served by any registry): startWork only logs; no push service is
 * rebuilt.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push stand-in: startWork(" + loginType + ") ignored");
	}
}
