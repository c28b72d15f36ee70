/*
 * Lets a caller check that an activity can handle an intent before starting it, since starting an
 * unhandled one throws.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

	/** True when some activity answers the intent. */
	public static boolean canResolve(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
