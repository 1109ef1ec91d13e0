/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the x labels and line data sets of a line chart.
 */
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {

	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
