/*
 * Stand-in for Umeng's update agent (not served by any registry): update only logs; no update
 * service is rebuilt.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update stand-in: no update check");
	}
}
