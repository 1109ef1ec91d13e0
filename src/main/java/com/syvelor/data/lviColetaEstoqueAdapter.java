/*
 * Renders stock-collection rows in the listagem_imagem_danone layout, one map per row. LINHA1
 * carries a three-character marker that is removed from the description and picks the product
 * image. LINHA2 supplies the stock text from its first dash onward, and markers inside it pick the
 * arrow image.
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

public class lviColetaEstoqueAdapter extends ArrayAdapter<HashMap<String, String>>{
	
	private HashMap<String, String> hm;
	
	private TextView descricao;
	private TextView estoqueProd;
	private ImageView imagemProd;
	private ImageView imagemEstoque;
	
	private String _linha1;
	private String _linha2;

	/**
	 * Same list given to super; getView reads it by position.
	 */
	private ArrayList<?> lista = new ArrayList<HashMap<String, String>>();
	
	Biblio biblio=new Biblio();
	
	public lviColetaEstoqueAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
		super(context, textViewResourceId, objects);
		lista = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		
		if(row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listagem_imagem_danone, parent, false);
		}
		
		
		imagemProd = 	(ImageView)row.findViewById(R.id.img);
		descricao = 	(TextView)row.findViewById(R.id.txtproduto);
		estoqueProd = 	(TextView)row.findViewById(R.id.txtEstoqueColeta);
		imagemEstoque = (ImageView)row.findViewById(R.id.imgpositiv_estoq);
		
		row.setBackgroundResource(biblio.alternaCorLista(position));
		
		hm = (HashMap<String, String>) lista.get(position);
		
		_linha1 = hm.get("LINHA1");
		_linha2 = hm.get("LINHA2");
		
		// LINHA1 starts with a three-character marker, e.g. "(M)"
		descricao.setText(_linha1.toString().substring(3));
		// The kept text starts at the first "-" and includes it: "(+) 10 - 25" becomes "- 25". If
		// LINHA2 has no dash, indexOf gives -1 and substring throws.
		estoqueProd.setText(_linha2.substring(_linha2.indexOf("-"), _linha2.length()));
		
		
		// Only "(M)", "(E)" and "(B)" set the product image. Any other marker sets nothing, so the
		// image stays as the layout or a reused row left it.
		if(_linha1.substring(0,3).contains("(M)"))
			imagemProd.setImageResource(R.drawable.verdeescuro);
		else if (_linha1.substring(0,3).contains("(E)"))
			imagemProd.setImageResource(R.drawable.verdeclaro);
		else if (_linha1.substring(0,3).contains("(B)"))
			imagemProd.setImageResource(R.drawable.pontinho);
			
		// The whole LINHA2 is searched, and the first match in the order "(+)", "(|)", "(=)" wins.
		// A LINHA2 with none of them gets the pontinho image.
		if(_linha2.contains("(+)"))
			imagemEstoque.setImageResource(R.drawable.setacima);
		else if(_linha2.contains("(|)"))
			imagemEstoque.setImageResource(R.drawable.setameio);
		else if(_linha2.contains("(=)"))
			imagemEstoque.setImageResource(R.drawable.setabaixo);
		else
			imagemEstoque.setImageResource(R.drawable.pontinho);
		
		return row;
	}
	
}
