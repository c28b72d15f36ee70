/*
 * The game supplies this callback to PayActivity.start, which calls it at most once.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

/**
 * Told the result of a payment, once per pay call.
 */
public interface CmgePayListener {

	void onPayFinish(PayCallbackInfo info);
}
