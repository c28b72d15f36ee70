/*
 * Bitmaps are held per URL through soft references, so the garbage collector may reclaim them
 * under memory pressure. getBitmap then returns null, as it does for an unknown URL. The map is
 * created on the first put.
 */
package com.peldevik.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryImageCache {
	private HashMap<String, SoftReference<Bitmap>> softCache;

	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		if (softCache != null && softCache.containsKey(url)) {
			SoftReference<Bitmap> reference = softCache.get(url);
			bitmap = reference.get();
		}
		return bitmap;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (softCache == null) {
			softCache = new HashMap<>();
		}
		SoftReference<Bitmap> reference = new SoftReference<>(bitmap);
		softCache.put(url, reference);
	}
}
