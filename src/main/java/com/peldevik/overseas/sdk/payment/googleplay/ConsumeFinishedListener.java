/*
 * Reacts to the end of consuming a Google Play purchase during PurchaseActivity's flow. On success
 * it launches the purchase flow for the order's SKU; on failure it shows an error. In both cases
 * it acts only while the activity's shared purchaseInProgress flag is unset.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.OnConsumeListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.utils.ResUtil;

class ConsumeFinishedListener implements OnConsumeListener {

	final PurchaseActivity purchaseActivity;

	ConsumeFinishedListener(PurchaseActivity purchaseActivity) {
		this.purchaseActivity = purchaseActivity;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Logger.log((Object) ("消耗操作完成. 产品为: " + purchase + ", 结果: " + result));

		if (result.isSuccess()) {
			// QueryInventoryListener sets this flag before it launches a purchase, so a consume
			// that follows a finished purchase never launches another one.
			if (purchaseActivity.purchaseInProgress) {
				return;
			}
			// The flag is set before launching, so a second consume callback cannot start a
			// parallel flow.
			purchaseActivity.purchaseInProgress = true;
			ProgressDialogUtil.dismiss(purchaseActivity.progressDialog);
			try {
				purchaseActivity.iabHelper.launchPurchaseFlow(purchaseActivity.context, purchaseActivity.sku,
						10001, purchaseActivity.purchaseFinishedListener, purchaseActivity.orderId);
			} catch (IabException e) {
				// This text is fixed English, unlike the localized failure message in the branch
				// below.
				purchaseActivity.showError("Error launching purchase flow. Another async operation in progress.");
			}
		} else {
			// A failed consume after a purchase has started is ignored, so the user sees no error
			// for it.
			if (purchaseActivity.purchaseInProgress) {
				return;
			}
			ProgressDialogUtil.dismiss(purchaseActivity.progressDialog);
			purchaseActivity.showError(
				purchaseActivity.getResources().getString(
					ResUtil.getStringId(purchaseActivity.context, "cmge_pay_purchase_failure")
				)
			);
		}
	}

}
