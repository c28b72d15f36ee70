/*
 * Holds the auto-login switch in the private preferences file cmge_sdk_prefs; it reads true until
 * set, and setAutoLogin writes with apply, which returns before the disk write ends.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_sdk_prefs", Context.MODE_PRIVATE);
	}

	public static boolean isAutoLogin(Context context) {
		return prefs(context).getBoolean("autoLogin", true);
	}

	public static void setAutoLogin(Context context, boolean autoLogin) {
		prefs(context).edit().putBoolean("autoLogin", autoLogin).apply();
	}
}
