/*
 * Renders the commercial-fund list as rows of the listagem_imagem layout, each a map with LINHA1
 * and LINHA2 texts. Only the first row is treated differently: in online mode its title is
 * enlarged, otherwise it shows a promotion icon. Every other row hides the icon.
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

public class lviVerbaComercialAdapter extends ArrayAdapter<HashMap<String, String>> {
	private HashMap<String, String> hm;
	private TextView linha1;
	private TextView linha2;
	private ImageView image;
	
	Biblio biblio = new Biblio();

	private ArrayList<?> lista = new ArrayList<>();
	private int fonte;
	/**
	 * Chooses how row 0 is drawn: true enlarges its title text, false shows the img_promoqtd icon
	 * instead.
	 */
	private boolean vbonline;

	public lviVerbaComercialAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte, boolean vbonline) {
		super(context, textViewResourceId, objects);

		this.lista = objects;
		this.fonte = fonte;
		this.vbonline = vbonline;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent, false);
		}

		this.image = (ImageView) row.findViewById(R.id.img);
		// Hides the icon before any position check, so a recycled row that showed the promotion
		// icon at position 0 does not carry it to another position.
		this.image.setVisibility(View.GONE);
		
		this.linha1 = (TextView) row.findViewById(R.id.title);
		this.linha2 = (TextView) row.findViewById(R.id.details);
		
		// Applying the user font size on every bind resets a recycled row whose title was set to
		// 22 for position 0.
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		if (position == 0) {
			if (this.vbonline){
				// Sets size 22 on the title only; the details line keeps the fonte size.
				linha1.setTextSize(22);
			} else {
				this.image.setImageResource(R.drawable.img_promoqtd);
				this.image.setVisibility(View.VISIBLE);
			}
		} else {
			// Repeats the hide already done above, so rows other than 0 end with no icon whichever
			// branch ran before.
			this.image.setVisibility(View.GONE);
		}
		
		row.setBackgroundResource(this.biblio.alternaCorLista(position));
		
		// Unchecked cast from the wildcard list; it holds because the constructor only takes a
		// list of String maps.
		this.hm = (HashMap<String, String>) this.lista.get(position);
		this.linha1.setText(this.hm.get("LINHA1"));
		this.linha2.setText(this.hm.get("LINHA2"));

		return row;
	}
}
