/*
 * Loads the icon font from assets on the first call and caches it in a static field.
 */
package com.velnoza.zyk.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 图标字体，只创建一次。
 */
public class FontManget {
	private static Typeface typeface;

	public static Typeface type(Context context) {
		if (typeface == null) {
			// Later calls reuse this Typeface and ignore their context.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font.ttf");
		}
		return typeface;
	}
}
