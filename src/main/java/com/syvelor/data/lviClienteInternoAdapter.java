/*
 * Turns each map in the list into a listagem_imagem row, reusing convertView when one is given.
 * LINHA1 begins with a three-character sync marker, which is cut from the title and picks the
 * status image. LINHA2 is shown unchanged, and Biblio.alternaCorLista picks the background from
 * the position.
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

public class lviClienteInternoAdapter extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;

	private ImageView image;
	private ImageView imageInfo;
	private TextView linha1;
	private TextView linha2;
	
	private String _linha1;
	private String _linha2;

	/**
	 * Holds the same list given to super, so getView's lookups by position match the adapter's
	 * count.
	 */
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	
	Biblio biblio=new Biblio();
	
	public lviClienteInternoAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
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
		linha1		= (TextView) 	row.findViewById(R.id.title);
		linha2		= (TextView) 	row.findViewById(R.id.details);

		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		// The views, map and strings are fields overwritten on every call, so nothing in them
		// carries over from one row to the next.
		hm 			= (HashMap<String, String>) 	lista.get(position);

		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");

		// A LINHA1 shorter than three characters throws StringIndexOutOfBoundsException, and a
		// missing LINHA1 throws NullPointerException.
		linha1.setText(_linha1.toString().substring(3));
		linha2.setText(_linha2);

		if (hm.get("LINHA1").toString().substring(0,3).contains("(S)"))
			image.setImageResource(R.drawable.img_sincronizado);
		else if (hm.get("LINHA1").toString().substring(0,3).contains("(N)"))
			image.setImageResource(R.drawable.img_nsincronizado);
		else{
			// No marker matched, so the whole LINHA1 replaces the trimmed title. "(S)Cliente"
			// shows "Cliente" with the synced image, while "ABCliente" shows "ABCliente" with the
			// inactive image.
			linha1.setText(_linha1);
			image.setImageResource(R.drawable.img_inativo); 
		}
		return row;
	}
}
