/*
 * Gets a purchase's outcome, once for each purchase flow started.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

public interface OnPurchaseListener {

	/** purchase is null unless the result is a success. */
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
