/*
 * Lists the available reports, one row per map. LINHA1 is the title and LINHA2 the details, both
 * at the constructor font size over an alternating background. The title also picks the row's icon
 * by matching it against four fixed report names; any other title hides the icon. On tablets the
 * title gets extra vertical padding.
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

public class lviRelatorios extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private TextView linha1;
	private TextView linha2;
	private ImageView img;
	private int fonte=0;
	private Biblio biblio;
	private boolean isTablet;

	public lviRelatorios(Context pContext, int pTextViewResourceId, ArrayList<HashMap<String, String>> pObjects, int fonte, boolean pTablet){		
		super(pContext, pTextViewResourceId, pObjects);
		lista = pObjects;
		this.fonte = fonte;
		this.isTablet = pTablet;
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
			_row = inflater.inflate(R.layout.lista_relatorios, pParent,false);
		}

		linha1 = (TextView) _row.findViewById(R.id.title);
		linha2 = (TextView) _row.findViewById(R.id.details); 		
		img = (ImageView) _row.findViewById(R.id.img);
		
		hm = (HashMap<String, String>) lista.get(pPosition);
		
		// Made visible on every bind because the last branch hides it, and the row may be reused
		// for a report that has an icon.
		img.setVisibility(View.VISIBLE);
		if(biblio.comparaString(hm.get("LINHA1"), "Clientes Sem Vendas")){
			img.setImageResource(R.drawable.cardfile);

		}else if(biblio.comparaString(hm.get("LINHA1"), "Curva ABC Venda")){
			img.setImageResource(R.drawable.stockmarket);

		}else if(biblio.comparaString(hm.get("LINHA1"), "Posição Financeira")){
			img.setImageResource(R.drawable.wallet);

		}else if(biblio.comparaString(hm.get("LINHA1"), "Pronta Entrega")){
			img.setImageResource(R.drawable.btn_pronta_entrega);

		}else{
			img.setVisibility(View.GONE);
		}
		
		linha1.setTextSize(fonte);
		linha2.setTextSize(fonte);
		
		if(this.isTablet){
			// Padding is in pixels and also sets the title's left and right padding to 0; on
			// non-tablets the layout's own padding stays.
			linha1.setPadding(0, 10, 0, 10);
		}		
		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));
		
		hm = (HashMap<String, String>) lista.get(pPosition);

		linha1.setText(hm.get("LINHA1"));
		linha2.setText(hm.get("LINHA2"));		
		
		return _row;
	}
}
