/*
 * Builds the login form, fills it from the saved account and password, and routes each button to
 * one sign-in path. Account login copies the trimmed account and the raw password into the static
 * fields before LoginTask starts. Guest, quick and third-party sign-in go through the platform
 * from PlatformManager, each with its own callback, and the register button starts TokenLoginTask.
 * Construction may also start a silent platform sign-in of type 5 when the panel is not in switch
 * mode, auto-login is on and the last login type matches.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.LoginRecord;
import com.peldevik.overseas.sdk.common.util.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.platform.Platform;
import com.peldevik.overseas.sdk.login.platform.PlatformManager;
import com.peldevik.overseas.sdk.login.service.AccountStore;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ILoginCallBack;

/**
 * The login panel: account and password, guest, quick and third-party sign-in, quick register.
 * The static fields carry what LoginTask sends to the server.
 */
public class LoginPanelView extends BaseView {

	/**
	 * These hold the values of the last login-button tap until the next one; onClick sets them
	 * just before loginWithType.
	 */
	public static String account = "";
	public static String password = "";
	public static String loginToken = "";

	BaseActivity activity;
	String thirdPartyUid = "";
	ImageView passwordToggle;
	EditText passwordEdit;
	private EditText accountEdit;

	public LoginPanelView(LoginActivity activity, int panelMode) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_login_panel"));
		this.activity = activity;
		accountEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_login_account_edit"));
		passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_login_password_edit"));
		passwordToggle = (ImageView) findViewById(ResUtil.getId(activity, "cmge_login_password_eye"));
		passwordToggle.setOnClickListener(new PasswordToggleListener(this));
		// Every button shares this view as its listener and onClick tells them apart by resource
		// id, so a name added here needs a branch there.
		String[] buttons = { "cmge_login_btn", "cmge_login_guest_btn", "cmge_login_quick_btn",
				"cmge_login_third_btn", "cmge_login_register_btn" };
		for (String name : buttons) {
			findViewById(ResUtil.getId(activity, name)).setOnClickListener(this);
		}
		accountEdit.setText(AccountStore.getAccount(activity));
		passwordEdit.setText(AccountStore.getPassword(activity));

		// A returning third-party user is signed in again without a tap, except when switching.
		int lastType = LoginRecord.getLastLoginType(activity);
		if (panelMode != LoginActivity.PANEL_SWITCH && SdkPrefs.isAutoLogin(activity)
				&& (lastType == SdkConfig.loginTypeThirdParty || lastType == SdkConfig.loginTypeThirdPartyUid
				|| lastType == 5)) {
			platformLogin(5, new SilentLoginCallback(this));
		}
	}

	void loginWithType(int type) {
		// Shows the loading state before the task starts; nothing in this view hides it again.
		activity.showLoading();
		new LoginTask(this, type).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(activity, "cmge_login_btn")) {
			// The account is trimmed but the password is kept exactly as typed, so spaces in a
			// password count.
			account = accountEdit.getText().toString().trim();
			password = passwordEdit.getText().toString();
			// Either field empty stops here with a message and no request.
			if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
				activity.showMessage(activity.getString(ResUtil.getStringId(activity, "cmge_login_empty")));
			} else {
				loginWithType(SdkConfig.loginTypeAccount);
			}
		} else if (id == ResUtil.getId(activity, "cmge_login_guest_btn")) {
			platformLogin(SdkConfig.loginTypeGuest, new GuestLoginCallback(this));
		} else if (id == ResUtil.getId(activity, "cmge_login_quick_btn")) {
			platformLogin(SdkConfig.loginTypeQuick, new QuickLoginCallback(this));
		} else if (id == ResUtil.getId(activity, "cmge_login_third_btn")) {
			platformLogin(SdkConfig.loginTypeThirdParty, new LoginResultCallback(this));
		} else if (id == ResUtil.getId(activity, "cmge_login_register_btn")) {
			activity.showLoading();
			new TokenLoginTask(this).start();
		}
	}

	/** Without a sign-in platform (none named in the manifest) the login fails with a message. */
	private void platformLogin(int type, ILoginCallBack callBack) {
		// The platform is looked up again on each call rather than kept in a field.
		Platform platform = PlatformManager.getInstance().getLoginPlatform();
		if (platform == null) {
			activity.showMessage(activity.getString(ResUtil.getStringId(activity, "cmge_login_fail")));
		} else {
			platform.login(activity, type, callBack);
		}
	}
}
