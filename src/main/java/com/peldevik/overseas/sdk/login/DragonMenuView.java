/*
 * Floating horizontal menu that is shown as its own window through a WindowManager. Construction
 * inflates the menu layout, wires each item to onClick and runs measureMenu. measureMenu hides the
 * bind item for bound or non-guest users and hides the bbs item when no bbs URL is set, then
 * records the menu's natural size. show adds the view as an overlay window at a given position and
 * hide removes it, both guarded by the static showing flag. A click closes the menu, then either
 * opens the feedback mail flow or starts ManagementCenterActivity with the page id chosen for that
 * item.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.config.LoginType;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.SdkSettings;
import com.peldevik.overseas.sdk.common.util.DensityUtil;
import com.peldevik.overseas.sdk.common.util.IntentUtil;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Locale;

public class DragonMenuView extends HorizontalScrollView implements View.OnClickListener{

	Context context;
	LinearLayout bindItem;
	LinearLayout servicesItem;
	LinearLayout accountItem;
	LinearLayout bbsItem;
	LinearLayout moreGameItem;

	TextView bindText;
	TextView servicesText;
	TextView accountText;
	TextView bbsText;
	TextView moreGameText;

	ImageView bindImage;
	ImageView servicesImage;
	ImageView accountImage;
	ImageView bbsImage;
	ImageView moreGameImage;


    /**
     * Pixel size of the inner layout from measureMenu. The layout is measured with unspecified
     * specs, so these hold its natural size, not a size clipped to the screen.
     */
    public int menuWidth;
	public int menuHeight;
	/*窗口管理者*/
	WindowManager windowManager;
	/*窗口的布局参数*/  
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	/**
	 * Set only when the view-based constructor receives a FloatControlView; onClick then asks that
	 * view to remove the menu instead of calling hide.
	 */
	private FloatControlView floatView = null;
	public LinearLayout menuLayout;
	/*记录菜单是否显示*/
	public static boolean showing = false;
	
	/**
	 * Fixed height of the inner layout in dp, converted to pixels with DensityUtil when the layout
	 * is added.
	 */
	public static int MENU_HEIGHT_DP = 40;

	/**
	 * With this constructor floatView stays null, so clicks close the menu through hide.
	 */
	public DragonMenuView(Context context, WindowManager windowManager,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.windowManager = windowManager;
		initMenuViews();
	}

	/**
	 * Takes the context from the given view; if that view is a FloatControlView, it becomes the
	 * owner that removes the menu on click.
	 */
	public DragonMenuView(View view, WindowManager windowManager) {
		super(view.getContext());
		if (view instanceof FloatControlView) {
			floatView = (FloatControlView) view;
		}
		this.context = view.getContext();
		this.windowManager = windowManager;
		initMenuViews();
	}

	/**
	 * Reads the application's label resource id and returns its string. It returns null if any
	 * step throws, for example when the label has no resource id (labelRes 0) and getString fails.
	 */
	public static String getAppName(Context context){
		try {
			//1.获取包的管理者
			PackageManager packageManager = context.getPackageManager();
			//获取包信息   0代表获取基本信息  
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			//获取应用程序信息
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;

			int labelRes = applicationInfo.labelRes;//获取应用程序名字的资源id

			return context.getResources().getString(labelRes);//返回程序名

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加菜单布局
	 */
	private void initMenuViews(){
		// Inflated without a parent, so the FrameLayout params passed to addView below decide its
		// size inside this scroll view.
		menuLayout=(LinearLayout)LayoutInflater.from(getContext())
					.inflate(ResUtil.getLayoutId(context, "cmge_dragon_menu"), null);

		accountItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account"));
		accountItem.setOnClickListener(this);
		accountImage = (ImageView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account_img"));
		accountText = (TextView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account_text"));
		bindItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind"));
		bindItem.setOnClickListener(this);
		bindImage = (ImageView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind_img"));
		bindText = (TextView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind_text"));
		bbsItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs"));
		bbsItem.setOnClickListener(this);
		bbsImage = (ImageView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs_img"));
		bbsText = (TextView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs_text"));
		servicesItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services"));
		servicesItem.setOnClickListener(this);
		servicesImage = (ImageView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services_img"));
		servicesText = (TextView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services_text"));
		moreGameItem = (LinearLayout)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_moregame"));
		moreGameItem.setOnClickListener(this);
		moreGameImage = (ImageView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_moregame_img"));
		moreGameText = (TextView)menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_moregame_text"));
		
		// Width wraps the items so the horizontal scroll view can scroll when they are wider than
		// the window; height is fixed from MENU_HEIGHT_DP.
		FrameLayout.LayoutParams menuLayoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), MENU_HEIGHT_DP));
		addView(menuLayout, menuLayoutParams);
		
        // Fills menuWidth and menuHeight during construction, before any caller positions the
        // window.
        measureMenu();
	}

	/**
	 * Current time in whole seconds since the epoch, as text; for example, 12345678 ms becomes
	 * "12345".
	 */
	public String getTime(){
		long timestamp = System.currentTimeMillis();
		return String.valueOf(timestamp / 1000);
	}

	@TargetApi(Build.VERSION_CODES.N)
	private String getLocale(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage()+"-"+locale.getCountry();
	}

	/**
	 * Opens a mail app addressed to the configured feedback address. If no app resolves the mailto
	 * intent, it shows the configured error text in MultifunctionalActivity instead.
	 */
	private void sendFeedbackEmail(){
		// The text setting becomes the body. The subject setting is appended to the subject line.
		String feedbackEmail = SdkSettings.getFeedbackEmail(context).trim();
		String feedbackText = SdkSettings.getFeedbackText(context).trim();
		String feedbackSubject = SdkSettings.getFeedbackSubject(context).trim();
		String feedbackErrorInfo = SdkSettings.getFeedbackErrorInfo(context).trim();

		// Turns literal backslash-n pairs in the stored text into real line breaks.
		feedbackText = feedbackText.replace("\\n","\n");

		// Example: locale en-US, app name Game, time 1700000000 and a trimmed subject Feedback
		// give "[en-US][Game]1700000000Feedback". A null app name is concatenated as "null".
		String subject = "["+getLocale()+"]["+getAppName(context)+"]"+getTime()+feedbackSubject;
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// NEW_TASK lets the activity start from this view's context, which need not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("mailto:" + feedbackEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, feedbackText);

        // The result picks between launching the mail app and showing the error screen.
        boolean canResolveIntent = IntentUtil.canResolve(context, intent);
		try {
			if (canResolveIntent){
				context.startActivity(intent);
				// After the mail app is launched, the floating controller is shown again with the
				// same 300, 300 arguments the other screens use.
				CmgeSdkManager.getInstance().showDragonController(getContext(), 300, 300);
			} else {
				// MultifunctionalActivity.start returns without opening anything when the error
				// text is empty.
				MultifunctionalActivity.start(context, feedbackErrorInfo);
			}
		}catch(Exception e){

		}
	}

	/**
	 * Item visibility is settled before measuring because GONE children take no width, so
	 * menuWidth counts only the items that are shown.
	 */
	public void measureMenu() {
		Logger.log("doMeasure() is done");
		// The bind item is hidden when non-blank bind info exists or the login type is anything
		// other than guest. Only an unbound guest sees it.
		if((DeviceInfo.getBindInfo(context) != null && !"".equals(DeviceInfo.getBindInfo(context).trim()))
				|| SdkSettings.getLoginType(context) != LoginType.GUEST){
			bindItem.setVisibility(View.GONE);
		} else {
			bindItem.setVisibility(View.VISIBLE);
		}
		String bbs = SdkSettings.getBbsUrl(context).trim();
		if(bbs == null || "".equals(bbs)){
			bbsItem.setVisibility(GONE);
		}else{
			bbsItem.setVisibility(VISIBLE);
		}
		// Size 0 with UNSPECIFIED lets the layout report its full natural size, whatever the
		// screen width.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		menuLayout.measure(w, h);
		menuHeight = menuLayout.getMeasuredHeight();
		menuWidth = menuLayout.getMeasuredWidth();

        setHorizontalScrollBarEnabled(true);
		Logger.log("Dragon Menu height = "+menuHeight);
		Logger.log("Dragon Menu width = "+menuWidth);
	}

	/**
	 * Adds this view as a separate window with its top-left corner at (x, y) in pixels. If the
	 * static flag says a menu is already shown, it does nothing.
	 */
	public void show(int x, int y){
		if(showing){
			return;
		}
		showing = true;

        setVisibility(VISIBLE);
		//设置窗口的属性
		layoutParams.width = LayoutParams.WRAP_CONTENT;	
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		// Window type depends on API level. O and later use the overlay type. From LOLLIPOP up to
		// but not including N_MR1, a toast window is used when the overlay permission is not
		// granted. All other cases use the phone type.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			//申请的权限
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// Not focusable and not touch-modal, so key events go to the app underneath and touches
		// outside the menu pass through.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.format = PixelFormat.RGBA_8888;   
		layoutParams.x = x;
		layoutParams.y = y;
		showing = true;
		windowManager.addView(this, layoutParams);
	}

    /**
     * Removes the window only while the static flag says it is shown. When no WindowManager was
     * given, it only resets the flag and hides the view.
     */
    public void hide(){
        if(!showing){
            return;
        }
        showing = false;
        setVisibility(GONE);
        if(windowManager != null){
            windowManager.removeView(this);
        }
    }

	public WindowManager.LayoutParams getWMParams(){
		return layoutParams;
	}

	/**
	 * Applies the new params immediately through updateViewLayout, so show must already have added
	 * this view.
	 */
	public void setWMParams(WindowManager.LayoutParams layoutParams){
		this.layoutParams = layoutParams;
		windowManager.updateViewLayout(this, layoutParams);
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (floatView != null){
            floatView.removeMenu();
        } else {
            hide();
        }
        DragonMenuView.this.setVisibility(View.GONE);
		if (id == ResUtil.getId(context, "cmge_dragon_item_bind")) {
			intent.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, ManagementCenterActivity.VIEW_BIND);
		} else if (id == ResUtil.getId(context, "cmge_dragon_item_services")) {
			String customerEmailValue = SdkSettings.getFeedbackEmail(context).trim();
			if(!StringUtil.isEmpty(customerEmailValue)){
				sendFeedbackEmail();
				return;
			}

			    // A trimmed URL that starts with http selects the web page; anything else selects
			    // the built-in services page.
			    String url = SdkSettings.getServiceUrl(context).trim();
			    if(url == null || url.equals("") || !url.startsWith("http")){
			        intent.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, ManagementCenterActivity.VIEW_SERVICES);
                }else {
			        intent.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, ManagementCenterActivity.VIEW_WEB);
                }

		} else if (id == ResUtil.getId(context, "cmge_dragon_item_account")) {
			intent.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, ManagementCenterActivity.VIEW_ACCOUNT);
		} else if (id == ResUtil.getId(context, "cmge_dragon_item_bbs")) {
			intent.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, ManagementCenterActivity.VIEW_BBS);
		}

		// The floating controller is hidden before the activity opens. The activity shows it again
		// when its back stack empties, because this intent does not set OPEN_SOURCE_EXTRA.
		CmgeSdkManager.getInstance().hideDragonController(getContext());
		getContext().startActivity(intent);
	}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
