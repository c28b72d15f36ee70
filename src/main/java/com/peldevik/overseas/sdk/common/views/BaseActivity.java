/*
 * Subclasses implement the page stack and its chrome; the concrete helpers here only route to
 * those methods or touch views by resource name.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.view.View;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * An activity showing a stack of content views, with a title bar, menu and loading state.
 */
public abstract class BaseActivity extends Activity {

	/** True while an account management page is on screen. */
	protected boolean manageMode = false;

	public abstract void pushView(BaseContentView view);

	public abstract void popView();

	public abstract void showMessage(String message);

	public abstract void showLoading();

	public abstract void dismissLoading();

	public abstract void onTitleChanged(String title);

	public abstract void onMenuChanged(int menuVisibility, int menuIndex);

	public abstract void onMessageChanged(String message);

	public abstract void setTitleBarVisible(boolean isVisible);

	public abstract void onBackRequested();

	public abstract void setLogoVisibility(int visibility);

	public abstract void setMenuVisibility(int visibility, int menuIndex);

	public abstract void setTitle(int visibility, String title);

	/**
	 * Delegates to pushView, so overriding pushView changes both.
	 */
	public void showView(BaseContentView view) {
		pushView(view);
	}

	/** Shows or hides the back button, when the layout has one. */
	public void setBackVisibility(int visibility) {
		// The id is looked up by name; a layout without that view makes this do nothing.
		View back = findViewById(ResUtil.getId(this, "cmge_back"));
		if (back != null) {
			back.setVisibility(visibility);
		}
	}

	public void setManageMode(boolean manageMode) {
		this.manageMode = manageMode;
	}

	/**
	 * Only VISIBLE shows the bar; INVISIBLE and GONE both hide it, while the menu gets the value
	 * as given.
	 */
	public void setTitleBar(int visibility, int menuIndex) {
		setTitleBarVisible(visibility == View.VISIBLE);
		setMenuVisibility(visibility, menuIndex);
	}
}
