package com.syvelor.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Classe do ListView utilizado para fechamento de pedidos de vendas. 
 * Classe utilizada para listar a situação do cliente.
 */
public class lviAnalise_Fechto_Ped_01 extends ArrayAdapter<HashMap<String,String>> {

	private Context ctx;
	private ArrayList<?> lista = new ArrayList<Object>();
	private HashMap<String, String> hm;
	Biblio biblio = new Biblio();
	private int fonte;
	private int _codPed;
	
	/**
	 * Construtor de classe
	 * @param pContext	{@link Context}
	 * @param pTextViewResourceId	Id do recurso de TextView	
	 * @param pObjects	{@link ArrayList} de {@link HashMap}
	 * @param pFonte	Tamanho da fonte
	 * @param pCodPed	Código identificador do pedido.
	 */
	public lviAnalise_Fechto_Ped_01(Context pContext, int pTextViewResourceId, ArrayList<HashMap<String, String>> pObjects, int pFonte, int pCodPed) {
		super(pContext, pTextViewResourceId, pObjects);
		this.lista = pObjects;
		fonte = pFonte;
		ctx = pContext;
		_codPed = pCodPed;
	}
	
	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
		
		View _row = pConvertView;
		
		if (_row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			_row = inflater.inflate(R.layout.lista_analise_ped_01, pParent, false);
		}
		
		TextView txtLinha01 = (TextView) _row.findViewById(R.id.txtLinha01);
		TextView txtLinha02 = (TextView) _row.findViewById(R.id.txtLinha02);
		ImageView imgAnalise = (ImageView) _row.findViewById(R.id.img);
		
		txtLinha01.setTextSize(fonte);
						
		txtLinha02.setTextSize(fonte);
		
		// The listener is replaced on each bind. Every row opens the same order, _codPed, whatever
		// its position.
		imgAnalise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("COD_PED", String.valueOf(_codPed));
				// Implicit intent by action name; an activity must declare the action
				// "FECHAMENTO_PROD_SAP".
				Intent it = new Intent("FECHAMENTO_PROD_SAP");
				//Parâmetros para próxima activity
				it.putExtras(params);
				ctx.startActivity(it);
			} 
		});
		
		// Analisar campo 
		if (biblio.comparaString(lista.get(pPosition).toString().split("LINHA2")[1].substring(2, 3), "L")){

			if (biblio.comparaString(lista.get(pPosition).toString().split("LINHA2")[1].substring(3, 4), "L")){
				//chamar image stockmarket
				imgAnalise.setImageResource(R.drawable.stockmarket);
			}
			else{
				// Only these two branches force the image visible; the stockmarket branch leaves
				// visibility as it was.
				imgAnalise.setImageResource(R.drawable.cadeado);
				imgAnalise.setVisibility(View.VISIBLE);
			}
		}
		else{

            imgAnalise.setImageResource(R.drawable.img_limitecredito);
            imgAnalise.setVisibility(View.VISIBLE);
		}
		
		_row.setBackgroundResource(biblio.alternaCorLista(pPosition));
		hm = (HashMap<String, String>) lista.get(pPosition);	
		txtLinha01.setText(hm.get("LINHA1"));
		txtLinha02.setText(hm.get("LINHA2"));
		
		return _row;
	}
		
}
