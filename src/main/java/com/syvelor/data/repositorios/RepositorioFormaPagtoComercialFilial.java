/*
 * Stores and reads FORMAPAGTOFILIAL rows, each pairing a branch code with a payment form code,
 * through the db and ctx fields inherited from ProviderRepositorio. Built with a database and
 * pIsTransaction true, it reuses the caller's connection and leaves it open. Otherwise GetList and
 * the join query open a new database per call and close it in finally. GetById goes through
 * GetList and GetCursor, which map each row to a FormaPagtoComercialFilial, while
 * GetListFormaPagtoComercialCliFilial returns plain "code-description" strings.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.FormaPagtoComercialFilial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioFormaPagtoComercialFilial extends ProviderRepositorio {

	private boolean isTransaction = false;
	private String nome_tabela = "FORMAPAGTOFILIAL";
	/**
	 * Shared scratch object overwritten by every insert, update and row read, so concurrent calls
	 * on one instance interfere with each other.
	 */
	FormaPagtoComercialFilial formaPagto_Filial;
	private ContentValues values;
	private Biblio biblio = new Biblio();

	public RepositorioFormaPagtoComercialFilial(Context pContext) {
		ctx = pContext;
	}

	public RepositorioFormaPagtoComercialFilial(database pDb,
			boolean pIsTransaction) {
		db = pDb;
		isTransaction = pIsTransaction;
	}

	@Override
	public long Insert(Object pObj) {
		long _id = 0;
		try {
			values = new ContentValues();
			formaPagto_Filial = (FormaPagtoComercialFilial) pObj;

			values.put("COD_FIL", formaPagto_Filial.getCod_Fil());

			values.put("FORMAS_PAGTO", formaPagto_Filial.getFormas_Pagto());

			_id = db.sqllitedb.insert(nome_tabela, "", values);

		} catch (SQLException e) {
			// Rethrown unchecked with only the message, so the original exception type and stack
			// are lost to the caller.
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
		return _id;
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;
		try {
			if (!isTransaction) {
				db = new database(ctx);
			}
			values = new ContentValues();
			formaPagto_Filial = (FormaPagtoComercialFilial) pObj;

			values.put("COD_FIL", formaPagto_Filial.getCod_Fil());

			values.put("FORMAS_PAGTO", formaPagto_Filial.getFormas_Pagto());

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
			String _SQL = "DELETE FROM " + nome_tabela;
			// An empty pWhere deletes every row; otherwise it is used verbatim as the WHERE body,
			// e.g. COD_FIL='1' gives DELETE FROM FORMAPAGTOFILIAL WHERE COD_FIL='1'.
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
		try {

			// Neither opens nor closes db, so the caller must have it open and must close the
			// returned cursor; pWhere takes no bound arguments, so values must already be embedded
			// in it.
			return db.sqllitedb.query(nome_tabela,
					FormaPagtoComercialFilial.colunas, pWhere, null, null, null, pOrderby);

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object GetById(String pId) {
		Object _obj = null;
		try {
			// pId is a full WHERE clause, not a bare key; no match makes get(0) throw, and that,
			// like any other failure, yields null.
			_obj = GetList(pId, "").get(0);
		} catch (Exception d) {
			// no record found: returns null
		}
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista = null;
		try {

			if (!isTransaction)
				db = new database(ctx);

			Cursor _c = GetCursor(pWhere, pOrderby);

			_lista = new ArrayList<Object>();

			if (_c.moveToFirst())
				do {
					formaPagto_Filial = new FormaPagtoComercialFilial();

					formaPagto_Filial.setCod_Fil(_c.getString(_c
							.getColumnIndex("COD_FIL")));

					formaPagto_Filial.setFormas_Pagto(_c.getString(_c
							.getColumnIndex("FORMAS_PAGTO")));

					_lista.add(formaPagto_Filial);

				} while (_c.moveToNext());

			_c.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _lista;
	}

	public ArrayList<String> GetListFormaPagtoComercialCliFilial(String pWhere, String pOrderby, String pCod_Fil, String pMovimento) {

		 ArrayList<String> list;

		 try {
			 list  = new ArrayList<String>();
			 String _Codigo_Forma_Pagto;
			 String _Descricao_Forma_Pagto;

			 if (!isTransaction) db = new database(ctx);
		     // Keeps CANALTMOVTOFPAGTOFRETE rows for the movement type bound to the first ?, adds
		     // their FORMAPAGTOCOMERCIAL description, and keeps only forms that FORMAPAGTOFILIAL
		     // lists for the COD_DIV_INTEGRACAO of the FILIAIS_ATEND row bound to the second ?.
		     String _SQL = " SELECT CANAL.COD_FORMA_PAGTO_INTEGRACAO, FORMA.DESCRICAO " +
							 " FROM CANALTMOVTOFPAGTOFRETE CANAL " +
							 " INNER JOIN FORMAPAGTOCOMERCIAL FORMA ON (CANAL.COD_FORMA_PAGTO_INTEGRACAO = FORMA.COD_FORMA_PAGTO_INTEGRACAO AND " +
							 "CANAL.COD_TIPOMOVTO_INTEGRACAO = ?) " +
							 " INNER JOIN FILIAIS_ATEND FIL ON (FIL.COD_FIL = ?)" +
							 " INNER JOIN FORMAPAGTOFILIAL FRM" +
							 " ON (FRM.COD_FIL = FIL.COD_DIV_INTEGRACAO AND FRM.FORMAS_PAGTO=CANAL.COD_FORMA_PAGTO_INTEGRACAO)";

	         // Both are appended with no space or keyword, so callers pass text such as " WHERE
	         // FORMA.DESCRICAO LIKE 'A%'" or " ORDER BY FORMA.DESCRICAO".
	         if (!biblio.comparaString(pWhere,""))
	             _SQL += pWhere;

	         if (!biblio.comparaString(pOrderby,""))
	        	 _SQL+=pOrderby;

	         // movement type and branch code are bound as parameters
	         Cursor _c = db.sqllitedb.rawQuery(_SQL,
	        		 new String[] { String.valueOf(pMovimento), String.valueOf(pCod_Fil) });

	         if (_c.moveToFirst()) {
	        	 do
	        	 {
	        		 _Codigo_Forma_Pagto  = _c.getString(_c.getColumnIndex("COD_FORMA_PAGTO_INTEGRACAO"));
	        		 _Descricao_Forma_Pagto  = _c.getString(_c.getColumnIndex("DESCRICAO"));

	        		 // Code 3 with description X becomes "3-X".
	        		 list.add(_Codigo_Forma_Pagto + "-" + _Descricao_Forma_Pagto);
	        	 }
	        	 while (_c.moveToNext());

	         }

	         _c.close();

	    } catch (Exception e) {
	      // Errors are not rethrown here; the caller gets null instead of a list.
	      e.printStackTrace();
	      list = null;
	    } finally {
	      if (!isTransaction)
	        db.sqllitedb.close();
	    }

	    return list;
	}

}
