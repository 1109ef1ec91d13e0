/*
 * Shows the closing analysis for order COD_PED. The top list summarises each sub-order with a
 * positive total, and the expandable list groups that order's products by payment condition for
 * one sequence, 1 or 2. onResume fills the top list, takes the sequence it reports, then fills the
 * bottom list. Tapping a top row reloads the bottom list for that row's sequence. The button sends
 * COD_PED to the FECHAMENTO_PEDIDO_SAP action. Each fill opens its own database and closes it when
 * done.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.database;
import com.syvelor.data.lviAnalise_Fechto_Ped_01;
import com.syvelor.data.lviAnalise_Fechto_Ped_02;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Analise_Fechto_Ped extends Activity
{
	private String _codPed;
	private ListView lvPedidos01;
	private ExpandableListView lvPedidos02;
	Biblio biblio = new Biblio();
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		
		//Parâmetros vindo das activities anteriores
		Intent it = getIntent();
        Bundle params = it.getExtras();
        
        //Recebe paramtros
		if (params != null) 
		{
			// Stays null when no extras arrive; ListarPed01 passes it to Integer.parseInt, which
			// throws on null or on non-numeric text.
			_codPed = params.getString("COD_PED");
		}
		
		setContentView(R.layout.analise_fechto_ped_sap);
		
		lvPedidos01 = (ListView) findViewById(R.id.lvPedidos_01);
		
		//Conclui a analise e abre o fechamento do pedido
		Button btnCocluirAnalise = (Button) findViewById(R.id.btnConcluirAnalise);
		btnCocluirAnalise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Bundle params =new Bundle();
				params.putString("COD_PED",_codPed);

				Intent it = new Intent("FECHAMENTO_PEDIDO_SAP");			    
				it.putExtras(params);
			    
				startActivity(it);				
			}
		});
		
		lvPedidos02 = (ExpandableListView) findViewById(R.id.lvPedidos_02);
		
		lvPedidos01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterview, android.view.View view,int i, long l) {
				
				android.widget.Adapter a = (android.widget.Adapter) adapterview.getAdapter();
				
				//Resgata o valor selecionado na lista
				HashMap<String, String> item = (HashMap<String, String>) a.getItem(i); 

				// LINHA2 begins with the SEQ_PEDIDO value, so its first character is the sequence
				// letter: "L…" gives 1, anything else 2. LINHA2 must not be empty.
				String aux = item.get(new String("LINHA2")).toString().substring(0,1);
				int _seqPed = 2;

				//Filtra a lista somente pelo sequencial escolhido
				if(biblio.comparaString(aux,"L"))
				{
					_seqPed = 1;
				}
				
				ListarPed02(lvPedidos02,_seqPed);
			}
		});
	}
	
	//Executa quando esta activity for mostrada no sistema
	@Override
	protected void onResume() 
	{
		//Atualiza as listas de pedidos e de condicoes de pagamento
		int _seqPed = ListarPed01(lvPedidos01);
		ListarPed02(lvPedidos02,_seqPed);
		
		super.onResume();
	}
	
	//Preenche os valores na lista...	
	public int ListarPed01(ListView plvListaCliSemVendas)
	{
		//Abre o banco de dados......
		database db = new database(this);
		
		RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
		
		//Cria um objeto cursor e faz a consulta
		Cursor c =rpdi.getPedidosParaAnaliseFechto(Integer.parseInt(_codPed));

		// Rows with "L" set this to 1 and it then stays 1. Other rows set it to 2 only while it
		// isn't 1. For rows "X", "L", "X" the result is 2, then 1, then 1. With no counted rows it
		// stays 0.
		int _seqPed = 0;
		
		//Resgata o valor do registro
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		
		while(c.moveToNext())
		{
			// Rows whose total is zero or negative are left out both of the list and of the
			// sequence choice.
			if(c.getDouble(c.getColumnIndex("TOTAL_PEDIDO"))>0)
			{
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("LINHA1", "Pedido: " + String.valueOf(c.getInt(c.getColumnIndex("COD_PED"))) + "  R$: " + biblio.formataValor(2,c.getDouble(c.getColumnIndex("TOTAL_PEDIDO"))) + " Itens: " + String.valueOf(c.getInt(c.getColumnIndex("QTD_ITENS"))));
				// The order here matters: the sequence code must come first because the click
				// listener reads the first character.
				item.put("LINHA2",c.getString(c.getColumnIndex("SEQ_PEDIDO")) + c.getString(c.getColumnIndex("BLOQ_VLR_PED_CRED")) + c.getString(c.getColumnIndex("BLOQ_VLR_MINPED_CPG")) + "Cliente: " + c.getString(c.getColumnIndex("CLIENTE")));
				list.add(item);
				
				if(_seqPed != 1)
				{
					if(biblio.comparaString(c.getString(c.getColumnIndex("SEQ_PEDIDO")),"L"))
					{
						_seqPed = 1;
					}
					else
					{
						_seqPed = 2;
					}
				}
			}
		}
		
		c.close();
		
		int fonte = biblio.retornaTamanhoFonte(this);

		//Cria o adapter para a lista...
		lviAnalise_Fechto_Ped_01 adapter = new lviAnalise_Fechto_Ped_01(this, R.layout.lista_analise_ped_01, list,fonte,Converter.StrToInt(_codPed, 0));

		try
		{
			//Adiciona adaptador a lista...
			plvListaCliSemVendas.setAdapter(adapter);		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Closed after the adapter is set; by then the cursor is already closed and the adapter
		// holds only the list built above.
		db.sqllitedb.close();
		
		return _seqPed;
	}
	
	//Preenche os valores na lista...	
	public void ListarPed02(ExpandableListView plvListaCliSemVendas,int _seqPed)
	{
		//Abre o banco de dados......
		database db = new database(this);
		
		RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
		
		//Cria um objeto cursor e faz a consulta
		Cursor c = rpdi.getCpgParaAnaliseFechto(Converter.StrToInt(_codPed,1),_seqPed);
		
		// One inner list of product lines per payment condition, built in cursor order; list holds
		// the matching group headers from the first query.
		ArrayList<ArrayList<String>> _Registros = new ArrayList<ArrayList<String>>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	
		while(c.moveToNext())
		{
			// Kept in order: the group row cuts LINHA1 out of the map's text, before LINHA2.
			HashMap<String, String> item = new LinkedHashMap<String, String>();
			item.put("LINHA1",c.getString(c.getColumnIndex("CPG")) + "   R$: " + biblio.formataValor(2,c.getDouble(c.getColumnIndex("TOTAL_CPG"))) + "   Itens: " + String.valueOf(c.getInt(c.getColumnIndex("QTD_ITENS"))));
			item.put("LINHA2",c.getString(c.getColumnIndex("BLOQ_VLR_MINPED_CPG")));
			list.add(item);
						
		}
		
		c.close();
		
		c = rpdi.getProdutosParaAnaliseFechtoPorCpg(Converter.StrToInt(_codPed, 0),_seqPed);
	    						
	    // x indexes the group being filled. Grouping depends on the cursor returning rows ordered
	    // by payment condition, because any change of code starts a new group. Codes 5,5,7 give
	    // [a,b] at index 0 and [c] at index 1.
	    int x = 0;
	    String _cod_condpagto;
	    String _produto;
	    String _qtd_parc;
	    // Never compared on the first row, since the isFirst branch starts the group without
	    // checking it.
	    String cod_anterior = "0";

	    if(c != null)
	    {
		    //Vamos adicionar cada um dos itens a uma array list
		    ArrayList<String> _arrayDados = new ArrayList<String>();
		    
		    while(c.moveToNext())
		    {
		    	// Columns are read by position: 1 product, 2 quantity (3 decimals), 3 condition
		    	// code, 4 value (2 decimals).
		    	_cod_condpagto = c.getString(3);
		    	_produto = c.getString(1);
		    	_qtd_parc = " Qtd: " + biblio.formataValor(3,c.getDouble(2)) + " R$: " + biblio.formataValor(2,c.getDouble(4));

				if(c.isFirst())
				{
					_arrayDados.add(_produto + _qtd_parc);
				}
				else
				{
					//Nova condicao de pagamento inicia um novo grupo
					if(!biblio.comparaString(_cod_condpagto,cod_anterior))
					{
						_Registros.add(x,_arrayDados);
						_arrayDados = new ArrayList<String>();
						_arrayDados.add(_produto + _qtd_parc);
						x = x+1;
					}
					else
					{
						_arrayDados.add(_produto + _qtd_parc);
					}
				}
				
				cod_anterior = _cod_condpagto;
				
				// The open group is only added here, so the final group is kept. An empty cursor
				// adds no groups.
				if(c.isLast())
					_Registros.add(x,_arrayDados);
		    }
	    }
	    
	    c.close();
	    db.sqllitedb.close();
	    
		int fonte = biblio.retornaTamanhoFonte(this);

		//Cria o adapter para a lista...
		lviAnalise_Fechto_Ped_02 adapter = new lviAnalise_Fechto_Ped_02(this, _Registros,fonte,list);

		try
		{
			//Adiciona adaptador a lista...
			plvListaCliSemVendas.setAdapter(adapter);		
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	//Adiciona o botão ao menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
	    super.onCreateOptionsMenu(menu);
	    // Item id 0 is the one handled in onMenuItemSelected.
	    menu.add(0, 0, 0, "Legenda").setIcon(R.drawable.legenda);
	       
	    return true;
	}
    
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
    	switch (item.getItemId()) 
    	{
    		// Of the 26 visibility flags, only the 21st, 22nd and 26th legend entries are shown.
    		case 0:
    			//Cria a legenda...
    			biblio.criaLegenda(this,
    					View.GONE,
    					View.GONE,
    					View.GONE,
    					View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.VISIBLE,
    		            View.VISIBLE,
    		            View.GONE,
    		            View.GONE,
    		            View.GONE,
    		            View.VISIBLE);
    			break;
    	}
    	// Every item, including the legend, is also passed on to the default handling.
    	return super.onMenuItemSelected(featureId, item);
	}
}
