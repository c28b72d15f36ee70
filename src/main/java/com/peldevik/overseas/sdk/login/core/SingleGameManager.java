/*
 * Gives single-player games entry points that forward to the shared screens: LoginActivity for
 * login and switch, PayActivity for payment, plus a quit confirmation dialog built here. It holds
 * no state, so the lazily made singleton is only a single access point.
 */
package com.peldevik.overseas.sdk.login.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.peldevik.overseas.sdk.ICmgeGameQuitCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

/**
 * The single-game calls: the same login and pay screens as the online calls, plus the quit dialog.
 */
public class SingleGameManager {

	private static SingleGameManager instance;

	public static synchronized SingleGameManager getInstance() {
		if (instance == null) {
			instance = new SingleGameManager();
		}
		return instance;
	}

	private SingleGameManager() {
	}

	/**
	 * Asks whether to quit; confirm and cancel (also back) each answer the callback.
	 */
	public void quit(Activity activity, final ICmgeGameQuitCallBack callBack) {
		// Each way out answers exactly one method: confirm calls onConfirm, while the cancel
		// button and a back press or any other cancel of the dialog call onCancel.
		new AlertDialog.Builder(activity)
				.setMessage(ResUtil.getStringId(activity, "cmge_quit_message"))
				.setPositiveButton(ResUtil.getStringId(activity, "cmge_quit_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onConfirm();
					}
				})
				.setNegativeButton(ResUtil.getStringId(activity, "cmge_quit_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callBack.onCancel();
					}
				})
				.show();
	}

	public void switchAccount(Activity activity, ILoginCallback callback) {
		// true opens the switch panel; manageSwitchEnabled is always false from this class.
		LoginActivity.start(activity, true, callback, false);
	}

	public void pay(Activity activity, HashMap params, CmgePayListener callBack) {
		// params goes through unchanged; PayActivity reports through callBack.
		PayActivity.start(activity, params, callBack);
	}

	public void launchLogin(Activity activity, ILoginCallback callback) {
		// Same screen with isSwitch false, so it opens the plain login panel.
		LoginActivity.start(activity, false, callback, false);
	}

	/**
	 * The login opens as its own screen over the game, so parentView is not needed.
	 */
	public void showLogin(Activity activity, View parentView, boolean isSwitch, ILoginCallback callback) {
		// isSwitch is passed straight through, so this covers both launchLogin and switchAccount.
		LoginActivity.start(activity, isSwitch, callback, false);
	}
}
