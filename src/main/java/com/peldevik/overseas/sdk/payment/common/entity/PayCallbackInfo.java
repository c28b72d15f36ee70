/*
 * The status, text and fee point handed to CmgePayListener.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * Result of a payment: its declared fields are what the game receives.
 */
public class PayCallbackInfo {

	/** 0 paid, -1 failed or left */
	public int statusCode;

	public String desc;

	/**
	 * PayActivity fills this from the order when it is left null.
	 */
	public String feePointId;
}
