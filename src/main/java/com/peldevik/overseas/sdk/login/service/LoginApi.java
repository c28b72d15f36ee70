/*
 * Turns each account call into a flat set of key/value pairs for post, which sends it with
 * SdkUtils and returns the raw text; each public method then parses that text into its model.
 * Because post already saves data on code 0, every successful call updates DeviceInfo before its
 * caller sees the answer. The userId for the bind and password calls is read from DeviceInfo at
 * call time.
 */
package com.peldevik.overseas.sdk.login.service;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.model.BaseResponse;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.model.TokenLoginResponse;
import com.peldevik.overseas.sdk.login.views.LoginPanelView;

import org.json.JSONObject;

/**
 * Account calls to the SDK server. Blocking: call them off the UI thread. Each answer is null when
 * the server can't be reached; a successful one saves the user's data it carries (DeviceInfo).
 */
public class LoginApi {

	private static LoginApi instance;

	private Context context;

	public static synchronized LoginApi getInstance(Context context) {
		if (instance == null) {
			instance = new LoginApi();
		}
		// The latest context: a test or a restarted app may bring a new Application.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public LoginResponse login(String account, String password, int type) {
		// No uid is known for this sign-in, so an empty string is sent.
		return login(account, password, "", type);
	}

	public LoginResponse login(String account, String password, String uid, int type) {
		return JsonUtil.parseObject(LoginResponse.class, post("login", "account", account, "password", password,
				"uid", uid, "type", type, "token", LoginPanelView.loginToken));
	}

	/** Quick register: the server makes a new account and password. */
	public TokenLoginResponse tokenLogin() {
		return JsonUtil.parseObject(TokenLoginResponse.class, post("token_login"));
	}

	public BaseResponse modifyPassword(String account, String oldPassword, String newPassword) {
		BaseResponse r = JsonUtil.parseObject(BaseResponse.class, post("modify_password", "userId",
				DeviceInfo.getUid(context), "account", account, "oldPassword", oldPassword, "newPassword", newPassword));
		// The stored password changes only after the server accepts it, and only if that account
		// is the one AccountStore holds.
		if (r != null && r.code == 0) {
			AccountStore.savePassword(context, account, newPassword);
		}
		return r;
	}

	public BaseResponse bindEmail(String email) {
		return JsonUtil.parseObject(BaseResponse.class, post("bind_email", "userId", DeviceInfo.getUid(context),
				"email", email));
	}

	public BaseResponse bindAccount(String account, String password) {
		return JsonUtil.parseObject(BaseResponse.class, post("bind_account", "userId", DeviceInfo.getUid(context),
				"account", account, "password", password));
	}

	/**
	 * Posts the key/value pairs to path; on code 0 saves the answer's data in DeviceInfo.
	 */
	private String post(String path, Object... pairs) {
		try {
			JSONObject params = new JSONObject();
			// Pairs alternate key and value: post("bind_email", "userId", u, "email", e) gives
			// {"userId": u, "email": e}. A non-String key or an odd count throws and the call
			// returns null.
			for (int i = 0; i < pairs.length; i += 2) {
				params.put((String) pairs[i], pairs[i + 1]);
			}
			String text = SdkUtils.post(context, path, params);
			if (text != null) {
				JSONObject answer = new JSONObject(text);
				JSONObject data = answer.optJSONObject("data");
				// A missing code counts as -1, so only an explicit 0 with a data object is saved.
				if (answer.optInt("code", -1) == 0 && data != null) {
					DeviceInfo.save(context, data);
				}
			}
			return text;
		} catch (Exception e) {
			Logger.error(path + " failed: " + e);
			return null;
		}
	}
}
