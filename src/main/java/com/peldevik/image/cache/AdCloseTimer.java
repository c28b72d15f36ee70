/*
 * Drives an AdvertisementDialog's close countdown: each tick writes the remaining time into the
 * dialog's adText, and the finish reports ADVERTISEMENT_DISPLAY_SUCCESS to the dialog's callback
 * before dismissing the dialog.
 */
package com.peldevik.image.cache;

import android.os.CountDownTimer;

import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Counts the ad down in its text and, when the time is up, reports it displayed and closes it.
 */
public class AdCloseTimer extends CountDownTimer {
	private final AdvertisementDialog dialog;

	public AdCloseTimer(AdvertisementDialog dialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.dialog = dialog;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// No text view to update, but the countdown still runs on to onFinish.
		if (dialog.adText == null) {
			return;
		}
		// Same unit as the dialog's first text: milliseconds.
		String text = StringTranslator.getString(dialog.getContext(), ResUtil.getStringId(dialog.getContext(), "slyx_singlegame_ad"));
		// The resource text needs a placeholder that takes a long, such as %d.
		dialog.adText.setText(String.format(text, millisUntilFinished));
	}

	@Override
	public void onFinish() {
		dialog.callback.onAdvertisementResult(AdvertisementResult.ADVERTISEMENT_DISPLAY_SUCCESS);
		dialog.dismiss();
	}
}
