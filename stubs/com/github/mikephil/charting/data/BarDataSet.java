/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the entries, label, colour and bar spacing of one bar series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {

	private final List<BarEntry> entries;
	private final String label;
	private int color;
	private int highLightAlpha;
	private float barSpacePercent;

	public BarDataSet(List<BarEntry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setHighLightAlpha(int alpha) {
		highLightAlpha = alpha;
	}
}
