/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): one chart value and the index of its x label.
 */
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}
}
