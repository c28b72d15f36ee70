/*
 * Works like the third-party callback but takes no uid. A failed result, or a token that is null
 * or whitespace only, shows the translated login-fail message. A valid token is stored in
 * LoginPanelView.loginToken before the login starts with the quick type.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ILoginCallBack;

class QuickLoginCallback implements ILoginCallBack {
    final LoginPanelView host;

    QuickLoginCallback(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public void loginResult(boolean success, String token, String uid) {
        if (!success || token == null || token.trim().equals("")) {
            host.activity.showMessage(StringTranslator.translate(host.activity, ResUtil.getStringId(host.activity, "cmge_login_fail")));
        } else {
            LoginPanelView.loginToken = token;
            host.loginWithType(SdkConfig.loginTypeQuick);
        }
    }

}
