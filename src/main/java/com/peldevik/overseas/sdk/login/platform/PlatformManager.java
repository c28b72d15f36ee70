/*
 * Reads four class names from manifest meta-data and creates one Platform per role. init must run
 * before the getters, which return null until then or when loading failed; calling init again
 * replaces all four instances.
 */
package com.peldevik.overseas.sdk.login.platform;

import android.app.Application;

import com.peldevik.overseas.sdk.common.data.AppConfig;
import com.peldevik.overseas.sdk.common.util.Logger;

/**
 * Holds the platforms named in the manifest meta-data. An unnamed or unloadable one stays null.
 */
public class PlatformManager {

	private static PlatformManager instance;

	private Platform loginPlatform;
	private Platform paymentPlatform;
	private Platform sharePlatform;
	private Platform trackingPlatform;

	public static synchronized PlatformManager getInstance() {
		if (instance == null) {
			instance = new PlatformManager();
		}
		return instance;
	}

	private PlatformManager() {
	}

	public void init(Application application) {
		loginPlatform = load(application, "cmge_login_platform");
		paymentPlatform = load(application, "cmge_payment_platform");
		sharePlatform = load(application, "cmge_share_platform");
		trackingPlatform = load(application, "cmge_tracking_platform");
	}

	private Platform load(Application application, String key) {
		String className = AppConfig.getMetaData(application, key);
		// Blank or whitespace-only names count as unset, and the name is trimmed before loading.
		if (className == null || className.trim().equals("")) {
			return null;
		}
		try {
			// Needs a public no-argument constructor; a missing class, a failed constructor or a
			// class that is not a Platform all end in the catch and give null.
			return (Platform) Class.forName(className.trim()).newInstance();
		} catch (Exception e) {
			Logger.error("Platform " + className + " not loaded: " + e);
			return null;
		}
	}

	public Platform getLoginPlatform() {
		return loginPlatform;
	}

	public Platform getPaymentPlatform() {
		return paymentPlatform;
	}

	public Platform getSharePlatform() {
		return sharePlatform;
	}

	public Platform getTrackingPlatform() {
		return trackingPlatform;
	}
}
