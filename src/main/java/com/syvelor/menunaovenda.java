/*
 * Builds a two-tab screen for recording a no-sale visit and for listing recorded ones, with each
 * tab hosting its own activity started from an Intent. onCreate reads an optional client code from
 * the "CODIGO" extra and forwards it to the first tab only, while the listing tab always starts
 * without extras. The tab host is set up once in onCreate and stored in a static field.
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

public class menunaovenda extends TabActivity
implements TabHost.OnTabChangeListener, TabHost.TabContentFactory
{
	/**
	 * Static, so every new instance of this screen overwrites the reference in its onCreate.
	 */
	public static TabHost         tabhost;
	private Drawable colorActionBar;
	BiblioUserInterface biblioUi = new BiblioUserInterface();	
	/**
	 * Stays empty unless the launching intent carries a "CODIGO" extra, and its length decides
	 * which Intent the first tab hosts.
	 */
	public String Cod_Cli = "";		
	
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
		
		// obtem dados enviados pela activity anterior		
		Intent it = getIntent();  
		Bundle params = it.getExtras(); 
		// Launching without extras is allowed and leaves Cod_Cli empty, so the first tab opens
		// with no client code.
		if (params != null) {
		    Cod_Cli = params.getString("CODIGO");		    		    
		}	    

		// inicializa aba
        tabhost = getTabHost();
        tabhost.setOnTabChangedListener(this);
       
        // aba 1 - aciona activity de nao venda; caso informe codigo do cliente, 
        //         repassa o codigo para a activity.     
        TabHost.TabSpec tab1 = tabhost.newTabSpec("Não Venda");
        tab1.setIndicator("Não Venda", getResources().getDrawable(R.drawable.naovenda));
        Intent nvenda = new Intent(this, naovenda.class);

        // se não estiver em branco
        if(String.valueOf(Cod_Cli).length() > 0) {
             Intent i = new Intent(this, naovenda.class);
             Bundle param = new Bundle();
             param.putString("CODIGO", Cod_Cli);   	
             i.putExtras(param);
             tab1.setContent(i);
             tabhost.addTab(tab1); 	        
        } else {
             tab1.setContent(nvenda);
             tabhost.addTab(tab1);
        }
        
        // aba 2 - aciona "Lista NaoVenda"
        TabHost.TabSpec tab2 = tabhost.newTabSpec("Lista Não Venda");
        tab2.setIndicator("Lista Não Venda", getResources().getDrawable(R.drawable.pedlista));
        Intent listanaovenda1 = new Intent(this, listanaovenda.class);
        tab2.setContent(listanaovenda1);
        tabhost.addTab(tab2);
    }

	@Override
	public View createTabContent(String tag) {
		// Both tabs get their content from Intents, so this factory is never attached to a TabSpec
		// here.
		return null;
	}
	
	@Override
	public void onTabChanged(String tabId) 
	{
	}

}
