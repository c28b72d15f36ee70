/*
 * Keeps the text settings of the init answer in the private preferences file cmge_sdk_settings and
 * copies its two flags into SdkConfig, which holds them in memory only. Each getter reads one
 * stored key, and getLoginType interprets the code LoginRecord stored.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.overseas.sdk.common.config.LoginType;
import com.peldevik.overseas.sdk.common.config.SdkConfig;

import org.json.JSONObject;

/**
 * Settings the init answer carried. Values are "" when unset.
 */
public class SdkSettings {

	/**
	 * The answer's keys that save copies; any other key is ignored.
	 */
	private static final String[] KEYS = {"serviceUrl", "feedbackEmail", "feedbackText", "feedbackSubject",
			"feedbackErrorInfo", "bbsUrl"};

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_sdk_settings", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** Stores the settings present in data and applies the float view and logo flags. */
	public static void save(Context context, JSONObject data) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : KEYS) {
			if (data.has(key) && !data.isNull(key)) {
				editor.putString(key, data.optString(key));
			}
		}
		editor.commit();
		// An absent key leaves the current flag as it is.
		if (data.has("floatViewEnabled")) {
			SdkConfig.floatViewEnabled = data.optBoolean("floatViewEnabled");
		}
		if (data.has("logoFlag")) {
			// A value that is not a number keeps the current logo flag; "2" gives 2.
			SdkConfig.logoFlag = data.optInt("logoFlag", SdkConfig.logoFlag);
		}
	}

	public static String getServiceUrl(Context context) {
		return get(context, "serviceUrl");
	}

	public static String getFeedbackEmail(Context context) {
		return get(context, "feedbackEmail");
	}

	public static String getFeedbackText(Context context) {
		return get(context, "feedbackText");
	}

	public static String getFeedbackSubject(Context context) {
		return get(context, "feedbackSubject");
	}

	public static String getFeedbackErrorInfo(Context context) {
		return get(context, "feedbackErrorInfo");
	}

	public static String getBbsUrl(Context context) {
		return get(context, "bbsUrl");
	}

	/** The kind of the last login. */
	public static LoginType getLoginType(Context context) {
		// Stored code 0 (no login yet), 1 and any unknown code fall through to ACCOUNT; 6 gives
		// THIRD_PARTY.
		int type = LoginRecord.getLastLoginType(context);
		if (type == SdkConfig.loginTypeGuest) {
			return LoginType.GUEST;
		} else if (type == SdkConfig.loginTypeQuick) {
			return LoginType.QUICK;
		} else if (type == SdkConfig.loginTypeThirdParty || type == SdkConfig.loginTypeThirdPartyUid || type == 5) {
			return LoginType.THIRD_PARTY;
		}
		return LoginType.ACCOUNT;
	}
}
