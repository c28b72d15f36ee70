/*
 * Checks the Google Play route of payment. The server offers only paymentId 51; choosing it starts
 * PurchaseActivity, which orders from the SDK server, uses the billing class named by the
 * cmge_billing_service meta-data and reports the outcome. Billing state is static and shared
 * across tests, so setup resets the pay and cancel switches and consumes anything still owned
 * before the game starts. buy drives the whole flow and returns once the purchase activity is
 * finishing; tests then read toasts, server reports and Unity lines.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.widget.GridView;

import billing.StandInBillingService;
import cn.sh.softstar.GameActivity;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
	/**
	 * Only a handle: the purchase list and switches are static, so this instance sees what the
	 * app's own instance did.
	 */
	private final StandInBillingService billing = new StandInBillingService();
	private final Application app = RuntimeEnvironment.getApplication();
	private SdkServer server;
	private GameActivity game;
	private PayActivity pay;

	@Before
	public void login() throws Exception {
		server = Hosts.server();
		server.payItems = new JSONArray("[{\"paymentId\":51,\"name\":\"Google Play\",\"rebateTitle\":\"\"}]");
		StandInBillingService.setPaysForTests(false);
		StandInBillingService.setCancelsForTests(false);
		// Consumes leftovers so an earlier test's purchase of gems300 is not still owned here.
		for (String owned : billing.getPurchases()) {
			billing.consume(new JSONObject(owned).getString("purchaseToken"));
		}
		game = Hosts.startGame();
		Hosts.loginAccount("gpbuyer", "secret1");
	}

	/**
	 * goodsName becomes the order title, and the amount reaches the stored order unchanged.
	 */
	static final String PARAMS = "{\"feePointID\":\"gems300\",\"goodsName\":\"300 gems\",\"amount\":\"4.99\","
			+ "\"callBackInfo\":\"cb9\",\"roleId\":\"r1\",\"serverId\":\"s1\"}";

	/** Pays from the game, waits for the pay list, then runs before choosing Google Play; returns the purchase once closed. */
	private PurchaseActivity buy(String params, Runnable before) {
		// Cleared for each purchase so unityGotIap sees only this purchase's messages.
		Hosts.clearUnity();
		GameActivity.callSDKFunction("pay", params);
		Hosts.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		pay = (PayActivity) Hosts.nextStarted(game);
		Hosts.idleUntil(() -> pay.findViewById(ResUtil.getId(pay, "cmge_paylist")) != null);
		// Runs after the list is shown but before the click, for example to change meta-data the
		// purchase will read.
		before.run();
		GridView grid = pay.findViewById(ResUtil.getId(pay, "cmge_paylist"));
		// Builds the item view from the adapter because the grid's children may not be laid out
		// yet; position 0 is the only item.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PurchaseActivity purchase = (PurchaseActivity) Hosts.nextStarted(pay);
		// Every outcome ends with the purchase activity finishing; PayActivity stays open unless
		// the payment succeeded.
		Hosts.idleUntil(purchase::isFinishing);
		return purchase;
	}

	private PurchaseActivity buy() {
		return buy(PARAMS, () -> { });
	}

	private void setMeta(String key, String value) {
		// Edits the meta-data of the installed package, used to point at another server URL or
		// billing class.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(key, value);
	}

	private String text(String name) {
		return app.getString(ResUtil.getStringId(app, name));
	}

	private JSONObject lastReport() {
		return server.reports.get(server.reports.size() - 1);
	}

	private boolean unityGotIap() {
		return Hosts.unity().stream().anyMatch(l -> l.contains("CMGE_IAP"));
	}

	@Test
	public void orderRefusedOrUnansweredShowsWhy() {
		// Params without feePointID make the server refuse the order, and its message is toasted.
		buy("{\"callBackInfo\":\"cb9\"}", () -> { });
		assertEquals("Missing feePointId", ShadowToast.getTextOfLatestToast());
		// A closed port gives no answer at all, so the generic failure text is shown and the pay
		// screen stays open.
		buy(PARAMS, () -> setMeta("cmge_server_url", "http://127.0.0.1:1/"));
		assertEquals(text("cmge_pay_purchase_failure"), ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertFalse(unityGotIap());
	}

	@Test
	public void billingSetUpFailureNamesTheCause() {
		// An empty service name with no Google account on the device gives the account-specific
		// failure. After an account is added, a class that is not a billing service gives the
		// general one.
		setMeta("cmge_billing_service", "");
		buy();
		assertEquals(text("cmge_pay_googleplay_initfail_account"), ShadowToast.getTextOfLatestToast());
		shadowOf(AccountManager.get(app)).addAccount(new Account("gpbuyer@gmail.com", "com.google"));
		setMeta("cmge_billing_service", "java.lang.String");
		buy();
		assertEquals(text("cmge_pay_googleplay_initfail"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPurchaseIsReportedAndFailsAndCancelClosesQuietly() throws Exception {
		int reports = server.reports.size();
		buy();
		Hosts.idleUntil(() -> server.reports.size() > reports);
		JSONObject report = lastReport();
		// With pays false, billing answers an error; the purchase still reports result -1 for its
		// order and leaves nothing owned.
		assertEquals("-1", report.getString("result"));
		assertEquals(51, report.getInt("paymentId"));
		assertTrue(server.orders.containsKey(report.getString("orderId")));
		assertEquals(text("cmge_pay_purchase_failure"), ShadowToast.getTextOfLatestToast());
		assertTrue(billing.getPurchases().isEmpty());

		// A user cancel is reported too, with responseCode -1005, but it shows no toast and sends
		// no IAP message.
		StandInBillingService.setCancelsForTests(true);
		int toasts = ShadowToast.shownToastCount();
		buy();
		Hosts.idleUntil(() -> server.reports.size() > reports + 1);
		assertEquals("-1005", lastReport().getString("responseCode"));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertFalse(pay.isFinishing());
		assertFalse(unityGotIap());
	}

	@Test
	public void paidPurchaseConsumesAnEarlierOneFirstThenSucceeds() throws Exception {
		StandInBillingService.setPaysForTests(true);
		// An unconsumed earlier purchase of the same sku must be reported and consumed first (its
		// desc is the payload "SO-earlier") before the new one completes.
		billing.buy("gems300", "SO-earlier");
		int reports = server.reports.size();
		assertEquals("300 gems", buy().orderTitle);
		Hosts.idleUntil(() -> server.reports.size() == reports + 2 && billing.getPurchases().isEmpty());
		// Reports arrive in order: the earlier purchase's at index reports, the new one last, with
		// its desc equal to its own order number.
		JSONObject earlier = server.reports.get(reports);
		assertEquals("SO-earlier", earlier.getString("desc"));
		assertEquals("0", earlier.getString("result"));
		JSONObject paid = lastReport();
		assertEquals("0", paid.getString("result"));
		assertEquals(paid.getString("orderId"), paid.getString("desc"));
		JSONObject order = server.orders.get(paid.getString("orderId"));
		assertEquals("gems300", order.getString("feePointId"));
		assertEquals("4.99", order.getString("amount"));

		Hosts.idleUntil(this::unityGotIap);
		String line = Hosts.unity().get(0);
		// Unity lines start with the bridge prefix, so the JSON is cut from the first brace.
		JSONObject iap = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals(0, iap.getInt("statusCode"));
		assertEquals("gems300", iap.getString("feePointId"));
		assertEquals(text("cmge_pay_success_des"), iap.getString("desc"));
		assertTrue(pay.isFinishing());
	}
}
