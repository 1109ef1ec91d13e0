/*
 * Renders a client's financial entries, one map per listagem_imagem row. The image is hidden, both
 * lines are sized to fonte and show LINHA1 and LINHA2 unchanged. Backgrounds alternate by
 * position.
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

public class lviFinancClienteAdapter extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;

	private ImageView image;
	private TextView linha1;
	private TextView linha2;
	private String _linha1;
	private String _linha2;
	/**
	 * Applied to both lines on every call; TextView reads it in scaled pixels.
	 */
	private	int fonte;
	
	/**
	 * Same list given to super; read by position.
	 */
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	Biblio biblio=new Biblio();
	
	public lviFinancClienteAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte) {
		super(context, textViewResourceId, objects);
		lista = objects;
		this.fonte = fonte;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;		
		
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}
		
		image 		= (ImageView) row.findViewById(R.id.img);
		// Hidden on every call so reused rows stay without an image.
		image.setVisibility(View.GONE);
		linha1		= (TextView) row.findViewById(R.id.title);
		linha2		= (TextView) row.findViewById(R.id.details);
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		hm = (HashMap<String, String>) lista.get(position);
		
		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");

		// A missing key yields null, which TextView shows as empty text.
		linha1.setText(_linha1);
		linha2.setText(_linha2);

		return row;
	}
}
