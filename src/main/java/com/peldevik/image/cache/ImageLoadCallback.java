/*
 * A single method, receiving one ImageLoadResult and, on success, its bitmap.
 */
package com.peldevik.image.cache;

import android.graphics.Bitmap;

/**
 * Told once per load; the bitmap is null unless the result is DOWNLOAD_SUCCESS.
 */
public interface ImageLoadCallback {
	void onImageLoaded(ImageLoadResult result, Bitmap bitmap);
}
