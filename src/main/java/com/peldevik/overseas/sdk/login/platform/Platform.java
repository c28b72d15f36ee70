/*
 * Contract every pluggable service implements; PlatformManager creates implementations by
 * reflection and keeps one per role.
 */
package com.peldevik.overseas.sdk.login.platform;

import android.app.Activity;

import com.peldevik.reflex.tools.ILoginCallBack;

/**
 * An outside service the SDK loads by class name (sign-in, payment, share, tracking).
 */
public interface Platform {
	/**
	 * Signs in with the given login type and answers the callback on the main thread.
	 */
	void login(Activity activity, int loginType, ILoginCallBack callBack);

	void onDestroy();
}
