/*
 * Finishes a Google Play purchase started by PurchaseActivity. It builds a PayRecord for payment
 * id 51 and reports it through PayReportTask, whether the purchase failed or succeeded. On failure
 * it shows an error, or for response -1005 closes the activity quietly. On success with a matching
 * SKU, it starts consuming the purchase, closes the activity and reports success to the static
 * payCallback.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;
import com.peldevik.overseas.sdk.payment.common.task.PayReportTask;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.OnPurchaseListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PurchaseFinishedListener implements OnPurchaseListener {

	final PurchaseActivity purchaseActivity;

	PurchaseFinishedListener(PurchaseActivity purchaseActivity) {
		this.purchaseActivity = purchaseActivity;
	}

	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) {
		Logger.log((Object) ("购买操作完成: " + result + ", 购买的产品: " + purchase));

		PayRecord record = new PayRecord();
		record.setOrderId(purchaseActivity.orderId);
		record.setPaymentId(51);
		// The record defaults to success; the failure branch overwrites the result and description
		// before reporting.
		record.setResult("0");
		
		record.setResponseCode(String.valueOf(result.getResponse()));
		if (purchase != null) {
			//记录产品ID，以上报给服务器
			String order = purchase.getOrderNumber();
			try {
				// Keeps the text before the first dot, e.g. "12999.1234" gives "12999". With no
				// dot, indexOf returns -1 and substring throws, so the whole order number is used;
				// a null order number also lands in the catch and is stored as null.
				record.setProductId( order.substring(0,order.indexOf(".")));
			} catch (Exception e) {
				record.setProductId(order);
			}
			record.setDesc(purchase.getPayload());
		}
		
		int resultCode = result.getResponse();
		if (result.isFailure()) {
			
			record.setResult("-1");
			record.setDesc(result.getMessage());
			new PayReportTask(purchaseActivity, purchaseActivity.orderRequest, record).start();
			
			// Response -1005 skips the error dialog; the progress dialog is dismissed and the
			// activity closed instead.
			if(resultCode!=-1005){
				purchaseActivity.showError(
					purchaseActivity.getResources().getString(
						ResUtil.getStringId(purchaseActivity.context, "cmge_pay_purchase_failure")
					)
				);
			}else{
				ProgressDialogUtil.dismiss(purchaseActivity.progressDialog);
				purchaseActivity.finish();
			}
			// 购买失败
			return;
		} else {
			//  购买成功,报告购买订单
			
			Logger.log((Object) "购买成功.");
			
			new PayReportTask(purchaseActivity, purchaseActivity.orderRequest, record).start();
		}

		// Reached only on success. A purchase whose SKU differs from the order's is reported but
		// not consumed, payCallback is not called, and the activity stays open.
		if (purchase.getSku().equals(purchaseActivity.sku)) {
			// 购买的产品与订单SKU一致，执行消耗操作。
			Logger.log((Object) "购买的产品是金币， 执行消耗操作。");
			try {
				purchaseActivity.iabHelper.consumeAsync(purchase, purchaseActivity.consumeFinishedListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The activity does not wait for the consume result. When ConsumeFinishedListener
			// runs, it finds purchaseInProgress already set and does not relaunch.
			ProgressDialogUtil.dismiss(purchaseActivity.progressDialog);
	        purchaseActivity.finish();
	        
	        PayCallbackInfo info = new PayCallbackInfo();
			info.statusCode = 0;
			info.feePointId = PurchaseActivity.payParams.getFeePointId();
			info.desc = purchaseActivity.context.getResources().getString(ResUtil.getStringId(purchaseActivity.context, "cmge_pay_success_des"));
			
			PurchaseActivity.payCallback.onPayResult(info);
		}
	}
}
