/*
 * Binds each map in the list to a row that is either recycled or newly inflated. getView sets both
 * texts at font size fonte, alternates the row background by position through Biblio, and picks
 * the image from the end of LINHA2.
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

/**
 * Seller-cash receipts, one row per title with LINHA1 and LINHA2, in the listagem_imagem layout.
 * With fechtopedido the image shows whether the receipt is prepared for sending (LINHA2 ending in
 * "Status: PREPARADO"); otherwise the image is hidden.
 */
public class lviCaixaVendedor extends ArrayAdapter<HashMap<String, String>> {

	/**
	 * These hold the views and map of the row being bound only during one getView call, and each
	 * call overwrites them.
	 */
	private TextView linha1, linha2;
	private ImageView image;
	private HashMap<String, String> hm;
	/**
	 * Refers to the list given to the constructor. getView reads it by position, so position must
	 * stay below its size.
	 */
	private ArrayList<?> lista = new ArrayList<Object>();
	private boolean fechtopedido;
	private int fonte;
	Biblio biblio = new Biblio();

	public lviCaixaVendedor(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, boolean fechtopedido, int fonte) {
		super(context, textViewResourceId, objects);
		lista = objects;
		this.fechtopedido = fechtopedido;
		this.fonte = fonte;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// A recycled row keeps its old text, size, background, image and visibility, so every one
		// of them is set again below.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}
		image = (ImageView) row.findViewById(R.id.img);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);

		row.setBackgroundResource(biblio.alternaCorLista(position));

		hm = (HashMap<String, String>) lista.get(position);
		linha1.setText(hm.get("LINHA1"));
		linha2.setText(hm.get("LINHA2"));

		if (fechtopedido) {
			image.setVisibility(View.VISIBLE);
			String _linha2 = hm.get("LINHA2");
			// The match is exact and case-sensitive. A map without LINHA2, or text ending in
			// "Status: preparado", gets the grey check.
			if (_linha2 != null && _linha2.endsWith("Status: PREPARADO"))
				image.setImageResource(R.drawable.check_azul);
			else
				image.setImageResource(R.drawable.check_cinza);
		} else
			image.setVisibility(View.GONE);

		return row;
	}
}
