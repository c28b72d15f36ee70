/*
 * Adds nothing to FrameLayout; it is the type BaseActivity.pushView accepts.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page that a BaseActivity stacks.
 */
public class BaseContentView extends FrameLayout {

	public BaseContentView(Context context) {
		super(context);
	}
}
