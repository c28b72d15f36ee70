package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Hosts.*;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sh.softstar.GameActivity;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.LoginRecord;
import com.peldevik.overseas.sdk.common.util.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.SdkUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import signin.StandInSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
	SdkServer server;
	GameActivity game;

	@Before
	public void setUp() {
		server = server();
		// Zero lets init succeed; tests that set another code rely on this reset.
		server.initCode = 0;
		StandInSignIn.sendUid = true;
		game = startGame();
		clearUnity();
	}

	static View view(Activity a, String name) {
		return a.findViewById(ResUtil.getId(a, name));
	}

	static String text(Activity a, String name) {
		return ((TextView) view(a, name)).getText().toString();
	}

	static String string(String name) {
		Activity a = GameActivity.GetInstance();
		return a.getString(ResUtil.getStringId(a, name));
	}

	LoginActivity open(String func) {
		// The started activity is taken as the next one launched from the game.
		GameActivity.callSDKFunction(func, "{\"dialogTheme\":false}");
		return (LoginActivity) nextStarted(game);
	}

	LoginActivity panel(String func) {
		LoginActivity a = open(func);
		// The login button appears only after init has answered and the panel has replaced the
		// loading view.
		idleUntil(() -> view(a, "cmge_login_btn") != null);
		return a;
	}

	/** The one message Unity got since the last clear, checked for its type. */
	static JSONObject sent(String type) throws Exception {
		idleUntil(() -> !unity().isEmpty());
		// Exactly one message: a second one would mean the SDK reported twice.
		assertEquals(1, unity().size());
		String line = unity().get(0);
		// The recorded line carries text before its JSON, so parsing starts at the first brace.
		JSONObject m = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals(type, m.getString("SS_SH_Common_Msg_Type"));
		clearUnity();
		return m;
	}

	static void typeAndLogin(Activity a, String account, String password) {
		((EditText) view(a, "cmge_login_account_edit")).setText(account);
		((EditText) view(a, "cmge_login_password_edit")).setText(password);
		view(a, "cmge_login_btn").performClick();
	}

	static void serverUrl(String url) throws Exception {
		Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.sh.softstar").applicationInfo.metaData;
		meta.putString("cmge_server_url", url);
	}

	@Test
	public void openShowsLoadingThenPanelOrTheInitError() throws Exception {
		// A server that takes the connection and never answers holds the loading state.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		serverUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
		try {
			LoginActivity c = open("openLogin");
			assertEquals(View.VISIBLE, view(c, "cmge_login_progress").getVisibility());
			assertEquals(View.GONE, view(c, "cmge_login_error_view").getVisibility());
			// Closing the socket breaks the pending request, which turns the loading view into the
			// init error.
			silent.close();
			idleUntil(() -> view(c, "cmge_login_error_view").getVisibility() == View.VISIBLE);
			assertEquals(string("cmge_sdk_init_network_server_error"), text(c, "cmge_login_message"));
		} finally {
			serverUrl("http://127.0.0.1:18480/");
		}

		// The init answer's value under l.a becomes SdkConfig.vkAppId.
		server.settings.put("l", new JSONObject().put("a", "vk-test-9"));
		LoginActivity a = panel("openLogin");
		assertEquals("vk-test-9", SdkConfig.vkAppId);
		assertTrue(SdkConfig.running);
		// Init also stores the game id in the cmge_app_identity preferences.
		assertEquals("g1001", a.getSharedPreferences("cmge_app_identity", 0).getString("gameId", ""));

		server.initCode = 7;
		server.initMessage = "Down for maintenance";
		// With init code 7, the panel shows the server's own message rather than the generic
		// network text.
		LoginActivity b = open("openLogin");
		idleUntil(() -> view(b, "cmge_login_error_view").getVisibility() == View.VISIBLE);
		assertEquals("Down for maintenance", text(b, "cmge_login_message"));
	}

	@Test
	public void accountLoginSendsTheUserAndIsFilledInNextTime() throws Exception {
		// Registers straight through the server so the panel has an account to log into.
		SdkUtils.post(game, "register", new JSONObject().put("account", "alice").put("password", "pw-alice"));
		LoginActivity a = panel("openLogin");
		// An empty password is caught locally and answered with a toast.
		typeAndLogin(a, "alice", "");
		assertEquals(string("cmge_login_empty"), ShadowToast.getTextOfLatestToast());
		typeAndLogin(a, "alice", "wrong");
		// The server's rejection text reaches the user as a toast.
		idleUntil(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		typeAndLogin(a, "alice", "pw-alice");
		JSONObject m = sent("CMGE_LOGIN");
		assertEquals(0, m.getInt("resultCode"));
		assertEquals("alice", m.getString("account"));
		// userId and sessionId match what DeviceInfo stored for this login.
		assertEquals(DeviceInfo.getUid(a), m.getString("userId"));
		assertEquals(DeviceInfo.getSessionId(a), m.getString("sessionId"));
		assertFalse(m.getString("token").isEmpty() || m.getString("sign").isEmpty() || m.getString("nickname").isEmpty());
		assertEquals(SdkConfig.loginTypeAccount, LoginRecord.getLastLoginType(a));
		assertTrue(a.isFinishing());

		// Reopening fills in the last account and its password, and sends nothing.
		LoginActivity b = panel("openLogin");
		assertEquals("alice", text(b, "cmge_login_account_edit"));
		EditText password = (EditText) view(b, "cmge_login_password_edit");
		assertEquals("pw-alice", password.getText().toString());
		view(b, "cmge_login_password_eye").performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		view(b, "cmge_login_password_eye").performClick();
		// The eye toggles between the visible-password and masked input types.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		assertTrue(unity().isEmpty());
	}

	@Test
	public void platformButtonsThenSilentLoginOnOpening() throws Exception {
		SdkPrefs.setAutoLogin(game, false);
		// Each row pairs a button with the login type it records; the same third-party button
		// records 4 when StandInSignIn sends no uid and 6 when it does.
		String[][] cases = { { "cmge_login_guest_btn", "2" }, { "cmge_login_guest_btn", "2" },
				{ "cmge_login_quick_btn", "3" }, { "cmge_login_third_btn", "4" }, { "cmge_login_third_btn", "6" } };
		List<String> users = new ArrayList<>();
		for (String[] c : cases) {
			// The uid is withheld only in the type-4 case.
			StandInSignIn.sendUid = !c[1].equals("4");
			view(panel("openLogin"), c[0]).performClick();
			JSONObject m = sent("CMGE_LOGIN");
			assertEquals(0, m.getInt("resultCode"));
			users.add(m.getString("userId") + "/" + m.getInt("newUser"));
			assertEquals(Integer.parseInt(c[1]), LoginRecord.getLastLoginType(game));
		}
		// The guest token is kept on the device: the same user, no longer new.
		assertEquals(users.get(0).replace("/1", "/0"), users.get(1));

		// With auto-login on, opening again signs the last third-party user in without a tap.
		SdkPrefs.setAutoLogin(game, true);
		// No tap here: opening alone produces the CMGE_LOGIN checked next.
		panel("openLogin");
		// users entries read id/newUser; dropping "/1" leaves the id of the last user, the type-6
		// one.
		assertEquals(users.get(4).replace("/1", ""), sent("CMGE_LOGIN").getString("userId"));

		// Switching shows the panel and waits for the user.
		LoginActivity s = panel("switchLoginAccount");
		// idleUntil(() -> true) lets pending work run before the check that nothing was sent.
		idleUntil(() -> true);
		assertTrue(unity().isEmpty());
		s.onBackPressed();
		// Backing out of a switch reports CMGE_SWITCH with a non-zero code.
		assertNotEquals(0, sent("CMGE_SWITCH").getInt("resultCode"));
	}

	@Test
	public void quickRegisterShowsTheAccountThenLogsIn() throws Exception {
		LoginActivity a = panel("openLogin");
		view(a, "cmge_login_register_btn").performClick();
		// Quick register shows an account info page holding the generated account and password;
		// nothing is sent until OK.
		idleUntil(() -> view(a, "cmge_account_info_ok") != null);
		String account = text(a, "cmge_account_info_account");
		assertFalse(account.isEmpty() || text(a, "cmge_account_info_password").isEmpty());
		assertTrue(unity().isEmpty());
		view(a, "cmge_account_info_ok").performClick();
		JSONObject m = sent("CMGE_LOGIN");
		assertEquals(0, m.getInt("resultCode"));
		assertEquals(account, m.getString("account"));
		// The new account is the one filled in next time.
		assertEquals(account, text(panel("openLogin"), "cmge_login_account_edit"));
	}

	@Test
	public void backCancelsOnceAndSwitchSendsCmgeSwitch() throws Exception {
		LoginActivity a = panel("openLogin");
		a.onBackPressed();
		JSONObject m = sent("CMGE_LOGIN");
		assertNotEquals(0, m.getInt("resultCode"));
		assertFalse(m.getString("resultDescription").isEmpty());
		// A cancel carries only three keys: the type, resultCode and resultDescription.
		assertEquals(3, m.length());
		// A second back after the cancel sends no second message.
		a.onBackPressed();
		idleUntil(() -> true);
		assertTrue(unity().isEmpty());

		SdkUtils.post(game, "register", new JSONObject().put("account", "bob").put("password", "pw-bob"));
		typeAndLogin(panel("switchLoginAccount"), "bob", "pw-bob");
		JSONObject s = sent("CMGE_SWITCH");
		assertEquals(0, s.getInt("resultCode"));
		assertEquals("bob", s.getString("account"));
	}

	@Test
	public void otherActivitiesAndSdkInitializer() throws Exception {
		Activity other = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> codes = new ArrayList<>();
		ILoginCallback cb = (code, desc, result) -> codes.add(code);
		CmgeSdkManager sdk = CmgeSdkManager.getInstance();
		// A null callback or a null activity starts no login.
		sdk.singleGameLunchLogin(other, null);
		sdk.singleGameLunchLogin(null, cb);
		assertNull(shadowOf(other).getNextStartedActivity());
		// Three entry points, each opened from a plain activity instead of the game.
		Runnable[] calls = { () -> sdk.singleGameLunchLogin(other, cb), () -> sdk.singleGameLunchLogin(other, null, true, cb),
				() -> sdk.singleGameSwitchLoginAccount(other, cb) };
		for (Runnable call : calls) {
			call.run();
			Activity login = nextStarted(other);
			idleUntil(() -> view(login, "cmge_login_btn") != null);
			login.onBackPressed();
			// Two backs per login; the count of 3 below shows each call reported once, and none
			// with code 0.
			login.onBackPressed();
		}
		assertEquals(3, codes.size());
		assertFalse(codes.contains(0));

		// A null activity gives a null result rather than a failure.
		assertNull(SdkInitializer.initialize(null));
		assertEquals(InitResult.INIT_SUCCEEDED, SdkInitializer.initialize(game).code);
		server.initCode = 4;
		server.initMessage = "Closed";
		InitResult r = SdkInitializer.initialize(game);
		assertEquals(InitResult.INIT_FAILED, r.code);
		assertEquals("Closed", r.desc);
		// Nothing listens on port 1, so init ends in the network-or-server error.
		serverUrl("http://127.0.0.1:1/");
		try {
			assertEquals(InitResult.INIT_NETWORK_OR_SERVER_ERROR, SdkInitializer.initialize(game).desc);
		} finally {
			serverUrl("http://127.0.0.1:18480/");
		}
	}
}
