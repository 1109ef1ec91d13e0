/*
 * Uses the same listagem_imagem row as the client adapter but hides both images and shows LINHA1
 * and LINHA2 unchanged. The background alternates by position through Biblio.alternaCorLista.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class lviClienteInternoEndAdapter extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;

	private ImageView image;
	private ImageView imageInfo;
	private TextView linha1;
	private TextView linha2;
	
	private String _linha1;
	private String _linha2;

	/**
	 * Same list given to super; rows are read from it by position.
	 */
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	
	Biblio biblio=new Biblio();
	
	public lviClienteInternoEndAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
		super(context, textViewResourceId, objects);
		lista = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;		
		
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}
		
		image 		= (ImageView) 	row.findViewById(R.id.img);
		imageInfo	= (ImageView)	row.findViewById(R.id.img_info);
		// Both images are hidden on every call, not only when inflating, so a reused row never
		// shows an image.
		image.setVisibility(View.GONE);
		imageInfo.setVisibility(View.GONE);
		linha1		= (TextView) 	row.findViewById(R.id.title);
		linha2		= (TextView) 	row.findViewById(R.id.details);

		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		// Unchecked cast: the elements are the maps passed to the constructor.
		hm 			= (HashMap<String, String>) 	lista.get(position);

		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");

		// A missing LINHA1 throws NullPointerException here, while a missing LINHA2 only leaves
		// the detail line empty.
		linha1.setText(_linha1.toString());
		linha2.setText(_linha2);


		return row;
	}
}
