/*
 * An image is downloaded with an HTTP GET that has 5-second connect and read timeouts. The loader
 * returns null on a non-200 response or on any error. fetch stores the listener and context,
 * starts an ImageDownloadTask and a 3-second timeout timer, and deliverResult cancels both before
 * calling the listener. Only one listener and one task are kept, so a second fetch replaces the
 * first.
 */
package com.peldevik.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkImageLoader {
	DiskImageCache diskCache;
	MemoryImageCache memoryCache;
	private ImageLoadCallback listener = null;
	private ImageDownloadTask downloadTask = null;
	Context appContext = null;
	/**
	 * Each loader has its own. Each fetch replaces it, and deliverResult cancels only the latest
	 * timer.
	 */
	private CountDownTimer timeoutTimer = null;
	public NetworkImageLoader(DiskImageCache diskCache, MemoryImageCache memoryCache){
		this.diskCache = diskCache;
		this.memoryCache = memoryCache;
	}
	
	final void deliverResult(ImageLoadResult result, Bitmap bitmap) {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		
		// The cancel is skipped when the task is already cancelled.
		if(downloadTask != null && !downloadTask.isCancelled()) {
			downloadTask.cancel(true);
		}
		// Only the listener from the latest fetch is called.
		listener.onImageLoaded(result, bitmap);
	}
	
	
	public Bitmap downloadBitmap(final String url) {
		HttpURLConnection conn = null;
		try {
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.connect();

			// Any status other than 200 falls through to the null return.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (InputStream inputStream = conn.getInputStream()) {
					return BitmapFactory.decodeStream(inputStream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	public void fetch(Context ctx, String url, ImageLoadCallback listener) {
		this.listener = listener;
		this.appContext = ctx;

		// 定一个定时器
		timeoutTimer = new DownloadTimeoutTimer(this, 3 * 1000, 1 * 1000);

		downloadTask = new ImageDownloadTask(this);
		downloadTask.execute(url);

		// The timeout clock starts after the task has been submitted.
		timeoutTimer.start();
	}

}
