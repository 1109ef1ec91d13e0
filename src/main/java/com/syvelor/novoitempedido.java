package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegEmbalagemProduto;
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
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.classesdados.TopVendasSugestao;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioBonificacoes;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioDescontos;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioProdutos;
import java.util.ArrayList;
import java.util.List;

/*
 * Activity for adding items to an order: product selection, price lists,
 * discounts, bonuses and units of sale.
 */
public class novoitempedido extends Activity {

	
	public static String filial = "";
	public static Integer Cod_Fil = 0;
	public static Integer Cod_Prod = 0;
	public static int Cod_Ped = 0;
	public static int Cod_Cli = 0;
	public static int _item = 0;
	public static boolean gravado = false; 
	public static boolean gravadoprod = false;
	public static boolean habilitaComponentesSim = false;
	public static boolean update = false;
	public static boolean listaItens = false;
	public static boolean sinc = false;
	private static boolean usafechtopedido = false;
	// codigo da lista de preco antes do "|"
	public static String lstprcDeducaoVBComTipoMovto;
	public static int cond_pagto;
	private database db;
	private Config conf;
	private Config2 conf2;
	Config2 config2;
	private SimpleAdapter adaptador;	
	private ArrayAdapter<String> adapterForSpinner;
	private ArrayAdapter<String> adapterForSpinnerQtd;
	private ArrayAdapter<String> adapterDescontos;
	private ArrayAdapter<String> adapterConsQtd;
	private ArrayAdapter<String> adapterServAgreg;
	private ArrayAdapter<String> adapterBonificacoes;
	private ArrayAdapter<String> adapterForSpinnerPromQtd;
	private List<PedInterno> listapedidos = null;
	private List<TopVendasSugestao> listatopvenda;
	public Parcelable filtro_state;
	
	Spinner cbbListaPreco;
	private List<ListaPrecos> lst;
	private List<ListaPrecosItemQtd> lstPromQtd;
	private List<HistorCliente> pedvenda;
	public String filtro = "";
	public String cod_cata = "";
	// Nº de paginas por lista
	public int contador_paginas = 0;
	// controla os codigos sequenciais de promocoes em quantidade
	public int SeqPromoQTD = 0;
	int senhaNegoc = 0;
	int positionPromoQtd = 0;
	public String sugestao = "nao";
	private boolean PrecoDiferenciado = false;
	private boolean habbonificacao = false;
	Biblio biblio = new Biblio();

	private String cidade;
	boolean fechado=false;
	private boolean Fat_Unid_Multiplas = false;
	private double Qtd_Unid_Multiplas = 0;
	public double vlrServAgregado = 0;
	int unidPadrao = 0;

