/*
 * Shows a product in two tabs, a price list and further data, with each tab hosting its own
 * activity. onCreate reads the product code, description, branch code, filter and branch from the
 * launching intent's extras. It then copies a subset of these into a separate Bundle for each
 * tab's Intent.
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

public class menuproduto extends TabActivity
implements TabHost.OnTabChangeListener, TabHost.TabContentFactory 
{
	private Drawable colorActionBar;
	/**
	 * Cod_Fil and cod_fil are both filled from the same "COD_FIL" extra, and the price-list tab
	 * receives cod_fil while the data tab receives Cod_Fil.
	 */
	public String Cod_Prod  = "", Descricao = "", Cod_Fil  = "";
	public String filtro = "";
	public String cod_fil = "";
	public String filial = "";		
	BiblioUserInterface biblioUi = new BiblioUserInterface();

	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.menu_abas);
		
		
        // define title para actionbar customizada 		
        ActionBar actionBar = getActionBar();
   	    View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
	    colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
	    biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);
		

		Intent it = getIntent();  
		// The launching intent has to carry extras, because params is read here without a null
		// check.
		Bundle params = it.getExtras(); 
		Cod_Prod = params.getString("COD_PROD");
		Descricao = params.getString("DESCRICAO");
		Cod_Fil = params.getString("COD_FIL");
		filtro = params.getString("FILTRO");
		cod_fil = params.getString("COD_FIL");
		filial = params.getString("FILIAL");		
		
		
		// Kept in a local variable, so nothing outside onCreate holds this tab host.
		TabHost tabhost = getTabHost();
		tabhost.setOnTabChangedListener(this);
		
		// lista de preços
		TabHost.TabSpec tab1 = tabhost.newTabSpec("Lista de Preços");
		tab1.setIndicator("Lista de Preços", getResources().getDrawable(R.drawable.proddetalhes));
		Intent i = new Intent(this, listaprecos.class);
		// The price-list tab gets COD_PROD, DESCRICAO, FILTRO, COD_FIL and FILIAL, and the data
		// tab below gets the same keys except DESCRICAO.
		Bundle param = new Bundle();
		param.putString("COD_PROD", Cod_Prod);
		param.putString("DESCRICAO", Descricao);
		param.putString("FILTRO", filtro);
		param.putString("COD_FIL", cod_fil);	
		param.putString("FILIAL", filial);
		i.putExtras(param); 

		tab1.setContent(i);
		tabhost.addTab(tab1);

		// dados
		TabHost.TabSpec tab2 = tabhost.newTabSpec("Mais Dados");
		tab2.setIndicator("Mais Dados", getResources().getDrawable(R.drawable.prodlistapreco));
		Intent i2 = new Intent(this, dadoslista.class);
		Bundle param2 = new Bundle();
		param2.putString("COD_PROD", Cod_Prod);
		param2.putString("COD_FIL", Cod_Fil);
		param2.putString("FILTRO", filtro);
		param2.putString("FILIAL", filial);				
		i2.putExtras(param2); 
		tab2.setContent(i2);
		tabhost.addTab(tab2);	
	}
	
	@Override
	public void onTabChanged(String tabId) 
	{
	}

	@Override
	public View createTabContent(String tag) 
	{
		// Every tab's content comes from an Intent, so this factory is not attached to any
		// TabSpec.
		return (null);
	}
}
