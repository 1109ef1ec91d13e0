/*
 * Shows price or quantity rows in the listagem_imagem layout, with LINHA1 and LINHA2 as the two
 * text lines. The left image is always hidden. An information icon in the img_rascunho view
 * appears only for rows whose LINHA1 contains "R$". Backgrounds alternate by position through
 * Biblio.alternaCorLista.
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

public class lviListaPrecoItemQtdAdapter extends
		ArrayAdapter<HashMap<String, String>> {

	private TextView linha1, linha2;
	private ImageView image, imgInfo;
	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private String _linha1, _linha2;
	Biblio biblio = new Biblio();

	public lviListaPrecoItemQtdAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects) {

		super(context, textViewResourceId, objects);
		lista = objects;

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
		// Hidden on every call, including for reused rows, since this adapter never shows it.
		image.setVisibility(View.GONE);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		imgInfo = (ImageView) row.findViewById(R.id.img_rascunho);
		// The icon resource is reset on each call; only its visibility changes from row to row.
		imgInfo.setImageResource(R.drawable.ic_information);
		// Alterna o fundo do listView
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Atribuindo valores do Hash para o Layout.
		hm = (HashMap<String, String>) lista.get(position);
		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");
		// Pegando valores para a linha1 e linha2
		linha1.setText(_linha1);
		linha2.setText(_linha2);
		// Example: "R$ 10,00" shows the icon and "12 UN" hides it; a null LINHA1 would throw here,
		// so every map needs that key.
		if (_linha1.contains("R$")) { // positivação de preço
			imgInfo.setVisibility(View.VISIBLE);
		} else { // positivação de quantidade
			imgInfo.setVisibility(View.GONE);
		}

		return row;

	}
}
