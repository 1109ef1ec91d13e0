/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): library set-up; keeps the display metrics sizes in dp are measured against.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public abstract class Utils {

	private static DisplayMetrics metrics;

	public static void init(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}
}
