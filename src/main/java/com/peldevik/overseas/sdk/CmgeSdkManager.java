package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.AppConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.UserRecorder;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.core.SingleGameManager;
import com.peldevik.overseas.sdk.login.platform.PlatformManager;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;

import java.util.HashMap;

/**
 * Cmge Sdk Manager
 */
public class CmgeSdkManager {

	/**
	 *  ID of the Goods you want to buy
	 */
	public static final String EXTRA_FEEPOINTID = "feePointID";
	
	/**
	 *  the name of the goods you want to buy
	 */
	public static final String EXTRA_GOODSNAME = "goodsName";

	/**
	 * the title of the app
	 */
	public static final String EXTRA_TITLE = "title";
	
	/**
	 * the description of the goods
	 */
	public static final String EXTRA_GOODSDES = "goodsDes";
	
	/**
	 * field for callback information
	 */
	public static final String EXTRA_CALLBACKINFO = "callBackInfo";
	
	/**
	 * field for the role of the player
	 */
	public static final String EXTRA_ROLE = "role";
	
	/**
	 * field for the player ID
	 */
	public static final String EXTRA_ROLEID = "roleId";
	
	/**
	 * field for the identification of the game server
	 */
	public static final String EXTRA_SERVERID = "serverId";
	
	/**
	 * field for the name of the game server
	 */
	public static final String EXTRA_SERVER = "server";
	
	
	/**
	 * Hands the Application to PlatformManager. The other calls rely on platforms set up there.
	 */
	public void init(Application application) {
		PlatformManager.getInstance().init(application);
	}
	
