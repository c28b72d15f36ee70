/*
 * A bitmap for a URL is looked up in memory, then on disk, then on the network. A disk hit is
 * copied into memory. Cache hits call the listener before load returns, while the network path
 * hands the listener to NetworkImageLoader, which replies later.
 */
package com.peldevik.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLoader {
	private MemoryImageCache memoryCache = new MemoryImageCache();
	private DiskImageCache diskCache = new DiskImageCache();
	/**
	 * The network loader receives the same cache instances used here.
	 */
	private NetworkImageLoader networkLoader = new NetworkImageLoader(diskCache, memoryCache);

	public void load(Context context, String url, ImageLoadCallback listener) {
		Bitmap bitmap = memoryCache.getBitmap(url);
		if (bitmap != null) {
			System.out.println("从内存中加载");
			listener.onImageLoaded(ImageLoadResult.DOWNLOAD_SUCCESS, bitmap);
			return;
		}
		bitmap = diskCache.getBitmap(context, url);
		if (bitmap != null) {
			System.out.println("从本地加载");
			// 把图片放入内存中
			memoryCache.putBitmap(url, bitmap);
			listener.onImageLoaded(ImageLoadResult.DOWNLOAD_SUCCESS, bitmap);
			return;
		}
		networkLoader.fetch(context.getApplicationContext(), url, listener);
		System.out.println("从网络加载");
	}
}
