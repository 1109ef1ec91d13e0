/*
 * Shows a list of strings, one per row. Each row is inflated from the resource id given to the
 * constructor, its image is hidden and both text lines are sized to fonte. Only the title line
 * receives the string, and backgrounds alternate by position.
 */
package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;

public class lviEmbalagensProd extends ArrayAdapter<String>{

	private TextView linha1;
	private TextView linha2;
	private ImageView image;
	private Cursor c=null;
	private	int fonte;
	/**
	 * Used as the layout to inflate in getView, so the caller must pass a layout resource that
	 * contains img, title and details.
	 */
	private int textViewResourceId;
	
	ArrayList<String> lstEmbalagens;
	
	Biblio biblio=new Biblio();

	public lviEmbalagensProd(Context context, int textViewResourceId, ArrayList<String> objects, int fonte) {
		// The list is kept in lstEmbalagens and also passed to super, so the row count is what the
		// ArrayAdapter itself holds.
		super(context, textViewResourceId, objects);
		this.fonte = fonte;
		this.textViewResourceId = textViewResourceId;
		lstEmbalagens = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with parent and attachToRoot false, so the row takes its layout params from
			// the list without being added to it here.
			row = inflater.inflate(this.textViewResourceId, parent, false);
		}
		
		image 	= (ImageView) 	row.findViewById(R.id.img);
		image.setVisibility(View.GONE);
		linha1	= (TextView) 	row.findViewById(R.id.title);
		linha2	= (TextView) 	row.findViewById(R.id.details);
		
		// TextView.setTextSize(float) reads the value in scaled pixels, so a fonte of 14 gives
		// 14sp text.
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		// Each row reads its own entry of lstEmbalagens.
		linha1.setText(lstEmbalagens.get(position));
		
		return row;
	}
}
