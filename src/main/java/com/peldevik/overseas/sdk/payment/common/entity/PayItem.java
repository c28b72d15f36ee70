/*
 * The id, display name and rebate title of one pay method as the server lists it.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * One pay method of the pay list.
 */
public class PayItem {

	private int paymentId;
	private String name;
	private String rebateTitle;

	public int getPaymentId() {
		return paymentId;
	}

	public String getName() {
		return name;
	}

	public String getRebateTitle() {
		return rebateTitle;
	}
}
