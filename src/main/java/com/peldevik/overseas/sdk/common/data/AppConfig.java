/*
 * Reads string settings from the application's manifest meta-data; each getter names one key, and
 * all of them fall back to "" through getMetaData.
 */
package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings: meta-data of the manifest's application element.
 */
public class AppConfig {

	/** The value of a meta-data key, "" when unset. */
	public static String getMetaData(Context context, String key) {
		// GET_META_DATA is needed, or metaData comes back null.
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || meta.get(key) == null) {
				return "";
			}
			// Numeric meta-data is stored as a number, so a value of 123 comes back as "123".
			return String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			// Not expected for the app's own package; treated like an unset key.
			return "";
		}
	}

	public static String getGameId(Context context) {
		return getMetaData(context, "cmge_game_id");
	}

	public static String getAppId(Context context) {
		return getMetaData(context, "cmge_app_id");
	}

	public static String getChannelId(Context context) {
		return getMetaData(context, "cmge_channel_id");
	}

	public static String getOnlineServiceUrl(Context context) {
		return getMetaData(context, "cmge_online_service_url");
	}

	/** Base url of the SDK server; request paths are appended to it. */
	public static String getServerUrl(Context context) {
		return getMetaData(context, "cmge_server_url");
	}
}
