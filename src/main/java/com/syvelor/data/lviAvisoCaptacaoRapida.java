/*
 * Shows the notice list after a quick capture. Each map's LINHA1 fills a single text line, and the
 * second line is hidden. The image is a warning when the text contains "Motivo" and the active
 * image otherwise.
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

public class lviAvisoCaptacaoRapida extends ArrayAdapter<HashMap<String, String>>{
	
	private ArrayList<?> lista = new ArrayList<Object>();
	private HashMap<String, String> hm;
	Biblio biblio = new Biblio();	
	private ImageView image;	
	private String _linha1;
	private TextView linha1;
	private TextView linha2;
	
	/**
	 * Construtor do ListViewAdapter para o aviso que será exibido apos a captação rápida.
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public lviAvisoCaptacaoRapida(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
		super(context, textViewResourceId, objects);
		this.lista = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
		View row = convertView;
	     
	    if (row == null) {
	        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	        row = inflater.inflate(R.layout.listagem_imagem, parent, false);
	    }
	    image = (ImageView) row.findViewById(R.id.img);
	    linha1 = (TextView) row.findViewById(R.id.title);
		linha2 = (TextView) row.findViewById(R.id.details);
		// Hidden on every call, because the listagem_imagem layout it shares with other lists has
		// a second line.
		linha2.setVisibility(View.GONE);
		
	    row.setBackgroundResource(biblio.alternaCorLista(position));
	    hm = (HashMap<String, String>) lista.get(position);
	    _linha1 = hm.get("LINHA1");    
	    linha1.setText(_linha1);
	    
	    // The check is a case-sensitive substring on the shown text. "Motivo: sem estoque" gets
	    // the warning, while "motivo" in lowercase gets the active image.
	    if(linha1.getText().toString().contains("Motivo")){
	    	image.setImageResource(R.drawable.img_warning);
	    }else{
	    	image.setImageResource(R.drawable.img_ativo);
	    }
	    
	    return row;
	}
}
