/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the slice labels and data set of a pie chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, dataSet);
	}
}
