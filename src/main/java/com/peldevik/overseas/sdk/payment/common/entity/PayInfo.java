/*
 * The description, pay methods and extra entries parsed from the pay_list answer; PayActivity
 * shows a message instead when payItems is null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * The server's pay list for an order.
 */
public class PayInfo {

	private String description;
	private PayItem[] payItems;
	private ExtraItem[] extraItems;

	public String getDescription() {
		return description;
	}

	public PayItem[] getPayItems() {
		return payItems;
	}

	public ExtraItem[] getExtraItems() {
		return extraItems;
	}
}
