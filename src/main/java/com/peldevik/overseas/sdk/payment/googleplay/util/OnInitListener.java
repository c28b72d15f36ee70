/*
 * Gets set-up's outcome on the thread that called startSetup.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

public interface OnInitListener {

	void onInitFinished(IabResult result);
}
