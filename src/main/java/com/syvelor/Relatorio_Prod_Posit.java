/*
 * Shows a fixed report of three products, each with a quantity and a frequency, rebuilt on every
 * resume. The three parallel arrays are packed, by index, into one LINHA1 string per row, which
 * lviRelatorio_Prod_Posit receives together with the font size from Biblio.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.lviRelatorio_Prod_Posit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Relatorio_Prod_Posit  extends Activity {
	
	Biblio biblio;
	
	//Lista Adapter
	private lviRelatorio_Prod_Posit adapter;
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> item;
	//Fim Lista Adapter
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_prod_posit);

		}
		
	
	public void onResume() {
		super.onResume();
		
		setContentView(R.layout.rel_prod_posit);
		
		String[] prod = {"31 - ANTIMOFO PCT 1 KG ITAIQUARA",
				"42 - MIST P/ PAO DE QUEIJO ITAIQUARA",
				"40 - MELHORADOR FARIN. ITAIQUARA"};		
				
		// Parallel to prod and freq by index; all three arrays must have the same length, because
		// the loop runs over prod.length.
		String[] qtd = {"420","824","100"};
				
		String[] freq = {"31","83","14"};
				
				
		//Obtem a ListView
		ListView lista = (ListView) findViewById(R.id.lvProdPosit);
		
		biblio = new Biblio();
				
		//Inicializa o Array da Lista
	    list = new ArrayList<HashMap<String, String>>();
				
		for(int i = 0; i < prod.length; i++){
		    // LinkedHashMap keeps the keys in insertion order (LINHA1 before LINHA2).
		    item = new LinkedHashMap<String, String>();
			// Packs a row as "description§quantity|frequency", e.g. "31 - X" with 420 and 31 gives
			// "31 - X§420|31".
			item.put( "LINHA1", new StringBuilder().append(prod[i]).append("§").append(qtd[i]).append("|").append(freq[i]).toString()); 
		    item.put( "LINHA2", "");
		    list.add( item );
		}
		
		//Retorna tamanho da fonte
		int fonte = biblio.retornaTamanhoFonte(this);
		
		//Chama Adapter passando os valores
		adapter = new lviRelatorio_Prod_Posit(getApplicationContext(), R.layout.lista_prod_posit, list, fonte);
		
		//Seta Adapter na ListView
		lista.setAdapter(adapter);
	
	}
	
}
