package com.syvelor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Item entry screen for an order. It loads the item identified by Cod_Ped and Cod_Prod, and it
 * edits quantity, price and discount through a numeric keypad dialog.
 */
public class novoitempedido extends Activity {
	/**
	 * These are static, so their values are shared by every instance of this activity and stay set
	 * after it closes. They must hold the current order, product and client before
	 * CarregarItemPedido runs.
	 */
	public static Integer Cod_Prod = 0;
	public static int Cod_Ped = 0;
	public static int Cod_Cli = 0;
	public static int _item = 0;
	public static boolean gravado = false;
	public static boolean habilitaComponentesSim = false;
	public static boolean update = false;
	public static boolean sinc = false;
	private ArrayAdapter<String> adapterBonificacoes;
	private ArrayAdapter<String> adapterDescontos;
	private ArrayAdapter<String> adapterForSpinner;
	Spinner cbbListaPreco;
	private database db;
	private Config conf;
	int senhaNegoc = 0;
	int positionPromoQtd = 0;
	private boolean habbonificacao = false;
	
	private List<PedInterno> listapedidos = null;
	Biblio biblio = new Biblio();
	public double vlrServAgregado = 0.0;
	
	protected void CarregarItemPedido()
	{
		Biblio biblio = new Biblio();
		
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		
		listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED=" + Cod_Ped);
		
		PedInternoItem pedinternoitem = new PedInternoItem();

		RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
						
		// Only the first item returned for this order and product is used (get(0) below).
		List<PedInternoItem> listaitempedidos = rpedinternoitem.listaPedInternoItemCompleto("WHERE PDI.COD_PED=" + String.valueOf(Cod_Ped) + " AND PDI.COD_PROD=" + Cod_Prod);
		
		vlrServAgregado = 0;
		
		if(!listaitempedidos.isEmpty())
		{			
			pedinternoitem = listaitempedidos.get(0);
			// The order is read only when an item exists. It assumes the order query also returned
			// at least one row.
			pedinterno = listapedidos.get(0);
			
			// Only an order with GERADO_SYNC "N" can be edited. Any other value opens the item
			// read-only.
			if(biblio.comparaString(pedinterno.GERADO_SYNC,"N"))
			{
				novoitempedido.sinc = false;
				update = true;
				gravado = true;
				habilitaComponentesSim = false;
				PrecoDiferenciado = false;
				_item = pedinternoitem.ITEM;
				HabDesabComponentes(true);
				// While an existing item is being edited, product search is turned off so the
				// product cannot change.
				ImageButton btnPesqProduto = (ImageButton)findViewById(R.id.btnPedido_PesqProd);
				btnPesqProduto.setEnabled(false);
				getParametrosVendedor();				
			}
			else
			{
				//Pedido já sincronizado: somente leitura
				novoitempedido.sinc = true;
				HabDesabComponentes(false);
			}
			
			//Lista de Preço de Venda
			preencheCbbLista(Cod_Prod);
     		Spinner cbbListaPreco = (Spinner)findViewById(R.id.cbbListaPreco);
     		
            // Each spinner entry reads "code - description". The code before the first "-" is
            // compared trimmed and case-insensitively with the item's list. If several entries
            // match, the last one stays selected.
            for(int i=0; i<adapterForSpinner.getCount(); i++){
                String cod_lst = adapterForSpinner.getItem(i);
                String teste = cod_lst.split("-")[0].toString().trim();
                 
                String cod_trim = pedinternoitem.COD_LSTPRC;
                
                if (cod_trim.toString().toUpperCase().trim().compareTo(teste.toString().trim().toUpperCase()) == 0){
                	cbbListaPreco.setSelection(i);
                }
            }
            
			//Unidade
			carregarCbbUnidade(pedinternoitem.COD_PROD,pedinternoitem.VLR_UNID_COM_ACRES);
			Spinner cbbUnidade = (Spinner)findViewById(R.id.cbbUnid);
			double fator = 1;		
	        
			//Fator de conversão lido do texto da unidade ("UN - fator ...")
			if(biblio.comparaString(conf.CAMPO_37,"S"))
			{
				// The conversion factor is the first word after the first "-" in the unit text.
				// For example, "CX - 12 UN" gives 12. Unit text without a "-" or a number after it
				// throws here.
				fator = Double.parseDouble(cbbUnidade.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
			}
			else
			{
				// Without CAMPO_37 = "S" the first unit is selected and the factor stays 1.
				cbbUnidade.setSelection(0);
			}
			
			EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
			edtvalor.setText(biblio.formataValor(2, pedinternoitem.VLR_UNID_COM_ACRES));
			
	      EditText edtqtd = (EditText) findViewById(R.id.edtQtd);
	      // QTD is stored in base units and shown in the selected unit. For example, QTD 24 with
	      // factor 12 shows 2.000.
	      edtqtd.setText(biblio.formataValor(3,pedinternoitem.QTD / fator));
	      
	      String sRentabPedido = "";
	      String sRentabItem = "";
		  // The profitability texts are appended to the item and order totals shown below.
		  sRentabPedido = getRentabilidade("PEDIDO", Cod_Ped, 0, conf.CAMPO_66);
		  sRentabItem = getRentabilidade("ITEM", Cod_Ped, pedinternoitem.ITEM, conf.CAMPO_66);

	      //Mostra o Vlr.Total do Produto
		  TextView txtVrTotPedItem = (TextView)findViewById(R.id.txtVrTotPedItem);
		  txtVrTotPedItem.setText("Vlr. Total do Produto: R$ " + biblio.formataValor(2,pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES) + sRentabItem);

		  //Mostra o Vlr.Total do Pedido
		  TextView txtTotPed = (TextView)findViewById(R.id.txtTotPed);
		  txtTotPed.setText("Vlr. Total Pedido: R$ " + biblio.formataValor(2,pedinterno.VLR_TOTAL_COM_ACRES) + sRentabPedido);

	      //Mostra o Saldo da Verba
		  mostrarVlrVerba();
		  
		  mostrarVlrLimCred(pedinterno.VLR_TOTBRUTO);
	      
	      EditText edtObsItem = (EditText) findViewById(R.id.edtObsItem);
	      edtObsItem.setText(pedinternoitem.OBS_ITEM);
	      
	      vlrServAgregado = pedinternoitem.VLR_SERV;
	      carregarServAgreg(pedinternoitem.COD_PROD,pedinternoitem.COD_SERV);
	      
	      senhaNegoc = pedinternoitem.SENHA_NEGOC_ESPECIFICA;
	      
	      EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);	      
	      edtPercDesconto.setText(biblio.formataValor(2, pedinternoitem.PERC_DESC_UTILIZADO));
	      
	      ImageButton btnSenhaNegocItem = (ImageButton) findViewById(R.id.imgSenhaNegoc);
	      // The negotiation password icon is shown only when the item has a nonzero password.
	      if (senhaNegoc == 0)
	    	  btnSenhaNegocItem.setVisibility(View.INVISIBLE);
	      else
	    	  btnSenhaNegocItem.setVisibility(View.VISIBLE);

	      // A zero or negative PROMO_QTD_ITEM leaves positionPromoQtd at its previous value.
	      if (pedinternoitem.PROMO_QTD_ITEM > 0) {
	    	  positionPromoQtd = pedinternoitem.PROMO_QTD_ITEM;
	      }
	      
	      // Bonuses are looked up with the stored quantity in base units, not divided by the
	      // factor.
	      habbonificacao = preencheCbbBonificacoes(String.valueOf(pedinternoitem.QTD),Cod_Prod);

	      if(habbonificacao){
	    	  Spinner cbbBonificacoes = (Spinner)findViewById(R.id.cbbBonificacoes);
	    	  cbbBonificacoes.setSelection(adapterBonificacoes.getPosition(biblio.formataValor(2, pedinternoitem.BONIFICACAO)),true);
	    	  habDesabBonificacoes(habbonificacao);
	      }else{
	    	  habDesabBonificacoes(habbonificacao);
	      }

	      //Seleciona o desconto do item quando há integração dual
	      if(IntegracaoDual()){ 
	    	  Spinner cbbDescontos = (Spinner)findViewById(R.id.cbbDescontos);
	    	  cbbDescontos.setSelection(adapterDescontos.getPosition(biblio.formataValor(2, Double.valueOf(pedinternoitem.DESCONTO).doubleValue())));	    	  
	      }
	      
	      TextView txtDadosPed = (TextView)findViewById(R.id.txtDadosPedido);
		  txtDadosPed.setText("Pedido : " + String.valueOf(Cod_Ped));
	      
	      RepositorioCliente rcliente = new RepositorioCliente(db);
		  Cliente cliente = new Cliente();
		  cliente = rcliente.getCliente(Cod_Cli);
		  tipoExibicao(String.valueOf(cliente.CODIGO), cliente.RAZAO_SOCIAL, cliente.NOME_FANTASIA);		  
		  carregaCampos();
		}
		else
		{
			// When no item matches, the fields are disabled and cleared, but the order number and
			// client are still shown.
			HabDesabComponentes(false);
			LimparComponentes();
			
			TextView txtDadosPed = (TextView)findViewById(R.id.txtDadosPedido);
			txtDadosPed.setText("Pedido : " + String.valueOf(Cod_Ped));

			RepositorioCliente rcliente = new RepositorioCliente(db);
			Cliente cliente = new Cliente();
			cliente = rcliente.getCliente(Cod_Cli);
			tipoExibicao(String.valueOf(cliente.CODIGO), cliente.RAZAO_SOCIAL, cliente.NOME_FANTASIA);
		}
	}
	
