/*
 * Three levels: this full-size layout, floatLayout placed by its x and y, and inside it
 * controlView at (0,0), joined by the menu while it is open. FloatControlTouchListener reads and
 * changes the package fields directly, and positions live in the layout params. initWindowWidth
 * must run after layout, since before it the width and screen top read as 0. Every call to
 * showHideDragon restarts the collapse countdown.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The assistant placed in a game's own layout rather than an overlay window. It fills its parent
 * and holds floatLayout (the icon, and the menu while open) at a position.
 * FloatControlTouchListener handles the icon's touches: a tap opens or removes the menu beside
 * the icon, a drag moves it; after 5 s without a touch the icon collapses to the edge image.
 */
public class FloatControlView extends AbsoluteLayout {

    int topTitleHeight = 0;
    int windowWidth = 0;
    int originalX;
    int originalY;
    CountDownTimer countDownTimer;
    AbsoluteLayout.LayoutParams layoutParams;
    AbsoluteLayout floatLayout;
    View controlView;
    ImageView imageView;
    DragonMenuView menu;
    private final ImageView hideView;
    private final WindowManager windowManager;

    public FloatControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent; its layout params come from the addView below.
        controlView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "cmge_dragon_controller"), null);
        imageView = (ImageView) controlView.findViewById(ResUtil.getId(context, "cmge_dragon_icon"));
        hideView = (ImageView) controlView.findViewById(ResUtil.getId(context, "cmge_dragon_icon_hide"));
        controlView.setOnTouchListener(new FloatControlTouchListener(this));
        floatLayout = new AbsoluteLayout(context);
        floatLayout.addView(controlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
        // Kept as a field so floatLayout can be moved by changing its x and y.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
        addView(floatLayout, layoutParams);
        // Starts the first countdown, so an untouched icon collapses 5 s after creation.
        showHideDragon();
    }

    /** Reads this view's width and its top on screen (what raw touch y is offset by). */
    void initWindowWidth() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        topTitleHeight = location[1];
        windowWidth = getWidth();
    }

    /** Centres view on the raw touch point, kept inside this layout. */
    void moveViewByLayout(View view, int rawX, int rawY) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // view must be a child of an AbsoluteLayout. With width 1080, view width 100 and rawX
        // 1060, x is min(1010, 980) = 980, so the view ends at the right edge.
        params.x = Math.max(0, Math.min(rawX - view.getWidth() / 2, getWidth() - view.getWidth()));
        params.y = Math.max(0, Math.min(rawY - topTitleHeight - view.getHeight() / 2, getHeight() - view.getHeight()));
        view.setLayoutParams(params);
    }

    /** Makes the menu once, refreshes which items show, and shows the full icon. */
    void initControlMenu() {
        // Made once and reused, so later openings keep the same menu.
        if (menu == null) {
            menu = new DragonMenuView(this, windowManager);
        }
        menu.measureMenu();
        // The right-half opening leaves the menu where it is, so it starts from the layout's left.
        menu.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
        imageView.setVisibility(VISIBLE);
        hideView.setVisibility(GONE);
    }

    /** Takes the menu out and puts the icon back at the layout's left, at the same place on screen. */
    void removeMenu() {
        // menu must exist, so initControlMenu has to run before this.
        floatLayout.removeView(menu);
        // Hidden as well as removed, because collapse decides by the menu's visibility.
        menu.setVisibility(GONE);
        LayoutParams iconParams = (LayoutParams) controlView.getLayoutParams();
        LayoutParams params = (LayoutParams) floatLayout.getLayoutParams();
        // Example: floatLayout at 600 with the icon at 200 inside it becomes floatLayout at 800
        // with the icon at 0.
        params.x += iconParams.x;
        iconParams.x = 0;
        controlView.setLayoutParams(iconParams);
        floatLayout.setLayoutParams(params);
    }

    /** Shows the full icon and starts the countdown that collapses it to the edge. */
    void showHideDragon() {
        imageView.setVisibility(VISIBLE);
        hideView.setVisibility(GONE);
        // Only one countdown runs: a new call cancels the old one and starts the full 5 s again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                collapse();
            }
        };
        countDownTimer.start();
    }

    /** Swaps the icon for the edge image at the nearer side, unless the menu is open. */
    private void collapse() {
        // An open menu keeps the icon expanded; the next showHideDragon call starts a new
        // countdown.
        if (menu != null && menu.getVisibility() == VISIBLE) {
            return;
        }
        LayoutParams params = (LayoutParams) floatLayout.getLayoutParams();
        // With width 1080 and icon width 120, x 700 is past 540, so x becomes 960, one icon width
        // from the right edge; y stays unchanged.
        boolean onRight = params.x > getWidth() / 2;
        params.x = onRight ? getWidth() - imageView.getWidth() : 0;
        hideView.setBackgroundResource(ResUtil.getDrawableId(getContext(),
                onRight ? "cmge_dragon_img_hide_left" : "cmge_dragon_img_hide_right"));
        imageView.setVisibility(GONE);
        hideView.setVisibility(VISIBLE);
        floatLayout.setLayoutParams(params);
    }
}
