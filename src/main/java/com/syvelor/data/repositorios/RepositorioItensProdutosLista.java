/*
 * Reads and writes ITENS_PRODUTOS_LISTA rows keyed by COD_PED and COD_PROD on a database the
 * caller supplies; nothing here opens or closes that connection, so its lifetime is the caller's.
 * GetItem and listaItensProdutosLista map columns by position, so they depend on
 * ItensProdutosLista.colunas listing COD_PED, COD_PROD, QTD, UNID, COD_LSTPRC, VLR_UNIT,
 * VLR_DESCONTO, VLR_TOTAL, CAPTURADO and ULTIMACOMPRA in that order.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.ItensProdutosLista;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioItensProdutosLista{

	protected database db;

	private static final String NOME_TABELA = "ITENS_PRODUTOS_LISTA";

	public RepositorioItensProdutosLista(database db) {
		this.db = db;
	}

	public ItensProdutosLista GetItem(int cod_prod, int cod_ped) {

		// Distinct query with both ints concatenated into the WHERE; only the first matching row
		// is read, and null is returned when none match.
		Cursor c = db.sqllitedb.query(true, NOME_TABELA,
				ItensProdutosLista.colunas, "COD_PROD=" + String.valueOf(cod_prod) + " AND COD_PED=" + cod_ped, null,
				null, null, null, null);

		ItensProdutosLista retorno = null;

		if (c.getCount() > 0) {

			c.moveToFirst();

			ItensProdutosLista itens = new ItensProdutosLista();

			itens.COD_PED = c.getInt(0);
			itens.COD_PROD = c.getInt(1);
			itens.QTD = c.getDouble(2);
			itens.UNID = c.getString(3);
			itens.COD_LSTPRC = c.getString(4);
			itens.VLR_UNIT = c.getDouble(5);
			itens.VLR_DESCONTO = c.getDouble(6);
			itens.VLR_TOTAL = c.getDouble(7);
			itens.CAPTURADO = c.getString(8);
			itens.ULTIMACOMPRA = c.getString(9);

			retorno = itens;
		}

		c.close();

		return retorno;
	}

	/**
	 * Takes orderby before where; a SQLException gives null instead of a cursor, and the caller
	 * closes any cursor returned.
	 */
	public Cursor getCursor(String orderby, String where) {

		Cursor cursor = null;

		try {

			cursor = db.sqllitedb.query(NOME_TABELA,
					ItensProdutosLista.colunas, where, null,
					null, null, orderby);

		} catch (SQLException e) {
			// query failure: returns null
		}

		return cursor;
	}

	public Cursor getCursorListaPrecos() {

		Cursor cursor = null;

		try {

			// Each price list code used by any item appears once; the caller closes the cursor.
			String _SQL = "SELECT DISTINCT COD_LSTPRC FROM ITENS_PRODUTOS_LISTA";

			cursor = db.sqllitedb.rawQuery(_SQL, null);

		} catch (SQLException e) {
			// query failure: returns null
		}

		return cursor;
	}

	public long Inserir(ItensProdutosLista itens) {

		ContentValues values = new ContentValues();
		values.put("COD_PED", itens.COD_PED);
		values.put("COD_PROD", itens.COD_PROD);
		values.put("QTD", itens.QTD);
		values.put("UNID", itens.UNID);
		values.put("COD_LSTPRC", itens.COD_LSTPRC);
		values.put("VLR_UNIT", itens.VLR_UNIT);
		values.put("VLR_DESCONTO", itens.VLR_DESCONTO);
		values.put("VLR_TOTAL", itens.VLR_TOTAL);
		values.put("CAPTURADO", itens.CAPTURADO);
		values.put("ULTIMACOMPRA", itens.ULTIMACOMPRA);

		// The new row id from the insert is returned as is.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}

	public long Update(ItensProdutosLista itens) {

		ContentValues values = new ContentValues();
		values.put("COD_PROD", itens.COD_PROD);
		values.put("QTD", itens.QTD);
		values.put("UNID", itens.UNID);
		values.put("COD_LSTPRC", itens.COD_LSTPRC);
		values.put("VLR_UNIT", itens.VLR_UNIT);
		values.put("VLR_DESCONTO", itens.VLR_DESCONTO);
		values.put("VLR_TOTAL", itens.VLR_TOTAL);
		values.put("CAPTURADO", itens.CAPTURADO);
		values.put("ULTIMACOMPRA", itens.ULTIMACOMPRA);

		// Matches a row by COD_PED and COD_PROD and returns the number of rows changed, not a row
		// id.
		long id = db.sqllitedb.update(NOME_TABELA, values, "COD_PED"
				+ "=" + itens.COD_PED + " AND " + "COD_PROD" + "=" + itens.COD_PROD, null);

		return id;
	}

	public void Delete(String pWhere){

		// pWhere follows a space and must carry its own WHERE keyword; an empty string deletes
		// every row.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA + " " + pWhere);

	}

	public void SetStatusCapturados(String pWhere, Object... pArgs){

		// An empty pWhere marks every row as captured with 'S'. pArgs fill the ? in pWhere.
		db.sqllitedb.execSQL("UPDATE " + NOME_TABELA + " SET CAPTURADO='S' " + pWhere, pArgs);

	}

	public List<ItensProdutosLista> listaItensProdutosLista(String orderby, String where) {

		Cursor c = getCursor(orderby, where);

		List<ItensProdutosLista> lista = new ArrayList<ItensProdutosLista>();
		// A failed query gives an empty list rather than null.
		if (c == null) {
			return lista;
		}

		if (c.moveToFirst()) {

			do {

				ItensProdutosLista itens = new ItensProdutosLista();
				itens.COD_PED = c.getInt(0);
				itens.COD_PROD = c.getInt(1);
				itens.QTD = c.getDouble(2);
				itens.UNID = c.getString(3);
				itens.COD_LSTPRC = c.getString(4);
				itens.VLR_UNIT = c.getDouble(5);
				itens.VLR_DESCONTO = c.getDouble(6);
				itens.VLR_TOTAL = c.getDouble(7);
				itens.CAPTURADO = c.getString(8);
				itens.ULTIMACOMPRA = c.getString(9);

				lista.add(itens);

			} while (c.moveToNext());
		}

		c.close();

		return lista;
	}

}
