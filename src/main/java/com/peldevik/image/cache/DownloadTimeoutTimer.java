/*
 * Gives a NetworkImageLoader a deadline: once millisInFuture has passed it delivers
 * DOWNLOAD_TIMEOUT with no bitmap.
 */
package com.peldevik.image.cache;

import android.os.CountDownTimer;

/**
 * Delivers DOWNLOAD_TIMEOUT when the download has not finished in time; deliverResult then
 * cancels the download.
 */
public class DownloadTimeoutTimer extends CountDownTimer {
	private final NetworkImageLoader loader;

	public DownloadTimeoutTimer(NetworkImageLoader loader, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.loader = loader;
	}

	/**
	 * Only the deadline matters, so countDownInterval just sets how often this empty tick runs.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		loader.deliverResult(ImageLoadResult.DOWNLOAD_TIMEOUT, null);
	}
}
