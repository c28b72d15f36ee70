/*
 * Runs one login request for a fixed login type and applies the outcome to the login panel.
 * doInBackground calls LoginApi with the account and password held in LoginPanelView's static
 * fields, adding the panel's thirdPartyUid for the uid-bearing third-party type. onPostExecute
 * dismisses the loading indicator, then either records the login and hands a LoginResult to
 * LoginActivity.onLoginSuccess, or shows the server message or a network error.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.LoginRecord;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.model.LoginResponse;
import com.peldevik.overseas.sdk.login.service.AccountStore;
import com.peldevik.overseas.sdk.login.service.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

class LoginTask extends BaseAsyncTask {
    final int loginType;
    final LoginPanelView host;
    /**
     * Passed to LoginResult as the new-user value, and it stays 0 for account logins.
     */
    int resultCode = 0;

    LoginTask(LoginPanelView panel, int type) {
        host = panel;
        loginType = type;
    }

    @Override
    public Activity getActivity() {
        return host.activity;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleLoginResult((LoginResponse) o);
    }

    @Override
    protected Object doInBackground() {
        return requestLogin();
    }

    @Override
    protected void onPreExecute() {
    }

    protected LoginResponse requestLogin() {
        LoginApi instance = LoginApi.getInstance(host.getContext());
        LoginResponse r = null;
        if (SdkConfig.loginTypeThirdPartyUid == loginType) {
            r = instance.login(LoginPanelView.account, LoginPanelView.password, host.thirdPartyUid,
                    loginType);
        } else {
            r = instance.login(LoginPanelView.account, LoginPanelView.password, loginType);
        }
        return r;
    }

    protected void handleLoginResult(LoginResponse r) {
        host.activity.dismissLoading();
        // Reset on each result, so an account login always reports 0 and other types report the
        // server's newUser value.
        resultCode = 0;
        if (null != r) {
            if (r.code == 0) {
                // Only an account login saves the credentials locally, together with the uid and
                // the returned token.
                if (loginType == SdkConfig.loginTypeAccount) {
                    AccountStore.saveAccount(host.getContext(), LoginPanelView.account, LoginPanelView.password,
                            DeviceInfo.getUid(host.getContext()), r.data.token);
                } else {
                    resultCode = r.data.newUser;
                }
                String nickname = DeviceInfo.getNickname(host.getContext());
                // Falls back to the uid as text, so uid 1024 gives the nickname "1024".
                if (nickname == null || "".equals(nickname)) {
                    nickname = "" + DeviceInfo.getUid(host.getContext());
                }
                LoginResult result = new LoginResult(nickname, DeviceInfo.getAccount(host.activity), DeviceInfo.getSessionId(host.activity),
                        resultCode, r.data.userId, r.data.token, r.data.sign);

                // The login type is recorded for every success. For both third-party types the
                // token and uid are recorded too, before the result goes to LoginActivity.
                LoginRecord.saveLoginType(host.activity, loginType);
                if (SdkConfig.loginTypeThirdParty == loginType || SdkConfig.loginTypeThirdPartyUid == loginType) {
                    LoginRecord.saveThirdPartyToken(host.activity, LoginPanelView.loginToken, host.thirdPartyUid);
                }

                ((LoginActivity) host.activity).onLoginSuccess(result);
            } else {
                // A failure code with a null or empty message shows nothing.
                if (null != r.message && !"".equals(r.message)) {
                    host.activity.showMessage(r.message);
                }
            }
        } else {
            // A null response is reported as a network error.
            host.activity.showMessage(StringTranslator.translate(host.getContext(),
                    ResUtil.getStringId(host.activity, "cmge_netwrok_error")));
        }
    }
}
