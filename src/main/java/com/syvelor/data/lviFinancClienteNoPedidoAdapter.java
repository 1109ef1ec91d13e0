/*
 * Lists a client's open installments inside an order. The list passed to super only fixes how many
 * rows there are, while the text for each position is read from the Cursor row with the same
 * index. Each row shows the due date and formatted value on the title and the title code,
 * installment and issue date on the details.
 */
package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class lviFinancClienteNoPedidoAdapter extends ArrayAdapter<HashMap<String, String>>{

	private ImageView image;
	private TextView linha1;
	private TextView linha2;
	private Cursor c=null;
	private	int fonte;
	private int textViewResourceId;
	
	Biblio biblio=new Biblio();

	/**
	 * The list size sets the row count, so the cursor needs a row for each of those positions.
	 */
	public lviFinancClienteNoPedidoAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, Cursor c, int fonte) {
		super(context, textViewResourceId, objects);
		this.c = c;
		this.fonte = fonte;
		this.textViewResourceId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The constructor's resource id is inflated as the row layout and must contain img,
			// title and details.
			row = inflater.inflate(this.textViewResourceId, parent, false);
		}
		
		image 	= (ImageView) 	row.findViewById(R.id.img);
		image.setVisibility(View.GONE);
		linha1	= (TextView) 	row.findViewById(R.id.title);
		linha2	= (TextView) 	row.findViewById(R.id.details);
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		
		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		// When the cursor has no row at this position, no text is set, so a reused row keeps the
		// previous entry's text.
		if(c.moveToPosition(position)){
			linha1.setText("Vencto.: "+ biblio.formatadatahoraBrasil(false, (c.getString  (c.getColumnIndex("DATA_VENCTO")))) +
					" R$ "+ biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_PARCELA"))));
			// Builds text like "# 123-2 Emissão " followed by the issue date, from COD_TITULO and
			// PARCELA.
			linha2.setText("# "+ c.getInt(c.getColumnIndex("COD_TITULO")) + "-" +
					c.getInt(c.getColumnIndex("PARCELA")) + " Emissão " +
					biblio.formatadatahoraBrasil(false, (c.getString  (c.getColumnIndex("DATA_EMISSAO"))))
					);
		}
		
		return row;
	}
}
