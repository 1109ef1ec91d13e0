/*
 * Shows a fixed list of five clients, each with an amount and a date, built from in-code arrays on
 * each resume and bound to a lviRelatorio_Cli_Sem_Movt adapter with the user's font size.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.lviRelatorio_Cli_Sem_Movt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Relatorio_Cliente_Sem_Movt extends Activity {

	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> item;
	private lviRelatorio_Cli_Sem_Movt adapter;
	Biblio biblio;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_cli_sem_movto);
	}

	public void onResume() {
		super.onResume();
		setContentView(R.layout.rel_cli_sem_movto);
		String[] datas = { "04/11/12", "27/09/12", "04/11/12", "28/11/12",
				"11/11/12" };
		double[] valores = { 153.01, 141.33, 381.76, 2416.08, 131.10 };
		String[] nome_fant = { "ALFA COMERCIO", "BETA MERCADO",
				"GAMA ATACADO", "DELTA QUEIJOS",
				"CICLANO BELTRANO" };
		String[] razao_soc = { "54 - ALFA COMERCIO EIRELI",
				"20- BETA MERCADO", "56 - FULANO PEREIRA",
				"19 - DELTA E EPSILON SA",
				" 21 - CICLANO BELTRANO" };

		ListView lista = (ListView) findViewById(R.id.lvCliSemMovt);

		biblio = new Biblio();

		list = new ArrayList<HashMap<String, String>>();

		// The loop is bounded by datas.length, so each of the other arrays needs at least that
		// many entries.
		for (int i = 0; i < datas.length; i++) {
			// A LinkedHashMap keeps LINHA1 ahead of LINHA2 when the entries are iterated.
			item = new LinkedHashMap<String, String>();
			// Joins name, amount and date into one string around "§"; for i = 4 the double 131.10
			// prints as "131.1", giving "CICLANO BELTRANO§R$ 131.1/11/11/12".
			item.put("LINHA1", nome_fant[i] + "§" + "R$ " + valores[i] + "/"
					+ datas[i]);
			item.put("LINHA2", razao_soc[i]);
			list.add(item);
		}

		int fonte = biblio.retornaTamanhoFonte(this);
		
		adapter = new lviRelatorio_Cli_Sem_Movt(getApplicationContext(),
				R.layout.lista_cli_sem_movto, list, fonte);

		// An exception from setAdapter is only printed, and the screen is then left without rows.
		try {
			lista.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
