/*
 * A successful callback stores the token in LoginPanelView.loginToken and starts a login with type
 * 5. A failed callback is ignored.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.reflex.tools.ILoginCallBack;

class SilentLoginCallback implements ILoginCallBack {
    final LoginPanelView host;

    SilentLoginCallback(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public void loginResult(boolean success, String token, String uid) {
        if (success) {
            LoginPanelView.loginToken = token;
            host.loginWithType(5);
        }
    }

}
