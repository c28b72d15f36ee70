/*
 * Shared flow for account forms: the loading dialog goes up in onPreExecute, a subclass's
 * doInBackground returns a BaseResponse or null, and onPostExecute takes the dialog down before
 * showing a message. Subclasses only supply doInBackground.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.model.BaseResponse;
import com.peldevik.overseas.sdk.common.util.BaseAsyncTask;
import com.peldevik.overseas.sdk.common.util.StringTranslator;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Posts one account form (doInBackground calls LoginApi) with the loading dialog up. A failure
 * shows the server's message (or the network error); success shows doneMessage and goes back.
 */
abstract class AccountFormTask extends BaseAsyncTask {
    final BaseActivity activity;
    final String doneMessage;

    AccountFormTask(BaseActivity activity, String doneMessageName) {
        this.activity = activity;
        // Translated once here, when the task is made, not when the answer arrives.
        this.doneMessage = text(activity, doneMessageName);
    }

    static String text(BaseActivity activity, String name) {
        return StringTranslator.translate(activity, ResUtil.getStringId(activity, name));
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoading();
    }

    @Override
    protected void onPostExecute(Object o) {
        activity.dismissLoading();
        // The cast assumes doInBackground returned a BaseResponse or null.
        BaseResponse r = (BaseResponse) o;
        if (r == null) {
            activity.showMessage(text(activity, "cmge_netwrok_error"));
        } else if (r.code != 0) {
            activity.showMessage(r.message);
        } else {
            activity.showMessage(doneMessage);
            // Only success leaves the page; on failure the form stays with its input.
            activity.onBackRequested();
        }
    }
}
