/*
 * Looks up a string resource's text; getString is the same call under another name.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

/**
 * The text of a string resource.
 */
public class StringTranslator {

	public static String translate(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String getString(Context context, int resId) {
		return translate(context, resId);
	}
}
