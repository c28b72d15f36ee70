package com.peldevik.overseas.sdk.login.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Hosts.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.sh.softstar.GameActivity;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.SdkSettings;
import com.peldevik.overseas.sdk.common.util.SdkPrefs;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ManagementCenterTest {

	static View view(Activity a, String id) {
		return a.findViewById(ResUtil.getId(a, id));
	}

	static String string(String name) {
		return GameActivity.GetInstance().getString(ResUtil.getStringId(GameActivity.GetInstance(), name));
	}

	static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The page on screen (not a web page). */
	static View page(ManagementCenterActivity c) {
		// Web pages go into cmge_webview_content instead, so this child is the native page.
		return ((ViewGroup) view(c, "cmge_m_content")).getChildAt(0);
	}

	/** Types into the page's fields (id, text, ...), presses button and waits for the toast. */
	static void submit(ManagementCenterActivity c, String button, String toast, String... fields) {
		// fields come as id and text pairs; an odd count would index past the end.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) page(c).findViewById(ResUtil.getId(c, fields[i]))).setText(fields[i + 1]);
		}
		page(c).findViewById(ResUtil.getId(c, button)).performClick();
		// Each action ends with a toast, which is the signal that the request finished.
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static DragonControllerView assistant(Activity a) {
		return DragonControllerView.getInstance(a.getBaseContext());
	}

	@Before
	public void newAssistant() throws Exception {
		// A singleton: one left on screen by another test would hide what this one shows.
		Field f = DragonControllerView.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void accountPageChangesPasswordBindsEmailAndKeepsAutoLogin() throws Exception {
		SdkServer server = server();
		GameActivity game = startGame();
		loginAccount("center-a", "old111");
		CmgeSdkManager.getInstance().openUserManagementCenter(game);
		ManagementCenterActivity c = (ManagementCenterActivity) nextStarted(game);
		assertTrue(page(c) instanceof AccountManageView);
		assertEquals(View.VISIBLE, view(c, "cmge_mc_acct_operation_layout").getVisibility());
		assertEquals(string("cmge_m_bind_email"), text(c, "cmge_mc_bind_txt"));

		// Pressed look while touched; the click still goes through.
		View row = view(c, "cmge_mc_modify_layout");
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Down paints PRESSED_COLOR and up paints transparent, and the up still delivers the click
		// that opens the password page.
		assertEquals(BindTouchListener.PRESSED_COLOR, ((ColorDrawable) row.getBackground()).getColor());
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
		idleUntil(() -> page(c) instanceof ModifyPasswordView);
		// With no fields filled, the form is rejected locally with the empty-field toast.
		submit(c, "cmge_mc_modify_ok", string("cmge_mc_empty_field"));
		submit(c, "cmge_mc_modify_ok", "Wrong password", "cmge_mc_modify_old", "nope00", "cmge_mc_modify_new", "new222");
		// The wrong old password left the server's copy unchanged.
		assertEquals("old111", server.accounts.get("center-a").getString("password"));
		// Only the old field is typed again; the new field still holds new222 from the failed try,
		// so the change goes through and the page returns to the account view.
		submit(c, "cmge_mc_modify_ok", string("cmge_mc_password_changed"), "cmge_mc_modify_old", "old111");
		assertEquals("new222", server.accounts.get("center-a").getString("password"));
		assertTrue(page(c) instanceof AccountManageView);

		view(c, "cmge_mc_bind_go").performClick();
		submit(c, "cmge_mc_email_ok", string("cmge_mc_empty_field"));
		submit(c, "cmge_mc_email_ok", string("cmge_mc_email_bound"), "cmge_mc_email_edit", "me@example.com");
		// The bound email is kept in DeviceInfo, and the label switches to the already-bound text.
		assertEquals("me@example.com", DeviceInfo.getBindEmail(c));
		assertEquals(string("cmge_m_bind_email_already"), text(c, "cmge_mc_bind_txt"));
		view(c, "cmge_mc_bind_layout").performClick();
		EditText shown = (EditText) page(c).findViewById(ResUtil.getId(c, "cmge_mc_email_edit"));
		// Once bound, the email page shows the address read-only.
		assertTrue(!shown.isEnabled() && shown.getText().toString().equals("me@example.com"));
		c.onBackPressed();

		SwitchButton autoLogin = (SwitchButton) view(c, "cmge_mc_autologin_go");
		assertTrue(autoLogin.isChecked());
		autoLogin.performClick();
		// The switch writes straight to the saved auto-login setting.
		assertFalse(SdkPrefs.isAutoLogin(c));
		view(c, "cmge_menu_serv").performClick();
		assertTrue(page(c) instanceof ServiceView && view(c, "cmge_menu_serv").isSelected());
		view(c, "cmge_menu_acct").performClick();
		// The two menu entries are exclusive: selecting one deselects the other.
		assertTrue(view(c, "cmge_menu_acct").isSelected() && !view(c, "cmge_menu_serv").isSelected());
		view(c, "cmge_back").performClick();
		assertTrue(c.isFinishing());
		// Opened with the open-source flag: no assistant.
		idleUntil(() -> true);
		// A null parent means the assistant was never attached.
		assertNull(assistant(c).getParent());

		CmgeSdkManager.getInstance().openUserManagementCenter(game);
		ManagementCenterActivity again = (ManagementCenterActivity) nextStarted(game);
		// Reopening reads the saved setting, so the switch starts off.
		assertFalse(((SwitchButton) view(again, "cmge_mc_autologin_go")).isChecked());
	}

	@Test
	public void userCenterServiceAndWebPagesAndBindAccount() throws Exception {
		GameActivity game = startGame();
		loginAccount("center-b", "pw2222");
		// The saved settings supply the service page's email and forum url.
		SdkSettings.save(game, new JSONObject().put("feedbackEmail", "help@game.test").put("bbsUrl", "http://127.0.0.1:18480/bbs"));
		GameActivity.callSDKFunction("openUserCenter", "{}");
		ManagementCenterActivity c = (ManagementCenterActivity) nextStarted(game);
		assertTrue(page(c) instanceof ServiceView);
		assertEquals("help@game.test", text(c, "cmge_mc_service_email"));
		view(c, "cmge_mc_service_bbs").performClick();
		WebContentView web = (WebContentView) ((ViewGroup) view(c, "cmge_webview_content")).getChildAt(0);
		assertEquals("http://127.0.0.1:18480/bbs", shadowOf(web.webView).getLastLoadedUrl());

		Uri[][] chosen = {null};
		ValueCallback<Uri[]> input = uris -> chosen[0] = uris;
		// The center's chrome client takes the chooser and starts a picker for a result.
		assertTrue(shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, input, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return null; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
		}));
		ShadowActivity.IntentForResult chooser = shadowOf(c).getNextStartedActivityForResult();
		// The request code the center uses for the picker.
		assertEquals(298801, chooser.requestCode);
		Uri file = Uri.parse("content://files/1");
		// The picked uri comes back to the page's ValueCallback as a one-element array.
		shadowOf(c).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] {file}, chosen[0]);

		// The first back leaves the web page for ServiceView; the second finishes the center.
		c.onBackPressed();
		assertTrue(page(c) instanceof ServiceView);
		c.onBackPressed();
		assertTrue(c.isFinishing());
		// Without the flag: leaving shows the assistant.
		idleUntil(() -> assistant(c).getParent() != null);

		Intent bind = new Intent(game, ManagementCenterActivity.class).putExtra("mc_view_id", 4);
		// mc_view_id 4 opens straight on the bind page.
		ManagementCenterActivity b = Robolectric.buildActivity(ManagementCenterActivity.class, bind).setup().get();
		assertTrue(page(b) instanceof BindAccountView);
		// An account without a password gets the empty-field toast; the account text stays, so the
		// next submit only adds the password.
		submit(b, "cmge_mc_bind_ok", string("cmge_mc_empty_field"), "cmge_mc_bind_account_edit", "center-b2");
		submit(b, "cmge_mc_bind_ok", string("cmge_mc_account_bound"), "cmge_mc_bind_password_edit", "pw2b");
		assertTrue(page(b) instanceof AccountManageView);
		// The bound account is stored on the device and created on the server with its password.
		assertEquals("center-b2", DeviceInfo.getBindInfo(b));
		assertEquals("pw2b", server().accounts.get("center-b2").getString("password"));

		// An online service url opens the center on the web page (6), loading the service url.
		android.os.Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
		// A non-empty online service url makes openUserCenter start on view 6.
		meta.putString("cmge_online_service_url", "http://127.0.0.1:18480/gm");
		SdkSettings.save(game, new JSONObject().put("serviceUrl", "http://127.0.0.1:18480/service"));
		GameActivity.callSDKFunction("openUserCenter", "{}");
		ManagementCenterActivity w = (ManagementCenterActivity) nextStarted(game);
		// Cleared as soon as the center has started, so later tests see the default.
		meta.putString("cmge_online_service_url", "");
		assertEquals(6, w.getIntent().getIntExtra("mc_view_id", 0));
		WebContentView gm = (WebContentView) ((ViewGroup) view(w, "cmge_webview_content")).getChildAt(0);
		// The page loads the saved serviceUrl, not the metadata url.
		assertEquals("http://127.0.0.1:18480/service", shadowOf(gm.webView).getLastLoadedUrl());
		// Back to the web page from the account page: the new web page is the one shown.
		view(w, "cmge_menu_acct").performClick();
		view(w, "cmge_menu_serv").performClick();
		ViewGroup shown = (ViewGroup) view(w, "cmge_webview_content");
		// Switching away and back builds a new web page that replaces the old one, leaving one
		// child.
		assertTrue(shown.getChildCount() == 1 && shown.getChildAt(0) instanceof WebContentView && shown.getChildAt(0) != gm);
	}
}
