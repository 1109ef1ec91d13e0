/*
 * Shows a full-screen Holo Light list of charts whose rows are ChartItem objects drawn through the
 * nested ChartDataAdapter, which passes both view creation and view type back to each item. The
 * private generator methods build randomly filled line, bar and pie data and pair each with an
 * x-axis label list from the small label helpers. In every case the entry count matches the label
 * count: four days for the line chart, two goal titles for the bar charts, and six categories or
 * products for the pie charts.
 */
package com.syvelor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvelor.mpcharts.listviewitems.ChartItem;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListViewMultiChartActivity extends DemoBase 
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Requests a fullscreen window, hiding the status bar, before the layout is inflated.
		getWindow().setFlags(
		         WindowManager.LayoutParams.FLAG_FULLSCREEN,
		         WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Set before setContentView so the views inflated below take the Holo Light theme.
		setTheme(android.R.style.Theme_Holo_Light);
		
		setContentView(R.layout.activity_listview_chart);

		ListView lv = (ListView) findViewById(R.id.listView1);
		
		// Rows for the list; ArrayAdapter keeps this same list, so items added to it become rows.
		ArrayList<ChartItem> list = new ArrayList<ChartItem>();

	    for (int i = 0; i < 3; i++) 
	    {
	    }
	    
	    // The application context is given to the adapter, which forwards it to each ChartItem's
	    // getView instead of the parent ViewGroup.
	    ChartDataAdapter cda = new ChartDataAdapter(getApplicationContext(), list);
	    lv.setAdapter(cda);

	}
	
	/**
	 * Builds one filled, cubic-curved teal line over four random points; cnt only shows in the
	 * legend label, so cnt 2 gives "New DataSet 2, (1)".
	 */
	private LineData generateDataLine(int cnt) 
	{

	    ArrayList<Entry> e1 = new ArrayList<Entry>();
	    
	    // Each value is (int)(random*65)+40, which falls in 40..104; the second Entry argument is
	    // the x index 0..3 that lines up with the four labels from getDayOfWeek.
	    for (int i = 0; i < 4; i++)
	    	e1.add(new Entry((int) (Math.random() * 65) + 40, i)); 

	    LineDataSet d1 = new LineDataSet(e1, "New DataSet " + cnt + ", (1)");
	    d1.setLineWidth(2.5f);
	    d1.setCircleRadius(4.5f);
	    d1.setHighLightColor(Color.rgb(136, 14, 79));
	    // teal
	    d1.setColor(Color.parseColor("#0097a7"));
	    
	    d1.setDrawValues(false);
	    
	    // Cubic drawing smooths the line between points, and the area under it is filled with the
	    // same teal as the stroke.
	    d1.setDrawCubic(true);
	    d1.setDrawFilled(true);
	    d1.setFillColor(Color.parseColor("#0097a7"));
	   
		ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
	    sets.add(d1);

	    // Joins the four day labels with the single data set, one label per x index.
	    LineData cd = new LineData(getDayOfWeek(), sets);
	    cd.setValueTextColor(Color.parseColor("#727272"));
	    
	    return cd;
	}
	

	/**
	 * Builds two bars against the goal titles, each valued (int)(random*70)+30, so 30..99. The
	 * bars are colored from the hex string in color, and Color.parseColor throws
	 * IllegalArgumentException if the string cannot be parsed.
	 */
	private BarData generateDataBarValue (int cnt, String color)
	{

		// -------- grafico de barra ------------
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		BarData cd;
		for (int i = 0; i < 2; i++)
		    entries.add(new BarEntry((int) (Math.random() * 70) + 30, i));

		BarDataSet d = new BarDataSet(entries, "New DataSet " + cnt);
		// Leaves 30 percent of each bar slot as a gap, and draws highlighted bars at alpha 45 of
		// 255.
		d.setBarSpacePercent(30f);
		d.setColor(Color.parseColor(color));
		d.setHighLightAlpha(45);
		
		cd = new BarData(getGoalsTitle(), d);
		cd.setValueTextColor(Color.parseColor("#727272"));
		
		return cd;
	}
	
	/**
	 * Built the same way as generateDataBarValue, including the random values and goal labels, so
	 * the two methods give data of the same shape.
	 */
	private BarData generateDataBarQuantity (int cnt, String color)
	{
	    
		// -------- grafico de barra ------------
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		BarData cd;
		for (int i = 0; i < 2; i++)
		    entries.add(new BarEntry((int) (Math.random() * 70) + 30, i));

		BarDataSet d = new BarDataSet(entries, "New DataSet " + cnt);
		d.setBarSpacePercent(30f);
		d.setColor(Color.parseColor(color));
		d.setHighLightAlpha(45);
		
		cd = new BarData(getGoalsTitle(), d);
		cd.setValueTextColor(Color.parseColor("#727272"));
		
		return cd;
	}
	
	//	Pie Chart de classes
	private PieData generateDataPieClass(int cnt) 
	{
	    // Six slices valued (int)(random*250)+30, so 30..279, one per label from getClasses.
	    ArrayList<Entry> entries = new ArrayList<Entry>();
	    
	    for (int i = 0; i < 6; i++) 
	    	entries.add(new Entry((int) (Math.random() * 250) + 30, i));

	    PieDataSet d = new PieDataSet(entries, "");
	    d.setSliceSpace(2f);
	    // Six colors for six slices, applied in order so slice i takes color i.
	    d.setColors( new int[] {
	    						//     chocolates 
	    						Color.parseColor("#880e4f"),
	    						Color.parseColor("#AD1457"), 
	    						Color.parseColor("#F8BBD0"),
	    						//  biscoitos, 
	    						Color.parseColor("#FF5252"), 
	    						Color.parseColor("#E53935"), 
	    						Color.parseColor("#E57373")});
	    
	    PieData cd = new PieData(getClasses(), d);
	    cd.setValueTextColor(Color.parseColor("#727272"));
	    return cd;
	}

	//	Pie Chart de produtos
	private PieData generateDataPieProducts(int cnt) {
	    // Six slices valued 30..99, matched by index to the six names from getProducts and the six
	    // teal shades below.
	    ArrayList<Entry> entries = new ArrayList<Entry>();
	    
	    for (int i = 0; i < 6; i++) 
	        entries.add(new Entry((int) (Math.random() * 70) + 30, i));

	    PieDataSet d = new PieDataSet(entries, "");
	    d.setSliceSpace(2f);
	    d.setColors( new int[] { 
	    						//  cia pesado escuro, ciano forte, ciano
	    						Color.parseColor("#004D40"), Color.parseColor("#009688"), Color.parseColor("#00838F"), 
	    						//  teal, cia fraco, 
	    						Color.parseColor("#00695C"), Color.parseColor("#80CBC4"), Color.parseColor("#00C9DB") });
	    
	    PieData cd = new PieData(getProducts(), d);
	    cd.setValueTextColor(Color.parseColor("#727272"));
	    return cd;
	}

	
	// ------ teste - dados ------
	
	private ArrayList<String> getClasses() 
	{

	    // Six fixed category labels; their order gives each pie slice its x index.
	    ArrayList<String> classes = new ArrayList<String>();
	    classes.add("Chocolates");
	    classes.add("Balas");
	    classes.add("Caramelos");
	    classes.add("Biscoitos");
	    classes.add("Confeitos");
	    classes.add("Outros");
	    
	    return classes;
	}

	private ArrayList<String> getProducts() 
	{

	    ArrayList<String> products = new ArrayList<String>();
	    products.add("Milka Oreo");
	    products.add("Milka Happy Cows");
	    products.add("Nerds");
	    products.add("Skitles");
	    products.add("KitKat Chunky");
	    products.add("Outros");
	    
	    return products;
	}

	private ArrayList<String> getGoalsTitle() 
	{

	    // Two labels, one for each bar made by the bar generators.
	    ArrayList<String> goals = new ArrayList<String>();
	    goals.add("Estipulado");
	    goals.add("Acumulado");
	    
	    return goals;
	}
	
	
	private ArrayList<String> getDayOfWeek() 
	{
		// The "dd" pattern zero-pads today's day, so on the 5th today reads "05" while the earlier
		// days, taken with String.valueOf, read "2", "3" and "4".
		DateFormat df = new SimpleDateFormat("dd");
        String date = df.format(Calendar.getInstance().getTime());
		
	    ArrayList<String> days = new ArrayList<String>();
	    // A fresh Calendar is moved back three days and then stepped forward one day at a time.
	    // Calendar.add rolls across month ends, so on the 2nd of a month that follows a 31-day
	    // month the labels are 30, 31, 1 and 02.
	    Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DAY_OF_MONTH, -3);
	    days.add(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
	    cal.add(Calendar.DAY_OF_MONTH, 1);
	    days.add(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
	    cal.add(Calendar.DAY_OF_MONTH, 1);
	    days.add(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
	    days.add(date.toString());
	    
	    return days;
	}
	
	/**
	 * adapter that supports 3 different item types
	 */
	public class ChartDataAdapter extends ArrayAdapter<ChartItem> {

	    /**
	     * Resource id 0 is passed because getView is overridden and never inflates a layout from
	     * the adapter.
	     */
	    public ChartDataAdapter(Context context, List<ChartItem> objects) {
	        super(context, 0, objects);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // Each ChartItem builds or reuses its own view; ListView supplies convertView only
	        // from rows of the same view type.
	        return getItem(position).getView(position, convertView, getContext());
	    }

	    /**
	     * ListView requires each type returned here to lie in 0..getViewTypeCount()-1, so
	     * getItemType values must stay below 3.
	     */
	    @Override
	    public int getItemViewType(int position) {
	        // return the views type
	        return getItem(position).getItemType();
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 3; // we have 3 different item-types
	    }
	}
	
}
