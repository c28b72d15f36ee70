/*
 * Reads the feedback email and the bbs url from the settings once, at construction. It shows a row
 * for each value that is not empty and a notice when both are empty. A tap on the bbs row opens a
 * WebContentView in the activity. A tap on the email row starts a mail app, or shows the settings'
 * error text when no app takes the mailto intent.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.data.SdkSettings;
import com.peldevik.overseas.sdk.common.util.IntentUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The native service page: the feedback email (a tap writes to it) and the bbs (a tap opens it in
 * a web page), each shown only when the settings hold one.
 */
public class ServiceView extends BaseView {

    private final BaseActivity activity;
    private final String email;
    private final String bbsUrl;
    private final TextView emailText;
    private final TextView bbsText;

    public ServiceView(BaseActivity activity, boolean fromLogin) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_service_view"));
        this.activity = activity;
        email = SdkSettings.getFeedbackEmail(activity).trim();
        bbsUrl = SdkSettings.getBbsUrl(activity).trim();
        emailText = (TextView) findViewById(ResUtil.getId(activity, "cmge_mc_service_email"));
        bbsText = (TextView) findViewById(ResUtil.getId(activity, "cmge_mc_service_bbs"));
        show(emailText, email);
        show(bbsText, bbsUrl);
        // The notice shows only when both values are empty after trimming; either one present
        // hides it.
        findViewById(ResUtil.getId(activity, "cmge_mc_service_none"))
                .setVisibility(email.isEmpty() && bbsUrl.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void show(TextView text, String value) {
        text.setText(value);
        text.setVisibility(StringUtil.isEmpty(value) ? View.GONE : View.VISIBLE);
        // A hidden row still gets the listener, but being GONE it cannot be tapped.
        text.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.setTitleBar(View.VISIBLE, ManagementCenterActivity.VIEW_SERVICES);
        activity.setBackVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows have this listener, so anything but the bbs row is the email row.
        if (v == bbsText) {
            activity.showView(new WebContentView(activity, bbsUrl, ManagementCenterActivity.VIEW_WEB));
            return;
        }
        // Checked before starting, because startActivity with no matching app would throw.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        if (IntentUtil.canResolve(activity, intent)) {
            activity.startActivity(intent);
        } else {
            activity.showMessage(SdkSettings.getFeedbackErrorInfo(activity));
        }
    }
}
