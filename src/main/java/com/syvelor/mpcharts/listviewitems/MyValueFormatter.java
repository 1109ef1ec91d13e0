package com.syvelor.mpcharts.listviewitems;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Value labels of the pie charts: whole numbers with thousands separators, e.g. 1234.6 shows as
 * "1,235" (separator of the default locale).
 */
public class MyValueFormatter implements ValueFormatter {

	private DecimalFormat mFormat = new DecimalFormat("###,###,##0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return mFormat.format(value);
	}
}