    /**
     * Request code that marks a return from the barcode scanner in onActivityResult.
     */
    private int REQUEST_CODE = 8;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Bundle paramsret = null;
		if (data != null) {
    		paramsret = data.getExtras();
    	}
		// With no extras nothing happens. The else below pairs with the requestCode test, so any
		// other request that returns extras is read as a product lookup result.
		if (paramsret != null )
    		if (requestCode == REQUEST_CODE) { // Retorno da Barcode Scanner		
			    if (resultCode == Activity.RESULT_OK) {
			        // Handle successful scan
			        String contents = data.getStringExtra("SCAN_RESULT");
			        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
			        
			        RepositorioProdutos rprodutos  = new RepositorioProdutos(db);
			        
			        // Doubling single quotes keeps the scanned text inside the SQL literal. The
			        // barcode is matched against the product's OBS column, not its code.
			        String where = "OBS='"+ contents.trim().replace("'", "''") +"'" ;  		
			        Cursor c = rprodutos.getCursor("", where);
			        
			        if(c.getCount() > 0){
			            c.moveToFirst();
			            filtro    = paramsret.getString("FILTRO");
			            filtro_state	 = paramsret.getParcelable("FILTRO_STATE");
			            // Branch code and name are cleared before loading, because getProduto is
			            // queried with Cod_Fil.
			            Cod_Fil = 0;
						filial = "";
						// The first column of the product cursor is taken as the product code.
						preencheCbbLista(c.getInt(0));
			        }else{
			        	Toast.makeText(this, "Código de barras : "+ contents +" "+ format +" não contém na força de vendas" , Toast.LENGTH_LONG).show();
			        	
			        }
			        
			    }
			
    	}else
    	{
    	
    	String cod_prod = paramsret.getString("CONSULTAPRODUTO_COD_PROD");
    	filtro    = paramsret.getString("FILTRO");
    	// Integer.parseInt throws NumberFormatException if COD_FIL is missing or not numeric, and
    	// so does Integer.valueOf on the product code.
    	Cod_Fil = Integer.parseInt(paramsret.getString("COD_FIL"));
    	filial = paramsret.getString("FILIAL");
    	filtro_state	 = paramsret.getParcelable("FILTRO_STATE");
    	
		preencheCbbLista(Integer.valueOf(cod_prod));
    	}
	}
    
    
	
		
			
	/**
	 * Fills the fixed-discount spinner from the product's discount rows. The spinner and its label
	 * are hidden when integration is off or the product has no rows.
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
					// A "0.00" entry is added once, before the first row, so no discount can
					// always be chosen.
					if (!primeiroreg)
					{
						primeiroreg = true;
						if (IntegracaoDual())
							adapterDescontos.add("0.00");
						else
							adapterDescontos.add("0.00 - R$ " + biblio.formataValor(2,valor));
					}
					
					// Zero percentages are skipped and not listed.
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
	 * While bonuses are shown the fixed discount spinner is disabled, so a bonus and a fixed
	 * discount are not picked together.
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
	 * Lists only the bonus percentages whose MULTIPLOS divides the rounded quantity. Returns true
	 * only if at least one was added.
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
					// Both sides are rounded first. Quantity "12.4" becomes 12, and with MULTIPLOS
					// 6, 12 % 6 == 0 so it is listed. A MULTIPLOS that rounds to 0 throws
					// ArithmeticException, and a non-numeric qtd throws NumberFormatException.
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
			Spinner cbbBonificacoes = (Spinner)findViewById(R.id.cbbBonificacoes);
			TextView txtBonificacoes = (TextView)findViewById(R.id.txtBonificacoes);			
			cbbBonificacoes.setVisibility(View.GONE);
			txtBonificacoes.setVisibility(View.GONE);			
			return false;
		}
	}
	
	/**
	 * The duplicate check only runs when adding new items (not listing, updating or syncing) and
	 * CAMPO_35 is "S". A duplicate shows a message and returns true.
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
	 * Loads the product and its price lists and selects a list. Returns false when the product is
	 * a duplicate, not found, has no list, or fails the list rule below.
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
		
		// Cod_Prod changes only after the product is found, so a failed lookup keeps the previous
		// product.
		Cod_Prod = cod_prod;
		TextView edtDadosProd = (TextView)findViewById(R.id.txtDadosProdutosItem);
		edtDadosProd.setText(cod_prod + " " + produto.DESCRICAO);		
		
		
		Biblio biblio = new Biblio();
		if (biblio.comparaString(produto.FAT_UNID_MULTIPLAS, "S"))
		{
			// Products not sold in multiple units get factor 1, so quantity checks need no special
			// case.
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
		lst = rlistapreco.listaListaPrecos("COD_LSTPRC", "COD_PROD=" + String.valueOf(produto.COD_PROD));
		
		
		if (lst.size()==0) 
		{
			biblio.MensRapida(this, "Produto não esta vinculado a lista de preços", true);
			HabDesabComponentes(false);
			return false;
		}		

		for (int i = 0; i < lst.size(); i++) {				
			// Entries are "code - R$ value". Later code takes the list code as the text before the
			// first "-", so a list code must not contain "-".
			adapterForSpinner.add(String.valueOf(lst.get(i).COD_LSTPRC) +" - R$ "+biblio.formataValor(2, lst.get(i).VLR_VENDA));		
			
		}
		
		EditText edtvalor = (EditText)findViewById(R.id.edtValorVenda);
		
		// The comma becomes a dot so Double.parseDouble can read the value when the discounts are
		// filled.
		edtvalor.setText(biblio.formataValor(2, lst.get(0).VLR_VENDA).replace(",","."));
		edtvalor.setEnabled(false);
		
		RepositorioCliente rcliente = new RepositorioCliente(db);
		Cliente cliente = new Cliente();
		cliente = rcliente.getCliente(Cod_Cli);
		
		RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
		this.cidade = cliente.CIDADE;
		String lista =  rpedinternoitem.GetListaPreco(cliente.CIDADE, cond_pagto, Cod_Cli);
		
	
		
		cbbListaPreco.setSelection(0);
		int position = 0;
		
		String ListaPdr;
		ListaPdr = getCodLstPrcPdrPedido(Cod_Ped);

		for (int i = 0; i < adapterForSpinner.getCount(); i++) 
		{
			String cod_lista = adapterForSpinner.getItem(i);
			String[] cod_listaS=cod_lista.split("-");				
			  
			// With CAMPO_82 "S", the order's default list replaces the one derived from city,
			// payment condition and client, but only if the product has that list.
			if (biblio.comparaString(conf2.CAMPO_82, "S") && !biblio.comparaString(ListaPdr, "") && 
					biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), getCodLstPrcPdrPedido(Cod_Ped)))  
				lista = ListaPdr;
			
			// lstprcDeducaoVBComTipoMovto must not be null. When not empty it must contain "|", or
			// substring(0, -1) throws. A list matching its prefix is selected, and otherwise a
			// list matching the derived list. When several match, the last one wins.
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
		
			// The adapter is attached only after the loop, so the setSelection calls inside the
			// loop act on the old adapter. The position saved here is what takes effect.
			cbbListaPreco.setAdapter(adapterForSpinner);
			cbbListaPreco.setSelection(position);
			
			// indexOf("-") - 1 also drops the space before the dash: "12 - R$ 5,00" gives "12".
			setDescPdrPedido(Cod_Ped, cod_prod, 
					cbbListaPreco.getSelectedItem().toString().
					substring(0, cbbListaPreco.getSelectedItem().toString().indexOf("-")-1));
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
	 * The unit spinner always holds three entries. A missing second or third unit repeats the
	 * first unit's label.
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

		if ( (unid1.compareTo("")!=0) && (unid1!=null) )
			unid1 = produto.UNID + " - 1 = R$"+ biblio.formataValor(2, pVlrVenda);
		else
			unid1 = "";

		if ( (unid2.compareTo("")!=0) && (unid2!=null) )
		{
			// The price is multiplied only when the factor is above 1. A 12-unit pack at 2.50
			// shows 30.00, and a factor of 1 or less shows the unit price.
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

		try
		{
			// Any failure reading packages is logged and ignored, so the unit spinner still loads
			// and the package panel is hidden.
			RegNegEmbalagemProduto regUnid = new RegNegEmbalagemProduto(this);

			List<EmbalagemProduto> lstUnid = (List<EmbalagemProduto>) regUnid.GetList(" COD_PROD = " + pCod_Prod, " QTD_EMBALAGEM");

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
		
		// The default unit is matched against the text before "-" in each label. If the first
		// label repeats, a match lands on the last copy. With no match the index stays 0.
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
		
		// unidPadrao is an index into the three-entry unit spinner, from 0 to 2.
		unidPadrao = unid_embal_padrao;
	}
	
	

}
