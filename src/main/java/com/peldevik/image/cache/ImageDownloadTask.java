/*
 * Runs one download through the loader's downloadBitmap and saves any bitmap to the disk cache
 * from the background thread. Back on the UI thread it adds the bitmap to the memory cache and
 * reports DOWNLOAD_SUCCESS, or reports DOWNLOAD_FAIL when none came back.
 */
package com.peldevik.image.cache;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Downloads one url off the UI thread, keeps the picture on disk and in memory, and hands the
 * outcome to the loader on the UI thread.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	private final NetworkImageLoader loader;
	private String url;

	public ImageDownloadTask(NetworkImageLoader loader) {
		this.loader = loader;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first url is used; it is kept for onPostExecute, which AsyncTask runs after
		// this method returns.
		url = params[0];
		Bitmap bm = loader.downloadBitmap(url);
		if (bm != null) {
			// Disk writes stay off the UI thread.
			loader.diskCache.saveBitmap(loader.appContext, url, bm);
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap bm) {
		if (bm == null) {
			loader.deliverResult(ImageLoadResult.DOWNLOAD_FAIL, null);
			return;
		}
		loader.memoryCache.putBitmap(url, bm);
		loader.deliverResult(ImageLoadResult.DOWNLOAD_SUCCESS, bm);
	}
}
