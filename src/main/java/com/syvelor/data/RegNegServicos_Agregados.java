/*
 * Business-rule layer for Servicos_Agregados that hands work to a RepositorioServicos_Agregados
 * built either from a Context or from a database object plus a transaction flag. Insert and Update
 * call empty validation hooks before delegating. Reads, the file load and the product combo cursor
 * go straight to the repository.
 */
package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;

import com.syvelor.data.classesdados.Servicos_Agregados;
import com.syvelor.data.repositorios.RepositorioServicos_Agregados;

import java.util.List;

public class RegNegServicos_Agregados extends ProviderRegNegocio {
	
	Servicos_Agregados servAgreg;
	RepositorioServicos_Agregados repServAgreg;
	
	public RegNegServicos_Agregados(Context pContext) {
		repServAgreg = new RepositorioServicos_Agregados(pContext);		
	}
	
	public RegNegServicos_Agregados(database pBb, boolean pIsTransaction) {
		repServAgreg = new RepositorioServicos_Agregados(pBb, pIsTransaction);		
	}

	@Override
	public void ValidaInsert(Object pObj) {	}

	@Override
	public void ValidaUpdate(Object pObj) {	}

	@Override
	public long Insert(Object pObj) {
		// The hook is called before the repository insert, so a check placed in ValidaInsert
		// blocks the write by throwing.
		ValidaInsert(pObj);
		
		return repServAgreg.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repServAgreg.Update(pObj);
	}

	@Override
	public void Delete(String pWhere) {}

	@Override
	public long Update(String pWhere) {return 0;}

	@Override
	public Object GetById(String pWhere) {
		return repServAgreg.GetById(pWhere);
	}

	@Override
	public List<?> GetList(String pWhere, String pOrderby) throws Exception {
		return repServAgreg.GetList(pWhere, pOrderby);
	}	
	
	/**
	 * The repository does the whole load and its count is returned unchanged, so any exception
	 * from it reaches the caller.
	 */
	public int CarregarServicos_Agregados(boolean pArquivo) throws Exception {
		return repServAgreg.CarregarServicos_Agregados(pArquivo);
	}
	
	/**
	 * Returns the repository's cursor for one product code; nothing here closes it, so the caller
	 * must.
	 */
	public Cursor getCbbServAgreg(int pCodProd) {
		return repServAgreg.getCbbServAgreg(pCodProd);
	}		
}
