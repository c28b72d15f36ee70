/*
 * Parses the service's purchase data once, in the constructor, and keeps the raw text, which
 * toString returns unchanged. productId and purchaseToken are required, so a missing one throws
 * JSONException. orderId and developerPayload fall back to empty text through optString.
 * getOrderId and getOrderNumber return the same value, and the package-private getToken lets
 * IabHelper consume the purchase.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Google Play's billing service describes it (its purchase data JSON).
 */
public class Purchase {

	private final String orderId;
	private final String sku;
	private final String payload;
	private final String token;
	private final String json;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		sku = o.getString("productId");
		payload = o.optString("developerPayload");
		token = o.getString("purchaseToken");
		this.json = json;
	}

	/** Google Play's order id. */
	public String getOrderId() {
		return orderId;
	}

	/** Google Play's order number (the order id). */
	public String getOrderNumber() {
		return orderId;
	}

	/** The developer payload given when buying: the SDK's order id. */
	public String getPayload() {
		return payload;
	}

	public String getSku() {
		return sku;
	}

	String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return json;
	}
}
