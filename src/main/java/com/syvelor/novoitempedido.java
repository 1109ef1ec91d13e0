package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegConfigVerbaLista;
import com.syvelor.data.RegNegEmbalagemProduto;
import com.syvelor.data.RegNegServicos_Agregados;
import com.syvelor.data.classesdados.Bonificacoes;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.Descontos;
import com.syvelor.data.classesdados.EmbalagemProduto;
import com.syvelor.data.classesdados.HistorCliente;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.ListaPrecosItemQtd;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.classesdados.Servicos_Agregados;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.classesdados.TopVendasSugestao;
import com.syvelor.data.classesdados.VerbaComercial;
import com.syvelor.data.database;
import com.syvelor.data.lviTopVendasSugestao;
import com.syvelor.data.lviUltimasComprasAdapter;
import com.syvelor.data.repositorios.RepositorioBonificacoes;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioDescontos;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioPedVenda;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;
import com.syvelor.data.repositorios.RepositorioProdutos;
import com.syvelor.data.repositorios.RepositorioTiposMovto;
import com.syvelor.data.repositorios.RepositorioTopVendasSugestao;
import com.syvelor.data.repositorios.RepositorioVerbaComercial;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * Activity for adding items to an order: product selection, price lists,
 * discounts, bonuses and units of sale.
 * Item entry screen for an order. It loads the item identified by Cod_Ped and Cod_Prod, and it
 * edits quantity, price and discount through a numeric keypad dialog.
 */
public class novoitempedido extends Activity {

	
	/**
	 * Static state outlives each instance and is shared with other screens; Cod_Ped, Cod_Cli and
	 * cond_pagto must be set before preencheCbbLista or the save button run, because both read
	 * them directly instead of taking parameters.
	 */
	public static String filial = "";
	public static Integer Cod_Fil = 0;
	public static Integer Cod_Prod = 0;
	public static int Cod_Ped = 0;
	public static int Cod_Cli = 0;
	/**
	 * Item number of the line that was last inserted or loaded; the save button passes it to
	 * Update when update is true, and the delete dialog puts it in its WHERE clause.
	 */
	public static int _item = 0;
	/**
	 * When false, onResume shows the "not saved" warning and returns to tab 0 instead of loading
	 * the order header.
	 */
	public static boolean gravado = false; 
	public static boolean gravadoprod = false;
	/**
	 * When false, onResume disables and clears every field; the new-item, search and history
	 * actions set it to true so a product in progress survives the next onResume.
	 */
	public static boolean habilitaComponentesSim = false;
	/**
	 * Chooses between Inserir and Update on save; the first successful insert sets it to true so
	 * that saving again rewrites the same ITEM instead of adding a duplicate line.
	 */
	public static boolean update = false;
	/**
	 * True while a saved line is being loaded; the spinner listeners then keep the stored prices
	 * instead of recomputing them, and several listeners set it back to false once they have run.
	 */
	public static boolean listaItens = false;
	/**
	 * Mirrors the order's GERADO_SYNC flag (true when it isn't "N"); posicionaFechto and
	 * CarregarItemPedido set it, and the close button and validaEstadoPedido read it to refuse
	 * edits.
	 */
	public static boolean sinc = false;
	/**
	 * Set in onResume from conf.CAMPO_32: any value other than "0" turns on the order-closing
	 * feature, which shows the close button and icon and lets a closed order lock the screen.
	 */
	private static boolean usafechtopedido = false;
	// codigo da lista de preco antes do "|"
	public static String lstprcDeducaoVBComTipoMovto;
	public static int cond_pagto;
	/**
	 * Opened once in onCreate; each repository is built on demand around this same helper,
	 * although a few methods open their own local instance.
	 */
	private database db;
	/**
	 * Loaded in onCreate and reloaded in onResume, tipoExibicao and tipoPesquisaProd, so flag
	 * changes made on other screens are seen on return.
	 */
	private Config conf;
	private Config2 conf2;
	/**
	 * Filled by confirmaFechamentoPedido just before its dialog is shown, because the dialog's
	 * positive button reads CAMPO_76 from this field later.
	 */
	Config2 config2;
	/**
	 * Holds the rows of the last history or suggestion list; the dialog click handlers read the
	 * clicked row from here by position, so it must be built from the same list that the visible
	 * adapter shows.
	 */
	private SimpleAdapter adaptador;	
	/**
	 * Price-list labels in the form "CODE - R$ value"; CarregarItemPedido scans it right after
	 * preencheCbbLista to reselect the list code that was saved.
	 */
	private ArrayAdapter<String> adapterForSpinner;
	/**
	 * Holds the three unit labels built by carregarCbbUnidade; the factor of the chosen unit is
	 * parsed back out of its label text.
	 */
	private ArrayAdapter<String> adapterForSpinnerQtd;
	private ArrayAdapter<String> adapterDescontos;
	private ArrayAdapter<String> adapterConsQtd;
	private ArrayAdapter<String> adapterServAgreg;
	private ArrayAdapter<String> adapterBonificacoes;
	private ArrayAdapter<String> adapterForSpinnerPromQtd;
	/**
	 * Refreshed by many methods before use; the save button reads COD_TIPO_OP from element 0 and
	 * fechaVenda passes the whole list to the closing logic.
	 */
	private List<PedInterno> listapedidos = null;
	private List<TopVendasSugestao> listatopvenda;
	public Parcelable filtro_state;
	
	/**
	 * Assigned in onCreate; the listeners use its selected position as an index into lst, so the
	 * spinner and lst must come from the same loop in preencheCbbLista.
	 */
	Spinner cbbListaPreco;
	/**
	 * Price-list rows for the current product; position i of the price-list spinner matches
	 * lst.get(i) because both are filled in one loop.
	 */
	private List<ListaPrecos> lst;
	/**
	 * Quantity-promotion rows for the current list and product; promo spinner position p maps to
	 * lstPromQtd.get(p - 1) because position 0 holds the "(+)" entry.
	 */
	private List<ListaPrecosItemQtd> lstPromQtd;
	private List<HistorCliente> pedvenda;
	public String filtro = "";
	public String cod_cata = "";
	// Nº de paginas por lista
	public int contador_paginas = 0;
	// controla os codigos sequenciais de promocoes em quantidade
	public int SeqPromoQTD = 0;
	/**
	 * Four-digit negotiation password for the current line; 0 means none, and the save button then
	 * sends an empty string to ValidarDados.
	 */
	int senhaNegoc = 0;
	/**
	 * Promo spinner position to restore when a saved line is reloaded; posicionaPromQtd uses it
	 * once and resets it to 0, and setaPromQtd overwrites the price only while it is 0.
	 */
	int positionPromoQtd = 0;
	public String sugestao = "nao";
	/**
	 * Set by verificaPrecoDif when the client has a special price for the product, and passed to
	 * ValidarDados on save.
	 */
	private boolean PrecoDiferenciado = false;
	/**
	 * Result of the last preencheCbbBonificacoes call; true means at least one bonus percentage
	 * fits the current quantity.
	 */
	private boolean habbonificacao = false;
	Biblio biblio = new Biblio();

	private String cidade;
	boolean fechado=false;
	/**
	 * Set by preencheCbbLista from the product: FAT_UNID_MULTIPLAS "S" turns it on and puts FATOR
	 * into Qtd_Unid_Multiplas, otherwise the multiple is 1; validarQuantidade checks quantities
	 * against both.
	 */
	private boolean Fat_Unid_Multiplas = false;
	private double Qtd_Unid_Multiplas = 0;
	/**
	 * Per-unit charge of the chosen added service, already folded into the displayed original and
	 * minimum prices; the service listener subtracts the old value from the labels before adding
	 * the new one, so this must always match what the labels contain.
	 */
	public double vlrServAgregado = 0;
	/**
	 * Unit spinner position of the product's default unit; the unit listener jumps back to it when
	 * a label containing "*" is chosen.
	 */
	int unidPadrao = 0;

    /**
     * Results from requests made with this code are treated as barcode scans; every other request
     * code, including the 0 used by the product search buttons, is read as a product-search
     * result.
     */
    private int REQUEST_CODE = 8;
    
