/*
 * Gets a consume's outcome together with the purchase it concerned.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

public interface OnConsumeListener {

	void onConsumeFinished(Purchase purchase, IabResult result);
}
