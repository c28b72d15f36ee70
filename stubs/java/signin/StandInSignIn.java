package signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.login.platform.Platform;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.UUID;

/**
 * Stand-in for the third-party sign-in service (the login platform named by the manifest's
 * cmge_login_platform). It issues tokens itself: guest a device-stable token, quick a new token,
 * third-party a new token and this device's user id, silent (type 5) the last third-party token.
 */
public class StandInSignIn implements Platform {

	/** Third-party answers carry the user id; set false to answer with a token only. */
	public static boolean sendUid = true;

	@Override
	public void login(Activity activity, int loginType, final ILoginCallBack callBack) {
		SharedPreferences prefs = activity.getSharedPreferences("stand_in_sign_in", Context.MODE_PRIVATE);
		String token = null;
		String uid = null;
		if (loginType == SdkConfig.loginTypeGuest) {
			token = prefs.getString("guest", null);
			if (token == null) {
				token = "guest-" + UUID.randomUUID();
				prefs.edit().putString("guest", token).apply();
			}
		} else if (loginType == SdkConfig.loginTypeQuick) {
			token = "quick-" + UUID.randomUUID();
		} else if (loginType == SdkConfig.loginTypeThirdParty || loginType == SdkConfig.loginTypeThirdPartyUid) {
			token = "tp-" + UUID.randomUUID();
			uid = prefs.getString("uid", null);
			if (uid == null) {
				uid = "tpu-" + UUID.randomUUID().toString().substring(0, 8);
				prefs.edit().putString("uid", uid).apply();
			}
			prefs.edit().putString("last", token).apply();
			if (!sendUid) {
				uid = null;
			}
		} else if (loginType == 5) {
			token = prefs.getString("last", null);
		}
		final boolean success = token != null;
		final String answerToken = token;
		final String answerUid = uid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.loginResult(success, answerToken, answerUid);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Nothing is held between sign-ins.
	}
}
