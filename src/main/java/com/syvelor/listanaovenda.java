/*
 * Lists the locally stored no-sale records as two-line rows and lets the user pick one for the
 * no-sale form. The first line holds the sync flag and record code, and the second the client code
 * and name. onCreate hides the search field and logo and loads the list, and onResume loads it
 * again, so a fresh start reads the records twice. When a row is tapped, its record and client
 * codes are parsed back out of the row text into naovenda's static fields, and menunaovenda's tab
 * host switches to tab 0.
 */
package com.syvelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.database;
import com.syvelor.data.lviNaoVendaAdapter;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listanaovenda extends Activity{
	
public static RepositorioMotNVendaInterno rmotnaovenda;	 
/**
 * SimpleAdapter over the same rows as the displayed adapter. The click handler uses it only to
 * fetch a row's map by position.
 */
private SimpleAdapter adaptador;
public int Cod_Mot=0;
private List<MotNVendaInterno> listamotnaovenda;
Biblio biblio=new Biblio();
	@Override
	public void onCreate( Bundle icicle )
	{
	 super.onCreate(icicle);
	 setContentView(R.layout.lista_com_imagem);
	 
	 ListView lista = (ListView) findViewById(R.id.listaPadrao);
	 final EditText edtPesq =(EditText)findViewById(R.id.edtPesquisa); 
	 final ImageView img =(ImageView)findViewById(R.id.logo); 
	 edtPesq.setVisibility(View.GONE);
	 img.setVisibility(View.GONE);
	 
	 ExecutaPrincipal("");
	 lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		HashMap<String, String> map =(HashMap<String, String>)adaptador.getItem(pos);		
		// LINHA1 tem o formato "(X)# codigo"; o codigo comeca na posicao 5
		String aux=map.get(new String("LINHA1")).toString().substring(5);
		// LINHA2 starts with the client code before the first '-': "17 - Cliente : X" gives 17
		// after trimming.
		String aux2[]=map.get(new String("LINHA2")).toString().split("-");		
		naovenda.Cod_Mot=Integer.valueOf(aux);
		naovenda.Cod_Cli=Integer.valueOf(aux2[0].trim());
		menunaovenda.tabhost.setCurrentTab(0);
	}	 		
				});
	}
	@Override
	 protected void onResume() {
		// Reloads on every resume, so records saved on other screens appear when the user returns.
		ExecutaPrincipal(null);
		super.onResume();
	}
	

	
	
 
public void ExecutaPrincipal(String where ){
	ArrayList<HashMap<String, String>> list =
			new ArrayList<HashMap<String,String>>();
			HashMap<String,String> item = new HashMap<String,String>();			
			String conteudolinha1,conteudolinha2;
			database db =new database(this);
			rmotnaovenda=new RepositorioMotNVendaInterno(db);
			listamotnaovenda=rmotnaovenda.listaMotNVendaInterno("","");		
			
			int qtdItens = listamotnaovenda.size();
						
			for (int i = 0; i < qtdItens; 
			 i++ )
			{
			 item = new HashMap<String,String>();			 
			 	// The sync flag sits in parentheses ahead of the record code, and the click
			 	// handler relies on this fixed prefix to cut the code out.
			 	conteudolinha1= "("+listamotnaovenda.get(i).GERADO_SINC+")# "+String.valueOf(listamotnaovenda.get(i).COD_MOTNVENDA_PDA);
			 	conteudolinha2= String.valueOf(listamotnaovenda.get(i).COD_CLI)+ " - Cliente : "+listamotnaovenda.get(i).RAZAO_SOCIAL_CLIENTE;			 					   					
				item.put( "LINHA1",conteudolinha1 );
				item.put( "LINHA2",conteudolinha2 );
			list.add( item );						
			}
			// With no records, one informational row is shown, and the list is disabled below
			// because that row holds no code to parse.
			if (list.isEmpty()){
				item = new HashMap<String,String>();
				item.put( "LINHA1","Sem Informações");
				item.put( "LINHA2","Não existem Não Vendas");
				list.add( item );
			}
			String[] from = { "LINHA1" , "LINHA2"};
			int[] to = { android.R.id.text1 , android.R.id.text2};
			int layoutNativo=android.R.layout.two_line_list_item;
			
			if (listamotnaovenda.size()>0){
				preencheLista(list,from,to,layoutNativo,true);
			}else{
				preencheLista(list,from,to,layoutNativo,false);
			}
}
/**
 * adaptador serves position lookups only, while the view shows lviNaoVendaAdapter built over the
 * same rows.
 */
private void preencheLista(ArrayList<HashMap<String, String>> list,
		String[] from, int[] to, int layoutNativo, boolean habLista) {
	ListView lista = (ListView) findViewById(R.id.listaPadrao);
	lista.setEnabled(habLista);
	adaptador = new SimpleAdapter( this,list , layoutNativo, from, to );
	
	lviNaoVendaAdapter adapter = new lviNaoVendaAdapter( getApplicationContext(),R.layout.listagem_imagem,list);
	lista.setAdapter(adapter);  
			
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);  
    menu.add(0, 0, 0, "Voltar").setIcon(R.drawable.voltar);  
    menu.add(0, 1, 0, "Legenda").setIcon(R.drawable.legenda);  
   
    return true;
}
/**
 * Item 0 closes the screen. Item 1 shows the legend with only the 16th and 17th of its 26
 * visibility arguments set to VISIBLE.
 */
@Override
public boolean onMenuItemSelected(int featureId, MenuItem item) {
	  switch(item.getItemId()) {  
      case 0:  
          finish();  
          break;
      case 1:  
           	biblio.criaLegenda(this, View.GONE, View.GONE, View.GONE, 
           			   View.GONE, View.GONE, View.GONE, View.GONE, 
           			   View.GONE, View.GONE, View.GONE, View.GONE, 
           			   View.GONE, View.GONE, View.GONE, View.GONE, 
           			   View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, 
           			   View.GONE, View.GONE, View.GONE, View.GONE, 
           			   View.GONE, View.GONE, View.GONE);
          break;
    }
    return super.onMenuItemSelected(featureId, item);
}	
}
