/*
 * Collects an email address and runs an AccountFormTask that calls LoginApi.bindEmail. When
 * DeviceInfo already holds a bound email, the constructor fills it in, locks the field and hides
 * the button, so the page only displays it.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.service.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Binds an email address to the signed-in user. When one is already bound, the page only shows
 * it (the bound-email screen).
 */
public class BindEmailView extends BaseView {

    private final BaseActivity activity;
    private final EditText emailEdit;

    public BindEmailView(BaseActivity activity, String account, boolean isBound) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_bind_email_view"));
        this.activity = activity;
        ((TextView) findViewById(ResUtil.getId(activity, "cmge_mc_email_account"))).setText(account);
        emailEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_email_edit"));
        View okButton = findViewById(ResUtil.getId(activity, "cmge_mc_email_ok"));
        okButton.setOnClickListener(this);
        String boundEmail = DeviceInfo.getBindEmail(activity);
        // The read-only mode depends only on this stored value: an empty one leaves the form open
        // for input.
        if (!StringUtil.isEmpty(boundEmail)) {
            emailEdit.setText(boundEmail);
            emailEdit.setEnabled(false);
            okButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on each attach, so the title bar and back button are right when this page comes back
        // to the top.
        activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_ACCOUNT);
        activity.setBackVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so an address of spaces alone counts as empty and shows the empty-field
        // message.
        final String email = emailEdit.getText().toString().trim();
        if (StringUtil.isEmpty(email)) {
            activity.showMessage(AccountFormTask.text(activity, "cmge_mc_empty_field"));
            return;
        }
        new AccountFormTask(activity, "cmge_mc_email_bound") {
            @Override
            protected Object doInBackground() {
                return LoginApi.getInstance(activity).bindEmail(email);
            }
        }.start();
    }
}
