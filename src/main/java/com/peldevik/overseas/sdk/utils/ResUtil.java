/*
 * Turns a resource name and type into its id with Resources.getIdentifier, searching the context's
 * own package. Each public method only fixes the type. getIdentifier returns 0 when no such
 * resource exists, so callers receive 0 instead of an exception.
 */
package com.peldevik.overseas.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResUtil {

	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}
}
