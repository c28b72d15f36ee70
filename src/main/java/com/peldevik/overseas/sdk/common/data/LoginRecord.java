/*
 * Stores the last login's code and third-party token in the private preferences file
 * cmge_login_record. The codes are those of SdkConfig, and SdkSettings.getLoginType maps them to
 * LoginType.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the user last signed in, and the third-party token of that sign-in.
 */
public class LoginRecord {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_login_record", Context.MODE_PRIVATE);
	}

	public static void saveLoginType(Context context, int loginType) {
		prefs(context).edit().putInt("loginType", loginType).commit();
	}

	/** 0 when nobody has signed in. */
	public static int getLastLoginType(Context context) {
		return prefs(context).getInt("loginType", 0);
	}

	public static void saveThirdPartyToken(Context context, String token, String uid) {
		// Token and uid go in one commit, so both are written together.
		prefs(context).edit().putString("token", token).putString("uid", uid).commit();
	}
}
