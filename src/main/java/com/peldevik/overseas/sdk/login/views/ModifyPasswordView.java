/*
 * Shows a form of account, old and new password. On the confirm tap it checks that none is empty,
 * then an AccountFormTask posts the change through LoginApi off the UI thread. The task is given
 * the resource name of its success text.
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
 * Changes an account's password: the old one and the new one are posted to the server. The
 * account field can be edited only when accountEditable is set (an account typed at login).
 */
public class ModifyPasswordView extends BaseView {

    private final BaseActivity activity;
    private final EditText accountEdit;
    private final EditText oldPasswordEdit;
    private final EditText newPasswordEdit;

    public ModifyPasswordView(BaseActivity activity, String account, boolean accountEditable, boolean isBound) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_modify_password_view"));
        this.activity = activity;
        accountEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_modify_account"));
        accountEdit.setText(account);
        // A disabled field still holds the passed account, so it is sent even when the user cannot
        // change it.
        accountEdit.setEnabled(accountEditable);
        oldPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_modify_old"));
        newPasswordEdit = (EditText) findViewById(ResUtil.getId(activity, "cmge_mc_modify_new"));
        findViewById(ResUtil.getId(activity, "cmge_mc_modify_ok")).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set on each attach, so the account title and the back button are restored whenever this
        // page is shown.
        activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_ACCOUNT);
        activity.setBackVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        final String account = accountEdit.getText().toString().trim();
        final String oldPassword = oldPasswordEdit.getText().toString();
        final String newPassword = newPasswordEdit.getText().toString();
        // Any empty field ends the tap with a message; no request is made. Only the account is
        // trimmed, so passwords are sent as typed.
        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword)) {
            activity.showMessage(AccountFormTask.text(activity, "cmge_mc_empty_field"));
            return;
        }
        // The values are final locals, so the anonymous task captures this tap's input and not the
        // fields' later contents.
        new AccountFormTask(activity, "cmge_mc_password_changed") {
            @Override
            protected Object doInBackground() {
                return LoginApi.getInstance(activity).modifyPassword(account, oldPassword, newPassword);
            }
        }.start();
    }
}
