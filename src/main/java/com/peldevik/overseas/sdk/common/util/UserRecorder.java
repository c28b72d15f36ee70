/*
 * Both public methods fill a JSON object and hand it to send, which adds the user id and event
 * name and posts it from a new thread; the answer is dropped.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.DeviceInfo;

import org.json.JSONObject;

/**
 * Reports the signed-in user and the role played to the SDK server ("record"), off the UI thread.
 */
public class UserRecorder {

	public static void recordValidUser(Context context) {
		send(context, new JSONObject(), "validUser");
	}

	public static void recordUserRole(Context context, String serverId, String serverName,
			String roleId, String roleName, String roleLevel) {
		JSONObject params = new JSONObject();
		try {
			params.put("serverId", serverId);
			params.put("serverName", serverName);
			params.put("roleId", roleId);
			params.put("roleName", roleName);
			params.put("roleLevel", roleLevel);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		send(context, params, "role");
	}

	private static void send(Context context, final JSONObject params, String event) {
		// The application context is kept, so the thread holds no activity.
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			// Read before the thread starts; "" when no user is stored.
			params.put("userId", DeviceInfo.getUid(app));
			params.put("event", event);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				SdkUtils.post(app, "record", params);
			}
		}).start();
	}
}
