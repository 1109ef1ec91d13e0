/*
 * Stores and reads FORMAPAGTOCOMERCIALXCONDPAGT rows, each linking a payment form code to a
 * payment condition code. With a Context-built instance, Insert, Update, Delete, GetList and the
 * label query each open a database and close it in finally. An instance built with pIsTransaction
 * true works on the caller's connection and leaves it open. GetById goes through GetList and
 * GetCursor to build FormaPagtoXCondPagto objects, while GetListFormaXCondPagto joins CONDPAGTO,
 * and also LISTAPRECOS when novoPedido is false, to build display labels.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.FormaPagtoXCondPagto;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioFormaPagtoXCondPagto extends ProviderRepositorio {

	/**
	 * True when db belongs to a caller's transaction; every finally block then skips the close.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "FORMAPAGTOCOMERCIALXCONDPAGT";
	FormaPagtoXCondPagto formaPagtoXCondPagto;
	private ContentValues values;
	Biblio biblio = new Biblio();

	public RepositorioFormaPagtoXCondPagto(Context pContext) {
		ctx = pContext;
	}

	public RepositorioFormaPagtoXCondPagto(database pDb,
			boolean pIsTransaction) {
		db = pDb;
		isTransaction = pIsTransaction;
	}

	@Override
	public long Insert(Object pObj) {
		long _id = 0;
		try {
			if (!isTransaction) {
				db = new database(ctx);
			}
			values = new ContentValues();
			formaPagtoXCondPagto = (FormaPagtoXCondPagto) pObj;

			values.put("COD_FORMA_PAGTO",
					formaPagtoXCondPagto.getCod_FormaPagto());

			values.put("COD_PAGTO",
					formaPagtoXCondPagto.getCod_Pagto());

			// The new row id becomes the result; the finally block then closes the standalone
			// connection.
			_id = db.sqllitedb.insert(nome_tabela, "", values);

		} catch (SQLException e) {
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
			formaPagtoXCondPagto = (FormaPagtoXCondPagto) pObj;

			values.put("COD_FORMA_PAGTO",
					formaPagtoXCondPagto.getCod_FormaPagto());

			values.put("COD_PAGTO",
					formaPagtoXCondPagto.getCod_Pagto());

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
			if (!isTransaction) {
				db = new database(ctx);
			}
			String _SQL = "DELETE FROM " + nome_tabela;
			// An empty pWhere deletes every row; a non-empty one is appended as raw WHERE text.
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

			// Uses db as already opened by the caller, who also closes the returned cursor.
			return db.sqllitedb.query(nome_tabela,
					FormaPagtoXCondPagto.colunas, pWhere, null, null, null, pOrderby);

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object GetById(String pId) {
		Object _obj = null;
		try {
			// pId must be a WHERE clause; no match or any other failure gives null.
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
					formaPagtoXCondPagto = new FormaPagtoXCondPagto();

					formaPagtoXCondPagto.setCod_FormaPagto(_c.getInt(_c
							.getColumnIndex("COD_FORMA_PAGTO")));

					formaPagtoXCondPagto.setCod_Pagto(_c.getInt(_c
							.getColumnIndex("COD_PAGTO")));

					_lista.add(formaPagtoXCondPagto);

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

	public ArrayList<String> GetListFormaXCondPagto(String pWhere, String pOrderby,boolean novoPedido) {

		 ArrayList<String> _registros;

		 try {
			 _registros  = new ArrayList<String>();

			 if (!isTransaction) db = new database(ctx);
		     String _SQL;

			// New orders get labels without a price, built from result positions 1 and 2,
			// COD_PAGTO and DESCRICAO; position 0 is not read.
			if (novoPedido){
				_SQL = "SELECT FORMA.COD_FORMA_PAGTO,FORMA.COD_PAGTO,COND.DESCRICAO FROM FORMAPAGTOCOMERCIALXCONDPAGT FORMA " +
						"INNER JOIN CONDPAGTO COND ON (FORMA.COD_PAGTO = COND.COD_PAGTO)";

				// pWhere and pOrderby are appended raw, so each must start with a space and carry
				// its own WHERE or ORDER BY.
				if (!biblio.comparaString(pWhere,""))
					_SQL += pWhere;

				if (!biblio.comparaString(pOrderby,""))
					_SQL+=pOrderby;

				Cursor _c = db.sqllitedb.rawQuery(_SQL, null);

				if (_c.moveToFirst()) {
					do
					{
						String _cod = _c.getString(1);
						String _descricao = _c.getString(2);
						_registros.add(_cod +"-" +_descricao);
					}
					while (_c.moveToNext());
				}
				_c.close();
			}else{
				// The inner join with LISTAPRECOS drops any condition whose COD_LSTPRC has no
				// price list row.
				_SQL = " SELECT FORMA.COD_FORMA_PAGTO,FORMA.COD_PAGTO,COND.DESCRICAO,COND.COD_LSTPRC, COND.INDICE_CORRECAO,LST.VLR_VENDA " +
						" FROM FORMAPAGTOCOMERCIALXCONDPAGT FORMA " +
						" INNER JOIN CONDPAGTO COND ON (FORMA.COD_PAGTO = COND.COD_PAGTO)" +
						" INNER JOIN LISTAPRECOS LST ON (COND.COD_LSTPRC = LST.COD_LSTPRC) ";

				if (!biblio.comparaString(pWhere,""))
					_SQL += pWhere;

				if (!biblio.comparaString(pOrderby,""))
					_SQL+=pOrderby;

				Cursor _c = db.sqllitedb.rawQuery(_SQL, null);

				if (_c.moveToFirst()) {
					do
					{
						String _cod = _c.getString(1);
						String _descricao = _c.getString(2);

						// Positions 4 and 5 are INDICE_CORRECAO and VLR_VENDA.
						double _indice_correcao  = _c.getDouble(4);
						double _valor_orig  = _c.getDouble(5);
						// The index is a percentage applied to the price: VLR_VENDA 100 with index
						// -5 gives 100 × 0.95 = 95, and index 10 gives 110.
						double _valor_com_desconto = _valor_orig * (1 + (_indice_correcao/100));

						// Label form is code-description- R$ followed by the adjusted value passed
						// through biblio.formataValor with 2 as its first argument.
						_registros.add(_cod +"-" + _descricao + "- R$"+ String.valueOf(biblio.formataValor(2,_valor_com_desconto)));
					}
					while (_c.moveToNext());
				}
				_c.close();
			}

	    } catch (Exception e) {
	    	// Failures surface as a RuntimeException carrying only the message.
	    	throw new RuntimeException(e.getMessage());
	    } finally {
		      if (!isTransaction)
		        db.sqllitedb.close();
		    }

		    return _registros;
	}

}
