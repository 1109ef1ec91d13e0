/*
 * Shows the items of the order whose code is in the static Cod_Ped as two-line rows, and lets the
 * user pick one to edit in the order's tab host. onCreate stores the activity and a database in
 * static fields. onResume then fills the list through ExecutaPrincipal, which reads the order
 * header, status and items and hands the rows to preencheLista. The static methods rely on that
 * order, because they read the context and db that onCreate set. Tapping a row first checks
 * whether a scheduled synchronisation is due, and if so opens the sync screen instead.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegStatus_Ped;
import com.syvelor.data.RegNegStatus_Ped_Item;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Status_Ped;
import com.syvelor.data.database;
import com.syvelor.data.lviItensAdicionados;
import com.syvelor.data.lviListaItensPedidoAdapter;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listaitenspedido extends Activity {

public static ListView lista;
/**
 * Code of the order being shown. A value of 0 means none, and onResume then shows a single
 * placeholder row with the list disabled.
 */
public static int Cod_Ped = 0;
/**
 * Plain SimpleAdapter over the same row maps as the adapter actually attached to the list. The
 * click handler uses it only to fetch a row's map by position, so both must be built from the same
 * list.
 */
private static SimpleAdapter adaptador; 
/**
 * Assigned by ExecutaPrincipal. listarItensAdicionados reads it, so ExecutaPrincipal must have run
 * first.
 */
public static RepositorioPedInternoItem repositorio; 
/**
 * Latest created instance, set in onCreate. The static methods find views and build adapters
 * through it.
 */
private static Activity context = null;
private static List<PedInternoItem> listapedidos;
/**
 * Created in onCreate and used by verificaSincAuto and preencheLista. ExecutaPrincipal opens its
 * own database object instead.
 */
