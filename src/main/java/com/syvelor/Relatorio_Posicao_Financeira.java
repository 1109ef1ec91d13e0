/*
 * Shows a financial position report in an expandable list, in one of two modes held in Opcao: by
 * client ("Clientes") or by due date ("Por Vencimento"). onCreate starts in client mode, with the
 * ORDER BY clause that verificaOrderBy builds from the stored configuration. The radio buttons
 * wired in onResume switch modes and reload the list. The options menu opens a dialog that, in
 * client mode, first picks a sort column and then a direction; in due-date mode it asks only for
 * the direction. In client mode a long press on a row reads the phone number after "§" in the
 * matching registros entry and places a call through Ligar.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Relatorios;
import com.syvelor.data.database;
import com.syvelor.data.lviRelatorio_Posic_Financ;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedVenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Relatorio_Posicao_Financeira extends Activity {
	
	ExpandableListView lvPosicao_Financ;
	Biblio biblio = new Biblio();
	/**
	 * Holds "Clientes" or "Por Vencimento"; the long-press handler, the ordering dialog and
	 * verificaOrderBy all branch on it.
	 */
	String Opcao;
	/**
	 * Rows from the last listing; in client mode each row has the form "name§phone", and the
	 * long-press handler indexes it by group position.
	 */
	String [] registros = null;
	List<Relatorios> listaRelatorios;
	database db;
	RepositorioPedVenda repPedVenda;
	Config config = new Config();
	RepositorioConfig rconfig = new RepositorioConfig(db);
	/**
	 * SQL ordering fragment handed to the repository queries; verificaOrderBy and the first dialog
	 * step both rebuild it from " ORDER BY ".
	 */
	String OrderBy = " ORDER BY ";
	int count;
	Bundle params;
	/**
	 * Clause built in the dialog's direction step: the chosen base clause plus " ASC" or " DESC".
	 */
	String Ordenacao = " ";
	Menu menuContexo;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;
	
	//Lista Adapter
	private lviRelatorio_Posic_Financ adapter;
	private ArrayList<HashMap<String, String>> list;
	private HashMap<String, String> item;
	AlertDialog.Builder mensagem;
	Intent it;
    	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_posic_financ);
		
		// pega uma referencia para a ActionBar
		ActionBar actionBar = getActionBar();
			
		// infla a view customizada do titulo da ActionBar
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		// muda a cor da ActionBar
		colorActionBar =  new ColorDrawable(Relatorio_Posicao_Financeira.this.getResources().getColor(R.color.bar_teal));
		
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, false, colorActionBar);		
						
		db = new database(this);		   		
		repPedVenda = new RepositorioPedVenda(db);
		
		//Encontra a lista expansivel no resource
	    lvPosicao_Financ = (ExpandableListView) findViewById(R.id.lvRel_Posic_Financ);

		// Must be set before verificaOrderBy, because that method adds a sort column only when
		// Opcao is "Clientes".
		Opcao = "Clientes";		   
		
	    //Nova Classe com métodos uteis
	 	biblio = new Biblio();
         	
	 	//Chama Metodo Para Verificar OrderBy de acordo com a configuração
	 	OrderBy = verificaOrderBy();
		//Chama Metodo para Listar Clientes na Lista
	   	Listar_Clientes(lvPosicao_Financ, OrderBy);    
	  
	   		
	 }
	
	public void onResume() {
		super.onResume();
		
		// These listeners are set again on every resume; setOnClickListener replaces the previous
		// listener, so handlers do not stack up.
		final RadioButton rbClientes = (RadioButton) findViewById(R.id.rbClientes); 
		final RadioButton rbVencimento = (RadioButton) findViewById(R.id.rbVenc); 
		
		rbClientes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opcao = "Clientes";
				//Chama Metodo Para Verificar OrderBy de acordo com a configuração
			 	OrderBy = verificaOrderBy();
				Listar_Clientes(lvPosicao_Financ, OrderBy);
				// Each handler unchecks the other button itself, so only the chosen mode stays
				// checked.
				rbVencimento.setChecked(false);				
			}
		});
		rbVencimento.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Opcao = "Por Vencimento";
				// The due-date listing starts with an empty order clause; an ordering comes only
				// from the menu dialog.
				Listar_Vencimento(lvPosicao_Financ, "");
				rbClientes.setChecked(false);
			}
		});
		
		// Acts only in client mode, where every registros entry holds a phone number after "§".
		lvPosicao_Financ.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				String _numero = "";
				try {
		    		  if (biblio.comparaString(Opcao, "Clientes")) {
		    			  		// Converts the flat row position into a packed expandable position
		    			  		// and takes its group index, so a press on a child row still maps
		    			  		// to its client's entry in registros.
		    			  		position = ExpandableListView.getPackedPositionGroup(lvPosicao_Financ.getExpandableListPosition(position));
		    			  		// Takes the text after the first "§" and trims it, e.g. "LOJA§
		    			  		// 3333-0000" gives "3333-0000".
		    			  		_numero = (registros[position].substring(registros[position].indexOf("§") + 1)).trim();    			 
		    			  		
		    			  		Ligar(_numero);
	    		  
		    		  }
	    		  
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns false, so the long press is not reported as consumed.
				return false;}
		});
		}
	
	/**
	 * Fetches the client rows and their grouped titles with the same order clause, maps each row
	 * to LINHA1 = name, LINHA2 = empty and LINHA3 = phone, and sets a new adapter. When the query
	 * returns null the list stays empty, but the adapter is still set.
	 */
	private void Listar_Clientes(ExpandableListView plvListaCliSemVendas, String pOrderBy) {
	             	      		
	      		registros = repPedVenda.getPosic_Financ_Clientes(pOrderBy);
	      		ArrayList<ArrayList<String>> _Titulos_Clientes = repPedVenda.getPosic_Financ_Clientes_Titulos(pOrderBy);
	      		
	      		//Inicializa o Array da Lista
	      		list = new ArrayList<HashMap<String, String>>();
	      		
	      		 //Preenche a Lista com os valores retornados da lista de Clientes
	      		if (registros != null) {
	      			
	      			for(int i = 0; i < registros.length; i++){
		                 item = new HashMap<String, String>();
		                 //retira nome do registro
		                 String _nome = registros[i].substring(0, registros[i].indexOf("§"));
		                 //retira o numero do registro
		                 String _telefone = registros[i].substring(registros[i].indexOf("§") + 1, registros[i].length());
		                 item.put( "LINHA1", _nome);
		                 item.put( "LINHA2", "");
		                 item.put( "LINHA3", _telefone);
		                 list.add( item );		         
		                 
		                
		            }
	      		}

				//Efetua a chamada da Classe Adapter
		      	int fonte = biblio.retornaTamanhoFonte(Relatorio_Posicao_Financeira.this);
				// The mode tag, repository and order clause go to the adapter together with the
				// titles, so the adapter works with the same ordering as the group rows.
				adapter = new lviRelatorio_Posic_Financ(this, _Titulos_Clientes, fonte, list, "Clientes", repPedVenda, pOrderBy);
					
				try{
				plvListaCliSemVendas.setAdapter(adapter);																			
					
					
				} catch (Exception e){
					e.printStackTrace();					
				}
		}  
	
	/**
	 * Same flow as Listar_Clientes, but the rows are due-date entries with no "§" split, and only
	 * LINHA1 and LINHA2 are filled.
	 */
	private void Listar_Vencimento(ExpandableListView plvListaCliSemVendas, String pOrderBy) {
	             	      		
	      		registros = repPedVenda.getPosic_Financ_Vencimento_Titulo(pOrderBy);
	      		ArrayList<ArrayList<String>> _Vencimento_Clientes = repPedVenda.getPosic_Financ_Vencimento_Clientes(pOrderBy);
	      		
	      		//Inicializa o Array da Lista
	      		list = new ArrayList<HashMap<String, String>>();
	      		
	      		 //Preenche a Lista com os valores retornados da lista de Vencimentos
	      		if (registros != null) {
	      			
	      			for(int i = 0; i < registros.length; i++){
		                 item = new HashMap<String, String>();
		                 //retira a data do registro
		                 String _data = registros[i].toString();             
		                 item.put( "LINHA1", _data);
		                 item.put( "LINHA2", "");
		                 list.add( item );		         
		                 
		                
		            }
	      		}

				//Efetua a chamada da Classe Adapter
		      	int fonte = biblio.retornaTamanhoFonte(Relatorio_Posicao_Financeira.this);
				adapter = new lviRelatorio_Posic_Financ(this, _Vencimento_Clientes, fonte, list, "Vencimento", repPedVenda, pOrderBy);
					
				try{
				plvListaCliSemVendas.setAdapter(adapter);																			
					
					
				} catch (Exception e){
					e.printStackTrace();					
				}
		}  
	
	
	/**
	 * An empty number shows a toast instead of calling. Otherwise ACTION_CALL places the call
	 * directly, which requires the CALL_PHONE permission; a failure, such as a SecurityException,
	 * is only printed. The number is logged in both cases.
	 */
	public void Ligar(String pNumero) {
		try{	
				if (!biblio.comparaString(pNumero, "")){
					Uri uri = Uri.parse("tel:" + pNumero);
					Intent it = new Intent("android.intent.action.CALL", uri);
					startActivity(it);						
				} else {
					Toast.makeText(this, "Numero Inválido", Toast.LENGTH_SHORT).show();					
				}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	
    	 Log.i("tel", pNumero);
	    			
	}

	
	/**
	 * Adds a single "Ordenação" submenu and keeps the menu in menuContexo; returning true lets the
	 * menu be shown.
	 */
	public boolean onCreateOptionsMenu(Menu pMenu) {
        super.onCreateOptionsMenu(pMenu);
        
        menuContexo = pMenu;
            
        menuContexo.addSubMenu("Ordenação").setIcon(R.drawable.pesquisar);
        
        return true;
    }

    /**
     * Any menu selection opens the ordering dialog. Both dialog steps reuse the same inflated
     * view, the same three radio buttons and the same AlertDialog instance.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	
    	LayoutInflater factory = LayoutInflater.from(this);
	   	final AlertDialog.Builder alertaDialog = new AlertDialog.Builder(this);
	   	final View textEntryView = factory.inflate(R.layout.itens_filtro_relatorio, null);
	   	
	   	//Variaveis referente as Views do layout
	   	final RadioGroup groupFiltros = (RadioGroup)textEntryView.findViewById(R.id.rdgFiltros);	   		   	
	   							
	   	alertaDialog.setTitle("Ordenação");
		alertaDialog.setView(textEntryView);
		final AlertDialog alert = alertaDialog.create();	
		alertaDialog.setView(textEntryView);
		
		//Instancia variaveis referente as views
		final RadioButton opcao1 = (RadioButton)textEntryView.findViewById(R.id.rdbOpcao01);
		final RadioButton opcao2 = (RadioButton)textEntryView.findViewById(R.id.rdbOpcao02);
		final RadioButton opcao3 = (RadioButton)textEntryView.findViewById(R.id.rdbOpcao03);		
		
		// Client mode runs the first step: three column choices, each with CLI.CODIGO as
		// tie-breaker. Picking one rebuilds OrderBy from " ORDER BY " and moves on to the
		// direction step.
		if (biblio.comparaString(Opcao, "Clientes")) {
			opcao1.setVisibility(View.VISIBLE);
			opcao2.setVisibility(View.VISIBLE);
			opcao3.setVisibility(View.VISIBLE);
			opcao1.setText("Código ");
			opcao2.setText("Nome Fantasia");
			opcao3.setText("Razão Social");			
			groupFiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {						
					
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					OrderBy = " ORDER BY ";
					
					if (checkedId == R.id.rdbOpcao01) {						
						OrderBy += " CLI.CODIGO ";
						layoutinflater(textEntryView, alert, alertaDialog, OrderBy, opcao1, opcao2, opcao3, groupFiltros);
						
					}
					if (checkedId == R.id.rdbOpcao02) {
						OrderBy += " CLI.NOME_FANTASIA, CLI.CODIGO ";
						layoutinflater(textEntryView, alert, alertaDialog, OrderBy, opcao1, opcao2, opcao3, groupFiltros);
						
						
					}
					if (checkedId == R.id.rdbOpcao03) {
						OrderBy += " CLI.RAZAO_SOCIAL, CLI.CODIGO ";
						layoutinflater(textEntryView, alert, alertaDialog, OrderBy, opcao1, opcao2, opcao3, groupFiltros);
						
					}
				}
			});
			
			alert.show();
			
		} else { 
			// Due-date mode skips the column step with a blank base, so the clause passed on holds
			// only the direction, e.g. "  DESC".
			OrderBy = " ";
			layoutinflater(textEntryView, alert, alertaDialog, OrderBy, opcao1, opcao2, opcao3, groupFiltros);
			}
		
	// Returns false whichever branch ran.
	return false;
    }
	
    /**
     * Turns the dialog into the direction step. The first two buttons become Crescente/Decrescente
     * and the third is hidden. Ordenacao is seeded with the base clause, and a new listener
     * replaces the group's previous one. Example: Nome Fantasia followed by Decrescente yields "
     * ORDER BY  CLI.NOME_FANTASIA, CLI.CODIGO  DESC", which reloads the client list.
     */
    public boolean layoutinflater(View textEntryView, final AlertDialog alert, AlertDialog.Builder alertaDialog, String _orderby, RadioButton opcao1, RadioButton opcao2, RadioButton opcao3, RadioGroup group){
    	
    									
    		opcao1.setVisibility(View.VISIBLE);
    		opcao2.setVisibility(View.VISIBLE);
    		opcao3.setVisibility(View.GONE);
    		opcao1.setText("Crescente ");
    		opcao2.setText("Decrescente");    		
    		
    		// Clears both buttons, so the direction step starts with nothing selected.
    		opcao1.setChecked(false);
    		opcao2.setChecked(false);
    		
    				    				 				
			Ordenacao = _orderby;					
    		
    		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {																		
				
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			
					if (checkedId == R.id.rdbOpcao02){						
						Ordenacao += " DESC";								
						alert.dismiss();
					}
					if (checkedId == R.id.rdbOpcao01) {										
						Ordenacao += " ASC";			
						alert.dismiss();						
					}
					// Reloads in whichever mode is current, with the full Ordenacao clause.
					if (biblio.comparaString(Opcao, "Por Vencimento")) {
		    			 
						// Chama Metodo para Listar por Vencimento com a ordenação escolhida
						Listar_Vencimento(lvPosicao_Financ, Ordenacao);
		    			 
		    			 				
					} else {
															
					// Chama Metodo para Lista Clientes pelo Cod/Nome Fantasia/Razão Social
					Listar_Clientes(lvPosicao_Financ, Ordenacao);
		    			 
					}
				
			}
		});			
    		
		alert.show();	
		    	
    	return false;
    }
	
	//Carrega as configurações
  	private void GetConfig()  {
        rconfig = new RepositorioConfig(db);
        config = rconfig.getConfig();
    }
    
    /**
     * In client mode, CAMPO_24 maps "2" to code, "1" to trade name and "0" to company name; any
     * other value returns "", meaning no ordering. Outside client mode it returns the bare " ORDER
     * BY ". As a side effect it also writes the OrderBy field.
     */
    private String verificaOrderBy(){
    	this.GetConfig();
		OrderBy = " ORDER BY ";
		if (biblio.comparaString(Opcao, "Clientes")){
			if (biblio.comparaString(config.CAMPO_24 ,"2")){
				OrderBy += " CLI.CODIGO ";
			} else if (biblio.comparaString(config.CAMPO_24 ,"1")) {
				OrderBy += " CLI.NOME_FANTASIA, CLI.CODIGO ";
			} else if (biblio.comparaString(config.CAMPO_24 ,"0")) {
				OrderBy += " CLI.RAZAO_SOCIAL, CLI.CODIGO ";
			} else{
				OrderBy = "";
			}
		}
		return OrderBy;
    }

}
