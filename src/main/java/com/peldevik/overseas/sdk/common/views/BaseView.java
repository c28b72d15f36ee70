/*
 * The layout is attached under this view, so its views are found with findViewById on it; onClick
 * does nothing until a subclass overrides it.
 */
package com.peldevik.overseas.sdk.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page built from a layout resource, inflated into itself.
 */
public class BaseView extends BaseContentView implements View.OnClickListener {

	public BaseView(Context context, int layoutId) {
		super(context);
		LayoutInflater.from(context).inflate(layoutId, this, true);
	}

	@Override
	public void onClick(View v) {
	}
}
