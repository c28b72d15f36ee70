/*
 * Keeps the service's product JSON text unparsed; only this package can build one.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/**
 * A product as Google Play's billing service describes it (JSON text: productId, type, price, title...).
 */
public class SkuDetails {

	private final String json;

	SkuDetails(String json) {
		this.json = json;
	}

	@Override
	public String toString() {
		return json;
	}
}
