package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets the brightness of one activity's window, 0-255 like the system setting.
 */
public class ScreenBrightness {

	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
