/*
 * Runs the SDK's login screen as its own activity. start keeps the game's callback in a static
 * field and opens the screen. onCreate shows the spinning loading layout, inflates the content
 * layout off screen and starts LoginInitCallback. setupViews must run before showPanel or
 * pushView, which use the container it finds. Panels sit on a stack whose top is the one in the
 * container. answer gives the callback at most one result: code 0 with the LoginResult from
 * onLoginSuccess, or -1 with no result when back is pressed.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseContentView;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

/**
 * The login screen: a loading state while the SDK initialises, then the login panel. The game's
 * callback is answered once, with the login or with a cancel when the user leaves.
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Values of panelMode; onCreate picks PANEL_SWITCH only when the intent's switch extra is
	 * true, and a missing extra counts as false.
	 */
	public static final int PANEL_LOGIN = 0;
	public static final int PANEL_SWITCH = 1;
	private static final String SWITCH_EXTRA = "login_is_switch";

	/** The game's callback; cleared once answered. */
	private static ILoginCallback loginCallback;

	ImageView progressImage;
	View loadingView;
	View errorView;
	TextView messageText;
	View contentView;
	Context appContext;
	int panelMode = PANEL_LOGIN;
	boolean sdkInitialized = false;

	private FrameLayout container;
	/**
	 * Panels shown so far, the current one on top; popView relies on this order to find the
	 * previous page.
	 */
	private final Stack<View> panels = new Stack<View>();
	private LoadingDialog loadingDialog;

	/**
	 * manageSwitchEnabled is accepted for the API; the account center here has no switch button.
	 */
	public static void start(Activity activity, boolean isSwitch, ILoginCallback callback, boolean manageSwitchEnabled) {
		// Static, so it outlives this call; a second start before the first is answered replaces
		// the earlier callback, which then gets no answer.
		loginCallback = callback;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(SWITCH_EXTRA, isSwitch);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate builds the window, or the style would not
		// apply to it.
		setTheme(ResUtil.getStyleId(this, "cmge_login_activity"));
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		panelMode = getIntent().getBooleanExtra(SWITCH_EXTRA, false) ? PANEL_SWITCH : PANEL_LOGIN;
		setContentView(ResUtil.getLayoutId(this, "cmge_login_loading"));
		loadingView = findViewById(ResUtil.getId(this, "cmge_login_loading_view"));
		progressImage = (ImageView) findViewById(ResUtil.getId(this, "cmge_login_progress"));
		errorView = findViewById(ResUtil.getId(this, "cmge_login_error_view"));
		messageText = (TextView) findViewById(ResUtil.getId(this, "cmge_login_message"));
		// Inflated with no parent, so it is not on screen yet; views inside it can be looked up
		// now, but it shows only once something places it.
		contentView = getLayoutInflater().inflate(ResUtil.getLayoutId(this, "cmge_login_content"), null);
		setLoadingState(1);
		// Started only after every view field above is set, since LoginInitCallback is handed this
		// activity.
		new LoginInitCallback(this).start();
	}

	/**
	 * 1 spins the progress image and hides any error; 0 stops it.
	 */
	public void setLoadingState(int state) {
		if (state == 1) {
			errorView.setVisibility(View.GONE);
			progressImage.setVisibility(View.VISIBLE);
			// Pivots at half the width and height, so the image turns about its own centre: one
			// full turn per 1000 ms, repeated without end until clearAnimation.
			RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			spin.setDuration(1000);
			spin.setRepeatCount(Animation.INFINITE);
			progressImage.startAnimation(spin);
		} else {
			progressImage.clearAnimation();
			progressImage.setVisibility(View.GONE);
		}
	}

	/** Finds the content layout's parts once it is on screen. */
	public void setupViews() {
		container = (FrameLayout) contentView.findViewById(ResUtil.getId(this, "cmge_login_container"));
		setLogoVisibility(View.VISIBLE);
	}

	public void showPanel(View view) {
		panels.push(view);
		container.removeAllViews();
		container.addView(view);
	}

	public void onLoginSuccess(LoginResult result) {
		// Answers before finish, so the game hears of the login before the screen closes; finish
		// does not go through onBackPressed, so no cancel follows.
		answer(0, getString(ResUtil.getStringId(this, "cmge_login_success")), result);
		finish();
	}

	@Override
	public void onBackPressed() {
		answer(-1, getString(ResUtil.getStringId(this, "cmge_login_cancel")), null);
		super.onBackPressed();
	}

	private static void answer(int code, String description, LoginResult result) {
		ILoginCallback callback = loginCallback;
		// Cleared before the call, so even a callback that triggers another answer, or a later
		// back press, reaches the game at most once.
		loginCallback = null;
		if (callback != null) {
			callback.callback(code, description, result);
		}
	}

	@Override
	public void pushView(BaseContentView view) {
		showPanel(view);
	}

	@Override
	public void popView() {
		// With one panel or none nothing happens. Example: stack [login, bind]: the first pop
		// drops bind, the second takes login off, and showPanel pushes it back, leaving [login]
		// shown.
		if (panels.size() > 1) {
			panels.pop();
			showPanel(panels.pop());
		}
	}

	@Override
	public void showMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showLoading() {
		// Any earlier dialog is closed first, so at most one loading dialog is held at a time.
		dismissLoading();
		loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		loadingDialog.showLoading();
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.hideLoading();
		}
		loadingDialog = null;
	}

	@Override
	public void onTitleChanged(String title) {
	}

	@Override
	public void onMenuChanged(int menuVisibility, int menuIndex) {
	}

	@Override
	public void onMessageChanged(String message) {
		showMessage(message);
	}

	@Override
	public void setTitleBarVisible(boolean isVisible) {
	}

	@Override
	public void onBackRequested() {
		// Goes the same way as the hardware back key, so it also answers the callback with a
		// cancel and closes the screen.
		onBackPressed();
	}

	@Override
	public void setLogoVisibility(int visibility) {
		View logo = contentView.findViewById(ResUtil.getId(this, "cmge_login_logo"));
		// A logoFlag of 0 hides the logo whatever visibility is asked for.
		logo.setVisibility(SdkConfig.logoFlag == 0 ? View.GONE : visibility);
	}

	@Override
	public void setMenuVisibility(int visibility, int menuIndex) {
	}

	@Override
	public void setTitle(int visibility, String title) {
		if (title != null) {
			setTitle(title);
		}
	}
}
