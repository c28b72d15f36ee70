/*
 * Two callbacks, one for each way the quit dialog can end.
 */
package com.peldevik.overseas.sdk;

/**
 * The two outcomes of the quit dialog.
 */
public interface ICmgeGameQuitCallBack {
	void onConfirm();

	void onCancel();
}
