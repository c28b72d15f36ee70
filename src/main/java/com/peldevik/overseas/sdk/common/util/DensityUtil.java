/*
 * Converts dp to pixels, rounding to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is
 * 5.0, giving 5.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

public class DensityUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dp2px(context, dip);
	}
}
