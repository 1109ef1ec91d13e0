/*
 * Business-rule layer for sales-history configuration: the CRUD overrides run an empty validation
 * hook and forward to the repository built in the constructor. CarregarConfigHistVenda leaves the
 * whole XML load to that repository and returns its count.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.ConfigHistVenda;
import com.syvelor.data.repositorios.RepositorioConfigHistVenda;

import java.util.List;

public class RegNegConfigHistVenda extends ProviderRegNegocio {
	
	ConfigHistVenda prontaEntrega;
	RepositorioConfigHistVenda repProntaEntrega;

	public RegNegConfigHistVenda(Context pContext) {
		repProntaEntrega = new RepositorioConfigHistVenda(pContext); 
	}
	
	/**
	 * Both the database handle and pIsTransaction go unchanged to the repository.
	 */
	public RegNegConfigHistVenda(database pBb,boolean pIsTransaction)
	{
		repProntaEntrega = new RepositorioConfigHistVenda(pBb,pIsTransaction);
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
		return repProntaEntrega.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repProntaEntrega.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repProntaEntrega.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		return repProntaEntrega.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repProntaEntrega.GetList(pWhere, pOrderby);	
	}

	public int CarregarConfigHistVenda(boolean pParcParticionado) throws Exception{
		// The partitioned flag is interpreted inside the repository; this class adds no logic to
		// the load.
		return repProntaEntrega.CarregarConfigHistVenda(pParcParticionado);

	}
}
