/*
 * Business-rule layer for product packaging: the CRUD overrides pass through an empty validation
 * hook to the repository built in the constructor. CarregarEmbalagemProduto delegates the whole
 * file load to that repository and returns its count.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.EmbalagemProduto;
import com.syvelor.data.repositorios.RepositorioEmbalagemProduto;

import java.util.List;

public class RegNegEmbalagemProduto extends ProviderRegNegocio {
	
	EmbalagemProduto unidExib;
	RepositorioEmbalagemProduto repUnidExib;

	public RegNegEmbalagemProduto(Context pContext) {
		repUnidExib = new RepositorioEmbalagemProduto(pContext); 
	}
	
	/**
	 * The caller's database handle and transaction flag go straight to the repository.
	 */
	public RegNegEmbalagemProduto(database pBb,boolean pIsTransaction)
	{
		repUnidExib = new RepositorioEmbalagemProduto(pBb,pIsTransaction);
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
		return repUnidExib.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repUnidExib.Update(pObj);
	}

	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repUnidExib.Delete(pWhere);		
	}

	@Override
	public Object GetById(String pWhere) {
		return repUnidExib.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repUnidExib.GetList(pWhere, pOrderby);	
	}

	public int CarregarEmbalagemProduto(boolean pParticionado) throws Exception{
		// The flag is only forwarded; how the file and tag are chosen is decided in the
		// repository.
		return repUnidExib.CarregarEmbalagemProduto(pParticionado);

	}

}
