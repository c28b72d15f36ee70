/*
 * Handles the end of Google Play billing setup for PurchaseActivity. On failure it shows an error,
 * with a more specific message when the device holds no account of type com.google. On success it
 * starts an asynchronous inventory query, whose result goes to the activity's
 * QueryInventoryListener.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Log;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.OnInitListener;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 初始化完成，查询你拥有的物品
 * 
 *
 */
class InitFinishedListener implements OnInitListener {
	
	final PurchaseActivity purchaseActivity;
	
	InitFinishedListener(PurchaseActivity purchaseActivity){
		this.purchaseActivity = purchaseActivity;
	}

	@Override
	public void onInitFinished(IabResult result) {
		Log.d("inApp", "初化完成.");
		if (!result.isSuccess()) {
			AccountManager am = AccountManager.get(purchaseActivity.context);
			Account[] accounts = am.getAccounts();
			boolean isAccountExist = false;
			// The loop does not stop at the first match; any single com.google account is enough
			// to get the general init-failure text instead of the account message.
			for(Account account:accounts){
				if(account.type.equals("com.google")){
					isAccountExist = true;
				}
			}
			String errorMessage = 
					purchaseActivity.getResources().getString(
						ResUtil.getStringId(purchaseActivity.context, "cmge_pay_googleplay_initfail")
					);
			if(!isAccountExist){
				errorMessage = 
						purchaseActivity.getResources().getString(
							ResUtil.getStringId(purchaseActivity.context, "cmge_pay_googleplay_initfail_account")
						);
			}
			
			purchaseActivity.showError(errorMessage);
			// Returning here keeps the inventory query from running after setup has failed.
			return;
		}

		Logger.log((Object) "初始化in-app biling成功. 查询我们已购买的物品..");
		
		try {
			// 查询物品
			purchaseActivity.iabHelper.queryInventoryAsync(purchaseActivity.queryInventoryListener);
			
		} catch (IabException e) {
			// This runs when the helper refuses the query; the text is fixed English, not a
			// localized resource.
			purchaseActivity.showError("Error querying inventory. Another async operation in progress.");
		}
		
	}
}
