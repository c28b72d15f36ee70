/*
 * Receives the outcome of an advertisement as one AdvertisementResult value.
 */
package com.peldevik.image.cache;

public interface AdvertisementCallback {
	void onAdvertisementResult(AdvertisementResult result);
}
