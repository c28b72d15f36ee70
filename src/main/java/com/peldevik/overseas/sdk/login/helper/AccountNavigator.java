/*
 * Builds a BindEmailView for the current account from DeviceInfo and hands it to the activity's
 * showView.
 */
package com.peldevik.overseas.sdk.login.helper;

import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.login.views.BindEmailView;

/**
 * Opens account pages from places that have only the activity.
 */
public class AccountNavigator {

    /** BindEmailView shows a bound email read-only. */
    public static void showBoundEmail(BaseActivity activity) {
        // BindEmailView makes the field read-only only when DeviceInfo holds a bound email.
        activity.showView(new BindEmailView(activity, DeviceInfo.getAccount(activity), true));
    }
}
