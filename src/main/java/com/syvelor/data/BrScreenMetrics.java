package com.syvelor.data;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels of the display an activity is shown on, kept from the last setMetrics.
 */
public class BrScreenMetrics {

	private static int screenHeightPX = 0;
	private static int screenWidthPX = 0;

	public static void setMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeightPX = metrics.heightPixels;
		screenWidthPX = metrics.widthPixels;
	}

	public static int getScreenHeightPX() {
		return screenHeightPX;
	}

	public static int getScreenWidthPX() {
		return screenWidthPX;
	}
}
