/*
 * Mutable static settings shared across the SDK; SdkSettings.save overwrites floatViewEnabled and
 * logoFlag from the init answer.
 */
package com.peldevik.overseas.sdk.common.config;

/**
 * SDK-wide settings; the init answer updates some of them.
 */
public class SdkConfig {

	/**
	 * Codes that LoginRecord stores; SdkSettings.getLoginType reads them back into LoginType.
	 */
	public static int loginTypeAccount = 1;
	public static int loginTypeGuest = 2;
	public static int loginTypeQuick = 3;
	public static int loginTypeThirdParty = 4;
	/** 5 is taken by SilentLoginCallback. */
	public static int loginTypeThirdPartyUid = 6;

	public static String vkAppId = "";
	public static int logoFlag = 1;
	/** True after a successful init. */
	public static boolean running = false;
	public static boolean floatViewEnabled = false;
}
