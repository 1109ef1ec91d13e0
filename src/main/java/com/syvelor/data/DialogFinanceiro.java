/*
 * Shows a client's list of titles and installments, with a grand total, in an alert dialog. The
 * constructor inflates the layout and calls posicionaPosicFinanc, which turns repository rows into
 * two-line HashMap items keyed LINHA1 and LINHA2. It then hands those items to
 * lviFinancClienteAdapter. posicionaPosicFinanc sets dados1 and dados2 from the client record
 * before building rows, and preencheLista reuses them when there are no titles. The static
 * repositorio field is replaced on every call and shared by all instances.
 */
package com.syvelor.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvelor.R;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.PosicFinanc;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogFinanceiro
{
	public static RepositorioPosicFinanc repositorio;
	public static RepositorioCliente repositorioCli;
	public static RepositorioCredCli repositorioCredCli;
	private List<PosicFinanc> posicfinanc;
	/**
	 * Header texts: dados1 holds the razão social and dados2 holds the code plus fantasy name.
	 * Both are written by posicionaPosicFinanc and read by preencheLista.
	 */
	public String dados1="";
	public String dados2="";	
	public String logradouro="";
	public String cliente="";

	/**
	 * Creating the object builds and shows the dialog. The shared layout's search field and logo
	 * are hidden here.
	 */
	public DialogFinanceiro(final Activity activity, Context contexto, String orderby, String cod_cli, database db)
	{
		final Activity m_activity = activity;
		final Context ctx = contexto;
		AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);

		LayoutInflater factory = LayoutInflater.from(ctx);

		final View textEntryView = factory.inflate(R.layout.lista_com_imagem, null);

		final ListView lista2 = (ListView) textEntryView.findViewById(R.id.listaPadrao);
		final EditText edtPesq = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
		edtPesq.setVisibility(View.GONE);

		final ImageView logo = (ImageView) textEntryView.findViewById(R.id.logo);
		logo.setVisibility(View.GONE);

		ArrayList<HashMap<String, String>> lista = posicionaPosicFinanc(orderby, cod_cli, db);		
		
		Biblio biblio = new Biblio();
		// The font size from Biblio is passed to the adapter along with the rows.
		int fonte = biblio.retornaTamanhoFonte(m_activity);
		lviFinancClienteAdapter adapter = new lviFinancClienteAdapter(ctx, R.layout.listagem_imagem, lista, fonte);
		lista2.setAdapter(adapter);

		alerta.setTitle("Posição Financeira");		

		alerta.setView(textEntryView);
		
		// The listener is empty, so "Sair" only dismisses the dialog, as AlertDialog buttons do by
		// default.
		alerta.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});	
		
		alerta.show();
		
	}	


	public ArrayList<HashMap<String, String>> posicionaPosicFinanc(String orderby, String cod_cli, database db)
	{
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		repositorio = new RepositorioPosicFinanc(db);

		posicfinanc = repositorio.listaPosicFinanc(orderby, "COD_CLI="+ cod_cli);
		
		Biblio biblio = new Biblio();
		
		String conteudolinha1 = "";
		String conteudolinha2 = "";
		Double total = 0.00;
		Double totalAberto = 0.00;
		Double totalVenc = 0.00;
		RepositorioCliente rcliente = new RepositorioCliente(db);
		Cliente cliente = new Cliente();
		// Integer.parseInt throws NumberFormatException for a non-numeric cod_cli, and this method
		// does not catch it.
		cliente = rcliente.getCliente(Integer.parseInt(cod_cli));
		
		dados1 = cliente.RAZAO_SOCIAL;
		dados2 = cod_cli+" - "+cliente.NOME_FANTASIA;
		int i = 0;
		// Each title adds one row. With parcels of 100.00 and 50.50, the list becomes the header,
		// two title rows, then "Total Geral" carrying formataValor(2, 150.5).
		while(i <= posicfinanc.size()-1){			
			HashMap<String,String> item = new HashMap<String,String>();
			conteudolinha1 = "Vencto "+ biblio.formatadataTela(posicfinanc.get(i).DATA_VENCTO).toString() +" R$ "+biblio.formataValor(2, posicfinanc.get(i).VLR_PARCELA.doubleValue());
			conteudolinha2 = "# "+ String.valueOf(posicfinanc.get(i).COD_TITULO)+" / "+ String.valueOf(posicfinanc.get(i).PARCELA) +" Emissão "+ biblio.formatadataTela(posicfinanc.get(i).DATA_EMISSAO).toString() +" Bol "+ String.valueOf(posicfinanc.get(i).NUM_BOLETO);						
			
			String dtVenc = DateFormat.format("dd/MM/yyyy", posicfinanc.get(i).DATA_VENCTO).toString();
	    
			// Each value goes into total and also into either totalAberto or totalVenc.
			// biblio.validaData on the due date, formatted as dd/MM/yyyy, picks which one.
			total = total + posicfinanc.get(i).VLR_PARCELA;
	   	    if(biblio.validaData(dtVenc)){
	   	    	totalAberto =totalAberto +  posicfinanc.get(i).VLR_PARCELA;
	   	    }
	   	    else{
	   	    	totalVenc = totalVenc + posicfinanc.get(i).VLR_PARCELA;
	   	    }
	    
			// The client header is inserted only before the first title, so it appears once and
			// only when there is at least one title.
			if(i == 0){
				HashMap<String,String> itemcab = new HashMap<String,String>();
				itemcab.put("LINHA1", dados1);		
				itemcab.put("LINHA2", dados2);
				list.add(itemcab);		
			}
			item.put("LINHA1", conteudolinha1);		
			item.put("LINHA2", conteudolinha2);		
			list.add(item);		
			i++;
		}
		
		// The total row needs at least one title. With none, preencheLista supplies the header and
		// a "Sem Informações" row.
		if(posicfinanc.size()>0){
			conteudolinha1 = ">>> Total Geral <<<";
			conteudolinha2 = "R$ " + biblio.formataValor(2, total);
			
			HashMap<String,String> item = new HashMap<String,String>();
			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2);
			list.add(item);
			
		}
		
		String[] retorno = {"LINHA1","LINHA2"};
		preencheLista(list, retorno);
		return list;
	}

	private ArrayList<HashMap<String,String>>preencheLista(ArrayList<HashMap<String,String>> list, String[] from){
		if(list.isEmpty() == true){
			HashMap<String,String> itemcab = new HashMap<String,String>();
			itemcab.put("LINHA1", dados1);		
			itemcab.put("LINHA2", dados2);
			list.add(itemcab);
			HashMap<String,String> item = new HashMap<String,String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "");
			list.add(item);
		}
		return list;
	}



}
