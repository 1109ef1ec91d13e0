/*
 * Renders recent purchases, each a map with LINHA1 and LINHA2 texts, into the listagem_imagem row
 * layout with a status icon. getView marks a row as bought when a code taken from its LINHA2 text
 * matches the LINHA1 code of an entry in the order list, then lets the active icon for the row at
 * linhaItemComprado override that mark. The views and map kept in fields are rebound on every
 * getView call, so they only point at the row drawn last.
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

public class lviUltimasComprasAdapter extends ArrayAdapter<HashMap<String, String>> {
	private HashMap<String, String> hm;
	private TextView linha1;
	private TextView linha2;
	private ImageView image;
	
	/**
	 * Row index that gets the active icon; with a value such as 3, row 3 shows img_ativo even if
	 * it also matched the order list.
	 */
	private int linhaItemComprado = 0;
	Biblio biblio = new Biblio();

	/**
	 * Holds the same list passed to the superclass, and getView reads rows from here; listaPedido
	 * holds the order entries that are compared against it.
	 */
	private ArrayList<?> lista = new ArrayList<>();
	private ArrayList<?> listaPedido = new ArrayList<>();
	
	private int fonte;

	public lviUltimasComprasAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects,
									ArrayList<HashMap<String, String>> objects1, int linhaItemComprado, int fonte) {
		super(context, textViewResourceId, objects);

		this.lista = objects;
		this.listaPedido = objects1;
		this.linhaItemComprado = linhaItemComprado;
		this.fonte = fonte;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// Reuses a recycled row when the list offers one and inflates a new row only when
		// convertView is null.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}

		this.image = (ImageView) row.findViewById(R.id.img);
		// Resets the icon to not-bought first, because a recycled row may still show the bought or
		// active icon from an earlier position.
		this.image.setImageResource(R.drawable.img_naocomprado);

		this.linha1 = (TextView) row.findViewById(R.id.title);
		this.linha2 = (TextView) row.findViewById(R.id.details);
		
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		// Background comes from Biblio.alternaCorLista for this position, so the row color is
		// recomputed on each bind, not carried over from recycling.
		row.setBackgroundResource(this.biblio.alternaCorLista(position));
		
		String codLista;
        String codComprado;
        
		// Marca o item como comprado se o código constar na lista do pedido
		for (int i = 0; i < this.listaPedido.size(); i++) {
			// Splits the map's string form on the key name LINHA2 and keeps the text after it,
			// formats it with Biblio, and keeps what comes before the first dash; an item without
			// LINHA2 makes index 1 throw ArrayIndexOutOfBoundsException.
			codLista = this.biblio.formataLinhaHashMap(1, this.lista.get(position).toString().split("LINHA2")[1]).split("-")[0];
			// Takes the text after LINHA1 in the order entry's string form, so every order entry
			// must contain that key.
			codComprado = this.biblio.formataLinhaHashMap(1, this.listaPedido.get(i).toString().split("LINHA1")[1]);
			
			// A match sets the bought icon and the loop goes on; further matches only set the same
			// icon again.
			if (this.biblio.comparaString(codLista, codComprado)) {
				this.image.setImageResource(R.drawable.img_comprado);
			}
			
		}
		
		// Checked after the loop so the active icon wins over the bought icon on the same row.
		if (this.linhaItemComprado == position) {
			this.image.setImageResource(R.drawable.img_ativo);
		}
		
		// Unchecked cast from the wildcard list; the constructor only accepts lists of String
		// maps, so the cast holds for lists set there.
		this.hm = (HashMap<String, String>) this.lista.get(position);
		this.linha1.setText(this.hm.get("LINHA1"));
		this.linha2.setText(this.hm.get("LINHA2"));

		return row;
	}
}