	/**
	 * Does nothing when CAMPO_32 is null. When it is "0", the closing icon is hidden and the
	 * components are disabled. Otherwise the icon is blue and the components are enabled only for
	 * STATUS "F".
	 */
	protected void PosicionaFechamentoVenda(PedInterno pedinterno)
	{					
		if(conf.CAMPO_32 == null)
			return;
		
		ImageView imgFechtoVenda = (ImageView)findViewById(R.id.imgFechtoVenda);
		 
		 if (!biblio.comparaString(conf.CAMPO_32, "0"))
		 {
			if( biblio.comparaString(pedinterno.STATUS, "F"))
			{
				imgFechtoVenda.setImageResource(R.drawable.check_azul);  
				HabDesabComponentes(true);
			}
			else
			{
				imgFechtoVenda.setImageResource(R.drawable.check_cinza);
				HabDesabComponentes(false);
			}		    	 
		 }
		 else
		 {
			imgFechtoVenda.setVisibility(View.GONE);
			HabDesabComponentes(false);
		 }
		 
		atualizaTela();		
	}
			
	/**
	 * Enables or disables all nine menu buttons together.
	 */
	protected void HabilitaBotoesMenu(boolean status)
	{    	
    	Button btnNovo =  (Button)findViewById(R.id.btnNovoItem);
        Button btnSalvar =  (Button)findViewById(R.id.btnSalvarItem);
        Button btnExcluir =  (Button)findViewById(R.id.btnExcluirItem);
        Button btnHistorico =  (Button)findViewById(R.id.btnUltimasCompras);
        Button btnSenhaNegoc =  (Button)findViewById(R.id.btnSenhaNegocItem);
        Button btnColeta =  (Button)findViewById(R.id.btn_coleta);
        Button btnSugestao =  (Button)findViewById(R.id.btn_sugestao);
        Button btnImagem =  (Button)findViewById(R.id.btn_imagemdanone);
        Button btnFechaVenda =  (Button)findViewById(R.id.btnFechaVendaItem);
      	        
		btnNovo.setEnabled(status);
		btnSalvar.setEnabled(status);
		btnExcluir.setEnabled(status);
		btnHistorico.setEnabled(status);
		btnSenhaNegoc.setEnabled(status);
		btnColeta.setEnabled(status);
		btnSugestao.setEnabled(status);
		btnImagem.setEnabled(status);
		btnFechaVenda.setEnabled(status);
	}

