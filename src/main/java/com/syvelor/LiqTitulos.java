/*
 * Lets the user record payments against one title and parcel, then confirm the settlement.
 * onCreate creates the database helper, looks up the views and wires the listeners. Each onResume
 * reloads the title keys from the intent extras into static fields, fills the payment-form spinner
 * and the payment list, and locks the screen when a paid caixa-vendedor row already exists. The
 * add button inserts a caixa-vendedor row with EFETIVO "N" and refreshes the list. The save button
 * validates the fields and calls efetivarCaixaVendedor, while onPause calls limparCaixaVendedor
 * every time the screen leaves the foreground. In pronta-entrega mode several payment forms may be
 * added, their sum must match the parcel, and saving also generates the payment and marks the
 * order.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.CaixaVendedor;
import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.database;
import com.syvelor.data.lviCaixaVendedorPagtos;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiqTitulos extends Activity {
	
	 /**
	  * Static so that the static helpers preencherLstPagtos, atualizarValorRestante and
	  * retornarSomaPagtos can use it. It is assigned in onCreate, so those helpers fail if they
	  * run before onCreate has run at least once.
	  */
	 static database db;
	 EditText edtVlrRecebido;
	 EditText edtVlrJuros;
	 EditText edtVlrDesconto;
	 TextView txtDtRecebido;
	 TextView txtValor;
	 ImageButton btnCalcVlrRecebido;
	 ImageButton btnCalcVlrJuros;
	 ImageButton btnCalcVlrDesconto;
	 ImageButton btnSalvar;
	 ImageButton btnAdd;
	 Spinner cbbTipoLiq;
	 Spinner cbbFormPagto;
	 private ArrayAdapter<String> adapterForSpinner;
	 private int Forma_Pagto;
	 TextView txtDadosClienteItem;
	 TextView txtTitulo;
	 TextView txtparcela;
	 TextView txtTipo; 
	 TextView txtSerie;
	 TextView txtFilial;
	 TextView txtEmissao;
	 TextView txtVencto;
	 /**
	  * False until the end of onResume, and reset in onCreate. The cbbTipoLiq listener reads it,
	  * so selection events fired while the screen is being set up change no field states.
	  */
	 private boolean flagControleSppiner = false;
	 
	 /**
	  * The parcel value as text from the VLR_PARCELA extra. onResume parses it with
	  * Double.parseDouble, and the remaining-value and pronta-entrega checks use
	  * Converter.StrToDouble with a default of 0.
	  */
	 private static String VlrParcela;
	 private String Cliente;
	 /**
	  * Titulo, Parcela, Tipo, Serie and Cod_Fil together identify the parcel. Every caixa-vendedor
	  * query in this class filters on all five. They are static so that the static list and sum
	  * helpers can read them without an instance.
	  */
	 public static String Titulo;
	 public static String Parcela;
	 public static String Tipo;
	 public static String Serie;
	 public static String Cod_Fil;
	 
	 /**
	  * Mirrors the last argument passed to HabDesabComponentes. The tipo-liquidação listener reads
	  * it, so once the fields are locked the listener no longer re-enables interest and discount.
	  */
	 public static boolean habExclusao;
	 private String DataVencto;
	 private String DataEmissao;
	 private String DtRecebimento = ""; 
	 /**
	  * Month is zero-based and year has four digits, following Date.getMonth()+0 and
	  * DatePicker.getMonth(). inserirCaixaVendedor builds the payment date from these three
	  * values, not from the label text.
	  */
	 private int DayOfEntrega, MonthOfEntrega, YearOfEntrega;
	 private Drawable colorActionBar;
	 private boolean Pronta_Entrega;
	 /**
	  * Static so that preencherLstPagtos can hold it. onDestroy sets it to null.
	  */
	 public static ListView lstPagtos;
	 
	 Biblio biblio = new Biblio();
	 BiblioUserInterface biblioUi = new BiblioUserInterface();
	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.liq_titulos_fpgs);
        
    	ActionBar actionBar = getActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
        colorActionBar = new ColorDrawable (getResources().getColor(R.color.bar_teal));
      	biblioUi.customizeActionBar(getTitle(),viewActionBar, actionBar, true, false, false, true, colorActionBar);
        
        // Must be created before onResume, because onResume queries the repositories through this
        // instance.
        db = new database(getApplicationContext());
    
        txtDtRecebido  = (TextView) findViewById(R.id.txtDtRecebido);
        edtVlrRecebido = (EditText) findViewById(R.id.edtVlrRecebido);
        edtVlrJuros    = (EditText) findViewById(R.id.edtVlrJuros);
        edtVlrDesconto = (EditText) findViewById(R.id.edtVlrDesconto);
        
        txtValor = (TextView) findViewById(R.id.txtValor);
        cbbTipoLiq    = (Spinner) findViewById(R.id.cbbTipoLiq);
        cbbFormPagto    = (Spinner) findViewById(R.id.cbbFormaPagto);
        
        
        txtDadosClienteItem = (TextView) findViewById(R.id.txtDadosCliente);
        txtTitulo           = (TextView) findViewById(R.id.txtTitulo);
        txtparcela          = (TextView) findViewById(R.id.txtparcela);
        txtTipo             = (TextView) findViewById(R.id.txtTipo);
        txtSerie            = (TextView) findViewById(R.id.txtSerie);
        txtFilial           = (TextView) findViewById(R.id.txtFilial);
        txtEmissao          = (TextView) findViewById(R.id.txtEmissao);
        txtVencto           = (TextView) findViewById(R.id.txtVencto);
        
        btnCalcVlrRecebido = (ImageButton) findViewById(R.id.btnCalcVlrRecebido);
        btnCalcVlrJuros    = (ImageButton) findViewById(R.id.btnCalcVlrJuros);
        btnCalcVlrDesconto = (ImageButton) findViewById(R.id.btnCalcVlrDesconto);
        btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
        btnAdd = (ImageButton) findViewById(R.id.btnAdd);
        
        
        
        // Keeps the listener inactive while the adapters are set below and until onResume finishes
        // loading the title.
        flagControleSppiner = false;
        
        btnSalvar.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		String validacaoCampos = validaObrigacoesItem();
        		// validaObrigacoesItem returns an empty string only when all three amounts parse,
        		// and it reselects the settlement type as a side effect. After that,
        		// pronta-entrega requires the recorded payments to match the parcel to the cent,
        		// and a normal title requires at least one recorded payment. Pronta-entrega must
        		// also succeed in gerarPagtoPE before the rows are confirmed. A false return from
        		// gerarPagtoPE shows the failure message and confirms nothing.
        		if(biblio.comparaString(validacaoCampos, "")){
        			
        			//Pronta-Entrega: fazemos a liquidaçao automatica do titulo referente ao pedido de P/E
        			if(Pronta_Entrega && verifPagtoIncompleto(Converter.StrToDouble(VlrParcela, 0))){
        				biblio.Mens("Os valores recebidos não condizem com valor do título", LiqTitulos.this);
        			}
        			else if(!Pronta_Entrega && !existePagamentoTitulo()){
        				biblio.Mens("Nenhum pagamento foi adicionado", LiqTitulos.this);
        			}
        			else if(!Pronta_Entrega || (Pronta_Entrega && gerarPagtoPE())){
        				//Deixa-se o caixa-vendedor com o faturado
        				RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(db);
        				// Reached only after every check above has passed. The fields are then
        				// locked, so the confirmed entries cannot be changed from this screen.
        				rcaixavendedor.efetivarCaixaVendedor();
        				
        				HabDesabComponentes(false);
        				biblio.MensRapida(LiqTitulos.this, "Liquidação gravada com sucesso!", true);
        				
        				if(Pronta_Entrega){
        					// For pronta-entrega this closes the screen and flags the order. A
        					// normal title stays open in its locked state.
        					salvandoProntaEntrega();
        				}
        			}
        			else {
        				biblio.Mens("Não foi possível fazer o pagamento", LiqTitulos.this);
        			}
        		}
        		else {
        			biblio.Mens(validacaoCampos, LiqTitulos.this);
        		}
        	}
        });
        
        cbbTipoLiq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> arg0, View arg1,
	        int arg2, long arg3) {
	        	// Selections are ignored until the first onResume has run, and while the fields
	        	// are locked (habExclusao false), so a settled title cannot have the interest and
	        	// discount fields re-enabled. Otherwise later selections, including ones made by
	        	// verificarTipoLiquidacao, apply.
	        	if(flagControleSppiner && habExclusao){
		        	// Position 0 is LIQ. TOT. In pronta-entrega mode only the save button is
		        	// re-enabled, and interest and discount stay disabled as HabDesabComponentes
		        	// left them. Positions 1 and 2, the partial types, always disable interest and
		        	// discount.
		        	if(arg2 == 0){
		        		if(Pronta_Entrega){
		        			btnSalvar.setEnabled(true);
		        		}
		        		else {
			        		edtVlrDesconto.setEnabled(true);
			        		edtVlrJuros.setEnabled(true);
			        		btnCalcVlrJuros.setEnabled(true);
			                btnCalcVlrDesconto.setEnabled(true);
		        		}
		        		
		        	}
		        	else {
		        		edtVlrDesconto.setEnabled(false);
		        		edtVlrJuros.setEnabled(false);
		        		btnCalcVlrJuros.setEnabled(false);
		                btnCalcVlrDesconto.setEnabled(false);
		        	}
		        	
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	
	        }
        });
        
        // The receipt date defaults to today. Date.getYear() counts from 1900, so 1900 is added to
        // get the full year, while the month stays zero-based to match the DatePicker.
        Date dataUtil = new Date();
        txtDtRecebido.setText(DateFormat.format("dd/MM/yyyy", dataUtil).toString());
        DayOfEntrega = dataUtil.getDate();
        MonthOfEntrega = (dataUtil.getMonth());
        YearOfEntrega = (dataUtil.getYear() + 1900);
        txtDtRecebido.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {

                  btnDataEntrega();
               }
        	 });
        
        
        //Precionar o botao
        btnCalcVlrRecebido.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		   edtVlrRecebido = (EditText) findViewById(R.id.edtVlrRecebido);
        		   // The first argument tells TecladoNumero which field the keypad result goes to:
        		   // 0 for received, 1 for interest, 2 for discount.
        		   TecladoNumero(0, edtVlrRecebido.getText().toString().trim());
        	   }
        	 });
        
        btnCalcVlrJuros.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		   edtVlrJuros = (EditText)findViewById(R.id.edtVlrJuros);
        		   TecladoNumero(1, edtVlrJuros.getText().toString().trim());
        	   }
        	 });
        
        btnCalcVlrDesconto.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		   edtVlrDesconto = (EditText)findViewById(R.id.edtVlrDesconto);
        		   TecladoNumero(2, edtVlrDesconto.getText().toString().trim());
        	   }
        	 });	
        
        btnAdd.setOnClickListener(new View.OnClickListener() {
        	   public void onClick(View v) {
        		  // Classify the settlement type from the current amounts, then insert it.
        		  verificarTipoLiquidacao();
        		  // The classification runs first, because inserirCaixaVendedor stores the spinner
        		  // position that is selected at that moment as TIPO_LIQ.
        		  inserirCaixaVendedor();
        		 
        	   }
        	 });	
        	 
         // The order is significant. Positions 0, 1 and 2 are chosen by verificarTipoLiquidacao,
         // stored as TIPO_LIQ text by inserirCaixaVendedor and restored by onResume with
         // Integer.parseInt. Reordering these items would change the meaning of rows already
         // stored.
         String[] items = new String[] {"LIQ. TOT", "LIQ. PAR-", "LIQ. PAR+"};
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                 android.R.layout.simple_spinner_item, items);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         cbbTipoLiq.setAdapter(adapter);
    }
	@Override
	protected void onPause() {
	     //apagando caixavendedor nao efetivado     
		RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(db);
	    // Runs on every pause, including when the user only switches apps, so onResume rebuilds
	    // the list from whatever rows remain in the database.
	    rcaixavendedor.limparCaixaVendedor();
	    
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference so the destroyed activity's view is not kept alive by the
		// class.
		lstPagtos = null;
		super.onDestroy();
	}

	public void HabDesabComponentes(boolean Habilita) {
		//desabilitando e habilitando de todos depedendo do Habilita
		//desabemos todos o campos de liquidaçao 
		if(Pronta_Entrega){
			edtVlrRecebido.setEnabled(false);
			edtVlrDesconto.setEnabled(false);
			edtVlrJuros.setEnabled(false);
			cbbTipoLiq.setEnabled(false);
			
			cbbFormPagto.setEnabled(Habilita);
			btnSalvar.setEnabled(Habilita);
			btnCalcVlrRecebido.setEnabled(Habilita);
			
			btnCalcVlrJuros.setEnabled(false);
	        btnCalcVlrDesconto.setEnabled(false);
	        txtDtRecebido.setEnabled(false);
			
		}
		else {
			edtVlrRecebido.setEnabled(Habilita);
			edtVlrDesconto.setEnabled(Habilita);
			edtVlrJuros.setEnabled(Habilita);
			cbbTipoLiq.setEnabled(Habilita);
			
			cbbFormPagto.setEnabled(Habilita);
			btnSalvar.setEnabled(Habilita);
			btnCalcVlrRecebido.setEnabled(Habilita);
			
			btnCalcVlrJuros.setEnabled(Habilita);
	        btnCalcVlrDesconto.setEnabled(Habilita);
		}
        habExclusao = Habilita;
	}

	/**
	 * The message is set before each parse, so the catch returns the message for the first field
	 * that fails. For example, received "12,50" becomes "12.50" and passes, then discount "abc"
	 * fails and the discount message is returned. An empty field also fails, because
	 * Double.parseDouble("") throws.
	 */
	protected String validaObrigacoesItem(){
		  String retorno = "";
		  try{ 
			  //retorno para valor informado ao recebimento incorreto
				retorno = "Valor Informado incorreto, favor verificar!";
				Double.parseDouble(edtVlrRecebido.getText().toString().trim().replace(",", "."));

				//retorno para valor desconto incorreto
				retorno = "Desconto Informado incorreto, favor verificar!";
				Double.parseDouble(edtVlrDesconto.getText().toString().trim().replace(",", "."));

				//retorno para valor juros incorreto
				retorno = "Juros Informado incorreto, favor verificar!";
				Double.parseDouble(edtVlrJuros.getText().toString().trim().replace(",", "."));
								
		  } catch(Exception e) {
			  return retorno;
		  }
		  
		  //se todas as passagens foram ok entao retornaremos vazio que nao da erro
		  verificarTipoLiquidacao();
		  return "";
	 }

	/**
	 * Does nothing when the received text is not numeric by biblio.isNumber. Non-numeric interest
	 * or discount counts as 0. The parcel value is read back from the txtValor label after its
	 * ":", so it depends on the label format written in onResume. When the net total does not
	 * match and received equals the parcel, the selection is left unchanged. For example, parcel
	 * 100, received 100 and interest 2 give 98, which is neither less nor greater than the parcel.
	 */
	private void verificarTipoLiquidacao(){
		if(biblio.isNumber(edtVlrRecebido.getText().toString().trim())){
			  double dRecebido = Double.parseDouble(edtVlrRecebido.getText().toString());
			  double dValorParcela = Double.parseDouble(txtValor.getText().toString().split(":")[1].trim());
			  
			  double dJuros = 0;
			  if(biblio.isNumber(edtVlrJuros.getText().toString().trim()))
				  dJuros = Double.parseDouble(edtVlrJuros.getText().toString());
			  
			  double dDesc = 0;
			  if(biblio.isNumber(edtVlrDesconto.getText().toString().trim()))
				  dDesc = Double.parseDouble(edtVlrDesconto.getText().toString());
			  
			  // Total settlement is chosen when received plus discount minus interest equals the
			  // parcel value to the cent. Example: parcel 100.00, received 95.00,
			  // discount 5.00, interest 0 gives 100.00, so LIQ. TOT. Otherwise only the received
			  // amount is compared: 95.00 alone gives LIQ. PAR-, 105.00 gives LIQ. PAR+.
			  if(Math.round((dRecebido + dDesc - dJuros ) * 100) == Math.round(dValorParcela * 100))
				  cbbTipoLiq.setSelection(0, true);
			  else if(dRecebido < dValorParcela)
				  cbbTipoLiq.setSelection(1, true);
			  else if(dRecebido > dValorParcela)
				  cbbTipoLiq.setSelection(2, true);
			  
		  }
	}
	@Override
	protected void onResume() {
	     // Runs on the first start and on every return to the screen, so all title data and field
	     // states are rebuilt each time.
	     super.onResume();
	     
	     Intent it = getIntent();
	     Bundle params = it.getExtras();//pegando os dados recebido da outra Activity
	     
	    //implementando tamanho de fonte de textos correspondentes a tela
	     biblio.getSizeDisplay(this);
	     // Text sizes are enlarged only when biblio reports this exact pixel height. Every other
	     // height keeps the sizes from the layout.
	     if(biblio.getHeightPX()==976){
	    	int tamanhoCaptions = 20; 
	    	int tamanhoDestaques = 25; 
	    	
	 		txtDadosClienteItem.setTextSize(tamanhoDestaques);
	 		txtTitulo.setTextSize(tamanhoCaptions);
	 		txtparcela.setTextSize(tamanhoCaptions);
	 		txtTipo.setTextSize(tamanhoCaptions);
	 		txtSerie.setTextSize(tamanhoCaptions);
	 		txtFilial.setTextSize(tamanhoCaptions);
	 		txtEmissao.setTextSize(tamanhoCaptions);	
	 		txtVencto.setTextSize(tamanhoCaptions);
	 		txtValor.setTextSize(tamanhoDestaques);
	     }
	     
	     // The static keys must be set before preencherLstPagtos and the caixa-vendedor query
	     // below, because both filter on them.
	     Cliente  = params.getString("CLIENTE");
	     Titulo   = params.getString("TITULO");
	     Parcela  = params.getString("PARCELA");
	     Tipo     = params.getString("TIPO");
	     Serie    = params.getString("SERIE");
	     Cod_Fil  = params.getString("COD_FIL"); 
	     DataVencto = params.getString("DATA_VENCTO");
	     DataEmissao= params.getString("DATA_EMISSAO");
	     VlrParcela = params.getString("VLR_PARCELA");
	     Pronta_Entrega = params.getBoolean("PRONTA_ENTREGA"); 
	     
	     Forma_Pagto = params.getInt("FORMA_PAGTO");
	     
	     // Builds a new adapterForSpinner on each resume. It must run before the settled branch
	     // below looks up a position in it.
	     carregarFormaPagto();
	     preencherLstPagtos(this);
	   
	     //verificando se existe um caixa-vedendoda batendo com o titulo acima
	     RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(db);
	     CaixaVendedor caixavendedor = new CaixaVendedor();
	     // Each key is quoted by DatabaseUtils.sqlEscapeString. Only a row with a VALOR_PAGO
	     // counts, and a non-null result means the parcel is already settled.
	     caixavendedor=rcaixavendedor.getCaixaVendedor( "WHERE TITULO=" + DatabaseUtils.sqlEscapeString(String.valueOf(Titulo)) + 
					                                    " AND PARCELA=" + DatabaseUtils.sqlEscapeString(String.valueOf(Parcela)) +
		                                                " AND TIPO=" + DatabaseUtils.sqlEscapeString(String.valueOf(Tipo)) +
		                                                " AND SERIE=" + DatabaseUtils.sqlEscapeString(String.valueOf(Serie)) +
		                                                " AND COD_FIL=" + DatabaseUtils.sqlEscapeString(String.valueOf(Cod_Fil)) + 
		                                                " AND VALOR_PAGO IS NOT NULL");
	     
	     //e neste caso ja setamos o valor pago para testes
	     edtVlrRecebido.setText(biblio.formataValor(2, Double.parseDouble(VlrParcela)));   
	     edtVlrJuros.setText("0.00");
	     edtVlrDesconto.setText("0.00");
	    
	     //mostrando os dados de Itens no painel de destaque
	 	 txtDadosClienteItem.setText(" Cliente: "+Cliente);
	 	 // inserirCaixaVendedor reads the title, parcel, type, series and branch back from these
	 	 // labels by splitting on ":" and trimming. For example, "  Título: 123" yields 123, so
	 	 // each label may contain only that one colon.
	 	 txtTitulo.setText("  Título: "+Titulo);
	 	 txtparcela.setText("  Parcela: "+Parcela);
	 	 txtTipo.setText("  Tipo: "+Tipo);
	 	 txtSerie.setText("  Série: "+Serie);
	 	 txtFilial.setText("  Filial: "+Cod_Fil);
	 	 txtEmissao.setText("  Dt. Emissão: "+DataEmissao);	
	 	 txtVencto.setText("  Dt. Vencto: "+DataVencto);
	 	 txtValor.setText("  Valor (R$):"+ biblio.formataValor(2, Double.parseDouble(VlrParcela)));
	 	 
	 	 //quando Já foi feito um caixa vendedor
	 	 if(caixavendedor != null){
		 	HabDesabComponentes(false);
		    biblio.MensRapida(this, "Título/Parcela já liquidada via Caixa-Vendedor PDA!", true);
		 	
		 	txtDtRecebido.setText(DateFormat.format("dd/MM/yyyy", caixavendedor.DATA_PAGTO));
		 	edtVlrRecebido.setText(biblio.formataValor(2, caixavendedor.VALOR_PAGO));
		 	edtVlrJuros.setText(String.valueOf(caixavendedor.JUROS));
		 	edtVlrDesconto.setText(String.valueOf(caixavendedor.DESCONTO));
		 	// TIPO_LIQ holds the spinner position as text, so "1" restores LIQ. PAR-.
		 	cbbTipoLiq.setSelection(Integer.parseInt(caixavendedor.TIPO_LIQ), true);
		 	
		 	FormPagto formpagto = new FormPagto();
		 	
		 	RepositorioFormPagto rformpagto = new RepositorioFormPagto(db);
		 	formpagto= rformpagto.GetFormPagto(caixavendedor.COD_FORMA);
		 	
		 	//string de opçoes para configurar o spinner
		 	String pesq_cpg =String.valueOf(formpagto.COD_FORMA)+'-'+ formpagto.DESCRICAO;

		 	//preenchendo automatiamente o valor da forma de pagamento
		 	cbbFormPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
	 	}else {
	 		HabDesabComponentes(true);
	 	}
	 	flagControleSppiner = true;
	}
	
	/**
	 * Uses the context as an Activity to find the list and remaining-value views. Each recorded
	 * payment becomes one row: LINHA1 is "COD-DESCRICAO", and LINHA2 is the amount in Brazilian
	 * format, so 1234.5 shows as "R$1.234,50". With no payments, one placeholder row is shown
	 * instead. onResume and inserirCaixaVendedor call it, and it also refreshes the remaining
	 * value.
	 */
	public static void preencherLstPagtos(Context pCtx){
	    lstPagtos = (ListView) ((Activity) pCtx).findViewById(R.id.lstPagtos);
		RepositorioCaixaVendedor repCaixa = new RepositorioCaixaVendedor(db);
		
		Cursor _c = repCaixa.getPagamentosTitulo(Titulo, Parcela, Tipo, Serie, Cod_Fil);
		
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> item = new HashMap<String, String>();
        
        DecimalFormat decFormat =  new DecimalFormat("###,###,##0.00");
        decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("pt", "BR")));
        if(_c.getCount()!=0) {
        
	        while (_c.moveToNext()) {
		         item = new HashMap<String, String>();
		         item.put("LINHA1", _c.getString(_c.getColumnIndex("COD_FORMA"))+"-" + _c.getString(_c.getColumnIndex("DESCRICAO")) );
		         item.put("LINHA2", "R$" + decFormat.format(_c.getDouble(_c.getColumnIndex("VALOR_PAGO"))));
		         list.add(item);
	        }
        }else {
        	item = new HashMap<String, String>();
	        item.put("LINHA1", "Sem informações de pagamentos");
	        item.put("LINHA2", "");
	        list.add(item);
        }
        // The cursor is closed before the adapter is built, so the adapter receives only the
        // copied maps.
        _c.close();
       
        lviCaixaVendedorPagtos lviCxPagtos = new lviCaixaVendedorPagtos(pCtx, R.layout.lvi_pagamentos, list, 14,db);
            
        lstPagtos.setAdapter(lviCxPagtos);
        
        // With two or more rows, the list scrolls to the last one.
        if(list.size() > 1) {
          lstPagtos.setSelection(list.size() - 1);
        }
        
        atualizarValorRestante(Converter.StrToDouble(VlrParcela, 0), pCtx);
	}
	
	/**
	 * Each entry is "COD_FORMA-DESCRICAO". inserirCaixaVendedor takes the code as the text before
	 * the first "-", so a description may contain hyphens but a code must not.
	 */
	private void carregarFormaPagto(){
		
		RepositorioFormPagto rcondpagto = new RepositorioFormPagto(db);
		adapterForSpinner = new ArrayAdapter<String>(this, 
	    		android.R.layout.simple_spinner_item);
	    	//definindo o tipo de layout pre definido do Spinner
    	adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	    	//definindo o titulo que aparecera ao usuario selecionar o spinner
    	cbbFormPagto.setPrompt("Selecione uma forma de pagamento");
    	cbbFormPagto.setAdapter(adapterForSpinner);	
	    	
	    		
	    String pWhere = "";
	    		
        List <FormPagto> lst = rcondpagto.listaFormPagto("COD_FORMA", pWhere, false);
	    for (int i = 0; i < lst.size(); i++) {
			adapterForSpinner.add(String.valueOf(lst.get(i).COD_FORMA)+'-'+lst.get(i).DESCRICAO);   
		}
	}
	
	/**
	 * Opens a date picker starting from the date currently shown in the label, which must hold
	 * day, month and year separated by "/". The picker's month is zero-based, so one is subtracted
	 * from the label's month. Cancelling changes nothing.
	 */
	public void btnDataEntrega() {
		// criando objeto de construçao de alerta
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.alter_data, null);
		TextView txtDtRecebido = (TextView) findViewById(R.id.txtDtRecebido);
		
		// pegar a data do componente DatePicker (componente de data)
		final DatePicker dtPicker = (DatePicker) textEntryView.findViewById(R.id.dtData);
        
		int day,mes,ano;
		//pegamos a data exibida em txtDtRecebido
		day = Integer.parseInt(txtDtRecebido.getText().toString().split("/")[0]);
		mes = Integer.parseInt(txtDtRecebido.getText().toString().split("/")[1])-1;
		ano = Integer.parseInt(txtDtRecebido.getText().toString().split("/")[2]);

		try {
		   //definindo a data no datepicker para abri-lo com a data passada no parametro
			dtPicker.updateDate(ano, mes, day);
		} catch (Exception ex) {
			// If updateDate throws, the exception is swallowed and the picker opens at its default
			// date.
			ex.getMessage();
		}
		
		//abrindo a acao do alerta dialog com a data setada 
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Alterar Data de Entrega");
		alerta.setView(textEntryView);
		alerta.setPositiveButton("Concluído",
				new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int which) {
					 //atribuindo a data que o usuario selecionou no calendario
					 DtRecebimento = String.valueOf(dtPicker.getDayOfMonth()) + "/" + String.valueOf(dtPicker.getMonth()+1) + "/" + String.valueOf(dtPicker.getYear());
					 
					 //atribuindo a data para write BD
					 DayOfEntrega = dtPicker.getDayOfMonth();
				     MonthOfEntrega = dtPicker.getMonth();
				     YearOfEntrega = dtPicker.getYear();
					 
	                 txtDtRecebido.setText(DtRecebimento);	
			}});
		alerta.setNegativeButton("Cancelar",	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			}
		});
		//mostra o aviso para o usuario
		alerta.show();
	}
	
	/**
	 * Shows a numeric keypad dialog and writes the result into the field chosen by TipoChamada
	 * when OK is pressed. Digits and "." are appended to the display, and delete removes the last
	 * character.
	 */
	protected void TecladoNumero(final Integer TipoChamada, String valorInicial) {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.teclado_numerico);
		dialog.setTitle("Teclado Numérico");
		
		TextView txtresult = (TextView) dialog.findViewById(R.id.txttec_value);
		if (valorInicial.length() > 0 && biblio.isNumber(valorInicial)) {
			CharSequence chars = ",";
			CharSequence chars2 = ".";
			// The initial value is shown without trailing zeros, so "12.50" becomes "12.5". In a
			// locale that formats with a comma, the replace below turns "12,5" back into "12.5",
			// but only when the initial text already had a separator.
			DecimalFormat dfv = new DecimalFormat("0.#####");
			txtresult.setText(dfv.format(Double.parseDouble(valorInicial)));
			
			if(valorInicial.contains(chars) || valorInicial.contains(chars2))
				txtresult.setText(dfv.format(Double.parseDouble(valorInicial)).replace(",", "."));
		}
		Button btn1 = (Button) dialog.findViewById(R.id.btntec_1);
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"1");
			}
		});

		Button btn2 = (Button) dialog.findViewById(R.id.btntec_2);
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"2");
			}
		});

		Button btn3 = (Button) dialog.findViewById(R.id.btntec_3);
		btn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"3");
			}
		});

		Button btn4 = (Button) dialog.findViewById(R.id.btntec_4);
		btn4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"4");
			}
		});

		Button btn5 = (Button) dialog.findViewById(R.id.btntec_5);
		btn5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"5");
			}
		});

		Button btn6 = (Button) dialog.findViewById(R.id.btntec_6);
		btn6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"6");
			}
		});

		Button btn7 = (Button) dialog.findViewById(R.id.btntec_7);
		btn7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"7");
			}
		});

		Button btn8 = (Button) dialog.findViewById(R.id.btntec_8);
		btn8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"8");
			}
		});

		Button btn9 = (Button) dialog.findViewById(R.id.btntec_9);
		btn9.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"9");
			}
		});

		Button btn0 = (Button) dialog.findViewById(R.id.btntec_0);
		btn0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+"0");
			}
		});

		Button btnv = (Button) dialog.findViewById(R.id.btntec_virg);
		btnv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
			    txtresultado.setText(txtresultado.getText()+".");
			}
		});
		
		Button btnd = (Button) dialog.findViewById(R.id.btntec_del);
		btnd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
				if(txtresultado.getText().length()>0)
					txtresultado.setText(txtresultado.getText().subSequence(0,txtresultado.getText().length()-1));
			}
		});

		Button btnok = (Button) dialog.findViewById(R.id.btntecl_Ok);
		btnok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);
				// Call type 0 fills the received amount, 1 the interest, and any other value the
				// discount. An empty or unparsable keypad result leaves the field unchanged.
				if(TipoChamada==0){
	    		   if(txtresultado.getText().length()>0 && biblio.isNumber(txtresultado.getText().toString()))
	    	 			edtVlrRecebido.setText(biblio.formataValor(2,Double.valueOf(txtresultado.getText().toString()).doubleValue()));
	    	   }
	    	   else if(TipoChamada==1){
	    		   	if(txtresultado.getText().length()>0 && biblio.isNumber(txtresultado.getText().toString()))
		    	 	    edtVlrJuros.setText(biblio.formataValor(2,Double.valueOf(txtresultado.getText().toString()).doubleValue()));
	    	   }
	    	   else {
	    		   	if(txtresultado.getText().length()>0 && biblio.isNumber(txtresultado.getText().toString()))
		    	 		edtVlrDesconto.setText(biblio.formataValor(2,Double.valueOf(txtresultado.getText().toString()).doubleValue()));
	    	   }
				// The dialog is dismissed.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Returns the repository's result unchanged. The save button treats false as a failed payment
	 * and confirms nothing.
	 */
	public boolean gerarPagtoPE(){
		RepositorioPosicFinanc repPosicFinanc = new RepositorioPosicFinanc(db);
		return repPosicFinanc.GerarPagamento(Titulo);
	}
	
	/**
	 * Adds one pending payment for the parcel from the current fields. A normal title allows one
	 * entry whatever the form. Pronta-entrega allows one entry per payment form, so several forms
	 * can split the parcel. If no form is selected, or any label or amount fails to parse, the
	 * exception is printed and nothing is inserted.
	 */
	private void inserirCaixaVendedor(){
		try{
			RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(db);
			 CaixaVendedor caixavendedor = new CaixaVendedor();
			 
			 String forma_pagto = String.valueOf(cbbFormPagto.getSelectedItem().toString().substring(0, 
					  							 	cbbFormPagto.getSelectedItem().toString().indexOf("-")));
			
			 // verificando se ja existe lancamento para o titulo, so inserindo caso nao exista
			 String where = " WHERE TITULO= " + DatabaseUtils.sqlEscapeString(String.valueOf(Titulo)) + " AND PARCELA=" + DatabaseUtils.sqlEscapeString(String.valueOf(Parcela)) + " " + 
					 		" AND TIPO=" + DatabaseUtils.sqlEscapeString(String.valueOf(Tipo)) + " AND SERIE=" + DatabaseUtils.sqlEscapeString(String.valueOf(Serie)) + " AND COD_FIL=" + DatabaseUtils.sqlEscapeString(String.valueOf(Cod_Fil));
			 //Caso seja uma venda "Pronta-Entrega" colocamos o where considerando a Forma de pagamento
			 if(Pronta_Entrega)
				 where += " AND COD_FORMA = " + DatabaseUtils.sqlEscapeString(forma_pagto);
			 
			 if(rcaixavendedor.getCaixaVendedor(where)==null){
	   		     //transformando os dados do datepicket
	   		     Date dataRecebimento = new Date(); 
	   		  
	   		     // The day is set to 1 before the month so that the month change cannot roll over.
	   		     // For example, on day 31, switching to month index 1 would otherwise overflow
	   		     // into the next month. The real day is applied last.
	   		     dataRecebimento.setDate(1);
	   		     dataRecebimento.setMonth(MonthOfEntrega);
	   		     dataRecebimento.setYear(YearOfEntrega - 1900); 
	   		     dataRecebimento.setDate(DayOfEntrega);
	       		   
			   	 // criando a datasql
			   	 java.sql.Date dataSqlRecebimento = new java.sql.Date(dataRecebimento.getTime());
			   		    
			   	 caixavendedor.TITULO = Integer.parseInt(txtTitulo.getText().toString().split(":")[1].trim());
				 caixavendedor.PARCELA = Integer.parseInt(txtparcela.getText().toString().split(":")[1].trim());
				 caixavendedor.TIPO = txtTipo.getText().toString().split(":")[1].trim();
				 caixavendedor.SERIE = txtSerie.getText().toString().split(":")[1].trim();
				 caixavendedor.COD_FIL = Integer.parseInt(txtFilial.getText().toString().split(":")[1].trim());
				 caixavendedor.VALOR_PAGO = Double.parseDouble(edtVlrRecebido.getText().toString().trim());
				 caixavendedor.VALOR_PRC = Double.parseDouble(txtValor.getText().toString().split(":")[1].trim());
				 caixavendedor.COD_FORMA = forma_pagto;
				 // Only the spinner position is stored, and onResume restores it by index.
				 caixavendedor.TIPO_LIQ = String.valueOf(cbbTipoLiq.getSelectedItemPosition());//gravando apenas a posiçao
				 caixavendedor.DATA_PAGTO = dataSqlRecebimento;
				 caixavendedor.NUMCONTROLE = null;
				 // Each inserted entry starts with EFETIVO "N" and NUMCONTROLE null.
				 caixavendedor.EFETIVO = "N";
				 // An empty discount or interest is stored as 0. Non-empty text that fails to
				 // parse throws and is caught below.
				 if(edtVlrDesconto.getText().toString().trim().length()>0)
					 caixavendedor.DESCONTO = Double.parseDouble(edtVlrDesconto.getText().toString().trim());
				 else 
					 caixavendedor.DESCONTO = 0;
				 if(edtVlrJuros.getText().toString().trim().length()>0)
					 caixavendedor.JUROS = Double.parseDouble(edtVlrJuros.getText().toString().trim());
				 else
					 caixavendedor.JUROS = 0;
				 
			 
			     //gravando a liquidacao marcando o pronta entrega como tal
				 if(Pronta_Entrega)
					 caixavendedor.PRONTA_ENTREGA = "S";
				 else
					 caixavendedor.PRONTA_ENTREGA = "N";
			   		 
				 //inserindo o item
				  rcaixavendedor.Inserir(caixavendedor);
				  // Refreshes the list and the remaining value so that the new payment appears
				  // immediately.
				  preencherLstPagtos(this);
			 }
			 else {
				 if(Pronta_Entrega)
					 Toast.makeText(this, "Esta Forma de Pagamento já foi utilizada", Toast.LENGTH_SHORT).show();
				 else
					 Toast.makeText(this, "Uma Forma de Pagamento já foi atribuida", Toast.LENGTH_SHORT).show();
			 }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void salvandoProntaEntrega(){
	     try{   
	    	// finish() only asks for the screen to close, so the order update below still runs in
	    	// this same call.
	    	finish();
	    	
	    	//Alterando o campo PAGAMENTO para P: caso se trate de uma liquidação de pronta-entrega
	    	RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
	    	// Only the first order whose COD_PED equals the title is updated, with PAGAMENTO set
	    	// to "P". If no order matches, nothing is changed.
	    	List<PedInterno> lstPedidos = repPedInterno.listaPedInternoCompleto(" WHERE COD_PED = " + DatabaseUtils.sqlEscapeString(String.valueOf(Titulo)));
	    	if(lstPedidos.size() > 0) {
	    		PedInterno pedInterno = lstPedidos.get(0);
	    		pedInterno.PAGAMENTO = "P";
	    		repPedInterno.UpdatePedido(pedInterno, pedInterno.COD_PED, true);
	    	}
	     }
	     catch(Exception e){
	    	e.printStackTrace();
	     }
	}
	
	/**
	 * Returns true when the recorded payments differ from the title value, compared in cents. For
	 * example, 100.00 plus 50.00 against 150.00 gives 15000 == 15000, so false. A sum of 149.99
	 * gives true.
	 */
	private boolean verifPagtoIncompleto(double pVlrTitulo){
		double pVlrPagtos = retornarSomaPagtos();
		return (Math.round(pVlrPagtos * 100) == Math.round(pVlrTitulo * 100)) ? false : true;
	}
	
	/**
	 * Shows the title value minus the recorded payments in Brazilian format. A result of zero or
	 * less shows "0,00", so paying 110 on a 100 parcel shows "0,00" rather than a negative value.
	 */
	private static void atualizarValorRestante(double pVlrTitulo, Context pCtx){
		TextView txtVlrRestante = (TextView) ((Activity) pCtx).findViewById(R.id.txtVlrRestante);
		double VlrRestante = pVlrTitulo - retornarSomaPagtos();
		DecimalFormat decFormat =  new DecimalFormat("###,###,##0.00");
		decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(new Locale("pt", "BR")));
		txtVlrRestante.setText(VlrRestante > 0 ? decFormat.format(VlrRestante) : String.valueOf("0,00"));
	}
	
	/**
	 * The cursor is closed in finally, so it is released even when getCount throws.
	 */
	private boolean existePagamentoTitulo(){
		Cursor c = new RepositorioCaixaVendedor(db).getPagamentosTitulo(Titulo, Parcela, Tipo, Serie, Cod_Fil);
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}
	
	/**
	 * The sum comes from the repository and uses the same five static keys, so it reflects only
	 * the parcel loaded in the last onResume.
	 */
	private static double retornarSomaPagtos(){
	    RepositorioCaixaVendedor repCaixaVend = new RepositorioCaixaVendedor(db);
		double pVlrPagtos = repCaixaVend.retornarSomaPagtos(Titulo, Parcela, Tipo, Serie, Cod_Fil);
		return pVlrPagtos;
	}
	
}
