/*
 * Maps CanalTMovtoFPagtoFrete objects to rows of the CANALTMOVTOFPAGTOFRETE table, reads them back
 * as lists or single objects, deletes rows by a raw condition, and lists codes joined with
 * CANALDISTRIB. Every public method except GetCursor and GetById picks its connection the same
 * way. Outside a transaction it opens a fresh database from the Context and closes it in finally.
 * In transaction mode it reuses the caller's database and leaves it open. Failures are rethrown as
 * RuntimeException carrying only the message, except in GetById and GetListCanal, which return
 * null.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.CanalTMovtoFPagtoFrete;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCanalTMovtoFPagtoFrete extends ProviderRepositorio {

	private ContentValues values;
	/**
	 * When true, db comes from the caller and is neither created nor closed here, so several calls
	 * share one open connection.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "CANALTMOVTOFPAGTOFRETE";
	CanalTMovtoFPagtoFrete canal;
	private Biblio biblio = new Biblio();
	
	/**
	 * Standalone mode: each operation opens and closes its own connection from this Context.
	 */
	public RepositorioCanalTMovtoFPagtoFrete(Context pContext){
		this.ctx = pContext;
	}
	
	/**
	 * With pIsTransaction true, operations run on this caller-owned connection, which the caller
	 * must close.
	 */
	public RepositorioCanalTMovtoFPagtoFrete(database pDb, boolean pIsTransaction){
		
		this.db = pDb;
		isTransaction = pIsTransaction;
	}

	@Override
	public long Insert(Object pObj) {

		long _id;
		
	     try {

			 if (!isTransaction)
				 db = new database(ctx);

		     values = new ContentValues();
		     
			 canal = (CanalTMovtoFPagtoFrete) pObj;
	
			 values.put("COD_CANAL",             canal.getCod_Canal());
			 values.put("COD_FORMA_PAGTO_INTEGRACAO", canal.getCod_Forma_Pagto_Integracao());
			 values.put("TIPO_FRETE",            canal.getTipo_Frete());
			 values.put("COD_TIPOMOVTO_INTEGRACAO", canal.getCod_TipoMovto_Integracao());
			 values.put("TIPO_VEND",             canal.getTipo_Vend());
			 
			 // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			 // written, instead of throwing.
			 _id = db.sqllitedb.insert(nome_tabela, "", values);
			 
	 
		} catch (SQLException ex) {
			throw new RuntimeException(ex.getMessage());
		} finally {
			// Fecha a conexao
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _id;
	}

	@Override
	public long Update(Object pObj) {

		
		long _id = 0;

		try {

			if (!isTransaction)
				db = new database(ctx);

			values = new ContentValues();

			canal = (CanalTMovtoFPagtoFrete) pObj;

			 values.put("COD_CANAL",             canal.getCod_Canal());
			 values.put("COD_FORMA_PAGTO_INTEGRACAO", canal.getCod_Forma_Pagto_Integracao());
			 values.put("TIPO_FRETE",            canal.getTipo_Frete());
			 values.put("COD_TIPOMOVTO_INTEGRACAO", canal.getCod_TipoMovto_Integracao());
			 values.put("TIPO_VEND",             canal.getTipo_Vend());


		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _id;
	}

	@Override
	public void Delete(String pWhere) {
		
		String _SQL;
		try {
			
			if (!isTransaction)
				db = new database(ctx);
			
			_SQL = "DELETE FROM " + nome_tabela;   
			
			// An empty pWhere deletes every row; the text is appended as raw SQL, so it must be a
			// bare condition without the WHERE keyword.
			if(pWhere.length() > 0)
				_SQL += " WHERE " + pWhere;
			
			db.sqllitedb.execSQL(_SQL);

		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		} finally {
			// Fecha a conexao
			if (!isTransaction)
				db.sqllitedb.close();
		}

	}

	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		
		Cursor _cursor;
		
		try {
			
			// Uses db as it is and opens nothing, so the caller must already have opened it, as
			// GetList does.
			_cursor = db.sqllitedb.query(nome_tabela, CanalTMovtoFPagtoFrete.colunas,
									     pWhere, null, null, null, pOrderby);
			
		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		}

		return _cursor;
	}
	
	
	
   @Override
   public Object GetById(String pWhere) {
		
		Object _obj = null;

		try {
			
			// Any failure, including get(0) on an empty result, yields null, so null means either
			// no match or an error.
			_obj = GetList(pWhere,"").get(0);
			
		} catch (Exception ex) {
			  return null;
			 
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

					canal = new CanalTMovtoFPagtoFrete();
					 canal.setCod_Canal(_c.getString(_c.getColumnIndex("COD_CANAL")));
					 canal.setCod_Forma_Pagto_Integracao(_c.getString(_c.getColumnIndex("COD_FORMA_PAGTO_INTEGRACAO")));
					 canal.setTipo_Frete(_c.getString(_c.getColumnIndex("TIPO_FRETE")));
					 canal.setCod_TipoMovto_Integracao(_c.getString(_c.getColumnIndex("COD_TIPOMOVTO_INTEGRACAO")));
					 canal.setTipo_Vend(_c.getString(_c.getColumnIndex("TIPO_VEND")));
					 
					_lista.add(canal);

				} while (_c.moveToNext());
			}

			_c.close();

		} catch (Exception ex) {
			throw new RuntimeException(ex.getMessage());
		} finally {
			// Fecha a conexao
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _lista;
	}
	
	public ArrayList<String> GetListCanal(String pWhere, String pOrderby) {

		ArrayList<String>  _lista;
		Cursor _c;
		String _SQL;
		
		try {
			_lista = new ArrayList<String>();
			
			if (!isTransaction)
				db = new database(ctx);
			
			// pWhere and pOrderby are appended verbatim after the join, so callers must supply the
			// WHERE and ORDER BY keywords and a leading space themselves.
			_SQL = " SELECT CNL_TPMVTO.COD_CANAL,CANAL.NOME,COD_FORMA_PAGTO,TIPO_FRETE,COD_TIPOMOVTO  "
			     + " FROM CANALTMOVTOFPAGTOFRETE CNL_TPMVTO   "
				 + " INNER JOIN CANALDISTRIB CANAL ON (CNL_TPMVTO.COD_CANAL = CANAL.COD_CANAL) ";			
			
			if (!biblio.comparaString(pWhere, "") )
				_SQL += pWhere;
			
			if (!biblio.comparaString(pOrderby, "") )
				_SQL += pOrderby;
												
			_c = db.sqllitedb.rawQuery(_SQL,null);
			
			if (_c.moveToFirst()) {
						do  {
								// Reads by position in the SELECT list: index 2 is COD_FORMA_PAGTO
								// and index 3 is TIPO_FRETE, so a row holding 5 and C becomes the
								// entry 5-C.
								String _cod       = _c.getString(2);
								String _descricao = _c.getString(3);
								
								_lista.add(_cod  + "-" + _descricao);
									
						} while (_c.moveToNext());
	              }

			_c.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors are printed and reported as null, while the other writing and listing methods
			// rethrow.
			return null;
		} finally {
			// Fecha a conexao
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _lista;
	}

}
