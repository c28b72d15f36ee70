/*
 * Runs one payment screen. start parks the listener in a static field and passes the game's params
 * as an intent extra. onCreate takes both, builds an OrderInfo with the device uid and posts it as
 * pay_list. The answer becomes a PayListView, or a message when the server reports an error or
 * sends no items. Pay method pages replace the list in the content frame, and every way out ends
 * in onPayResult, which hands the first result to the listener.
 */
package com.peldevik.overseas.sdk.payment;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.model.BaseResponse;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayInfo;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The pay screen: gets the pay methods of the order from the server, shows them, and tells the
 * listener the result once.
 */
public class PayActivity extends Activity {

	private static final String EXTRA_PARAMS = "cmge_pay_params";

	/** the listener of the latest start, taken by the activity it starts */
	private static CmgePayListener pendingListener;

	private CmgePayListener listener;
	private OrderInfo orderInfo;
	private FrameLayout contentLayout;
	private TextView messageText;
	private PayListView payListView;
	private LoadingDialog loadingDialog;

	public static void start(Context context, HashMap params, CmgePayListener listener) {
		pendingListener = listener;
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra(EXTRA_PARAMS, params);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "cmge_pay_activity"));
		contentLayout = (FrameLayout) findViewById(ResUtil.getId(this, "cmge_pay_content"));
		messageText = (TextView) findViewById(ResUtil.getId(this, "cmge_pay_message"));
		// Taken and cleared at once, so two starts before this runs leave only the later listener,
		// and the earlier one is never called.
		listener = pendingListener;
		pendingListener = null;
		HashMap params = (HashMap) getIntent().getSerializableExtra(EXTRA_PARAMS);
		orderInfo = new OrderInfo(params, DeviceInfo.getUid(this));
		loadingDialog = new LoadingDialog(this, null);
		new PayListTask().start();
	}

	/** Shows the pay methods, or the server's message when there are none. */
	private void showPayList(String data) {
		// This is the default when the request failed (null result) or when the body held neither
		// an error nor items.
		String message = getString(ResUtil.getStringId(this, "cmge_pay_network_error"));
		if (data != null) {
			BaseResponse response = JsonUtil.parseObject(BaseResponse.class, data);
			PayInfo payInfo = JsonUtil.parseEntity(PayInfo.class, data);
			// Any nonzero code wins over the items. A body that parses but has no items falls back
			// to the network message.
			if (response != null && response.code != 0) {
				message = response.message;
			} else if (payInfo != null && payInfo.getPayItems() != null) {
				payListView = new PayListView(this, this, payInfo, payInfo.getPayItems(), orderInfo,
						payInfo.getExtraItems());
				showView(payListView);
				return;
			}
		}
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
	}

	/** Puts view in place of the current page (the pay list or a pay method's page). */
	public void showView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	/** Hands the result to the listener (only the first result counts) and closes the screen. */
	public void onPayResult(PayCallbackInfo info) {
		onPayResult(info, true);
	}

	public void onPayResult(PayCallbackInfo info, boolean finish) {
		if (listener != null) {
			// The listener is cleared before the call, so a result arriving during or after it is
			// not passed on.
			CmgePayListener l = listener;
			listener = null;
			// Pay pages may leave the fee point unset; the order's own fee point is filled in.
			if (info.feePointId == null) {
				info.feePointId = orderInfo.getFeePointId();
			}
			l.onPayFinish(info);
		}
		if (finish) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// A pay method's page replaced the list, which detached it. A null list means nothing has
		// loaded yet, and back then fails the payment.
		if (payListView != null && payListView.getParent() == null) {
			// back from a pay method's page to the list
			showView(payListView);
			return;
		}
		PayCallbackInfo info = new PayCallbackInfo();
		// -1 is the failed-or-left status, so the game is told of the cancel.
		info.statusCode = -1;
		info.desc = getString(ResUtil.getStringId(this, "cmge_pay_fail"));
		onPayResult(info, true);
	}

	@Override
	protected void onDestroy() {
		// Hides a dialog that is still showing if the screen closes while the list loads.
		loadingDialog.hideLoading();
		super.onDestroy();
	}

	/** Gets the pay methods from the server ("pay_list"). */
	private class PayListTask extends BaseAsyncTask {

		@Override
		public Activity getActivity() {
			return PayActivity.this;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog.showLoading();
		}

		@Override
		protected Object doInBackground() {
			return SdkUtils.post(PayActivity.this, "pay_list", orderInfo.toJson());
		}

		@Override
		protected void onPostExecute(Object result) {
			loadingDialog.hideLoading();
			// The result for a screen that is already closing is discarded.
			if (!isFinishing()) {
				showPayList((String) result);
			}
		}
	}
}
