/*
 * Reads the system brightness, falling back to 255 when the setting is missing. Setting stores the
 * value system-wide and also applies it to the activity's window at once.
 */
package com.velnoza.videoview;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0到255）：读系统亮度，设置时同时改窗口和系统的亮度。
 */
public class LightnessController {

	public static int getLightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void setLightness(Activity activity, int lightness) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, lightness);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness runs from 0 to 1, so 255 maps to 1.0 and 51 maps to 0.2.
		lp.screenBrightness = lightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
