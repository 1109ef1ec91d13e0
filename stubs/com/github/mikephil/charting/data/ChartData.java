/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the data of one chart, the x labels and the data sets, with the value formatter, typeface,
 * text size and text colour used for the value labels.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class ChartData<T> {

	private final List<String> xVals;
	private final List<T> dataSets;
	private ValueFormatter valueFormatter;
	private Typeface valueTypeface;
	private float valueTextSize;
	private int valueTextColor;

	protected ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	protected ChartData(List<String> xVals, T dataSet) {
		this(xVals, new ArrayList<T>());
		dataSets.add(dataSet);
	}

	public void setValueFormatter(ValueFormatter f) {
		valueFormatter = f;
	}

	public void setValueTypeface(Typeface tf) {
		valueTypeface = tf;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}
}
