/*
 * Robolectric tests of the Facebook share calls that Unity makes through callSDKFunction. A share
 * starts FacebookActivity for result, and its outcome comes back to Unity as an FB_SHARE message.
 * start gives a fresh game with no access token and an empty message record. fbShare idles until
 * that message arrives, returns the record and clears it. saved captures the activity's saved
 * state, so the tests can check which pending action would survive re-creation. token installs an
 * access token holding one permission.
 */
package cn.sh.softstar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Hosts.*;

import android.app.Activity;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	/**
	 * GameActivity saves its pending share action in the state bundle under this key.
	 */
	private static final String KEY = JUUtils.DEFAULT_RECEIVER;

	/** startGame creates Facebook's init provider first. */
	private static GameActivity start() {
		GameActivity a = startGame();
		// Cleared so each test chooses by itself whether a token exists and which permission it
		// holds.
		AccessToken.setCurrentAccessToken(null);
		clearUnity();
		return a;
	}

	private static String fbShare() {
		// Share outcomes are delivered asynchronously, so the looper runs until an FB_SHARE line
		// is recorded.
		idleUntil(() -> unity().stream().anyMatch(l -> l.contains("FB_SHARE")));
		String line = unity().toString();
		clearUnity();
		return line;
	}

	/** The pending action as saved for re-creation. */
	private static Bundle saved(Activity a) {
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
		return state;
	}

	private static IntentForResult started(Activity a, int requestCode) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Checks that the next activity started for result uses the expected request code and is
		// FacebookActivity.
		assertEquals(requestCode, r.requestCode);
		assertEquals(FacebookActivity.class.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	private static void token(String permission) {
		AccessToken.setCurrentAccessToken(new AccessToken("t", FacebookSdk.getApplicationId(), "u1",
				Arrays.asList(permission), null, null, null, null, null, null));
	}

	@Test
	public void shareLinkAnswersReachUnity() {
		GameActivity a = start();
		// A stray result with the share request code and no data, arriving before any share, sends
		// nothing to Unity.
		a.onActivityResult(64207, Activity.RESULT_CANCELED, null);
		String link = "{\"link\":\"https://example.com/game\"}";
		Bundle posted = new Bundle();
		posted.putString("post_id", "42_7");
		// Each row is the bundle or exception handed back: a cancel maps to result "cancel", a
		// post id to postId, and any other exception to its message. A null bundle goes with
		// RESULT_CANCELED.
		Object[][] answers = {{null, new FacebookOperationCanceledException()}, {posted, null},
				{null, new FacebookException("boom")}};
		String[] expected = {"\"result\":\"cancel\"", "\"postId\":\"42_7\"", "\"message\":\"boom\""};
		for (int i = 0; i < 3; i++) {
			GameActivity.callSDKFunction("shareLink", link);
			IntentForResult r = started(a, 64207);
			assertTrue(r.intent.getExtras().toString().contains("https://example.com/game"));
			// Nothing reaches Unity until the share activity's result is received.
			assertTrue(unity().isEmpty());
			shadowOf(a).receiveResult(r.intent, answers[i][0] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
					NativeProtocol.createProtocolResultIntent(r.intent, (Bundle) answers[i][0], (FacebookException) answers[i][1]));
			assertTrue(fbShare().contains(expected[i]));
		}
	}

	@Test
	public void shareImageByTokenAndPendingLogin() throws Exception {
		GameActivity a = start();
		File f = File.createTempFile("share", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		String png = "{\"image\":\"" + f + "\"}";
		String bytes = "{\"bytes\":true,\"image\":\"" + Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())) + "\"}";
		GameActivity.callSDKFunction("shareImage", png);
		GameActivity.callSDKFunction("shareImage", "{\"bytes\":true}");
		// With no token, neither an image path nor a bytes request without image data starts an
		// activity or sends anything.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(unity().isEmpty());

		// ShareApi posts to Facebook; offline, its error is the outcome Unity gets.
		token("publish_actions");
		GameActivity.callSDKFunction("shareImage", png);
		assertTrue(fbShare().contains("message"));
		GameActivity.callSDKFunction("shareImage", bytes);
		assertTrue(fbShare().contains("message"));
		// With publish_actions, the share never starts an activity; the outcome comes straight
		// back as a message.
		assertNull(shadowOf(a).getNextStartedActivity());

		token("public_profile");
		GameActivity.callSDKFunction("shareImage", png);
		// Holding only public_profile, an image share first starts a login with request code 64206
		// and keeps POST_PHOTO pending.
		IntentForResult login = started(a, 64206);
		Bundle state = saved(a);
		assertEquals("POST_PHOTO", state.getString(KEY));
		// The default uncaught-exception handler is saved and restored around building the second
		// GameActivity, so that start-up leaves it as it was.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		GameActivity again = Robolectric.buildActivity(GameActivity.class).setup(state).get();
		Thread.setDefaultUncaughtExceptionHandler(handler);
		// A GameActivity re-created from the saved state keeps POST_PHOTO pending.
		assertEquals("POST_PHOTO", saved(again).getString(KEY));
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		// Canceling the login drops the pending action to NONE and sends Unity nothing.
		assertEquals("NONE", saved(a).getString(KEY));
		assertTrue(unity().isEmpty());

		// A token at the first share: the share dialog gets the 8 x 8 picture Unity sent as base64.
		GameActivity b = start();
		// A token held before the first share lets a bytes share open the share dialog directly
		// with request code 64207.
		token("public_profile");
		GameActivity.callSDKFunction("shareImage", bytes);
		started(b, 64207);
		File[] calls = new File(FacebookSdk.getApplicationContext().getCacheDir(), "com.facebook.NativeAppCallAttachmentStore.files").listFiles();
		// The decoded picture is stored as a call attachment in the SDK's cache directory, and it
		// keeps its width of 8.
		assertEquals(8, ImageIO.read(calls[0].listFiles()[0]).getWidth());
	}
}
