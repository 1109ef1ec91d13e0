/*
 * Shows the quantity-tier prices of one product within one price list, opened from the price-list
 * screen for rows marked "$". onCreate reads the product, list and description extras.
 * ExecutaPrincipal loads the tiers and builds two header rows followed by one row per tier. A tap
 * on a tier row opens the package dialog priced at that tier's sale value, using the db and
 * listaprecoitemtqd values that ExecutaPrincipal assigns.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ListaPrecosItemQtd;
import com.syvelor.data.database;
import com.syvelor.data.lviListaPrecoItemQtdAdapter;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listaprecositemqtd extends Activity {

	/**
	 * Static, and replaced by every call to ExecutaPrincipal.
	 */
	public static RepositorioListaPrecosItemQtd repositorio;
	database db ;

	private SimpleAdapter adaptador; 
	
	public String Cod_Prod = "";
	public String Cod_LstPrc = "";
	public String Descricao = "";
	
	/**
	 * Kept in row order, so row position p maps to index p - 2.
	 */
	private List<ListaPrecosItemQtd> listaprecoitemtqd;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(com.syvelor.R.layout.lista_com_imagem);

		
		EditText edtPesq = (EditText) findViewById(com.syvelor.R.id.edtPesquisa);

		edtPesq.setVisibility(View.GONE);
		
		Intent it = getIntent();
		// A missing key makes getString return null, which literalSql then sends as 'null'.
		Bundle params = it.getExtras();
		
		Cod_Prod = params.getString("COD_PROD");
		Cod_LstPrc = params.getString("COD_LSTPRC");
		Descricao = params.getString("DESCRICAO");
		 
		// Runs before the listener is set, so db and the tier list exist before any click.
		ExecutaPrincipal(Cod_Prod, Cod_LstPrc);
		
		ListView lista = (ListView) findViewById(com.syvelor.R.id.listaPadrao);

		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			
				// As duas primeiras linhas são cabeçalhos
				if (position < 2)
					return;
			
				// A listaprecos instance is created only to reuse its dialog. Its cod_fil stays
				// empty, so the product lookup uses branch 0. The offset of 2 skips both header
				// rows.
				listaprecos lst = new listaprecos();
				

				lst.ExibirEmbalagens(listaprecositemqtd.this, Integer.parseInt(Cod_Prod), listaprecoitemtqd.get(position -2).COD_LSTPRC,
									 listaprecoitemtqd.get(position -2).VLR_VENDA, db);
				
			}
		});
	 
	 	
		
	}
	
	
public void ExecutaPrincipal(String cod_prod, String cod_lstprc) {

	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	db=new database(getApplicationContext());
	
	repositorio = new RepositorioListaPrecosItemQtd(db);

	//Cria Filtro	
	
	listaprecoitemtqd = repositorio.listaListaPrecosItemQtd("LSTQTD.COD_LSTPRC","LSTQTD.COD_LSTPRC="+literalSql(cod_lstprc)+" AND LSTQTD.COD_PROD="+literalSql(cod_prod));

	Biblio biblio =new Biblio();

	{
		// Position 0 shows the product code and description, and position 1 shows the column
		// captions.
		HashMap<String, String> itemcab = new HashMap<String, String>();
		itemcab.put("LINHA1", "Código - Descrição do Produto");
		itemcab.put("LINHA2", Cod_Prod+" -- "+Descricao );
		list.add(itemcab);
		
		HashMap<String, String> itemini = new HashMap<String, String>();
		itemini.put("LINHA1", "Lista de Preços -- Valor Venda");
		itemini.put("LINHA2", "Qtd.Mínima -- Qtd.Máxima");
		list.add(itemini);
	}

	String conteudolinha1= "";
	String conteudolinha2 ="";
   
   for(int i=0; i<listaprecoitemtqd.size(); i++){
	   	HashMap<String, String> item = new HashMap<String, String>();
   	
	   	// The sale value uses two decimals and is unboxed from VLR_VENDA with doubleValue.
	   	conteudolinha1 = listaprecoitemtqd.get(i).COD_LSTPRC + " -- Vlr.Venda R$ : " + biblio.formataValor(2,listaprecoitemtqd.get(i).VLR_VENDA.doubleValue());
	   	// Minimum and maximum quantities are formatted with three decimals.
	   	conteudolinha2 = " Qtd. Min.: " +  biblio.formataValor(3,listaprecoitemtqd.get(i).QTD_MIN ) + " -- Qtd. Máx.: " +  biblio.formataValor(3,listaprecoitemtqd.get(i).QTD_MAX );
		item.put("LINHA1", conteudolinha1);
		item.put("LINHA2", conteudolinha2);     
		list.add(item);
	}
  
	String[] from = { "LINHA1", "LINHA2" };

	ListView lista = (ListView) findViewById(com.syvelor.R.id.listaPadrao);

	  // The rows are displayed by the custom adapter, which receives the same list that was built
	  // above.
	  lviListaPrecoItemQtdAdapter adapter = new lviListaPrecoItemQtdAdapter(getApplicationContext(), R.layout.listagem_imagem, list);
	  lista.setAdapter(adapter);

}

/**
 * Wraps a value in single quotes and doubles the quotes inside it, so the codes cannot end the SQL
 * string.
 */
private static String literalSql(String valor) {
	return "'" + String.valueOf(valor).replace("'", "''") + "'";
}
}
