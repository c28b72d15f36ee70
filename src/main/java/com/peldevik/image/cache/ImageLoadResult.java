/*
 * Outcomes of one image load: a bitmap arrived, none did, or time ran out.
 */
package com.peldevik.image.cache;

public enum ImageLoadResult {
	DOWNLOAD_SUCCESS,
	DOWNLOAD_FAIL,
	DOWNLOAD_TIMEOUT
}
