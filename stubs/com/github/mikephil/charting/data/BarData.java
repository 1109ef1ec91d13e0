/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the x labels and bar data set of a bar chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals, dataSet);
	}
}
