/*
 * The product title and sku, read from an order result's detail JSON.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * Details of an ordered product.
 */
public class OrderDetail {

	private String title;
	private String sku;

	public String getTitle() {
		return title;
	}

	public String getSku() {
		return sku;
	}
}
