/*
 * Fills a report row with a name, date, value and second-line text. It cuts the string form of
 * each row's map at the "§", "/" and "LINHA2" markers and passes the pieces to
 * Biblio.formataLinhaHashMap together with start offsets.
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

public class lviRelatorio_Cli_Sem_Movt extends ArrayAdapter<HashMap<String, String>> {
	
	private TextView lin1Nome, lin1Valor, lin1Data, lin2Nome;
	private ArrayList<?> lista = new ArrayList<Object>();
	private int fonte;
	private Biblio biblio;

    public lviRelatorio_Cli_Sem_Movt(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte) {
        super(context, textViewResourceId, objects);
        lista = objects;
        this.fonte = fonte;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	biblio = new Biblio();
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.lista_cli_sem_movto, parent, false);
		}
		lin1Nome = (TextView) row.findViewById(R.id.txtLin1Nome);
		lin1Valor = (TextView) row.findViewById(R.id.txtValor);
		lin1Data = (TextView) row.findViewById(R.id.txtData);
		lin2Nome = (TextView) row.findViewById(R.id.txtLin2Nome);
		lin1Nome.setTextSize(fonte);
		lin1Valor.setTextSize(fonte);
		lin1Data.setTextSize(fonte);
		lin2Nome.setTextSize(fonte);
		
		// texto is the map's toString, whose key order and separators decide where every cut below
		// falls.
		String texto = lista.get(position).toString();
		
		lin1Nome.setText(biblio.formataLinhaHashMap(8, lista.get(position).toString().split("§")[0]+1));
		
		// The date's offset is one past the first "§", and the value's offset is one past the
		// first "/" in the same text.
		lin1Data.setText(biblio.formataLinhaHashMap(texto.indexOf("§")+1, lista.get(position).toString().split("/")[0]+1)); 
		
		lin1Valor.setText(biblio.formataLinhaHashMap(texto.indexOf("/")+1, lista.get(position).toString().split("LINHA2")[0])); 
		
		// Takes what follows the first LINHA2; a map whose text has no LINHA2 makes index 1 out of
		// range.
		texto = lista.get(position).toString().split("LINHA2")[1];
		
		String cidade = biblio.formataLinhaHashMap(1, texto);
    	
		lin2Nome.setText(cidade.substring(0, cidade.length()));

        return row;
    }

}
