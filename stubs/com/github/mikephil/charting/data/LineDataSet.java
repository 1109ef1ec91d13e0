/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the entries, label, colours and line style of one line series.
 */
package com.github.mikephil.charting.data;

import java.util.List;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * This stub keeps each setting in a private field with no getter, so unlike MPAndroidChart's
 * LineDataSet nothing is drawn from them.
 */
public class LineDataSet implements ILineDataSet {

	private final List<Entry> entries;
	private final String label;
	private int color;
	private int fillColor;
	private int highLightColor;
	private float lineWidth;
	private float circleRadius;
	private boolean drawValues = true;
	private boolean drawCubic;
	private boolean drawFilled;

	public LineDataSet(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleRadius(float radius) {
		circleRadius = radius;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public void setDrawCubic(boolean enabled) {
		drawCubic = enabled;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}
}
