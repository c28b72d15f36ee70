/*
 * Holds only a fee point id, through a getter and setter pair.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * Extra fields sent with an order.
 */
public class PayExtra {

	private String feePointId;

	public String getFeePointId() {
		return feePointId;
	}

	public void setFeePointId(String feePointId) {
		this.feePointId = feePointId;
	}
}
