/*
 * Copies an order and adds the chosen pay method's id, which stays 0 until setPaymentId is called.
 * PayReportTask reads that id when a record lacks one.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * An order sent to the server for one pay method.
 */
public class OrderRequest extends OrderInfo {

	private int paymentId;

	public OrderRequest() {
	}

	/** An order for the same goods as info. */
	public OrderRequest(OrderInfo info) {
		// Copies the fields rather than keeping info, so later changes to info do not reach this
		// request.
		userId = info.userId;
		feePointId = info.feePointId;
		goodsName = info.goodsName;
		orderNo = info.orderNo;
		serverId = info.serverId;
		roleId = info.roleId;
		amount = info.amount;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
