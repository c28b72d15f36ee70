/*
 * Closes a dialog without failing on null or on one already closed.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;

public class ProgressDialogUtil {

	/** Closes the dialog if it is showing; null is allowed. */
	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
