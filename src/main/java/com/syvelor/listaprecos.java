/*
 * Lists every price list that a product belongs to, with its sale and minimum values, and lets the
 * user open one. onCreate reads the product and navigation extras. ExecutaPrincipal then queries
 * the lists, builds one header row plus one row per list, and binds them to the screen. A tap on a
 * row marked "$" opens the quantity-tier screen, and any other list row opens the package dialog
 * built by ExibirEmbalagens, getTodasEmbalagens and getUnidCadastradas. The click handler reads
 * the db and listapreco fields that ExecutaPrincipal sets, so ExecutaPrincipal must run before any
 * click.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegEmbalagemProduto;
import com.syvelor.data.classesdados.EmbalagemProduto;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.syvelor.data.lviListaPrecosAdapter;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listaprecos extends Activity {

	/**
	 * Static, so each call to ExecutaPrincipal replaces the repository for every instance of this
	 * class.
	 */
	public static RepositorioListaPrecos repositorio;
	/**
	 * Opened in ExecutaPrincipal and reused by the click handler to build the package dialog.
	 */
	database db ;
	/**
	 * Built over the same row list as the displayed adapter, so getItem(position) returns the map
	 * shown at that position.
	 */
	private SimpleAdapter adaptador; 
	
	/**
	 * Must parse as an integer, because the click handler passes it through Integer.valueOf.
	 */
	public String Cod_Prod = "";
	public String Descricao = "";
	/**
	 * These three are kept only to be sent back to the product screen on the back key. An empty
	 * cod_fil makes the package lookup use branch 0.
	 */
	public String filtro = "";
	public String cod_fil ="";	
	public String filial ="";
	
	
	
	Biblio biblio = new Biblio();
	/**
	 * Holds the lists in row order, so row position p maps to index p - 1 because of the header
	 * row.
	 */
	private List<ListaPrecos> listapreco;


	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(com.syvelor.R.layout.lista_com_imagem);

		final ListView lista = (ListView) findViewById(com.syvelor.R.id.listaPadrao);

		EditText edtPesq = (EditText) findViewById(com.syvelor.R.id.edtPesquisa);
		ImageView img = (ImageView) findViewById(com.syvelor.R.id.logo);

		// The search box and logo of the shared layout are hidden, since this screen does not use
		// them.
		edtPesq.setVisibility(View.GONE);
		img.setVisibility(View.GONE);

		
		Intent it = getIntent();
		// getString returns null for any missing key, and missing extras leave params null, so the
		// first getString throws.
		Bundle params = it.getExtras();
		
		Cod_Prod = params.getString("COD_PROD");
		Descricao = params.getString("DESCRICAO");
		filtro = params.getString("FILTRO");
		cod_fil = params.getString("COD_FIL");
		filial = params.getString("FILIAL");

	
		// Runs before the listener is set, since it assigns db and listapreco.
		ExecutaPrincipal(Cod_Prod);
		
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
				
				// A linha 0 é o cabeçalho; sem listas vinculadas só existe a linha de aviso
			  	if(position!=0 && listapreco.size()>0){
				  	// LINHA1 starts with "$ " or "# ", followed by the list code and " Venda". For
				  	// "# 12 Venda R$ : ...", the code taken from index 2 up to " Ve" is "12", and
				  	// the first character is "#".
				  	String aux=item.get(new String("LINHA1")).toString();
					String cod_lstprc=aux.substring(2, aux.indexOf(" Ve"));
					
					String promocao = aux.substring(0,1);
					// "$" marks a list that has quantity tiers for this product, so the tier
					// screen opens with the product and list codes. "#" shows the package dialog
					// priced from that list's sale value.
					if (biblio.comparaString(promocao, "$")) {
						Intent it = new Intent("LISTAPRECOSITEMQTD");
						Bundle params = new Bundle();
						params.putString("COD_PROD", Cod_Prod);
						params.putString("COD_LSTPRC", cod_lstprc);
						params.putString("DESCRICAO", Descricao);
						it.putExtras(params);
						startActivity(it);
					} else {
						// position - 1 skips the header row to reach the matching entry in
						// listapreco.
						ExibirEmbalagens(listaprecos.this,
								 Integer.valueOf(Cod_Prod),
								 cod_lstprc,
								 listapreco.get(position -1).VLR_VENDA,
								 db);
					}
			  	}
			
			}
		});
	 
	 	
		
	}
	
	
/**
 * Rebuilds the whole list on each call. It opens a new database helper, fetches the lists for
 * cod_prod with COD_LSTPRC as the first argument, and checks each list for quantity tiers.
 */
