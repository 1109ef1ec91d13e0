/*
 * Shows a client's credit-limit situation in an alert dialog. The constructor first calls
 * posicionaLimiteCredito, which reads the client and its credit record and asks
 * RepositorioPedInterno.ValidarDados for a validation message. That message becomes posicaoLinha,
 * the row index the adapter highlights, so the adapter is built only after the call. Rows are
 * HashMaps keyed LINHA1 and LINHA2, and preencheLista covers the case with no data. The static
 * repository fields are replaced on every call and shared by all instances.
 */
package com.syvelor.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvelor.R;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.CredCli;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetLimiteDeCredito
{
	public static RepositorioCliente repositorioCli;
	public static RepositorioCredCli repositorioCredCli;
	public static RepositorioPosicFinanc repositorioPosicFinanc;
	/**
	 * Query results kept as fields. Only the first element of each list is read.
	 */
	private List<Cliente> cliente;
	private List<CredCli> credcli;
	// linha destacada no adaptador (1000 = nenhuma)
	private int posicaoLinha = 1000;

	/**
	 * Creating the object builds the rows and shows the dialog at once.
	 */
	public GetLimiteDeCredito(final Context contexto, String orderby, String cod_cli, database db)
	{
		final Context ctx = contexto;
		AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);

		LayoutInflater factory = LayoutInflater.from(ctx);

		final View textEntryView = factory.inflate(R.layout.lista_com_imagem, null);

		final ListView lista2 = (ListView) textEntryView.findViewById(R.id.listaPadrao);
		final EditText edtPesq = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
		edtPesq.setVisibility(View.GONE);

		final ImageView logo = (ImageView) textEntryView.findViewById(R.id.logo);
		logo.setVisibility(View.GONE);

		// This call has to come before the adapter is built. It sets posicaoLinha, whose int value
		// the adapter receives on the next line.
		ArrayList<HashMap<String, String>> lista = posicionaLimiteCredito("DATA_VENCTO", cod_cli, db);
		lviLimiteCreditoClienteAdapter adapter = new lviLimiteCreditoClienteAdapter(ctx, R.layout.listagem_imagem, lista, posicaoLinha);
		lista2.setAdapter(adapter);

		alerta.setTitle("Limite de Crédito");

		alerta.setView(textEntryView);
		
		alerta.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});	

		alerta.show();
		
	}	


	public ArrayList<HashMap<String, String>> posicionaLimiteCredito(String orderby, String cod_cli, database db)
	{
		Biblio biblio = new Biblio();
		String conteudolinha1 = "";
		String conteudolinha2 = "";
		ArrayList<HashMap<String, String>> list2 = new ArrayList<HashMap<String, String>>();
		repositorioCli = new RepositorioCliente(db);
		repositorioCredCli = new RepositorioCredCli(db);
		// When the client exists, credcli.get(0) is read below. An empty credit list skips that
		// block.
		credcli = repositorioCredCli.listaCredCli("", "COD_CLI="+ cod_cli);

		// The client is looked up by CODIGO, while the credit record and the titles are filtered
		// by COD_CLI.
		cliente= repositorioCli.listaClientes("", "CODIGO="+ cod_cli);

		repositorioPosicFinanc = new RepositorioPosicFinanc(db);
		
		// Both lists must be non-empty because the rows read cliente.get(0) and credcli.get(0).
		// Otherwise no rows are added here and preencheLista fills the list.
		if ((cliente.size()>0) && (credcli.size()>0)) {
			
			RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
			// Integer.parseInt throws NumberFormatException for a non-numeric cod_cli, and it is
			// not caught here.
			String msgRetorno = rpedinterno.ValidarDados(Integer.parseInt(cod_cli));
						
			// Each known message points posicaoLinha at the row it concerns. Counting the client
			// header as 0, " Totais" as 1, Vencidos 2, Não Vencidos 3, Aberto 4 and " Limite de
			// Crédito" 5, index 6 is Qtd. Titulos Vencidos, 7 is Qtd. Titulos Abertos and 8 is
			// Vlr. Limite Crédito. Any other message leaves an index beyond the nine rows.
			if(biblio.comparaString(msgRetorno, "Limite de Crédito - Quantidade de titulos vencidos superior ao permitido!")){
				posicaoLinha = 6;
			}else if(biblio.comparaString(msgRetorno, "Limite de Crédito - Quantidade de titulos abertos superior ao permitido!")){
				posicaoLinha = 7;
			}else if(biblio.comparaString(msgRetorno, "Limite de Crédito - Valor do limite de crédito excedido!")){
			   posicaoLinha = 8;
			}
						
			// Row 0 shows the code and fantasy name over the razão social.
			HashMap<String,String> itemcab = new HashMap<String,String>();
			itemcab.put("LINHA1", cliente.get(0).CODIGO +"-"+cliente.get(0).NOME_FANTASIA);		
			itemcab.put("LINHA2", cliente.get(0).RAZAO_SOCIAL);
			list2.add(itemcab);

			conteudolinha1 = " Totais";
			conteudolinha2 = "";
			HashMap<String,String> cab = new HashMap<String,String>();
			cab.put("LINHA1", conteudolinha1);
			cab.put("LINHA2", conteudolinha2);
			list2.add(cab);

			conteudolinha1 = "Vencidos";
			// Due dates are compared as yyyy-MM-dd strings, whose text order matches date order. A
			// title due today falls under Não Vencidos, not Vencidos. getTitulos's result is
			// appended after "R$ " as returned.
			conteudolinha2 = "R$ "+ repositorioPosicFinanc.getTitulos("WHERE COD_CLI='"+ cod_cli +"' AND DATA_VENCTO_ORIG < '"+ biblio.retornaDataAtualString("yyyy-MM-dd") +"'");
			HashMap<String,String> itemposic = new HashMap<String,String>();
			itemposic.put("LINHA1", conteudolinha1);
			itemposic.put("LINHA2", conteudolinha2);
			list2.add(itemposic);

			itemposic = new HashMap<String,String>();
			conteudolinha1 = "Não Vencidos";
			conteudolinha2 = "R$ "+ repositorioPosicFinanc.getTitulos("WHERE COD_CLI='"+ cod_cli +"' AND DATA_VENCTO_ORIG >= '"+ biblio.retornaDataAtualString("yyyy-MM-dd") +"'");
			itemposic.put("LINHA1", conteudolinha1);
			itemposic.put("LINHA2", conteudolinha2);
			list2.add(itemposic);


			itemposic = new HashMap<String,String>();
			conteudolinha1 = "Aberto";
			// Aberto shows the credit record's VLR_ATU_LIM_CRED, the same value the last row shows
			// as Utiliz.
			conteudolinha2 = "R$ "+ biblio.formataValor(2,  credcli.get(0).VLR_ATU_LIM_CRED);
			itemposic.put("LINHA1", conteudolinha1);
			itemposic.put("LINHA2", conteudolinha2);
			list2.add(itemposic);

			cab = new HashMap<String,String>();
			conteudolinha1 = " Limite de Crédito";
			conteudolinha2 = "";
			cab.put("LINHA1", conteudolinha1);
			cab.put("LINHA2", conteudolinha2);
			list2.add(cab);

			HashMap<String,String> titvenc = new HashMap<String,String>();
			conteudolinha1 = "Qtd. Titulos Vencidos";
			conteudolinha2 = "Perm : "+ String.valueOf(cliente.get(0).QTD_TIT_VEN) +
					" - Utiliz : "+ String.valueOf(credcli.get(0).QTD_ATU_TIT_VENC); 
			// Available count is permitted minus used, floored at zero. Perm 5 with Utiliz 7 gives
			// -2 and prints "Disp : 0". Perm 5 with Utiliz 3 prints "Disp : 2".
			if((cliente.get(0).QTD_TIT_VEN - credcli.get(0).QTD_ATU_TIT_VENC)< 0)
				conteudolinha2 = conteudolinha2 + " - Disp : 0 ";
			else
				conteudolinha2 = conteudolinha2 +" - Disp : "+ String.valueOf(cliente.get(0).QTD_TIT_VEN - credcli.get(0).QTD_ATU_TIT_VENC );
			titvenc.put("LINHA1", conteudolinha1);		
			titvenc.put("LINHA2", conteudolinha2);
			list2.add(titvenc);

			HashMap<String,String> titaber = new HashMap<String,String>();
			conteudolinha1 = "Qtd. Titulos Abertos";
			conteudolinha2 = "Perm : "+ String.valueOf(cliente.get(0).QTD_TIT_ABE)+
					" - Utiliz : "+ String.valueOf(credcli.get(0).QTD_ATU_TIT_ABE);
			// Open titles use the same zero floor as overdue ones.
			if((cliente.get(0).QTD_TIT_ABE - credcli.get(0).QTD_ATU_TIT_ABE) < 0)
				conteudolinha2 = conteudolinha2 + " - Disp : 0 ";
			else
				conteudolinha2 = conteudolinha2 +" - Disp : "+ String.valueOf(cliente.get(0).QTD_TIT_ABE - credcli.get(0).QTD_ATU_TIT_ABE );
			titaber.put("LINHA1", conteudolinha1);		
			titaber.put("LINHA2", conteudolinha2);
			list2.add(titaber);

			HashMap<String,String> titvlr = new HashMap<String,String>();
			conteudolinha1 = "Vlr. Limite Crédito (R$)";
			conteudolinha2 = 	"Perm R$ : "+ biblio.formataValor(2, cliente.get(0).VLR_LIM_CREDITO) +
					" - Utiliz R$ : "+ biblio.formataValor(2, credcli.get(0).VLR_ATU_LIM_CRED);
			// When usage exceeds the limit, the available value prints as R$ 0,00. Otherwise the
			// difference is shown; a limit of 1000.00 with 350.00 used gives formataValor(2,
			// 650.0).
			if((cliente.get(0).VLR_LIM_CREDITO - credcli.get(0).VLR_ATU_LIM_CRED) < 0)
				conteudolinha2 = conteudolinha2 + " - Disp : R$ 0,00";
			else
			{
				double valor = cliente.get(0).VLR_LIM_CREDITO - credcli.get(0).VLR_ATU_LIM_CRED;
				conteudolinha2 = conteudolinha2 + " - Disp R$ : "+ biblio.formataValor(2, valor );
			}
			
			titvlr.put("LINHA1", conteudolinha1);		
			titvlr.put("LINHA2", conteudolinha2);
			list2.add(titvlr);
		}	

		String[] retorno = {"LINHA1","LINHA2"};
		// The returned list is not needed, since preencheLista adds to list2 in place.
		preencheLista(list2, retorno);
		return list2;
	}

	private ArrayList<HashMap<String,String>>preencheLista(ArrayList<HashMap<String,String>> list, String[] from){
		// Only reached when the client or its credit record is not found. The dialog then shows
		// a single "Sem Informações" row.
		if(list.isEmpty() == true){
			HashMap<String,String> item = new HashMap<String,String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "");
			list.add(item);
		}
		return list;
	}



}
