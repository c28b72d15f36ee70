/*
 * The four kinds SdkSettings.getLoginType turns stored login codes into.
 */
package com.peldevik.overseas.sdk.common.config;

public enum LoginType {
	ACCOUNT, GUEST, QUICK, THIRD_PARTY
}
