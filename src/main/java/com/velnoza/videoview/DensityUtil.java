/*
 * Converts dp to whole pixels, rounding to the nearest: 3dp at density 1.5 gives 5px.
 */
package com.velnoza.videoview;

import android.content.Context;

/**
 * dp 和 px 的换算。
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