    /**
     * Routes a returning activity result to preencheCbbLista: a scan looks the code up in the
     * products table, while a search result already carries the product code and branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Bundle paramsret = null;
		if (data != null) {
    		paramsret = data.getExtras();
    	}
		// Nothing happens when the returning intent carries no extras, so a result without data
		// leaves the screen unchanged.
		if (paramsret != null )
    		if (requestCode == REQUEST_CODE) { // Retorno da Barcode Scanner		
			    if (resultCode == Activity.RESULT_OK) {
			        // Handle successful scan
			        String contents = data.getStringExtra("SCAN_RESULT");
			        // The format is only used in the "not found" message.
			        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
			        
			        RepositorioProdutos rprodutos  = new RepositorioProdutos(db);
			        
			        // Apostrophes are doubled so the scanned text stays inside the SQL literal,
			        // and trim drops any whitespace the scanner adds around the code.
			        String where = "OBS='"+ contents.trim().replace("'", "''") +"'" ;  		
			        Cursor c = rprodutos.getCursor("", where);
			        
			        // Only the first matching row is used, and its first column is passed on as
			        // the product code.
			        if(c.getCount() > 0){
			            c.moveToFirst();
			            filtro    = paramsret.getString("FILTRO");
			            filtro_state	 = paramsret.getParcelable("FILTRO_STATE");
			            // Clearing the branch before preencheCbbLista means the scanned product is
			            // looked up with Cod_Fil 0 rather than the branch of an earlier search.
			            Cod_Fil = 0;
						filial = "";
						preencheCbbLista(c.getInt(0));
						c.close();
			        }else{
			        	c.close();
			        	Toast.makeText(this, "Código de barras : "+ contents +" "+ format +" não contém na força de vendas" , Toast.LENGTH_LONG).show();
			        	
			        }
			        
			    }
			
    	}else
    	{
    	
    	// Product-search result: the code arrives as a string and Integer.parseInt/valueOf throw
    	// if COD_FIL or the product code is missing or not numeric.
    	String cod_prod = paramsret.getString("CONSULTAPRODUTO_COD_PROD");
    	filtro    = paramsret.getString("FILTRO");
    	Cod_Fil = Integer.parseInt(paramsret.getString("COD_FIL"));
    	filial = paramsret.getString("FILIAL");
    	filtro_state	 = paramsret.getParcelable("FILTRO_STATE");
    	
		preencheCbbLista(Integer.valueOf(cod_prod));
    	}
	}
    
    
	
		
			
	/**
	 * Fills the fixed-discount spinner only when IntegracaoDual holds and the product has discount
	 * rows; otherwise the spinner and its caption are hidden, and the save button then treats the
	 * line as having no spinner discount. For rows 5, 0 and 10 the entries become the neutral
	 * "0.00" followed by the 5 and 10 percentages as formatted by biblio.formataValor(2, ...),
	 * with the 0 row skipped.
	 */
	protected void preencheCbbDescontos(int cod_prod, double valor)
	{
		Spinner cbbDescontos = (Spinner)findViewById(R.id.cbbDescontos);
		TextView txtDescontos = (TextView)findViewById(R.id.txtDescontos);
		boolean primeiroreg = false;
		
		if (IntegracaoDual())
		{			
			adapterDescontos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);	
			adapterDescontos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cbbDescontos.setAdapter(adapterDescontos);
			cbbDescontos.setSelection(0);
			cbbDescontos.setPrompt("% Desconto Fixo");
			
			RepositorioDescontos rdesc = new RepositorioDescontos(db);
			List<Descontos> lstDesconto = rdesc.listaDescontos("COD_PROD, PERC_DESCONTO", "COD_PROD = "+ String.valueOf(cod_prod));
			
			if (lstDesconto.size() > 0)
			{
				cbbDescontos.setVisibility(View.VISIBLE);
				txtDescontos.setVisibility(View.VISIBLE);
				
				for (int i=0; i < lstDesconto.size(); i++)
				{
					// The neutral entry is added once, before the first real discount, so position
					// 0 always means no fixed discount; the discount listener enables the bonus
					// spinner only at that position.
					if (!primeiroreg)
					{
						primeiroreg = true;
						if (IntegracaoDual())
							adapterDescontos.add("0.00");
						else
							adapterDescontos.add("0.00 - R$ " + biblio.formataValor(2,valor));
					}
					
					if (lstDesconto.get(i).PERC_DESCONTO != 0)
					{
						if (IntegracaoDual())
							adapterDescontos.add(String.valueOf(biblio.formataValor(2,lstDesconto.get(i).PERC_DESCONTO)));
						else
						{
							valor = valor - ((lstDesconto.get(i).PERC_DESCONTO / 100) * valor);
							adapterDescontos.add(String.valueOf(biblio.formataValor(2,lstDesconto.get(i).PERC_DESCONTO)) + " - R$ " + biblio.formataValor(2,valor));
						}
					}
				}
			}
			else
			{
				cbbDescontos.setVisibility(View.GONE);
				txtDescontos.setVisibility(View.GONE);
			}
		}
		else
		{
			cbbDescontos.setVisibility(View.GONE);
			txtDescontos.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Bonus and fixed discount are mutually exclusive: showing the bonus spinner disables the
	 * discount spinner, and hiding it enables the discount spinner again.
	 */
	protected void habDesabBonificacoes(boolean habilita)
	{
		Spinner cbbDescontos = (Spinner)findViewById(R.id.cbbDescontos);
		Spinner cbbBonificacoes = (Spinner)findViewById(R.id.cbbBonificacoes);
		TextView txtBonificacoes = (TextView)findViewById(R.id.txtBonificacoes);
		
		if (habilita)
		{
			cbbDescontos.setEnabled(false);
			cbbBonificacoes.setVisibility(View.VISIBLE);
			txtBonificacoes.setVisibility(View.VISIBLE);
		}
		else
		{
			cbbDescontos.setEnabled(true);
			cbbBonificacoes.setVisibility(View.GONE);
			txtBonificacoes.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the bonus spinner from the product's bonus rules and returns true when at least one
	 * rule fits the quantity. The quantity string is parsed, rounded to a whole number and tested
	 * with modulo against each rule's rounded MULTIPLOS: for "12.00", rules with multiples 6 and 4
	 * are listed and a rule with 5 isn't. A MULTIPLOS that rounds to 0 makes the modulo throw
	 * ArithmeticException, which reaches the caller.
	 */
	protected boolean preencheCbbBonificacoes(String qtd, int cod_prod)
	{
		if (IntegracaoDual())
		{
			Spinner cbbBonificacoes = (Spinner)findViewById(R.id.cbbBonificacoes);
			adapterBonificacoes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);	
			adapterBonificacoes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cbbBonificacoes.setAdapter(adapterBonificacoes);
			cbbBonificacoes.setSelection(0);
			cbbBonificacoes.setPrompt("% Bonificado");
			
			boolean adicionou = false;
			
			RepositorioBonificacoes rbonif = new RepositorioBonificacoes(db);
			List<Bonificacoes> lstBonificacoes = rbonif.listaBonificacoes("", "COD_PROD = "+ String.valueOf(cod_prod));
			
			if (lstBonificacoes.size() > 0)
			{
				for (int i=0; i < lstBonificacoes.size(); i++)
				{
					if (Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(qtd)))) %
					    Integer.parseInt(String.valueOf(Math.round(lstBonificacoes.get(i).MULTIPLOS))) == 0)
					{
						adapterBonificacoes.add(String.valueOf(biblio.formataValor(2,lstBonificacoes.get(i).PERC_BONIFICACAO)));
						adicionou = true;										
					}
				}												
				
				return adicionou;
			}
			else 
			{
				if (adicionou)
					return true;
				else
					return false;
			}
		}
		else
		{
			// Without dual integration there are no bonuses at all, so the controls are hidden and
			// the method reports false.
			Spinner cbbBonificacoes = (Spinner)findViewById(R.id.cbbBonificacoes);
			TextView txtBonificacoes = (TextView)findViewById(R.id.txtBonificacoes);			
			cbbBonificacoes.setVisibility(View.GONE);
			txtBonificacoes.setVisibility(View.GONE);			
			return false;
		}
	}
	
	/**
	 * Returns true and warns when the product is already in this order, but only when adding a new
	 * line (not loading, not updating, not synced) and conf.CAMPO_35 is "S"; in every other case
	 * duplicates are allowed.
	 */
	public boolean existeItemDuplicadoVenda(int CodProd)
	{
		boolean retorno = false;
		
		if ((!listaItens) && (biblio.comparaString(conf.CAMPO_35, "S")) && (!update) && !sinc)
		{
			RepositorioPedInternoItem rit = new RepositorioPedInternoItem(db);
			retorno = rit.existeProdutoNaVenda(CodProd, Cod_Ped);
			if (retorno)
			{
				biblio.Mens("Produto já foi inserido na venda.", this);
			}		
		} 
		return retorno;
	}
	
	
	/**
	 * Makes cod_prod the current product and fills the price-list spinner, returning true when a
	 * list could be shown. It returns false, leaving Cod_Prod as it was, when the duplicate check
	 * fails or the product isn't found; it returns false after disabling the fields when the
	 * product has no price list or, for the two CAMPO_6 values tested below, when none of its
	 * lists match the expected list.
	 */
	protected boolean preencheCbbLista(int cod_prod)
	{		
		boolean lstPosicionada = false;
		
		if (this.existeItemDuplicadoVenda(cod_prod))
			return false;
		
		Produtos produto = new Produtos();
		RepositorioProdutos rprodutos = new RepositorioProdutos(db);
		produto = rprodutos.getProduto(cod_prod, Cod_Fil);
		
		if (produto == null)
		{
			return false;
		}
		
		// Cod_Prod changes only after the product is known to exist, because the spinner listeners
		// fired later read it.
		Cod_Prod = cod_prod;
		TextView edtDadosProd = (TextView)findViewById(R.id.txtDadosProdutosItem);
		edtDadosProd.setText(cod_prod + " " + produto.DESCRICAO);		
		
		
		Biblio biblio = new Biblio();
		if (biblio.comparaString(produto.FAT_UNID_MULTIPLAS, "S"))
		{
			Fat_Unid_Multiplas = true;
			Qtd_Unid_Multiplas = produto.FATOR;
		}
		else
		{
			Fat_Unid_Multiplas = false;
			Qtd_Unid_Multiplas = 1;
		}
		
		Spinner cbbListaPreco = (Spinner)findViewById(R.id.cbbListaPreco);		
		adapterForSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);	
		adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		cbbListaPreco.setPrompt("Preços - " + produto.DESCRICAO);
		
		RepositorioListaPrecos rlistapreco = new RepositorioListaPrecos(db);
		// One spinner label is built per row of lst, so spinner position and list index stay
		// aligned.
		lst = rlistapreco.listaListaPrecos("COD_LSTPRC", "COD_PROD=" + String.valueOf(produto.COD_PROD));
		
		
		if (lst.size()==0) 
		{
			biblio.MensRapida(this, "Produto não esta vinculado a lista de preços", true);
			HabDesabComponentes(false);
			return false;
		}		

		for (int i = 0; i < lst.size(); i++) {				
			adapterForSpinner.add(String.valueOf(lst.get(i).COD_LSTPRC) +" - R$ "+biblio.formataValor(2, lst.get(i).VLR_VENDA));		
			
		}
		
		EditText edtvalor = (EditText)findViewById(R.id.edtValorVenda);
		
		// The first list's price goes in with commas swapped for dots so that Double.parseDouble
		// can read it back when the discount spinner is filled below.
		edtvalor.setText(biblio.formataValor(2, lst.get(0).VLR_VENDA).replace(",","."));
		edtvalor.setEnabled(false);
		
		RepositorioCliente rcliente = new RepositorioCliente(db);
		Cliente cliente = new Cliente();
		cliente = rcliente.getCliente(Cod_Cli);
		
		RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
		this.cidade = cliente.CIDADE;
		// Default list code for the client's city, the payment condition and the client; the loop
		// below selects the spinner entry whose code matches it.
		String lista =  rpedinternoitem.GetListaPreco(cliente.CIDADE, cond_pagto, Cod_Cli);
		
	
		
		cbbListaPreco.setSelection(0);
		int position = 0;
		
		String ListaPdr;
		ListaPdr = getCodLstPrcPdrPedido(Cod_Ped);

		// The loop doesn't stop at the first hit, so when several entries match, the last one
		// stays selected. Each label is split on '-' and trimmed, so "10 - R$ 5.00" is compared as
		// "10".
		for (int i = 0; i < adapterForSpinner.getCount(); i++) 
		{
			String cod_lista = adapterForSpinner.getItem(i);
			String[] cod_listaS=cod_lista.split("-");				
			  
			// When conf2.CAMPO_82 is "S" and the order has its own default list, that list
			// replaces the city/payment default as soon as the loop reaches its entry.
			if (biblio.comparaString(conf2.CAMPO_82, "S") && !biblio.comparaString(ListaPdr, "") && 
					biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), getCodLstPrcPdrPedido(Cod_Ped)))  
				lista = ListaPdr;
			
			// A non-empty lstprcDeducaoVBComTipoMovto has the form "code|percent"; an entry
			// matching the code before the '|' is preferred, and other entries still fall back to
			// the default list.
			if (lstprcDeducaoVBComTipoMovto.length() > 0)
			{
				if (biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), lstprcDeducaoVBComTipoMovto.substring(0, lstprcDeducaoVBComTipoMovto.indexOf("|"))))
				{
					lstPosicionada = true;
					position = i;
					cbbListaPreco.setSelection(i);
					
				}
				else
				{
					if (biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), lista.trim()))
					{
						lstPosicionada = true;
						position = i;
						cbbListaPreco.setSelection(i);
					}	
				}
			}
			else
			{
				lstprcDeducaoVBComTipoMovto = "";
				
				if (biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), lista.trim()))
				{
					lstPosicionada = true;
					position = i;
					cbbListaPreco.setSelection(i);
				}
			}
		}
		
		// para estas empresas o produto precisa estar na lista de preco posicionada
		if ((!biblio.comparaString(conf.CAMPO_6, "01349038")) && (!biblio.comparaString(conf.CAMPO_6, "01549058")) || lstPosicionada)
		{
		
			// The adapter is attached only now that the target position is known; selecting it
			// lets the price-list listener compute prices for that list.
			cbbListaPreco.setAdapter(adapterForSpinner);
			cbbListaPreco.setSelection(position);
			
			// Passes the list code cut from the label: for "10 - R$ 5.00", indexOf("-") is 3 and
			// substring(0, 2) gives "10".
			setDescPdrPedido(Cod_Ped, cod_prod, 
					cbbListaPreco.getSelectedItem().toString().
					substring(0, cbbListaPreco.getSelectedItem().toString().indexOf("-")-1));
			// The discount entries are priced from the value placed in edtValorVenda above, which
			// at this point is the first list's price.
			preencheCbbDescontos(cod_prod, Double.parseDouble(edtvalor.getText().toString()));
			return true;
		}
		else
		{
			biblio.MensRapida(this, "Produto não esta vinculado a lista de preços", true);
			LimparComponentes();
			HabDesabComponentes(false);
			adapterForSpinner = null;
			return false;
		}
	}
	
	/**
	 * Builds the unit labels for the product at the given unit price, plus an optional packaging
	 * list shown in its own spinner. With UNID "UN", FATOR_UNID "CX", a FATOR that prints as 12
	 * and a price of 2.50, the labels read "UN - 1 = R$2.50" and "CX-12 UN = R$30.00"; the factor
	 * is later read back as the text between the first '-' and the next space.
	 */
	private void carregarCbbUnidade(int pCod_Prod, double pVlrVenda)
	{
		Produtos produto = new Produtos();
		RepositorioProdutos repProd = new RepositorioProdutos(db);
		produto = repProd.getProduto(pCod_Prod, Cod_Fil);

		Biblio biblio = new Biblio();
		String unid1 = produto.UNID;
		String unid2 = produto.FATOR_UNID;
		String unid3 = produto.PE_UNID;
	
		// Tratamento para não dar erro se o campo de unidade não estiver preenchido
		if (unid1==null) unid1 = "";
		if (unid2==null) unid2 = "";
		if (unid3==null) unid3 = "";

		// The null checks after compareTo are redundant because nulls were already replaced by
		// empty strings above.
		if ( (unid1.compareTo("")!=0) && (unid1!=null) )
			unid1 = produto.UNID + " - 1 = R$"+ biblio.formataValor(2, pVlrVenda);
		else
			unid1 = "";

		// A missing second or third unit repeats the first label, so the spinner always holds
		// exactly three entries and index 0 is always the base unit.
		if ( (unid2.compareTo("")!=0) && (unid2!=null) )
		{
			// A factor of 1 or less keeps the base price instead of multiplying it, so a factor of
			// 0 can't show a zero price.
			if (produto.FATOR > 1)
				unid2 = produto.FATOR_UNID + "-"+ produto.FATOR +" "+ produto.UNID  + " = R$" + biblio.formataValor(2, pVlrVenda *  produto.FATOR);
			else
				unid2 = produto.FATOR_UNID + "-"+ produto.FATOR +" "+ produto.UNID  + " = R$" + biblio.formataValor(2, pVlrVenda);
		}
		else
			unid2 = unid1;

		if ( (unid3.compareTo("")!=0) && (unid3!=null) )
		{
			if (produto.PE_QTD > 1)
				unid3 = produto.PE_UNID + "-"+ produto.PE_QTD +" "+ produto.UNID  + " = R$" + biblio.formataValor(2, pVlrVenda * produto.PE_QTD);
			else
				unid3 = produto.PE_UNID + "-"+ produto.PE_QTD +" "+ produto.UNID  + " = R$" + biblio.formataValor(2, pVlrVenda);
		}
		else
			unid3 = unid1;

		List<String> TipoPesquisa = new ArrayList<String>();

		// Packaging rows are optional; any failure while reading them is logged and the packaging
		// spinner is then hidden because the list stays empty.
		try
		{
			RegNegEmbalagemProduto regUnid = new RegNegEmbalagemProduto(this);

			List<EmbalagemProduto> lstUnid = (List<EmbalagemProduto>) regUnid.GetList(" COD_PROD = " + pCod_Prod, " QTD_EMBALAGEM");

			// Each packaging label starts with " * " and shows the packaging quantity times the
			// unit price, ordered by QTD_EMBALAGEM.
			for (int i=0; i < lstUnid.size(); i++)
				TipoPesquisa.add(" * " + lstUnid.get(i).getCod_Embalagem() + " = R$" + biblio.formataValor(2, (lstUnid.get(i).getQtd_Embalagem() * pVlrVenda)));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		LinearLayout lytConsUnid = (LinearLayout)findViewById(R.id.lytConsUnid);

		if (TipoPesquisa.size() > 0)
		{
			lytConsUnid.setVisibility(View.VISIBLE);
			Spinner cbbConsUnid = (Spinner)findViewById(R.id.cbbConsUnid);
			adapterConsQtd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TipoPesquisa);
			adapterConsQtd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cbbConsUnid.setAdapter(adapterConsQtd);
		}
		else
			lytConsUnid.setVisibility(View.GONE);

		List<String> TipoPesquisa1 = new ArrayList<String>();
		TipoPesquisa1.add(unid1);
		TipoPesquisa1.add(unid2);
		TipoPesquisa1.add(unid3);

		Spinner cbx = (Spinner)findViewById(R.id.cbbUnid);
		adapterForSpinnerQtd = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TipoPesquisa1);
		adapterForSpinnerQtd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbx.setAdapter(adapterForSpinnerQtd);
		cbx.setPrompt("Unidade de Venda");
		
		// ajusta unidade de embalagem padrao do pedido
		// Tratamento para não dar erro se o campo de unidade padrão estiver com dados inconsistentes
		if (produto.UNID_PDR == null) produto.UNID_PDR= "";
		
		int unid_embal_padrao=0;
		
		// With no default unit the base unit is selected; otherwise the last label whose text
		// before '-' equals UNID_PDR (ignoring case) wins, and the position stays 0 when none
		// match.
		if (produto.UNID_PDR.toUpperCase().trim().compareTo("") == 0)
		{
			cbx.setSelection(0, true);
		}
		else
		{  
			for(int i=0;i<adapterForSpinnerQtd.getCount();i++)
			{
				String unidPDR = adapterForSpinnerQtd.getItem(i);
				if (unidPDR.split("-")[0].toString().toUpperCase().trim().compareTo(produto.UNID_PDR.toUpperCase().trim()) == 0 )
				{  
					cbx.setSelection(i,true);
					unid_embal_padrao = i;
				}
			}
		}
		
		// Saved so that the unit listener can return to the default unit.
		unidPadrao = unid_embal_padrao;
	}
	
	


	/**
	 * Clears habilitaComponentesSim so the next onResume disables and clears the fields.
	 */
	protected void onTerminate(){
		habilitaComponentesSim = false; 
	}
  
	/**
	 * Shows the client's purchase history in a dialog. Each row gets LINHA1 as "date Qtd : qty
	 * UNID Un $: price" and LINHA2 as "CODE-DESCRIPTION", the click handler later reads the
	 * product code from LINHA2, and an empty history produces one "Sem Informações" row instead of
	 * an empty list.
	 */
	protected void ExecutaPrincipal(String where){
	   	 ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
	   	 // This local database instance shadows the field db for the rest of the method.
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
	     if (pedvenda.size()==0){
	        HashMap<String,String> item = new HashMap<String,String>();
	        item.put( "LINHA1", "     Sem Informações");
	        item.put( "LINHA2", "");
	        list.add( item );
	     }
	     
	     String[] from = { "LINHA1","LINHA2"};  
	     int[] to = { android.R.id.text1, android.R.id.text2};
	     int layoutNativo = android.R.layout.two_line_list_item;
	     // Kept in adaptador because the dialog's click handler reads the clicked row from this
	     // adapter, not from the one it displays.
	     adaptador = new SimpleAdapter (this, list, layoutNativo, from, to );

	 	 // The order's own product codes go along so the dialog adapter can tell which history
	 	 // products are already in the order.
	 	 ArrayList<HashMap<String,String>> listPedido = listaPedidos(String.valueOf(Cod_Ped));
	 	 preencheUltimasCompras(list,listPedido,from,to,layoutNativo);
	}
   
	protected void ExibeMensagensNaoSalvo(String mensagem){
	     AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	     alerta.setTitle("Aviso");
	     alerta.setMessage(mensagem);
	     // Closing the warning sends the user back to tab 0 of the order screen.
	     alerta.setNegativeButton("ok", new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) { menupedido.tabhost.setCurrentTab(0);}}).show();
    }

	/**
	 * Asks for the negotiation password; only input of exactly four characters is kept, and an
	 * earlier password is shown again when the dialog reopens.
	 */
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
	           if (txtSenhaNegoc.getText().toString().length() == 4){
	              // The value is stored as an int, so "0123" becomes 123 and shows again as "123"
	              // the next time.
	              senhaNegoc = Integer.parseInt(txtSenhaNegoc.getText().toString());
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
	   
	  // Configuration is reloaded on every resume so changes made on other screens apply here.
	  RepositorioConfig rconf = new RepositorioConfig(db);
	  conf = rconf.getConfig();
   	  
   	  // A saved line that was picked from the order's item list is loaded in full; otherwise the
   	  // screen shows the current order's header and totals.
   	  if (listaItens){
         CarregarItemPedido();
   	  }
      else{
      	
      	if (gravado==false){
      		ExibeMensagensNaoSalvo("O Pedido não foi salvo!");
      	}
      	else{
           if (habilitaComponentesSim==false){
              HabDesabComponentes(false);
              LimparComponentes();
           }
           
           TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedido);
           txtDadosPed.setText("Pedido : "+String.valueOf(Cod_Ped));
           
       	   RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
           listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
           // The rentability suffix is "" unless conf.CAMPO_23 is "S"; see getRentabilidade.
           String sRentabilidade = getRentabilidade("PEDIDO",Cod_Ped,0,conf.CAMPO_66); 
           TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
           // Assumes the order row exists, since element 0 is read without a check.
           txtTotPed.setText("Vlr. Total Pedido: R$ "+biblio.formataValor(2,listapedidos.get(0).VLR_TOTAL_COM_ACRES)+sRentabilidade);
           mostrarVlrLimCred(listapedidos.get(0).VLR_TOTBRUTO);
           mostrarVlrVerba();
           
           RepositorioCliente rcliente = new RepositorioCliente(db);
           Cliente cliente = new Cliente();
           cliente = rcliente.getCliente(Cod_Cli);
           tipoExibicao(String.valueOf(cliente.CODIGO),cliente.RAZAO_SOCIAL,cliente.NOME_FANTASIA);
          
           // Called with service 0, so the service spinner returns to "0 - Sem Serviço" with the
           // current product's services listed.
           carregarServAgreg(Cod_Prod,0);
           
      	}
      }
      
      if (biblio.comparaString(conf.CAMPO_32, "0")==false)
    	  usafechtopedido=true;
      else
 	      usafechtopedido=false;
      
      // atualizaTela runs last, so its enable/disable decision overrides the one made in the
      // branches above.
      atualizaTela();          
      super.onResume();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
   
	  // Item ids 1 and 2 are the ones handled in onMenuItemSelected.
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
        	// The two legend calls differ in a single argument, chosen by whether the
        	// order-closing feature is on.
        	if (!biblio.comparaString(conf.CAMPO_32, "0"))
        	   biblio.criaLegenda(this, 8,8,8, 8,8,8, 8,8,0, 0,8,8, 8,8,8, 8,8,0, 8,8,8, 8,8,8, 8,8);
        	else
        	   biblio.criaLegenda(this, 8,8,8, 8,8,8, 8,8,0, 0,8,8, 8,8,8, 8,8,8, 8,8,8, 8,8,8, 8,8);
        	break;
        	
      }
      
      return super.onMenuItemSelected(featureId, item);
   }
   
   /**
    * Acts only on the product header: without a product it asks the user to pick one; otherwise it
    * sends the order's items, sets a default filter when none is set and broadcasts a
    * product-detail request to the catalogue app.
    */
   public void clickHandler(View v){
       if (v.getId() == R.id.txtDadosProdutosItem){
      	  TextView edtDadosProd=(TextView)findViewById(R.id.txtDadosProdutosItem);
      	  if (biblio.comparaString(edtDadosProd.getText().toString(),"<<< Selecione o produto"))
      	     biblio.MensRapida(this,"Um produto deve ser posicionado para que o mesmo possa ser visualizado no uCatálogoDigital.",true);
      	  else{
	       	  put_itens_adquiridos_afv();   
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
   
   /**
    * Rebuilds the quantity-promotion spinner for a list and product: entry 0 is "(+)", meaning no
    * promotion, and each following entry is a row's QTD_MIN. When there are no rows, the spinner
    * is hidden and SeqPromoQTD is cleared so the save step sends no promotion.
    */
   protected void posicionaPromQtd(String cod_lst, int cod_prod){
	   RepositorioListaPrecosItemQtd rlistapreqtd = new RepositorioListaPrecosItemQtd(db);
       Spinner cbbListaPromQtd = (Spinner)findViewById(R.id.cbbPromQtd);
 	   TextView txtPromoQtd = (TextView)findViewById(R.id.txtPromQtd);
  	   lstPromQtd = rlistapreqtd.listaListaPrecosItemQtd("LSTQTD.COD_PROD, LSTQTD.COD_LSTPRC","LSTQTD.COD_LSTPRC='"+cod_lst+"' AND LSTQTD.COD_PROD='"+cod_prod+"'");
       adapterForSpinnerPromQtd = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
       adapterForSpinnerPromQtd.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
  	   cbbListaPromQtd.clearFocus();
  	   cbbListaPromQtd.clearAnimation();
  	   
       if (lstPromQtd.size()>0){
	       adapterForSpinnerPromQtd.add("(+)");
	       for (int i=0;i<lstPromQtd.size(); i++) {
	    	   adapterForSpinnerPromQtd.add(String.valueOf(lstPromQtd.get(i).QTD_MIN));
	       }

		   cbbListaPromQtd.setAdapter(adapterForSpinnerPromQtd);
		   // A position saved with a reloaded line is restored once and then cleared, so a later
		   // product starts with no promotion selected.
		   if (positionPromoQtd>0)
 		      cbbListaPromQtd.setSelection(positionPromoQtd, true);
		   positionPromoQtd = 0;

		   cbbListaPromQtd.setVisibility(View.VISIBLE);
		   txtPromoQtd.setVisibility(View.VISIBLE);
       }

  	   else{
  		   cbbListaPromQtd.setVisibility(View.GONE);
  		   txtPromoQtd.setVisibility(View.GONE);
  		   SeqPromoQTD = 0;
       }
   }
   
   /**
    * Applies the promotion at spinner position posicao, reading row posicao - 1 because entry 0 is
    * "(+)"; position 0 or below does nothing. On success it sets SeqPromoQTD to the row's SEQ, and
    * on any failure SeqPromoQTD becomes 0.
    */
   protected void setaPromQtd(String cod_lst, int cod_prod, int posicao){
	   Biblio biblio = new Biblio();
	   int i = posicao-1;
	   if (i>=0){

	       EditText edtVlrVenda = (EditText)findViewById(R.id.edtValorVenda);	   
		   RepositorioListaPrecosItemQtd rlistapreqtd = new RepositorioListaPrecosItemQtd(db);
		   lstPromQtd = rlistapreqtd.listaListaPrecosItemQtd("LSTQTD.COD_LSTPRC","LSTQTD.COD_LSTPRC='"+cod_lst+"' AND LSTQTD.COD_PROD="+cod_prod);
		   double IndAcres = 0;
		   try{
		       // The accrual factor stays 0 if the selected list row can't be read, which makes
		       // every accrued price shown below 0.
		       IndAcres = lst.get(cbbListaPreco.getSelectedItemPosition()).IND_ACRES;
		   }
		   catch (Exception e)
		   {}
		   try 
			{
				try 
				{
		 	           // A service of charge type 1 is a percentage of the promotion's original
		 	           // price, rounded half-up to cents: 5 on 20.00 gives 1.00. Any other type is
		 	           // a fixed amount per unit.
		 	           if(vlrServAgregado > 0.00)
					   {
						   Spinner cbbServAgreg=(Spinner)findViewById(R.id.cbbServAgreg);
						   // The service code is the label text before " -": "3 - Name +5.00%"
						   // gives "3".
						   int codServ = Converter.StrToInt(cbbServAgreg.getSelectedItem().toString().substring(0,cbbServAgreg.getSelectedItem().toString().indexOf("-")-1),0);
				 		   RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(this);
				 		   List<Servicos_Agregados> lstServAgregados = (List<Servicos_Agregados>) regServProd.GetList(" COD_SERV = "+codServ,"");
				 		   if(lstServAgregados.size() > 0)
				 		   {
				 			  if(lstServAgregados.get(0).getTipo_Cobranca() == 1)
				 			  {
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
				  // The sale price is overwritten only when no saved promotion position is
				  // pending, so a reloaded line keeps its stored price.
				  if (positionPromoQtd==0){
				      // Sale price is (promotion original + service) times the accrual factor:
				      // (20.00 + 1.00) x 1.1 = 23.10.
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
				  SeqPromoQTD = lstPromQtd.get(i).SEQ;
			}
			 catch (Exception e) 
		 	{
		 		SeqPromoQTD = 0;
		 	}
	   }
   }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.novoitempedido);
		habilitaComponentesSim = false;
		db = new database(this);

		TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedido);
		txtDadosPed.setText("Pedido : " + String.valueOf(Cod_Ped));

		biblio.getSizeDisplay(this);

		// Larger captions are applied only when the reported display height is exactly 976 pixels.
		if (biblio.getHeightPX() == 976) {
			int tamanhoCaptions = 20;
			int tamanhoDestaques = 25;

			TextView txtDadosCliente = (TextView) findViewById(R.id.txtDadosClienteItem);
			TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
			TextView txtInfComerciaisItens = (TextView) findViewById(R.id.txtInfComerciaisItens);
			TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
			TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
			TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
			TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
			TextView txtInfQtdUnidade = (TextView) findViewById(R.id.txtInfQtdUnidade);
			TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
			TextView txtObsItem = (TextView) findViewById(R.id.txtObsItem);
			TextView txtTotVerba = (TextView) findViewById(R.id.txtTotVerba);
			TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
			TextView txtLimCred = (TextView) findViewById(R.id.txtLimCred);
			TextView txtPromoQtd = (TextView) findViewById(R.id.txtPromQtd);
			TextView txtDescontos = (TextView) findViewById(R.id.txtDescontos);
			TextView txtBonificacoes = (TextView) findViewById(R.id.txtBonificacoes);
			TextView txtServAgregado = (TextView) findViewById(R.id.txtServAgregado);
			TextView txtInfDesc = (TextView) findViewById(R.id.txtInfDesc);
			TextView txtConsUnid = (TextView) findViewById(R.id.txtConsUnid);

			txtInfComerciaisItens.setTextSize(tamanhoCaptions);
			txtDadosPed.setTextSize(tamanhoDestaques);
			txtDadosCliente.setTextSize(tamanhoDestaques);
			edtDadosProd.setTextSize(tamanhoCaptions);
			txtVlrOrig.setTextSize(tamanhoCaptions);
			txtVlrMin.setTextSize(tamanhoCaptions);
			txtVlrMinAcres.setTextSize(tamanhoCaptions);
			txtVlrOrigAcres.setTextSize(tamanhoCaptions);
			txtInfQtdUnidade.setTextSize(tamanhoCaptions);
			txtPromoQtd.setTextSize(tamanhoCaptions);
			txtObsItem.setTextSize(tamanhoCaptions);
			txtDescontos.setTextSize(tamanhoCaptions);
			txtBonificacoes.setTextSize(tamanhoCaptions);
			txtTotVerba.setTextSize(18);
			txtVrTotPedItem.setTextSize(18);
			txtLimCred.setTextSize(18);
			txtTotPed.setTextSize(18);
			txtServAgregado.setTextSize(tamanhoCaptions);
			txtInfDesc.setTextSize(tamanhoCaptions);
			txtConsUnid.setTextSize(tamanhoCaptions);
		}

		conf = new Config();
		// The empty Config created on the line above is replaced at once by the stored
		// configuration.
		conf = new RepositorioConfig(db).getConfig();

		conf2 = new Config2();
		conf2 = new RepositorioConfig2(db).getConfig();

		cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		// Only CAMPO_31 = "S" shows the suggestion, stock collection and display-image buttons;
		// null or anything else hides them.
		if (conf.CAMPO_31 != null) {
			if (biblio.comparaString(conf.CAMPO_31, "S")) {
				habProdutosExclusivos(View.VISIBLE);

				ImageButton btnSugestao = (ImageButton) findViewById(R.id.btn_sugestao);
				btnSugestao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every order-changing action first calls validaEstadoPedido, which
						// refuses closed or already synced orders with a message.
						if (validaEstadoPedido()) {
							HabDesabComponentes(true);
							obtemSugestaoProdutos(String.valueOf(Cod_Ped));
						}
					}
				});

				ImageButton btnColeta = (ImageButton) findViewById(R.id.btn_coleta);
				btnColeta.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (validaEstadoPedido()) {
							
							// Opens the stock collection screen by intent action, passing client,
							// order and branch as strings.
							Intent it = new Intent("COLETAESTOQUES");
							Bundle params = new Bundle();

							params.putString("COD_CLI",
									String.valueOf(Cod_Cli));
							params.putString("COD_PED",
									String.valueOf(Cod_Ped));
							params.putString("COD_FIL",
									String.valueOf(Cod_Fil));

							it.putExtras(params);

							startActivity(it);
						}
					}
				});

				ImageButton btnImagemDanone = (ImageButton) findViewById(R.id.btn_imagemdanone);
				btnImagemDanone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (validaEstadoPedido()) {
							// Only two specific client codes have a display image; every other
							// client gets a "no image" message.
							if(biblio.comparaString(String.valueOf(Cod_Cli), "1750")){
								exibeImagemExpositor(R.drawable.danone1);
							}else if(biblio.comparaString(String.valueOf(Cod_Cli), "1607")){ 
								exibeImagemExpositor(R.drawable.danone2);
							}else{
								biblio.MensRapida(novoitempedido.this, "Não existe imagem do expositor", true);
							}
						}
					}
				});
			} else {
				habProdutosExclusivos(View.GONE);
			}
		} else {
			habProdutosExclusivos(View.GONE);
		}
		
		ImageButton btnFechaVenda = (ImageButton) findViewById(R.id.btnFechaVendaItem);

		// The close/reopen button exists only when the order-closing feature is on (CAMPO_32 other
		// than "0").
		if (!biblio.comparaString(conf.CAMPO_32, "0")) {
			btnFechaVenda.setVisibility(View.VISIBLE);
			btnFechaVenda.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fechamentopedido fechto = new fechamentopedido();

					// A synced order can't be closed or reopened; a closed one asks to reopen; an
					// open one goes through the location check before closing.
					if (sinc && fechado == true)
						biblio.MensRapida(novoitempedido.this,
								"Pedido já fechado e sincronizado", false);
					else if (sinc)
						biblio.MensRapida(novoitempedido.this,
								"Pedido já sincronizado", false);
					else if (fechado) {
						confReabertura(Cod_Ped, false, fechto);
					} else
						confFechamento();
				}

			});
		} else {
			btnFechaVenda.setVisibility(View.GONE);
		}

		final Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
		// Recomputes the bonus options when the unit changes, using the quantity converted to base
		// units: quantity 2 with "CX-12 UN = ..." selected gives 24, which then fits a bonus rule
		// with multiple 6.
		cbbUnid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					if (!listaItens) {

						// Labels containing "*" revert to the default unit instead of being used
						// for pricing.
						if (parent.getSelectedItem().toString().contains("*")) {
							cbbUnid.setSelection(unidPadrao);
						} else {
							EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
							if (!biblio.comparaString(edtQtd.getText()
									.toString(), "")) {
								// "0.000" is how the keypad stores a zero quantity, and a zero
								// quantity never qualifies for a bonus.
								if (biblio.comparaString(edtQtd.getText()
										.toString(), "0.000")) {
									habDesabBonificacoes(false);
								} else {
									double fator = Double
											.parseDouble(parent
													.getSelectedItem()
													.toString()
													.split("-")[1]
													.trim()
													.split(" ")[0]
													.trim());
									double qtd = Double.parseDouble(edtQtd
											.getText().toString())
											* fator;
									habbonificacao = preencheCbbBonificacoes(
											biblio.formataValor(2, qtd),
											Cod_Prod);
									habDesabBonificacoes(habbonificacao);
								}
							}
							listaItens = false;
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		// Core pricing for the chosen list: reads the list's accrual factor, refreshes the service
		// charge, sets the sale price unless a saved line is loading, rebuilds the units, updates
		// the four reference labels and then decides whether quantity promotions apply.
		cbbListaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				double indAcres = 0;

				try {
					// The factor stays 0 if row arg2 can't be read.
					indAcres = lst.get(arg2).IND_ACRES;
				} catch (Exception ex) {
				}

				// Only an already chosen service is re-priced; a percentage service (type 1)
				// becomes a percentage of the new list's original price, rounded half-up to cents.
				if (vlrServAgregado > 0) {

					try {
						Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
						int codServ = Converter.StrToInt(cbbServAgreg
								.getSelectedItem()
								.toString()
								.substring(
										0,
										cbbServAgreg.getSelectedItem()
												.toString().indexOf("-") - 1), 0);

						RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
								novoitempedido.this);
						List<Servicos_Agregados> lstServAgregados = (List<Servicos_Agregados>) regServProd
								.GetList(" COD_SERV = " + codServ, "");
						if (lstServAgregados.size() > 0) {
							if (lstServAgregados.get(0).getTipo_Cobranca() == 1) {
								vlrServAgregado = new BigDecimal(
										lst.get(
												cbbListaPreco
														.getSelectedItemPosition()).VLR_ORIGINAL
												* (lstServAgregados.get(0)
														.getVlr_Cobranca() / 100))
										.setScale(2, RoundingMode.HALF_UP)
										.doubleValue();
							} else {
								vlrServAgregado = lstServAgregados.get(0)
										.getVlr_Cobranca();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (!listaItens) {

					final EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
					EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);

					// Unless conf2.CAMPO_83 is "S" (keep the order's default discount), changing
					// list clears the discount.
					if (!biblio.comparaString(conf2.CAMPO_83, "S"))
						edtPercDesconto.setText("0.00");

					double Desc = Converter.StrToDouble(
							edtPercDesconto.getText().toString(), 0);

					// Sale price = (list original + service) x factor x (1 - discount/100),
					// rounded through formataValor: (10.00 + 0.50) x 1.2 x 0.95 = 11.97.
					double Valor = Converter.StrToDouble(biblio.formataValor(2,
							((lst.get(arg2).VLR_ORIGINAL) + vlrServAgregado)
									* indAcres * (1 - (Desc / 100))), 0);

					edtvalor.setText(biblio.formataValor(2, Valor));
					edtvalor.setEnabled(false);

					carregarCbbUnidade(Cod_Prod, Valor);

				}

				/* MINIMO */
				TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
				// The minimum label uses DESCONTO_VALOR_ORIGINAL plus the service charge, without
				// the accrual factor; the labels with the accrual factor follow.
				txtVlrMin.setText("Vlr. Min.: R$ "
						+ biblio.formataValor(
								2,
								(lst.get(arg2).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)));

				/* ORIGINAL */
				TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
				txtVlrOrig.setText("      Vlr. Orig : R$ "
						+ biblio.formataValor(
								2,
								(lst.get(arg2).VLR_ORIGINAL + vlrServAgregado)));

				/* MINIMO ACRES */
				TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
				txtVlrMinAcres.setText("Vlr. Min.: R$ "
						+ biblio.formataValor(
								2,
								(((lst.get(arg2).DESCONTO_VALOR_ORIGINAL) + vlrServAgregado) * indAcres)));

				/* ORIGINAL ACRES */
				TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
				txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
						+ biblio.formataValor(
								2,
								((lst.get(arg2).VLR_ORIGINAL + vlrServAgregado) * indAcres)));

				// Quantity promotions are offered only when the client has no special price for
				// the product.
				if (!verificaPrecoDif(Cod_Cli, Cod_Prod)) {
					posicionaPromQtd(lst.get(arg2).COD_LSTPRC, Cod_Prod);
				}

				Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
				Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
				Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
				// listaItens is cleared when either the discount or the bonus spinner is hidden,
				// and set again when the promotion spinner is showing, so the promotion listener
				// still sees it.
				if (!cbbDescontos.isShown() || !cbbBonificacoes.isShown())
					listaItens = false;

				if (cbbListaPrecoPromQtd.isShown())
					listaItens = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
		// Position 0 ("(+)") restores the plain list prices with the service charge; any other
		// position applies that promotion through setaPromQtd.
		cbbListaPrecoPromQtd
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if (arg2 > 0) {
							try {
								// The list code is the price-list label text before the first '-'.
								String codLst = cbbListaPreco.getSelectedItem()
										.toString().split("-")[0].trim();
								setaPromQtd(codLst, Cod_Prod, arg2);
							} catch (Exception ex) {
								// A failure returns early, so the discount reset at the end of the
								// listener is skipped.
								return;
							}
						} else {
							double indAcres = 0;
							try {
								indAcres = lst.get(cbbListaPreco
										.getSelectedItemPosition()).IND_ACRES;
							} catch (Exception ex) {
							}

							try {
								if (vlrServAgregado > 0) {
									try {
										Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
										int codServ = Converter.StrToInt(
												cbbServAgreg
														.getSelectedItem()
														.toString()
														.substring(
																0,
																cbbServAgreg
																		.getSelectedItem()
																		.toString()
																		.indexOf(
																				"-") - 1),
												0);

										RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
												novoitempedido.this);
										List<Servicos_Agregados> lstServAgregados = (List<Servicos_Agregados>) regServProd
												.GetList(" COD_SERV = "
														+ codServ, "");
										if (lstServAgregados.size() > 0) {
											if (lstServAgregados.get(0)
													.getTipo_Cobranca() == 1) {
												vlrServAgregado = new BigDecimal(
														lst.get(
																cbbListaPreco
																		.getSelectedItemPosition()).VLR_ORIGINAL
																* (lstServAgregados
																		.get(0)
																		.getVlr_Cobranca() / 100))
														.setScale(2,
																RoundingMode.HALF_UP)
														.doubleValue();
											} else {
												vlrServAgregado = lstServAgregados
														.get(0)
														.getVlr_Cobranca();
											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								/* MINIMO */
								TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
								txtVlrMin
										.setText("Vlr. Min.: R$ "
												+ biblio.formataValor(
														2,
														(lst.get(
																cbbListaPreco
																		.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)));

								/* ORIGINAL */
								TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2,
												lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado));

								/* MINIMO ACRES */
								TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2,
												(lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL + vlrServAgregado)
														* indAcres));

								/* ORIGINAL ACRES */
								TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2,
												(lst.get(
														cbbListaPreco
																.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado)
														* indAcres));
								// A reloaded line keeps its saved price; only a new line gets the
								// list price, which here leaves out the discount.
								if (!listaItens) {
									EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
									edtvalor.setText(biblio.formataValor(
											2,
											(lst.get(
													cbbListaPreco
															.getSelectedItemPosition()).VLR_ORIGINAL + vlrServAgregado)
													* indAcres));
									edtvalor.setEnabled(false);
								}

								// Choosing "(+)" always drops the promotion code sent on save.
								SeqPromoQTD = 0;
							}

							catch (Exception ex) {
								return;
							}
						}

						try {
							EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);

							// Same rule as the list listener: the discount survives only when
							// conf2.CAMPO_83 is "S".
							if (!biblio.comparaString(conf2.CAMPO_83, "S"))
								edtPercDesconto.setText("0.00");

							listaItens = false;
						} catch (Exception ex) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		final Spinner cbbDesconto = (Spinner) findViewById(R.id.cbbDescontos);
		// A non-zero fixed discount resets the sale price to the accrued original price, copied
		// from the label text after "R$ ": "      Vlr. Orig : R$ 12.60" gives "12.60". Position 0
		// re-enables the bonus spinner, and any other position disables it and moves it back to
		// its first entry.
		cbbDesconto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if ((!listaItens)
						&& (!biblio.comparaString(parent.getSelectedItem()
								.toString(), "0.00"))) {
					EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
					TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
					edtValorVenda.setText(txtVlrOrigAcres
							.getText()
							.toString()
							.substring(
									txtVlrOrigAcres.getText().toString()
											.indexOf("R$ ") + 3,
									txtVlrOrigAcres.getText().length()));
				}

				Spinner cbbBonificacao = (Spinner) findViewById(R.id.cbbBonificacoes);
				if (position == 0)
					cbbBonificacao.setEnabled(true);
				else {
					cbbBonificacao.setEnabled(false);
					cbbBonificacao.setSelection(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Spinner cbbBonificacao = (Spinner) findViewById(R.id.cbbBonificacoes);
		// Picking a non-zero bonus forces the discount back to its neutral entry and locks it,
		// keeping the two mutually exclusive.
		cbbBonificacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Spinner cbbDesconto = (Spinner) findViewById(R.id.cbbDescontos);

				if (!biblio.comparaString(parent.getSelectedItem().toString(),
						"0.00")) {
					cbbDesconto.setSelection(0);
					cbbDesconto.setEnabled(false);
				} else {
					cbbDesconto.setEnabled(true);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parents) {
			}
		});

		// Keypad mode 0 edits quantity, 1 the sale price and 2 the discount; each opens with the
		// field's current text.
		ImageButton btnTecladoQtd = (ImageButton) findViewById(R.id.btncalcqtdvenda);
		btnTecladoQtd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edtqtd = (EditText) findViewById(R.id.edtQtd);
				TecladoNumero(0, edtqtd.getText().toString().trim());
			}
		});

		ImageButton btnTecladoVlr = (ImageButton) findViewById(R.id.btncalcvalorvenda);
		btnTecladoVlr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edtvlr = (EditText) findViewById(R.id.edtValorVenda);
				TecladoNumero(1, edtvlr.getText().toString().trim());
			}
		});

		ImageButton bntTecladoDesconto = (ImageButton) findViewById(R.id.btncalcdesconto);
		bntTecladoDesconto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edtDesconto = (EditText) findViewById(R.id.edtValorDesconto);
				TecladoNumero(2, edtDesconto.getText().toString().trim());
			}
		});

		ImageButton btnUltimasCompras = (ImageButton) findViewById(R.id.btnUltimasCompras);
		// The last-purchases button is offered only when conf2.CAMPO_80 is "S".
		if (biblio.comparaString(conf2.CAMPO_80, "S")) {
			btnUltimasCompras.setVisibility(View.VISIBLE);
			btnUltimasCompras.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (validaEstadoPedido()) {
						ExecutaPrincipal(String.valueOf(Cod_Cli));
					}
				}
			});
		} else {
			btnUltimasCompras.setVisibility(View.GONE);
		}

		ImageButton btnNovo = (ImageButton) findViewById(R.id.btnNovoItem);
		// Starts a fresh line: every per-line flag is reset and the product search opens with
		// request code 0, so its result arrives in onActivityResult's search branch.
		btnNovo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (verificaSincAuto()) {
					if(validaEstadoPedido()){
						LimparComponentes();
						update = false;
						gravadoprod = false;
						habilitaComponentesSim = true;
						senhaNegoc = 0;
						listaItens = false;
						PrecoDiferenciado = false;
						sinc = false;
						fechado = false;

						EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
						edtQtd.setText("");
						ImageButton imgSenhaNegoc = (ImageButton) findViewById(R.id.imgSenhaNegoc);
						imgSenhaNegoc.setVisibility(View.INVISIBLE);
						habDesabBonificacoes(false);

						Intent it = new Intent("PRODUTOS");
						Bundle params = new Bundle();

						params.putString("COD_FIL", String.valueOf(Cod_Fil));
						params.putString("FILIAL", filial);
						params.putString("TIPO_CHAMADA", "PEDIDO");
						params.putString("FILTRO", filtro);
						// The saved filter state goes along only when a filter text is set.
						if (!biblio.comparaString(filtro, ""))
							params.putParcelable("FILTRO_STATE", filtro_state);
						params.putInt("COD_PED", Cod_Ped);
						params.putInt("COD_CLI", Cod_Cli);
						params.putInt("CONDPAGTO", cond_pagto);
						params.putString("CIDADE", cidade);
						it.putExtras(params);

						startActivityForResult(it, 0);
					}
				}
			}
		});

		ImageButton btnPesqProd = (ImageButton) findViewById(R.id.btnPedido_PesqProd);
		// Unlike the new-item button, this search skips the order-state check and doesn't reset
		// update or the other per-line flags, so a line already saved keeps being updated.
		btnPesqProd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LimparComponentes();
				habilitaComponentesSim = true;

				Intent it = new Intent("PRODUTOS");
				Bundle params = new Bundle();

				params.putString("COD_FIL", String.valueOf(Cod_Fil));
				params.putString("FILIAL", filial);
				params.putString("TIPO_CHAMADA", "PEDIDO");
				params.putString("FILTRO", filtro);
				params.putInt("COD_PED", Cod_Ped);
				params.putInt("COD_CLI", Cod_Cli);
				params.putInt("CONDPAGTO", cond_pagto);
				params.putString("CIDADE", cidade);
				it.putExtras(params);

				startActivityForResult(it, 0);
			}
		});

		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnExcluirItem);
		btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validaEstadoPedido()){
					MensExcluirItem();
				}
			}
		});

		ImageButton btnSenhaNegocItem = (ImageButton) findViewById(R.id.btnSenhaNegocItem);
		btnSenhaNegocItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validaEstadoPedido()) {
					btnSenhaNegoc();
				}
			}
		});

		ImageButton btnSalvarItem = (ImageButton) findViewById(R.id.btnSalvarItem);
		// Builds a PedInternoItem from the screen, checks it with ValidarDados, then inserts or
		// updates it and recalculates the order. Field checks run first, but their message is
		// shown only after validaEstadoPedido accepts the order.
		btnSalvarItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Biblio biblio = new Biblio();
				String validacaoCampos = validaObrigacoesItem();
				
				if(validaEstadoPedido()){
					if(biblio.comparaString(validacaoCampos, "")){
						try 
						{
							PedInternoItem pedinternoitem;
	
							pedinternoitem = new PedInternoItem();
							pedinternoitem.COD_PED = Integer.valueOf(String
									.valueOf(Cod_Ped));
							pedinternoitem.COD_PROD = Cod_Prod;
	
							Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
							// UNID is always the base unit from entry 0, while the quantity is
							// converted by the selected unit's factor: 2 entered with "CX-12 UN"
							// selected is stored as QTD 24 in UN.
							String sUnid = cbbUnid.getItemAtPosition(0).toString()
									.split("-")[0].trim();
							pedinternoitem.UNID = sUnid.toString();
	
							double fator = Double.parseDouble(cbbUnid
									.getSelectedItem().toString().split("-")[1]
									.trim().split(" ")[0].trim());
							EditText Qtd = (EditText) findViewById(R.id.edtQtd);
							pedinternoitem.QTD = Double.parseDouble(Qtd.getText()
									.toString())
									* fator;
	
							TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
							// The original price is parsed from the label text after ':' with "R$"
							// removed; Double.parseDouble ignores the surrounding spaces, so "
							// 10.50" reads as 10.50.
							pedinternoitem.VLR_VENDA_ORIG = Double.parseDouble(txtVlrOrig.getText().toString().split(":")[1].replace(
									"R$", ""));
	
							EditText vlrUnid = (EditText) findViewById(R.id.edtValorVenda);
	
							// The price on screen includes the accrual factor; retornarVlrUnid
							// removes it, while VLR_UNID_COM_ACRES keeps the price as shown.
							pedinternoitem.VLR_UNID = retornarVlrUnid( Converter.StrToDouble(
									vlrUnid.getText().toString().replace(",", "."), 0));
							
							pedinternoitem.VLR_UNID_COM_ACRES = retornaValorUnitComAcresc();
	
							EditText edtObsItem = (EditText) findViewById(R.id.edtObsItem);
							pedinternoitem.OBS_ITEM = edtObsItem.getText().toString();
							
	
							if(String.valueOf(pedinternoitem.VLR_UNID).contains(",")){
								pedinternoitem.VLR_UNID = retornarVlrUnid( Converter.StrToDouble(
										vlrUnid.getText().toString().replace(",", "."), 0));
								pedinternoitem.VLR_UNID_COM_ACRES = retornaValorUnitComAcresc();
								pedinternoitem.VLR_VENDA_ORIG = Double.parseDouble(txtVlrOrig.getText().toString().replace(",", "."));
							}
	
							Spinner cbbCodLst = (Spinner) findViewById(R.id.cbbListaPreco);
							pedinternoitem.COD_LSTPRC = cbbCodLst.getSelectedItem()
									.toString().split("-")[0].trim();
	
							Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
							// With the discount spinner hidden, totals are plain quantity x price;
							// otherwise the selected percentage is applied through aplicaDesconto,
							// read as the whole label in dual mode or as the text before " -"
							// otherwise.
							if (!cbbDescontos.isShown()) {
								pedinternoitem.VLR_TOTAL = pedinternoitem.QTD * pedinternoitem.VLR_UNID;								
								pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES;
							} else {
								if(IntegracaoDual()){
									if(Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()) > 0){
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()), false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()), false);
									}else{
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, 0.0, false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, 0.0, false);
									}
								}
								else{
									if (Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()
											.substring(
													0,
													cbbDescontos.getSelectedItem()
															.toString().indexOf("-") - 1)) > 0) {
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos.getSelectedItem()
																.toString().indexOf("-") - 1)), false);									
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, Double.parseDouble(cbbDescontos.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos.getSelectedItem()
																.toString().indexOf("-") - 1)), false);								
									} else {										
										pedinternoitem.VLR_TOTAL = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID, 0.0, false);
										pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = biblio.aplicaDesconto(pedinternoitem.QTD * pedinternoitem.VLR_UNID_COM_ACRES, 0.0, false);								
									}
								}
							}
	
							// Without a deduction list, the commercial allowance is the per-unit
							// gap between sale and original price, rounded half-even to cents, and
							// the list's rule decides which gaps count. With sale 11.00, original
							// 10.50 and QTD 24 the gap is 0.50 and the total 12.00: rule 1 keeps
							// only positive gaps, rule 2 only negative ones, rule 4 keeps none,
							// and any other rule keeps all.
							if (biblio.comparaString(lstprcDeducaoVBComTipoMovto, "")) {
								double _vlrVerbaUnid = 0;
								double _VlrVerbaTotal = 0;
								_vlrVerbaUnid = new BigDecimal((pedinternoitem.VLR_UNID - pedinternoitem.VLR_VENDA_ORIG))
										.setScale(2, RoundingMode.HALF_EVEN).doubleValue();
	
								RegNegConfigVerbaLista regVerbaLst = new RegNegConfigVerbaLista(
										novoitempedido.this);
								switch (regVerbaLst.retornarRegraVBComerical(pedinternoitem.COD_LSTPRC)) {
								case 1:							
									if (_vlrVerbaUnid > 0)
										_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,
												(pedinternoitem.QTD * _vlrVerbaUnid)));									
									break;
								case 2:
									if (_vlrVerbaUnid < 0)
										_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,
												(pedinternoitem.QTD * _vlrVerbaUnid)));									
									break;
									
								case 4:								
									_VlrVerbaTotal = 0;
									break;
								
								default:	
									_VlrVerbaTotal = Double.parseDouble(biblio.formataValor(2,  
											(pedinternoitem.QTD * _vlrVerbaUnid)));									

								}								
								
								pedinternoitem.VLR_VERBA = _VlrVerbaTotal;
							}
							 else {
								// With a deduction list, the percentage after '|' is charged
								// against the allowance: "10|5", QTD 24 and original 10.50 give 24
								// x 10.50 x 0.05 = 12.60, stored as -12.60.
								double perc_deducao = Double.parseDouble(lstprcDeducaoVBComTipoMovto
										.substring(
												lstprcDeducaoVBComTipoMovto
														.indexOf("|") + 1,
												lstprcDeducaoVBComTipoMovto.length()));

								pedinternoitem.VLR_VERBA = (Double
										.parseDouble(biblio
												.formataValor(
														2,
														(pedinternoitem.QTD
																* pedinternoitem.VLR_VENDA_ORIG * (perc_deducao / 100)))) * -1);
							}
	
							pedinternoitem.STATUS = "A";
							pedinternoitem.TIPO_OPER = "A";
							String senhaNegocS = "";
							// The validator gets an empty string rather than "0" when no password
							// was entered.
							pedinternoitem.SENHA_NEGOC_ESPECIFICA = senhaNegoc;
							
							if(senhaNegoc > 0)
								senhaNegocS = String.valueOf(senhaNegoc);
	
							Spinner cbbListaPrecoPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
							// The promotion spinner position is stored as is and reused as
							// positionPromoQtd when the line is reloaded.
							if (cbbListaPrecoPromQtd.getSelectedItemPosition() == 0)
								pedinternoitem.PROMO_QTD_ITEM = 0;
							else
								pedinternoitem.PROMO_QTD_ITEM = cbbListaPrecoPromQtd
										.getSelectedItemPosition();
	
							// The discount is stored only while its spinner is enabled and
							// visible, so a line with a bonus (which disables the spinner) stores
							// discount 0.
							if (cbbDescontos.isEnabled() && cbbDescontos.isShown()) {					
								
								if(IntegracaoDual()){							
									pedinternoitem.DESCONTO = Double
											.parseDouble(cbbDescontos.getSelectedItem()
											.toString());
							
									pedinternoitem.VLR_DESCONTO= biblio.aplicaDesconto((pedinternoitem.QTD * pedinternoitem.VLR_UNID), Double.parseDouble(cbbDescontos.getSelectedItem()
											.toString()), true);
								}else{
									
								pedinternoitem.DESCONTO = Double
										.parseDouble(cbbDescontos
												.getSelectedItem()
												.toString()
												.substring(
														0,
														cbbDescontos
																.getSelectedItem()
																.toString()
																.indexOf("-") - 1));
								
								pedinternoitem.VLR_DESCONTO= biblio.aplicaDesconto((pedinternoitem.QTD * pedinternoitem.VLR_UNID), Double.parseDouble(cbbDescontos.getSelectedItem()
										.toString()
										.substring(
												0,
												cbbDescontos
														.getSelectedItem()
														.toString()
														.indexOf("-") - 1)), true);
								
								}
							} else {
								pedinternoitem.DESCONTO = 0;
								pedinternoitem.VLR_DESCONTO = 0;
							}
	
							Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
							if (cbbBonificacoes.isShown()) {
								pedinternoitem.BONIFICACAO = Double
										.parseDouble(cbbBonificacoes.getSelectedItem()
												.toString());
								// Bonus quantity is a percentage of the base-unit quantity: 24 at
								// 10 gives 2.4.
								pedinternoitem.QTD_BONIFICACAO = pedinternoitem.QTD
										* (Double.parseDouble(cbbBonificacoes
												.getSelectedItem().toString()) / 100);
							} else {
								pedinternoitem.BONIFICACAO = 0;
								pedinternoitem.QTD_BONIFICACAO = 0;
							}
	
							// The free discount typed on the keypad is stored separately from the
							// spinner discount; text that can't be parsed stores 0.
							pedinternoitem.PERC_DESC_UTILIZADO = Converter.StrToDouble(
									((EditText) findViewById(R.id.edtValorDesconto)).getText()
											.toString(), 0);
	
							Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
							// The service code is the label text before " -"; "0 - Sem Serviço"
							// stores 0.
							pedinternoitem.COD_SERV = Converter.StrToInt(cbbServAgreg
									.getSelectedItem()
									.toString()
									.substring(
											0,
											cbbServAgreg.getSelectedItem().toString()
													.indexOf("-") - 1), 0);
	
							pedinternoitem.VLR_SERV = vlrServAgregado;						
	
							RepositorioTiposMovto repTipoMovto = new RepositorioTiposMovto(
									db);
							TiposMovto tipomovto = new TiposMovto();
							tipomovto = repTipoMovto
									.getTiposMovto(listapedidos.get(0).COD_TIPO_OP);
	
							RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(
									db);

							// An empty result means the line passed every business check; any
							// other text is the message shown to the user.
							String retValidacao = rpedinternoitem.ValidarDados(
									pedinternoitem.COD_PROD,
									pedinternoitem.VLR_UNID,
									pedinternoitem.COD_LSTPRC.trim(),
									SeqPromoQTD, pedinternoitem.QTD,
									senhaNegocS, PrecoDiferenciado,
									pedinternoitem.DESCONTO, Cod_Fil.intValue(),
									pedinternoitem.COD_SERV, false,
									tipomovto.MOVTO, pedinternoitem.COD_PED);

							if (biblio.comparaString(retValidacao, "")) {

								// The first save takes the next item number from ConsMaxItem and
								// switches to update mode, so later saves rewrite that same ITEM.
								if (!update) {

									pedinternoitem.ITEM = rpedinternoitem
											.ConsMaxItem(pedinternoitem.COD_PED);
									rpedinternoitem.Inserir(pedinternoitem);
									_item = pedinternoitem.ITEM;
									update = true;

								} else {

									pedinternoitem.ITEM = _item;
									rpedinternoitem.Update(pedinternoitem,
											Integer.valueOf(String.valueOf(Cod_Ped)),
											Integer.valueOf(String.valueOf(Cod_Prod)),
											pedinternoitem.ITEM);
								}

								String sRentabilidade = getRentabilidade("ITEM",
										Cod_Ped, pedinternoitem.ITEM, conf.CAMPO_66);
								TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);

								txtVrTotPedItem
										.setText("Vlr. Total do Produto: R$ "
												+ biblio.formataValor(2,
														pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES)
												+ sRentabilidade);

								// After a successful save the promotion and service state are
								// cleared, the order totals and header are refreshed, the fields
								// are locked and the user is sent to tab 1.
								gravadoprod = true;
								SeqPromoQTD = 0;
								vlrServAgregado = 0;

								CalcularTotais();
								carregaCampos();
								HabDesabComponentes(false);
								menupedido.tabhost.setCurrentTab(1);

							} else {
								biblio.Mens(retValidacao, novoitempedido.this);
							}
						} catch (Exception ex) {
							// Any failure while building or saving the line, such as a malformed
							// label, is reported with its message and nothing is written.
							biblio.Mens("Erro:" + ex.getMessage(),
									novoitempedido.this);
						}
					}else{
						biblio.Mens(validacaoCampos, novoitempedido.this);
					}
				}
			}
		});

		ImageButton btnCatalogo = (ImageButton) findViewById(R.id.btnCatalogo);
		btnCatalogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				put_itens_adquiridos_afv();
				if(biblio.comparaString(filtro, ""))
					tipoPesquisaProd();

				// Asks the catalogue app to start buying from the catalogue, passing product "0"
				// together with the catalogue code and page count received at launch.
				Intent it = new Intent("BROADCAST_INTEGRA_AFV");
				Bundle params = new Bundle();

				params.putString("TIPO_CHAMADA", "ITEM_PEDIDO");
				params.putString("TIPO_INTEGRACAO", "COMPRA_VIA_CATALOGO");
				params.putString("COD_PED", String.valueOf(Cod_Ped));
				params.putString("COD_PROD", "0");
				params.putString("COD_CLI", String.valueOf(Cod_Cli));
				params.putString("COND_PAGTO", String.valueOf(cond_pagto));
				params.putString("FILTRO", filtro);
				params.putString("COD_FIL", String.valueOf(Cod_Fil));
				params.putString("FILIAL", filial);
				params.putString("COD_CATA", cod_cata);
				params.putInt("CONTADOR_PAGINAS", contador_paginas);
				it.putExtras(params);

				novoitempedido.this.sendBroadcast(it);
			}

		});

		
		Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);
		// Re-prices the line when a service is chosen. The labels already contain the previous
		// charge, so it is subtracted first: orig 10.50 with old charge 0.50 gives 10.00; a new
		// 10% service on list original 10.00 adds 1.00, giving 11.00, and with factor 1.2 and a 5%
		// discount the sale price becomes 13.20 x 0.95 = 12.54.
		cbbServAgreg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> texts, View arg1, int arg2,
					long arg3) {

				try {
					
					int codServ = Converter.StrToInt(
							texts.getSelectedItem()
							.toString()
							.substring(
									0,
									texts.getSelectedItem()
									.toString().indexOf("-") - 1), 0);
					
					TextView txtVlrMin = (TextView) findViewById(R.id.txtVlrMin);
					TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);
					
					TextView txtVlrMinAcres = (TextView) findViewById(R.id.txtVlrMinAcres);
					TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
					
					// Current original and minimum values are read back from label text after ':'
					// with "R$" removed; text that can't be parsed reads as 0.
					double vlrOrig = Converter.StrToDouble(txtVlrOrig.getText().toString().split(":")[1].replace("R$", ""), 0);
					double vlrMin = Converter.StrToDouble(txtVlrMin.getText().toString().split(":")[1].replace("R$", ""), 0);
					
					double indAcres = 0;
					try {
						indAcres = lst.get(cbbListaPreco.getSelectedItemPosition()).IND_ACRES;
					} catch (Exception ex) {
					}
					
					double vlrProd;
					if (codServ != 0) {
						
						RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(
								novoitempedido.this);
						List<Servicos_Agregados> lstServAgregados = (List<Servicos_Agregados>) regServProd
								.GetList(" COD_SERV = "
										+ codServ, "");
						
						
						if(lstServAgregados.size() > 0){
							
							/*CASO VENDA NÃO SEJA POR PROMO QTD, RETIRA O VALOR DE SERV ANTERIOR*/
							
							if(!listaItens){
								// While a saved line loads, the labels are taken to hold no
								// earlier charge, so nothing is subtracted and the labels aren't
								// rewritten below.
								vlrOrig = vlrOrig - vlrServAgregado;
								vlrMin = vlrMin - vlrServAgregado;
							}
							
							
							if (lstServAgregados.get(0).getTipo_Cobranca() == 1) {
								
								Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
								
								// With a promotion active, the percentage is based on that
								// promotion row's original price instead of the list price.
								if(SeqPromoQTD > 0){
									vlrServAgregado = new BigDecimal(
											lstPromQtd.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG
											* (lstServAgregados.get(0)
															.getVlr_Cobranca() / 100))
											.setScale(2,
													RoundingMode.HALF_UP)
													.doubleValue();
								}else{
									vlrServAgregado = new BigDecimal(
											lst.get(
													cbbListaPreco
													.getSelectedItemPosition()).VLR_ORIGINAL
													* (lstServAgregados.get(0)
															.getVlr_Cobranca() / 100))
											.setScale(2,
													RoundingMode.HALF_UP)
													.doubleValue();
								}
							} else {
								vlrServAgregado = lstServAgregados
										.get(0)
										.getVlr_Cobranca();
							}
							
							if(!listaItens){
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (vlrServAgregado+vlrMin)));
							
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (vlrServAgregado+vlrOrig)));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, ((vlrServAgregado+vlrMin)*indAcres)));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, ((vlrServAgregado+vlrOrig)*indAcres)));
								
								EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = (vlrServAgregado+vlrOrig)*indAcres;
								
								if (desconto == 0)
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									vlrProd = vlrProd
											* (1 - (desconto / 100));
									
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
								
								carregarCbbUnidade(Cod_Prod, vlrProd);
								
							}
							
						}else{
							// An unknown service code leaves the labels unchanged and clears the
							// charge.
							vlrServAgregado = 0;
						}
					} else {
						
						// Removing the service (code 0) restores the promotion or list prices, but
						// only when a minimum price is already showing, i.e. a product is loaded.
						if(vlrMin > 0){
							if(SeqPromoQTD > 0){
								Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_MIN_ORIG));
						
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, lstPromQtd
												.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_MIN_ORIG)*indAcres));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (lstPromQtd
														.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG)*indAcres));
								
								EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = lstPromQtd
										.get(cbbPromQtd.getSelectedItemPosition()-1).VLR_VENDA_ORIG * indAcres;
								
								if (desconto == 0)
									edtVlrVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									
									vlrProd = vlrProd
											* (1 - (desconto / 100));

									edtVlrVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
							}else{
								txtVlrMin.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, lst
														.get(cbbListaPreco.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL));
						
								txtVlrOrig.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, lst
														.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL));
								
								txtVlrMinAcres.setText("Vlr. Min.: R$ "
										+ biblio.formataValor(
												2, (lst
														.get(cbbListaPreco.getSelectedItemPosition()).DESCONTO_VALOR_ORIGINAL)*indAcres));
							
								txtVlrOrigAcres.setText("      Vlr. Orig : R$ "
										+ biblio.formataValor(
												2, (lst
														.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL)*indAcres));
								
								EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
								double desconto = Converter.StrToDouble(((EditText) findViewById(R.id.edtValorDesconto))
										.getText().toString(), 0);
								
								vlrProd = lst
										.get(cbbListaPreco.getSelectedItemPosition()).VLR_ORIGINAL * indAcres;
								
								if (desconto == 0)
									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								else {
									
									vlrProd = vlrProd
											* (1 - (desconto / 100));

									edtValorVenda.setText(biblio.formataValor(2,
											vlrProd));
								}
							}
							carregarCbbUnidade(Cod_Prod, vlrProd);
						}
						// With no service, the charge is cleared, so retornarVlrUnid and the save
						// step see 0.
						vlrServAgregado = 0;
					}	
					
					listaItens = false;
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		
		// Extras from a catalogue or external launch name the order, client, payment condition and
		// optionally the product; the numeric codes are parsed with Integer.valueOf, which throws
		// if the order, client or condition is empty.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			if (verificaSincAuto()) {

				if (validaEstadoPedido()) {
					LimparComponentes();
					getParametrosVendedor();
					update = false;
					// Marking the order as saved stops onResume from showing the "not saved"
					// warning for this entry.
					gravado = true;
					gravadoprod = false;
					habilitaComponentesSim = true;
					senhaNegoc = 0;
					listaItens = false;
					PrecoDiferenciado = false;

					String _cod_ped = params.getString("COD_PED");
					String _cod_prod = params.getString("COD_PROD");
					String _cod_cli = params.getString("COD_CLI");
					String _cond_pagto = params.getString("COND_PAGTO");
					String _filtro = params.getString("FILTRO");
					String _cod_cata = params.getString("COD_CATA");
					int _contador_paginas = params.getInt("CONTADOR_PAGINAS");

					if (_cod_prod.length() > 0)
						Cod_Prod = Integer.valueOf(_cod_prod);
					Cod_Cli = Integer.valueOf(_cod_cli);
					cond_pagto = Integer.valueOf(_cond_pagto);
					Cod_Ped = Integer.valueOf(_cod_ped);
					if (_filtro.length() > 0)
						filtro = _filtro;
					if (_cod_cata.length() > 0)
						cod_cata = _cod_cata;
					if (_contador_paginas > 0)
						contador_paginas = _contador_paginas;
					// A product is loaded only when its code was supplied; otherwise the screen
					// waits for a search.
					if (_cod_prod.length() > 0) {
						habilitaComponentesSim = true;
						preencheCbbLista(Integer.valueOf(Cod_Prod));
					}
				}
			}
		}
	}


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // A repeat count of 0 ignores the back key's auto-repeat while it is held, so the menu
        // opens once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Finishing first and then starting the main menu replaces this screen rather than
            // returning to the screen underneath.
            Intent it = new Intent("MENU_PRINCIPAL");
            finish();
            startActivity(it);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Tells the catalogue app which items are already bought, but only when that app is installed:
     * each row of the item cursor becomes "first column-second column" and the array goes out in a
     * broadcast.
     */
    protected void put_itens_adquiridos_afv() {
        boolean uCatalogoExiste = biblio.appInstaladaOuNao(this, "upsoftwarecatalogo.com.br");
        if (uCatalogoExiste ) {
            Cursor c = new RepositorioPedInternoItem(db).getCursor("COD_PED", "");
            // An empty cursor gives an empty array, and the loop runs zero times.
            String []listaProdutos = new String[c.getCount()];
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                listaProdutos[i] = c.getString(0)+"-"+c.getString(1);
                c.moveToNext();
            }
            c.close();

            Intent it = new Intent("BROADCAST_INTEGRA_AFV");
            Bundle params2 = new Bundle();
            params2.putString("TIPO_CHAMADA", "PUT_ITENS_ADQUIRIDOS");
            params2.putString("ACAO", "INSERT");
            params2.putStringArray("ITENS_ADQUIRIDOS", listaProdutos);
            it.putExtras(params2);
            sendBroadcast(it);
        }
    }

    /**
     * Reloads the order and shows its block status, allowance balance, credit limit and total.
     * Status "A" clears the text; "0", "1", "2" and "4" map to the block reasons; any other status
     * leaves the previous text in place.
     */
    protected void carregaCampos(){
        Biblio biblio = new Biblio();

        TextView txtStatus     = (TextView) findViewById(R.id.txtStatus);
        PedInterno pedinterno = new PedInterno();

        RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
        listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
        pedinterno = listapedidos.get(0);

        if(biblio.comparaString(pedinterno.STATUS,"A")){
            txtStatus.setText("");
        }else if(biblio.comparaString(pedinterno.STATUS,"0")){
            txtStatus.setText(" -> Pedido bloqueado por Limite da Verba Comercial");
        }else if(biblio.comparaString(pedinterno.STATUS,"1")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo Obrigatório");
        }else if(biblio.comparaString(pedinterno.STATUS,"2")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Limite de Crédito");
        }else if(biblio.comparaString(pedinterno.STATUS,"4")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo de Tipo de Movimento");
        }

        mostrarVlrVerba();
        // The credit limit is refreshed only for orders that are not yet synced.
        if(biblio.comparaString(pedinterno.GERADO_SYNC,"N")){
            mostrarVlrLimCred(pedinterno.VLR_TOTBRUTO);
        }


        String sRentabPedido = getRentabilidade("PEDIDO", Cod_Ped, 0, conf.CAMPO_66);

        TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
        txtTotPed.setText("Vlr. Total Pedido: R$ "+biblio.formataValor(2,pedinterno.VLR_TOTAL_COM_ACRES) + sRentabPedido);
    }

    /**
     * Returns true and locks the price controls when the client has a special price above 0 for
     * the current product; the special price replaces both the sale price and the original label.
     * A price of 0 or less returns false and changes nothing.
     */
    protected boolean verificaPrecoDif(int cod_cli,int cod_prod){

        Boolean prdDiferenciado = true;

        Biblio biblio = new Biblio();

        RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);

        TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);

        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);
        double _PrecoDif = rpedinternoitem.GetPrecoDiferenciado(Cod_Cli,Cod_Prod);

        if(_PrecoDif > 0.00) {
            edtVlrVenda.setText(biblio.formataValor(2,_PrecoDif));
            txtVlrOrig.setText("      Vlr. Orig : R$ "+biblio.formataValor(2,_PrecoDif));

            cbbListaPreco.setEnabled(false);
            edtVlrVenda.setEnabled(false);
            btnCalcVlrVenda.setEnabled(false);

            PrecoDiferenciado = true;
            biblio.MensRapida(this, "Este produto tem preço Diferenciado", true);
        }else{
            prdDiferenciado = false;
        }
        return prdDiferenciado;
    }


    /**
     * Deletes the current line only if it was saved in this session (gravadoprod), matching order,
     * product and item number, then recalculates the order and resets the per-line flags.
     */
    protected void MensExcluirItem(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(novoitempedido.this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Realmente deseja excluir o item?");

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which) {
                if(gravadoprod) {
                    RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
                    rpedinternoitem.ExcluirItensPedido("WHERE COD_PED=" + Cod_Ped + " AND COD_PROD=" + Cod_Prod + " AND ITEM = " + _item);

                    HabDesabComponentes(false);
                    LimparComponentes();
                    CalcularTotais();
                    senhaNegoc = 0;
                    habilitaComponentesSim = false;
                    listaItens = false;
                    PrecoDiferenciado = false;
                }else{
                    biblio.Mens("O item ainda não foi salvo!",novoitempedido.this);
                }
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which) {

            }
        });

        alerta.show();
    }

    /**
     * conf.CAMPO_24 "0" shows the trade name; "2" and any other value show the company name.
     */
    protected void tipoExibicao(String codcli, String razaoSocial, String NomeFantasia){
        RepositorioConfig repositorioConf = new RepositorioConfig(db);
        conf = new Config();
        conf = repositorioConf.getConfig();

        TextView txtDadosCliente    = (TextView) findViewById(R.id.txtDadosClienteItem);

        if(biblio.comparaString(conf.CAMPO_24,"2"))//Razão social
            txtDadosCliente.setText(codcli + "-" + razaoSocial);
        else if(biblio.comparaString(conf.CAMPO_24,"0")){//0-Nome Fantasia
            txtDadosCliente.setText(codcli + "-" + NomeFantasia);}

        else//Razão social
            txtDadosCliente.setText(codcli+"-"+razaoSocial);
    }

    /**
     * Sets the default catalogue filter prefix from conf.CAMPO_28: "0" searches by code, "1" by
     * description, and any other value leaves filtro unchanged.
     */
    protected void tipoPesquisaProd(){
        RepositorioConfig repositorioConf = new RepositorioConfig(db);
        conf = new Config();
        conf = repositorioConf.getConfig();

        if(biblio.comparaString(conf.CAMPO_28,"0"))//Código
            filtro = "CODIGO# ";
        else if(biblio.comparaString(conf.CAMPO_28,"1"))//Nome do produto
            filtro = "DESCRICAO# ";
    }

    /**
     * Returns false, with a message, when the order may no longer be edited. With closing in use,
     * a closed order ("F") is always refused with a message chosen from the sinc and fechado
     * flags, and an open order is refused once synced; without closing, only syncing refuses. A
     * missing order returns true.
     */
    protected boolean validaEstadoPedido(){

        Biblio biblio = new Biblio();
        boolean retorno = true;
        PedInterno pedinterno = new PedInterno();
        RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);

        listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));

        if(!listapedidos.isEmpty()) {
            pedinterno =listapedidos.get(0);
            if (usafechtopedido){
                if(!biblio.comparaString(pedinterno.STATUS,"F")) {
                	//Verifica pedido sinc
                    if (!biblio.comparaString(pedinterno.GERADO_SYNC, "N")) {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido Já Sincronizado.", true);
                    }
                }else{
                    if(sinc && fechado) {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido já fechado e sincronizado", false);
                    }else if(sinc){
                        retorno = false;
                        biblio.MensRapida(this, "Pedido já sincronizado", false);
                    }else {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido Já Fechado.", true);
                    }
                }
            }else{
                if(!biblio.comparaString(pedinterno.GERADO_SYNC,"N")){
                    retorno = false;
                    biblio.MensRapida(this, "Pedido Já Sincronizado.", true);
                }
            }
        }
        return retorno;
    }

    protected boolean verificaSincAuto(){
        // Always returns true, so the callers' guard never blocks.
        return true;
    }

    /**
     * Applies the user's permissions to the price controls: conf.CAMPO_8 "S" enables the price
     * keypad and CAMPO_16 "S" enables list choice. A deduction setting with a non-empty list code
     * locks list, keypad and price field; one with an empty code before '|', such as "|5", falls
     * back to the CAMPO_16 rule. CAMPO_37 "S" locks the unit.
     */
    protected void  getParametrosVendedor(){
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);

        if(conf.CAMPO_8.toString().toUpperCase().compareTo("S") == 0)
            btnCalcVlrVenda.setEnabled(true);
        else
            btnCalcVlrVenda.setEnabled(false);

        if(lstprcDeducaoVBComTipoMovto != null && !biblio.comparaString(lstprcDeducaoVBComTipoMovto, "")){
            if (biblio.comparaString(lstprcDeducaoVBComTipoMovto.substring(0, lstprcDeducaoVBComTipoMovto.indexOf("|")), "")) {
                if (biblio.comparaString(conf.CAMPO_16, "S"))
                 cbbListaPreco.setEnabled(true);
                else
                 cbbListaPreco.setEnabled(false);

            }else{
                cbbListaPreco.setEnabled(false);
                EditText edtValor = (EditText) findViewById(R.id.edtValorVenda);
                btnCalcVlrVenda.setEnabled(false);
                edtValor.setEnabled(false);
            }
        }else {
            if (biblio.comparaString(conf.CAMPO_16, "S"))
                cbbListaPreco.setEnabled(true);
            else
                cbbListaPreco.setEnabled(false);
        }

        if (biblio.comparaString(conf.CAMPO_37,"S"))
            cbbUnid.setEnabled(false);
        else
            cbbUnid.setEnabled(true);
    }

    private void habProdutosExclusivos(int status){
        ImageButton btnColeta = (ImageButton) findViewById(R.id.btn_coleta);
        ImageButton btnSugest = (ImageButton) findViewById(R.id.btn_sugestao);
        ImageButton btnImagem = (ImageButton) findViewById(R.id.btn_imagemdanone);

        btnColeta.setVisibility(status);
        btnSugest.setVisibility(status);
        btnImagem.setVisibility(status);

    }

    /**
     * Returns the first failing check's message, or "" when the line may be saved. The parse step
     * presets the message before each parse, so an exception leaves the message for whichever
     * value failed: a bad price leaves "Valor Unitário incorreto" and a bad quantity "Quantidade
     * Incorreta".
     */
    protected String validaObrigacoesItem(){
        String retorno = "";

        TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
        EditText Qtd          = (EditText) findViewById(R.id.edtQtd);
        EditText vlrUnid      = (EditText) findViewById(R.id.edtValorVenda);

        if(edtDadosProd.getText().toString().trim().compareTo("<<< Selecione o produto") == 0)
            retorno = "Produto deve ser escolhido!";
        else if(Qtd.getText().toString().trim().compareTo("") == 0)
            retorno = "Quantidade do produto deve ser informada!";
        else if(biblio.comparaString(Qtd.getText().toString().trim(),"0.000"))
            retorno = "Quantidade do produto deve ser diferente de Zero!";
        else if(vlrUnid.getText().toString().trim().compareTo("") == 0)
            retorno = "Valor unitário do produto deve ser informado!";
        else if(!biblio.comparaString(validarQuantidade(Converter.StrToDouble(Qtd.getText().toString().trim(),0.0)), ""))
            retorno = "Quantidade divergente ao padrão de embalagem.";
        else {
            try{
                retorno = "Valor Unitário incorreto";
                Double.parseDouble(vlrUnid.getText().toString().trim().replace(",", "."));
                retorno = "Quantidade Incorreta";
                Double.parseDouble(Qtd.getText().toString().trim().replace(",", "."));
                retorno = "";
            }catch (Exception ex){ }
        }

        return retorno;
    }

    protected void CalcularTotais(){
        RepositorioPedInterno rpediinterno = new RepositorioPedInterno(db);
        rpediinterno.CalcularTotais(Integer.valueOf(String.valueOf(Cod_Ped)));
    }

    /**
     * Resets every field to its placeholder; "<<< Selecione o produto" is the sentinel that
     * validaObrigacoesItem and clickHandler compare against, so both must keep exactly this text.
     */
    protected void LimparComponentes(){

        EditText edtVlrVenda  = (EditText) findViewById(R.id.edtValorVenda);
        EditText edtQtd       = (EditText) findViewById(R.id.edtQtd);
        TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
        TextView txtVlrMin    = (TextView) findViewById(R.id.txtVlrMin);
        TextView txtVlrOrig   = (TextView) findViewById(R.id.txtVlrOrig);
        TextView txtVlrMinAcres  = (TextView) findViewById(R.id.txtVlrMinAcres);
        TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
        TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
        TextView txtStatus     = (TextView) findViewById(R.id.txtStatus);
        EditText edtObsItem    = (EditText) findViewById(R.id.edtObsItem);
        TextView txtTotPed     = (TextView) findViewById(R.id.txtTotPed);
        TextView txtLimCred    = (TextView) findViewById(R.id.txtLimCred);
        TextView txtTotVerba   = (TextView) findViewById(R.id.txtTotVerba);

        EditText edtValorDesconto   = (EditText) findViewById(R.id.edtValorDesconto);
        ImageView imgSincronizarPedido = (ImageView) findViewById(R.id.imgSincronizarPedido);
        ImageView imgFechtoVenda       = (ImageView) findViewById(R.id.imgFechtoVenda);

        edtObsItem.setText("");

        edtVlrVenda.setText("");
        txtTotPed.setText("Vlr. Total Pedido: -- --");
        txtLimCred.setText("");
        txtTotVerba.setText("Vlr. Total Verba Disp: -- --");
        edtQtd.setText("");
        edtDadosProd.setText("<<< Selecione o produto");
        txtVlrMin.setText("Vlr. Min.\t: -- --");
        txtVlrOrig.setText("      Vlr. Orig : -- -- ");
        txtVlrMinAcres.setText("Vlr. Min.\t: -- --");
        txtVlrOrigAcres.setText("      Vlr. Orig : -- -- ");
        txtVrTotPedItem.setText("Vlr. Total do Produto: -- --");
        txtStatus.setText("");

        edtValorDesconto.setText("");
        imgSincronizarPedido.setImageResource(R.drawable.check_cinza);
        imgFechtoVenda.setImageResource(R.drawable.check_cinza);

    }

    /**
     * Enables or disables the line's controls together; the quantity and price text fields are
     * always disabled, so those values change only through the keypad, and CAMPO_37 "S" keeps the
     * unit locked regardless.
     */
    protected void HabDesabComponentes(boolean Habilita){
        ImageButton btnPesqCli = (ImageButton) findViewById(R.id.btnPedido_PesqProd);
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);
        Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
        Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
        Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
        EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
        ImageButton btnCalcQtd = (ImageButton) findViewById(R.id.btncalcqtdvenda);
        ImageButton btnCalcDesc = (ImageButton)findViewById(R.id.btncalcdesconto);
        EditText edtObsItem    = (EditText) findViewById(R.id.edtObsItem);
        Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);

        btnPesqCli.setEnabled(Habilita);
        cbbListaPreco.setEnabled(Habilita);
        cbbPromQtd.setEnabled(Habilita);

        edtVlrVenda.setEnabled(false);
        btnCalcVlrVenda.setEnabled(Habilita);

        if (biblio.comparaString(conf.CAMPO_37,"S"))
            cbbUnid.setEnabled(false);
        else
            cbbUnid.setEnabled(Habilita);

        cbbDescontos.setEnabled(Habilita);
        cbbBonificacoes.setEnabled(Habilita);
        edtQtd.setEnabled(false);

        btnCalcQtd.setEnabled(Habilita);
        btnCalcDesc.setEnabled(Habilita);
        edtObsItem.setEnabled(Habilita);
        cbbServAgreg.setEnabled(Habilita);
    }


	/**
	 * Reloads the saved line for Cod_Prod in the current order: an unsynced order becomes editable
	 * in update mode with product search locked, a synced one stays read-only, and then list,
	 * unit, quantity, totals, service, password, promotion, bonus and discount are restored. With
	 * no saved line, the screen is cleared and only the header is shown.
	 */
	protected void CarregarItemPedido()
	{
		Biblio biblio = new Biblio();
		
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		
		listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED=" + Cod_Ped);
		
		PedInternoItem pedinternoitem = new PedInternoItem();

		RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
						
		// When the product appears on several lines, only the first one returned is loaded.
		List<PedInternoItem> listaitempedidos = rpedinternoitem.listaPedInternoItemCompleto("WHERE PDI.COD_PED=" + String.valueOf(Cod_Ped) + " AND PDI.COD_PROD=" + Cod_Prod);
		
		vlrServAgregado = 0;
		
		if(!listaitempedidos.isEmpty())
		{			
			pedinternoitem = listaitempedidos.get(0);
			pedinterno = listapedidos.get(0);
			
			if(biblio.comparaString(pedinterno.GERADO_SYNC,"N"))
			{
				novoitempedido.sinc = false;
				update = true;
				gravado = true;
				habilitaComponentesSim = false;
				PrecoDiferenciado = false;
				_item = pedinternoitem.ITEM;
				HabDesabComponentes(true);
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
     		// listaItens is true here, so preencheCbbLista skipped its duplicate check; this loop
     		// relies on adapterForSpinner as rebuilt by that call to reselect the saved list code.
     		Spinner cbbListaPreco = (Spinner)findViewById(R.id.cbbListaPreco);
     		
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
			// The unit labels are built from the stored price that includes the accrual factor.
			Spinner cbbUnidade = (Spinner)findViewById(R.id.cbbUnid);
			double fator = 1;		
	        
			//Fator de conversão lido do texto da unidade ("UN - fator ...")
			if(biblio.comparaString(conf.CAMPO_37,"S"))
			{
				// Only with a locked unit (CAMPO_37 "S") is the stored base quantity divided by
				// the default unit's factor: QTD 24 with "CX-12 UN" shows 2.000; otherwise the
				// base unit is selected and the quantity shown as stored.
				fator = Double.parseDouble(cbbUnidade.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
			}
			else
			{
				cbbUnidade.setSelection(0);
			}
			
			EditText edtvalor = (EditText) findViewById(R.id.edtValorVenda);
			edtvalor.setText(biblio.formataValor(2, pedinternoitem.VLR_UNID_COM_ACRES));
			
	      EditText edtqtd = (EditText) findViewById(R.id.edtQtd);
	      edtqtd.setText(biblio.formataValor(3,pedinternoitem.QTD / fator));
	      
	      String sRentabPedido = "";
	      String sRentabItem = "";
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
	      
	      // The charge is restored before the service spinner is filled, so the service listener
	      // (which skips relabeling while listaItens is set) finds the value the labels already
	      // include.
	      vlrServAgregado = pedinternoitem.VLR_SERV;
	      carregarServAgreg(pedinternoitem.COD_PROD,pedinternoitem.COD_SERV);
	      
	      senhaNegoc = pedinternoitem.SENHA_NEGOC_ESPECIFICA;
	      
	      EditText edtPercDesconto = (EditText) findViewById(R.id.edtValorDesconto);	      
	      edtPercDesconto.setText(biblio.formataValor(2, pedinternoitem.PERC_DESC_UTILIZADO));
	      
	      ImageButton btnSenhaNegocItem = (ImageButton) findViewById(R.id.imgSenhaNegoc);
	      if (senhaNegoc == 0)
	    	  btnSenhaNegocItem.setVisibility(View.INVISIBLE);
	      else
	    	  btnSenhaNegocItem.setVisibility(View.VISIBLE);

	      if (pedinternoitem.PROMO_QTD_ITEM > 0) {
	    	  positionPromoQtd = pedinternoitem.PROMO_QTD_ITEM;
	      }
	      
	      // Bonus options are recomputed from the stored base quantity, and the saved percentage
	      // is then selected by its formatted text.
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
	    	  // In dual mode the saved discount percentage is selected by its formatted text.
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
	 * With closing in use, a closed order ("F") gets the blue icon and its fields are enabled,
	 * while an open order gets the grey icon and is locked; without closing, the icon is hidden.
	 * atualizaTela then runs and makes the final enable decision.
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
	 * Enables or disables all of the screen's action buttons together.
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

	
	/**
	 * Opens the numeric keypad dialog for quantity (0), price (1) or discount (2). Price mode
	 * shows the client's last price for the product when there is one, and only discount mode
	 * shows the sign button. The OK button writes the result back and re-runs the dependent
	 * pricing.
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
	    
	    // An empty starting value leaves the display blank; otherwise it is shown without trailing
	    // zeros, "12.50" becoming "12.5".
	    if(valorInicial.length() > 0){
	        CharSequence chars = ",";
	        CharSequence chars2 = ".";
	        
	        DecimalFormat dfv  = new DecimalFormat("0.#####");
	        txtresult.setText(dfv.format(Double.parseDouble(valorInicial.replace(",", "."))));
	        
	    	if(valorInicial.contains(chars) || valorInicial.contains(chars2)){
		        // DecimalFormat uses the default locale's decimal separator, so for a value that
		        // contained a separator any comma is turned into the dot the rest of the dialog
		        // expects.
		        txtresult.setText(dfv.format(Double.parseDouble(valorInicial.replace(",", "."))).replace(",", "."));
	        }
	    }
	    
	    // Each digit button appends its digit to the display; nothing limits length or decimal
	    // places here.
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

	        // Toggles a leading minus sign: removeCaracter strips it when the text starts with
	        // "-", and otherwise one is prefixed, which turns an empty display into "-".
	        @Override
	        public void onClick(View v) {
	            TextView txtresultado = (TextView) dialog.findViewById(R.id.txttec_value);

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

	            // Backspace removes the last character and does nothing on an empty display.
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
	            
	        	// Quantity mode: a numeric entry is stored with three decimals even when
	        	// validarQuantidade reports a packaging mismatch, which only shows a brief
	        	// message.
	        	if(TipoChamada == 0){ //Quantidade
	        		
	                EditText edtqtd = (EditText) findViewById(R.id.edtQtd);	                
	        		
	                //Valida Quantidade
	                if((txtresultado.getText().length() > 0) && (biblio.isNumber(txtresultado.getText().toString()))){  
		        		String retorno = validarQuantidade(Double.valueOf(txtresultado.getText().toString()));
	            		if(!biblio.comparaString(retorno, "")){
		            		biblio.MensRapida(novoitempedido.this, retorno, false);
		            	}       		
	            
		        		edtqtd.setText(biblio.formataValor(3, Double.valueOf(txtresultado.getText().toString()).doubleValue()));	            	
	            	}	
	            	
	            	if(!biblio.comparaString(txtresultado.getText().toString(),"")){
	            		// Only the literal "0" hides the bonus; an entry like "0.0" goes through
	            		// the numeric path and is recomputed there.
	            		if(!biblio.comparaString(txtresultado.getText().toString(),"0")){
	            			if(biblio.isNumber(txtresultado.getText().toString())){
				            	Spinner cbbUnid = (Spinner)findViewById(R.id.cbbUnid);
				            	if((cbbUnid != null) && (cbbUnid.getSelectedItem() != null)){		            		
				            		// Bonus rules are checked against the quantity converted by
				            		// the selected unit's factor, the same way the unit listener
				            		// does.
				            		double fator = Double.parseDouble(cbbUnid.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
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
	        		
	        		// Discount mode: values from -100 to 100 set both the discount and the price,
	        		// the price being the accrued original times (1 - d/100); 12.60 at 10 gives
	        		// 11.34 and at -10 gives 13.86. Values outside the range are ignored without a
	        		// message.
	        		if(TipoChamada == 2){ //Desconto
	        			
		        		EditText edtValorDesconto = (EditText) findViewById(R.id.edtValorDesconto); 
		        		EditText edtValorVenda = (EditText) findViewById(R.id.edtValorVenda);
		        		TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
		        		try{
		        			if(txtresultado.getText().length() >0){
		        				double vlrDesconto = Converter.StrToDouble(txtresultado.getText().toString(), 0);
		        				double vlrOrig = Converter.StrToDouble(txtVlrOrigAcres.getText().toString().substring(txtVlrOrigAcres.getText().toString().indexOf("R$ ") + 3, txtVlrOrigAcres.getText().length()), 0);
		        				//Só aplica descontos entre -100% e 100%
		        				if (vlrDesconto <= 100 && vlrDesconto >= -100)
		        				{															        						        	
								     edtValorDesconto.setText(biblio.formataValor(2, vlrDesconto));
								     edtValorVenda.setText(biblio.formataValor(2, vlrOrig * (1 - (vlrDesconto / 100))));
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
			        		// Price mode: the typed price is stored and the matching discount is
			        		// derived as (1 - price/original) x 100, so 11.34 against 12.60 gives
			        		// 10.00.
			        		TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
			        			        		
			        		if((txtresultado.getText().length() >0) && (biblio.isNumber(txtresultado.getText().toString())))
			        		{
			        			double vlrVenda = Converter.StrToDouble(txtresultado.getText().toString(), 0);
			        		        			        			
			        		     edtValorVenda.setText(biblio.formataValor(2, vlrVenda));
			        		     carregarCbbUnidade(Cod_Prod,vlrVenda);
			        		     
			        		     double vlrOrig = Converter.StrToDouble(txtVlrOrigAcres.getText().toString().substring(txtVlrOrigAcres.getText().toString().indexOf("R$ ") + 3, txtVlrOrigAcres.getText().length()), 0);
			        		     //Desconto fora de -100% a 100% é zerado
			        		     double vlrDesconto = ((1-(vlrVenda/vlrOrig)) * 100);
			        		     // An original of 0 makes the ratio infinite or NaN, which fails
			        		     // both comparisons, so the discount then becomes "0.00".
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
	        	
	            // The dialog closes on OK whatever the outcome, including ignored or invalid
	            // input.
	            dialog.dismiss();
	        	
	        }
	    });
	    dialog.show();
	    
	}


    /**
     * Lists the order's product codes, one LINHA1 entry per line, which the history and suggestion
     * adapters receive alongside their rows.
     */
    protected ArrayList<HashMap<String, String>> listaPedidos(String cod_ped){
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        database db = new database(this);

        RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);

        List<PedInternoItem> listapedidos = rpedinternoitem.listaPedInternoItemCompleto("WHERE COD_PED="+cod_ped);

        HashMap<String, String> item;
        for(int i = 0; i < listapedidos.size(); i++)
        {
            item = new HashMap<String, String>();
            final String conteudolinha1 = String.valueOf(listapedidos.get(i).COD_PROD);
            item.put("LINHA1", conteudolinha1);
            list.add(item);
        }

        return list;
    }

    /**
     * Shows the purchase history in a dialog; clicking a row loads that product through
     * preencheCbbLista and prepares a new line, with the quantity copied from history when the
     * user profile allows it.
     */
    private void preencheUltimasCompras(final ArrayList<HashMap<String, String>> list, final ArrayList<HashMap<String, String>> listPedido, final String[] from, final int[] to, final int layoutNativo){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.lista_com_imagem, null);
        final ListView lista = (ListView) textEntryView.findViewById(R.id.listaPadrao);
        final EditText edtPesquisa = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
        edtPesquisa.setVisibility(View.GONE);

        final ImageView imgExpositor = (ImageView) textEntryView.findViewById(R.id.logo);
        imgExpositor.setVisibility(View.GONE);

        // This value sits where the click handler later passes the clicked position.
        final int TAMANHO_MAX = 1000;

        final int fonte = biblio.retornaTamanhoFonte(this);
        final lviUltimasComprasAdapter adapter = new lviUltimasComprasAdapter(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, TAMANHO_MAX, fonte);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                try {
                    HashMap<String, String> item  =  (HashMap<String, String>) adaptador.getItem(_position);
                    // The product code is the LINHA2 text before the first '-'.
                    String Cod_Prod = item.get(new String("LINHA2")).toString().split("-")[0];

                    if (preencheCbbLista(Integer.valueOf(Cod_Prod))) {
                        HabDesabComponentes(true);

                        RepositorioPerfilInterno rperfiltinterno = new RepositorioPerfilInterno(db);
                        PerfilInterno perfilinterno = new PerfilInterno();
                        perfilinterno = rperfiltinterno.getPerfilInterno("");

                        String qtd = "";
                        if (perfilinterno.HAB_QTD_ULTCOMPRAS > 0){
                            // The quantity is cut from fixed positions 14 to 20 of LINHA1, so it
                            // depends on the date text at the start of the line always having the
                            // same width.
                            qtd = item.get(new String("LINHA1")).toString().substring(14, 21);

                            Spinner cbb = (Spinner) findViewById(R.id.cbbUnid);
                            cbb.setSelection(0);

                        }

                        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
                        EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
                        TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
                        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);

                        edtVlrVenda.setText("");
                        edtQtd.setText(qtd);
                        txtVrTotPedItem.setText("");
                        txtStatus.setText("");

                        getParametrosVendedor();

                        update = false;
                        gravadoprod = false;
                        habilitaComponentesSim = true;
                        senhaNegoc = 0;
                        novoitempedido.listaItens = false;
                        ImageButton imgSenhaNegoc =  (ImageButton) findViewById(R.id.imgSenhaNegoc);
                        imgSenhaNegoc.setVisibility(View.INVISIBLE);

                        final int fonte = biblio.retornaTamanhoFonte(novoitempedido.this);
                        // Rebuilding the adapter with the clicked position lets the dialog mark
                        // the selected row.
                        final lviUltimasComprasAdapter adapterCompra = new lviUltimasComprasAdapter(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, _position, fonte);
                        lista.setAdapter(adapterCompra);
                        lista.setSelection(_position);

                    }
                    else {
                        biblio.MensRapida(novoitempedido.this, "Produto Indisponível.", true);
                    }

                } catch (Exception ex) {
                    // Any failure on click is swallowed and the dialog stays open unchanged.
                    ex.getMessage();
                }
            }
        });


        alerta.setTitle("Últimas Compras");
        alerta.setView(textEntryView);

        // "Incluir" only closes the dialog, because the click already loaded the product;
        // "Cancelar" clears what the click loaded.
        alerta.setPositiveButton("Incluir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HabDesabComponentes(false);
                LimparComponentes();
            }
        });
        alerta.show();

    }

    /**
     * Builds the purchase suggestions for the order and client, ordered by product description,
     * and shows them in a dialog. Each LINHA1 reads TIPO + code + "-" + description + " | Sug:" +
     * suggested quantity, and an empty result shows one "Sem Informações" row.
     */
    protected void obtemSugestaoProdutos(String cod_ped){


        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        database db = new database(this);

        final RepositorioTopVendasSugestao topvendassuges = new RepositorioTopVendasSugestao(db);

        listatopvenda = topvendassuges.listaTopVendasSugestao("PROD.DESCRICAO", "WHERE ARM.COD_PED_VINCULADO = " + cod_ped + " AND TOPV.COD_CLI="+Cod_Cli,  Cod_Fil);

        HashMap<String, String> item;

        for(int i = 0; i < listatopvenda.size(); i++)
        {
            item = new HashMap<String, String>();
            final String conteudolinha1 = String.valueOf(listatopvenda.get(i).TIPO) + listatopvenda.get(i).COD_PROD+ "-" + listatopvenda.get(i).DESCRICAO_PROD + " | Sug:"+ listatopvenda.get(i).SUGESTAO;
            final String conteudolinha2 =  "Est. Coletado:"+ listatopvenda.get(i).QTD_ARM +" | Max. Venda:"+ listatopvenda.get(i).QTD;
            item.put("LINHA1", conteudolinha1);
            item.put("LINHA2", conteudolinha2);
            list.add(item);
        }

        if(listatopvenda.size() == 0){
            item = new HashMap<String, String>();
            final String conteudolinha1 = "     Sem Informações";
            final String conteudolinha2 =  "";
            item.put("LINHA1", conteudolinha1);
            item.put("LINHA2", conteudolinha2);
            list.add(item);

        }


        final String[] from = new String[] {"LINHA1", "LINHA2"};
        final int[] to = new int[] { android.R.id.text1, android.R.id.text2};
        final int layoutNativo = android.R.layout.two_line_list_item;

        // Kept in adaptador because the suggestion click handler reads rows from it by position.
        this.adaptador =  new SimpleAdapter(this, list, layoutNativo, from, to);
        preencheTopVendasSugestao(list, listaPedidos(String.valueOf(Cod_Ped)),from, to, layoutNativo);

    }

    /* Janela de dialog para mostrar Top Vendas Sugestão*/
    private void preencheTopVendasSugestao(final ArrayList<HashMap<String, String>> list, final ArrayList<HashMap<String, String>> listPedido, final String[] from, final int[] to, final int layoutNativo){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.lista_com_imagem, null);
        final ListView lista = (ListView) textEntryView.findViewById(R.id.listaPadrao);
        final EditText edtPesquisa = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
        edtPesquisa.setVisibility(View.GONE);

        final ImageView imgExpositor = (ImageView) textEntryView.findViewById(R.id.logo);
        imgExpositor.setVisibility(View.GONE);

        final int TAMANHO_MAX = 1000;

        final lviTopVendasSugestao adapter = new lviTopVendasSugestao(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, TAMANHO_MAX);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                try {
                    HashMap<String, String> item  =  (HashMap<String, String>) adaptador.getItem(_position);

                    if (adaptador.getCount() == 0){
                        biblio.MensRapida(novoitempedido.this, "Sugestões indisponível.", true);
                    } else {
                        // The code is the text before the first '-' minus its first character, the
                        // TIPO prefix: "A123-MILK | Sug:6" gives "123" and quantity "6". This
                        // assumes TIPO is one character and the description contains no '-'.
                        String Cod_Prod = item.get(new String("LINHA1")).toString().split("-")[0].substring(1, item.get(new String("LINHA1")).toString().split("-")[0].length());
                        String qtd = item.get(new String("LINHA1")).toString().split("-")[1].split(":")[1];

                        if (preencheCbbLista(Integer.valueOf(Cod_Prod))) {

                            HabDesabComponentes(true);

                            EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
                            EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
                            TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
                            TextView txtStatus = (TextView) findViewById(R.id.txtStatus);

                            edtVlrVenda.setText("");
                            edtQtd.setText(qtd);
                            txtVrTotPedItem.setText("");
                            txtStatus.setText("");

                            getParametrosVendedor();

                            update = false;
                            gravadoprod = false;
                            habilitaComponentesSim = true;
                            senhaNegoc = 0;
                            novoitempedido.listaItens = false;
                            // Marks that the current line came from a suggestion.
                            sugestao = "sim";
                            ImageButton imgSenhaNegoc =  (ImageButton) findViewById(R.id.imgSenhaNegoc);
                            imgSenhaNegoc.setVisibility(View.INVISIBLE);

                            //listar sugestão de produtos	para ser escolhida
                            final lviTopVendasSugestao adapterTopVenda = new lviTopVendasSugestao(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, _position);
                            lista.setAdapter(adapterTopVenda);
                            lista.setSelection(_position);

                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });

        alerta.setTitle("Sugestão de Compra");
        alerta.setView(textEntryView);

        alerta.setPositiveButton("Incluir item", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HabDesabComponentes(false);
                LimparComponentes();
            }
        });
        alerta.show();

    }

    /* Janela de dialog para mostrar qual foto da exposição*/
    private void exibeImagemExpositor(int imagem){

        // Shows a drawable resource in a dialog that only offers OK.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.imagem_expositor, null);
        ImageView img = (ImageView) textEntryView.findViewById(R.id.imgExpositor);
        img.setImageResource(imagem);

        alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alerta.setTitle("Imagem Expositor");
        alerta.setView(textEntryView);
        alerta.show();

    }

    /**
     * Refreshes the closed and synced flags from the database, then enables or locks the fields
     * and sets both status icons. Without closing in use the fields are always enabled here, and
     * the sync state is enforced later by validaEstadoPedido.
     */
    public void atualizaTela(){

        posicionaFechto();
        if (usafechtopedido){

            if (fechado){
                HabDesabComponentes(false);
            } else {
                HabDesabComponentes(true);
                getParametrosVendedor();
            }

        } else {
            HabDesabComponentes(true);
            getParametrosVendedor();
        }

        ImageView imgSincronizarPedido = (ImageView) findViewById(R.id.imgSincronizarPedido);
        if (sinc) {
            imgSincronizarPedido.setImageResource(R.drawable.check_azul);
        } else{
            imgSincronizarPedido.setImageResource(R.drawable.check_cinza);
        }

        ImageView imgFechtoVenda = (ImageView) findViewById(R.id.imgFechtoVenda);
        if (usafechtopedido){
            imgFechtoVenda.setVisibility(View.VISIBLE);
            if (fechado) {
                imgFechtoVenda.setImageResource(R.drawable.check_azul);
            } else{
                imgFechtoVenda.setImageResource(R.drawable.check_cinza);
            }
        } else {
            imgFechtoVenda.setVisibility(View.GONE);
        }

    }

    /**
     * Sets sinc and fechado from the order row; both keep their previous values when the order
     * isn't found.
     */
    public void posicionaFechto(){

        PedInterno ped = new PedInterno();
        RepositorioPedInterno rped = new RepositorioPedInterno(db);
        listapedidos = rped.listaPedInternoCompleto("WHERE COD_PED="+ Cod_Ped);

        if (listapedidos!=null){
            if (listapedidos.size() > 0) {
                ped = listapedidos.get(0);
                if (biblio.comparaString(ped.GERADO_SYNC, "N")) {
                    sinc = false;
                } else {
                    sinc = true;
                }
                if (biblio.comparaString(ped.STATUS, "F")){
                    fechado = true;
                } else {
                    fechado = false;
                }
            }
        }

    }

    /**
     * Delegates closing to fechamentopedido with the order list loaded by the last refresh,
     * passing index 0 and whether closing is in use.
     */
    public boolean fechaVenda(){
        boolean retorno;

        fechamentopedido fechto = new fechamentopedido();
        retorno = fechto.posicionaPedido(listapedidos, 0, conf, novoitempedido.this, usafechtopedido);

        return  retorno;

    }

    /*
            Valida se o acesso a localização foi confirmado.
           */
    public void confFechamento(){

        // When location is off and conf2.CAMPO_76 requires it, the user is offered the location
        // settings; three seconds later the confirmation dialog opens whether or not location was
        // turned on, and that dialog checks again.
        RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
        Config2 config2 = new Config2();
        config2 = repConfig2.getConfig();

        if ((!biblio.isLocationEnabled(this)) && biblio.comparaString(config2.CAMPO_76, "S")) {

            //Display alert message when GPS is not enabled
            final AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Aviso");
            alerta.setMessage("Confirma o acesso à localização para continuar?");
            alerta.setNegativeButton("Não",
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                        }});
            alerta.setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            final Handler mHandler = new Handler();
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            novoitempedido.this.startActivity(gpsOptionsIntent);

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    confirmaFechamentoPedido();

                                }
                            }, 3000);  // aguarda 3 segundos
                        }
                    });
            alerta.show();

        } else {

            confirmaFechamentoPedido();

        }
    }

    /*
   Confirma a reabertura do pedido ou dos pedidos.
  */
    public void confReabertura(final int codped, final boolean todos, final fechamentopedido fechto){

        // On "Sim" the order is reopened in order: screen processing, clearing the closed flag,
        // status "A", totals recalculation and a log entry. Any failure logs an error, and the
        // finally block always shows the closing screen and log and refreshes this screen.
        final AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        if (todos) {
            alerta.setMessage("Confirma Reabertura dos Pedidos");
        } else {
            alerta.setMessage("Confirma Reabertura do Pedido");
        }

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alerta.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        HashMap<String, String> mapaLog = new HashMap<>();
                        try {
                            RepositorioPedInterno rped = new RepositorioPedInterno(db);
                            fechto.processaTelaFechamentoPedido(novoitempedido.this, codped);
                            rped.AtualizaFechtoPedidos(codped, false);
                            rped.AtualizarStatusPedido(codped, "A");
                            rped.CalcularTotais(codped);
                            fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Aberto", mapaLog);
                        } catch (Exception e){
                            fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Erro durante reabertura", mapaLog);
                        } finally {

                            fechto.exibeTelaFechamentoPedido(novoitempedido.this);
                            fechto.montaLogFechtoPedido();

                            atualizaTela();
                        }


                    }
                });
        alerta.show();

    }

    /**
     * Dual integration needs conf.CAMPO_34 "S" and conf.CAMPO_32 "2" together; it controls the
     * fixed-discount and bonus spinners and how their labels are read.
     */
    protected boolean IntegracaoDual() {
        return biblio.comparaString(conf.CAMPO_34, "S") && biblio.comparaString(conf.CAMPO_32, "2");
    }
    private String retornarUltPrecoProd(int pCodProd, int pCodCli) {

        // Takes the unit price from the client's sales order with the highest COD_PED for this
        // product, labelled for the keypad; "" when none exists. Both codes are ints, so the
        // concatenated SQL holds only digits.
        String
                _Retorno = "",
                _SQL = " " +
                        "SELECT PDI.VLR_UNIT " +
                        " FROM PRODUTOS PROD " +
                        " INNER JOIN PEDVENDAITEM PDI ON (PDI.COD_PROD = PROD.COD_PROD) " +
                        " INNER JOIN PEDVENDA PDV ON (PDV.COD_PED = PDI.COD_PED) " +
                        " WHERE PROD.COD_PROD = " + pCodProd +
                        " AND PDV.COD_CLI = " + pCodCli +
                        " ORDER BY PDV.COD_PED DESC LIMIT 1";

        Cursor _c = db.sqllitedb.rawQuery(_SQL, null);
        if (_c.moveToFirst()) {
            _Retorno = "\u2022 Últ. Preço: R$" + biblio.formataValor(2, _c.getDouble(_c.getColumnIndex("VLR_UNIT")));
        }
        _c.close();
        return _Retorno;
    }

    /**
     * Shows the available commercial allowance. Total is the VLR_SALDO_DIARIO of the first row
     * ordered by DATA DESC, the online amount is added when conf.CAMPO_36 is "S", and with
     * conf2.CAMPO_125 = 1 only the online amount counts. Both branches on CAMPO_20 subtract it:
     * total 100, online 20 and CAMPO_20 30 give 90, while CAMPO_20 -30 gives 150.
     */
    public void mostrarVlrVerba(){

        RepositorioVerbaComercial repVerbaComercial = new RepositorioVerbaComercial(db);
        List<VerbaComercial> verbacomercial = repVerbaComercial.listaVerbaComercial("DATA DESC", "");

        double Total     = 0.00;
        double VlrVerbaOnLine = 0.00;

        if (verbacomercial.size() > 0){
            Total = verbacomercial.get(0).VLR_SALDO_DIARIO;
        }
        if (biblio.comparaString(conf.CAMPO_36, "S")){
            if (conf2.CAMPO_125 != 1) {
                VlrVerbaOnLine = repVerbaComercial.totalVerbaComercialOnline("");
            } else {
                VlrVerbaOnLine = repVerbaComercial.totalVerbaComercialOnlinePorContas();
            }
        }

        double Saldo_Atual;
        if (conf2.CAMPO_125 != 1) {
            if (conf.CAMPO_20 < 0.00) {
                Saldo_Atual = Total + VlrVerbaOnLine + (conf.CAMPO_20 * -1.00);
            } else {
                Saldo_Atual = (Total + VlrVerbaOnLine) - conf.CAMPO_20;
            }
        } else {
            if (conf.CAMPO_20 < 0.00) {
                Saldo_Atual = VlrVerbaOnLine + (conf.CAMPO_20 * -1.00);
            } else {
                Saldo_Atual = (VlrVerbaOnLine) - conf.CAMPO_20;
            }
        }

        TextView txtTotVerba = (TextView) findViewById(R.id.txtTotVerba);
        txtTotVerba.setText("Vlr. Total Verba Disp.: R$ " + biblio.formataValor(2, Saldo_Atual));

    }

    /**
     * Shows the available credit as the client's LIM_DISP minus the order total, next to the full
     * limit, when conf2.CAMPO_71 is "S" and a credit row exists; otherwise the text is hidden.
     */
    private void mostrarVlrLimCred(double vlrTotPed){

        RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
        Config2 config2 = new Config2();
        config2 = repConfig2.getConfig();

        TextView txtLimCred = (TextView) findViewById(R.id.txtLimCred);

        if (biblio.comparaString(config2.CAMPO_71, "S")) {

            RepositorioCredCli credcli = new RepositorioCredCli(db);
            Cursor c1 = credcli.retornaCredCliXDisp(" WHERE CRED.COD_CLI = " + Cod_Cli, "");

            if (c1.moveToFirst()) {
                txtLimCred.setVisibility(View.VISIBLE);
                txtLimCred.setText("Limite Créd.Disp: " + biblio.formataValor(2, c1.getDouble(c1.getColumnIndex("LIM_DISP")) - vlrTotPed) + " - Limite Créd:" + biblio.formataValor(2, c1.getDouble(c1.getColumnIndex("VLR_LIM_CREDITO"))));
            } else {
                txtLimCred.setVisibility(View.GONE);
            }
            c1.close();

        }else{

            txtLimCred.setVisibility(View.GONE);

        }

    }


	// ============================================================
	// Validar Quantidade ========================================= 
	// ============================================================

	private String validarQuantidade(double pQuantidade) {
		// Returns "" or a mismatch message, and checks only products sold in multiples. With
		// multiple 12: in the base unit (factor 1), 24 passes and 10 fails; in another unit the
		// check applies only when CAMPO_37 is "S" and the quantity is fractional and also not a
		// multiple.
		String retorno = "";

		if(Fat_Unid_Multiplas){
			Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
			double fator = Double.parseDouble(cbbUnid.getSelectedItem().toString().split("-")[1].trim().split(" ")[0].trim());
			if((fator == 1 && ((pQuantidade % Qtd_Unid_Multiplas)) != 0) || (biblio.comparaString(conf.CAMPO_37, "S") && ((pQuantidade % 1) != 0) && ((pQuantidade % Qtd_Unid_Multiplas)) != 0))
				retorno = "Quantidade divergente ao padr\u00e3o de embalagem";
			else
				retorno = "";
		}
		return retorno;
	}
	
	// ============================================================
	// Retorn Valor Unidade ======================================= 
	// ============================================================

	private double retornarVlrUnid(double vlrDigitado) {		
		
		// Removes the accrual factor from a typed price while keeping the service charge
		// unaccrued: typed 13.20, charge 1.00 and factor 1.2 give (13.20 - 1.20) / 1.2 = 10.00,
		// returned as 11.00. A factor of 0 produces a non-finite value, and new BigDecimal then
		// throws NumberFormatException, which reaches the save button's catch.
		Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
		int position = cbbListaPreco.getSelectedItemPosition();
		
		double vlrAlteracoes =  new BigDecimal((vlrDigitado - (vlrServAgregado * lst.get(position).IND_ACRES)) / lst.get(position).IND_ACRES).setScale(2, RoundingMode.HALF_UP).doubleValue(); 
		return new BigDecimal(vlrServAgregado + vlrAlteracoes).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
	
	// ============================================================
	// Retorna valor Unidade com acrescimo( caso houver ) ========= 
	// ============================================================
	
	private double retornaValorUnitComAcresc(){
		// The price on screen already includes the accrual factor, so it is returned as parsed,
		// with commas read as dots; a parse failure reaches the save button's catch.
		EditText vlrUnid = (EditText)findViewById(R.id.edtValorVenda);
		
		double retorno;				
		try{
			
			retorno = Double.parseDouble(vlrUnid.getText().toString().replace(",", "."));
			 
		}catch(Exception ex){
			retorno = Double.parseDouble(vlrUnid.getText().toString().replace(",", "."));

		}
		
		return retorno;
	}

	// ============================================================
	// Carrega Servicos Agregados ================================= 
	// ============================================================

	@SuppressWarnings("deprecation")
	private void carregarServAgreg(int pCodProd, int pCodServ){
		// Fills the service spinner with "0 - Sem Serviço" first, then one entry per service of
		// the product, labelled "code - description +value%" for charge type 1 or "+R$value"
		// otherwise. The entry whose code equals pCodServ is selected, at cursor position + 1
		// because of the leading entry; with product 0 only the leading entry is shown and the
		// layout's visibility is left alone.
		Spinner cbbServAgreg= (Spinner) findViewById(R.id.cbbServAgreg);

		adapterServAgreg = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapterServAgreg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cbbServAgreg.setSelection(0);
		cbbServAgreg.setPrompt("Servi\u00e7os Agregados");

		adapterServAgreg.add("0 - Sem Servi\u00e7o");

		int position = 0;
		if(pCodProd != 0){
			LinearLayout lytServAgreg = (LinearLayout) findViewById(R.id.lytServAgreg);

			RegNegServicos_Agregados regServProd = new RegNegServicos_Agregados(db,false);
			Cursor c = regServProd.getCbbServAgreg(pCodProd);

			if (c != null) {
				if  (c.moveToFirst()) {
					lytServAgreg.setVisibility(LinearLayout.VISIBLE);
					do{
						String operador = "%";
						if(c.getInt(c.getColumnIndex("TIPO_COBRANCA")) == 1){
							operador = "%";
							adapterServAgreg.add(
									c.getString(c.getColumnIndex("COD_SERV")) + " - " + c.getString(c.getColumnIndex("DESCRICAO")) + " +" + biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR_COBRANCA"))) + operador
									);
						}else{
							operador = "R$";
							adapterServAgreg.add(
									c.getString(c.getColumnIndex("COD_SERV")) + " - " + c.getString(c.getColumnIndex("DESCRICAO")) + " +" + operador + biblio.formataValor(2,c.getDouble(c.getColumnIndex("VLR_COBRANCA")))
									);
						}

						if(c.getInt(c.getColumnIndex("COD_SERV")) == pCodServ){
							position = c.getPosition() + 1;
						}
					}while(c.moveToNext());
				}else{
					lytServAgreg.setVisibility(LinearLayout.GONE);
				}
				c.close();
			}else{
				lytServAgreg.setVisibility(LinearLayout.GONE);
			}			
		}
		cbbServAgreg.setAdapter(adapterServAgreg);
		cbbServAgreg.setSelection(position);
	}
	
	// ============================================================
	// Confirmar Fechamento de Pedido ============================= 
	// ============================================================

	public void confirmaFechamentoPedido() {
	  
		// config2 is reloaded into the field because the "Sim" button reads CAMPO_76 later, when
		// location is checked again before closing.
		RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
		config2 = new Config2();
		config2 = repConfig2.getConfig();
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	    alerta.setTitle("Aviso");  
	    alerta.setMessage("Confirma Fechamento do Pedido?");  
		    alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
      	  	  }  
	    });
	    alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {			    	 
			    	 if(!biblio.isLocationEnabled(novoitempedido.this) && biblio.comparaString(config2.CAMPO_76, "S")) 
							biblio.Mens("Ative o acesso \u00e0 localiza\u00e7\u00e3o para tentar novamente.", novoitempedido.this);						
				     else{			    	
				    	 fechaVenda();				  
						 atualizaTela();
				     }
		      }  
	    });  
	    alerta.show();
	}
		
	// ============================================================
	// Recuperar Rentabilidade ==================================== 
	// ============================================================

	private String getRentabilidade(String sTipo, int sPedido, int sItem, double dPerc_Minimo) {
		
		// Returns the margin in parentheses when conf.CAMPO_23 is "S", otherwise "". The SQL
		// computes (sum of totals - sum of quantity x purchase cost) / sum of totals x 100, cut to
		// five characters: totals 200 and cost 150 give "(25.0)". No rows or a zero total make
		// SQLite return NULL, which shows as "(0.00)".
		String SQL;
		String Retorno;

		Retorno = "";

		if(biblio.comparaString("S", conf.CAMPO_23)){                                                                             
		   
		   if (biblio.comparaString(sTipo, "ITEM")) {          
		      SQL = "SELECT SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) AS RENTABILIDADE " +
		            "FROM PEDINTERNOITEM I INNER JOIN PRODUTOS P ON(P.COD_PROD = I.COD_PROD) " +
		            "WHERE I.COD_PED = " + sPedido + " AND   I.ITEM    = " + sItem ;	         
		            
    	      Cursor c  = db.sqllitedb.rawQuery(SQL, null);					
    	      if(c.moveToFirst()){				
    	    	  Retorno = "(" + c.getString(c.getColumnIndex("RENTABILIDADE")) + ")";
				  if (biblio.comparaString(Retorno, "(null)")){
				      Retorno = "(0.00)";
				  }
    	      }
    	      c.close();
		                       
		   } else {
			   if (biblio.comparaString(sTipo, "PEDIDO")) {
			      SQL = "SELECT SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) AS RENTABILIDADE " +
			            "FROM PEDINTERNOITEM I INNER JOIN PRODUTOS P ON(P.COD_PROD = I.COD_PROD) " +
			            "WHERE I.COD_PED = " + sPedido;
			                                   
			                                               
	              Cursor c=null;
    	          c  = db.sqllitedb.rawQuery(SQL, null);
    	          
    	          if(c.moveToFirst()){					
    	    	     Retorno = "(" + c.getString(c.getColumnIndex("RENTABILIDADE")) + ")";
				     if (biblio.comparaString(Retorno, "(null)"))
				         Retorno = "(0.00)";
				  }
    	          c.close();

			   }   
		   }
		}
		else
		   Retorno = "";
		  
		return Retorno;
	}
		
	// ============================================================	
	// Recuperar a lista de preço padrão do pedido ================ 
	// ============================================================
	private String getCodLstPrcPdrPedido( int pCodPed ) {   

		// Returns the order's default list code, or "" when the order can't be read.
		String s="";
		try{ 
			RepositorioPedInterno rped =  new RepositorioPedInterno(db);
			s= rped.listaPedInternoCompleto("WHERE COD_PED=" + String.valueOf(Cod_Ped)).get(0).COD_LSTPRC_PDR;
		}catch(Exception ex){}	
		
		return s;
	}
	
	// ============================================================
	// Recuperar o valor do Desconto padrão do Pedido ============= 
	// ============================================================
	
	private double getDescPdrPedido( int pCodPed, int pCodProd, String pLstPrc ) 
	{	
		// Returns the order's default discount capped by the list's maximum when conf2.CAMPO_83 is
		// "S", otherwise 0: default 8 with maximum 5 gives 5, default 3 gives 3, and default 0
		// gives 0. Any lookup failure also gives 0.
		double d =0;
		
		boolean comparaString = false;
		comparaString = biblio.comparaString(conf2.CAMPO_83, "S");
			
		try{ 
			 if ( comparaString ) {
				 
				 RepositorioPedInterno rped =  new RepositorioPedInterno(db);
				 List<PedInterno> listped = rped.listaPedInternoCompleto("WHERE COD_PED=" + String.valueOf(pCodPed));
				 
				 RepositorioListaPrecos rlstprc = new RepositorioListaPrecos(db);
				 // Apostrophes are doubled so the price list code cannot break out of the SQL literal
				 ListaPrecos listprc = rlstprc.getListaPrecos("COD_PROD = " + Converter.IntToStr(pCodProd, "0") +
				 										      " AND COD_LSTPRC = '" + String.valueOf(pLstPrc).replace("'", "''") + "'", 
				 										      "COD_PROD, COD_LSTPRC");
				 
				 d = (((listped.get(0).DESCONTO_PDR > 0) && (listprc.DESCONTO_MAXIMO < listped.get(0).DESCONTO_PDR))
				 		? listprc.DESCONTO_MAXIMO
				 		: listped.get(0).DESCONTO_PDR);
			 }
		}catch(Exception ex){}	
		
		return d;
	
	}

	// ============================================================
	// Definir o Desconto do Pedido =============================== 
	// ============================================================
	
	private void setDescPdrPedido( int pCodPed, int pCodProd, String pLstPrc ) 
	{    	 
		// Writes the order's default discount into the discount field only when conf2.CAMPO_83 is
		// "S"; values outside -100 to 100, or a failure, become "0.00". With that flag set, the
		// price-list listener keeps this value and applies it to the price.
		if ( biblio.comparaString( conf2.CAMPO_83, "S" ) ) 
		{
        	TextView edtDesc = (TextView)findViewById( R.id.edtValorDesconto ); 
        	
            try{
            	
            	double Desc = getDescPdrPedido( pCodPed, pCodProd, pLstPrc );
    			    	
            	if (Desc <= 100 && Desc >= -100 ) 
            		edtDesc.setText(biblio.formataValor(2, Desc));
            	else 
            		edtDesc.setText("0.00");  
               	
            }catch(Exception ex){
              edtDesc.setText("0.00");
            }
        }
	
	}

}
