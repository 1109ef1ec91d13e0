/*
 * Shows a daily commission report as a list of dated values with weekly subtotal blocks, and can
 * swap that list for a line chart loaded into a WebView. onCreate builds the list once through
 * ExecutaPrincipal and wires a checkbox that toggles which of the two views is visible. The chart
 * is shown only after an internet check succeeds, using connection settings read from the stored
 * Config.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.text.ParseException;
import java.util.ArrayList;

public class Relatorio_Comissao extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        setContentView(R.layout.lista_linha_simples);
        
        // Both views are final because the anonymous checkbox listener captures them to swap their
        // visibility.
        final ListView lista = (ListView) findViewById(R.id.listaPadrao);
        final WebView grafico = (WebView) findViewById(R.id.webView1);
        TextView txtCabecalho = (TextView) findViewById(R.id.txtCabecalho);
        txtCabecalho.setText("Data                 -     Valor Comissão");
        
        final CheckBox chkGrafico = (CheckBox) findViewById(R.id.chkGrafico);
        // Checking the box re-reads Config from the database on every toggle, so changed
        // connection settings take effect without restarting the screen.
        chkGrafico.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					database db = new database(Relatorio_Comissao.this);
					Biblio biblio = new Biblio();
					Config conf = new Config();
					RepositorioConfig rconf = new RepositorioConfig(db);
					conf = rconf.getConfig();
					
					if (biblio.testaConexaoInternet(Relatorio_Comissao.this, conf.CAMPO_6, conf.CAMPO_3)) {
						geraGrafico(grafico,0);
						lista.setVisibility(View.GONE);
				        grafico.setVisibility(View.VISIBLE);
					} else {
						biblio.MensRapida(Relatorio_Comissao.this, "Sem conexão com a internet", false);
						// Unchecking here fires this same listener again with isChecked false,
						// which runs the else branch and keeps the list visible with the chart
						// hidden.
						buttonView.setChecked(false);
					}
				} else {
					
					lista.setVisibility(View.VISIBLE);
			        grafico.setVisibility(View.GONE);
				}
				
			}
		});
        
        // If the declared ParseException is thrown, it is only printed and the list is left
        // without an adapter, so the screen shows an empty list.
        try {
			ExecutaPrincipal("", null, lista, grafico);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void ExecutaPrincipal(String orderby, String where, ListView lista, WebView grafico) throws ParseException {
		
		// The two arrays are parallel: index i pairs _datas[i] with _valores[i], and the dates run
		// newest first.
		String[] _datas = {"07/09/2012","06/09/2012","05/09/2012","04/09/2012","03/09/2012","31/08/2012",
	             			"30/08/2012","29/08/2012","28/08/2012","27/08/2012"};
		double[] _valores = {98.01, 155.33, 112.76, 47.36, 68.55, 153.20, 77.00, 45.68, 21.74, 53.58};
		
		ArrayList<String> list = new ArrayList<String>();
		int _qtdReg = 0;
		double _somaSemanal = 0d;
		
		Biblio biblio = new Biblio();
		
		for (int i = 0; i < _datas.length; i++) {
			// A date for which retornaDiaSemana returns 6 closes the group built so far before
			// that date is added. For example, if it returned 6 at the sixth date, the five
			// earlier values (sum 482.01) would give Semanal 482.01 and Média Diária 482.01/5 =
			// 96.402 before formatting. The _qtdReg > 0 test stops an empty block, and a division
			// by zero, when the first date already returns 6.
			if ((biblio.retornaDiaSemana(_datas[i]) == 6) && (_qtdReg > 0)) {
				list.add("______________________________");
				list.add("Média Diária: R$ " + biblio.formataValor(2, _somaSemanal/_qtdReg));
				list.add("Semanal       : R$ " + biblio.formataValor(2, _somaSemanal));
				list.add("______________________________");
				// Reset before adding the current date, so the date that closed the block starts
				// the next group.
				_qtdReg = 0;
				_somaSemanal = 0d;
				
				list.add(_datas[i] +"     -     R$ " + biblio.formataValor(2, _valores[i]));
				_qtdReg++;
				_somaSemanal = _somaSemanal + _valores[i]; 
				
			} else {
				list.add(_datas[i] +"     -     R$ " + biblio.formataValor(2, _valores[i]));
				_qtdReg++;
				_somaSemanal = _somaSemanal + _valores[i];
			}
		}
		
		// Flushes the last open group, which the loop never closes. With no dates, nothing is
		// added.
		if (_qtdReg > 0) {
			list.add("______________________________");
			list.add("Média Diária: R$ " + biblio.formataValor(2, _somaSemanal/_qtdReg));
			list.add("Semanal       : R$ " + biblio.formataValor(2, _somaSemanal));
			list.add("______________________________");
		}
		
		int fonte = biblio.retornaTamanhoFonte(this);
		ClassAdapter adapter = new ClassAdapter(getApplicationContext(),android.R.layout.simple_list_item_1, list, fonte);
		lista.setAdapter(adapter);
	}
	
	public void geraGrafico(WebView grafico, int tipo) {
		// The chart's data points and labels repeat the values and dates hard-coded in
		// ExecutaPrincipal, so the two must be changed together to stay consistent.
		String url = "https://chart.googleapis.com/chart?cht=lc&chxt=x,y&chs=600x400&chd=t:98.01,155.33,112.76,47.36,68.55,153.20,77.00,45.68,21.74,53.58&chl=07/09/12|06/09/12|05/09/12|04/09/12|03/09/12|31/08/12|30/08/12|29/08/12|28/08/12|27/08/12&chxr=1,0,200&chds=0,200&chg=0,5,0,0&chco=DA3B15,3072F3,000000&chtt=Gráfico+de+Comissões+Diárias";
		
		grafico.loadUrl(url);
		
	}
	
}
