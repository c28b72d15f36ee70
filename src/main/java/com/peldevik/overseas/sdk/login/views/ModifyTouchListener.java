/*
 * Gives BindTouchListener the modify-password row of the account page to show pressed.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;

/**
 * The same pressed look as BindTouchListener, for the modify-password row.
 */
class ModifyTouchListener extends BindTouchListener {

    ModifyTouchListener(AccountManageView view) {
        super(view);
    }

    @Override
    View row() {
        return host.modifyLayout;
    }
}
