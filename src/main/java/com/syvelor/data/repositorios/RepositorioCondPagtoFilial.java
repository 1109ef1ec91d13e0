/*
 * Gives CRUD access to CONDPAGTOFILIAL, which links a branch code (COD_FIL) to a payment condition
 * code (CLASS_COD_PAGTO), through the ProviderRepositorio overrides. The context constructor
 * selects per-call mode: each operation opens a new database from ctx and closes it in finally.
 * The transaction constructor uses the caller's database and never closes it. GetListCondicPagto
 * joins the payment conditions, and optionally the price list, to build display strings.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.CondPagtoFilial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCondPagtoFilial extends ProviderRepositorio {

	/**
	 * Rebuilt on every Insert or Update call.
	 */
	private ContentValues values;
	/**
	 * When true, the database passed to the constructor is used as is and left open so the caller
	 * can control its lifetime.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "CONDPAGTOFILIAL";
	private Biblio biblio = new Biblio();

	CondPagtoFilial condPagto_Filial;

	public RepositorioCondPagtoFilial(Context pContext) {
		ctx = pContext;
	}
	
	public RepositorioCondPagtoFilial(database db,boolean pIsTransaction){
	    this.db = db;
	    isTransaction = pIsTransaction;
	}
	
	@Override
	public long Insert(Object pObj) {

		try {
			if (!isTransaction)
				db = new database(ctx);

			values = new ContentValues();

			condPagto_Filial = (CondPagtoFilial) pObj;

			values.put("COD_FIL", condPagto_Filial.getCod_Fil());
			values.put("CLASS_COD_PAGTO",
					condPagto_Filial.getClass_Cod_Pagto());

			// Returns the new row id, or -1 if SQLite could not insert the row.
			return db.sqllitedb.insert(nome_tabela, "", values);

		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			// finally closes the per-call database even when the insert throws; in transaction
			// mode the caller's database stays open.
			if (!isTransaction)
				db.sqllitedb.close();
		}
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;

		try {
			if (!isTransaction)
				db = new database(ctx);

			values = new ContentValues();

			condPagto_Filial = (CondPagtoFilial) pObj;

			values.put("COD_FIL", condPagto_Filial.getCod_Fil());
			values.put("CLASS_COD_PAGTO",
					condPagto_Filial.getClass_Cod_Pagto());

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
		return _id;
	}

	@Override
	public void Delete(String pWhere) {
		try {
			if (!isTransaction)
				db = new database(ctx);

			String _SQL = "DELETE FROM " + nome_tabela;

			// pWhere must not be null, and an empty string deletes every row. Otherwise it is
			// placed after WHERE, so "COD_FIL=3" runs DELETE FROM CONDPAGTOFILIAL WHERE COD_FIL=3.
			if (pWhere.length() > 0)
				_SQL += " WHERE " + pWhere;

			db.sqllitedb.execSQL(_SQL);

		} catch (Exception e) {

			throw new RuntimeException(e.getMessage());

		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
	}

	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		Cursor cursor = null;

		try {

			cursor = db.sqllitedb.query(nome_tabela,
					CondPagtoFilial.colunas, pWhere, null, null, null,
					pOrderby);

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return cursor;
	}

	@Override
	public Object GetById(String pWhere) {

		Object _obj = null;

		try {

			// Takes the first matching row; when the list is empty, get(0) throws and the method
			// returns null.
			_obj = GetList(pWhere, "").get(0);

		} catch (IndexOutOfBoundsException e) {
			// do nothing
		}

		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista;
		Cursor _c;

		try {

			if (!isTransaction)
				db = new database(ctx);

			_c = GetCursor(pWhere, pOrderby);

			_lista = new ArrayList<Object>();

			if (_c.moveToFirst()) {
				do {

					condPagto_Filial = new CondPagtoFilial();

					condPagto_Filial.setCod_Fil(_c.getInt(_c
							.getColumnIndex("COD_FIL")));
					condPagto_Filial.setClass_Cod_Pagto(_c.getString(_c
							.getColumnIndex("CLASS_COD_PAGTO")));

					_lista.add(condPagto_Filial);

				} while (_c.moveToNext());
			}

			// The cursor is closed before finally closes the database it reads from.
			_c.close();

		} catch (Exception e) {

			throw new RuntimeException(e.getMessage());

		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
		return _lista;
	}
	

	/**
	 * Unlike Delete, pWhere and pOrderby are appended verbatim, so callers must include the
	 * keyword and a leading space, as in " WHERE COD_FIL=1". Any exception makes this return null
	 * after printing the stack trace.
	 */
	public ArrayList<String> GetListCondicPagto(String pWhere, String pOrderby, boolean novoPedido) {
		ArrayList<String> list = null;
		Cursor _c;
		
		try {
			
			list = new ArrayList<String>();
			
			if (!isTransaction)
				db = new database(ctx);
			
			
			if(novoPedido) {
				
				String _SQL="";
				/*
				 * Busca somente a condição de pagamento (CLASS_COD_PAGTO = COD_PAGTO),
				 * sem produto e índice de correção
				 */
				_SQL = " SELECT CONDPAGTOFILIAL.COD_FIL,CNDPGT.COD_PAGTO,CNDPGT.DESCRICAO FROM ";
				_SQL += " CONDPAGTOFILIAL ";
				_SQL += " INNER JOIN CONDPAGTO CNDPGT ON (CONDPAGTOFILIAL.CLASS_COD_PAGTO"
						+ " = CNDPGT.COD_PAGTO) ";
				
				// Only non-empty filter and order strings are added to the query.
				if (!biblio.comparaString(pWhere, "")) {
					_SQL += pWhere;
				}
				if (!biblio.comparaString(pOrderby, "")) {
					_SQL += pOrderby;
				}
				_c = db.sqllitedb.rawQuery(_SQL, null);
				
				if (_c.moveToFirst()) {
					do {

						// Column 0 (COD_FIL) is selected but not used; each entry reads
						// "code-description".
						String _cod_pagto = _c.getString(1);
						String _descricao = _c.getString(2);
						list.add(_cod_pagto+"-"+_descricao);

					} while (_c.moveToNext());
				}

				_c.close();
				
				return list;
				
			} else {
				String _SQL = " SELECT CONDPAGTOFILIAL.COD_FIL,CNDPGT.COD_PAGTO,CNDPGT.DESCRICAO,CNDPGT.INDICE_CORRECAO, LST.VLR_VENDA,LST.COD_PROD FROM ";
				_SQL += " CONDPAGTOFILIAL ";
				_SQL += " INNER JOIN CONDPAGTO CNDPGT ON (CONDPAGTOFILIAL.CLASS_COD_PAGTO"
						+ " = CNDPGT.COD_PAGTO) ";
				// The join with LISTAPRECOS gives one row per product in the condition's price
				// list, so a condition repeats for each product unless pWhere narrows it, for
				// example by LST.COD_PROD.
				_SQL += " INNER JOIN LISTAPRECOS LST ON (CNDPGT.COD_LSTPRC"
						+ " = LST.COD_LSTPRC)  ";		
	
				if (!biblio.comparaString(pWhere, "")) {
					_SQL += pWhere;
				}
				if (!biblio.comparaString(pOrderby, "")) {
					_SQL += pOrderby;
				}
				_c = db.sqllitedb.rawQuery(_SQL, null);
	
				if (_c.moveToFirst()) {
					do {
	
						String _cod_pagto = _c.getString(1);
						String _descricao = _c.getString(2);
						double _indice_correcao = _c.getDouble(3);
						double _valor_orig = _c.getDouble(4);
						// Valor de venda corrigido pelo índice (%) da condição de pagamento
						double _valor_com_desconto = _valor_orig * (1 + (_indice_correcao / 100));
						list.add(_cod_pagto+"-"+_descricao+"- R$"+biblio.formataValor(2, _valor_com_desconto));
	
					} while (_c.moveToNext());
				}
	
				_c.close();
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The return statements inside try still run finally, so the per-call database is
			// closed on both the success and the error path.
			return null;
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
	}
}
