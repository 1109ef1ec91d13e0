/*
 * Builds rows of the listagem_imagem layout from maps with LINHA1 and LINHA2 text, and adds
 * markers chosen by row position. Rows 1 and 5 show a promotion image. The row whose index equals
 * the constructor's posicaoLinha shows a credit limit image, and every other row hides it. The
 * background alternates through Biblio.alternaCorLista.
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

public class lviLimiteCreditoClienteAdapter extends
		ArrayAdapter<HashMap<String, String>> {

	private TextView linha1, linha2;
	private ImageView image, imageInfo;
	private HashMap<String, String> hm;
	/**
	 * Field default, replaced by the constructor argument before any row is built.
	 */
	private int posicaoLinha = 1000;
	private ArrayList<?> lista = new ArrayList<Object>();
	Biblio biblio = new Biblio();

	public lviLimiteCreditoClienteAdapter(Context context,
			int textViewResourceId, ArrayList<HashMap<String, String>> objects,
			int posicaoLinha) {

		super(context, textViewResourceId, objects);
		lista = objects;
		this.posicaoLinha = posicaoLinha;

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
		imageInfo = (ImageView) row.findViewById(R.id.img_info);
		// Hidden first on every call, so a recycled row that was built for position 1 or 5 does
		// not keep the promotion image at another position.
		image.setVisibility(View.GONE);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);

		// Decide em qual linha terá a imagem
		if (position == 1 || position == 5) {
			image.setImageResource(R.drawable.img_promoqtd);
			image.setVisibility(View.VISIBLE);
		}
		// Example: with posicaoLinha 3, only row 3 shows the info image and every other row hides
		// it, which also clears it from reused rows.
		if (position == this.posicaoLinha) {
			imageInfo.setImageResource(R.drawable.img_limitecreditolista);
			imageInfo.setVisibility(View.VISIBLE);
		} else {
			imageInfo.setVisibility(View.GONE);
		}

		// Alterna o fundo do listView
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Atribuindo vavores do Hash para o Layout.
		hm = (HashMap<String, String>) lista.get(position);
		linha1.setText(hm.get("LINHA1"));
		linha2.setText(hm.get("LINHA2"));

		return row;

	}
}
