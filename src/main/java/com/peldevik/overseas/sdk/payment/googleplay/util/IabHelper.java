/*
 * Drives in-app billing through a BillingService that startSetup loads by class name from manifest
 * meta-data and keeps only if it reports billing supported. After that, every operation first
 * passes begin, which takes the shared asyncInProgress flag, so only one operation runs at a time.
 * Inventory query and consume work on a new thread and post their answers to the main-thread
 * handler through deliver. A purchase answers through handleActivityResult, whether from the
 * service's screen or from an answer the service gave at once. startSetup must succeed first, or
 * every operation throws IabException.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.peldevik.overseas.sdk.common.data.AppConfig;
import com.peldevik.overseas.sdk.common.util.Logger;

/**
 * In-app billing through the BillingService named by the manifest meta-data cmge_billing_service:
 * set-up, inventory query, purchase flow and consume. One operation at a time; the asynchronous ones
 * answer on the main thread, and not at all once disposed.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	/**
	 * The helper's own codes are negative, so they never collide with the non-negative billing
	 * codes above.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/** Extras of a purchase's result. */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

	private final Context context;
	/**
	 * Bound to the main looper, so answers from worker threads run on the main thread whatever
	 * thread called.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Non-null only after a set-up answering OK and until dispose; begin treats null as not set
	 * up.
	 */
	private BillingService service;
	/**
	 * Set by begin, cleared by deliver or by handleActivityResult when that operation's answer
	 * arrives.
	 */
	private boolean asyncInProgress;
	private boolean disposed;
	private int purchaseRequestCode;
	/**
	 * Null means no purchase is pending; handleActivityResult answers only while it is set.
	 */
	private OnPurchaseListener purchaseListener;

	public IabHelper(Context context) {
		// The application context is kept so the helper holds no activity; it is used for the
		// meta-data and isBillingSupported.
		this.context = context.getApplicationContext();
	}

	/** Loads and connects the billing service; no service, or one that fails, fails the set-up. */
	public void startSetup(OnInitListener listener) {
		String name = AppConfig.getMetaData(context, "cmge_billing_service");
		int response;
		try {
			// Any name that doesn't load a class with an accessible no-argument constructor
			// implementing BillingService throws here, as does a missing name.
			service = (BillingService) Class.forName(name).newInstance();
			response = service.isBillingSupported(context);
		} catch (Exception e) {
			Logger.error("billing service '" + name + "': " + e);
			// Every failure to load or connect is reported as billing unavailable (3).
			response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		}
		if (response != BILLING_RESPONSE_RESULT_OK) {
			// Any non-OK answer drops the service, so later operations throw "not set up"; a
			// service answering 3 leaves none.
			service = null;
		}
		// Called directly on the caller's thread, not through the handler; the response code is
		// passed on unchanged.
		listener.onInitFinished(new IabResult(response,
				service != null ? "Setup successful." : "Billing service unavailable."));
	}

	public void queryInventoryAsync(final OnInventoryListener listener) throws IabException {
		// The service is captured before the thread starts, so dispose clearing the field doesn't
		// affect a running query.
		final BillingService s = begin("query inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					// A purchase whose JSON lacks productId or purchaseToken ends the loop with
					// IABHELPER_BAD_RESPONSE, yet the purchases added so far are still delivered.
					for (String json : s.getPurchases()) {
						Purchase purchase = new Purchase(json);
						String details = s.getSkuDetails(purchase.getSku());
						// A product the service doesn't know still has its purchase listed; only
						// its details stay absent.
						inventory.add(purchase, details == null ? null : new SkuDetails(details));
					}
				} catch (Exception e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
				}
				final IabResult r = result;
				deliver(new Runnable() {
					@Override
					public void run() {
						listener.onQueryFinished(r, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Buys sku. The service's purchase screen is started for result with requestCode and its answer comes
	 * back through handleActivityResult; a service answering at once is handed there the same way.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, final int requestCode,
			OnPurchaseListener listener, String payload) throws IabException {
		BillingService s = begin("launch purchase flow");
		// Stored before buy so that an answer posted at once finds the listener and request code
		// waiting.
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		final Intent intent = s.buy(sku, payload);
		// A null Intent, or one carrying RESPONSE_CODE, is the result itself; a null one ends as
		// IABHELPER_BAD_RESPONSE. It is posted rather than handled here, so the listener always
		// answers after this method returns and on the main thread.
		if (intent == null || intent.hasExtra(RESPONSE_CODE)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					handleActivityResult(requestCode, Activity.RESULT_OK, intent);
				}
			});
		} else {
			// The caller's onActivityResult must pass this request code on to
			// handleActivityResult, or the purchase never answers.
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/** Answers the purchase flow; false when the result is not the purchase's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for other request codes and when no purchase is pending, including after
		// dispose or after this purchase was answered, so callers can handle the result
		// themselves.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnPurchaseListener listener = purchaseListener;
		// Cleared before the listener runs, so each purchase answers once and the listener may
		// start another operation.
		purchaseListener = null;
		asyncInProgress = false;
		// Missing data or a missing RESPONSE_CODE extra both count as IABHELPER_BAD_RESPONSE
		// (-1002).
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
		// Checked first, so a canceled screen with no data reports IABHELPER_USER_CANCELLED
		// (-1005), not a bad response; a billing code of 1 is reported the same way.
		if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
			listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			// Other billing codes pass through unchanged; for example, 7 reports the item as
			// already owned.
			listener.onPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
		} else {
			Purchase purchase;
			try {
				// Any exception while parsing the purchase data gives IABHELPER_BAD_RESPONSE and
				// no purchase.
				purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA));
			} catch (Exception e) {
				listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + e), null);
				return true;
			}
			listener.onPurchaseFinished(new IabResult(response, "Success"), purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeListener listener) throws IabException {
		final BillingService s = begin("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					response = s.consume(purchase.getToken());
				} catch (Exception e) {
					// An exception from the service is reported as BILLING_RESPONSE_RESULT_ERROR
					// (6).
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// The text names the sku, for example "Consumed gold100" or "Error consuming
				// gold100".
				final IabResult result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
						? "Consumed " : "Error consuming ") + purchase.getSku());
				deliver(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/** Drops the service; answers still pending are not delivered. */
	public void dispose() {
		// disposed is never cleared, so this instance never delivers another asynchronous answer;
		// work already running still finishes.
		disposed = true;
		service = null;
		// A purchase result arriving later makes handleActivityResult return false.
		purchaseListener = null;
	}

	private BillingService begin(String operation) throws IabException {
		// The set-up check comes before the busy check, so a helper that isn't set up always
		// reports that.
		if (service == null) {
			throw new IabException("Can't " + operation + ": billing is not set up.");
		}
		if (asyncInProgress) {
			throw new IabException("Can't " + operation + ": another operation is in progress.");
		}
		// Taken only once both checks pass, so a throwing begin leaves the flag as it was.
		asyncInProgress = true;
		return service;
	}

	private void deliver(final Runnable callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Cleared even when disposed, and before the callback, so the callback can start
				// the next operation.
				asyncInProgress = false;
				if (!disposed) {
					callback.run();
				}
			}
		});
	}
}
