/*
 * Immutable triple of ids; SdkUtils.saveAppIdentity writes it to its own preferences file.
 */
package com.peldevik.overseas.sdk.common.data;

/**
 * The ids the SDK was initialised with.
 */
public class AppIdentity {

	public final String gameId;
	public final String appId;
	public final String channelId;

	public AppIdentity(String gameId, String appId, String channelId) {
		this.gameId = gameId;
		this.appId = appId;
		this.channelId = channelId;
	}
}
