/*
 * Shows three tabs for pre-registering clients: basic data, addresses, and the list of clients
 * already pre-registered. Each tab hosts its own activity, launched without extras.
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

@SuppressWarnings("deprecation")
public class menuclienteinterno extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	/**
	 * Static, so it holds the host of the most recently created instance and can be reached
	 * without a reference to the activity.
	 */
	public static TabHost tabhost;
	
	//Customização do ActionBar
    private Drawable colorActionBar;
    
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.menu_abas);

		//ActionBar / Toolbar
		ActionBar actionBar = getActionBar();
		
		//Customizações do ActionBar/Toolbar
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);		
		
		// Reassigned on each onCreate, replacing any host stored by an earlier instance.
		tabhost = getTabHost();
		tabhost.setOnTabChangedListener(this);
		
		//ABA 1 - DADOS BASICOS
		TabHost.TabSpec tab1 = tabhost.newTabSpec("Dados Básicos");
		tab1.setIndicator("Dados Básicos",getResources().getDrawable(R.drawable.clidetalhes));
		Intent lista1 = new Intent(this, dadosclienteinterno.class);				
		tab1.setContent(lista1);
		tabhost.addTab(tab1);	
		
		//ABA 2 - ENDEREÇOS
		TabHost.TabSpec tab2 = tabhost.newTabSpec("Endereços");
		tab2.setIndicator("Endereços",getResources().getDrawable(R.drawable.clidetalhes));
		Intent lista2 = new Intent(this, dadosclienteinterno_multend.class);		
		tab2.setContent(lista2);
		tabhost.addTab(tab2);
		
		//ABA 3 - Clientes Pré-Cadastrados
		TabHost.TabSpec tab3 = tabhost.newTabSpec("Clientes Pré-Cadastrados");
		tab3.setIndicator("Pré Cadastrados",getResources().getDrawable(R.drawable.clititulosaberto));
		// This tab lists the clients already saved through the first two tabs' screens.
		Intent lista3 = new Intent(this, clienteinterno.class);		
		tab3.setContent(lista3);
		tabhost.addTab(tab3);
	}

	/**
	 * Tab switches need no handling here.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}
	
	/**
	 * Returns null because each tab's content is an intent.
	 */
	@Override
	public View createTabContent(String tag) {
		return null;
	}
}
