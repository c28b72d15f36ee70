/*
 * Collects a payment's outcome through setters and serializes it. Fields left null, and a
 * paymentId of 0, are left out of the JSON, which lets PayReportTask fill userId and paymentId
 * from the order.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a payment, reported to the server.
 */
public class PayRecord {

	private String orderId;
	private int paymentId;
	private String result;
	private String responseCode;
	private String productId;
	private String desc;
	private String userId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/** The set fields as the server reads them. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			// 0 means unset here: the key is left out, and PayReportTask may supply it from an
			// OrderRequest.
			if (paymentId != 0) {
				json.put("paymentId", paymentId);
			}
			// A null string value removes its key rather than writing JSON null.
			json.put("result", result);
			json.put("responseCode", responseCode);
			json.put("productId", productId);
			json.put("desc", desc);
			json.put("userId", userId);
		} catch (JSONException e) {
			// keys are never null
		}
		return json;
	}
}
