/*
 * Shows a fixed list of two product descriptions in a plain ListView, through Adapter with the
 * font size read from Biblio; the layout and the list are rebuilt on every resume.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syvelor.data.Biblio;

import java.util.ArrayList;

public class Relatorio_Prod_N_Posit  extends Activity {
	
	Biblio biblio;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_prod_n_posit);

		}
		
	
	public void onResume() {
		super.onResume();
		
		// Setting the layout again on resume creates fresh views, so the list below is filled from
		// scratch each time.
		setContentView(R.layout.rel_prod_n_posit);
		
		ListView lista = (ListView) findViewById(R.id.lvProdNPosit);
				
		String[] prod = {"39- CREME CONFEITERO PCT 1 KG - ITAIQUARA",
				"44 - MISUTRA PREPARADA PAO DE LO PCT 1 KG - ITAIQUARA"};		
				
			
		ArrayList<String> list = new ArrayList<String>();
				
		for(int i = 0; i < prod.length; i++){
		    list.add(prod[i]);
		}
		
		biblio = new Biblio();
				
		//Retorna tamanho da fonte
		int fonte = biblio.retornaTamanhoFonte(this);
		
		
		// Uses the platform single-line item layout and passes the configured font size along.
		Adapter adapter = new Adapter(getApplicationContext(), 
		        android.R.layout.simple_list_item_1, list, fonte);
		
		
		lista.setAdapter(adapter);
	
	}
	
}
