/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the entries, label, slice colours and slice spacing of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

	private final List<Entry> entries;
	private final String label;
	private int[] colors;
	private float sliceSpace;

	public PieDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setSliceSpace(float space) {
		sliceSpace = space;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}
}
