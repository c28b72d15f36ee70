/*
 * Looks up the method's display name and hands the order, with payment 61, to a new PayProcessor.
 */
package com.peldevik.overseas.sdk.payment.dageda;

import android.app.Activity;

import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.processor.PayProcessor;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Dageda (payment 61): ordered and paid on its web page like the other web methods.
 */
public class DagedaPayment {

	private static final int PAYMENT_ID = 61;

	private Activity activity;
	private final OrderInfo orderInfo;

	public DagedaPayment(Activity activity, OrderInfo orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	/**
	 * Lets a later activity replace the one given at construction. start reads whichever was set
	 * last, for both the name and the processor.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		String name = activity.getString(ResUtil.getStringId(activity, "cmge_pay_dageda"));
		new PayProcessor(activity, orderInfo).pay(PAYMENT_ID, name, "");
	}
}
