/*
 * Keeps owned purchases and their details in two maps keyed by sku, filled by IabHelper's query
 * through the package-private add. Adding the same sku again replaces the earlier entry. Details
 * are stored only when present, so getSkuDetails can be null for an owned sku.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns and not yet consumed, with the details of their products.
 */
public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void add(Purchase purchase, SkuDetails skuDetails) {
		purchases.put(purchase.getSku(), purchase);
		if (skuDetails != null) {
			details.put(purchase.getSku(), skuDetails);
		}
	}
}
