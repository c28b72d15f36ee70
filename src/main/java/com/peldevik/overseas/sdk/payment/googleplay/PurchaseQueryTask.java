/*
 * Asks the server for an order number before a Google Play purchase. doInBackground builds an
 * OrderRequest for payment id 51 from the static payParams and sends it through OrderService.
 * onPostExecute parses the JSON reply, stores orderId, orderTitle and sku on PurchaseActivity, and
 * calls startPurchase. An empty, unparseable or incomplete reply ends in showError, using the
 * server's message when the response code is non-zero.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.model.BaseResponse;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.JsonUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.login.service.OrderService;
import com.peldevik.overseas.sdk.payment.common.entity.OrderDetail;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.OrderResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayExtra;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 向服务器请求订单号，成功后开始购买流程
 *
 */
class PurchaseQueryTask extends BaseAsyncTask {

	final PurchaseActivity purchaseActivity;
	
	PurchaseQueryTask(PurchaseActivity purchaseActivity){
		this.purchaseActivity = purchaseActivity;
	}
	
	@Override
	public Activity getActivity() {
		
		return this.purchaseActivity;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The background result is the raw response string, or null when payParams is missing.
		this.handleResult((String)result);
	}

	protected void handleResult(String data) {
		
		// Once the activity is destroyed, a late reply triggers neither a purchase nor an error
		// dialog.
		if (purchaseActivity.destroyed) {
			return;
		}
		
		String errorMessage = purchaseActivity.context.getResources().getString(
				ResUtil.getStringId(purchaseActivity.context, "cmge_pay_purchase_failure"));
		
		// Three parses run in turn: the envelope code, then OrderResult from the same data, then
		// OrderDetail from its detailJson. Only code 0 with both entities present starts the
		// purchase.
		if(!StringUtil.isEmpty(data)){
			BaseResponse r = JsonUtil.parseObject(BaseResponse.class, data);
			if (r != null) {
				if(r.code == 0){
					//获取订单号
					OrderResult orderRslt = JsonUtil.parseEntity(OrderResult.class, data);
					Logger.log((Object) ("获取订单号成功:"+data));
					if (orderRslt != null) {
						Logger.log(orderRslt);
						// orderId is stored before the detail is checked, so it stays set even if
						// the detail fails to parse.
						purchaseActivity.orderId = orderRslt.getOrderNo();
						OrderDetail orderDetail = JsonUtil.parseObject(OrderDetail.class, orderRslt.getDetailJson());
						if(orderDetail != null){
							purchaseActivity.orderTitle = orderDetail.getTitle();
							purchaseActivity.sku = orderDetail.getSku();
							// 开始购买流程
							purchaseActivity.startPurchase();
							// Returning here skips the error at the end, which every other path
							// reaches.
							return;
						}
					}
				}else{
					// A non-zero code replaces the default localized failure text with the
					// server's message.
					errorMessage = r.message;
				}
			}
		}
		purchaseActivity.showError(errorMessage);
	}

	@Override
	protected void onPreExecute() {}
	
	@Override
	protected Object doInBackground() {
		return buildOrderRequest();
	}

	protected String buildOrderRequest() {
		// Any earlier request is cleared first, so a null payParams leaves orderRequest null for
		// later reports.
		if (purchaseActivity.orderRequest != null) {
			purchaseActivity.orderRequest = null;
		}

		if (PurchaseActivity.payParams == null){
			return null;
		}
		// 发送订单至服务器获取订单号
		purchaseActivity.orderRequest = new OrderRequest(PurchaseActivity.payParams);
		purchaseActivity.orderRequest.setUserId(PurchaseActivity.payParams.getUserId());
		purchaseActivity.orderRequest.setPaymentId(51);
		purchaseActivity.orderRequest.setOrderNo(PurchaseActivity.payParams.getOrderNo());
		purchaseActivity.orderRequest.setServerId(PurchaseActivity.payParams.getServerId());
		purchaseActivity.orderRequest.setRoleId(PurchaseActivity.payParams.getRoleId());
		purchaseActivity.orderRequest.setAmount(PurchaseActivity.payParams.getAmount());
		PayExtra payExtra = new PayExtra();
		payExtra.setFeePointId(PurchaseActivity.payParams.getFeePointId());
		Logger.log("--Start to doing 获取GOOGLE订单号--");
		// The OrderRequest stays on the activity so that later PayReportTask calls can send it
		// with their records; feePointId goes separately in PayExtra.
		return OrderService.getInstance(purchaseActivity.context).requestOrder(purchaseActivity.orderRequest, payExtra);
		
	}
}
