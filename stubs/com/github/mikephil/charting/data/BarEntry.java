/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): one bar value and the index of its x label.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
