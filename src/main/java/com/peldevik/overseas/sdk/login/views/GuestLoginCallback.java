/*
 * On success it stores the token in LoginPanelView's static loginToken and continues with the
 * guest login type. A failed callback is ignored, with no message shown.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.reflex.tools.ILoginCallBack;

class GuestLoginCallback implements ILoginCallBack {
    final LoginPanelView host;

    GuestLoginCallback(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public void loginResult(boolean success, String token, String uid) {
        if (success) {
            LoginPanelView.loginToken = token;
            host.loginWithType(SdkConfig.loginTypeGuest);
        }

    }

}
