/*
 * Shows the salesperson cash receipts that are not yet synchronized (NUMCONTROLE null or 'P') and
 * lets the user mark them as prepared for sending. Each onResume rebuilds the list through
 * ExecutaPrincipal, then queries the repository again to show the count and total received, and
 * warns when a prepared batch is still waiting. The button opens MensAlert, which counts only rows
 * with NUMCONTROLE null, marks them through MarcaComoPreparados and sends the user to the sync
 * screen. The static rcaixavendedor is replaced on every query, so its iQtdTit and fValorTotal
 * hold whatever the latest query computed.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.CaixaVendedor;
import com.syvelor.data.database;
import com.syvelor.data.lviCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PesqCaixaVendedor extends Activity {

	Button btnPreparar;
	/**
	 * Static and reassigned by onResume, ExecutaPrincipal and the confirm handler, so any reader
	 * gets the repository from the most recent of those calls.
	 */
	public static RepositorioCaixaVendedor rcaixavendedor;
	private database db;
	private List<CaixaVendedor> listacaixavendedor;
	ArrayList<HashMap<String, String>> list;
	TextView txtQtdTitulos;
	TextView txtValorRecebido;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	Drawable colorActionBar;

	String[] from = { "LINHA1","LINHA2" };
	int[] to = { android.R.id.text1, android.R.id.text2 };
	int layoutNativo = android.R.layout.two_line_list_item;
	Biblio biblio = new Biblio();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.pesq_caixa_vendedor);
        
        ActionBar actionBar = getActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		
		biblioUi.customizeActionBar(this.getTitle(),viewActionBar,actionBar,true,false,false,false,colorActionBar);
		
        // Created once here and shared by every repository this activity builds later, so it must
        // exist before the first onResume.
        db = new database(this);
        
        btnPreparar = (Button) findViewById(R.id.btnPreparEnvio);
        
        btnPreparar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MensAlert();
				
			}
		});
    }
    
    public void onResume() {
		super.onResume();
		try {
			// Builds the list before the totals are queried; a ParseException is only printed, and
			// the totals below still load.
			ExecutaPrincipal("");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		rcaixavendedor = new RepositorioCaixaVendedor(db);
		// Fills iQtdTit and fValorTotal on the repository, which the next lines read; its filter
		// matches the list's filter, so the totals describe the same rows.
		rcaixavendedor.GetTotalRecebidoNaoSincronizado("WHERE NUMCONTROLE IS NULL OR NUMCONTROLE='P'");
		
		txtQtdTitulos = (TextView) findViewById(R.id.txtQtdTitulos);
		txtValorRecebido = (TextView) findViewById(R.id.txtValorRecebido);
		
		txtQtdTitulos.setText(" Qtd. Títulos: " +  String.valueOf(rcaixavendedor.iQtdTit));
		txtValorRecebido.setText(" Valor Recebido: R$ " + biblio.formataValor(2, rcaixavendedor.fValorTotal));
		
		// A batch that was prepared but never synced triggers a short notice on each resume.
		if (rcaixavendedor.getCaixasPreparados()) biblio.MensRapida(this,"Lote de recebimento do Caixa Vendedor ainda não transmitido, ou seja, preparado mas não sincronizado!", false);
		
	}
    
    /**
     * Builds one two-line entry per receipt: title, installment and type first, then amounts and
     * status. It hands the entries to preencheLista.
     */
    public void ExecutaPrincipal(String pWhere) throws ParseException {
    	   	
    	HashMap<String, String> item;
		list = new ArrayList<HashMap<String, String>>();
		rcaixavendedor = new RepositorioCaixaVendedor(db);
		listacaixavendedor = rcaixavendedor.listaCaixaVendedorCompleta("WHERE NUMCONTROLE IS NULL OR NUMCONTROLE='P'");

		for (int i = 0; i < listacaixavendedor.size(); i++) {
			item = new HashMap<String, String>();
			
			String conteudolinha1 = "Título: " + String.valueOf(listacaixavendedor.get(i).TITULO)
						+ " - Parcela: " + String.valueOf(listacaixavendedor.get(i).PARCELA) + " - Tipo: "+ listacaixavendedor.get(i).TIPO; 
			
			String conteudolinha2 = "Vlr. Parcela R$: " + biblio.formataValor(2, listacaixavendedor.get(i).VALOR_PRC) +
					" - Vlr. Pago R$: " + biblio.formataValor(2, listacaixavendedor.get(i).VALOR_PAGO) + " - Desconto: R$ " 
					+ String.valueOf(listacaixavendedor.get(i).DESCONTO) + " - Juros: " + biblio.formataValor(2, listacaixavendedor.get(i).JUROS) 
					+ " -> Status: " + listacaixavendedor.get(i).STATUS;

			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2);
			list.add(item);
		}
		
		// With no receipts, a single placeholder row keeps the list from appearing blank.
		if (list.isEmpty()) {
			item = new HashMap<String, String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "Não existe Caixa Vendedor");
			list.add(item);
		}

		// The list is enabled only when real receipts exist, so the placeholder row from the empty
		// case stays inert.
		if (listacaixavendedor.size() > 0) {
			preencheLista(list, from, to, layoutNativo, true, false);
		} else {
			preencheLista(list, from, to, layoutNativo, false, false);
		}
	}
    
    /**
     * Binds the rows to a lviCaixaVendedor adapter using the font size from Biblio; habLista
     * enables or disables the ListView, and fechtopedido goes to the adapter unchanged.
     */
    private void preencheLista(ArrayList<HashMap<String, String>> list,
			String[] from, int[] to, int layoutNativo, boolean habLista,boolean fechtopedido) {
		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		lista.setEnabled(habLista);
		
		int fonte = biblio.retornaTamanhoFonte(this);

		lviCaixaVendedor adapter = new lviCaixaVendedor(
				getApplicationContext(), R.layout.listagem_imagem, list,fechtopedido,fonte);

		lista.setAdapter(adapter);
	}
    
    /**
     * The notice's only button starts the activity registered for the "SINCRONIZAR" action, so
     * acknowledging it always leads to synchronization.
     */
    protected void ExibeMensagensNaoSalvo(String mensagem) {
  		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
  		alerta.setTitle("Aviso");
  		alerta.setMessage(mensagem);

  		alerta.setNegativeButton("ok",
  				new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog, int which) {
  						Intent it = new Intent("SINCRONIZAR");
  						startActivity(it);
  					}
  				});
  		alerta.show();
  	}
    
    public void MensAlert() { 
		
		AlertDialog.Builder alerta = new AlertDialog.Builder(this); //criando um alerta
		alerta.setTitle("Aviso");
		alerta.setMessage("Deseja preparar o envio?"); //mensagem caixa de dialogo
		
		//****************************************************************************
				// tratamento do botão que aparece na caixa de dialogo
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					      
				     rcaixavendedor = new RepositorioCaixaVendedor(db);
				     // Unlike the list, this counts only rows with NUMCONTROLE null, so rows
				     // already at 'P' are not counted again; for example, 3 null rows and 2 'P'
				     // rows give iQtdTit 3.
				     rcaixavendedor.GetTotalRecebidoNaoSincronizado("WHERE NUMCONTROLE IS NULL");
				            
				      if (rcaixavendedor.iQtdTit > 0) {
				    	  
				    	  // show does not wait for the user, so the marking on the next line runs
				    	  // at once, before the notice is acknowledged.
				    	  ExibeMensagensNaoSalvo("Efetue a sincronização para o envio das informações!");
				    	  rcaixavendedor.MarcaComoPreparados();
				      }else {
				    	  // Reached when no unprepared rows exist, which includes the case where
				    	  // every row is already 'P'.
				    	  biblio.MensRapida(PesqCaixaVendedor.this,"Não existe caixa vendedor para ser preparado.",true);
				      }
				   }

		}); 
		//****************************************************************************
		
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

		@Override
		 public void onClick(DialogInterface dialog, int which) {

		}

			}); 

		alerta.show(); // exibindo o alerta na tela

	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Only the first back event (repeat count 0) is handled here; repeats from a held key go
		// to the default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			
			// Back finishes this screen and opens the "MENU_PRINCIPAL" action instead of returning
			// to the caller; result stays true, so the key counts as handled.
			Intent it = new Intent("MENU_PRINCIPAL");
			finish();
			startActivity(it);
			
		} else {
			result = super.onKeyDown(keyCode, event);

		}
				
		return result;
	}

}
