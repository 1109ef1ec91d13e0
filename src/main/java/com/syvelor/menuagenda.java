/*
 * Shows a tabbed weekly agenda with one tab for each day from Monday to Saturday. Every tab hosts
 * its own agenda activity, launched with the day's name in DIA and a zero-based DIA_NUMERICO from
 * "0" to "5". Tabs are added in weekday order, so tab index and DIA_NUMERICO match. After all six
 * tabs exist, the tab for the current weekday is selected.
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

/**
 * Suppresses warnings for the deprecated TabActivity and TabHost APIs used throughout.
 */
@SuppressWarnings("deprecation")
public class menuagenda extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {

	//Customização do ActionBar
    private Drawable colorActionBar;
    
	//classes complementares
	Biblio biblio = new Biblio();
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		//ActionBar / Toolbar
		ActionBar actionBar = getActionBar();
		
		//Customizações do ActionBar/Toolbar
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		
		// These are the same flags as in menuclienteinterno. menucliente passes false as the
		// seventh argument.
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);		
		
		TabHost tabhost = getTabHost();
		tabhost.setOnTabChangedListener(this);
		
		//Agenda - Segunda-Feira
		TabHost.TabSpec tabseg = tabhost.newTabSpec("Seg");
		tabseg.setIndicator("Seg",getResources().getDrawable(R.drawable.agenda));
		// Each tab's content is an intent, so the tab host starts a separate agenda activity for
		// each day.
		Intent iseg = new Intent(this, agenda.class);
    	Bundle paramseg = new Bundle();
	 	paramseg.putString("DIA", "SEGUNDAFEIRA");
	 	// The numbering is zero-based: Monday is "0" and Saturday is "5", the same order in which
	 	// the tabs are added.
	 	paramseg.putString("DIA_NUMERICO", "0");
	 	iseg.putExtras(paramseg);		 	
    	tabseg.setContent(iseg);
		tabhost.addTab(tabseg);
		
		//Agenda - Terça-Feira
		TabHost.TabSpec tabter = tabhost.newTabSpec("Ter");
		tabter.setIndicator("Ter",getResources().getDrawable(R.drawable.agenda));
		Intent iter = new Intent(this, agenda.class);
		Bundle paramter = new Bundle();
	 	paramter.putString("DIA", "TERCAFEIRA");
	 	paramter.putString("DIA_NUMERICO", "1");
	 	iter.putExtras(paramter);
		tabter.setContent(iter);
		tabhost.addTab(tabter);
		
		//Agenda - Quarta-Feira
		TabHost.TabSpec tabqua = tabhost.newTabSpec("Qua");
		tabqua.setIndicator("Qua",getResources().getDrawable(R.drawable.agenda));
		Intent iqua = new Intent(this, agenda.class);		
		Bundle paramqua = new Bundle();
	 	paramqua.putString("DIA", "QUARTAFEIRA");
	 	paramqua.putString("DIA_NUMERICO", "2");
	 	iqua.putExtras(paramqua);
		tabqua.setContent(iqua);
		tabhost.addTab(tabqua);
		
		//Agenda - Quinta-Feira
		TabHost.TabSpec tabqui = tabhost.newTabSpec("Qui");
		tabqui.setIndicator("Qui",getResources().getDrawable(R.drawable.agenda));
		Intent iqui = new Intent(this, agenda.class);
    	Bundle paramqui = new Bundle();
	 	paramqui.putString("DIA", "QUINTAFEIRA");
	 	paramqui.putString("DIA_NUMERICO", "3");
	 	iqui.putExtras(paramqui);
		tabqui.setContent(iqui);
		tabhost.addTab(tabqui);
		
		//Agenda - Sexta-Feira
		TabHost.TabSpec tabsex = tabhost.newTabSpec("Sex");
		tabsex.setIndicator("Sex",getResources().getDrawable(R.drawable.agenda));
		Intent isex = new Intent(this, agenda.class);
    	Bundle paramsex = new Bundle();
	 	paramsex.putString("DIA", "SEXTAFEIRA");
	 	paramsex.putString("DIA_NUMERICO", "4");
	 	isex.putExtras(paramsex);
		tabsex.setContent(isex);
		tabhost.addTab(tabsex);
		
		//Agenda - Sábado
		TabHost.TabSpec tabsab = tabhost.newTabSpec("Sáb");
		tabsab.setIndicator("Sáb",getResources().getDrawable(R.drawable.agenda));
		Intent isab = new Intent(this, agenda.class);
    	Bundle paramsab = new Bundle();
	 	paramsab.putString("DIA", "SABADO");
	 	paramsab.putString("DIA_NUMERICO", "5");
	 	isab.putExtras(paramsab);
		tabsab.setContent(isab);
		tabhost.addTab(tabsab);
		
		// retornaDiaSemana gives today's weekday, and pesquisarDiaSemana turns it into a tab
		// index.
		int diaSemana = biblio.retornaDiaSemana();
		
		// This call must come after every addTab, because the index refers to tabs that already
		// exist.
		tabhost.setCurrentTab(biblio.pesquisarDiaSemana(diaSemana));
	}

	/**
	 * Tab changes need no handling; each tab's activity manages itself.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}
	
	/**
	 * Returns null because every tab takes its content from an intent, so this factory is never
	 * the content source.
	 */
	@Override
	public View createTabContent(String tag) {
		return null;
	}
}
