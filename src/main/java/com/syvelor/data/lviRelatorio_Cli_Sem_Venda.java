/*
 * Binds each map in the list to a row of lista_cli_sem_vendas, putting LINHA1 in the code field,
 * LINHA2 in the name field and LINHA3 in the phone field, all at the constructor's font size.
 */
package com.syvelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvelor.R;
import com.syvelor.Relatorio_Cli_Sem_Venda;

import java.util.ArrayList;
import java.util.HashMap;

public class lviRelatorio_Cli_Sem_Venda extends ArrayAdapter<HashMap<String, String>> {
	
	private TextView lin1Codigo, lin1Telefone, lin2Nome;
	private HashMap<String, String> hm; 
	private ArrayList<?> lista = new ArrayList<Object>();
	private String _linha1, _linha2, _linha3;
	private Biblio biblio;
	Relatorio_Cli_Sem_Venda rCliSemVenda = new Relatorio_Cli_Sem_Venda();
	private int fonte;
	

    public lviRelatorio_Cli_Sem_Venda(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects, int fonte) {
        super(context, textViewResourceId, objects);
        lista = objects;
        this.fonte = fonte;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// A new Biblio is made on each call; here it only supplies the background resource for the
    	// row's position.
    	biblio = new Biblio();
    	View row = convertView;

		// Inflates only when no recycled row is given. Since each field's text and size are set
		// again below, a reused row shows nothing from its earlier position.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.lista_cli_sem_vendas, parent, false);
		}
		lin1Codigo = (TextView) row.findViewById(R.id.txtLin1Codigo);
		lin1Telefone = (TextView) row.findViewById(R.id.txtLin2Tel);
		lin2Nome = (TextView) row.findViewById(R.id.txtLin2Nome);
		lin1Codigo.setTextSize(fonte);
		lin1Telefone.setTextSize(fonte);
		lin2Nome.setTextSize(fonte);
        
        row.setBackgroundResource(biblio.alternaCorLista(position));
        
        // A missing key gives null from the map, which leaves that text view empty.
        hm = (HashMap<String, String>) lista.get(position);
        
        _linha1 = hm.get("LINHA1");
        _linha2 = hm.get("LINHA2");
        _linha3 = hm.get("LINHA3");
        
        lin1Codigo.setText(_linha1);
        lin2Nome.setText(_linha2);
        lin1Telefone.setText(_linha3);

        return row;
    }

}
