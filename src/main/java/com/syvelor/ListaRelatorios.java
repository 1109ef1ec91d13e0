/*
 * Lists the reports the user may open and starts the matching report screen when a row is tapped.
 * onResume reads the first Relatorios record from RegNegRelatorios and adds one row per permission
 * flag whose upper-cased value compares equal to "S". It falls back to a single placeholder row
 * when no flag passes or nothing was loaded, then binds the rows to lviRelatorios. The click
 * listener maps a row's LINHA1 title to an intent action string, so the titles written through
 * listaRelatorios and those checked in onItemClick must stay identical.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegRelatorios;
import com.syvelor.data.classesdados.Relatorios;
import com.syvelor.data.lviRelatorios;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListaRelatorios extends Activity {
	
	// intent
	Intent it;
	/**
	 * Only the first record is read; it carries one flag per report.
	 */
	List<Relatorios> listaRelatorios;
	RegNegRelatorios regRelatorios;
	Biblio biblio;
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> item;
	private lviRelatorios adapter;
	/**
	 * Reset to 1 on each resume and raised by one per granted report, so a value still at 1 means
	 * no report row was added.
	 */
	int count;
	//Intanciacao e criacao de variaveis uteis para Activity
    BiblioUserInterface biblioUi = new BiblioUserInterface();
    private Drawable colorActionBar;
    Bundle params;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.relatorios);
        
    }
    
    @Override
   	public void onResume() 
   	{
    	
    	super.onResume();
    	ListView lvListaRelatorios = (ListView)findViewById(R.id.lvRelatorios);
    	
		String _Rel_CliSemVendas;
		String _Rel_CurvaABC_Vendas;
		String _Rel_PosicaoFinanceira;
		String _Rel_ProntaEntrega;
		
		count = 1;
		regRelatorios = new RegNegRelatorios(this);
		biblio = new Biblio();
		
		// Customiza ActionBar
    	ActionBar actionBar;
    	View viewActionBar;
    	
    	// Instancia o ActionBar
    	actionBar = getActionBar();

    	// Chama o layout menu
    	viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
  	    
  	    // Costumiza cor de fundo
  	    colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
  	    
  	    // Customizar
    	biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);
		
		// Capturando do Banco de Dados
		try {
			// On failure the stack trace is printed and listaRelatorios keeps its earlier value,
			// which is null on the first resume and so leads to the placeholder branch.
			listaRelatorios = (List<Relatorios>) regRelatorios.GetList("", "");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
        // Verifica Lista se vazia ou nao!!
        if (listaRelatorios != null && listaRelatorios.size() > 0){

        	//Linha 1
        	_Rel_CliSemVendas = String.valueOf(listaRelatorios.get(0).getRel_CliSemVendas().toUpperCase());
        	// Each flag is upper-cased first, so "s" and "S" both grant the report; a null flag
        	// makes toUpperCase throw NullPointerException.
        	_Rel_CurvaABC_Vendas = String.valueOf(listaRelatorios.get(0).getRel_CurvaABC_Vendas().toUpperCase());
        	_Rel_PosicaoFinanceira =  String.valueOf(listaRelatorios.get(0).getRel_PosicaoFinanceira().toUpperCase());
        	_Rel_ProntaEntrega = String.valueOf(listaRelatorios.get(0).getRel_ProntaEntrega().toUpperCase());
            
        	// This map is filled only when no report was granted; granted reports get their own
        	// maps from listaRelatorios.
        	item = new HashMap<String, String>();
        	list = new ArrayList<HashMap<String, String>>();

        	// Verifica as permissoes
        	if (biblio.comparaString("S", _Rel_CliSemVendas)){
        		// Rows are added in this fixed order, so with only the first and last flags set
        		// the list reads Clientes Sem Vendas, Pronta Entrega, and count ends at 3.
        		listaRelatorios(item, list, "Clientes Sem Vendas");
            	count ++;
            }
        	if (biblio.comparaString("S", _Rel_CurvaABC_Vendas)){
        		listaRelatorios(item, list, "Curva ABC Venda");
            	count ++;
            }
        	if (biblio.comparaString("S", _Rel_PosicaoFinanceira)){
        		listaRelatorios(item, list, "Posição Financeira");
            	count ++;
            }
        	if (biblio.comparaString("S", _Rel_ProntaEntrega)){
        		listaRelatorios(item, list, "Pronta Entrega");
            	count ++;
            }
        	
        	if (count == 1){
        		item.put("LINHA1", "Sem Informações");
        		item.put("LINHA2", "Não existem Relatórios");
            	list.add(item);
            }
        		
      }
      else {
    	  
    	  	item = new HashMap<String, String>();
    	  	list = new ArrayList<HashMap<String, String>>();
        	
    	  	item.put("LINHA1", "Sem Informações");
    		item.put("LINHA2", "Não existem Relatórios");
        	list.add(item);
        
      }
       
        
       /*
		* Ativa a adapter
		*/
		boolean isTablet = biblio.resolucaoTablet(this); 
		int fonte = biblio.retornaTamanhoFonte(this);
		// The adapter gets the same list the click listener reads, so a tapped position maps
		// straight to its row map.
		adapter = new lviRelatorios(getApplicationContext(), R.layout.listagem_imagem, list, fonte, isTablet);
		lvListaRelatorios.setAdapter(adapter);					

        
		//**************************************************************************************
		// Funcao para selecao da Linha do List
        lvListaRelatorios.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
			
				
				// The tapped row's title picks the target; the placeholder title matches none of
				// the four cases.
				String _conteudolinha1 = list.get(position).get("LINHA1");

		        if (biblio.comparaString(_conteudolinha1, "Clientes Sem Vendas") ){
		        	it = new Intent("RELATORIO_CLI_SEM_VENDAS");
		    	}
		        else if (biblio.comparaString(_conteudolinha1, "Curva ABC Venda") ){
		        	it = new Intent("RELATORIO_CURVA_ABC_VENDAS");
		    	}
		        else if (biblio.comparaString(_conteudolinha1, "Posição Financeira") ){
		        	it = new Intent("RELATORIO_POSIC_FINANC");
		    	}
		        else if (biblio.comparaString(_conteudolinha1, "Pronta Entrega") ){
		        	it = new Intent("RELATORIO_PRONTA_ENTREGA");
		    	}
				// startActivity runs only when it holds an intent; the field stays null until some
				// row title has matched.
				if(it != null){	
					startActivity(it);
				}
				
			}
    		   
    	});
		
   	}
    
	/**
	 * Adds one row with the report title as LINHA1 and an empty LINHA2, using a new map on each
	 * call and leaving pItem unchanged.
	 */
	private void listaRelatorios(HashMap<String, String> pItem, ArrayList<HashMap<String, String>> pList, String pConteudoLinha1)
	{
		/*
		 * List com Linha
		 */
		HashMap<String, String> pItem1 = new HashMap<String, String>();
		
		// Linha 1	
		pItem1.put("LINHA1", pConteudoLinha1);
		
		// Linha 2	
		pItem1.put("LINHA2", "");
		pList.add(pItem1);

	}
	
	
}
