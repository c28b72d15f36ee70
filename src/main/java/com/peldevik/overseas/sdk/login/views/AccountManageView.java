/*
 * Builds the account management screen inside the host BaseActivity. It wires the bind-email and
 * modify-password rows, along with an auto-login switch that starts from SdkPrefs. On attach it
 * turns on the activity's back button, manage mode and account title bar, and refreshes the bind
 * text from the stored bind email. On detach it reverses those three activity settings. A click
 * opens either the password screen or the bind-email screen, or the bound-email page when an email
 * is already stored.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.LoginRecord;
import com.peldevik.overseas.sdk.common.util.SdkPrefs;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.helper.AccountNavigator;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Account management screen. isBound picks the account passed on: the stored device account when
 * true, the constructor email when false.
 */
public class AccountManageView extends BaseView {

    private TextView bindText;
    private Button bindButton;
    private Button modifyButton;
    private TextView boundEmailText;
    /**
     * This default is always replaced by the constructor argument before initViews reads it.
     */
    private boolean isBound = true;
    BaseActivity activity;

    LinearLayout modifyLayout, bindLayout;
    private LinearLayout operationLayout;
    private RelativeLayout infoLayout;

    SwitchButton autoLoginSwitch;
    /**
     * Read only in onClick, and only when isBound is false.
     */
    private String email = null;

    public AccountManageView(BaseActivity ctx, boolean isBound, String email) {
        super(ctx, ResUtil.getLayoutId(ctx, "cmge_account_manage_view"));
        this.activity = ctx;
        this.isBound = isBound;
        this.email = email;
        // initViews must run after the assignments above, because its visibility choice depends on
        // isBound.
        initViews();
    }

    private void initViews() {
        operationLayout = (LinearLayout) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_acct_operation_layout"));
        infoLayout = (RelativeLayout) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_acct_info_layout"));
        // The operation rows show when the last login was by account or when isBound is false. For
        // any other last login type with isBound true, only the info block shows.
        if (LoginRecord.getLastLoginType(this.getContext()) == SdkConfig.loginTypeAccount || !isBound) {
            infoLayout.setVisibility(View.GONE);
            operationLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
        }

        bindLayout = (LinearLayout) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_bind_layout"));
        bindLayout.setOnClickListener(this);
        // Each row gets both a click listener and a touch listener, and its button also routes to
        // the same onClick.
        bindLayout.setOnTouchListener(new BindTouchListener(this));
        bindButton = (Button) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_bind_go"));
        bindButton.setOnClickListener(this);
        boundEmailText = (TextView) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_binded_email_txt"));
        bindText = (TextView) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_bind_txt"));

        modifyLayout = (LinearLayout) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_modify_layout"));
        modifyLayout.setOnClickListener(this);
        modifyLayout.setOnTouchListener(new ModifyTouchListener(this));
        modifyButton = (Button) findViewById(ResUtil.getId(this.getContext(), "cmge_mc_modify_go"));
        modifyButton.setOnClickListener(this);

        autoLoginSwitch = (SwitchButton) findViewById(ResUtil.getId(activity, "cmge_mc_autologin_go"));
        // The initial checked state is applied before the listener is attached, so it never
        // reaches AutoLoginCheckedListener.
        boolean autoLogin = SdkPrefs.isAutoLogin(activity);
        autoLoginSwitch.setChecked(autoLogin);
        autoLoginSwitch.setOnCheckedChangeListener(new AutoLoginCheckedListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        this.activity.setBackVisibility(View.VISIBLE);
        this.activity.setManageMode(true);
        this.activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_ACCOUNT);

        // The bind email is re-read on every attach rather than once in initViews, so a change
        // made while the view was detached shows when it returns.
        String emailStr = DeviceInfo.getBindEmail(getContext());
        if (null != emailStr && !"".equals(emailStr)) {
            boundEmailText.setText(emailStr);
            bindText.setText(ResUtil.getStringId(this.getContext(), "cmge_m_bind_email_already"));
        } else {
            boundEmailText.setText("");
            bindText.setText(ResUtil.getStringId(this.getContext(), "cmge_m_bind_email"));
        }

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on every click, and either the row or its button
        // matches.
        if (v.getId() == ResUtil.getId(this.getContext(), "cmge_mc_modify_layout") || v.getId() == ResUtil.getId(this.getContext(), "cmge_mc_modify_go")) {
            if (isBound) {
                activity.showView(new ModifyPasswordView(activity, DeviceInfo.getAccount(getContext()), false, isBound));
            } else {
                activity.showView(new ModifyPasswordView(activity, email, true, isBound));
            }
        } else if (v.getId() == ResUtil.getId(this.getContext(), "cmge_mc_bind_layout")
                || v.getId() == ResUtil.getId(this.getContext(), "cmge_mc_bind_go")) {
            // An email that is already bound sends the user to the bound-email page, whatever
            // isBound is.
            String emailStr = DeviceInfo.getBindEmail(getContext());
            if (null != emailStr && !"".equals(emailStr)) {
                AccountNavigator.showBoundEmail(this.activity);
            } else {
                if (isBound) {
                    activity.showView(new BindEmailView(activity, DeviceInfo.getAccount(getContext()), isBound));
                } else {
                    activity.showView(new BindEmailView(activity, email, isBound));
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undo, in the same order, the three activity settings made in onAttachedToWindow.
        this.activity.setBackVisibility(View.GONE);
        this.activity.setManageMode(false);
        this.activity.setTitleBar(View.GONE, 0);
        super.onDetachedFromWindow();
    }

}
