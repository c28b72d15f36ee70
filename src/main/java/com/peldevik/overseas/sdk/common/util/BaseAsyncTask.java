/*
 * Minimal task runner: a subclass supplies the three steps and calls start, and each start uses a
 * fresh thread.
 */
package com.peldevik.overseas.sdk.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * onPreExecute on the caller's thread, doInBackground on a new thread, then onPostExecute on the
 * main thread.
 */
public abstract class BaseAsyncTask {

	public abstract Activity getActivity();

	protected abstract void onPreExecute();

	protected abstract Object doInBackground();

	protected abstract void onPostExecute(Object result);

	public void start() {
		// Runs before the thread starts, so its effects are in place when doInBackground begins.
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object value = null;
				try {
					value = doInBackground();
				} catch (RuntimeException e) {
					// Treated like no answer: callers handle a null result.
					Logger.error("background work failed: " + e);
				}
				final Object result = value;
				// Posting through a main-looper Handler puts onPostExecute on the main thread even
				// when start was called from another thread.
				main.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
	}
}
