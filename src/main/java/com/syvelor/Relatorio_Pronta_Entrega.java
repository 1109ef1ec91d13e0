/*
 * Shows the ready-delivery log of the current loading in an expandable list. onResume fetches the
 * loading id, shows it in the header, and lists master and detail rows through
 * lviRelatorio_Pronta_Entrega. Typing in the search box re-runs the listing with the text as a
 * product filter on every change. The print button runs the print job on a background thread
 * behind a progress dialog, switching Bluetooth on first if it is off and reporting any result
 * other than "OK".
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.Imprimir;
import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.RegNegPronta_Entrega_Log;
import com.syvelor.data.lviRelatorio_Pronta_Entrega;

import java.util.ArrayList;
import java.util.HashMap;

public class Relatorio_Pronta_Entrega extends Activity {
	Biblio biblio = new Biblio();
	private RegNegPronta_Entrega regProntaEntrega;
	private ExpandableListView lvProntaEntrega;
	
	//Lista Adapter
	private lviRelatorio_Pronta_Entrega adapter;
	private ArrayList<HashMap<String, String>> lstLogMaster;
	private ArrayList<ArrayList<HashMap<String, String>>> lstLogDetail;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;
	
	private ProgressDialog progressImprimir;
	private Imprimir imprimir;
	/**
	 * Kept so onResume can remove the previous watcher before adding a new one; without this, each
	 * resume would add another watcher and run Listar once more per keystroke.
	 */
	private TextWatcher watcherPesquisa;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);		
		setContentView(R.layout.rel_pronta_entrega);
		
		// pega uma referencia para a ActionBar
		ActionBar actionBar = getActionBar();
			
		// infla a view customizada do titulo da ActionBar
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		// muda a cor da ActionBar
		colorActionBar =  new ColorDrawable(Relatorio_Pronta_Entrega.this.getResources().getColor(R.color.bar_teal));
		
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, false, colorActionBar);
		
	}
	
	public void onResume() {
		super.onResume();
		
		regProntaEntrega = new RegNegPronta_Entrega(this);
		
		lvProntaEntrega = (ExpandableListView) findViewById(R.id.explvPE);
		
		// Declared final so the watcher created below can capture it; the whole resume pass uses
		// the same id.
		final int idCarregamento = regProntaEntrega.retornarIdCarregamento();
		
		TextView txtPeriodo = (TextView) findViewById(R.id.txtPeriodo);
		
		txtPeriodo.setText("Carregamento " + idCarregamento);
		
		// The empty filter lists everything for the loading before any search text is typed.
		Listar(idCarregamento, "");
		
		EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
		
		if (watcherPesquisa != null) {
			edtPesquisa.removeTextChangedListener(watcherPesquisa);
		}
		
		watcherPesquisa = new TextWatcher() {
			
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Listar(idCarregamento, s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		edtPesquisa.addTextChangedListener(watcherPesquisa);
		
		ImageButton btnImprimir = (ImageButton) findViewById(R.id.btnImprimir);
		
		btnImprimir.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					imprimirProntaEntrega();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton btnSair = (ImageButton) findViewById(R.id.btnSair);
		
		btnSair.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Master and detail lists are read with the same loading id and filter, and a new adapter
	 * replaces the old one on each call, so every keystroke re-queries both lists.
	 */
	private void Listar(int pIdCarregamento, String pDescProd) {
		RegNegPronta_Entrega_Log regPELog = new RegNegPronta_Entrega_Log(this);
		lstLogMaster = regPELog.lstLogMaster(pIdCarregamento, pDescProd);
		lstLogDetail = regPELog.lstLogDetail(pIdCarregamento, pDescProd);
		
		
		//Retorna tamanho da fonte
		int fonte = biblio.retornaTamanhoFonte(this);
		
		adapter = new lviRelatorio_Pronta_Entrega(getApplicationContext(), fonte, lstLogMaster, lstLogDetail);
	
		lvProntaEntrega.setAdapter(adapter);
		
	}

	
	private void imprimirProntaEntrega(){
		// Indeterminate and not cancelable, so it stays up until the worker thread dismisses it.
		progressImprimir = ProgressDialog.show(this, "Aguarde", "Imprimindo...", true, false);
		
		imprimir = new Imprimir(this);
        
		// The print work runs off the UI thread; every dialog message and toast goes back through
		// runOnUiThread.
		Thread td = new Thread(new Runnable() {		
	 		public void run() {
	 			try{
					// With Bluetooth already on this branch does nothing and printing starts at
					// once.
					if (imprimir.verificarBluetooth()){
						
					}else{
						
						runOnUiThread(new Runnable() {					
							public void run() {
								progressImprimir.setMessage("Ativando Bluetooth");
							}
						});
						
						imprimir.ativarBluetooth();
						// A fixed 3000 ms pause after activation before printing is attempted.
						Thread.sleep(3000);						
					}
					
					runOnUiThread(new Runnable() {					
						public void run() {
							progressImprimir.setMessage("Imprimindo..");
						}
					});
					
					// Builds the print data and sends it; any reply other than "OK" is shown to
					// the user as a long toast.
					final String retorno = imprimir.imprimirDados(imprimir.GerarImpressaoProntaEntrega());
					
					if (!biblio.comparaString(retorno, "OK")){
						runOnUiThread(new Runnable() {					
							public void run() {
								Toast.makeText(Relatorio_Pronta_Entrega.this, retorno, Toast.LENGTH_LONG).show();
							}
						});
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
	 			// Runs after success or after a caught exception, so the dialog is closed either
	 			// way.
	 			progressImprimir.dismiss();
	 		}
		});
		
		td.start(); 
	}

}
