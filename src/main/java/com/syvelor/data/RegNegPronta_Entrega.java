/*
 * Business-rule layer for Pronta_Entrega records that passes each call on to a
 * RepositorioPronta_Entrega created in the constructor. Insert and Update first call their
 * validation hooks, which are empty here, then return the repository's result. Reads, deletes,
 * loading, the print cursors and both ValidarProntaEntrega overloads go straight to the
 * repository, and only retornarIdCarregamento has logic of its own.
 */
package com.syvelor.data;

import android.content.Context;
import android.database.Cursor;

import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.Pronta_Entrega;
import com.syvelor.data.repositorios.RepositorioPronta_Entrega;

import java.util.List;

public class RegNegPronta_Entrega extends ProviderRegNegocio {
	
	Pronta_Entrega prontaEntrega;
	RepositorioPronta_Entrega repProntaEntrega;
	
	
	public RegNegPronta_Entrega(Context pContext) {repProntaEntrega = new RepositorioPronta_Entrega(pContext);}

	/**
	 * Gives the repository a database object and transaction flag instead of a Context, so it
	 * works on the handle the caller supplies.
	 */
	public RegNegPronta_Entrega(database pBb, boolean pIsTransaction) {repProntaEntrega = new RepositorioPronta_Entrega(pBb, pIsTransaction);	}


	@Override
	public void ValidaInsert(Object pObj) {

	}

	@Override
	public void ValidaUpdate(Object pObj) {

	}

	@Override
	public long Insert(Object pObj) {
		// The hook runs before the write, so a check added to ValidaInsert can stop the insert by
		// throwing.
		ValidaInsert(pObj);
		
		return repProntaEntrega.Insert(pObj);
	}

	@Override
	public long Update(Object pObj) {
		ValidaUpdate(pObj);
		
		return repProntaEntrega.Update(pObj);
	}
	
	 public long Update(String pWhere) {
			return 0;
		}

		public void Delete(String pWhere) {
			
			repProntaEntrega.Delete(pWhere);
		}

		public Object GetById(String pWhere) {
			return repProntaEntrega.GetById(pWhere);
		}

		public List<?> GetList(String pWhere, String pOrderby) throws Exception  {
			return repProntaEntrega.GetList(pWhere, pOrderby);
		}
		
		public Cursor getCursorImpressaoPE() {
			return repProntaEntrega.getCursorImpressaoPE();
		}
		
		public Cursor getCursorImpressaoPEItens(int pIdCarregamento) {
			return repProntaEntrega.getCursorImpressaoPEItens(pIdCarregamento);
		}
		
		public int CarregarPronta_Entrega(boolean pParcParticionado) throws Exception {
			return repProntaEntrega.CarregarPronta_Entrega(pParcParticionado);
		}

		/**
		 * Takes Id_Carregamento from the first element of the unfiltered, unordered list. Any
		 * exception is printed and 0 is returned, so 0 also means no record could be read. This
		 * covers an empty list (IndexOutOfBoundsException), a failed cast and an error from
		 * GetList.
		 */
		public int retornarIdCarregamento() {
			int id_Carregamento = 0;
			try {
				id_Carregamento = ((Pronta_Entrega)GetList("", "").get(0)).getId_Carregamento();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id_Carregamento;
		}

		public String ValidarProntaEntrega(PedInterno pPedido) {
			return repProntaEntrega.validarProntaEntrega(pPedido);
		}

		public boolean ValidarProntaEntrega(Context pContext, int pCodPed) {
			return repProntaEntrega.validarProntaEntrega(pContext, pCodPed);
		}
}
