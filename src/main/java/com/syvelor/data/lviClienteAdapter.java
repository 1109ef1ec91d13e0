package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client list. LINHA1 starts with the three-character ATIVO marker "(S)" or "(N)", which chooses
 * the active or inactive icon and is cut off for display. The sections for the fast-scroll index
 * are '#' for rows starting with a digit and A to Z.
 */
public class lviClienteAdapter extends ArrayAdapter<HashMap<String, String>>
		implements SectionIndexer {

	private static final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private ImageView image;
	private TextView linha1;
	private TextView linha2;
	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	private int fonte;
	Biblio biblio = new Biblio();

	public lviClienteAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String, String>> objects, int fonte) {
		super(context, textViewResourceId, objects);
		lista = objects;
		this.fonte = fonte;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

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
		String _linha1 = hm.get("LINHA1");
		linha2.setText(hm.get("LINHA2"));

		// Rows without a marker, such as the "Sem Informações" placeholder, show their full text
		// and no icon.
		String marcador = (_linha1.length() >= 3) ? _linha1.substring(0, 3) : "";
		if (marcador.equals("(S)") || marcador.equals("(N)")) {
			linha1.setText(_linha1.substring(3));
			image.setVisibility(View.VISIBLE);
			image.setImageResource(marcador.equals("(S)") ? R.drawable.img_ativo : R.drawable.img_inativo);
		} else {
			linha1.setText(_linha1);
			image.setVisibility(View.GONE);
		}
		return row;
	}

	/**
	 * The displayed LINHA1 of a row, without its marker.
	 */
	private String textoExibido(int position) {
		String texto = ((HashMap<String, String>) lista.get(position)).get("LINHA1");
		if (texto.startsWith("(S)") || texto.startsWith("(N)"))
			texto = texto.substring(3);
		return texto.trim();
	}

	/**
	 * The first row of the section, or of the nearest section before it that has rows; 0 when
	 * none has.
	 */
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (getSectionForPosition(j) == i)
					return j;
			}
		}
		return 0;
	}

	public int getSectionForPosition(int position) {
		String texto = textoExibido(position);
		if (texto.length() == 0)
			return 0;
		for (int i = 1; i < mSections.length(); i++) {
			if (StringMatcher.match(texto, String.valueOf(mSections.charAt(i))))
				return i;
		}
		return 0;
	}

	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
