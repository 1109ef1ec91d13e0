package com.syvelor.mpcharts.listviewitems;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * One chart row of a chart list: the data it shows and the view that shows it. getItemType tells
 * the list which kind of row view the item builds, so rows are only recycled between items of the
 * same kind.
 */
public abstract class ChartItem {

	protected ChartData<?> mChartData;

	public ChartItem(ChartData<?> cd) {
		this.mChartData = cd;
	}

	public abstract int getItemType();

	public abstract View getView(int position, View convertView, Context c);
}
