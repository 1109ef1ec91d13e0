/*
 * Shows why one order, identified by the COD_PED string extra, can or cannot be closed, and lets
 * the user close, reopen, analyse or e-mail it. Each onResume calls ListarPed01, which reads the
 * order's analysis rows and builds the message list. While doing so it may rewrite the stored
 * order status to "2" or "3", and it sets the enabled state and labels of the Analisar and
 * Finalizar buttons. The Finalizar dialog either reopens a closed order or hands it to
 * fechamentopedido.posicionaPedido, then calls ListarPed01 again. _codCli is filled by ListarPed01
 * and read by the e-mail button.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.database;
import com.syvelor.data.lviFechamento_Ped_SAP;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Fechamento_Pedido_SAP extends Activity{
    
	ListView lvLogFechto;
	
	Biblio biblio = new Biblio();
	
	/**
	 * Stays null when the activity is started without extras; ListarPed01 parses it with
	 * Integer.parseInt, so it must hold a decimal integer by the time onResume runs.
	 */
	String _codPed = null;
	/**
	 * Set from COD_CLI of the last row with items in ListarPed01; it stays 0 when no such row
	 * exists, and that 0 is what the e-mail button sends.
	 */
	int _codCli;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setContentView(R.layout.fechto_pedido_sap);
        	                
        Intent it = this.getIntent();
        Bundle params = it.getExtras();
        if (params != null)
        {
        	_codPed = params.getString("COD_PED");
        }
        
        //Botões
        Button btnAnalisar = (Button) this.findViewById(R.id.btnAnalisar);
        Button btnFinalizar = (Button) this.findViewById(R.id.btnFinalizar);
        Button btnEnviarEmail = (Button) this.findViewById(R.id.btnEnviarEmail);
        Button btnEncerrar = (Button) this.findViewById(R.id.btnEncerrar);
                
        btnEnviarEmail.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View view) 
			{
				// Opens a new database handle and reloads Config on every click, so the e-mail
				// uses the current configuration rather than a cached one.
				database db = new database(Fechamento_Pedido_SAP.this);
				RepositorioPedInterno rped = new RepositorioPedInterno(db);
				RepositorioConfig repositorioConf = new RepositorioConfig(db);
				Config config = new Config();
				config = repositorioConf.getConfig();
				
				enviarpedidoemail email = new enviarpedidoemail();
				//Enviar solicitação de envio de e-mail 
				email.enviarPedidoPorEmail(Fechamento_Pedido_SAP.this, Converter.StrToInt(_codPed,0),config,rped,_codCli,db);
			 
			}
    	});
        
        btnEncerrar.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View view) 
			{
				Intent it = new Intent("MENUPEDIDO");
			    startActivity(it);
			}
    	});
        
        
        btnAnalisar.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View view) {
				// Opens the analysis screen for the same order; when the user comes back, onResume
				// rebuilds the list so any changes made there are shown.
				Bundle params = new Bundle();
				params.putString("COD_PED", _codPed);
                    Intent it = new Intent("ANALISE_FECHTO_PED");
                    it.putExtras(params);
                    startActivity(it);                
             }
    	});
        
        btnFinalizar.setOnClickListener(new View.OnClickListener() 
    	{
				public void onClick(View view) {
	             AlertDialog.Builder alerta = new AlertDialog.Builder(Fechamento_Pedido_SAP.this);
	             alerta.setTitle("Aviso");
	              
	             final database db = new database(Fechamento_Pedido_SAP.this);
	              
	             //Recuperar dados do pedido.
	             PedInterno ped = new PedInterno();
	             final RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
	             // The query result must contain at least one order, or get(0) throws before the
	             // dialog is built.
	             final List<PedInterno> listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED=" + Converter.StrToInt(_codPed, 0));
	             ped = listapedidos.get(0);
	             // Captured once and final, so the "Sim" handler acts on the status seen when the
	             // dialog opened, not on a value re-read at confirmation time.
	             final String status = ped.STATUS;
	             
	             if(biblio.comparaString(status, "F"))
	            	 alerta.setMessage("Confirma Reabertura do Pedido?");
	             else 
	            	 alerta.setMessage("Confirma Fechamento do Pedido?");
	             
	             // An empty handler: "Não" only dismisses the dialog and changes nothing.
	             alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	             		}});
	             
	             alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	
	           	     		RepositorioConfig repositorioConf = new RepositorioConfig(db);
	                 		Config config = new Config();
	                 		config = repositorioConf.getConfig();
	           	     		
	           	     		fechamentopedido fechto = new fechamentopedido();
	                		 
	           	     		// Status "F" takes the reopen path; any other status takes the close
	           	     		// path through posicionaPedido.
	           	     		if(biblio.comparaString(status, "F"))
		           	     	{
	           	     			HashMap<String, String>mapaLog = new HashMap<String, String>();
	           	     			try
	           	     			{
		           	     			RepositorioPedInterno rped = new RepositorioPedInterno(db);
		             
	           	     				// Reverter o fechamento do pedido.
	           	     				fechto.processaTelaFechamentoPedido(Fechamento_Pedido_SAP.this, Converter.StrToInt(_codPed,0));
	           	     				// These steps run in order, and the status is set to "A"
	           	     				// before totals are recomputed. If any step throws, the
	           	     				// remaining steps are skipped and the log gets the error line
	           	     				// instead of "Aberto".
	           	     				rped.AtualizaFechtoPedidos(Converter.StrToInt(_codPed,0), false);
	           	     				rped.AtualizarStatusPedido(Converter.StrToInt(_codPed,0), "A");
	           	     				rped.CalcularTotais(Converter.StrToInt(_codPed, 0));
	           	     				
	           	     				
	           	     				fechto.criaMsgLogFechtoPedido("Pedido " + _codPed, "Aberto", mapaLog);
	           	     				
	           	     			} 
	           	     			catch (Exception e) 
	           	     			{
	           	     				fechto.criaMsgLogFechtoPedido("Pedido " + _codPed, "Erro durante reabertura", mapaLog);
	           	     				
	           	     			}finally
	           	     			{
	           	     				// Runs whether or not reopening failed, so the log screen
	           	     				// always shows the result line added above.
	           	     				fechto.exibeTelaFechamentoPedido(Fechamento_Pedido_SAP.this);
	           	     				fechto.montaLogFechtoPedido();
	           	     			}
		           	     	}
	           	     		else
	           	     		{
	           	     			// The whole query result is passed with index 0, which is the
	           	     			// order whose status was checked above.
	           	     			fechto.posicionaPedido(listapedidos,0,config,Fechamento_Pedido_SAP.this,true);
	           	     		}
	             
	           	     		// Rebuilds the list after either branch so the button labels follow
	           	     		// the new status; for example, a reopened order with no blocks now
	           	     		// shows "Pedido liberado para fechamento" and "Fechar".
	           	     		ListarPed01(lvLogFechto); 
	                        
                            
	                 }});
	            // The dialog is non-blocking, so this onClick returns at once and all the work
	            // happens in the button handlers.
	            alerta.show();
	        }
    	});
    }
	
	@Override
	protected void onResume() {
		//Listview
		lvLogFechto = (ListView) this.findViewById(R.id.lstLogFechto);
		// lvLogFechto is only assigned here, so the Finalizar handler's call to ListarPed01
		// depends on onResume having run. That is always the case before a button can be clicked.
		ListarPed01(lvLogFechto);
		
		super.onResume();	
	}
	
	
	public void ListarPed01(ListView listGroup) {

	    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	    HashMap<String, String> item;

	    database db = new database(this);
	    RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);

	    Cursor c = rpdi.getPedidosParaAnaliseFechto(Integer.parseInt(_codPed));

	    // When rows carry different blocks, the last blocking row decides the value; for example,
	    // a credit block on row 1 and a minimum-order block on row 2 give 2.
	    int _tipoBloqueio = 0; //O - OK 1 - Bloq.Cred 2 - Bloq.MinPed
	    String _pedFechado = "N";
	    String _pedSincronizado = "N";
	    int _qtdItens = 0;
	    
		while(c.moveToNext())
		{
			// A half with no items yields a row of NULLs (count 0) that says nothing of the order.
			if (c.getInt(c.getColumnIndex("QTD_ITENS")) == 0) continue;
			//Verifica se pedido requer analise	
			if (biblio.comparaString(c.getString(c.getColumnIndex("BLOQ_VLR_PED_CRED")), "B")) 
			{
				//Detalhes Bloq. Est. Cr?dito.
				item = new HashMap<String, String>();
				// The credit flag is tested first, so a row flagged for both blocks reports only
				// the credit block. In that case Analisar stays enabled, unlike in the
				// minimum-order case.
				item.put("LINHA1", "Pedido necessita de análise antes de executar seu fechamento");
				item.put("LINHA2", "Bloqueio por limite de crédito");
				list.add(item);
				
				_tipoBloqueio = 1;
				
				//Revertendo status do pedido.
				RepositorioPedInterno rped = new RepositorioPedInterno(db);
				// Building the list writes status "2" to the database, so merely opening this
				// screen on a blocked order changes its stored status.
				rped.AtualizarStatusPedido(Converter.StrToInt(_codPed,0), "2");
				
				//Desabilitando o botão de fechamento.
				 Button btnFechamento = (Button) findViewById(R.id.btnFinalizar);
   		         btnFechamento.setEnabled(false);
				
			} 
			else if (biblio.comparaString(c.getString(c.getColumnIndex("BLOQ_VLR_MINPED_CPG")), "B")) 
			{
				//Detalhes Bloq. Valor M?nimo de Pedido por Tempo de Cr?dito.
				item = new HashMap<String, String>();
				item.put("LINHA1", "Pedido bloqueado por valor mínimo de condição de pagamento");
				item.put("LINHA2", "Condição de Pagamento: " + c.getString(c.getColumnIndex("CPG")));
				list.add(item);
				
				_tipoBloqueio = 2;
			
				//Revertendo status do pedido.
				RepositorioPedInterno rped = new RepositorioPedInterno(db);
				// Same idea as the credit case, but the status becomes "3" and both buttons are
				// disabled.
				rped.AtualizarStatusPedido(Converter.StrToInt(_codPed,0), "3");

				//Desabilitando o botão de fechamento.
				 Button btnFechamento = (Button) findViewById(R.id.btnFinalizar);
   		         btnFechamento.setEnabled(false);
   		         
   		         //Desabilitando o botão de análise.
   		         Button btnAnalise = (Button) findViewById(R.id.btnAnalisar);
   		         btnAnalise.setEnabled(false);
			}
			
			// These three values are overwritten on each row with items, so the last one decides them.
			_pedFechado = c.getString(c.getColumnIndex("STATUS"));
			_pedSincronizado = c.getString(c.getColumnIndex("GERADO_SYNC"));
			_codCli = c.getInt(c.getColumnIndex("COD_CLI"));
			// Rows with a count of 0 are skipped above, so this keeps the count of the first row
			// that has items; later rows do not change it.
			if (_qtdItens == 0)
				_qtdItens = c.getInt(c.getColumnIndex("QTD_ITENS"));
		}

		// The final-state lines appear only when no block line was added. Example: status "F" with
		// GERADO_SYNC "S" shows "already synchronized" and disables both buttons; with "N",
		// Finalizar becomes "Reabrir".
		if (biblio.comparaString(_pedFechado, "F") && list.isEmpty()) {
			// Detalhes do fechamento de Pedido.
			item = new HashMap<String, String>();
			item.put("LINHA1", "Pedido fechado com sucesso.");
			
			
			if (biblio.comparaString(_pedSincronizado,"S")) {
				item.put("LINHA2", "Pedido já sincronizado com o DataCenter.");
			}
			else
				item.put("LINHA2", "Para alterar o pedido, clique em Reabrir e faça uma nova análise.");
			list.add(item);
			
			Button btnFechamento = (Button) findViewById(R.id.btnFinalizar);
            Button btnAnalise = (Button) findViewById(R.id.btnAnalisar);
            
            btnAnalise.setEnabled(false);
			if (biblio.comparaString(_pedSincronizado,"S")) {
				//Desabilitando o botão de fechamento.
				btnFechamento.setEnabled(false);
			} else {
				btnFechamento.setText("Reabrir");
				btnFechamento.setEnabled(true);
			}
		} 
		else if (biblio.comparaString(_pedFechado, "A") && list.isEmpty())
		{
			Button btnAnalise = (Button) findViewById(R.id.btnAnalisar);
			btnAnalise.setEnabled(true);
			
			item = new HashMap<String, String>();
			item.put("LINHA1", "Pedido liberado para fechamento");
			item.put("LINHA2", "");
			list.add(item);
			
			Button btnFechamento = (Button) findViewById(R.id.btnFinalizar);
			btnFechamento.setText("Fechar");
			btnFechamento.setEnabled(true);
		}
		
		
		//Detalhe do pedido sem itens
		if(_qtdItens == 0)
		{
			// With no item-bearing rows, no status was read, so _pedFechado is still "N" and this
			// is the only line shown. Both buttons are re-enabled as "Fechar" because an earlier
			// call may have disabled them.
			Button btnAnalise = (Button) findViewById(R.id.btnAnalisar);
			btnAnalise.setEnabled(true);
			
			item = new HashMap<String, String>();
			item.put("LINHA1", "Pedido sem itens");
			item.put("LINHA2", "");
			list.add(item);
			
			Button btnFechamento = (Button) findViewById(R.id.btnFinalizar);
			btnFechamento.setText("Fechar");
			btnFechamento.setEnabled(true);
		}
		
		c.close();
		
		int fonte = biblio.retornaTamanhoFonte(this);
		// The adapter receives the block type so it can style rows by the kind of block found.
		lviFechamento_Ped_SAP adapter = new lviFechamento_Ped_SAP(this, R.layout.lista_analise_ped_01, list, fonte, _tipoBloqueio);

		try {
		    // A failure here is only printed, and the list view keeps whatever adapter it had
		    // before.
		    listGroup.setAdapter(adapter);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the only menu entry and is handled in onMenuItemSelected.
		menu.add(0, 0, 0, "Legenda").setIcon(R.drawable.legenda);
		return true;
	}
		
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId())
		{
		// Of the 26 visibility flags, only the 21st and the 26th are VISIBLE.
		case 0: { biblio.criaLegenda(this, View.GONE, View.GONE,View.GONE, View.GONE, View.GONE,View.GONE,View.GONE,View.GONE, View.GONE,View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE,View.GONE,View.GONE, View.GONE, View.GONE, View.VISIBLE,View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);break;}
		
			
		}
		// Called after the switch, so the selection still goes through the default Activity
		// handling.
		return super.onMenuItemSelected(featureId, item);
	}
    
}
