/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the text and form settings of a chart's legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

	private float textSize;
	private int textColor;
	private boolean wordWrapEnabled;
	private float formSize;

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setWordWrapEnabled(boolean enabled) {
		wordWrapEnabled = enabled;
	}

	public void setFormSize(float size) {
		formSize = size;
	}
}
