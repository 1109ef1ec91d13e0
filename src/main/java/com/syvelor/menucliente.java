/*
 * Shows a client's details in tabs: basic data, financial position, and, when Config2.CAMPO_80 is
 * "S", recent purchases. It reads the client code and two display lines from the launching intent
 * and forwards them to each tab's activity. The database is opened only to read the setting that
 * decides whether the third tab is shown.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig2;

@SuppressWarnings("deprecation")
public class menucliente extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	private database db;
	/**
	 * Filled from the CODIGO extra and forwarded to every tab.
	 */
	public String Cod_Cli="";
	private Config2 conf2;
	
	//Customização do ActionBar
    private Drawable colorActionBar;
    
    //classes complementares
    BiblioUserInterface biblioUi = new BiblioUserInterface();
    Biblio biblio = new Biblio();
    		
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.menu_abas);

		//ActionBar / Toolbar
		ActionBar actionBar = getActionBar();
		
		//Customizações do ActionBar/Toolbar
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		
		// The seventh argument is false here, while the agenda and pre-registration menus pass
		// true.
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, false, colorActionBar);	
		
		Intent it = getIntent();
		// Extras are required; without them the reads below fail.
		Bundle params = it.getExtras();
		
		Cod_Cli = params.getString("CODIGO");
		String linha1 = params.getString("CONSULTACLIENTE_DADOS_CLI1");
		String linha2 = params.getString("CONSULTACLIENTE_DADOS_CLI2");
		
		TabHost tabhost = getTabHost();
		tabhost.setOnTabChangedListener(this);
		
		//ABA 1 - DADOS BASICOS
		TabHost.TabSpec tab1 = tabhost.newTabSpec("Dados Básicos");
		tab1.setIndicator("Dados Básicos",getResources().getDrawable(R.drawable.clidetalhes));
		Intent i= new Intent(this, dadoscliente.class);
    	Bundle param = new Bundle();
	 	// The basic-data tab receives the code as "CODIGO", while the financial and history tabs
	 	// receive it as "COD_CLI".
	 	param.putString("CODIGO", Cod_Cli);
	 	i.putExtras(param);		 	
		tab1.setContent(i);
		tabhost.addTab(tab1);
		
		//ABA 2 - FINANCEIRO
		TabHost.TabSpec tab2 = tabhost.newTabSpec("Financeiro");
		tab2.setIndicator("Posição Financeira",getResources().getDrawable(R.drawable.clititulosaberto));
		Intent financ = new Intent(this, financliente.class);
		Bundle paramf = new Bundle();
		paramf.putString("COD_CLI", Cod_Cli);
		paramf.putString("CONSULTACLIENTE_DADOS_CLI1", linha1);
		paramf.putString("CONSULTACLIENTE_DADOS_CLI2", linha2);
		financ.putExtras(paramf);
		tab2.setContent(financ);
		tabhost.addTab(tab2);
		
		// Opened after the first two tabs, because only the optional third tab depends on
		// configuration.
		db = new database(this); //iniciando o banco de dados para repositório
		conf2 = new Config2();
		conf2 = new RepositorioConfig2(db).getConfig();
		
		//ABA 3 - Histórico de Compras
		if (biblio.comparaString(conf2.CAMPO_80, "S")){
			TabHost.TabSpec tab3 = tabhost.newTabSpec("Ultimas Compras");
			tab3.setIndicator("Ultimas Compras",getResources().getDrawable(R.drawable.cliultimascompras));
			 
			Intent histor = new Intent(this, historcliente.class);
			Bundle paramh = new Bundle();
			paramh.putString("COD_CLI", Cod_Cli);
			// The same two display lines given to the financial tab are passed on unchanged.
			paramh.putString("CONSULTACLIENTE_DADOS_CLI1", linha1);
			paramh.putString("CONSULTACLIENTE_DADOS_CLI2", linha2);
			histor.putExtras(paramh);
			tab3.setContent(histor);
			
			tabhost.addTab(tab3);	
		}
		
	}

	@Override
	public void onTabChanged(String tabId) {
	}
	
	@Override
	public View createTabContent(String tag) {
		return null;
	}
}
