/*
 * Business-rule wrapper for invoices. It delegates CRUD to RepositorioNotaFiscal and runs
 * validation hooks that are empty. sincNotas hands the web-service client and the Context to the
 * repository for invoice synchronisation.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.repositorios.RepositorioNotaFiscal;
import com.syvelor.servicosweb;

import java.util.List;

public class RegNegNotaFiscal extends ProviderRegNegocio {
	
	RepositorioNotaFiscal repNFe;
	
	public RegNegNotaFiscal(Context pContext) {
		repNFe = new RepositorioNotaFiscal(pContext);
	}	
	
	/**
	 * Uses a database handle and transaction flag that the caller supplies, rather than a Context.
	 */
	public RegNegNotaFiscal(database pBb, boolean pIsTransaction) {
		repNFe = new RepositorioNotaFiscal(pBb, pIsTransaction);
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
		return repNFe.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		return repNFe.Update(pObj);
	}

	/**
	 * Updating by where-clause is not carried out and always returns 0.
	 */
	@Override
	public long Update(String pWhere) {
		return 0;
	}

	@Override
	public void Delete(String pWhere) {
		repNFe.Delete(pWhere);
	}

	@Override
	public Object GetById(String pWhere) {
		return repNFe.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repNFe.GetList(pWhere, pOrderby);
	}
	
	/**
	 * Any exception thrown by the repository during synchronisation propagates to the caller
	 * unchanged.
	 */
	public void sincNotas(servicosweb pWebServ, Context pContext) 
    throws Exception{
		repNFe.sincNotas(pWebServ, pContext);
	}

}
