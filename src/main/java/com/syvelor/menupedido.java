/*
 * Opens the order screen as four tabs, for the order, a new item, the item list and the order
 * list, with each tab hosting its own activity. onCreate reads the caller's "TIPO_CHAMADA" extra
 * to choose a path. An agenda or client call supplies a client code, which goes to the order tab.
 * An "ITEM_PEDIDO_CATALOGO" call supplies a full item context, which goes to the new-item tab, and
 * that tab is then shown first. The back key replaces this screen with the main menu action.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.syvelor.data.Biblio;

public class menupedido extends TabActivity
implements TabHost.OnTabChangeListener, TabHost.TabContentFactory
{
	public static TabHost tabhost;
	private Drawable colorActionBar;
	BiblioUserInterface biblioUi = new BiblioUserInterface();	
	/**
	 * Set only for the MENUAGENDA and MENUCLIENTE call types and stays empty otherwise.
	 */
	public String Cod_Cli = "";	
	/**
	 * Filled, together with the fields below, only for the ITEM_PEDIDO_CATALOGO call type, and a
	 * non-empty value switches the screen into item-editing mode.
	 */
	public String _cod_ped = "";
	public String _cod_cli = "";
	public String _cod_prod = "";
	public String TipoChamada = "";
	public String _cond_pagto = "";
	public String _filtro = "";
	public String _cod_fil = "";
	public String _filial = "";
	public String _cod_cata = "";
	/**
	 * Read with getInt, which yields 0 when the extra is absent.
	 */
	public int _contadorPaginas = 0;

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
		
	    // funções
		Biblio biblio = new Biblio();

		// obtem dados enviados pela activity anterior		
		Intent it = getIntent();  
		Bundle params = it.getExtras(); 
		if (params != null) {
		      
		    // usado pela activity atual	    
		    TipoChamada = params.getString("TIPO_CHAMADA");
		    
		    // se TipoChamada = "MENUAGENDA" ou "MENUCLIENTE"
		    if((biblio.comparaString(TipoChamada, "MENUAGENDA")) ||
		       (biblio.comparaString(TipoChamada, "MENUCLIENTE"))){
		    
		        Cod_Cli = params.getString("CODIGO");		    		    
		      	_cod_ped = "";		 
		    
		    // caso contrario se TipoChamada = "ITEM_PEDIDO_CATALOGO" 
		    } else { 
		        if(biblio.comparaString(TipoChamada, "ITEM_PEDIDO_CATALOGO")){

		        	_cod_ped      = params.getString("COD_PED");
		        	_cod_prod  	  = params.getString("COD_PROD");
		        	_cod_cli      = params.getString("COD_CLI");	 	
		        	_cond_pagto   = params.getString("COND_PAGTO");
		        	_filtro       = params.getString("FILTRO");
		        	_cod_fil      = params.getString("COD_FIL");
		        	_filial       = params.getString("FILIAL");
		        	_cod_cata     = params.getString("COD_CATA");
		        	_contadorPaginas = params.getInt("CONTADOR_PAGINAS");
		    	}
		    }	    
		}	    

		// inicializa aba
        tabhost = getTabHost();
        tabhost.setOnTabChangedListener(this);
       
        // aba 1 - pedido; aba 2 - novo item de pedido     
        TabHost.TabSpec tab1 = tabhost.newTabSpec("Pedido");
        tab1.setIndicator("Pedido", getResources().getDrawable(R.drawable.pedido));
        Intent iped = new Intent(this, pedidos.class );
        TabHost.TabSpec tab2 = tabhost.newTabSpec("Novo Item");
        tab2.setIndicator("Novo Item", getResources().getDrawable(R.drawable.peditens));
        Intent iitens = new Intent(this, novoitempedido.class);
        
        // caso edição item de Pedido - repassa os dados do item para a aba novo item     
        if(_cod_ped.length() > 0) {
             Bundle paramItem = new Bundle();
             paramItem.putString("COD_PED", _cod_ped);
             paramItem.putString("COD_PROD", _cod_prod);
             paramItem.putString("COD_CLI", _cod_cli);
             paramItem.putString("COND_PAGTO", _cond_pagto);
             paramItem.putString("FILTRO", _filtro);
             paramItem.putString("COD_FIL", _cod_fil);
             paramItem.putString("FILIAL", _filial);
             paramItem.putString("COD_CATA", _cod_cata);
             paramItem.putInt("CONTADOR_PAGINAS", _contadorPaginas);
             iitens.putExtras(paramItem);
             
        // caso informado codigo de cliente, aba novo Pedido,         
        } else if(String.valueOf(Cod_Cli).length() > 0) {
             Bundle param = new Bundle();
             param.putString("CODIGO", Cod_Cli);
             param.putString("TIPOCHAMADA", TipoChamada);
             iped.putExtras(param);
        
        } 
        // Content is set only after the extras are attached, so whichever of iped or iitens was
        // filled carries its data into its tab.
        tab1.setContent(iped);
        tab2.setContent(iitens);
        tabhost.addTab(tab1);
        tabhost.addTab(tab2);
        

        // The item-list and order-list tabs always start without extras.
        TabHost.TabSpec tab3 = tabhost.newTabSpec("Lista Itens");
        tab3.setIndicator("Lista Itens", getResources().getDrawable(R.drawable.pedlistaitens));
        Intent ilista  = new Intent(this, listaitenspedido.class);
        tab3.setContent(ilista);
        tabhost.addTab(tab3);
        
        // cria aba 4 - listagem de pedido
        TabHost.TabSpec tab4 = tabhost.newTabSpec("Lista Pedidos");
        tab4.setIndicator("Lista Pedidos", getResources().getDrawable(R.drawable.pedlista));
        Intent ilistaped  = new Intent(this, listapedidos.class);
        tab4.setContent(ilistaped);
        tabhost.addTab(tab4);

        // em edição de item, abre na aba novo item
        if(_cod_ped.length() > 0 ) {
        	// Tabs are indexed in the order they were added (Pedido 0, Novo Item 1, Lista Itens 2,
        	// Lista Pedidos 3), so index 1 opens the new-item tab.
        	tabhost.setCurrentTab(1);
        } 
        
	}

	@Override
	public View createTabContent(String tag) {
		// Every tab uses an Intent, so this factory is never attached to a TabSpec.
		return null;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
			// Acts only on the first back event and ignores auto-repeats while the key is held.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	
				// fecha form
				finish();
				System.gc();
				// Starts whatever activity handles the "MENU_PRINCIPAL" action, and because finish
				// only schedules closing, the code after it still runs.
				Intent intent = new Intent("MENU_PRINCIPAL");
	
				finish();
				startActivity(intent);
	
			}
			// The event still reaches the default handler after the main menu is started.
			return super.onKeyDown(keyCode, event);
	}
    

	
	@Override
	public void onTabChanged(String tabId) 
	{
    
	}
	

}