	private boolean PrecoDiferenciado = false;	
	
	/**
	 * TipoChamada 0 edits quantity and 2 edits the discount percentage. Any other value, including
	 * 1, is treated as the unit price when OK is pressed. Only 1 shows the last price.
	 */
	protected void TecladoNumero(final int TipoChamada,String valorInicial)
	{		
	    final Dialog dialog = new Dialog(this);
	    dialog.setContentView(R.layout.teclado_numerico);
	    dialog.setTitle("Teclado Numérico");

	    TextView txtresult = (TextView) dialog.findViewById(R.id.txttec_value);
	    TextView txtUltimoPreco = (TextView) dialog.findViewById(R.id.txtUltimoPreco);
	    Button btn1 = (Button)dialog.findViewById(R.id.btntec_1);
	    Button btn2 = (Button)dialog.findViewById(R.id.btntec_2);
	    Button btn3 = (Button)dialog.findViewById(R.id.btntec_3);
	    Button btnMenos = (Button)dialog.findViewById(R.id.btntecl_aux);
	    
	    if(biblio.resolucaoTablet(this)){
	    	btn1.setText("   1   ");
	    	btn2.setText("   2   ");
	    	btn3.setText("   3   ");
	    }else{
	    	btn1.setText("  1  ");
	    	btn2.setText("  2  ");
	    	btn3.setText("  3  ");
	    }
	    
	    //TipoChamada 1 mostra o último preço; o btnMenos só aparece no desconto (2)
	    if(TipoChamada == 1){
	        String vlrUltimoPreco = retornarUltPrecoProd(Cod_Prod, Cod_Cli);
	        
	        if(biblio.comparaString(vlrUltimoPreco,"")){
	        	txtUltimoPreco.setVisibility(View.GONE);
	        }else{
	            txtUltimoPreco.setVisibility(View.VISIBLE);
	            txtUltimoPreco.setText(vlrUltimoPreco);
	        }
	        
	        btnMenos.setVisibility(View.GONE);
	    }else if (TipoChamada == 2){
	        txtUltimoPreco.setVisibility(View.GONE);	        
	        btnMenos.setVisibility(View.VISIBLE);
	    }else{
	        txtUltimoPreco.setVisibility(View.GONE);
	        btnMenos.setVisibility(View.GONE);
	    }
	    
	    // The initial value is shown with up to five decimals, so 12.50 becomes "12.5". When the
	    // input has a separator, a comma is turned into "." to match the "." the keypad appends.
	    if(valorInicial.length() > 0){
	        CharSequence chars = ",";
	        CharSequence chars2 = ".";
	        
	        DecimalFormat dfv  = new DecimalFormat("0.#####");
	        txtresult.setText(dfv.format(Double.parseDouble(valorInicial)));
	        
	    	if(valorInicial.contains(chars) || valorInicial.contains(chars2)){
		        txtresult.setText(dfv.format(Double.parseDouble(valorInicial)).replace(",", "."));
	        }
	    }
	    
	    btn1.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "1");
	        }
	    });

	    btn2.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "2");
	        }
	    });

	    btn3.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "3");
	        }
	    });

	    Button btn4 = (Button)dialog.findViewById(R.id.btntec_4);
	    btn4.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "4");
	        }
	    });

	    Button btn5 = (Button)dialog.findViewById(R.id.btntec_5);
	    btn5.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "5");
	        }
	    });

	    Button btn6 = (Button)dialog.findViewById(R.id.btntec_6);
	    btn6.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "6");
	        }
	    });

	    Button btn7 = (Button)dialog.findViewById(R.id.btntec_7);
	    btn7.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "7");
	        }
	    });

	    Button btn8 = (Button)dialog.findViewById(R.id.btntec_8);
	    btn8.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "8");
	        }
	    });

	    Button btn9 = (Button)dialog.findViewById(R.id.btntec_9);
	    btn9.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "9");
	        }
	    });

	    Button btn0 = (Button)dialog.findViewById(R.id.btntec_0);
	    btn0.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + "0");
	        }
	    });

	    Button btnv = (Button)dialog.findViewById(R.id.btntec_virg);
	    btnv.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            txtresultado.setText(txtresultado.getText() + ".");
	        }
	    });

	    //Alterna o sinal do valor digitado
	    btnMenos.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);

	            // Toggles the sign: a leading "-" is removed, otherwise one is prefixed. Empty
	            // text becomes "-".
	            if (txtresultado.getText().toString().trim().length() > 0) {
	            	if (biblio.comparaString("-", txtresultado.getText().subSequence(0, 1).toString())){
	            		txtresultado.setText(biblio.removeCaracter(txtresultado.getText().toString(), "-" , ""));
	            	}	
		        	else{	        		
		        		txtresultado.setText("-" + txtresultado.getText());
		        	}		          		
	            }else{
                    txtresultado.setText("-" + txtresultado.getText());
                }

	        }
	    });

	    Button btnd = (Button)dialog.findViewById(R.id.btntec_del);
	    btnd.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);

	            // Deletes the last character. Empty text is left unchanged.
	            if (txtresultado.length() > 0) {
	            	txtresultado.setText(txtresultado.getText().subSequence(0, txtresultado.length() - 1));	            
	            }

	        }
	    });

	    Button btnok = (Button)dialog.findViewById(R.id.btntecl_Ok);
	    
	    btnok.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
	            
	        	if(TipoChamada == 0){ //Quantidade
	        		
	                EditText edtqtd = (EditText) findViewById(R.id.edtQtd);	                
	        		
	                //Valida Quantidade
	                if((txtresultado.getText().length() > 0) && (biblio.isNumber(txtresultado.getText().toString()))){  
		        		// A validation message is only shown. The quantity is still written to the
		        		// field.
		        		String retorno = validarQuantidade(Double.valueOf(txtresultado.getText().toString()));
	            		if(!biblio.comparaString(retorno, "")){
		            		biblio.MensRapida(novoitempedido.this, retorno, false);
		            	}       		
	            
		        		edtqtd.setText(biblio.formataValor(3, Double.valueOf(txtresultado.getText().toString()).doubleValue()));	            	
	            	}	
	            	
	            	// Bonuses are recalculated only for a nonzero numeric entry. An entry of "0"
	            	// turns them off.
	            	if(!biblio.comparaString(txtresultado.getText().toString(),"")){
	            		if(!biblio.comparaString(txtresultado.getText().toString(),"0")){
	            			if(biblio.isNumber(txtresultado.getText().toString())){
				            	Spinner cbbUnid = (Spinner)findViewById(R.id.cbbUnid);
				            	if((cbbUnid != null) && (cbbUnid.getSelectedItem() != null)){		            		
				            		double fator = Double.parseDouble(cbbUnid.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
				            		// Quantity is converted to base units for the bonus lookup.
				            		// For example, 3 boxes of factor 12 gives 36.
				            		double qtd = (Double.parseDouble(txtresultado.getText().toString()) * fator);
				            		habbonificacao = preencheCbbBonificacoes(biblio.formataValor(2, qtd),Cod_Prod);
				                    habDesabBonificacoes(habbonificacao);
				            	}                    
	                        }
	            		}else{
	            			habDesabBonificacoes(false);
	            		}	            		
	            	}
	            	
	        	}else{
	        		
	        		if(TipoChamada == 2){ //Desconto
	        			
		        		EditText edtValorDesconto = (EditText) findViewById(R.id.edtValorDesconto); 
		        		EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
		        		TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
		        		try{
		        			if(txtresultado.getText().length() >0){
		        				double vlrDesconto = Converter.StrToDouble(txtresultado.getText().toString(), 0);
		        				// The original price is the text after "R$ ". For example, "Vlr:
		        				// R$ 10.00" yields 10.00, and 0 is used if parsing fails.
		        				double vlrOrig = Converter.StrToDouble(txtVlrOrigAcres.getText().toString().substring(txtVlrOrigAcres.getText().toString().indexOf("R$ ") + 3, txtVlrOrigAcres.getText().length()), 0);
		        				//Só aplica descontos entre -100% e 100%
		        				if (vlrDesconto <= 100 && vlrDesconto >= -100)
		        				{															        						        	
								     edtValorDesconto.setText(biblio.formataValor(2, vlrDesconto));
								     // Sale price = original × (1 − discount/100). For example,
								     // 10.00 with 10 gives 9.00, and with −5 gives 10.50.
								     edtValorVenda.setText(biblio.formataValor(2, vlrOrig * (1 - (vlrDesconto / 100))));
								     // The unit list is reloaded with the new price so its
								     // per-unit values follow the edit.
								     carregarCbbUnidade(Cod_Prod,vlrOrig * (1 - (vlrDesconto / 100))); 
									}								
		        			}
		        		}catch (Exception e){
		        			e.printStackTrace();
		        		}
		        		
	        		}else{
	        			//Outro Valor
		        		try{			        			
		        			//Valor Unitário	
			        		EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
			        		
			        		//Desconto
			        		EditText edtValorDesconto = (EditText) findViewById(R.id.edtValorDesconto); 
			        		TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
			        			        		
			        		if((txtresultado.getText().length() >0) && (biblio.isNumber(txtresultado.getText().toString())))
			        		{
			        			double vlrVenda = Converter.StrToDouble(txtresultado.getText().toString(), 0);
			        		        			        			
			        		     edtValorVenda.setText(biblio.formataValor(2, vlrVenda));
			        		     carregarCbbUnidade(Cod_Prod,vlrVenda);
			        		     
			        		     double vlrOrig = Converter.StrToDouble(txtVlrOrigAcres.getText().toString().substring(txtVlrOrigAcres.getText().toString().indexOf("R$ ") + 3, txtVlrOrigAcres.getText().length()), 0);
			        		     //Desconto fora de -100% a 100% é zerado
			        		     double vlrDesconto = ((1-(vlrVenda/vlrOrig)) * 100);
			        		     if (vlrDesconto <= 100 && vlrDesconto >= -100)
			        		    	 edtValorDesconto.setText(biblio.formataValor(2, vlrDesconto));
			        		     else
			        		    	 edtValorDesconto.setText("0.00");
			        		}					        			
		        		}catch (Exception e){
		        			e.printStackTrace();
		        		}	        			
	        		}   
	        	}
	        	
	            dialog.hide();
	        	
	        }
	    });
	    dialog.show();
	    
	}
	
}
