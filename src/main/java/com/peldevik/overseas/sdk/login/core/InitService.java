/*
 * Sends the init request built from each JsonConfigParser and, on code 0, stores the returned data
 * in SdkSettings, hands it back to each parser and marks the SDK as running. The singleton keeps
 * one parser list for all calls.
 */
package com.peldevik.overseas.sdk.login.core;

import android.content.Context;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.InitResponse;
import com.peldevik.overseas.sdk.common.data.JsonConfigParser;
import com.peldevik.overseas.sdk.common.data.SdkSettings;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.login.config.VkAppIdLoader;

import org.json.JSONObject;

/**
 * Asks the SDK server for its settings. Blocking: call it off the UI thread.
 */
public class InitService {

	private static InitService instance;

	private Context context;
	private final JsonConfigParser[] parsers = { new VkAppIdLoader() };

	public static synchronized InitService getInstance(Context context) {
		if (instance == null) {
			instance = new InitService();
		}
		// The latest context: a test or a restarted app may bring a new Application.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * Returns the server's answer, or null when there is none.
	 */
	public InitResponse requestInit() {
		try {
			JSONObject params = new JSONObject();
			for (JsonConfigParser parser : parsers) {
				// putOpt skips a null key or value, so a parser with nothing to send adds no
				// entry.
				params.putOpt(parser.getJsonKey(), parser.buildParams());
			}
			String text = SdkUtils.post(context, "init", params);
			InitResponse response = JsonUtil.parseObject(InitResponse.class, text);
			if (response != null && response.code == 0) {
				// The text is parsed again as raw JSON because the settings and parsers take the
				// data object itself.
				JSONObject data = new JSONObject(text).optJSONObject("data");
				if (data != null) {
					SdkSettings.save(context, data);
				}
				for (JsonConfigParser parser : parsers) {
					// Runs even when data is null, so each parser must accept a null object.
					parser.parseResponse(data);
				}
				SdkConfig.running = true;
			}
			// A non-zero code is still returned, with nothing saved and running left as it was.
			return response;
		} catch (Exception e) {
			Logger.error("init failed: " + e);
			return null;
		}
	}
}
