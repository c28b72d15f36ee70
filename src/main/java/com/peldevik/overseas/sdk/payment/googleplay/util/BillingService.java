package com.peldevik.overseas.sdk.payment.googleplay.util;

import java.util.List;

import android.content.Context;
import android.content.Intent;

/**
 * Google Play's billing service as IabHelper uses it. The class is named by the manifest meta-data
 * cmge_billing_service and made through its no-argument constructor.
 * Codes are billing response codes (IabHelper.BILLING_RESPONSE_RESULT_*).
 */
public interface BillingService {

	/** Connects; 0 when in-app products can be bought. */
	int isBillingSupported(Context context);

	/** Purchase data (JSON text) of each product owned and not consumed. */
	List<String> getPurchases();

	/** JSON text describing the product, null if unknown. */
	String getSkuDetails(String sku);

	/**
	 * Buys sku for the payload. Answers either the result itself (extras RESPONSE_CODE and
	 * INAPP_PURCHASE_DATA) or an Intent of the service's purchase screen, started for that result.
	 */
	Intent buy(String sku, String payload);

	/** Consumes the purchase with this token so the product can be bought again. */
	int consume(String token);
}
