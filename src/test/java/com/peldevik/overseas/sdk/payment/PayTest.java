/*
 * Drives the payment screen end to end under Robolectric. Each test signs in against the local SDK
 * server, then opens PayActivity either from the game bridge or from a plain activity through
 * CmgeSdkManager. It waits for the method grid, chooses a method and feeds URLs to the pay web
 * view. Results are checked in three places: the pay reports and orders the server recorded, the
 * CMGE_IAP lines captured from the Unity bridge, and the list filled by the listener. Every wait
 * goes through Hosts.idleUntil, so work that arrives later on the main looper runs before each
 * check.
 */
package com.peldevik.overseas.sdk.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sh.softstar.GameActivity;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import testsupport.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The game sends the key spelled feePointID; the IAP message carries the same value back as
	 * feePointId "p100".
	 */
	private static final String PARAMS = "{\"feePointID\":\"p100\",\"goodsName\":\"Gems\",\"title\":\"Game\","
			+ "\"goodsDes\":\"100 gems\",\"callBackInfo\":\"cb1\",\"role\":\"Hero\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"server\":\"S1\"}";
	/**
	 * Filled by the listeners passed in payFrom. Tests expect exactly one entry per payment, even
	 * when both a success page and a failed page are reached.
	 */
	private final List<PayCallbackInfo> results = new ArrayList<>();
	private SdkServer server;
	private GameActivity game;

	@Before
	public void login() throws Exception {
		server = Hosts.server();
		// Entity-escaped markup; the first test expects the screen to show only the plain text
		// "Pay help".
		server.payDescription = "Pay &lt;b&gt;help&lt;/b&gt;";
		// Two methods in server order. Position 0 (paymentId 110) has a rebate title; position 1
		// (61) has an empty one, which must hide the rebate label.
		server.payItems = new JSONArray("[{\"paymentId\":110,\"name\":\"PayPal\",\"rebateTitle\":\"+10%\"},"
				+ "{\"paymentId\":61,\"name\":\"Dageda\",\"rebateTitle\":\"\"}]");
		game = Hosts.startGame();
		// Paying needs a signed-in user. Without a known userId, pay_list answers "Please sign in
		// first", as the last test checks.
		Hosts.loginAccount("payer", "secret1");
	}

	private <T extends View> T find(Activity a, String id) {
		// Looks the view up by resource name through ResUtil and returns null until that layout is
		// inflated; the wait loops rely on this.
		return a.findViewById(ResUtil.getId(a, id));
	}

	private PayActivity payFromGame() {
		GameActivity.callSDKFunction("pay", PARAMS);
		// The bridge starts PayActivity later, so wait until the game has a started intent before
		// taking it.
		Hosts.idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		return (PayActivity) Hosts.nextStarted(game);
	}

	private PayActivity payFrom(boolean singleGame, String feePointId) {
		// A plain activity that is not the game, to show that paying works from any caller.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put(CmgeSdkManager.EXTRA_FEEPOINTID, feePointId);
		// singleGamePay and pay take the same params and listener here. The last test uses
		// singleGamePay with a null feePointId to get a server failure.
		if (singleGame) {
			CmgeSdkManager.getInstance().singleGamePay(other, params, results::add);
		} else {
			CmgeSdkManager.getInstance().pay(other, params, results::add);
		}
		return (PayActivity) Hosts.nextStarted(other);
	}

	private GridView grid(PayActivity pay) {
		Hosts.idleUntil(() -> find(pay, "cmge_paylist") != null);
		return find(pay, "cmge_paylist");
	}

	/** Clicks the shown method at position. */
	private void click(PayActivity pay, int position) {
		GridView grid = grid(pay);
		// Items appear only after the list answer arrives, so wait for a child at position before
		// clicking it.
		Hosts.idleUntil(() -> grid.getChildCount() > position);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Chooses the method at position and waits for its pay page. */
	private WebView choose(PayActivity pay, int position) {
		click(pay, position);
		// The web view exists only after the order succeeds; on a server failure it never appears.
		Hosts.idleUntil(() -> find(pay, "cmge_pay_webview") != null);
		return find(pay, "cmge_pay_webview");
	}

	/** The page going to url; returns the report the server got. */
	private JSONObject reach(WebView web, String url) {
		// Remember the count so the new report is read at index reports, not one left by an
		// earlier test.
		int reports = server.reports.size();
		// false means the client lets the load go on; reaching a success or failed URL is what
		// makes it send a report.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		Hosts.idleUntil(() -> server.reports.size() > reports);
		return server.reports.get(reports);
	}

	/** The one CMGE_IAP message Unity got since clearUnity. */
	private JSONObject iap() throws Exception {
		Hosts.idleUntil(() -> !Hosts.unity().isEmpty());
		assertEquals(Hosts.unity().toString(), 1, Hosts.unity().size());
		// Strips the "UnitySendMessage obj method " prefix up to the first brace so the rest
		// parses as JSON.
		JSONObject msg = new JSONObject(Hosts.unity().get(0).replaceFirst("^[^{]*", ""));
		assertEquals("CMGE_IAP", msg.getString("SS_SH_Common_Msg_Type"));
		return msg;
	}

	@Test
	public void gameShowsMethodsAndPaysOnTheWebPage() throws Exception {
		PayActivity pay = payFromGame();
		GridView grid = grid(pay);
		// Exactly the two configured items are expected, in the order the server sent them.
		Hosts.idleUntil(() -> grid.getChildCount() == 2);
		View paypal = grid.getChildAt(0), dageda = grid.getChildAt(1);
		assertEquals("PayPal", ((TextView) paypal.findViewById(ResUtil.getId(pay, "cmge_pay_paylist_tv"))).getText().toString());
		assertEquals(View.VISIBLE, paypal.findViewById(ResUtil.getId(pay, "cmge_pay_rebatetitle")).getVisibility());
		assertNotNull(paypal.findViewById(ResUtil.getId(pay, "cmge_pay_paylist_iv")).getBackground());
		assertEquals(View.GONE, dageda.findViewById(ResUtil.getId(pay, "cmge_pay_rebatetitle")).getVisibility());
		assertEquals("Pay help", this.<TextView>find(pay, "cmge_paylist_des").getText().toString());

		// Choosing position 0 creates an order, and the web view loads that order's payUrl.
		WebView web = choose(pay, 0);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("https://pay.example/wap/pay?orderNo="));
		// Other pages on the pay site are loaded by the client itself (true), so they become the
		// last loaded URL.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/wap/card"));
		assertEquals("https://pay.example/wap/card", shadowOf(web).getLastLoadedUrl());

		// Drops the sign-in's messages so iap() finds exactly one.
		Hosts.clearUnity();
		JSONObject report = reach(web, "https://pay.example/wap/success?orderNo=1");
		assertEquals(DeviceInfo.getUid(pay), report.getString("userId"));
		assertFalse(report.getString("userId").isEmpty());
		// The reported orderId is whatever follows the first '=' of the pay URL, for example
		// "…/pay?orderNo=SO10005" gives "SO10005".
		assertEquals(page.substring(page.indexOf('=') + 1), report.getString("orderId"));
		assertEquals(110, report.getInt("paymentId"));
		// The success page reports "0"; the failed page below reports "-1" and an IAP statusCode
		// of -1.
		assertEquals("0", report.getString("result"));
		JSONObject iap = iap();
		assertEquals(0, iap.getInt("statusCode"));
		assertEquals("Payment successful", iap.getString("desc"));
		assertEquals("p100", iap.getString("feePointId"));
		assertTrue(pay.isFinishing());

		// paying again, the failed page
		web = choose(payFromGame(), 0);
		Hosts.clearUnity();
		assertEquals("-1", reach(web, "https://pay.example/wap/failed?x=1").getString("result"));
		assertEquals(-1, iap().getInt("statusCode"));
	}

	@Test
	public void otherActivityPaysWithDagedaAndListenerIsToldOnce() throws Exception {
		// Pays from a plain activity with feePointId p200, then chooses position 1.
		PayActivity pay = payFrom(false, "p200");
		WebView web = choose(pay, 1);
		assertEquals("Dageda", this.<TextView>find(pay, "cmge_pay_web_title").getText().toString());
		String orderNo = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderNo");
		// The order sent to the server carries the chosen method's paymentId and the feePointId
		// from params.
		assertEquals(61, server.orders.get(orderNo).getInt("paymentId"));
		assertEquals("p200", server.orders.get(orderNo).getString("feePointId"));
		// Reaching the failed page after success still adds a server report, but the listener must
		// be told only once, with the success.
		reach(web, "https://pay.example/wap/success?x=1");
		reach(web, "https://pay.example/wap/failed?x=2");
		assertEquals(1, results.size());
		assertEquals(0, results.get(0).statusCode);
		assertEquals("p200", results.get(0).feePointId);
	}

	@Test
	public void serverFailuresShowItsMessageAndLeavingFails() throws Exception {
		// With no feePointId the server refuses the order with "Missing feePointId", which is
		// toasted, and no web view opens.
		PayActivity pay = payFrom(true, null);
		click(pay, 0);
		Hosts.idleUntil(() -> "Missing feePointId".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(find(pay, "cmge_pay_webview"));
		// Two back presses still give a single callback: leaving without paying reports failure
		// once and finishes.
		pay.onBackPressed();
		pay.onBackPressed();
		assertEquals(1, results.size());
		assertEquals(-1, results.get(0).statusCode);
		assertEquals("Payment failed", results.get(0).desc);
		assertTrue(pay.isFinishing());

		// Forgets the signed-in user, so pay_list fails and the screen shows the server's message.
		DeviceInfo.clear(pay);
		PayActivity signedOut = payFrom(false, "p200");
		TextView message = find(signedOut, "cmge_pay_message");
		Hosts.idleUntil(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("Please sign in first", message.getText().toString());
	}
}
