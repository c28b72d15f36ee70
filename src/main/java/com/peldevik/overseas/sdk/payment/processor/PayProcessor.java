/*
 * Orders a payment on the server and then shows its pay page. pay builds an OrderRequest from the
 * OrderInfo with the chosen payment id, plus a PayExtra holding the fee point. It runs
 * OrderService.requestOrder in a BaseAsyncTask while a loading dialog shows. When the answer
 * returns, and only if the activity isn't finishing, showPayPage reads it. A non-zero server code
 * shows the server's message, and an answer with a pay URL opens a PayView. Anything else,
 * including no answer, ends in a toast. The activity must be a PayActivity for the page to open.
 */
package com.peldevik.overseas.sdk.payment.processor;

import android.app.Activity;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.model.BaseResponse;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.login.service.OrderService;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.OrderResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayExtra;
import com.peldevik.overseas.sdk.payment.common.views.PayView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Pays an order with a web pay method: orders it on the server, then opens the order's pay page.
 */
public class PayProcessor {

	private final Activity activity;
	private final OrderInfo orderInfo;

	public PayProcessor(Activity activity, OrderInfo orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	/**
	 * @param paymentId the pay method
	 * @param name its name, the page's title
	 * @param extra data for the method (the web methods have none)
	 */
	public void pay(int paymentId, final String name, String extra) {
		final OrderRequest request = new OrderRequest(orderInfo);
		request.setPaymentId(paymentId);
		final PayExtra payExtra = new PayExtra();
		payExtra.setFeePointId(orderInfo.getFeePointId());
		// Shown in onPreExecute and hidden in onPostExecute, so it covers exactly the server
		// request.
		final LoadingDialog loading = new LoadingDialog(activity, null);
		new BaseAsyncTask() {

			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			protected void onPreExecute() {
				loading.showLoading();
			}

			@Override
			protected Object doInBackground() {
				return OrderService.getInstance(activity).requestOrder(request, payExtra);
			}

			@Override
			protected void onPostExecute(Object result) {
				loading.hideLoading();
				// Skips the page or toast when the user has already left the activity; the dialog
				// is still hidden first.
				if (!activity.isFinishing()) {
					showPayPage((String) result, request, name);
				}
			}
		}.start();
	}

	/** Opens the pay page of the order answer, or shows why there is none. */
	private void showPayPage(String data, OrderRequest request, String name) {
		// The network-error text is the default, and it stays when the answer is null.
		String message = activity.getString(ResUtil.getStringId(activity, "cmge_pay_network_error"));
		if (data != null) {
			// The same text is parsed twice: once as the common code and message, and once as the
			// order entity.
			BaseResponse response = JsonUtil.parseObject(BaseResponse.class, data);
			OrderResult result = JsonUtil.parseEntity(OrderResult.class, data);
			// The error code is checked before the pay URL, so a non-zero code shows its message
			// even if a URL came back; a code of 0, or text that doesn't parse, falls through.
			if (response != null && response.code != 0) {
				message = response.message;
			} else if (result != null && !StringUtil.isEmpty(result.getPayUrl())) {
				PayView view = new PayView(activity, name, result.getPayUrl(), result.getOrderNo(), request);
				((PayActivity) activity).showView(view);
				return;
			} else {
				// A successful code without a pay URL, or an unparsable entity, shows the generic
				// pay-failure text.
				message = activity.getString(ResUtil.getStringId(activity, "cmge_pay_fail"));
			}
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
