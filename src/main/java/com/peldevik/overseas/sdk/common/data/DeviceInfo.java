/*
 * Keeps the signed-in user's fields in the private preferences file cmge_device_info. save copies
 * the listed keys out of a JSON object, each getter reads one key back, and clear wipes the file.
 * Writes use commit, so a getter called right after save or clear already sees the change.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The signed-in user, as the server's login answer gave it. Values are "" when unset.
 */
public class DeviceInfo {

	/**
	 * Both the JSON keys save reads and the names they are stored under; a key missing here is
	 * never stored.
	 */
	private static final String[] KEYS = {"userId", "account", "nickname", "bindEmail", "bindInfo",
			"accountName", "sessionId"};

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cmge_device_info", Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static String getUid(Context context) {
		return get(context, "userId");
	}

	public static String getAccount(Context context) {
		return get(context, "account");
	}

	public static String getNickname(Context context) {
		return get(context, "nickname");
	}

	public static String getBindEmail(Context context) {
		return get(context, "bindEmail");
	}

	public static String getBindInfo(Context context) {
		return get(context, "bindInfo");
	}

	public static String getAccountName(Context context) {
		return get(context, "accountName");
	}

	public static String getSessionId(Context context) {
		return get(context, "sessionId");
	}

	/** Stores the user keys present in data; the others keep their values. */
	public static void save(Context context, JSONObject data) {
		SharedPreferences.Editor editor = prefs(context).edit();
		for (String key : KEYS) {
			// A JSON null is skipped rather than stored; optString turns a number into text, so
			// userId 42 is kept as "42".
			if (data.has(key) && !data.isNull(key)) {
				editor.putString(key, data.optString(key));
			}
		}
		editor.commit();
	}

	/** Forgets the signed-in user. */
	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
