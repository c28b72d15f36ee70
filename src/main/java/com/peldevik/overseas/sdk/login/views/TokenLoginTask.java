/*
 * Asks LoginApi to log in with stored token state. When the success response carries both an
 * account and a password, it saves them with the uid and token. It then builds a LoginResult and
 * records an account-type login, and shows AccountInfoView with that result instead of finishing
 * the login directly. A server failure shows the server's message. A null response, or a success
 * without credentials, shows the network-error message.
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
import com.peldevik.overseas.sdk.login.model.TokenLoginResponse;
import com.peldevik.overseas.sdk.login.service.AccountStore;
import com.peldevik.overseas.sdk.login.service.LoginApi;
import com.peldevik.overseas.sdk.utils.ResUtil;

class TokenLoginTask extends BaseAsyncTask {

    final LoginPanelView host;

    TokenLoginTask(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public Activity getActivity() {
        return host.activity;
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((TokenLoginResponse) o);
    }

    @Override
    protected Object doInBackground() {
        return requestInfo();
    }

    @Override
    protected void onPreExecute() {
    }

    protected TokenLoginResponse requestInfo() {
        return LoginApi.getInstance(host.getContext()).tokenLogin();
    }

    protected void handleResult(TokenLoginResponse r) {
        host.activity.dismissLoading();
        if (null != r) {
            if (r.code == 0) {
                // If a success lacks either the account or the password, nothing returns here, so
                // control falls through to the network-error message at the end.
                if (null != r.data.account && !"".equals(r.data.account)
                        && null != r.data.password && !"".equals(r.data.password)) {
                    AccountStore.saveAccount(host.getContext(), r.data.account,
                            r.data.password,
                            DeviceInfo.getUid(host.getContext()),
                            r.data.token);

                    String nickname = DeviceInfo.getNickname(host.getContext());

                    if (nickname == null || "".equals(nickname)) {
                        nickname = "" + DeviceInfo.getUid(host.getContext());
                    }

                    // The new-user value is always 1 on this path, unlike LoginTask, which passes
                    // the server's newUser flag.
                    LoginResult result = new LoginResult(nickname, r.data.account, DeviceInfo
                            .getSessionId(host.activity), 1, r.data.userId, r.data.token, r.data.sign);
                    LoginRecord
                            .saveLoginType(host.activity, SdkConfig.loginTypeAccount);
                    host.activity.showView(new AccountInfoView((LoginActivity) host.activity,
                            r.data.account, r.data.password, result));
                    // Returning here skips the fallback error message below.
                    return;
                }
            } else {
                if (null != r.message && !"".equals(r.message)) {
                    host.activity.showMessage(r.message);
                }
                // A server failure with an empty message shows nothing, unlike the null-response
                // case.
                return;
            }
        }
        // Reached only for a null response or a success that carries no credentials.
        host.activity.showMessage(StringTranslator
                .translate(host.getContext(), ResUtil.getStringId(host.activity, "cmge_netwrok_error")));
    }
}
