/*
 * Merges a PayRecord with its order and posts the result as pay_report on a new thread. The answer
 * is only logged, with no retry and no callback.
 */
package com.peldevik.overseas.sdk.payment.common.task;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

/**
 * Reports a payment's outcome to the server ("pay_report") off the UI thread.
 */
public class PayReportTask {

	private final Context context;
	private final OrderInfo orderInfo;
	private final PayRecord record;

	public PayReportTask(Context context, OrderInfo orderInfo, PayRecord record) {
		// The application context outlives the pay screens, so the thread keeps no activity alive.
		this.context = context.getApplicationContext();
		this.orderInfo = orderInfo;
		this.record = record;
	}

	public void start() {
		final JSONObject params = record.toJson();
		try {
			// what the record leaves out is taken from the order
			if (orderInfo != null) {
				if (!params.has("userId")) {
					params.put("userId", orderInfo.getUserId());
				}
				// Only an OrderRequest has a payment id, so a plain OrderInfo leaves the key out.
				// An OrderRequest that was never given an id adds 0.
				if (!params.has("paymentId") && orderInfo instanceof OrderRequest) {
					params.put("paymentId", ((OrderRequest) orderInfo).getPaymentId());
				}
				// Always taken from the order, since PayRecord has no fee point; a null fee point
				// leaves the key out.
				params.put("feePointId", orderInfo.getFeePointId());
			}
		} catch (JSONException e) {
			// keys are never null
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = SdkUtils.post(context, "pay_report", params);
				Logger.log("pay_report: " + answer);
			}
		}).start();
	}
}
