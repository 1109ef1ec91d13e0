/*
 * Reads and writes the CONFIGVERBALISTA table, which pairs a text COD_LSTPRC key with an integer
 * REGRA_APLICACAO, and looks up that integer for one key. The isTransaction flag decides who owns
 * the connection. When it is false, each public call opens a database from ctx and closes it in
 * finally. When it is true, the db given to the constructor is reused and never closed. GetList
 * opens the connection before delegating to GetCursor, and GetById returns the first GetList
 * entry.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.ConfigVerbaLista;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioConfigVerbaLista extends ProviderRepositorio {

	private boolean isTransaction = false;

	private String nome_tabela = "CONFIGVERBALISTA";

	private ContentValues values;
	ConfigVerbaLista configVerbaLista;
	
	public RepositorioConfigVerbaLista(Context pContext) {

		ctx = pContext;
	}

	public RepositorioConfigVerbaLista(database pDb, boolean pIsTransaction) {

		db = pDb;
		isTransaction = pIsTransaction;
	}

	public long Insert(Object pObj) {
		
		long _id = 0;

		try {

			if (!isTransaction) {
				db = new database(ctx);
			}

			values = new ContentValues();
			configVerbaLista = (ConfigVerbaLista) pObj;

			values.put("COD_LSTPRC", configVerbaLista.getCod_LstPrc());
			values.put("REGRA_APLICACAO", configVerbaLista.getRegra_Aplicacao());

			// Returns the new row id, or -1 when SQLite rejects the row without throwing.
			_id = db.sqllitedb.insert(nome_tabela, "", values);

		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction) {
				db.sqllitedb.close();
			}
		}

		return _id;
	}

	public long Update(Object pObj) {

		long _id = 0;

		try {
			
			if (!isTransaction) {
				db = new database(ctx);
			}
			
			values = new ContentValues();
			configVerbaLista = (ConfigVerbaLista) pObj;
			
			values.put("COD_LSTPRC", configVerbaLista.getCod_LstPrc());
			values.put("REGRA_APLICACAO", configVerbaLista.getRegra_Aplicacao());
		
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction) {
				db.sqllitedb.close();
			}
		}

		return _id;
	}

	public void Delete(String pWhere) {
		
		try {

			if (!isTransaction) {
				db = new database(ctx);
			}

			String _SQL = "DELETE FROM " + nome_tabela;

			// An empty pWhere deletes every row. A non-empty one is appended raw after WHERE, so
			// it must be a complete SQL condition.
			if (pWhere.length() > 0) {
				_SQL += " WHERE " + pWhere;
			}

			db.sqllitedb.execSQL(_SQL);
			
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction) {
				db.sqllitedb.close();
			}
		}
	}

	public Cursor GetCursor(String pWhere, String pOrderby) {
		
		try {

			// Does not open db itself, so it relies on GetList or the transaction owner having set
			// an open connection. A null or empty pWhere means no filter.
			return (db.sqllitedb.query(nome_tabela, ConfigVerbaLista.colunas, pWhere, null, null, null, pOrderby));
			
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public Object GetById(String pWhere) {

		Object _obj = null;

		try {
			// Errors are swallowed, including an empty result, so null covers both "not found" and
			// failure.
			_obj = GetList(pWhere, "").get(0);
		} catch (Exception e) {

		}

		return _obj;
	}

	public List<Object> GetList(String pWhere, String pOrderby) {
		
		List<Object> _lista;

		try {

			if (!isTransaction) {
				db = new database(ctx);
			}

			Cursor _c = GetCursor(pWhere, pOrderby);

			_lista = new ArrayList<Object>();

			// An empty cursor yields an empty list, not null.
			if (_c.moveToFirst()) {

				do {

					configVerbaLista = new ConfigVerbaLista();

					// COD_LSTPRC is read as text, matching the String bound in
					// retornarRegraVBComerical.
					configVerbaLista.setCod_LstPrc(_c.getString(_c.getColumnIndex("COD_LSTPRC")));
					configVerbaLista.setRegra_Aplicacao(_c.getInt(_c.getColumnIndex("REGRA_APLICACAO")));
					
					_lista.add(configVerbaLista);

				} while (_c.moveToNext());

			}

			_c.close();

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction) {
				db.sqllitedb.close();
			}
		}

		return _lista;
	}
	
	/**
	 * Returns 0 both when no row has the code and when the query fails, since the exception is
	 * only printed. Callers cannot tell those cases from a stored rule of 0. The code is bound as
	 * a ? parameter, and if several rows share it only the first is read.
	 */
	public int retornarRegraVBComerical(String pCod_LstPrc){
		
		int retorno = 0;
		
		try{		
			
			if(!isTransaction){
				db = new database(ctx);
			}
			
			Cursor _c = db.sqllitedb.rawQuery("SELECT REGRA_APLICACAO FROM CONFIGVERBALISTA WHERE COD_LSTPRC = ?",
							new String[] { pCod_LstPrc });
			
			if (_c.moveToFirst()) {
				retorno = _c.getInt(_c.getColumnIndex("REGRA_APLICACAO"));
			}			
			
			_c.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
		return retorno;	
	}
}
