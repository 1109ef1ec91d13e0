/*
 * Business-rule layer for Status_Ped records that passes work to a RepositorioStatus_Ped built
 * from a Context or from a database object plus a transaction flag. Insert and Update run empty
 * hooks before delegating. Reads, the segment-based load and verficarItensExcluidos go straight to
 * the repository.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.Status_Ped;
import com.syvelor.data.repositorios.RepositorioStatus_Ped;

import java.util.List;

public class RegNegStatus_Ped extends ProviderRegNegocio {
	
	Status_Ped statusPedItem;
	RepositorioStatus_Ped repStatusPedItem;
	
	
	public RegNegStatus_Ped(Context pContext) {repStatusPedItem = new RepositorioStatus_Ped(pContext);}

	public RegNegStatus_Ped(database pBb, boolean pIsTransaction) {repStatusPedItem = new RepositorioStatus_Ped(pBb, pIsTransaction);	}


	@Override
	public void ValidaInsert(Object pObj) {

	}

	@Override
	public void ValidaUpdate(Object pObj) {

	}

	@Override
	public long Insert(Object pObj) {
		// Validation comes first, so a check added to ValidaInsert can stop the write by throwing.
		ValidaInsert(pObj);
		
		return repStatusPedItem.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repStatusPedItem.Update(pObj);
	}
	
	 public long Update(String pWhere) {
			return 0;
		}

		public void Delete(String pWhere) {}

		public Object GetById(String pWhere) {
			return repStatusPedItem.GetById(pWhere);
		}

		public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
			return repStatusPedItem.GetList(pWhere, pOrderby);
		}
		
		/**
		 * The repository does the whole load for the given segment and returns the count, and any
		 * exception reaches the caller.
		 */
		public int CarregarStatus_Ped(String pSegmento) throws Exception {
			return repStatusPedItem.CarregarStatus_Ped(pSegmento);
		}	
		public void verficarItensExcluidos() {
			repStatusPedItem.verficarItensExcluidos();
			
		}

}
