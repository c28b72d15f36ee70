/*
 * Handles a third-party login callback. A failure or a blank token shows the translated login-fail
 * message. Otherwise the token goes into LoginPanelView.loginToken, and the panel logs in with one
 * of two third-party types, chosen by whether a uid came back.
 */
package com.peldevik.overseas.sdk.login.views;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ILoginCallBack;

class LoginResultCallback implements ILoginCallBack {
    final LoginPanelView host;

    LoginResultCallback(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public void loginResult(boolean success, String token, String uid) {

        if (!success || token == null || token.trim().equals("")) {
            host.activity.showMessage(StringTranslator.translate(host.activity, ResUtil.getStringId(host.activity, "cmge_login_fail")));

        } else {
            LoginPanelView.loginToken = token;
            int loginType;
            // A uid of "  " counts as blank and selects the plain type. A non-blank uid is kept on
            // the panel, where LoginTask sends it for the uid type.
            if (uid == null || uid.trim().equals("")) {
                loginType = SdkConfig.loginTypeThirdParty;
            } else {
                host.thirdPartyUid = uid;
                loginType = SdkConfig.loginTypeThirdPartyUid;
            }

            host.loginWithType(loginType);
        }
    }

}
