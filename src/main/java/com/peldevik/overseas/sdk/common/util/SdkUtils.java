/*
 * Helpers shared by the SDK: a permission check, storing the app's ids, and a blocking JSON POST
 * to the configured server.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.peldevik.overseas.sdk.common.data.AppConfig;
import com.peldevik.overseas.sdk.common.data.AppIdentity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SdkUtils {

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Keeps the ids the SDK was initialised with. */
	public static void saveAppIdentity(Context context, AppIdentity identity) {
		context.getSharedPreferences("cmge_app_identity", Context.MODE_PRIVATE).edit()
				.putString("gameId", identity.gameId)
				.putString("appId", identity.appId)
				.putString("channelId", identity.channelId)
				.apply();
	}

	/**
	 * POSTs params (with the app's ids) as JSON to the SDK server's path. Blocking: call it off the
	 * UI thread. Returns the answer's text when it is a JSON object, else null.
	 */
	public static String post(Context context, String path, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			// Works on a copy, so the caller's params gain no id keys.
			JSONObject body = params == null ? new JSONObject() : new JSONObject(params.toString());
			// Ids are added only when missing, so a value the caller set wins.
			if (!body.has("gameId")) body.put("gameId", AppConfig.getGameId(context));
			if (!body.has("appId")) body.put("appId", AppConfig.getAppId(context));
			if (!body.has("channelId")) body.put("channelId", AppConfig.getChannelId(context));
			// The path is appended as it is: with a base ending in "/", the path "record" lands
			// under that base.
			conn = (HttpURLConnection) new URL(AppConfig.getServerUrl(context) + path).openConnection();
			// Ten seconds each to connect and to read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// An HTTP error status makes this throw, which ends in a null return.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				buf.write(b, 0, n);
			}
			in.close();
			String text = buf.toString("UTF-8");
			// Parsed only to reject text that is not a JSON object; the text itself is returned.
			new JSONObject(text);
			return text;
		} catch (Exception e) {
			Logger.error("post " + path + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike.
				conn.disconnect();
			}
		}
	}
}
