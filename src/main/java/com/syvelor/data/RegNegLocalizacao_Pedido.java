/*
 * Business-rule wrapper for order location records that sends every insert, update, delete and
 * query to RepositorioLocalizacao_Pedido. The validation hooks are empty, so Insert and Update
 * reach the repository without any checks.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.Localizacao_Pedido;
import com.syvelor.data.repositorios.RepositorioLocalizacao_Pedido;

import java.util.List;

public class RegNegLocalizacao_Pedido extends ProviderRegNegocio{
	
	RepositorioLocalizacao_Pedido repLocalPedido;
	Localizacao_Pedido localPedido;
	
	public RegNegLocalizacao_Pedido(Context pContext) {
		repLocalPedido = new RepositorioLocalizacao_Pedido(pContext);
	}
	
	/**
	 * Uses a database handle and transaction flag that the caller supplies, instead of letting a
	 * Context build the repository.
	 */
	public RegNegLocalizacao_Pedido(database pBb, boolean pIsTransaction) {
		repLocalPedido = new RepositorioLocalizacao_Pedido(pBb, pIsTransaction);
	}

	@Override
	public void ValidaInsert(Object pObj) {
		
		
		
	}

	@Override
	public void ValidaUpdate(Object pObj) {
		
		
		
	}

	@Override
	public long Insert(Object pObj) {
		
		ValidaInsert(pObj);
		return repLocalPedido.Insert(pObj);
		
	}

	@Override
	public long Update(Object pObj) {
		
		ValidaUpdate(pObj);
		return repLocalPedido.Update(pObj);
	}

	/**
	 * Updating by where-clause is a no-op that always returns 0.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repLocalPedido.Delete(pWhere);
		
	}

	@Override
	public Object GetById(String pWhere) {
		return repLocalPedido.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repLocalPedido.GetList(pWhere, pOrderby);
	}

}
