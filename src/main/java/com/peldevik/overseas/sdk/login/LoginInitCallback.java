/*
 * Runs SDK initialization as a background task and applies the result to LoginActivity. The
 * loading indicator is cleared first. On success, the content view is switched and a
 * LoginPanelView is shown; otherwise the error view is shown with a message.
 */
package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.SdkInitializer;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.login.views.LoginPanelView;
import com.peldevik.overseas.sdk.utils.ResUtil;

class LoginInitCallback extends BaseAsyncTask {
    final LoginActivity activity;

    LoginInitCallback(LoginActivity loginActivity) {
        super();
        this.activity = loginActivity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
    protected void onInitResult(InitResult result) {
        activity.progressImage.clearAnimation();
        activity.progressImage.setVisibility(View.GONE);
        activity.setLoadingState(0);
        // A null result leaves the loading indicator cleared but shows neither the panel nor the
        // error view.
        if (result == null) {
            return;
        }

        if (result.code == InitResult.INIT_SUCCEEDED) {
            Logger.debug("Sdk Initilization is done");
            activity.sdkInitialized = true;
            activity.setContentView(activity.contentView);
            activity.setupViews();
            activity.loadingView.setVisibility(View.GONE);
            activity.showPanel(new LoginPanelView(activity, activity.panelMode));
        } else {
            // The network or server error description is matched case-insensitively and replaced
            // by a localized string; any other description is shown as received.
            if (InitResult.INIT_NETWORK_OR_SERVER_ERROR.equalsIgnoreCase(result.desc)) {
                activity.messageText.setText(StringTranslator.getString(activity.getBaseContext(),
                        ResUtil.getStringId(activity.appContext, "cmge_sdk_init_network_server_error")));
            } else {
                activity.messageText.setText(result.desc);
            }
            activity.errorView.setVisibility(View.VISIBLE);
            activity.messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast relies on doInBackground returning the InitResult from initSdk.
        onInitResult((InitResult) result);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground() {
        return initSdk();
    }

    /**
     * Uses the activity's base context for initialization; subclasses can override this to supply
     * a different result.
     */
    protected InitResult initSdk() {
        return SdkInitializer.initialize(activity.getBaseContext());
    }
}
