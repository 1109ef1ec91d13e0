/*
 * Stand-in for the MPAndroidChart chart library (plain, draws nothing): the pie chart view; a plain android View that keeps its data, centre text and
 * style settings and its legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

/**
 * This stub extends View and has no onDraw, so unlike MPAndroidChart's PieChart it draws nothing.
 * Data, centre text and style settings are only stored.
 */
public class PieChart extends View {

	private final Legend legend = new Legend();
	private PieData data;
	private String description;
	private CharSequence centerText;
	private Typeface centerTextTypeface;
	private float centerTextSize;
	private float holeRadius;
	private float transparentCircleRadius;
	private boolean usePercentValues;
	private boolean rotationEnabled = true;
	private boolean drawSliceText = true;
	private final float[] extraOffsets = new float[4];

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
	}

	public void setCenterText(CharSequence text) {
		centerText = text;
	}

	public void setCenterTextTypeface(Typeface tf) {
		centerTextTypeface = tf;
	}

	public void setCenterTextSize(float size) {
		centerTextSize = size;
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
	}

	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraOffsets[0] = left;
		extraOffsets[1] = top;
		extraOffsets[2] = right;
		extraOffsets[3] = bottom;
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
	}
}
