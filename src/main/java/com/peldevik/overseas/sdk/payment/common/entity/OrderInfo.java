/*
 * Turns the game's pay parameter map and the user id into fixed string fields, then serializes
 * them as the body of server requests. OrderRequest copies these fields and adds a payment id.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.peldevik.overseas.sdk.CmgeSdkManager;

/**
 * What the game asked to buy, and for whom.
 */
public class OrderInfo {

	protected String userId;
	protected String feePointId;
	protected String goodsName;
	protected String orderNo;
	protected String serverId;
	protected String roleId;
	protected String amount;

	/**
	 * Left empty for OrderRequest, which fills the fields itself.
	 */
	protected OrderInfo() {
	}

	/**
	 * @param params the game's pay params (CmgeSdkManager.EXTRA_* keys)
	 * @param userId the signed-in user
	 */
	public OrderInfo(Map<?, ?> params, String userId) {
		this.userId = userId;
		feePointId = value(params, CmgeSdkManager.EXTRA_FEEPOINTID);
		goodsName = value(params, CmgeSdkManager.EXTRA_GOODSNAME);
		// the game's callback info goes with the order as its own order number
		orderNo = value(params, CmgeSdkManager.EXTRA_CALLBACKINFO);
		serverId = value(params, CmgeSdkManager.EXTRA_SERVERID);
		roleId = value(params, CmgeSdkManager.EXTRA_ROLEID);
		// Unlike the other keys, this one is a literal rather than a CmgeSdkManager constant.
		amount = value(params, "amount");
	}

	private static String value(Map<?, ?> params, String key) {
		// A null map or a missing key gives null. Any other value becomes its string form, so an
		// Integer 100 becomes "100".
		Object v = params == null ? null : params.get(key);
		return v == null ? null : String.valueOf(v);
	}

	/** The order's fields as the server reads them (unset ones left out). */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// JSONObject.put with a null value removes the key, which is how unset fields drop
			// out.
			json.put("userId", userId);
			json.put("feePointId", feePointId);
			json.put("goodsName", goodsName);
			json.put("orderNo", orderNo);
			json.put("serverId", serverId);
			json.put("roleId", roleId);
			json.put("amount", amount);
		} catch (JSONException e) {
			// keys are never null
		}
		return json;
	}

	public String getUserId() {
		return userId;
	}

	public String getFeePointId() {
		return feePointId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getServerId() {
		return serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getAmount() {
		return amount;
	}
}