	/**
	 * Launches the login view; the callback is notified of the login result.
	 * 
	 * @param activity activity that launches the login view
	 * @param loginCallback listener for callback events
	 * @param isUserManageSwitchLoginEnable whether the user has the authority to switch account with in account management
	 */
	public void launchLoginActivity(Activity activity, ILoginCallback loginCallback, boolean isUserManageSwitchLoginEnable) {
		Logger.debug("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
		
		// A null activity or callback does nothing, and no callback is ever made.
		if (activity!=null && loginCallback != null) {
			LoginActivity.start(activity, false, loginCallback, isUserManageSwitchLoginEnable);
		}
	}
	
	/**
	 * Do payment
	 * 
	 * @param context activity that calls the payment
	 * @param params parameters of the product
	 * @param callBack listener for callback events
	 */
	public void pay(Context context, HashMap params, CmgePayListener callBack) {
		// Unlike login, nothing is checked for null before the arguments are passed on.
		PayActivity.start(context, params, callBack);
	}
	
	private static CmgeSdkManager instance;
	
	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CmgeSdkManager getInstance() {
		if (instance == null) {
			instance = new CmgeSdkManager();
		}
		return instance;
	}
	
	private CmgeSdkManager() {
		
	}
	
	
	/**
	 * Records a valid user for statistics.
	 */
	public void recordValidUser(Context context) {
		UserRecorder.recordValidUser(context);
	}
	
	/**
	 * Management Center
	 * 
	 * @param context activity that calls the account management center
	 */
	public void openUserManagementCenter(Context context) {
		Logger.debug("openUserManagementCenter() called in thread ["+ Thread.currentThread().getId() + "]");
		
		if (context == null) return;
		// A null context does nothing. Opens the center with the flag set to true and no callback.
		ManagementCenterActivity.start(context, true, null);
	}
	
	/**
     * open GM ManagerCenter
     * @param context 游戏上下文
     */
    public void openOnlineServer(Context context) {
        Intent accountCenter = new Intent(context, ManagementCenterActivity.class);
        // NEW_TASK lets a non-Activity context start the activity.
        accountCenter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String gmUrl = AppConfig.getOnlineServiceUrl(context).trim(); // 跳GM参数
        // The page is VIEW_WEB only when the trimmed URL starts with "http"; an empty or other
        // value keeps VIEW_SERVICES.
        int viewId = ManagementCenterActivity.VIEW_SERVICES;
        if (gmUrl != null && !gmUrl.equals("") && gmUrl.startsWith("http")) {
           viewId = ManagementCenterActivity.VIEW_WEB;
        }
        accountCenter.putExtra(ManagementCenterActivity.VIEW_ID_EXTRA, viewId);
        context.startActivity(accountCenter);
    }
    
	/**
	 *  open the switch account view
	 * 
	 * @param activity activity that calls the layout
	 * @param loginCallback the callback interface
	 * @param isUserManageSwitchLoginEnabled whether the user has the authority to switch account with in account management
	 */
	public void switchLoginAccount(Activity activity, ILoginCallback loginCallback, boolean isUserManageSwitchLoginEnabled) {
		Logger.debug("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
		
		if (activity!=null && loginCallback != null) {
			// Same as launchLoginActivity except the second argument is true instead of false.
			LoginActivity.start(activity, true, loginCallback, isUserManageSwitchLoginEnabled);
		}
	}
	
	/**
	 * show the game exit dialog
	 * 
	 * @param activity activity that calls the layout
	 * @param exitCallback the callback interface
	 */
	public void singleGameQuit(Activity activity, ICmgeGameQuitCallBack exitCallback) {
		if (activity != null && exitCallback != null) {
			SingleGameManager.getInstance().quit(activity, exitCallback);
		}
	}
	
	/**
	 * 游单机游戏切换账号
	 * 
	 * @param activity activity that calls this for layout
	 * @param loginCallback  the callback interface
	 */
	public void singleGameSwitchLoginAccount(Activity activity, ILoginCallback loginCallback) {
		if (activity != null && loginCallback != null) {
			SingleGameManager.getInstance().switchAccount(activity, loginCallback);
		}
	}
	
	/**
	 * 游单机游戏购买道具
	 * 
	 * @param context activity that calls the payment
	 * @param params parameters of the goods
	 * @param callBack listener for callback events
	 */
	public void singleGamePay(Activity context, HashMap params, CmgePayListener callBack) {
		// No null checks here, unlike the other single-game calls.
		SingleGameManager.getInstance().pay(context, params, callBack);
	}

	/**
	 * 游单机游戏登录接口
	 * 
	 * @param activity activity that calls the view
	 * @param loginCallback the callback interface
	 */
	public void singleGameLunchLogin(Activity activity, ILoginCallback loginCallback) {
		if (activity != null && loginCallback != null) {
			SingleGameManager.getInstance().launchLogin(activity, loginCallback);
		}
	}
	
	/**
	 * 游单机游戏登录接口
	 * 
	 * @param activity activity that calls the view
	 * @param parentView the parent view
	 * @param isSwitchAccount whether the user is switching account or not
	 * @param loginCallback the callback interface
	 */
	public void singleGameLunchLogin(Activity activity, View parentView, boolean isSwitchAccount, ILoginCallback loginCallback) {
		if (activity != null && loginCallback != null) {
			SingleGameManager.getInstance().showLogin(activity, parentView, isSwitchAccount, loginCallback);
		}
	}

	/**
	 * show the Dragon Controller buttons
	 * 
	 * @param context the context of the application
	 * @param x position in desktop
	 * @param y position in desktop
	 */
	public void showDragonController(Context context, int x, int y) {
		// An Activity caller is replaced by its base context, so getInstance never receives the
		// Activity itself.
		if (context instanceof Activity) {
			context = ((Activity)context).getBaseContext();
			Logger.debug("showDragonController() called by Activity");
		} else {
			Logger.debug("showDragonController() called by Context");
		}
		DragonControllerView controller = DragonControllerView.getInstance(context);
		controller.attachIfReady(x, y);
	}
	
	/**
	 * show the Dragon Controller buttons
	 * 
	 * @param context the context of the application
	 * @param x position in desktop
	 * @param y position in desktop
	 * 
	 * @param shakeState the shake state of the dragon controller
	 */
	public void showDragonController(Context context, int x, int y,boolean shakeState) {
		if (context instanceof Activity) {
			context = ((Activity)context).getBaseContext();
			Logger.debug("showDragonController() called by Activity");
		} else {
			Logger.debug("showDragonController() called by Context");
		}
		
		// Set before getInstance and attachIfReady, so the view reads the new shake state when it
		// attaches.
		DragonControllerView.setIsShake(shakeState);
		DragonControllerView controller = DragonControllerView.getInstance(context);
		controller.attachIfReady(x, y);
	}
	
	/**
	 * hide the Dragon Controller
	 * @param context then context of the application
	 */
	public void hideDragonController(Context context) {
		if (context instanceof Activity) {
			context = ((Activity)context).getBaseContext();
			Logger.debug("hideDragonController() called by Activity");
		} else {
			Logger.debug("hideDragonController() called by Context");
		}
		DragonControllerView controller = DragonControllerView.getInstance(context);
		controller.detachFromWindow();
	}
	
	/**
	 * enrol the information about the user and the role played by the user
	 * 
	 * @param ctx Context this can be the activity's context or the context of the application
	 * @param serverId 
	 * @param serverName 
	 * @param roleId 
	 * @param roleName 
	 * @param roleLevel 
	 */
	public void recordUserRole(Context ctx, String serverId, String serverName,
							   String roleId, String roleName, String roleLevel) {
		UserRecorder.recordUserRole(ctx, serverId, serverName, roleId, roleName, roleLevel);
    }
	
	
	public void onGameQuit(Context context){
		// A null context returns at once, with nothing torn down.
		if(context == null){
			return;
		}
		
		// Each platform is destroyed only if PlatformManager holds one, so a missing platform is
		// skipped.
		if (PlatformManager.getInstance().getLoginPlatform() != null) {
			PlatformManager.getInstance().getLoginPlatform().onDestroy();
		}

		if (PlatformManager.getInstance().getPaymentPlatform() != null) {
			PlatformManager.getInstance().getPaymentPlatform().onDestroy();
		}
		
		if (PlatformManager.getInstance().getSharePlatform() != null) {
			PlatformManager.getInstance().getSharePlatform().onDestroy();
		}
		
		if (PlatformManager.getInstance().getTrackingPlatform() != null) {
			PlatformManager.getInstance().getTrackingPlatform().onDestroy();
		}
		
		// Runs before DeviceInfo.clear, while the context is still in use.
		hideDragonController(context);
		
		// Clears the running flag after the platforms have been destroyed.
		SdkConfig.running = false;
		
		DeviceInfo.clear(context);
	}
}
