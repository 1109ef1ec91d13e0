/*
 * Receives broadcasts from a catalog app and dispatches on TIPO_CHAMADA. Depending on the type, it
 * opens the order-item screen, the product grid or the product data screen with the received
 * extras, checks that one product exists locally, or replies with a BROADCAST_INTEGRA_AFV
 * broadcast listing every local product code. Activities are started from the receiver's context
 * with FLAG_ACTIVITY_NEW_TASK. A type that matches none of the branches does nothing.
 */
package com.syvelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.List;

public class BroadCastIntegraCatalogo extends BroadcastReceiver {
	
	private database db;
	@Override
	public void onReceive(Context c, Intent intent) {
		Biblio biblio = new Biblio();
		// Recebe os formatos aqui do aplicativo personalizado, e faz o que deve ser feito.
		Bundle params = intent.getExtras();
		// Expects extras on every broadcast; a broadcast without them fails here before any branch
		// runs.
		String tipo_chamada = params.getString("TIPO_CHAMADA");
		
		//Do que se trata a chamada
		if(biblio.comparaString(tipo_chamada,"ITEM_PEDIDO"))
		{
			//Dados do pedido
			String _cod_ped				=params.getString("COD_PED");
			String _cod_prod			=params.getString("COD_PROD");
			String _cod_fil				=params.getString("COD_FIL");
			String _cod_cli				=params.getString("COD_CLI");
			String _cond_pagto			=params.getString("COND_PAGTO");
			String _filtro				=params.getString("FILTRO");
			String _filial				=params.getString("FILIAL");
			String _cod_cata			=params.getString("COD_CATA");
			// Bundle.getInt returns 0 when the key is missing.
			int _contadorPaginas		=params.getInt("CONTADOR_PAGINAS");
			
			Intent it =new Intent(c, menupedido.class);
		    // A receiver's context has no task of its own, so starting an activity from it needs a
		    // new task.
		    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    Bundle params2 =new Bundle();
		    params2.putString("COD_PED", _cod_ped);
		    params2.putString("COD_PROD", _cod_prod);
		    params2.putString("COD_FIL", _cod_fil);
		    params2.putString("COD_CLI", _cod_cli);
		    params2.putString("COND_PAGTO", _cond_pagto);
		    params2.putString("FILTRO", _filtro);
		    params2.putString("FILIAL", _filial);
		    // The call type is relabelled so menupedido can tell a catalog request apart from its
		    // other callers.
		    params2.putString("TIPO_CHAMADA", "ITEM_PEDIDO_CATALOGO");
		    params2.putString("COD_CATA",_cod_cata);
		    params2.putInt("CONTADOR_PAGINAS", _contadorPaginas);
		    it.putExtras(params2);
		    
		    //importantissimo para iniciar a activity fora do sistema...	    
		    c.startActivity(it);
			
		}
		else if(biblio.comparaString(tipo_chamada,"ITEM_PEDIDO_GRID"))
		{
			//Dados do pedido
			String _cod_ped				=params.getString("COD_PED");
			String _cod_prod			=params.getString("COD_PROD");
			String _cod_fil				=params.getString("COD_FIL");
			String _cod_cli				=params.getString("COD_CLI");
			String _cond_pagto			=params.getString("COND_PAGTO");
			String _filtro				=params.getString("FILTRO");
			String _filial				=params.getString("FILIAL");
			String _cod_cata			=params.getString("COD_CATA");
			int _contadorPaginas 		=params.getInt("CONTADOR_PAGINAS");
			
			Intent it =new Intent(c, produtos.class);
		    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    Bundle params2 =new Bundle();
		    // The grid screen takes COD_PED, COD_CLI and COND_PAGTO as ints. Integer.parseInt
		    // throws on null or non-digit text, which ends onReceive before startActivity.
		    params2.putInt("COD_PED", Integer.parseInt(_cod_ped));
		    params2.putString("COD_PROD", _cod_prod);
		    params2.putString("COD_FIL", _cod_fil);
		    params2.putInt("COD_CLI", Integer.parseInt(_cod_cli));
		    params2.putInt("COND_PAGTO", Integer.parseInt(_cond_pagto));		    
		    params2.putString("FILTRO", _filtro);
		    params2.putString("FILIAL", _filial);
		    params2.putString("TIPO_CHAMADA", "ITEM_PEDIDO_GRID");
		    params2.putString("COD_CATA",_cod_cata);
		    params2.putInt("CONTADOR_PAGINAS",_contadorPaginas);
		    it.putExtras(params2);
		    
		    //importantissimo para iniciar a activity fora do sistema...	    
		    c.startActivity(it);
			
		}
		else if(biblio.comparaString(tipo_chamada,"DADOS_PRODUTO"))
		{
			Intent it =new Intent(c, menuproduto.class);
		    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
		    String _cod_prod			=params.getString("COD_PROD");
			String _cod_fil				=params.getString("COD_FIL");
			String _descricao			=params.getString("DESCRICAO");
			String _filtro				=params.getString("FILTRO");
			String _filial				=params.getString("FILIAL");
		    
		    Bundle params2 =new Bundle();
		    params2.putString("COD_PROD", _cod_prod);
		    params2.putString("COD_FIL", _cod_fil);
		    params2.putString("DESCRICAO", _descricao);
		    params2.putString("FILTRO", _filtro);
		    params2.putString("FILIAL", _filial);
		    params2.putString("TIPO_INTEGRACAO",_filial);
		    it.putExtras(params2);
		    
		    //importantissimo para iniciar a activity fora do sistema...	    
		    c.startActivity(it);
		}
		else if(biblio.comparaString(tipo_chamada,"GET_ITEM_AFV"))
		{
			// The db field is replaced on each call that needs the database and is closed in the
			// same branch.
			db = new database(c);

			String _cod_prod			=params.getString("COD_PROD");

			RepositorioProdutos rprodutos = new RepositorioProdutos(db);
			
			//O codigo vem de outro aplicativo, por isso e escapado antes de ir para a consulta
			Cursor cursor = rprodutos.getCursor("", "COD_PROD="+DatabaseUtils.sqlEscapeString(String.valueOf(_cod_prod)));
			
			// A product that is found gives no feedback; only a missing one shows the toast.
			if(cursor.getCount() > 0) {
				cursor.close();
			} else {
				Toast.makeText(c, "Produto "+_cod_prod+" Indisponível para a venda!", Toast.LENGTH_SHORT).show();
				cursor.close();
			}
			db.sqllitedb.close();
		}
		else if(biblio.comparaString(tipo_chamada,"GET_ALL_ITENS_AFV"))
		{
			db = new database(c);
			RepositorioProdutos rprodutos = new RepositorioProdutos(db);
			List<Produtos> produtos = rprodutos.listaProdutos("COD_PROD", "",0,"",0,false,"");
			db.sqllitedb.close();
			
			// Sized to the product list and filled in the same order, one code per product.
			String[] listaProdutos = new String[produtos.size()];
			
			for(int i=0;i<produtos.size();i++) {
				listaProdutos[i] = String.valueOf(produtos.get(i).COD_PROD);
			}

			// TIPO_CHAMADA is echoed back so the catalog app can match the reply to its request.
			Intent it =new Intent("BROADCAST_INTEGRA_AFV");
		    Bundle params2 =new Bundle();
		    params2.putString("TIPO_CHAMADA",tipo_chamada);
			params2.putStringArray("ITENS_AFV",listaProdutos);
		    it.putExtras(params2);
			
			c.sendBroadcast(it);
			
		}
			

	}

}
