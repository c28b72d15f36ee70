/*
 * Drives FloatControlView's floating control inside an AbsoluteLayout by reading and writing that
 * view's fields: originalX/Y, layoutParams, countDownTimer and menu. A drag moves floatLayout
 * through moveViewByLayout. A tap either builds the menu and places it as a child of floatLayout,
 * or removes a visible menu and calls showHideDragon. The side the menu opens on depends on
 * whether the control sits in the left or right half of windowWidth.
 */
package com.peldevik.overseas.sdk.login;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

class FloatControlTouchListener implements View.OnTouchListener {
    final FloatControlView view;

    FloatControlTouchListener(FloatControlView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw Y minus topTitleHeight gives the same basis as originalX/Y, so the tap test at
        // ACTION_UP compares like values.
        int curX = (int) event.getRawX();
        int curY = (int) (event.getRawY() - this.view.topTitleHeight);

        // Refreshed on every event because windowWidth decides the menu side.
        this.view.initWindowWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The timer is cancelled and dropped at the start of each touch, so it cannot fire
                // during the gesture.
                if (this.view.countDownTimer != null) {
                    this.view.countDownTimer.cancel();
                    this.view.countDownTimer = null;

                }

                this.view.originalX = (int) event.getRawX();
                this.view.originalY = (int) (event.getRawY() - this.view.topTitleHeight);

                // 获取到主布局的关联样式

                this.view.layoutParams = (AbsoluteLayout.LayoutParams) this.view.floatLayout.getLayoutParams();

                Logger.info("postion is ================> x="
                        + this.view.layoutParams.x + "; y=" + this.view.layoutParams.y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored while the menu is visible.
                if (this.view.menu != null && this.view.menu.getVisibility() == View.VISIBLE) {
                    break;

                }

                // moveViewByLayout receives the raw screen coordinates; layoutParams is then
                // re-read to capture the new position.
                this.view.moveViewByLayout(this.view.floatLayout, (int) event.getRawX(), (int) event.getRawY());
                this.view.layoutParams = (AbsoluteLayout.LayoutParams) this.view.floatLayout.getLayoutParams();
                Logger.info("postion is ================> x="
                        + this.view.layoutParams.x + "; y=" + this.view.layoutParams.y);
                break;


            case MotionEvent.ACTION_UP:
                // A release within 10 px of the down point on both axes is a tap.
                if (Math.abs(this.view.originalX - curX) < 10 && Math.abs(this.view.originalY - curY) < 10) {
                    // initControlMenu runs before the menu is shown because the menu may still be
                    // null here.
                    if (this.view.menu == null || this.view.menu.getVisibility() != View.VISIBLE) {
                        this.view.initControlMenu();
                        this.view.menu.setVisibility(View.VISIBLE);
                        int[] outLocation = new int[2];
                        // 获取view绝对位置
                        this.view.controlView.getLocationInWindow(outLocation);
                        // 获取到主布局的关联样式
                        this.view.layoutParams = (AbsoluteLayout.LayoutParams) view.floatLayout.getLayoutParams();
                        // Left half: the menu is added at x equal to 2/3 of the icon width,
                        // overlapping the icon's right third. A 120 px icon puts the menu at x 80.
                        if (outLocation[0] < this.view.windowWidth / 2) {
                            this.view.menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.view.getContext(),
                                    "cmge_dragon_left"));
                            AbsoluteLayout.LayoutParams childParams = new AbsoluteLayout.LayoutParams(
                                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, this.view.layoutParams.height,
                                    this.view.imageView.getWidth() * 2 / 3, 0);
                            this.view.menu.setLayoutParams(childParams);
                            this.view.floatLayout.addView(this.view.menu);
                        } else {
                            this.view.menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.view.getContext(),
                                    "cmge_dragon_right"));
                            AbsoluteLayout.LayoutParams iconParams = new AbsoluteLayout.LayoutParams(
                                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, this.view.layoutParams.height, 0, 0);
                            view.floatLayout.addView(this.view.menu);
                            this.view.menu.measureMenu();
                            iconParams.x = this.view.menu.menuWidth - this.view.imageView.getWidth()
                                    / 3;
                            iconParams.y = 0;
                            this.view.floatLayout.updateViewLayout(this.view.controlView, iconParams);
                            AbsoluteLayout.LayoutParams childParams = (AbsoluteLayout.LayoutParams) view.floatLayout
                                    .getLayoutParams();
                            childParams.x = this.view.windowWidth
                                    - this.view.menu.menuWidth
                                    - this.view.imageView.getWidth()
                                    * 2
                                    / 3;
                            view.floatLayout.setLayoutParams(childParams);
                        }


                    } else {
                        // A tap while the menu is visible removes it and then calls
                        // showHideDragon.
                        if (this.view.menu != null) {
                            this.view.removeMenu();
                        } else {
                            // 更新画面的位置
                            this.view.moveViewByLayout(this.view.floatLayout, (int) event.getRawX(), (int) event.getRawY());
                        }
                        this.view.showHideDragon();
                    }
                } else {
                    // Releasing a drag calls showHideDragon only while the menu is not visible.
                    if (this.view.menu == null || this.view.menu.getVisibility() != View.VISIBLE) {
                        this.view.showHideDragon();
                    }

                }
                // Re-reads layoutParams after any move or relayout above and clears the down
                // position for the next gesture.
                this.view.layoutParams = (AbsoluteLayout.LayoutParams) this.view.floatLayout.getLayoutParams();
                this.view.originalX = this.view.originalY = 0;
                break;
        }

        // Consumes every event so later events of the gesture keep arriving here.
        return true;
    }
}
