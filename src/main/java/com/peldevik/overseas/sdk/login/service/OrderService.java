/*
 * Builds the order body from OrderRequest.toJson, adds the payment and fee point ids, and posts it
 * as "order", returning the raw answer.
 */
package com.peldevik.overseas.sdk.login.service;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayExtra;

/**
 * Places orders on the server.
 */
public class OrderService {

	private static OrderService instance;

	private final Context context;

	private OrderService(Context context) {
		// The singleton keeps the application context of its first caller; contexts passed to
		// later getInstance calls are ignored.
		this.context = context.getApplicationContext();
	}

	public static synchronized OrderService getInstance(Context context) {
		if (instance == null) {
			instance = new OrderService(context);
		}
		return instance;
	}

	/**
	 * Posts the order ("order"); blocking, call it off the UI thread.
	 * @return the answer's JSON text, null when the server can't be reached
	 */
	public String requestOrder(OrderRequest request, PayExtra extra) {
		JSONObject params = request.toJson();
		try {
			// Put after toJson, so it replaces any paymentId that toJson already set.
			params.put("paymentId", request.getPaymentId());
			// Without extra, no feePointId is added.
			if (extra != null) {
				params.put("feePointId", extra.getFeePointId());
			}
		} catch (JSONException e) {
			// keys are never null
		}
		return SdkUtils.post(context, "order", params);
	}
}
