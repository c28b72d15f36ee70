/*
 * Adds nothing to BaseView; it passes the layout id straight through.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;

/**
 * A BaseView under the name the pay views use.
 */
public class BaseLayoutView extends BaseView {

	public BaseLayoutView(Context context, int layoutId) {
		super(context, layoutId);
	}
}
