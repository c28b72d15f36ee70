/*
 * Writes each toggle of the switch straight to SdkPrefs; the host view is used only for its
 * context.
 */
package com.peldevik.overseas.sdk.login.views;

import android.widget.CompoundButton;

import com.peldevik.overseas.sdk.common.util.SdkPrefs;

/**
 * Saves the auto-login switch of the account page; the login panel reads it on its next opening.
 */
class AutoLoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AccountManageView host;

    AutoLoginCheckedListener(AccountManageView view) {
        host = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // No save button: every change is stored at once.
        SdkPrefs.setAutoLogin(host.getContext(), isChecked);
    }
}
