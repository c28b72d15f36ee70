/*
 * Full-screen activity that shows one SDK page at a time: account, services, bbs, bind or web.
 * onCreate reads the page id and login details from the intent, and initViews finds the views and
 * calls switchView. switchView builds the page and pushes it onto a stack of content views.
 * updateContent puts web pages in a separate container and all other pages in the scroll view,
 * showing only one of the two. A back press first steps back through a web page's history, then
 * pops the stack, and once the stack is empty passes the press to the base activity, showing the
 * floating controller again unless the activity was opened from the button.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.config.SdkConfig;
import com.peldevik.overseas.sdk.common.data.DeviceInfo;
import com.peldevik.overseas.sdk.common.data.SdkSettings;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseContentView;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.login.views.AccountManageView;
import com.peldevik.overseas.sdk.login.views.BindAccountView;
import com.peldevik.overseas.sdk.login.views.ServiceView;
import com.peldevik.overseas.sdk.login.views.WebContentView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

public class ManagementCenterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extras that onCreate reads.
	 */
	public static final String VIEW_ID_EXTRA = "mc_view_id";
	public static final String UNAME_EXTRA = "mc_uname_from_login";
	public static final String FROM_LOGIN_EXTRA = "mc_open_from_login";
	public static final String OPEN_SOURCE_EXTRA = "mc_open_source";
	
	/**
	 * Page ids read from VIEW_ID_EXTRA. An id with no case in switchView pushes nothing, and the
	 * content area stays as it was.
	 */
	public static final int VIEW_ACCOUNT = 1;
	public static final int VIEW_SERVICES = 2;
	public static final int VIEW_BBS = 3;
	public static final int VIEW_BIND = 4;
	public static final int VIEW_WEB = 6;
	
	/**
	 * Static, so it keeps the value set by the latest onCreate. When false, leaving the last page
	 * shows the floating controller again.
	 */
	public static boolean openedFromButton = false;
	private int viewId = VIEW_ACCOUNT;
	
	AsyncTask task = null;
	/**
	 * Stack of content views; the top one is on screen. switchView clears it for every page id, so
	 * it holds more than one page only after the bind case or after pushView calls made by the
	 * pages themselves.
	 */
	Stack<BaseContentView> stack = new Stack<>();
	
	private LinearLayout logoBar;
	private LinearLayout titleBar;
	private TextView titleDesc;
	private LinearLayout menuItems;
	private Button acctButton;
	private Button servButton;
	private LinearLayout webContent;
	private ScrollView contentScroll;
	private ImageView backButton;
	
	private FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private LoadingDialog loadingDialog = null;
	
	private String userName = "";
	/**
	 * Defaults to true, the same default onCreate uses when the extra is absent.
	 */
	private boolean fromLogin = true;
	
	/**
	 * Opens the account page with OPEN_SOURCE_EXTRA set to true, so leaving the last page does not
	 * bring back the floating controller.
	 */
	public static void start(Context context, boolean fromLogin, String userName){
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(VIEW_ID_EXTRA, VIEW_ACCOUNT);
		intent.putExtra(OPEN_SOURCE_EXTRA, true);
		intent.putExtra(FROM_LOGIN_EXTRA, fromLogin);
		intent.putExtra(UNAME_EXTRA, userName);
		context.startActivity(intent);
	}
	
	
	/**
	 * Each case clears the stack, so the new page becomes the root. VIEW_BIND is different: it
	 * pushes the account page first, leaving [account, bind] with bind on screen, so back from
	 * bind returns to account.
	 */
	private void switchView(int viewId){
		this.viewId = viewId;
		BaseContentView target = null;
		
		switch(viewId){
		case VIEW_ACCOUNT:
			stack.clear();
			target = new AccountManageView(this, fromLogin, userName);
			break;
		case VIEW_SERVICES:
			stack.clear();
			// Same test as the menu: a trimmed URL that starts with http opens the web page, and
			// anything else opens the built-in service page.
			String url = SdkSettings.getServiceUrl(getBaseContext()).trim();
			if(url != null && !url.equals("") && url.startsWith("http")){
				target = new WebContentView(this, SdkSettings.getServiceUrl(ManagementCenterActivity.this), VIEW_WEB);
			} else {
				target = new ServiceView(ManagementCenterActivity.this,false);
			}
			break;
		case VIEW_BBS:
			stack.clear();
			target = new WebContentView(this, SdkSettings.getBbsUrl(ManagementCenterActivity.this), VIEW_WEB);
			break;
		case VIEW_BIND:
			stack.clear();
            pushView(new AccountManageView(this,fromLogin,userName));
            // When opened from login, the bind view gets the stored device account name. Otherwise
            // it gets the name from the intent extra, which is null if that extra was not
            // supplied.
            if (fromLogin){
            	target = new BindAccountView(ManagementCenterActivity.this,DeviceInfo.getAccountName(ManagementCenterActivity.this),fromLogin);
            } else {
            	target = new BindAccountView(ManagementCenterActivity.this,userName,fromLogin);
            }
			break;
		case VIEW_WEB:
			stack.clear();
            target = new WebContentView(this, SdkSettings.getServiceUrl(ManagementCenterActivity.this), VIEW_WEB);
            break;
		}
		if (target != null){
			pushView(target);
		} else {
			return;
		}
	}
	
	public void setOpenFlag(boolean isOpenedFromButton){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(WebContentView.FILE_CHOOSER_REQUEST == requestCode && (stack.peek() instanceof WebContentView)){
			WebContentView view = (WebContentView)stack.peek();
			view.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Pops the current page and shows the one below. If nothing is left, it shows the floating
	 * controller (unless opened from the button) and passes the press to the base activity.
	 */
	private void goBack(){
		popView();
		if(stack.size() > 0){
			updateContent(stack.peek());
		} else {
			if(!openedFromButton){
				CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
			}
			super.onBackPressed();
		}
	}
	
	@Override
	public void popView() {
		if(stack.size() > 0){
			stack.pop();
		}
	}

	@Override
	public synchronized void pushView(BaseContentView view) {
		stack.push(view);
		updateContent(view);	
	}

	@Override
	public void onBackPressed() {
		synchronized (this) {
			if(stack.size() > 0){
				if(stack.peek() instanceof WebContentView){
					WebContentView view = (WebContentView)stack.peek();
					try {
					// A web page with history steps back inside its WebView and leaves the stack
					// unchanged. The page is popped only when the WebView cannot go back.
					if((view.webView != null) && view.webView.canGoBack()) {
						view.webView.goBack();
					} else {
						webContent.setVisibility(View.GONE);
						// The old web view is removed, so it does not stay attached behind the
						// page below it.
						webContent.removeAllViews();
						contentScroll.setVisibility(View.VISIBLE);
						goBack();
					}
					} catch (Exception e){
						e.printStackTrace();
						goBack();
					}
				}else {
					goBack();
				}
			}else {
				// Empty stack: same exit as goBack when its last page is gone.
				if(!openedFromButton){
					CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 300, 300);
				}
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Must run after setContentView, because each lookup searches the inflated layout. It ends by
	 * showing the page in viewId, which onCreate has already read from the intent.
	 */
	public void initViews(){
		
        webContent=(LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "cmge_webview_content"));
		
		logoBar = (LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "cmge_logo_bar"));
		// A logoFlag of 0 hides the logo bar; setLogoVisibility keeps to the same rule later.
		logoBar.setVisibility(SdkConfig.logoFlag == 0 ? View.GONE : View.VISIBLE);
		
		titleBar = (LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "cmge_title_bar"));
		titleDesc = (TextView)findViewById(ResUtil.getId(getBaseContext(), "cmge_title_desc"));
		
		menuItems = (LinearLayout)findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_items"));
		acctButton = (Button)findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_acct"));
		acctButton.setOnClickListener(this);
		servButton = (Button)findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_serv"));
		servButton.setOnClickListener(this);
		
		backButton = (ImageView)findViewById(ResUtil.getId(getBaseContext(), "cmge_back"));
		backButton.setOnClickListener(this);
		contentScroll = (ScrollView)findViewById(ResUtil.getId(getBaseContext(), "cmge_m_content"));
		
		switchView(viewId);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResUtil.getId(getBaseContext(), "cmge_back")){
			onBackPressed();
		} else if(id == ResUtil.getId(getBaseContext(), "cmge_menu_acct")) {
			switchView(VIEW_ACCOUNT);
		} else if(id == ResUtil.getId(getBaseContext(), "cmge_menu_serv")) {
			switchView(VIEW_SERVICES);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because the platform accepts window features only before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_management_center_activity"));
		if (getIntent() != null){
			// Missing extras fall back to the account page, not opened from the button, and from
			// login.
			viewId = getIntent().getIntExtra(VIEW_ID_EXTRA, VIEW_ACCOUNT);
			openedFromButton = getIntent().getBooleanExtra(OPEN_SOURCE_EXTRA,false);
			fromLogin = getIntent().getBooleanExtra(FROM_LOGIN_EXTRA,true);
			userName = getIntent().getStringExtra(UNAME_EXTRA);
			Logger.log("ManagementCenterActivity Opened with viewid="+viewId + " isOpenedFromButton="+openedFromButton);
		}
		initViews();
	}


	/**
	 * Web pages go into webContent and all other pages into the scroll view; only one of the two
	 * is visible at a time. A web page that is already first in webContent is not added again, so
	 * its loaded state stays. A non-web page leaves the web page attached but hidden until another
	 * web page replaces it.
	 */
	public void updateContent(View view){
		LinearLayout.LayoutParams params;
		if(view instanceof WebContentView){
			if(webContent.getChildAt(0) != view){
				webContent.removeAllViews();
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				webContent.addView(view, params);
			}
			webContent.setVisibility(View.VISIBLE);
			contentScroll.removeAllViews();
			contentScroll.setVisibility(View.GONE);
		} else {
			contentScroll.setVisibility(View.VISIBLE);
			webContent.setVisibility(View.GONE);
			contentScroll.removeAllViews();
			contentScroll.addView(view, contentParams);
		}
	}

	@Override
	public void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(message)){
					return;
				}
				Toast.makeText(ManagementCenterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showLoading() {
		dismissLoading();
		loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		loadingDialog.showLoading();
	}

	@Override
	public void dismissLoading() {
		// Cleared even when the dialog was not showing, so the next showLoading always creates a
		// new dialog.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.hideLoading();
		}
		loadingDialog = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onTitleChanged(String title) {
		
	}


	@Override
	public void onMenuChanged(int menuVisibility, int menuIndex) {
		
	}


	@Override
	public void onMessageChanged(String message) {
		
	}

	@Override
	public void setTitleBarVisible(boolean isVisible) {
		if(isVisible){
			if(titleBar == null){
				return;
			}
			titleBar.setVisibility(View.VISIBLE);
		} else {
			if(titleBar == null){
				return;
			}
			titleBar.setVisibility(View.GONE);
		}	
	}

	@Override
	public void onBackRequested() {
		onBackPressed();
	}

	@Override
	public void setLogoVisibility(int visibility) {
		if(logoBar != null){
			if(SdkConfig.logoFlag == 0){
				logoBar.setVisibility(View.GONE);
			} else {
				logoBar.setVisibility(visibility);
			}
		}
	}

	@Override
	public void setMenuVisibility(int visibility, int menuIndex) {
		menuItems.setVisibility(visibility);
		if(menuIndex == VIEW_ACCOUNT){
			acctButton.setSelected(true);
			servButton.setSelected(false);
		} else if(menuIndex == VIEW_SERVICES){
			acctButton.setSelected(false);
			servButton.setSelected(true);
		}
	}

	@Override
	public void setTitle(int visibility, String titleKey) {
		titleDesc.setVisibility(visibility);
		if(titleKey != null){
			titleDesc.setText(titleKey);
		}
	}
}
