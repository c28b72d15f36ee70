/*
 * Colours the host's bind row while pressed and clears it on release or cancel; the row is read
 * from the host on every touch.
 */
package com.peldevik.overseas.sdk.login.views;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the bind row of the account page a pressed look while a finger is on it. Returns false,
 * so the row still gets the touch and its click goes through.
 */
class BindTouchListener implements View.OnTouchListener {
    /**
     * Translucent black drawn over the row while it is held.
     */
    static final int PRESSED_COLOR = 0x33000000;
    final AccountManageView host;

    BindTouchListener(AccountManageView view) {
        host = view;
    }

    View row() {
        return host.bindLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                row().setBackgroundColor(PRESSED_COLOR);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so the pressed colour does not stay when the gesture
            // is taken away.
            case MotionEvent.ACTION_CANCEL:
                row().setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
        return false;
    }
}
