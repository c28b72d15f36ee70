/*
 * Handles the inventory query that follows billing setup. If the user already owns a purchase of
 * the order's SKU that isConsumable accepts, it reports that purchase and consumes it, and
 * ConsumeFinishedListener then launches the new purchase. Otherwise it dismisses the progress
 * dialog, marks a purchase in progress and launches the purchase flow directly, passing orderId;
 * the result goes to PurchaseFinishedListener.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.payment.common.task.PayReportTask;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Inventory;
import com.peldevik.overseas.sdk.payment.googleplay.util.OnInventoryListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.payment.googleplay.util.SkuDetails;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 查询你拥有的物品，查看用户拥有哪些物品
 * 
 *
 */
class QueryInventoryListener implements OnInventoryListener {
	
	final PurchaseActivity purchaseActivity;
	
	QueryInventoryListener(PurchaseActivity purchaseActivity){
		this.purchaseActivity = purchaseActivity;
	}

	@Override
	public void onQueryFinished(IabResult result, Inventory inv) {
		Logger.log((Object) "查询操作完成");
		if (result.isFailure()) {
			purchaseActivity.showError(
				purchaseActivity.getResources().getString(
					ResUtil.getStringId(purchaseActivity.context, "cmge_pay_purchase_failure")
				)
			);
			return;
		}
		
		Logger.log((Object) "查询成功！");
		
		// SKU details are fetched only for logging.
		SkuDetails skuDetails = inv.getSkuDetails(purchaseActivity.sku);
		
		if(skuDetails != null)
		System.out.println("skuDetails my:"+skuDetails);

		Purchase gasPurchase = inv.getPurchase(purchaseActivity.sku);

		// An owned purchase that isConsumable accepts is settled before any new purchase of the
		// same SKU is started.
		if (gasPurchase != null && purchaseActivity.isConsumable(gasPurchase)) {
			Logger.log((Object) "属于SKU_GAS");
			//查询到未消耗的购买,上报后台并消耗
			PayRecord record = new PayRecord();
			// This record uses the owned purchase's own order id, not the server order number from
			// PurchaseQueryTask.
			record.setOrderId(gasPurchase.getOrderId());
			record.setPaymentId(51);
			record.setResult("0");
			record.setResponseCode(String.valueOf(result.getResponse()));
			
			record.setDesc(gasPurchase.getPayload());
			new PayReportTask(purchaseActivity.context, purchaseActivity.orderRequest, record).start();
			
			try {
				purchaseActivity.iabHelper.consumeAsync(inv.getPurchase(purchaseActivity.sku), purchaseActivity.consumeFinishedListener);
			} catch (IabException e) {
				purchaseActivity.showError("Error consuming gas. Another async operation in progress.");
			}
			// No purchase is launched here; the consume callback takes over from this point.
			return;
		}
		
		Logger.log((Object) "查询完成;购买");
		
		ProgressDialogUtil.dismiss(purchaseActivity.progressDialog);
		// The flag is set before launching, so ConsumeFinishedListener will not start a second
		// flow.
		purchaseActivity.purchaseInProgress = true;
		try {
			// 发送购买请求
			
			purchaseActivity.iabHelper.launchPurchaseFlow(purchaseActivity.context, purchaseActivity.sku,
					10001, purchaseActivity.purchaseFinishedListener, purchaseActivity.orderId);

		} catch (IabException e) {
			purchaseActivity.showError("Error launching purchase flow. Another async operation in progress.");
		}
	
	}
	
	
}
