/*
 * Shows suggested top-selling items. The first character of LINHA1 is a marker and the rest is the
 * shown text, which begins with an item code ending at the first "-". The icon is decided in
 * steps, each later one overriding the earlier: a default not-bought icon, a shade for marker "M"
 * or "E", a bought icon when the code matches an entry of listaPedido, and an active icon for the
 * row at linhaItemComprado.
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

public class lviTopVendasSugestao extends ArrayAdapter<HashMap<String, String>>{

	private HashMap<String, String> hm;
	private ArrayList<?> lista = new ArrayList<Object>();
	private ArrayList<?> listaPedido = new ArrayList<Object>();
	private TextView linha1;
	private TextView linha2;
	private ImageView image;
	Biblio biblio = new Biblio();
	private int linhaItemComprado =0;
	private String _linha1;
	private String _linha2;
	
	public lviTopVendasSugestao(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, ArrayList<HashMap<String, String>> objects2, int pLinha) {
		super(context, textViewResourceId, objects);		
		lista = objects;
		listaPedido = objects2;
		linhaItemComprado = pLinha;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// Verifica se o view atual recebido não é nulo.
		if(row == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem, parent,false);
		}

		image = (ImageView) row.findViewById(R.id.img);
		image.setImageResource(R.drawable.img_naocomprado);
		linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);


		row.setBackgroundResource(biblio.alternaCorLista(position));

		hm = (HashMap<String, String>) lista.get(position);

		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");

		if(biblio.comparaString(_linha1.substring(0, 1),"M")) image.setImageResource(R.drawable.verdeescuro);
		if(biblio.comparaString(_linha1.substring(0, 1),"E")) image.setImageResource(R.drawable.verdeclaro);


		// Entries whose text after the marker is "Sem Informações" skip the order check and keep
		// their earlier icon.
		if(!biblio.comparaString(_linha1.substring(1).trim(),"Sem Informações")){
			
			//verificar o status de itens pedidos e atualizar a lista
			for(int i=0; i < listaPedido.size(); i++){

				// Example: LINHA1 "M123-Parafuso" gives marker "M", code "123" and shown text
				// "123-Parafuso"; every checked LINHA1 therefore needs a "-".
				String codLista = _linha1.substring(1, _linha1.indexOf("-"));
				// The ordered item's code is read from the entry's string form after "LINHA1"
				// through formataLinhaHashMap, not by a key lookup.
				String codComprado = biblio.formataLinhaHashMap(1, listaPedido.get(i).toString().split("LINHA1")[1]);

				if(biblio.comparaString(codLista, codComprado)){
					image.setImageResource(R.drawable.img_comprado);

					if(biblio.comparaString(_linha1.substring(0, 1),"M")) image.setImageResource(R.drawable.verdeescurovendido);
					if(biblio.comparaString(_linha1.substring(0, 1),"E")) image.setImageResource(R.drawable.verdeclarovendido);
				}
			}
		}
		// Checked last, so the active row shows this icon whatever its purchase state.
		if(this.linhaItemComprado == position) image.setImageResource(R.drawable.img_ativo);

		linha1.setText(_linha1.substring(1));
		linha2.setText(_linha2);
		
		return row;
	}
}
