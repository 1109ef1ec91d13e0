/*
 * Shows the details of one product for one branch, with the description of the product's class.
 * The product and branch codes, plus a filter and branch name, arrive as Intent extras. The
 * product and branch codes drive the database lookups. The filter and branch name are only passed
 * along: to a broadcast when the catalog button is pressed, and to the product list that the back
 * key reopens. Any failure while loading is logged and shown as a toast, and the screen stays
 * open.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Classes;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioClasses;
import com.syvelor.data.repositorios.RepositorioProdutos;

public class dadoslista extends Activity {


	
	/**
	 * Cod_Fil and cod_fil are both read from COD_FIL: Cod_Fil feeds the lookup and the catalog
	 * broadcast, cod_fil the back-key navigation.
	 */
	public String Cod_Fil = "";
	public String Cod_Prod = "";
	
	/**
	 * filtro and filial are not used for lookups; they only travel on so the product list can be
	 * restored.
	 */
	public String filtro = "";
	public String cod_fil = "";
	public String filial = "";
	
	
	private int REQUEST_CODE = 8;

	
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// If the result is not null
	if(data != null) {
	  // get Bundle data
	  Bundle extras = data.getExtras();
	  
	  // if the result is not null
	  if (extras != null) {
   if( requestCode == REQUEST_CODE ) {
     if(resultCode == RESULT_OK) {
     
      // handle a successful scan
		String contents = data.getStringExtra("SCAN_RESULT");
		String format = data.getStringExtra("SCAN_RESULT_FORMAT");
     }
   } 
          }
	  }
	   }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dadoslista);
		
		final TextView txtDescricao = (TextView)findViewById(R.id.txtDescricao);
		
		// Extras, parsing and lookups all sit inside this try, so a missing key or bad code ends
		// up in the catch below.
		try
		{
			 Intent it = getIntent();
		   	 Bundle params = it.getExtras();

		   	 Cod_Prod = params.getString("COD_PROD");
			 Cod_Fil = params.getString("COD_FIL");
			 
			 filtro = params.getString("FILTRO");
	   	     cod_fil = params.getString("COD_FIL");
	   	     filial = params.getString("FILIAL");  	 
	   	     
	   	     database db = new database(this);
	   	     RepositorioProdutos prod = new RepositorioProdutos(db);
			 Produtos produtos = new Produtos();
			 // Both codes are trimmed before parsing; a null or non-numeric code throws
			 // NumberFormatException.
			 produtos = prod.getProduto(Integer.parseInt(Cod_Prod.trim()), Integer.parseInt(Cod_Fil.trim()));
			
			
			 RepositorioClasses classe = new RepositorioClasses(db);
			 Classes classes = new Classes();
			 // The class row is found through the product's CLASSE value, so the product lookup
			 // must succeed first.
			 classes = classe.getClasse(produtos.CLASSE);
			 
			 Biblio biblio = new Biblio();
			 
			 TextView txtClasse = (TextView)findViewById(R.id.txtClasse);
			 TextView txtUnid = (TextView)findViewById(R.id.txtUnid);
			 TextView txtEstoque = (TextView)findViewById(R.id.txtEstoque);
			 TextView txtEncaixotamento = (TextView)findViewById(R.id.txtEncaixotamento);
			 TextView txtConversao = (TextView)findViewById(R.id.txtConversao);
			 TextView txtObs = (TextView)findViewById(R.id.txtObs);
			 TextView txtNCM = (TextView)findViewById(R.id.txtNCM);
		   	 TextView txtCodBarras = (TextView)findViewById(R.id.txtCodBarras);
			 
			 
			 biblio.getSizeDisplay(this);
			 
			 // Same rule as the customer screen: only a reported height of exactly 976 gets the
			 // larger 25 and 20 font sizes.
			 if  (biblio.getHeightPX() == 976)
			  {	
				 TextView lblDescricao = (TextView)findViewById(R.id.lblDescricao);
				 TextView lblClasse = (TextView)findViewById(R.id.lblClasse);
				 TextView lblUnid = (TextView)findViewById(R.id.lblUnid);
				 TextView lblEstoque = (TextView)findViewById(R.id.lblEstoque);
				 TextView lblEncaixotamento = (TextView)findViewById(R.id.lblEncaixotamento);
				 TextView lblConversao = (TextView)findViewById(R.id.lblConversao);			
				 TextView lblObs = (TextView)findViewById(R.id.lblObs);
				 TextView lblNCM = (TextView)findViewById(R.id.lblNCMDesc);
			   	 TextView lblCodBarras = (TextView)findViewById(R.id.lblCodBarrasDesc);
			 
				 //Tamanhos de fontes dos textos
				 int tamanhoCaptions = 20;
				 int tamanhoDestaques = 25;
				 
				 lblDescricao.setTextSize(tamanhoDestaques);
				 lblClasse.setTextSize(tamanhoDestaques);
				 lblUnid.setTextSize(tamanhoDestaques);
				 lblEstoque.setTextSize(tamanhoDestaques);
				 lblEncaixotamento.setTextSize(tamanhoDestaques);
				 lblEncaixotamento.setTextSize(tamanhoDestaques);
				 lblConversao.setTextSize(tamanhoDestaques);
				 lblObs.setTextSize(tamanhoDestaques);
				 lblNCM.setTextSize(tamanhoDestaques);
			   	 lblCodBarras.setTextSize(tamanhoDestaques);
			   		   
			 
				 // txtCatalogo is looked up here only to be resized; no text is set on it.
				 TextView txtCatalogo = (TextView)findViewById(R.id.txtCatalogo);
			
				 txtDescricao.setTextSize(tamanhoDestaques);
				 txtClasse.setTextSize(tamanhoCaptions);
				 txtUnid.setTextSize(tamanhoCaptions);
				 txtEstoque.setTextSize(tamanhoDestaques);
				 txtEncaixotamento.setTextSize(tamanhoCaptions);
				 txtConversao.setTextSize(tamanhoCaptions);
				 txtObs.setTextSize(tamanhoCaptions);
				 txtCatalogo.setTextSize(tamanhoCaptions);
				 txtNCM.setTextSize(tamanhoCaptions);
			   	 txtCodBarras.setTextSize(tamanhoCaptions);		   		 
				 
			  }
			 
			   
			   // The description is prefixed with the product code and " -- : ".
			   txtDescricao.setText(Cod_Prod + " -- : "+ produtos.DESCRICAO);
			   txtClasse.setText(classes.DESCRICAO);
			   txtUnid.setText(produtos.UNID);
			   txtEstoque.setText(biblio.formataValor(3,produtos.ESTOQ_INICIAL));
			   // Packing reads as PE_UNID, then PE_QTD formatted by Biblio.formataValor(3, …),
			   // then UNID; the conversion line follows the same pattern with FATOR_UNID and
			   // FATOR.
			   txtEncaixotamento.setText(produtos.PE_UNID+" "+biblio.formataValor(3,produtos.PE_QTD)+" "+produtos.UNID);
			   txtConversao.setText(produtos.FATOR_UNID+" "+biblio.formataValor(3,produtos.FATOR)+" "+produtos.UNID);
			   txtObs.setText(produtos.OBS);
			   txtNCM.setText(produtos.NBM);
			   txtCodBarras.setText(produtos.PROCODBAR);
			   
			   
		
		}
		catch(Exception|OutOfMemoryError e)
		{
			Log.e("dadoslista", "Erro ao carregar dados do produto", e);
			Toast.makeText(this, "Erro ao carregar dados do produto", Toast.LENGTH_LONG).show();
			
		}
		
		final ImageButton btnCatalogo = (ImageButton)findViewById(R.id.btnCatalogo);
		btnCatalogo.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {	
				// Sent as a broadcast rather than started as an activity; COD_PED is "0" and
				// customer and payment condition are null because no order is in context.
				Intent it = new Intent("BROADCAST_INTEGRA_AFV");
				Bundle params = new Bundle();		 
				params.putString("TIPO_CHAMADA","DADOS_PRODUTO");
				params.putString("COD_PED", "0");
				params.putString("COD_PROD", Cod_Prod);
				params.putString("COD_FIL",  Cod_Fil);
				params.putString("FILIAL", filial);
				// Taken from the view, so it carries the code prefix, or the layout's text if
				// loading failed.
				params.putString("DESCRICAO", String.valueOf(txtDescricao.getText()));
				params.putString("COD_CLI", null);
				params.putString("COND_PAGTO", null);
				params.putString("FILTRO", filtro);
				it.putExtras(params);
				sendBroadcast(it);
				
			}	
       });

		
	}
	
	  @Override  
	  public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        // Only the first back event of a press is handled; it is consumed by returning true
	        // and reopens the product list with the saved branch and filter, without calling
	        // finish.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	       
	        Intent it = new Intent("PRODUTOS");
	        Bundle params = new Bundle();		        
	 		params.putString("TIPO_CHAMADA","CONSULTAPRODUTO");	
	        params.putString("COD_FIL", cod_fil);
	        params.putString("FILIAL",  filial);
	        params.putString("FILTRO",  filtro);
	        it.putExtras(params);		        	
	        startActivity(it);
	        	
	        return true;
	        }  

	        return super.onKeyDown(keyCode, event);  
	    }

}
