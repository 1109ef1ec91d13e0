/*
 * Business-rule layer for Pronta_Entrega_Log records that passes every call on to a
 * RepositorioPronta_Entrega_Log built by one of the two constructors. Insert and Update run the
 * empty ValidaInsert and ValidaUpdate hooks before delegating, and return the repository's long
 * result. The two list methods return log data as String-keyed maps for a given load id and
 * product description.
 */
package com.syvelor.data;

import android.content.Context;

import com.syvelor.data.classesdados.Pronta_Entrega_Log;
import com.syvelor.data.repositorios.RepositorioPronta_Entrega_Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegNegPronta_Entrega_Log extends ProviderRegNegocio {
	
	Pronta_Entrega_Log prontaEntregaLog;
	RepositorioPronta_Entrega_Log repProntaEntregaLog;
	
	
	public RegNegPronta_Entrega_Log(Context pContext) {repProntaEntregaLog = new RepositorioPronta_Entrega_Log(pContext);}

	public RegNegPronta_Entrega_Log(database pBb, boolean pIsTransaction) {repProntaEntregaLog = new RepositorioPronta_Entrega_Log(pBb, pIsTransaction);	}


	@Override
	public void ValidaInsert(Object pObj) {

	}

	@Override
	public void ValidaUpdate(Object pObj) {

	}

	@Override
	public long Insert(Object pObj) {
		// Validation runs first, so a check added to ValidaInsert can block the repository write
		// by throwing.
		ValidaInsert(pObj);
		
		return repProntaEntregaLog.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repProntaEntregaLog.Update(pObj);
	}
	
	 public long Update(String pWhere) {
			return 0;
		}

		public void Delete(String pWhere) {
			
			repProntaEntregaLog.Delete(pWhere);
		}

		public Object GetById(String pWhere) {
			return repProntaEntregaLog.GetById(pWhere);
		}

		public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
			return repProntaEntregaLog.GetList(pWhere, pOrderby);
		}
		
		/**
		 * Gives one map per row. lstLogDetail below takes the same two arguments and returns a
		 * list of such lists.
		 */
		public ArrayList<HashMap<String, String>> lstLogMaster(int pIdCarregamento, String pDescProd) {
			return repProntaEntregaLog.lstLogMaster(pIdCarregamento, pDescProd);
		}

		public ArrayList<ArrayList<HashMap<String, String>>> lstLogDetail(int pIdCarregamento, String pDescProd) {
			return repProntaEntregaLog.lstLogDetail(pIdCarregamento, pDescProd);
		}
}
