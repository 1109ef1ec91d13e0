/*
 * Business-rule layer for Status_Ped_Item records that passes work to a RepositorioStatus_Ped_Item
 * built from a Context or from a database object plus a transaction flag. Insert and Update run
 * empty validation hooks before delegating. Delete, reads, the file load and the per-item status
 * lookup go straight to the repository.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.Status_Ped_Item;
import com.syvelor.data.repositorios.RepositorioStatus_Ped_Item;

import java.util.List;

public class RegNegStatus_Ped_Item extends ProviderRegNegocio {
	
	Status_Ped_Item statusPed;
	RepositorioStatus_Ped_Item repStatusPed;
	
	public RegNegStatus_Ped_Item(Context pContext) {repStatusPed = new RepositorioStatus_Ped_Item(pContext);}

	public RegNegStatus_Ped_Item(database pBb, boolean pIsTransaction) {repStatusPed = new RepositorioStatus_Ped_Item(pBb, pIsTransaction);	}


	@Override
	public void ValidaInsert(Object pObj) {

	}

	@Override
	public void ValidaUpdate(Object pObj) {

	}

	@Override
	public long Insert(Object pObj) {
		// The hook runs before the repository write, so a check added there can block the insert
		// by throwing.
		ValidaInsert(pObj);
		
		return repStatusPed.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repStatusPed.Update(pObj);
	}
	
	 public long Update(String pWhere) {
			return 0;
		}

		public void Delete(String pWhere) {
			
			repStatusPed.Delete(pWhere);
		}

		public Object GetById(String pWhere) {
			return repStatusPed.GetById(pWhere);
		}

		public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
			return repStatusPed.GetList(pWhere, pOrderby);
		}
		
		public int CarregarStatus_Ped_Item(String pArq) throws Exception {
			return repStatusPed.CarregarStatus_Ped_Item(pArq);
		}
		
		/**
		 * The order code is a String while the product code is an int. Both are passed to the
		 * repository unchanged and its String result is returned.
		 */
		public String getStatusItensPedido(String pCodPed, int pCodProd) {
			return repStatusPed.getStatusItensPedido(pCodPed, pCodProd);
		}
}
