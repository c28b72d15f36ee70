/*
 * Shows a draggable floating icon in its own overlay window, with a menu beside it, as one shared
 * instance. attachIfReady is the entry point: when a uid exists and SdkConfig.floatViewEnabled is
 * set, it calls addToWindow. That method picks a window type by API level, adds the view, runs one
 * menu placement pass and starts a hide timer. Touches then move the window, snap it to a side on
 * release, or open and close the menu on a tap. DragonHideTimer also reads and writes menuShowing,
 * hiddenState, draggable, attachedToWindow and windowParams.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class DragonControllerView extends FrameLayout {


    /**
     * The single instance, built by getInstance with the first context it receives; any later
     * context passed to getInstance is ignored.
     */
    private static DragonControllerView instance;
    /**
     * The dp values are converted with DensityUtil.dp2px wherever they are used. For example, 40
     * dp at density 3 gives 120 px.
     */
    private int iconSize = 40; // size in dp
    private int menuSize = 40; // size in dp
    /**
     * Package-private because DragonHideTimer reads it to choose a side. initScreenMetrics
     * refreshes it at construction and before each menu placement.
     */
    int screenWidth;
    private int screenHeight;
    /**
     * Top of the visible display frame, recomputed on every touch and subtracted from raw Y so all
     * stored Y values share one basis.
     */
    private int statusBarHeight = 0;
    /**
     * Finger position inside the view at ACTION_DOWN. It is subtracted from the raw position while
     * dragging so the same point of the icon stays under the finger.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    /**
     * Raw position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private int downRawX;
    private int downRawY;
    private int rawX;
    private int rawY;
    private CountDownTimer hideTimer;
    private SensorManager sensorManager;
    /**
     * Static and read only in attachIfReady, so setIsShake must be called before attaching for the
     * accelerometer listener to be registered.
     */
    private static boolean isShake = false;

    /**
     * Shared with DragonHideTimer, which does not collapse the icon while this is true.
     */
    boolean menuShowing = false;

    WindowManager.LayoutParams windowParams = null;
    WindowManager windowManager;
    DragonMenuView menu;
    /**
     * Set true only after windowManager.addView succeeds; removeControllerView clears it.
     */
    boolean attachedToWindow = false;
    /**
     * False between ACTION_DOWN and ACTION_UP, so a hide timer that finishes mid-gesture leaves
     * the icon alone.
     */
    boolean draggable = true;
    /**
     * Set by DragonHideTimer when the icon is docked as its hide image; a tap clears it and drags
     * are ignored while it is set.
     */
    boolean hiddenState = false;

    Context context;
    FrameLayout controllerLayout;
    ImageView iconView;
    ImageView hideIconView;

    /**
     * Synchronized so concurrent first calls still create only one view.
     */
    public static synchronized DragonControllerView getInstance(Context context) {
        if (instance == null) {
            instance = new DragonControllerView(context);
        }
        return instance;
    }

    /**
     * Builds the window parameters, the menu and the inflated layout, but attaches nothing;
     * attaching happens in attachIfReady.
     */
    private DragonControllerView(Context context) {
        super(context);
        this.context = context;
        Logger.debug("DragonControllerView is Created.");

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // Integer.MIN_VALUE means no position yet. addToWindow takes its x/y only while these are
        // still set, so a re-attach keeps the last position.
        windowParams.x = Integer.MIN_VALUE;
        windowParams.y = Integer.MIN_VALUE;

        menu = new DragonMenuView(this, windowManager);
        Logger.debug("ControllerMenu instance is Created.");

        initViews();
    }

    /**
     * Reads the default display size in pixels, so a size change since construction is picked up
     * on the next menu placement.
     */
    private void initScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Looks up the layout and both icon views by resource name through ResUtil, then wraps the
     * inflated layout in this view at its content size.
     */
    private void initViews() {
        initScreenMetrics();
        controllerLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(ResUtil.getLayoutId(context, "cmge_dragon_controller"), null);
        iconView = (ImageView) controllerLayout.findViewById(ResUtil.getId(context, "cmge_dragon_icon"));
        hideIconView = (ImageView) controllerLayout.findViewById(ResUtil.getId(context, "cmge_dragon_icon_hide"));
        addView(controllerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts a 5000 ms countdown with 1000 ms ticks; DragonHideTimer acts only in onFinish. No
     * timer is started while the menu is showing.
     */
    private void startHideTimer() {
        if (!menuShowing) {
            hideTimer = new DragonHideTimer(this, 5000, 1000);
            hideTimer.start();
        }

    }

    public static void setIsShake(boolean shake) {
        isShake = shake;
    }

    /**
     * Hides the menu first, then removes the window. Exceptions from removeView are swallowed, and
     * attachedToWindow is cleared either way.
     */
    public void removeControllerView() {
        if (menuShowing) {
            Logger.debug("removeControllerView()- now remove menu");
            menu.hide();
            menuShowing = false;
        }
        if (attachedToWindow) {
            Logger.debug("removeControllerView()- now remove dragon");
            try {
                windowManager.removeView(this);
            } catch (Exception e) {

            }
            attachedToWindow = false;
        }
    }

    /**
     * The x and y arguments apply only while the stored position is still unset; all other window
     * parameters are rewritten on every call.
     */
    public void addToWindow(int x, int y) {
        Logger.debug("DragonControllerView - addToWindow(" + x + "," + y + ") called");
        windowParams.width = LayoutParams.WRAP_CONTENT;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        Logger.debug("DragonControllerView - 1");
        // API 26 and later use the application overlay type. API 21 to 24 without a
        // SYSTEM_ALERT_WINDOW grant use the toast type, and every other case uses the phone type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        // Not focusable, so key input stays with the app; not touch-modal, so touches outside the
        // icon reach the windows behind it.
        windowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Logger.debug("DragonControllerView - 2");
        // Left and top gravity make windowParams.x and y offsets from the screen's top-left
        // corner, which all the position math below assumes.
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.format = PixelFormat.RGBA_8888;
        Logger.debug("DragonControllerView - 3");

        if (windowParams.x == Integer.MIN_VALUE) {
            windowParams.x = x;
        }
        if (windowParams.y == Integer.MIN_VALUE) {
            windowParams.y = y;
        }
        Logger.debug("DragonControllerView - 4");

        // The menu runs its placement with the menu GONE, which clamps the icon x the way opening
        // would. removeControllerView then only hides the menu, because attachedToWindow is still
        // false at this point.
        try {
            windowManager.addView(this, windowParams);
            menu.setVisibility(View.GONE);
            addMenuView(context);
            removeControllerView();
            menu.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        attachedToWindow = true;

        Logger.debug("isExist is now equals to true");
        startHideTimer();
    }


    // 更新控制球的位置
    public void updateWindowPosition() {
        windowParams.x = rawX - touchOffsetX;
        windowParams.y = rawY - touchOffsetY;
        windowManager.updateViewLayout(this, windowParams);
    }

    /**
     * Sets the icon drawable on every call but attaches only once, and only when the uid is
     * non-empty and the float view is enabled. The shake listener is registered at the fastest
     * sensor rate.
     */
    public synchronized void attachIfReady(int x, int y) {
        iconView.setBackgroundResource(ResUtil.getDrawableId(context, "cmge_dragon_img"));
        String uid = DeviceInfo.getUid(context);
        if (uid != null && !"".equals(uid) && !attachedToWindow && SdkConfig.floatViewEnabled) {
            Logger.debug("Dragon is going to be attached to window");
            addToWindow(x, y);
            if (isShake) {
                sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                boolean result = sensorManager.registerListener(shakeListener, sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
                Logger.debug("==================" + result);
            }
        }
    }


    /**
     * Chooses the menu side by whether the icon x lies past half the screen width, moves the icon
     * if the menu would leave the screen, then shows the menu. The menu overlaps the icon by 20%
     * on the right side and by 30% on the left.
     */
    protected void addMenuView(Context context) {
        initScreenMetrics();
        int menuX = 0, menuY;
        WindowManager.LayoutParams wmParams = getWMParams();
        Logger.debug("addMenuView()- 1");
        if (wmParams.x > (getWindowWidth() / 2)) {
            menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.context, "cmge_dragon_right"));
            // 计算菜单窗口的x坐标
            menu.measureMenu();
            // On the right, the menu starts at x minus (menuWidth minus 20% of the icon). With x
            // 900, menuWidth 600 and a 120 px icon, menuX is 900 - 576 = 324. If that would be
            // negative, menuX stays 0 and the icon moves right, but never past screenWidth minus
            // the icon width.
            if (wmParams.x - (menu.menuWidth - (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.2)) < 0) {
                wmParams.x = menu.menuWidth - (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.2);
                if (wmParams.x > (getWindowWidth() - DensityUtil.dp2px(getContext(), iconSize))) {
                    wmParams.x = getWindowWidth() - DensityUtil.dp2px(getContext(), iconSize);
                }
            } else {
                menuX = wmParams.x - menu.menuWidth + (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.2);
            }
        } else {
            menu.menuLayout.setBackgroundResource(ResUtil.getDrawableId(this.context, "cmge_dragon_left"));
            // 计算菜单窗口的x坐标
            menu.measureMenu();
            // A negative x is clamped to 0. The menu then starts 70% of the icon width to the
            // right; for example, x 100 with a 120 px icon gives menuX 184.
            wmParams.x = wmParams.x < 0 ? 0 : wmParams.x;
            menuX = wmParams.x + (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.7);
            // If the menu would run past the right edge, it is placed flush right and the icon
            // moved left to keep the 70% offset. If the icon would then go negative, it is pinned
            // at 0.
            if (menuX > (getWindowWidth() - menu.menuWidth)) {
                menuX = getWindowWidth() - menu.menuWidth;
                wmParams.x = (getWindowWidth() - menu.menuWidth) - (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.7);
                if (wmParams.x < 0) {
                    wmParams.x = 0;
                    menuX = (int) (DensityUtil.dp2px(getContext(), iconSize) * 0.7);
                }
            }
        }
        Logger.debug("addMenuView()- 2");
        // Writes back the possibly moved icon position. This needs the view already added, which
        // is why addToWindow calls addMenuView only after addView.
        setWMParams(wmParams);
        // Centres the menu on the icon vertically by adding half the difference between menuSize
        // and DragonMenuView.MENU_HEIGHT_DP, both converted to px.
        menuY = wmParams.y + (DensityUtil.dp2px(getContext(), menuSize) - DensityUtil.dp2px(getContext(), DragonMenuView.MENU_HEIGHT_DP)) / 2;
        Logger.debug("addMenuView()- 3");
        menu.show(menuX, menuY);
        Logger.debug("addMenuView()- 4");
        menuShowing = true;
    }

    /**
     * Unregisters the shake listener before removing the view; this does nothing when the view is
     * not attached.
     */
    public synchronized void detachFromWindow() {
        if (attachedToWindow) {
            Logger.debug("Dragon is going to be detached from window");
            if (sensorManager != null) {
                sensorManager.unregisterListener(shakeListener);
            }
            removeControllerView();
        }
    }


    public boolean isMenuShowing() {
        return menuShowing;
    }

    public WindowManager.LayoutParams getWMParams() {
        return windowParams;
    }

    /**
     * Returns the width cached by the last initScreenMetrics, not a fresh reading.
     */
    public int getWindowWidth() {
        return screenWidth;
    }

    /**
     * Returns true for every event so this view receives the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        rawX = (int) event.getRawX();
        rawY = (int) (event.getRawY() - statusBarHeight);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                draggable = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) (event.getRawY() - statusBarHeight);
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!menuShowing && !hiddenState) {
                    updateWindowPosition();
                }

                break;
            case MotionEvent.ACTION_UP:
                // A release within 10 px of the down point on both axes counts as a tap. For
                // example, down at 200,300 and up at 205,308 is a tap.
                if (Math.abs(downRawX - rawX) < 10 && Math.abs(downRawY - rawY) < 10) {
                    // A tap on the docked icon restores it; otherwise a tap opens the menu when
                    // closed and closes it when open.
                    if (hiddenState) {
                        iconView.setVisibility(View.VISIBLE);
                        hideIconView.setVisibility(View.GONE);
                        windowManager.updateViewLayout(this, windowParams);
                        hiddenState = false;
                    } else if (!menuShowing) {
                        menuShowing = true;
                        windowManager.updateViewLayout(this, windowParams);
                        addMenuView(getContext());
                    } else {
                        menuShowing = false;
                        menu.hide();
                    }
                    rawX = downRawX;
                    rawY = downRawY;
                } else {
                    // A drag release snaps to the left edge (0) or the right edge (screenWidth
                    // minus the icon px), depending on which half the finger ended in. The
                    // finger-relative y is kept.
                    if (!menuShowing && !hiddenState) {
                        int y = rawY - touchOffsetY;
                        int x;
                        if (rawX < screenWidth / 2) {
                            x = 0;
                        } else {
                            x = screenWidth - DensityUtil.dp2px(getContext(), iconSize);
                        }
                        windowParams.x = x;
                        windowParams.y = y;
                        windowManager.updateViewLayout(this, windowParams);
                    }
                }
                // Every release clears the touch state, allows hiding again and restarts the hide
                // timer.
                downRawX = downRawY = touchOffsetX = touchOffsetY = 0;
                draggable = true;
                startHideTimer();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Only sets the flag; the menu is neither shown nor hidden here.
     */
    public void setShow(boolean bShow) {
        menuShowing = bShow;
    }

    /**
     * Replaces the shared parameters object and relayouts at once, so the view must already be
     * added to windowManager.
     */
    public void setWMParams(WindowManager.LayoutParams params) {
        windowParams = params;
        windowManager.updateViewLayout(DragonControllerView.this, windowParams);
    }

    /**
     * Registered in attachIfReady only when isShake is set, and unregistered in detachFromWindow.
     */
    public final SensorEventListener shakeListener = new ShakeSensorListener(this);
    static long lastShakeTime;

}
