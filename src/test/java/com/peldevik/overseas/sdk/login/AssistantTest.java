/*
 * Drives the floating assistant (DragonControllerView with its DragonMenuView) and
 * FloatControlView through GameActivity.callSDKFunction and CmgeSdkManager. The touch helpers give
 * each event its screen position as the raw point, so a tap at (110, 210) lands 10 px into an icon
 * placed at (100, 200). The assistant is a singleton with static flags, so @Before clears them. A
 * login through Hosts comes first, because the assistant will not show before one. Server settings
 * written by initAnswer are reset to empty after every test.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Hosts.*;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import cn.sh.softstar.GameActivity;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.login.views.WebContentView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** A 900 x 480 px screen (mdpi): the 40 dp icon is 40 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h480dp")
public class AssistantTest {
	/**
	 * Default placement: the icon's top-left corner lands at these window coordinates.
	 */
	static final String AT = "{\"x\":100,\"y\":200}";
	GameActivity game;
	DragonControllerView d;

	@Before
	public void newAssistant() throws Exception {
		// A singleton: each test starts with a new one on its own context.
		Field f = DragonControllerView.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// A static flag that outlives the previous test's instance, so it is reset together with
		// the singleton.
		DragonMenuView.showing = false;
		game = startGame();
		d = DragonControllerView.getInstance(game.getBaseContext());
	}

	static void show(String at) {
		GameActivity.callSDKFunction("showAssistant", at);
	}

	static void hide() {
		GameActivity.callSDKFunction("hideAssistant", "{}");
	}

	/** A touch at the raw (screen) point, 10 px into the view. */
	static void touch(View v, int action, int rawX, int rawY) {
		// obtain takes the raw coordinates; setLocation then moves only the view-local point.
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(10, 10);
		v.dispatchTouchEvent(event);
	}

	static void tap(View v, int x, int y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(View v, int fromX, int fromY, int toX, int toY) {
		touch(v, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void showTapDragCollapseAndHide() throws Exception {
		show(AT);
		// Showing before any login leaves the assistant detached.
		assertFalse(d.attachedToWindow);
		loginAccount("assist-a", "pw1111");
		// Without an x the request is ignored, even after login.
		show("{\"y\":200}");
		assertFalse(d.attachedToWindow);
		show(AT);
		assertTrue(d.attachedToWindow && d.menu.menuWidth > 0);
		assertEquals(100, d.windowParams.x);
		assertEquals(200, d.windowParams.y);
		assertFalse(d.menuShowing || DragonMenuView.showing);

		tap(d, 110, 210);
		assertTrue(d.menuShowing && DragonMenuView.showing);
		// The icon sits at x 100 on the left half, so the menu opens to its right.
		assertTrue(d.menu.getWMParams().x > d.windowParams.x);
		tap(d, 110, 210);
		assertFalse(d.menuShowing || DragonMenuView.showing);
		drag(d, 110, 210, 700, 300);
		// Dropped at x 700, right of the 450 middle, the icon snaps to the right edge: 900 - 40 =
		// 860.
		assertEquals(900 - 40, d.windowParams.x);
		// 870 is 10 px into the icon at 860; at the right edge the menu opens to its left.
		tap(d, 870, 300);
		assertTrue(d.menu.getWMParams().x < d.windowParams.x);
		tap(d, 870, 300);

		// Five idle seconds with the menu closed collapse the icon into its hidden form.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(d.hiddenState);
		assertEquals(View.VISIBLE, d.hideIconView.getVisibility());
		// A tap at 895, still on the collapsed icon by the edge, brings back the full icon.
		tap(d, 895, 300);
		assertFalse(d.hiddenState || d.iconView.getVisibility() != View.VISIBLE);

		int x = d.windowParams.x;
		hide();
		assertFalse(d.attachedToWindow);
		// After hide, a new show keeps the position the icon was dragged to and ignores the given
		// (5, 5).
		show("{\"x\":5,\"y\":5}");
		assertTrue(d.attachedToWindow && x == d.windowParams.x);
		hide();
	}

	static final String[] SERVICE_KEYS = {"serviceUrl", "feedbackEmail", "feedbackErrorInfo", "bbsUrl"};

	/** The server's init answer carries these settings (the others ""); logging in gets them. */
	static void initAnswer(JSONObject settings) throws Exception {
		// optString turns a missing key into "", so every service key not given is cleared.
		for (String key : SERVICE_KEYS) server().settings.put(key, settings.optString(key));
		// A fresh login is what makes the SDK fetch the changed init answer.
		loginAccount("assist-b", "pw2222");
	}

	@After
	public void plainInitAnswer() throws Exception {
		// The settings live on the shared server, so each test must leave them empty.
		for (String key : SERVICE_KEYS) server().settings.put(key, "");
	}

	/** The url of the web page the center shows. */
	static String webUrl(Activity center) {
		ViewGroup content = (ViewGroup) center.findViewById(ResUtil.getId(center, "cmge_webview_content"));
		// The center's content holds a WebContentView as its first child; its last loaded url is
		// the page on screen.
		return shadowOf(((WebContentView) content.getChildAt(0)).webView).getLastLoadedUrl();
	}

	/** Gets settings from the init answer, opens the menu and taps its services item. */
	void services(JSONObject settings) throws Exception {
		initAnswer(settings);
		show(AT);
		tap(d, 110, 210);
		d.menu.servicesItem.performClick();
	}

	@Test
	public void menuItemsOpenPagesOrFeedback() throws Exception {
		initAnswer(new JSONObject().put("bbsUrl", "http://127.0.0.1:18480/bbs"));
		show(AT);
		tap(d, 110, 210);
		// bbsItem shows because bbsUrl was set; bindItem stays gone for this account.
		assertEquals(View.VISIBLE, d.menu.bbsItem.getVisibility());
		assertEquals(View.GONE, d.menu.bindItem.getVisibility());
		d.menu.accountItem.performClick();
		// Opening the account center takes the assistant off screen; backing out of the center
		// puts it back.
		assertFalse(d.attachedToWindow);
		Activity center = nextStarted(game);
		// View id 1 opens the center on its account page; further down, services with no
		// serviceUrl open it on view id 2.
		assertEquals(1, center.getIntent().getIntExtra(ManagementCenterActivity.VIEW_ID_EXTRA, 0));
		center.onBackPressed();
		assertTrue(d.attachedToWindow);
		tap(d, 110, 210);
		d.menu.bbsItem.performClick();
		Activity forum = nextStarted(game);
		assertEquals("http://127.0.0.1:18480/bbs", webUrl(forum));
		forum.onBackPressed();

		services(new JSONObject());
		assertEquals(2, nextStarted(game).getIntent().getIntExtra(ManagementCenterActivity.VIEW_ID_EXTRA, 0));
		// With a serviceUrl, the services item opens that url as a web page instead.
		services(new JSONObject().put("serviceUrl", "http://127.0.0.1:18480/help"));
		Activity web = nextStarted(game);
		assertEquals("http://127.0.0.1:18480/help", webUrl(web));
		web.onBackPressed();

		// With feedbackEmail set, the item opens MultifunctionalActivity showing the
		// feedbackErrorInfo text.
		services(new JSONObject().put("feedbackEmail", "help@game.test").put("feedbackErrorInfo", "Write to us"));
		Activity info = nextStarted(game);
		assertTrue(info instanceof MultifunctionalActivity);
		assertEquals("Write to us", ((TextView) info.findViewById(ResUtil.getId(info, "cmge_paysuccess_des"))).getText().toString());
		hide();
		// Confirming closes the page and attaches the assistant again, even though hide was called
		// while the page was open.
		info.findViewById(ResUtil.getId(info, "cmge_paysuccess_comfirm")).performClick();
		assertTrue(info.isFinishing() && d.attachedToWindow);
		hide();
		// Empty text starts nothing.
		MultifunctionalActivity.start(game, "");
		assertNull(shadowOf(game).getNextStartedActivity());
		// Started without its flag it closes at once (showing the assistant).
		assertTrue(Robolectric.buildActivity(MultifunctionalActivity.class).setup().get().isFinishing());
		assertTrue(d.attachedToWindow);
	}

	/** Gravity on y plus x sideways. */
	static void shake(SensorManager sensors, Sensor accelerometer, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, 9.8f, 0}).setTimestamp(1).build());
	}

	@Test
	public void shakeHidesTheAssistantAtMostOncePerThrottle() throws Exception {
		loginAccount("assist-c", "pw3333");
		SensorManager sensors = (SensorManager) d.getContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// lastShakeTime is static; zero puts the first strong shake outside the throttle window.
		DragonControllerView.lastShakeTime = 0;
		try {
			CmgeSdkManager.getInstance().showDragonController(game, 100, 200, true);
			// No sideways force, so the assistant stays.
			shake(sensors, accelerometer, 0);
			assertTrue(d.attachedToWindow);
			// A sideways value of 30 hides the assistant and records the shake time.
			shake(sensors, accelerometer, 30);
			assertFalse(d.attachedToWindow);
			CmgeSdkManager.getInstance().showDragonController(game, 100, 200, true);
			// This shake comes within the throttle window of the last one, so it is ignored.
			shake(sensors, accelerometer, 30);
			assertTrue(d.attachedToWindow);
			// Moving the last shake time back by one full THROTTLE_MS makes the next shake count.
			DragonControllerView.lastShakeTime -= ShakeSensorListener.THROTTLE_MS;
			shake(sensors, accelerometer, 30);
			assertFalse(d.attachedToWindow);
		} finally {
			// Turns shake handling off whatever the outcome, so it does not carry into later
			// tests.
			DragonControllerView.setIsShake(false);
		}
	}

	@Test
	public void floatControlViewInTheGameLayout() {
		FloatControlView f = new FloatControlView(game, null);
		((ViewGroup) game.findViewById(android.R.id.content)).addView(f); // the game's own layout
		// Taps need laid-out sizes, so the test idles until the icon has a width.
		idleUntil(() -> f.imageView.getWidth() > 0);
		tap(f.controlView, 20, 20);
		// Opening puts the menu into floatLayout; closing removes it from any parent.
		assertSame(f.floatLayout, f.menu.getParent());
		assertEquals(View.VISIBLE, f.menu.getVisibility());
		tap(f.controlView, 20, 20);
		assertNull(f.menu.getParent());

		drag(f.controlView, 20, 20, 800, 300);
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) f.floatLayout.getLayoutParams();
		// The layout started at x 0 and moved by the raw drag distance: 0 + (800 - 20) = 780.
		assertEquals(800 - 20, at.x);
		idleUntil(() -> true);
		tap(f.controlView, 800, 300);
		// Right half: the menu opens to the left, the icon keeps to the right edge.
		AbsoluteLayout.LayoutParams icon = (AbsoluteLayout.LayoutParams) f.controlView.getLayoutParams();
		assertTrue(icon.x > 0);
		// The icon's right edge (layout x plus icon offset plus icon width) lies at 900, within 1
		// px.
		assertEquals(900, at.x + icon.x + f.imageView.getWidth(), 1);
		int onScreen = at.x + icon.x;
		tap(f.controlView, 800, 300);
		assertNull(f.menu.getParent());
		// On closing, the layout moves to where the icon was on screen, so the icon does not jump.
		assertEquals(onScreen, ((AbsoluteLayout.LayoutParams) f.floatLayout.getLayoutParams()).x);
	}
}
