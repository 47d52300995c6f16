/*
 * Reads the default display's current width in pixels from the activity's window manager; rotating
 * the screen changes the value.
 */
package com.velnoza.zyk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕工具。
 */
public class BaseTools {

	/** 屏幕宽度（像素） */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
