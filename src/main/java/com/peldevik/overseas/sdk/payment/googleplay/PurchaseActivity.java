/*
 * Gets its order and PayActivity from static fields that launch sets just before starting it. They
 * are not cleared, so the last launch's values stay. onCreate shows a progress dialog the user
 * cannot cancel and starts PurchaseQueryTask. startPurchase then builds an IabHelper and begins
 * setup, and the purchase, consume and inventory listeners share this activity's fields. Billing
 * results arrive through onActivityResult and go to the helper first.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.OrderInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;

/**
 * Google Play purchase (pay method 51): orders from the server, sets up billing, consumes an earlier
 * purchase still owned, then buys the order's sku; a paid purchase is reported to PayActivity.
 */
public class PurchaseActivity extends Activity {

	static OrderInfo payParams;
	static PayActivity payCallback;

	Activity context;
	String sku;
	String orderId;
	String orderTitle;
	IabHelper iabHelper;
	ProgressDialog progressDialog;
	boolean purchaseInProgress;
	boolean destroyed;
	OrderRequest orderRequest;
	PurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this);
	ConsumeFinishedListener consumeFinishedListener = new ConsumeFinishedListener(this);
	QueryInventoryListener queryInventoryListener = new QueryInventoryListener(this);

	public static void launch(PayActivity activity, OrderInfo orderInfo) {
		payParams = orderInfo;
		payCallback = activity;
		activity.startActivity(new Intent(activity, PurchaseActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		new PurchaseQueryTask(this).start();
	}

	/** Shows the message and closes. */
	void showError(String message) {
		ProgressDialogUtil.dismiss(progressDialog);
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		// The toast uses the application context because this activity is finishing.
		finish();
	}

	/** Every product sold here is game currency, consumed once paid: a purchase of the order's sku is. */
	boolean isConsumable(Purchase purchase) {
		// Example: with sku set to the order's product, a purchase of that product is consumable
		// and any other is not. Before sku is set, none is.
		return purchase.getSku().equals(sku);
	}

	void startPurchase() {
		iabHelper = new IabHelper(this);
		iabHelper.startSetup(new InitFinishedListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Set first, before the dialog and the billing helper are released, so any code that
		// checks it sees the screen as gone.
		destroyed = true;
		ProgressDialogUtil.dismiss(progressDialog);
		if (iabHelper != null) {
			iabHelper.dispose();
		}
		super.onDestroy();
	}
}