public void ExecutaPrincipal(String cod_prod) {

	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	db=new database(getApplicationContext());
	
	repositorio = new RepositorioListaPrecos(db);

	//Cria Filtro	
	
	String where =("COD_PROD="+literalSql(cod_prod));
	
	// The product code goes through literalSql, so a quote inside it is doubled and does not end
	// the SQL string.
	listapreco = repositorio.listaListaPrecos("COD_LSTPRC",where);
	RepositorioListaPrecosItemQtd listaprecoitemqtd = new RepositorioListaPrecosItemQtd(db);

	{
		// The header row always sits at position 0 and shows the product description.
		HashMap<String, String> itemini = new HashMap<String, String>();
		itemini.put("LINHA1", Descricao);
		itemini.put("LINHA2", "Listas de Preços...");
		list.add(itemini);
	}

	String conteudolinha1= "";
	String conteudolinha2 ="";
   
   for(int i=0; i<listapreco.size(); i++){
	   	HashMap<String, String> item = new HashMap<String, String>();
	   	
		// A null result means no quantity-tier row exists for this list and product, which gives
		// the "#" prefix. Any non-null result gives "$". The click handler branches on this first
		// character.
		if(listaprecoitemqtd.getListaPrecosItemQtd("LSTQTD.COD_LSTPRC"," LSTQTD.COD_LSTPRC="+literalSql(String.valueOf(listapreco.get(i).COD_LSTPRC))+" AND LSTQTD.COD_PROD="+listapreco.get(i).COD_PROD)==null ){
				conteudolinha1 = "# "+ listapreco.get(i).COD_LSTPRC + " Venda R$ : " + biblio.formataValor(2,listapreco.get(i).VLR_VENDA) + "  "+  listapreco.get(i).UNID ;
				// The two branches differ only in the prefix. The minimum line comes from
				// DESCONTO_VALOR, formatted to two decimals.
				conteudolinha2 = " Mínimo R$ : " + biblio.formataValor(2,listapreco.get(i).DESCONTO_VALOR);
		}else{
				conteudolinha1 = "$ "+ listapreco.get(i).COD_LSTPRC + " Venda R$ : " + biblio.formataValor(2,listapreco.get(i).VLR_VENDA) + "  "+  listapreco.get(i).UNID ;
				conteudolinha2 = " Mínimo R$ : " + biblio.formataValor(2,listapreco.get(i).DESCONTO_VALOR);
		}
	

				item.put("LINHA1", conteudolinha1);
				item.put("LINHA2", conteudolinha2);     
				list.add(item);
	}

	 // With no lists, a single notice row follows the header. The click handler ignores it because
	 // listapreco is empty.
	 if(listapreco.size()==0){
		   HashMap<String, String> item = new HashMap<String, String>();
		   String conteudolinha1Alpha = "O Produto não está vinculado a lista de preço.";
		   String conteudolinha2Traco = "";
		   
			item.put("LINHA1", conteudolinha1Alpha);
			item.put("LINHA2", conteudolinha2Traco);     
			list.add(item);	
	}

 
	String[] from = { "LINHA1", "LINHA2" };

	ListView lista = (ListView) findViewById(com.syvelor.R.id.listaPadrao);
	
	int layoutNativo = android.R.layout.two_line_list_item;
	// Not attached to the ListView. It serves only the row lookup in the click handler.
	adaptador = new SimpleAdapter(this, list,
			layoutNativo, from,
			new int[] { android.R.id.text1, android.R.id.text2 });

	  // The custom adapter gets the same list object, so the displayed rows and the adaptador
	  // positions line up.
	  lviListaPrecosAdapter adapter = new lviListaPrecosAdapter(getApplicationContext(), R.layout.listagem_imagem, list);
	  lista.setAdapter(adapter);

}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 0 and 1 are the cases handled in onMenuItemSelected.
		menu.add(0, 0, 0, "Voltar").setIcon(com.syvelor.R.drawable.voltar);
		menu.add(0, 1, 0, "Legenda").setIcon(com.syvelor.R.drawable.legenda);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case 0:
			finish();
			break;

		case 1:
			biblio.criaLegenda(this, 8, 8, 8, 8, 8, 8, 8, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8);
			break;
		}
		// After either action, the default handling still runs and its result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean tratado = false;
		
		// Only the first press is handled here. Repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			
			// Returning true below suppresses the default back action, so this activity is not
			// finished. The product screen is started again with the caller's filter and branch.
			Intent it = new Intent("PRODUTOS");
			Bundle params = new Bundle();
			params.putString("TIPO_CHAMADA", "CONSULTAPRODUTO");
			params.putString("COD_FIL", cod_fil);
			params.putString("FILIAL", filial);
			params.putString("FILTRO", filtro);
			it.putExtras(params);
			startActivity(it);
			
			tratado = true;
		}
		else{
		
		tratado = super.onKeyDown(keyCode, event);
		}
		
		return tratado;
	}
	
	
	/**
	 * Shows the product's packages priced from pVlrVenda in a dialog. Any exception is only
	 * printed and no dialog appears. When called on an instance that was never started as an
	 * activity, cod_fil keeps its empty initial value.
	 */
	public void ExibirEmbalagens(final Context pCtx, int pCod_Prod, String pCodLstPrc, double pVlrVenda, database pDB){
		
		try {
			
			// Built from pCtx, so a caller on another screen passes its own activity as the
			// context.
			AlertDialog.Builder alertEmbalagens = new AlertDialog.Builder(pCtx);
			alertEmbalagens.setTitle("Embalagens Disponíveis");
			
			//infla o layout da listagem de embalagens
			View textEntryView = LayoutInflater.from(pCtx).inflate(R.layout.listagem_embalagem_prod, null);

			ListView lista = (ListView) textEntryView.findViewById(R.id.list);
			TextView txtNomeLista = (TextView) textEntryView.findViewById(R.id.txtNomeLista);
			
			txtNomeLista.setText("Lista de Preços :  " + pCodLstPrc + " ");
			
			//recebe a listagem das embalagens do produto
			ArrayList<String> lstUnidades = getTodasEmbalagens(pCod_Prod, pVlrVenda, pDB);

			//preenche o listview com as embalagens
			lista.setAdapter(new ArrayAdapter<String>
			              (pCtx, android.R.layout.simple_list_item_1,
					      lstUnidades));

			lista.setTextFilterEnabled(true);
			
			// usa o layout inflado no AlertDialog
			alertEmbalagens.setView(textEntryView);

			//programa o evento do botão OK - Positivo
			alertEmbalagens.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						// Empty listener, so pressing OK only dismisses the dialog.
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
						}
					});

			
			//Apresenta o AlertDialog na tela para o usuário
			alertEmbalagens.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Returns one formatted line per package: the registered packages first, then the unit, box
	 * and pallet lines from the product record. A missing product yields an empty list, and an
	 * exception returns whatever lines were added before it.
	 */
	private ArrayList<String> getTodasEmbalagens(int pCod_Prod, double pVlrVenda, database pDB) {
		ArrayList<String> lstRetorno = new ArrayList<String>();
		
		try {
			Produtos produto = null;
			
			RepositorioProdutos repProd = new RepositorioProdutos(pDB);
			// An empty branch code is looked up as branch 0.
			String _filial = (biblio.comparaString(cod_fil,""))? "0" : cod_fil;
			
			// A non-numeric cod_fil makes Integer.valueOf throw. The exception is caught and an
			// empty list is returned.
			produto = repProd.getProduto(pCod_Prod, Integer.valueOf(_filial));

			if (produto != null) {
				
				
				//PARA CADA UNID DE USUARIO CADASTRADA
				lstRetorno = getUnidCadastradas(pCod_Prod, pVlrVenda, pDB);
				
				
				//Lista de Preços - UNIDADE
				if (Converter.IsNullorEmpty(produto.UNID, "") != "") {
					lstRetorno.add(produto.UNID + " - 1 = R$" +
								   biblio.formataValor(2, pVlrVenda));
				}
				//Lista de Preços - EMBALAGEM
				if (Converter.IsNullorEmpty(produto.FATOR_UNID, "") != "" && produto.FATOR > 0) {
					// The box price is FATOR times the unit price. For FATOR 12 and pVlrVenda
					// 2.50, the line shows 30.00. The line is added only when FATOR_UNID is
					// present and FATOR is positive.
					lstRetorno.add(produto.FATOR_UNID + "-" + produto.FATOR + " " + produto.UNID + " = R$" +
							biblio.formataValor(2, produto.FATOR * pVlrVenda));
				}
				//Lista de Preços - PALETE
				if (Converter.IsNullorEmpty(produto.PE_UNID, "") != "" && produto.PE_QTD > 0) {
					// The pallet price is PE_QTD times the unit price, added under the same
					// presence and positive-quantity rule.
					lstRetorno.add(produto.PE_UNID + "-" + produto.PE_QTD + " " + produto.UNID + " = R$" +
							biblio.formataValor(2, produto.PE_QTD * pVlrVenda));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lstRetorno;
	}
	
	/**
	 * Wraps a value in single quotes and doubles any quote inside it, so O'Neil becomes 'O''Neil'.
	 * A null becomes the text 'null' through String.valueOf.
	 */
	private static String literalSql(String valor) {
		return "'" + String.valueOf(valor).replace("'", "''") + "'";
	}
	
	private ArrayList<String> getUnidCadastradas(int pCod_Prod, double pVlrVenda, database pDB) {
		ArrayList<String> lstRetorno = new ArrayList<String>();
		
		try {
			RegNegEmbalagemProduto regUnid = new RegNegEmbalagemProduto(pDB, true);
			// The filter is built from the int product code, so it needs no quoting.
			List<EmbalagemProduto> lstUnid = (List<EmbalagemProduto>) regUnid.GetList(" COD_PROD = " + pCod_Prod, " QTD_EMBALAGEM");

			
			for(int i=0;i<lstUnid.size();i++){
				// Each price is the package quantity times the unit price, so a package of 6 at
				// 2.50 shows 15.00.
				lstRetorno.add(" * " + lstUnid.get(i).getCod_Embalagem() + " = R$" +
						biblio.formataValor(2, lstUnid.get(i).getQtd_Embalagem() * pVlrVenda));
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// After an exception, the lines gathered so far are returned, possibly none.
		return lstRetorno;
	}
	
}
