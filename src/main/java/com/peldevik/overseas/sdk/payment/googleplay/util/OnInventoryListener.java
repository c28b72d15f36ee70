/*
 * Gets the query's outcome and the inventory, possibly partly filled.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

public interface OnInventoryListener {

	void onQueryFinished(IabResult result, Inventory inventory);
}
