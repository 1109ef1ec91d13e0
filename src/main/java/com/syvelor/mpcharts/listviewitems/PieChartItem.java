/*
 * Builds one list row that shows a pie chart above a period label. The typeface and center text
 * are prepared once in the constructor. Each getView call inflates a new row view or reuses an old
 * one, styles the chart, styles the shared chart data and then binds that data. The view holder
 * stored as the row's tag carries the chart reference between calls, so reused rows skip inflation
 * and view lookup.
 */
package com.syvelor.mpcharts.listviewitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.data.Biblio;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Utils;

public class PieChartItem extends ChartItem {

	private Typeface mTf;
	private SpannableString mCenterText;
	private float fontSize;
	Biblio biblio = new Biblio();
	
	/**
	 * cd must be a PieData, since getView casts it. createFromAsset throws if the font asset
	 * cannot be found.
	 */
	public PieChartItem(ChartData<?> cd, Context c, float fontSize) {
		super(cd);
		this.fontSize = fontSize;
		mTf = Typeface.createFromAsset(c.getAssets(), "Roboto-Regular.ttf");
		mCenterText = generateCenterText();
	}

	@Override
	public int getItemType() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, Context c) {
		
		ViewHolder holder = null;
		ViewHolderText holderText = null;
		
		// Only a freshly inflated row gets the month and year appended to its period label; a
		// reused row keeps whatever text it received then.
		if (convertView == null) {
			holder = new ViewHolder();
			holderText = new ViewHolderText();

			convertView = LayoutInflater.from(c).inflate(
					R.layout.list_item_piechart, null);
			
			holder.chart = (PieChart) convertView.findViewById(R.id.chart);
			
			holderText.textView = (TextView) convertView.findViewById(R.id.periodPieChart);
			holderText.textView.append(biblio.getMonthYearUnabbreviated());
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Initializes the charting library's utilities with this context before any chart sizes
		// are applied.
		Utils.init(c);
		
		// apply styling
		holder.chart.setDescription("");
		// Both radii are percentages of the pie radius, so a see-through ring shows between 30%
		// and 50%.
		holder.chart.setHoleRadius(30f);
        holder.chart.setTransparentCircleRadius(50f);
		holder.chart.setCenterText(mCenterText);
		holder.chart.setCenterTextTypeface(mTf);
		holder.chart.setCenterTextSize(12f);
		holder.chart.setUsePercentValues(false);
		// The offsets are left, top, right and bottom, so the right side gets the widest margin.
		holder.chart.setExtraOffsets(5, 10, 50, 10);
		holder.chart.setRotationEnabled(false);
			
		// Styling is applied to the shared data object on every call, before setData, so the chart
		// draws with it. Raw values, not percentages, reach the formatter.
		mChartData.setValueFormatter(new MyValueFormatter());
		mChartData.setValueTypeface(mTf);
		mChartData.setValueTextSize(16f);
		mChartData.setValueTextColor(Color.WHITE);
	
	
		// Throws ClassCastException if the data given to the constructor is not PieData.
		holder.chart.setData((PieData) mChartData);

		holder.chart.setDrawSliceText(false);

		Legend l = holder.chart.getLegend();
		l.setTextSize(fontSize);
		l.setTextColor(Color.parseColor("#727272"));
		l.setWordWrapEnabled(true);
		// Legend color squares are sized to match the legend text.
		l.setFormSize(fontSize);
		
		return convertView;
	}
	
	private static class ViewHolder {
		PieChart chart;
	}
	
	private static class ViewHolderText {
		TextView textView;
	}
	
	private SpannableString generateCenterText() {
		SpannableString s = new SpannableString("");
		// The span covers the whole string and uses the same color as the legend text.
		s.setSpan(new ForegroundColorSpan(Color.parseColor("#727272")), 0, s.length(), 0);
		return s;
	}
	

}
