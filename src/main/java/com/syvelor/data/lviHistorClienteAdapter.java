/*
 * Adapts a list of string maps to rows of the listagem_imagem layout, showing the LINHA1 and
 * LINHA2 values as two text lines with the image hidden. getView reuses a recycled row when one is
 * given, applies the constructor's font size to both lines and picks the row background from
 * Biblio.alternaCorLista by position.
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

public class lviHistorClienteAdapter extends ArrayAdapter<HashMap<String, String>> {

	private TextView linha1, linha2;
	private ImageView image;
	private HashMap<String, String> hm;
	/**
	 * Set to the constructor's list; getView reads each row's map from it by position.
	 */
	private ArrayList<?> lista = new ArrayList<Object>();
	private String _linha1, _linha2;
	private int fonte;
	Biblio biblio = new Biblio();

	public lviHistorClienteAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, int fonte) {

		super(context, textViewResourceId, objects);
		lista = objects;
		this.fonte = fonte;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}
		// encontrando id do layout
		image = (ImageView) row.findViewById(R.id.img);
		// The image is hidden on every call, so a recycled row never shows one.
		image.setVisibility(View.GONE);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);

		// mudando fonte
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);

		// Altera o background quando tiver um numero par
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Atribuindo valores do Hash para o Layout.
		hm = (HashMap<String, String>) lista.get(position);
		// A missing key yields null, which setText shows as empty text.
		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");
		// Pegando valores para a linha1 e linha2
		linha1.setText(_linha1);
		linha2.setText(_linha2);

		return row;

	}
}
