/*
 * Business-rule layer for Servicos_Agregados_Produtos that hands work to a
 * RepositorioServicos_Agregados_Produtos built either from a Context or from a database object
 * plus a transaction flag. Insert and Update call empty validation hooks before delegating. Reads
 * and the file load go straight to the repository.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.Servicos_Agregados_Produtos;
import com.syvelor.data.repositorios.RepositorioServicos_Agregados_Produtos;

import java.util.List;

public class RegNegServicos_Agregados_Produtos extends ProviderRegNegocio {
	
	Servicos_Agregados_Produtos servAgregProd;
	RepositorioServicos_Agregados_Produtos repServAgregProd;
	
	public RegNegServicos_Agregados_Produtos(Context pContext) {
		repServAgregProd = new RepositorioServicos_Agregados_Produtos(pContext);		
	}
	
	public RegNegServicos_Agregados_Produtos(database pBb, boolean pIsTransaction) {
		repServAgregProd = new RepositorioServicos_Agregados_Produtos(pBb, pIsTransaction);		
	}

	@Override
	public void ValidaInsert(Object pObj) {	}

	@Override
	public void ValidaUpdate(Object pObj) {	}

	@Override
	public long Insert(Object pObj) {
		// The hook runs before the write, so a check put in ValidaInsert can stop the insert by
		// throwing.
		ValidaInsert(pObj);
		
		return repServAgregProd.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repServAgregProd.Update(pObj);
	}

	@Override
	public void Delete(String pWhere) {}

	@Override
	public long Update(String pWhere) {return 0;}

	@Override
	public Object GetById(String pWhere) {
		return repServAgregProd.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repServAgregProd.GetList(pWhere, pOrderby);
	}	
	
	/**
	 * The load is done entirely by the repository. Its count is returned as is and any exception
	 * reaches the caller.
	 */
	public int CarregarServicos_Agregados_Produtos(boolean pArquivo) throws Exception {
		return repServAgregProd.CarregarServicos_Agregados_Produtos(pArquivo);
	}		
}
