/*
 * Each tap switches the password field between hidden and visible. The toggle's selected state
 * marks the current mode, and its eye icon changes to match.
 */
package com.peldevik.overseas.sdk.login.views;

import android.text.InputType;
import android.view.View;

import com.peldevik.overseas.sdk.utils.ResUtil;

class PasswordToggleListener implements View.OnClickListener {
    final LoginPanelView host;

    PasswordToggleListener(LoginPanelView panel) {
        host = panel;
    }

    @Override
    public void onClick(View v) {
        // Selected means the password is currently shown, so this tap hides it again and clears
        // the selection.
        if (host.passwordToggle.isSelected()) {
            host.passwordToggle.setSelected(false);
            host.passwordToggle.setBackgroundResource(ResUtil.getDrawableId(host.activity, "cmge_eye_off"));
            host.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            host.passwordToggle.setSelected(true);
            host.passwordToggle.setBackgroundResource(ResUtil.getDrawableId(host.activity, "cmge_eye_on"));
            host.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }
}
