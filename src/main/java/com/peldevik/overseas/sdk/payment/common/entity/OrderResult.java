/*
 * The order number, pay page url and product detail JSON that the server returns for an order.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The server's answer to an order.
 */
public class OrderResult {

	private String orderNo;
	private String payUrl;
	private String detailJson;

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	/** JSON text of an OrderDetail */
	public String getDetailJson() {
		return detailJson;
	}
}
