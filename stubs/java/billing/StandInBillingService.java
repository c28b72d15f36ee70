/*
 * Keeps owned purchases in one static list shared by every instance; buy adds a purchase only when
 * paid and not cancelled, and consume removes it by token.
 */
package billing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

import com.peldevik.overseas.sdk.payment.googleplay.util.BillingService;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;

/**
 * Stand-in for Google Play's billing service (named by the manifest meta-data cmge_billing_service).
 * Keeps the purchases owned, not yet consumed, in memory. A purchase comes back unpaid (a failure)
 * unless a test called setPaysForTests(true); nothing in the app or its settings can make it pay.
 * It has no purchase screen: buy answers with the result itself.
 */
public class StandInBillingService implements BillingService {

	private static final List<JSONObject> owned = new ArrayList<JSONObject>();
	private static int orders;
	private static volatile boolean pays;
	private static volatile boolean userCancels;

	/** Tests only: purchases are paid (true) or come back unpaid (false, the start). */
	public static void setPaysForTests(boolean paid) {
		pays = paid;
	}

	/** Tests only: the user leaves the purchase without buying (true) or not (false, the start). */
	public static void setCancelsForTests(boolean cancels) {
		userCancels = cancels;
	}

	@Override
	public int isBillingSupported(Context context) {
		// Always answers OK in this stub, whatever the context, whereas Google Play can report
		// billing unavailable.
		return IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public List<String> getPurchases() {
		List<String> list = new ArrayList<String>();
		synchronized (owned) {
			for (JSONObject purchase : owned) {
				list.add(purchase.toString());
			}
		}
		return list;
	}

	@Override
	public String getSkuDetails(String sku) {
		try {
			return new JSONObject().put("productId", sku).put("type", "inapp").toString();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public Intent buy(String sku, String payload) {
		Intent answer = new Intent();
		synchronized (owned) {
			int response = IabHelper.BILLING_RESPONSE_RESULT_OK;
			for (JSONObject purchase : owned) {
				if (purchase.optString("productId").equals(sku)) {
					response = IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
				}
			}
			if (userCancels) {
				response = IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED;
			} else if (response == IabHelper.BILLING_RESPONSE_RESULT_OK && !pays) {
				// not paid
				response = IabHelper.BILLING_RESPONSE_RESULT_ERROR;
			}
			answer.putExtra(IabHelper.RESPONSE_CODE, response);
			if (response != IabHelper.BILLING_RESPONSE_RESULT_OK) {
				return answer;
			}
			try {
				orders++;
				JSONObject purchase = new JSONObject()
						.put("orderId", orders + "." + System.currentTimeMillis())
						.put("productId", sku)
						.put("developerPayload", payload)
						.put("purchaseToken", UUID.randomUUID().toString());
				owned.add(purchase);
				answer.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchase.toString());
			} catch (JSONException e) {
				answer.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_ERROR);
			}
		}
		return answer;
	}

	@Override
	public int consume(String token) {
		synchronized (owned) {
			for (Iterator<JSONObject> it = owned.iterator(); it.hasNext();) {
				if (it.next().optString("purchaseToken").equals(token)) {
					it.remove();
					return IabHelper.BILLING_RESPONSE_RESULT_OK;
				}
			}
		}
		return IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
	}
}
