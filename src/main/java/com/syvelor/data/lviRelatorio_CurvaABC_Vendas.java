/*
 * Renders each entry of a list of maps as one row of the lista_curva_abc_vendas layout, putting
 * LINHA1 to LINHA4 into the product, quantity, weight and value columns at the font size given at
 * construction. getView reuses the recycled row when one is passed and rebinds every column each
 * time. It asks Biblio for a background by position so that neighbouring rows alternate. An entry
 * whose string form matches the no-data message only fills the product column.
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

public class lviRelatorio_CurvaABC_Vendas extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private TextView txtProd;
	private TextView txtQtd;
	private TextView txtPeso;
	private TextView txtValor;
	private int fonte=0;
	private Biblio biblio;
	private String _linha1;
	private String _linha2;
	private String _linha3;
	private String _linha4;

	public lviRelatorio_CurvaABC_Vendas(Context pContext, int pTextViewResourceId, ArrayList<HashMap<String, String>> pObjects, int fonte){		
		super(pContext, pTextViewResourceId, pObjects);
		// Keeps the same list that was handed to the superclass, so position lookups here read the
		// same entries the adapter counts.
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
			_row = inflater.inflate(R.layout.lista_curva_abc_vendas, pParent,false);
		}

		txtProd = (TextView) _row.findViewById(R.id.txtProd);
		txtQtd = (TextView) _row.findViewById(R.id.txtQtd);
		txtPeso = (TextView) _row.findViewById(R.id.txtPeso); 		
		txtValor = (TextView) _row.findViewById(R.id.txtValor);
		txtProd.setTextSize(fonte);
		txtQtd.setTextSize(fonte);
		txtPeso.setTextSize(fonte);
		txtValor.setTextSize(fonte);

		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));

		String texto = lista.get(pPosition).toString();

		if(biblio.comparaString(texto, "Não existem dados.")){
			txtProd.setText("Não existem dados.");
		} else {
			 // Keys missing from the map give null, which is passed straight to setText.
			 hm = (HashMap<String, String>) lista.get(pPosition);
			 _linha1 = hm.get("LINHA1");
			 _linha2 = hm.get("LINHA2");
			 _linha3 = hm.get("LINHA3");
			 _linha4 = hm.get("LINHA4");
			
			 txtProd.setText(_linha1);
			
			 txtQtd.setText(_linha2);
			
			 txtPeso.setText(_linha3);
			
			 txtValor.setText(_linha4);

		}
		return _row;
	}
}
