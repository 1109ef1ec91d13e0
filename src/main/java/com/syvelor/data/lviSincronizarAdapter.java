/*
 * Binds each map's LINHA1 and LINHA2 to the title and details of a listagem_imagem row. The image
 * is hidden, the text uses the constructor font size, and the background is picked by position.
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

public class lviSincronizarAdapter extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private TextView linha1;
	private TextView linha2;
	private ImageView image;
	private int fonte=0;
	/**
	 * One Biblio per adapter, used only to pick the row background.
	 */
	Biblio biblio = new Biblio();
	
	public lviSincronizarAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, int pFonte) {
		super(context, textViewResourceId, objects);
		
		lista = objects;
		this.fonte = pFonte;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// Verifica se o view atual recebido não é nulo.
		if(row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent,false);
		}

		image = (ImageView) row.findViewById(R.id.img);
		// The layout's image is hidden on every bind, so this list shows text only.
		image.setVisibility(View.GONE);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);

		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Keys missing from the map give null text.
		hm = (HashMap<String, String>) lista.get(position);

		linha1.setText(hm.get("LINHA1"));
		linha2.setText(hm.get("LINHA2"));
		
		return row;
	}

}
