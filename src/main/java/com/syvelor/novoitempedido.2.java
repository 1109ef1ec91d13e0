package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegServicos_Agregados;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.HistorCliente;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.ListaPrecosItemQtd;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.Servicos_Agregados;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedVenda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class novoitempedido extends Activity {

	public static boolean gravado = false;
	public static boolean listaItens = false;
	public String filtro = "";
	public int SeqPromoQTD = 0;
	private database db;
	private ArrayAdapter<String> adapterForSpinnerPromQtd;
	private SimpleAdapter adaptador;
	public static boolean habilitaComponentesSim = false;
	private static boolean usafechtopedido = false;
	private Config conf;
	private List<PedInterno> listapedidos = null;
	public static Integer Cod_Prod = 0;
	public static int Cod_Ped = 0, Cod_Cli = 0;
	private List<HistorCliente> pedvenda;
	Biblio biblio = new Biblio();
	Spinner cbbListaPreco;
	private List<ListaPrecos> lst;
	public double vlrServAgregado = 0.0;
	private List<ListaPrecosItemQtd> lstPromQtd;
	public static int cond_pagto = 0;
	public static Integer Cod_Fil = 0;	
	int senhaNegoc = 0;
	int positionPromoQtd = 0;

	protected void onTerminate(){
		habilitaComponentesSim = false; 
	}
  
	protected void ExecutaPrincipal(String where){
	   	 ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	   	 database db = new database(this);
	   	 RepositorioPedVenda rpedvenda = new RepositorioPedVenda(db);
	   	 pedvenda = rpedvenda.listaHistoricoComprasCliente(where, Cod_Fil);

         Biblio biblio = new Biblio();
	   	 for (int i = 0; i < pedvenda.size(); i++) {
		        HashMap<String,String> item = new HashMap<String,String>();
	            StringBuilder conteudolinha1 = new StringBuilder(
        				biblio.formatadataTela(pedvenda.get(i).DATA_ENTREGA).toString())
        				.append(" Qtd : ").append(biblio.formataValor(3,pedvenda.get(i).QTD_FAT.doubleValue())).append(" ").append(pedvenda.get(i).UNID)
        				.append(" Un $: ").append(biblio.formataValor(2,pedvenda.get(i).VLR_UNIT.doubleValue()));
	            StringBuilder conteudolinha2 = new StringBuilder().append(pedvenda.get(i).COD_PROD).append("-").append(pedvenda.get(i).DESCR_PROD);
	            
	            item.put( "LINHA1", conteudolinha1.toString());
	            item.put( "LINHA2", conteudolinha2.toString());
	            list.add( item );
	     }
	     // An empty history still gets one "Sem Informações" row, so the list is never blank.
	     if (pedvenda.size()==0){
	        HashMap<String,String> item = new HashMap<String,String>();
	        item.put( "LINHA1", "     Sem Informações");
	        item.put( "LINHA2", "");
	        list.add( item );
	     }
	     
	     String[] from = { "LINHA1","LINHA2"};  
	     int[] to = { android.R.id.text1, android.R.id.text2};
	     int layoutNativo = android.R.layout.two_line_list_item;
	     adaptador = new SimpleAdapter (this, list, layoutNativo, from, to );

	 	 ArrayList<HashMap<String,String>> listPedido = listaPedidos(String.valueOf(Cod_Ped));
	 	 preencheUltimasCompras(list,listPedido,from,to,layoutNativo);
	}
   
	protected void ExibeMensagensNaoSalvo(String mensagem){
	     AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	     alerta.setTitle("Aviso");
	     alerta.setMessage(mensagem);
	     // Closing the warning always returns the user to tab 0.
	     alerta.setNegativeButton("ok", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { menupedido.tabhost.setCurrentTab(0);}}).show();
    }

	protected void btnSenhaNegoc(){
	     View textEntryView = LayoutInflater.from(this).inflate(R.layout.senha_negoc, null);
	     AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	     alerta.setTitle("Senha de Negociação");
	     alerta.setView(textEntryView);
	     final TextView txtSenhaNegoc = (TextView) textEntryView.findViewById(R.id.editText1);
	     txtSenhaNegoc.setInputType(InputType.TYPE_CLASS_NUMBER);
	     if (senhaNegoc > 0)
	        txtSenhaNegoc.setText(String.valueOf(senhaNegoc));
	     alerta.setPositiveButton("Concluído", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	           // Exactly four characters are required. The field only accepts numbers, but leading
	           // zeros are lost when parsed. For example, "0123" is stored as 123, and since 123
	           // is above 0 it is shown as "123" next time. "0000" stores 0, so the field is not
	           // refilled.
	           if (txtSenhaNegoc.getText().toString().length() == 4){
	              senhaNegoc = Integer.parseInt(txtSenhaNegoc.getText().toString());
	              // The item-level password button only appears once a valid password has been
	              // entered.
	              ImageButton btnSenhaNegocItem = (ImageButton) findViewById(R.id.imgSenhaNegoc);
	              btnSenhaNegocItem.setVisibility(View.VISIBLE);
	           }
	           else
	              biblio.MensRapida(novoitempedido.this, "Senha de Negociação deve ter 4 digitos numéricos", false);
	        }
	     });
	     alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {}});
	     alerta.show();
	}

   @Override
   protected void onResume() {
	   
	  RepositorioConfig rconf = new RepositorioConfig(db);
	  conf = rconf.getConfig();
   	  
   	  // When listaItens is set, the item is loaded and the order checks below are skipped
   	  // entirely.
   	  if (listaItens){
         CarregarItemPedido();
   	  }
      else{
      	
      	// An unsaved order only shows the warning. Its OK button moves the tab host back to the
      	// first tab.
      	if (gravado==false){
      		ExibeMensagensNaoSalvo("O Pedido não foi salvo!");
      	}
      	else{
           // Components are disabled and cleared only while habilitaComponentesSim is false.
           // onTerminate resets it to false.
           if (habilitaComponentesSim==false){
              HabDesabComponentes(false);
              LimparComponentes();
           }
           
           TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedido);
           txtDadosPed.setText("Pedido : "+String.valueOf(Cod_Ped));
           
       	   RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
           listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
           String sRentabilidade = getRentabilidade("PEDIDO",Cod_Ped,0,conf.CAMPO_66); 
           TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
           // This relies on the order query returning at least one row for Cod_Ped.
           txtTotPed.setText("Vlr. Total Pedido: R$ "+biblio.formataValor(2,listapedidos.get(0).VLR_TOTAL_COM_ACRES)+sRentabilidade);
           mostrarVlrLimCred(listapedidos.get(0).VLR_TOTBRUTO);
           mostrarVlrVerba();
           
           RepositorioCliente rcliente = new RepositorioCliente(db);
           Cliente cliente = new Cliente();
           cliente = rcliente.getCliente(Cod_Cli);
           tipoExibicao(String.valueOf(cliente.CODIGO),cliente.RAZAO_SOCIAL,cliente.NOME_FANTASIA);
          
           carregarServAgreg(Cod_Prod,0);
           
      	}
      }
      
      // Any CAMPO_32 value other than "0" turns on usafechtopedido. The legend in
      // onMenuItemSelected uses the same test.
      if (biblio.comparaString(conf.CAMPO_32, "0")==false)
    	  usafechtopedido=true;
      else
 	      usafechtopedido=false;
      
      atualizaTela();          
      super.onResume();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
   
	  menu.add(0, 1, 0, "Voltar").setIcon(R.drawable.voltar);
   	  menu.add(0, 2, 0, "Legenda").setIcon(R.drawable.legenda);
	  
      return true;
   }
   
   @Override 
   public boolean onMenuItemSelected(int featureId, MenuItem item) { 
      switch (item.getItemId()) { 
        case 1: 
           finish(); 
           break;
        
        case 2:
        	// The two legend calls differ only in their eighteenth argument.
        	if (!biblio.comparaString(conf.CAMPO_32, "0"))
        	   biblio.criaLegenda(this, 8,8,8, 8,8,8, 8,8,0, 0,8,8, 8,8,8, 8,8,0, 8,8,8, 8,8,8, 8,8);
        	else
        	   biblio.criaLegenda(this, 8,8,8, 8,8,8, 8,8,0, 0,8,8, 8,8,8, 8,8,8, 8,8,8, 8,8,8, 8,8);
        	break;
        	
      }
      
      return super.onMenuItemSelected(featureId, item);
   }
   
   public void clickHandler(View v){
       if (v.getId() == R.id.txtDadosProdutosItem){
      	  TextView edtDadosProd=(TextView)findViewById(R.id.txtDadosProdutosItem);
      	  // This placeholder text means no product has been positioned yet.
      	  if (biblio.comparaString(edtDadosProd.getText().toString(),"<<< Selecione o produto"))
      	     biblio.MensRapida(this,"Um produto deve ser posicionado para que o mesmo possa ser visualizado no uCatálogoDigital.",true);
      	  else{
	       	  put_itens_adquiridos_afv();   
	      	  // The product search is run first only when no filter is set, before the filter is
	      	  // sent out.
	      	  if (biblio.comparaString(filtro,""))
	  	        tipoPesquisaProd();
	          // broadcast para comunicação com o UCatálogo
	          Intent it = new Intent("BROADCAST_INTEGRA_AFV");
		      Bundle params = new Bundle();
		      params.putString("TIPO_CHAMADA",       "ITEM_PEDIDO");
		      params.putString("TIPO_INTEGRACAO",    "DETALHE_PRODUTO");
		      params.putString("COD_PED",            String.valueOf(Cod_Ped));
		      params.putString("COD_PROD",           String.valueOf(Cod_Prod));
		      params.putString("COD_CLI",            String.valueOf(Cod_Cli));
		      params.putString("COND_PAGTO",         String.valueOf(cond_pagto));
		      params.putString("DESCRICAO",          "");
		      params.putString("FILTRO",             filtro);
		      it.putExtras(params);
	 	      sendBroadcast(it);
      	  }
       }
   }
   
   protected void posicionaPromQtd(String cod_lst, int cod_prod){
	   RepositorioListaPrecosItemQtd rlistapreqtd = new RepositorioListaPrecosItemQtd(db);
       Spinner cbbListaPromQtd = (Spinner)findViewById(R.id.cbbPromQtd);
 	   TextView txtPromoQtd = (TextView)findViewById(R.id.txtPromQtd);
  	   lstPromQtd = rlistapreqtd.listaListaPrecosItemQtd("LSTQTD.COD_PROD, LSTQTD.COD_LSTPRC","LSTQTD.COD_LSTPRC='"+cod_lst+"' AND LSTQTD.COD_PROD='"+cod_prod+"'");
       adapterForSpinnerPromQtd = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
       adapterForSpinnerPromQtd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
  	   cbbListaPromQtd.clearFocus();
  	   cbbListaPromQtd.clearAnimation();
  	   
       // The "(+)" entry goes first so that position 0 means no tier. The QTD_MIN values follow in
       // lstPromQtd order, which is what setaPromQtd relies on.
       if (lstPromQtd.size()>0){
	       adapterForSpinnerPromQtd.add("(+)");
	       for (int i=0;i<lstPromQtd.size(); i++) {
	    	   adapterForSpinnerPromQtd.add(String.valueOf(lstPromQtd.get(i).QTD_MIN));
	       }

		   cbbListaPromQtd.setAdapter(adapterForSpinnerPromQtd);
		   // A saved position is applied once and then cleared. Later reloads of the spinner start
		   // at "(+)" again.
		   if (positionPromoQtd>0)
 		      cbbListaPromQtd.setSelection(positionPromoQtd, true);
		   positionPromoQtd = 0;

		   cbbListaPromQtd.setVisibility(View.VISIBLE);
		   txtPromoQtd.setVisibility(View.VISIBLE);
       }

  	   else{
  		   // With no quantity tiers for this list and product, the controls are hidden and any
  		   // previously chosen tier is dropped.
  		   cbbListaPromQtd.setVisibility(View.GONE);
  		   txtPromoQtd.setVisibility(View.GONE);
  		   SeqPromoQTD = 0;
       }
   }
   
   protected void setaPromQtd(String cod_lst, int cod_prod, int posicao){
	   Biblio biblio = new Biblio();
	   // Spinner position 0 is the "(+)" entry added in posicionaPromQtd, so position n maps to
	   // tier n-1 in lstPromQtd. When the placeholder is selected, i is -1 and nothing on screen
	   // changes.
	   int i = posicao-1;
	   if (i>=0){

	       EditText edtVlrVenda = (EditText)findViewById(R.id.edtValorVenda);	   
		   RepositorioListaPrecosItemQtd rlistapreqtd = new RepositorioListaPrecosItemQtd(db);
		   lstPromQtd = rlistapreqtd.listaListaPrecosItemQtd("LSTQTD.COD_LSTPRC","LSTQTD.COD_LSTPRC='"+cod_lst+"' AND LSTQTD.COD_PROD="+cod_prod);
		   double IndAcres = 0;
		   // If the price-list position cannot be read, IndAcres stays 0. Every price below that
		   // is multiplied by it then shows 0.00.
		   try{
		       IndAcres = lst.get(cbbListaPreco.getSelectedItemPosition()).IND_ACRES;
		   }
		   catch (Exception e)
		   {}
		   try 
			{
				// A failure while recomputing the service charge keeps the previous
				// vlrServAgregado. The tier prices are still shown using that value.
				try 
				{
		 	           if(vlrServAgregado > 0.00)
					   {
						   Spinner cbbServAgreg=(Spinner)findViewById(R.id.cbbServAgreg);
						   // The service code is the spinner text up to one character before the
						   // first "-". For example, "12 - Frete" gives "12".
						   int codServ = Converter.StrToInt(cbbServAgreg.getSelectedItem().toString().substring(0,cbbServAgreg.getSelectedItem().toString().indexOf("-")-1),0);
				 		   RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(this);
				 		   List<Servicos_Agregados> lstServAgregados = (List<Servicos_Agregados>) regServProd.GetList(" COD_SERV = "+codServ,"");
				 		   if(lstServAgregados.size() > 0)
				 		   {
				 			  if(lstServAgregados.get(0).getTipo_Cobranca() == 1)
				 			  {
				 				  // Charge type 1 is a percentage of the tier's original price,
				 				  // rounded HALF_UP to cents. For example, 49.90 at 10 gives 4.99.
				 				  // Any other type adds the charge value as a fixed amount.
				 				  vlrServAgregado = new BigDecimal(lstPromQtd.get(i).VLR_VENDA_ORIG * (lstServAgregados.get(0).getVlr_Cobranca()/100.0)).setScale(2, RoundingMode.HALF_UP).doubleValue();
				 			  }
				 			  else
				 			  {
				 				  vlrServAgregado = lstServAgregados.get(0).getVlr_Cobranca();
				 			  }
				 		   }
					   }
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				  // The sale price is overwritten and locked only when no saved spinner position
				  // is pending. A restored selection keeps the price already typed.
				  if (positionPromoQtd==0){
				      edtVlrVenda.setText(biblio.formataValor(2,(lstPromQtd.get(i).VLR_VENDA_ORIG+vlrServAgregado)*IndAcres));
				      edtVlrVenda.setEnabled(false);
				  }
				  TextView txtVlrMin = (TextView)findViewById(R.id.txtVlrMin);
				  txtVlrMin.setText("Vlr.Min. : R$ "+biblio.formataValor(2,(lstPromQtd.get(i).VLR_VENDA_MIN_ORIG+vlrServAgregado)));
				  TextView txtVlrOrig = (TextView)findViewById(R.id.txtVlrOrig);
				  txtVlrOrig.setText("      Vlr. Orig : R$ "+biblio.formataValor(2,(lstPromQtd.get(i).VLR_VENDA_ORIG+vlrServAgregado)));
			       TextView txtVlrMinAcres = (TextView)findViewById(R.id.txtVlrMinAcres);
			       TextView txtVlrOrigAcres = (TextView)findViewById(R.id.txtVlrOrigAcres);
			       
			       txtVlrMinAcres.setText("Vlr. Min.: R$ "+biblio.formataValor(2,(lstPromQtd.get(i).VLR_VENDA_MIN_ORIG+vlrServAgregado)*IndAcres));
			       txtVlrOrigAcres.setText("      Vlr. Orig : R$ "+biblio.formataValor(2,(lstPromQtd.get(i).VLR_VENDA_ORIG+vlrServAgregado)*IndAcres));
				  // Remember which tier applies to this item. Any failure above resets it to 0,
				  // meaning no tier.
				  SeqPromoQTD = lstPromQtd.get(i).SEQ;
			}
			 catch (Exception e) 
		 	{
		 		SeqPromoQTD = 0;
		 	}
	   }
   }
  
}