private static database db;
 static Biblio biblio = new Biblio();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lista_itens_pedido);		

		// This local view shadows the static lista field, which preencheLista later assigns from
		// the same id.
		final ListView lista = (ListView) findViewById(R.id.listaPadrao);
		context=this;
		db=new database(this);		
		final TextView txtItensAdicionados = (TextView) findViewById(R.id.txtItensAdicionados);
		txtItensAdicionados.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertaItensAdicionados();				
			}
		});
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {	
				// A row is opened only when no scheduled sync is due; otherwise verificaSincAuto
				// has already started the sync screen.
				if (verificaSincAuto()){
					HashMap<String, String> map =(HashMap<String, String>)adaptador.getItem(pos);									
					 String aux=map.get(new String("LINHA1")).toString();
					 int   Cod_Prod; 
					 //codigo do item .		  	
					 Cod_Prod=Integer.valueOf(aux.substring(0,aux.indexOf("-")).trim());
					 // Hands the chosen product to the item screen through its static fields, then
					 // switches the order's tab host to tab 1.
					 novoitempedido.Cod_Prod=Cod_Prod;
					 novoitempedido.listaItens=true;
					 novoitempedido.gravadoprod=true;
					 menupedido.tabhost.setCurrentTab(1);
				}
		 	}	 		
		});
	}
	
	@Override
	protected void onResume() {
		if (Cod_Ped!=0){
			ExecutaPrincipal(null);
		}else{
			// With no order selected, one informational row is shown in a disabled list and the
			// database is not read.
			ArrayList<HashMap<String, String>> list =
					new ArrayList<HashMap<String,String>>();
					HashMap<String,String> item = new HashMap<String,String>();
					item.put( "LINHA1","Sem Informações");
					item.put( "LINHA2","Não existem Itens de Pedidos");
					list.add( item );
	
					String[] from = { "LINHA1" , "LINHA2"};
					int[] to = { android.R.id.text1 , android.R.id.text2};
					int layoutNativo=android.R.layout.two_line_list_item;
					preencheLista(list,from,to,layoutNativo,false);							
		}
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		boolean consumiuEvento = false;
		// Only the first press of Back is handled here: it closes this screen and starts the
		// MENU_PRINCIPAL action. Repeats and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&  (event.getRepeatCount () == 0) ) 
		{
			Intent it=new Intent("MENU_PRINCIPAL");
			finish();
			startActivity(it);	
			consumiuEvento = true;
		}else{
			consumiuEvento = super.onKeyDown(keyCode, event);
		}
		return consumiuEvento;
	}
	/**
	 * Returns false when the sync repository reports that the scheduled time has come, after
	 * opening the SINCRONIZAR screen with a message. Returns true when the caller may go on.
	 */
	protected boolean verificaSincAuto() {
		RepositorioSinc_Auto rsa= new RepositorioSinc_Auto(db);
		boolean consumiuEvento=true;
		if (rsa.VerificaHorario()){		
		Intent it = new Intent("SINCRONIZAR");
		Bundle params = new Bundle();
		params.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
		it.putExtras(params);
		startActivity(it);
		consumiuEvento=false;
		}
		return consumiuEvento;
	}
	
	public static void ExecutaPrincipal(String where ){
		ArrayList<HashMap<String, String>> list =
				new ArrayList<HashMap<String,String>>();
				HashMap<String,String> item = new HashMap<String,String>();		
				String conteudolinha1,conteudolinha2;
				database db = new database(context);
				boolean pedSinronizado = false;
				try {
					
					RepositorioPedInterno repIntero = new RepositorioPedInterno(db);
					// The header is the first row matching Cod_Ped. If none matches, get(0) throws
					// and the catch below logs it, so the order is treated as not synchronised and
					// the panel visibility is left unchanged.
					List<PedInterno> lstPendentes =repIntero.listaPedInterno("", " COD_PED=" + String.valueOf(Cod_Ped)) ;
					PedInterno pedido = lstPendentes.get(0);
					
					// GERADO_SYNC equal to S marks the order as synchronised, and its items are
					// then read through listaPedidoStatusPed instead of
					// listaPedInternoItemCompleto.
					if (biblio.comparaString(pedido.GERADO_SYNC, "S"))
					 pedSinronizado = true;
					
					LinearLayout layout = ((LinearLayout) context.findViewById(R.id.itensAdicionados));				
					
					RegNegStatus_Ped regStatus = new RegNegStatus_Ped(db, true);
					// The added-items panel is shown only when the first status row has situation
					// F. It is hidden when that row has another situation or when there is no
					// status row.
					List<Status_Ped> lstStatusPed = (List<Status_Ped>) regStatus.GetList(" PED.COD_PED = "+Cod_Ped,"");
					if(lstStatusPed.size() > 0)
					{
						Status_Ped status = lstStatusPed.get(0);
						
						if (biblio.comparaString(status.getSituacao() , "F"))
							layout.setVisibility(View.VISIBLE);
						else
							layout.setVisibility(View.GONE);
					}
					else
						layout.setVisibility(View.GONE);
					
				}catch(Exception e){
					e.printStackTrace();
				}
				// Kept in the static field so listarItensAdicionados can reuse it for the same
				// order.
				repositorio=new RepositorioPedInternoItem(db);
				
		if(pedSinronizado){
			listapedidos=repositorio.listaPedidoStatusPed(Cod_Ped);
		}else{
		listapedidos=repositorio.listaPedInternoItemCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
		}
				int qtdItens = listapedidos.size();				
				Config conf = new Config();			
			
				conf = new RepositorioConfig(db).getConfig();
				
				for (int i = 0; i < qtdItens; 
				 i++ )
				{
				 item = new HashMap<String,String>();
						conteudolinha1= String.valueOf(listapedidos.get(i).COD_PROD) + " - " + listapedidos.get(i).DESCRICAO;						   
						// Money values are formatted with 2 decimals and quantities with 3,
						// through Biblio.formataValor.
						conteudolinha2 ="Valor Unitário  : R$ "+biblio.formataValor(2,listapedidos.get(i).VLR_UNID_COM_ACRES)+
										"\nQuantidade      : "+biblio.formataValor(3,listapedidos.get(i).QTD);
										
										
										
						// When config CAMPO_34 is S, the row also shows bonus quantity, discount
						// and item total. The product allowance line below is added in every case.
						if(biblio.comparaString(conf.CAMPO_34, "S")){
							
							conteudolinha2 = conteudolinha2 +
										"\nQtd Bonificada : " + biblio.formataValor(3,listapedidos.get(i).QTD_BONIFICACAO)+
										"\n% Desconto      : "+biblio.formataValor(2,listapedidos.get(i).DESCONTO)+"%"+
										"\nValor Desconto : R$ " + biblio.formataValor(2,listapedidos.get(i).VLR_DESCONTO)+
										"\nValor Total        : R$ "+biblio.formataValor(2,listapedidos.get(i).VLR_TOTAL_ITEM_COM_ACRES);
						}
						conteudolinha2 += "\nValor Verba Prod : R$ "+biblio.formataValor(2,listapedidos.get(i).VLR_VERBA);
						
						item.put( "LINHA1",conteudolinha1 );
						item.put( "LINHA2",conteudolinha2 );
						// The item status is looked up separately for each row through
						// retornarStatusItem.
						item.put("STATUS_ITEM" , retornarStatusItem(listapedidos.get(i).COD_PROD));
				list.add( item );						
				}
				// With no items, one informational row is added and the total and item-count
				// fields are set to zero. With items, this method leaves those fields unchanged.
				if (list.isEmpty()){
					item = new HashMap<String,String>();
					item.put( "LINHA1","Sem Informações");
					item.put( "LINHA2","Não existem Itens de Pedidos");	

					TextView txtVlrTotal = (TextView) context.findViewById(R.id.txtVlrTotalPed);
					TextView txtQtdItens = (TextView) context.findViewById(R.id.txtQtdItens);
					
					String info1 = "--- Total Pedido: R$ 0.00 ";
					String info2 = "---  Qtd. Itens: 0 ";
					
					txtVlrTotal.setText(info1);
					txtQtdItens.setText(info2);
					
					list.add( item );
				
				}
				String[] from = { "LINHA1" , "LINHA2"};
				int[] to = { android.R.id.text1 , android.R.id.text2};
				int layoutNativo=android.R.layout.two_line_list_item;
				
				// The list is enabled only when real items exist, so the placeholder row, which
				// has no code to parse, sits in a disabled list.
				if (listapedidos.size()>0){
					preencheLista(list,from,to,layoutNativo,true);
				}else{
					preencheLista(list,from,to,layoutNativo,false);
				}
	}
	
	/**
	 * adaptador is kept for position lookups, while the view shows lviListaItensPedidoAdapter with
	 * the user's font size, the order code and the order's sync flag.
	 */
	private static void preencheLista(ArrayList<HashMap<String, String>> list,
			String[] from, int[] to, int layoutNativo, boolean habLista) {
		lista = (ListView) context.findViewById(R.id.listaPadrao);
		lista.setEnabled(habLista);
		adaptador = new SimpleAdapter( context,list , layoutNativo, from, to );
		int fonte = biblio.retornaTamanhoFonte(context);

		boolean pedSinc = false;
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		// Re-reads GERADO_SYNC through a cursor; if no row matches, the flag stays false. The
		// cursor is closed before the adapter is built.
		Cursor c = rpedinterno.getCursor("", "COD_PED = " + Cod_Ped);
		if(c.moveToFirst()){
			if ( biblio.comparaString(c.getString(c.getColumnIndex("GERADO_SYNC")) , "S"))
				pedSinc = true;
		}
		c.close();
		
		
		lviListaItensPedidoAdapter adapter = new lviListaItensPedidoAdapter( context,R.layout.listagem_imagem,list,
				fonte,db,Cod_Ped,pedSinc);
		lista.setAdapter(adapter);  		
		
	}
	/**
	 * Shows a notice whose OK button returns the tab host to tab 0.
	 */
	public void ExibeMensagens(String mensagem){
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
					alerta.setTitle("Aviso");
					alerta.setMessage(mensagem); 
					alerta.setNegativeButton("ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						   menupedido.tabhost.setCurrentTab(0);
					   	}
					});
				alerta.show();
	}
	
	/**
	 * Status of one product within the current order, with the order code passed as text.
	 */
	private static String retornarStatusItem(int pCodProd){	
		
		RegNegStatus_Ped_Item regItem = new RegNegStatus_Ped_Item(context);
		
		return regItem.getStatusItensPedido(String.valueOf(Cod_Ped), pCodProd);
	}
	
	/**
	 * Opens a dialog listing the items added to the order. Any error while building it is only
	 * logged, and OK just closes the dialog.
	 */
	private void alertaItensAdicionados(){
		try{
		
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Itens Adicionados");
		LayoutInflater factory = LayoutInflater.from(this.getApplicationContext());
		View textEntryView = factory.inflate(R.layout.listagem_itens_adicionados,
				null);
		ListView lista = (ListView) textEntryView.findViewById(R.id.list);
		

		//- Listar itens adicionados
		ArrayList<HashMap<String, String>> lstItens = listarItensAdicionados();
		
		 lviItensAdicionados adapter = new lviItensAdicionados( getApplicationContext(),R.layout.lvi_itens_adicioandos,lstItens,biblio.retornaTamanhoFonte(context));
		lista.setAdapter(adapter);
		
		alerta.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	 
	@Override
	public void onClick(DialogInterface dialog, int which) {
	   	}
		});
		alerta.setView(textEntryView);
		alerta.show();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the dialog rows from repositorio's added-items cursor: code and description on the
	 * first line, and quantity (3 decimals) with its unit on the second. Needs repositorio to have
	 * been set by ExecutaPrincipal.
	 */
	private ArrayList<HashMap<String, String>> listarItensAdicionados() {
		ArrayList<HashMap<String, String>> retorno = new ArrayList<HashMap<String,String>>();
		
		Cursor c = repositorio.getCursorItensAdicionados(Cod_Ped);
		
		while(c.moveToNext())
		{
			HashMap<String, String> item = new HashMap<String,String>();
			
			item.put("LINHA1" , String.valueOf(c.getString(c.getColumnIndex("COD_PROD"))) + " - " + c.getString(c.getColumnIndex("DESCRICAO")));
			item.put("LINHA2", "Quantidade:"+ biblio.formataValor(3,c.getDouble(c.getColumnIndex("QTD"))) + " - " + c.getString(c.getColumnIndex("UNID")));
			
			retorno.add(item);
		}	
		
		//- Se o cursor tiver 0 linhas.
		if (c.getCount() == 0)
		{
			HashMap<String, String> item = new HashMap<String,String>();
			item.put("LINHA1" , "Nenhum item foi adicionado.");
			item.put("LINHA2" , "");
			retorno.add(item);		
		}
		//- Fecha o cursor.
		c.close();
		return retorno;
	}
}
