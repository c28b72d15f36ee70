/*
 * Shows the account and password from a quick register and, on its button, hands the ready
 * LoginResult to LoginActivity.onLoginSuccess, which answers the game and closes the screen.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Shows a quick-registered account and its password; its button ends the login with that account.
 */
public class AccountInfoView extends BaseView {

	private final LoginActivity activity;
	private final LoginResult result;

	public AccountInfoView(LoginActivity activity, String account, String password, LoginResult result) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_account_info_view"));
		this.activity = activity;
		this.result = result;
		((TextView) findViewById(ResUtil.getId(activity, "cmge_account_info_account"))).setText(account);
		((TextView) findViewById(ResUtil.getId(activity, "cmge_account_info_password"))).setText(password);
		// Only this button has a listener, so onClick always means confirm.
		findViewById(ResUtil.getId(activity, "cmge_account_info_ok")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The result is the one given at construction; nothing is fetched here.
		activity.onLoginSuccess(result);
	}
}
