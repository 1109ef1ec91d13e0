/*
 * Builds rows of lista_analise_ped_01 for order analysis, setting both text lines to the fonte
 * size. The block type given at construction decides whether the credit-limit image shows. The
 * background alternates by position.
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

/**
 * Each row shows the map's LINHA1 and LINHA2. One block type applies to every row.
 */
public class lviFechamento_Ped_SAP extends ArrayAdapter<HashMap<String, String>> {
	/**
	 * Same list given to super; read by position in getView.
	 */
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	Biblio biblio=new Biblio();
	private int fonte;
	/**
	 * 0 hides the image, 1 shows the credit-limit image, and any other value hides it while still
	 * setting that drawable.
	 */
	private int _tipoBloqueio;
	
	public lviFechamento_Ped_SAP(Context pContext, int pTextViewResourceId, ArrayList<HashMap<String, String>> pObjects, int fonte, int _tipoBloqueio) {
		super(pContext, pTextViewResourceId, pObjects);
		this.lista = pObjects;
		this.fonte = fonte;
		this._tipoBloqueio = _tipoBloqueio;
	}
	
	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		View _row = pConvertView;
		
		if (_row == null)
			_row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lista_analise_ped_01, pParent, false);
		
		TextView 	txtLinha01	= (TextView) 	_row.findViewById(R.id.txtLinha01);
		TextView 	txtLinha02	= (TextView) 	_row.findViewById(R.id.txtLinha02);
		ImageView	img			= (ImageView) 	_row.findViewById(R.id.img);
		
		txtLinha01.setTextSize(fonte);
		txtLinha02.setTextSize(fonte);
		

		// Visibility is set on every call, so a reused row never keeps the previous row's state.
		if (this._tipoBloqueio==0)
			img.setVisibility(View.GONE);
		else if (this._tipoBloqueio==1)
		{
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.img_limitecredito);
		}
		else
		{
			img.setVisibility(View.GONE);
			img.setImageResource(R.drawable.img_limitecredito);
		}
		// Background alternation uses only the position, so it is the same whatever the map holds.
		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));
		
		// Each line is read by its key: a HashMap's toString does not keep LINHA1 before LINHA2.
		txtLinha01.setText (((HashMap<?, ?>) lista.get(pPosition)).get("LINHA1").toString());
		// A map without LINHA1 or LINHA2 throws NullPointerException at toString.
		txtLinha02.setText (((HashMap<?, ?>) lista.get(pPosition)).get("LINHA2").toString());
		
		return _row;
	}
}
