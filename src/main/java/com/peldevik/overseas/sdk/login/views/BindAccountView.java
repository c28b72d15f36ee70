/*
 * Collects an account name and password, checks both are filled, then runs an AccountFormTask that
 * calls LoginApi.bindAccount off the UI thread; the task shows the outcome and goes back on
 * success.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.EditText;

import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.service.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Binds the signed-in (guest) user to an account name and password, so it can log in with them.
 */
public class BindAccountView extends BaseView {

    private final BaseActivity activity;
    private final EditText accountEdit;
    private final EditText passwordEdit;

    public BindAccountView(BaseActivity activity, String accountName, boolean fromLogin) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_bind_account_view"));
        this.activity = activity;
        accountEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_bind_account_edit"));
        // Pre-filled with the given name; the user can still edit it.
        accountEdit.setText(accountName);
        passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_bind_password_edit"));
        findViewById(ResUtil.getId(activity, "cmge_mc_bind_ok")).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on each attach, so coming back to this page through the panel stack sets the
        // account title and back button again.
        super.onAttachedToWindow();
        activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_ACCOUNT);
        activity.setBackVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // Checked before any request, so empty input never reaches the server.
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            activity.showMessage(AccountFormTask.text(activity, "cmge_mc_empty_field"));
            return;
        }
        // The final locals let the anonymous task read the input on its background thread.
        new AccountFormTask(activity, "cmge_mc_account_bound") {
            @Override
            protected Object doInBackground() {
                return LoginApi.getInstance(activity).bindAccount(account, password);
            }
        }.start();
    }
}
