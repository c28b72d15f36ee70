/*
 * A countdown that, when it finishes with no touch in progress, the view attached and the menu
 * closed, swaps the controller's icon for its hide image and docks it at the nearer screen side.
 * Ticks do nothing; all the work is in onFinish.
 */
package com.peldevik.overseas.sdk.login;

import android.os.CountDownTimer;
import android.view.View;

import com.peldevik.overseas.sdk.utils.ResUtil;

class DragonHideTimer extends CountDownTimer {
    final DragonControllerView owner;

    DragonHideTimer(DragonControllerView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        try {
            // The side is chosen by comparing window x with half of screenWidth: the right half
            // sets x to screenWidth, the left half sets it to 0. Any exception during the swap,
            // such as a failed relayout, detaches the controller.
            if (owner.draggable && owner.attachedToWindow && !owner.menuShowing) {
                owner.hiddenState = true;
                owner.iconView.setVisibility(View.GONE);
                owner.hideIconView.setVisibility(View.VISIBLE);
                if (owner.windowParams.x > owner.screenWidth / 2) {
                    owner.hideIconView.setBackgroundResource(ResUtil.getDrawableId(owner.context,
                            "cmge_dragon_img_hide_left"));
                    owner.windowParams.x = owner.screenWidth;
                } else {
                    owner.hideIconView.setBackgroundResource(
                            ResUtil.getDrawableId(owner.context, "cmge_dragon_img_hide_right"));
                    owner.windowParams.x = 0;
                }
                owner.windowManager.updateViewLayout(owner, owner.windowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.detachFromWindow();
        }
    }
}
