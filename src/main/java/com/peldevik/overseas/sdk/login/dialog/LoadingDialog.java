/*
 * Wraps a bare ProgressBar in a dialog with no title and a clear background, so only the spinner
 * shows over the screen.
 */
package com.peldevik.overseas.sdk.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, DialogInterface.OnDismissListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Not cancelable, so back and outside taps leave it up; only hideLoading or dismiss closes
		// it and fires the listener.
		setCancelable(false);
		setOnDismissListener(listener);
	}

	public void showLoading() {
		if (!isShowing()) {
			show();
		}
	}

	public void hideLoading() {
		dismiss();
	}
}
