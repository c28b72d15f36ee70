/*
 * The three ways an advertisement can end: failed, clicked or displayed.
 */
package com.peldevik.image.cache;

public enum AdvertisementResult {
	ADVERTISEMENT_FAIL,
	ADVERTISEMENT_CLICK_SUCCESS,
	ADVERTISEMENT_DISPLAY_SUCCESS
}
