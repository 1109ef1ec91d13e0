/*
 * Shows a product-versus-positivation list by parsing each entry's string form rather than reading
 * map keys. The text is cut at the first "§" and the first "|", and parts of it pass through
 * Biblio.formataLinhaHashMap to fill the product, quantity and frequency columns. Rows reuse the
 * recycled view and take the constructor's font size.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvelor.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Classe que gerencia a lista de relatório de prod x posit */
public class lviRelatorio_Prod_Posit extends ArrayAdapter<HashMap<String, String>>{

	private ArrayList<?> lista = new ArrayList<Object>();
	private Biblio biblio;
	private int fonte=0;
	private TextView txtProd;
	private TextView txtQtd;
	private TextView txtFreq;
	
		public lviRelatorio_Prod_Posit(Context pContext, int pTextViewResourceId, ArrayList<HashMap<String, String>> pObjects, int fonte){		
			super(pContext, pTextViewResourceId, pObjects);
			lista = pObjects;
			this.fonte = fonte;
		}
		
		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent)
		{
			biblio = new Biblio();
			
			View _row = pConvertView;
			
			// Verifica se o view atual recebido não é nulo.
			if(_row == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				_row = inflater.inflate(R.layout.lista_prod_posit, pParent,false);
			}
			
			txtProd = (TextView) _row.findViewById(R.id.txtProd);
			txtQtd = (TextView) _row.findViewById(R.id.txtQtd); 		
			txtFreq = (TextView) _row.findViewById(R.id.txtFreq);
			
			txtProd.setTextSize(fonte);
			txtQtd.setTextSize(fonte);
			txtFreq.setTextSize(fonte);
			
			String texto = lista.get(pPosition).toString();
			
			txtProd.setText(biblio.formataLinhaHashMap(8, texto.split("§")[0] + 1));
			
			// Quantity is the text between the first "§" and the first "|" of the entry's string
			// form.
			txtQtd.setText(texto.trim().substring(texto.indexOf("§")+1, texto.indexOf("|")));
				
			// Frequency is formatted from the position just after the first "|", using the text
			// that comes before "LINHA2".
			txtFreq.setText(biblio.formataLinhaHashMap(texto.indexOf("|")+1, lista.get(pPosition).toString().split("LINHA2")[0]));
			
			return _row;
		}
}
