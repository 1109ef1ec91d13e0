/*
 * Shows a client's past orders in an expandable list. Its menu opens the client on a map, starts a
 * sale or a no-sale record, or checks the credit limit. onCreate reads the client code from the
 * intent and loads order headers and details through RepositorioPedVenda, and the database handle
 * created there is also used by the sale and no-sale items. Those two items first ask
 * RepositorioSinc_Auto whether a scheduled sync is due, and if it is they open the sync screen
 * instead.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.GetLimiteDeCredito;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.database;
import com.syvelor.data.lviHistClienteAdapter;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioPedVenda;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class historcliente extends Activity{
	  protected          database db;
	  protected RepositorioSinc_Auto rsa;
	  public int Cod_Cli = 0;	  
	  public String logradouro="", cliente="";
	  @Override
		 public void onCreate(Bundle icicle)
		 {
		     super.onCreate(icicle);
		     setContentView(R.layout.historico_cliente);
		     Intent it = getIntent();	
		     // COD_CLI arrives as a string extra, and getExtras() is used with no null check, so
		     // starting this activity without extras throws NullPointerException.
		     Cod_Cli = Converter.StrToInt(it.getExtras().getString("COD_CLI"),0); 
		     ((TextView)findViewById(R.id.txtCliente)).setText("Pedidos do Cliente");
		     // ExecutaPrincipal sets db, which menu items 1 and 2 rely on, so this call must run
		     // before the menu is used.
		     ExecutaPrincipal(Cod_Cli);
		 }
	  /**
	   * The repository queries read the field Cod_Cli, not pCodCli; onCreate passes that same
	   * value, so the two agree there.
	   */
	  public void ExecutaPrincipal(int pCodCli) {
    	  	  	 
    		 ArrayList<String> 				lstHeader 	= new ArrayList<String>();
    		 HashMap<String, List<String>>  lstChild  	= new HashMap<String, List<String>>();
    		 db = new database(this);
 			RepositorioPedVenda repositorio = new RepositorioPedVenda(db);
 			lstHeader = repositorio.listarMestrePed(Cod_Cli); 
 			lstChild  = repositorio.listarDetalhePed(Cod_Cli);
 			preencheLista(lstHeader,lstChild);
 						
    	 }
    private void preencheLista(ArrayList<String> lstHeader,HashMap<String, List<String>> lstChild){
    	  ExpandableListView expListView = (ExpandableListView) findViewById(R.id.lvHistCliente);    	
      	    lviHistClienteAdapter listAdapter = new lviHistClienteAdapter(this, lstHeader, lstChild);
      	    expListView.setAdapter(listAdapter); 
    }   
    @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	  	super.onCreateOptionsMenu(menu);
	    // Item ids 0 to 3 are the case labels handled in onMenuItemSelected.
	    menu.add(0, 0, 0, "Mapa").setIcon(R.drawable.btn_mapa_cliente);   	    
	    menu.add(0, 1, 1, "Venda").setIcon(R.drawable.btn_pedidos_cliente);
	    menu.add(0, 2, 2, "Não Venda").setIcon(R.drawable.btn_naovenda_cliente);
	    menu.add(0, 3, 3, " Limite de Crédito").setIcon(R.drawable.img_limitecredito);
	  	return true;
	  }
	         
	   @Override
	  public boolean onMenuItemSelected(int featureId, MenuItem item) {
		  			 
		   HashMap param 			= new HashMap();
		   Biblio		biblio						= new Biblio();
		   
	        switch (item.getItemId()) {
	        case 0:
	        	 try {
	        		 	 db = new database(this);
	        	 		 RepositorioCliente rcliente = new RepositorioCliente(db);
	        	 		 Cliente cli = new Cliente();
	        	 		 cli = rcliente.getCliente(Cod_Cli);        	 		
	        	 		 // Builds the text "ENDERECO BAIRRO - CEP, CIDADE" from the client record
	        	 		 // and passes it to existePosicaoMapa.
	        	 		 logradouro = cli.ENDERECO+" "+cli.BAIRRO+" - "+cli.CEP+", "+cli.CIDADE;
	        	 		 cliente 	= cli.NOME_FANTASIA;
			        	 String local = biblio.existePosicaoMapa(this, logradouro);
    	 				 // An empty result means no position was found. Otherwise the text is
    	 				 // split on '#', with part 0 going to LATIDUDE and part 1 to LONGITUDE, so
    	 				 // "1.5#-2.5" gives 1.5 and -2.5. A result with no '#' throws and reaches
    	 				 // the catch, which shows the same message.
    	 				 if (!biblio.comparaString(local,"")) {
    	 					Intent it = new Intent("MAPA");
    	 					Bundle pm = new Bundle();
    	 					pm.putString("LATIDUDE",local.split("#")[0].toString());
    	 					pm.putString("LONGITUDE",local.split("#")[1].toString());
    	 					pm.putString("CLIENTE" ,cliente);
    	 					it.putExtras(pm);
    	 					startActivity(it);
			         	 } else {
			         		biblio.MensRapida(this, "Não foi possível posicionar o cliente", true);
			           	 }	        		       		      
				} catch (Exception e) {
					biblio.MensRapida(this, "Não foi possível posicionar o cliente", true);
				}
	        	 break;
	        	 
	        case 1:	
	           	     // Uses the db set in ExecutaPrincipal. If a sync is due, the sync screen
	           	     // opens with a message and this break skips the order screen.
	           	     rsa = new RepositorioSinc_Auto(db);
	           	     if (rsa.VerificaHorario() == true){ 
	           	    	    	Intent it = new Intent("SINCRONIZAR");
	           	    		    Bundle pm = new Bundle();
	           	    		    pm.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
	           	    		    it.putExtras(pm);
	           	    		    startActivity(it);
	           	    		    break;
	           	     }
	        	
	        	 param.clear(); 
	        	 param.put("CODIGO"      , Cod_Cli);
	        	 param.put("TIPO_CHAMADA", "MENUCLIENTE");
	        	 // Passes the client code and the call type MENUCLIENTE to the MENUPEDIDO screen
	        	 // through Biblio.chamaIntent.
	        	 biblio.chamaIntent(this, "MENUPEDIDO", param);
	        	 break;
	        case 2:
	        	// Same sync check as item 1, here gating the MENUNAOVENDA screen.
	        	rsa = new RepositorioSinc_Auto(db);
	           	     if (rsa.VerificaHorario() == true){ 
	           	    	    	Intent it = new Intent("SINCRONIZAR");
	           	    		    Bundle pm = new Bundle();
	           	    		    pm.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
	           	    		    it.putExtras(pm);
	           	    		    startActivity(it);
	           	    		    break;
	           	     }
	        	 param.clear(); 
	        	 param.put("CODIGO", Cod_Cli);
	        	 biblio.chamaIntent(this, "MENUNAOVENDA", param);
	        	 break;
	        case 3:	      
	        	db = new database(this);
       		 	// The new GetLimiteDeCredito instance is not stored, so the call is made only for
       		 	// what its constructor does with DATA_VENCTO, the client code and a fresh database
       		 	// handle.
       		 	new GetLimiteDeCredito(this, "DATA_VENCTO", String.valueOf(Cod_Cli), db);
       		 break;
	        default:
			}
	        // Every item, unknown ids included, also reaches the superclass handler, and its
	        // result is what gets returned.
	        return super.onMenuItemSelected(featureId, item);		 
	 }
	   
}
