/*
 * Builds a tabbed screen of goal lists. onCreate asks RegNegMetas.verificaMetas which kinds of
 * goals are present and adds a "Valores" tab, a "Quantidade" tab, or both. Each tab hosts a
 * ListaMetas activity, which learns its kind from the "PARAMETRO" extra. An empty result adds no
 * tabs, while any other value, or an exception, adds both. The action bar is then given a custom
 * centred title view on a teal background.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegMetas;

public class AbasMetas extends TabActivity implements TabHost.OnTabChangeListener, TabHost.TabContentFactory  {		
	Biblio biblio;
	RegNegMetas regMetas;
	/**
	 * Scratch fields reused by abaValores and abaQuantidade, together with aba and params; each
	 * call overwrites them before the tab is added.
	 */
	Intent it;
	TabHost.TabSpec aba;
	AlertDialog.Builder mensagem;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;	
	Bundle params;
		
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        TabHost tabhost = getTabHost();        	        	
        tabhost.setOnTabChangedListener(this);
    		
        biblio = new Biblio();

        regMetas = new RegNegMetas(this);
        
        try{
	        //Valida se foi feito download de metas
	        String _validacao = regMetas.verificaMetas(this);
	                        
	        // Only "valor" or "quantidade" restricts the screen to a single tab; any other
	        // non-empty value falls through to the branch that shows both.
	        if(!biblio.comparaString("", _validacao))
	        {
	        	//Abas de metas de valores e quantidade
	        	if(biblio.comparaString("valor", _validacao))
	        	{
	        		abaValores(tabhost);
	        	}
	        	else if(biblio.comparaString("quantidade", _validacao))
	        	{
	        		abaQuantidade(tabhost);
	        	}
	        	else
	        	{
	        		abaValores(tabhost);
	        		abaQuantidade(tabhost);
	        	}
	        }        		
        }
        catch(Exception e)
        {
        	// If the check throws, both tabs are still added, so the screen is never left without
        	// tabs because of a failed check.
        	abaValores(tabhost);
    		abaQuantidade(tabhost);
        }

        // Tabs are added in the order Valores then Quantidade, so index 0 is Valores whenever that
        // tab exists.
        tabhost.setCurrentTab(0);
        ActionBar actionBar = this.getActionBar();
	    // Inflated with a null parent because the view is handed to the action bar as its custom
	    // view, not attached here.
	    final View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
	    colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));                
	    
	    //Customiza o titulo da actionBar
	    biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar,true, false, false, true,colorActionBar);
        
    }
    
    @Override
    public void onTabChanged(String tabId) {
                    
    }

	@Override
	public View createTabContent(String tag) {
		// Tabs added here get their content from intents, not from this factory.
		return null;
	}
	
	//Adiciona aba de valores
	private void abaValores(TabHost pTabhost)
	{
		// The tag, the label and the PARAMETRO value sent to ListaMetas all use the same string.
		aba = pTabhost.newTabSpec("Valores");
		aba.setIndicator("Valores",getResources().getDrawable(R.drawable.metas_cifrao));
		it = new Intent(this, ListaMetas.class);      
		params = new Bundle();
		params.putString("PARAMETRO", "Valores");
		it.putExtras(params);      
		aba.setContent(it); 	               
		pTabhost.addTab(aba);
	}
	
	//Adiciona aba de quantidade
	private void abaQuantidade(TabHost pTabhost)
	{
		aba = pTabhost.newTabSpec("Quantidade"); 
		aba.setIndicator("Quantidade",getResources().getDrawable(R.drawable.metas_caixa));
		it = new Intent(this, ListaMetas.class);
		params = new Bundle();
		params.putString("PARAMETRO", "Quantidade");
		it.putExtras(params);
		aba.setContent(it);
		pTabhost.addTab(aba);
	}

}
