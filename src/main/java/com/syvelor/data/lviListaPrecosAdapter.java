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
 * The first two characters of LINHA1 may hold a marker. "$" selects the promotion image and "#"
 * selects the information icon. Row 0 never shows either.
 */
public class lviListaPrecosAdapter extends ArrayAdapter<HashMap<String, String>> {

	private TextView linha1, linha2;
	private ImageView image, imgInfo;
	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	Biblio biblio = new Biblio();

	// Construtor padrão.
	public lviListaPrecosAdapter(Context context, int textViewResourceId,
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
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		imgInfo = (ImageView) row.findViewById(R.id.img_rascunho);
		imgInfo.setImageResource(R.drawable.ic_information);

		// Altera o background quando tiver um numero par
		row.setBackgroundResource(biblio.alternaCorLista(position));

		// Atribuindo vavores do Hash para o Layout.
		hm = (HashMap<String, String>) lista.get(position);
		// LINHA1 is shown whole, marker included. Rows after 0 need at least two characters for
		// the marker check below.
		linha1.setText(hm.get("LINHA1"));
		linha2.setText(hm.get("LINHA2"));

		// Caso a posição seja diferente de 0 irá verificar qual dos valores irá
		// receber a imagem de positivação
		if (position != 0) {
			// Caso ocorra a primeira occorencia, caracter especial $, irá
			// mostrar a imagem de positivação
			if (hm.get("LINHA1").toString().substring(0, 2).contains("$")) {
				// The "$" check comes first, so a prefix holding both markers shows the promotion
				// image.
				image.setImageResource(R.drawable.img_promoqtd);
				image.setVisibility(View.VISIBLE);
				imgInfo.setVisibility(View.GONE);
			}
			// Caso ocorra a segunda occorencia, caracter especial # irá mostrar
			// a imagem de informação.
			else if (hm.get("LINHA1").toString().substring(0, 2).contains("#")) {
				image.setVisibility(View.GONE);
				imgInfo.setVisibility(View.VISIBLE);
			}
			// Caso contrário, nenhuma imagem é mostrada
			else {
				linha1.setText(hm.get("LINHA1"));
				image.setVisibility(View.GONE);
				imgInfo.setVisibility(View.GONE);
			}

		} else {
			// Row 0 hides both images, whatever its text.
			image.setVisibility(View.GONE);
			imgInfo.setVisibility(View.GONE);
		}

		return row;
	}
}
