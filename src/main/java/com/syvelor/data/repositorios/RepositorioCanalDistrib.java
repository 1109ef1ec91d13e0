/*
 * Reads and writes distribution channel rows (branch, channel code, name, minimum order value) in
 * the CANALDISTRIB table through the ProviderRepositorio methods. Built from a Context, each call
 * stands alone: GetList and Update open a new database from ctx, and Insert, Update, Delete and
 * GetList close the connection in finally. Built with a database and isTransaction true, the
 * caller's connection is used and left open, so several calls can share one transaction. Errors
 * are rethrown as RuntimeException carrying only the message.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.CanalDistrib;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCanalDistrib extends ProviderRepositorio {
	
	private ContentValues values;
	CanalDistrib canal_Distrib;
	/**
	 * When true, no method opens or closes db; the caller owns the connection.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "CANALDISTRIB";
	
	
	public RepositorioCanalDistrib(Context pContext){
		ctx = pContext;
	}
	
	public RepositorioCanalDistrib(database pDb, boolean pIsTransaction){
		db = pDb;
		isTransaction = pIsTransaction;
	}
	
	/**
	 * Insert does not open db itself, so db must already be open; in standalone mode it is closed
	 * afterwards. Returns the new row id, or -1 when SQLite rejects the row.
	 */
	@Override
	public long Insert(Object pObj) {
		
		long _id = 0;
		
		try {
			values = new ContentValues();
		    canal_Distrib = (CanalDistrib) pObj;
		    
		    values.put("COD_FIL", canal_Distrib.getCod_Fil());
			values.put("COD_CANAL", canal_Distrib.getCod_Canal());
			values.put("NOME", canal_Distrib.getNome());
			values.put("VLR_MIN_PED", canal_Distrib.getVlr_Min_Ped());
			
			_id = db.sqllitedb.insert(nome_tabela, "", values);
		}
		catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
		return _id;
	}	
	
	@Override
	public long Update(Object pObj) {
		
		long _id = 0;
		
		try {
			if(!isTransaction){
				db = new database(ctx);
			}
			
			values = new ContentValues();
			canal_Distrib = (CanalDistrib) pObj;
			values.put("COD_FIL", canal_Distrib.getCod_Fil());
			values.put("COD_CANAL", canal_Distrib.getCod_Canal());
			values.put("NOME", canal_Distrib.getNome());
			values.put("VLR_MIN_PED", canal_Distrib.getVlr_Min_Ped());
		}
		catch (Exception e){
			throw new RuntimeException(e.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
		return _id;
	}

	/**
	 * pWhere is a condition without the WHERE keyword; an empty string deletes every row.
	 */
	@Override
	public void Delete(String pWhere) {
		
		try{			
			String _SQL = "DELETE FROM " + nome_tabela;
			
			if(pWhere.length() > 0){
				_SQL += " WHERE " + pWhere;
			}
			
			db.sqllitedb.execSQL(_SQL);
		}
		catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
	}

	/**
	 * Uses db as it stands without opening or closing it; the caller closes the cursor.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		
		try{
			return db.sqllitedb.query(nome_tabela, CanalDistrib.colunas, pWhere, null, null, null, pOrderby);
		}
		catch(Exception ex){
			throw new RuntimeException(ex.getMessage());
		}
		
	}

	/**
	 * First row of GetList, or null when nothing matches or any error occurs, since all exceptions
	 * are swallowed.
	 */
	@Override
	public Object GetById(String pWhere) {
		
		Object _obj = null;
		
		try{
			_obj = GetList(pWhere, "").get(0);
		}
		catch(Exception ex){
		}
		
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		
		List<Object> _lista;
		
		try{
			// Standalone mode opens a fresh connection here, and the finally block closes it after
			// the cursor is read.
			if(!isTransaction){
				db = new database(ctx);
			}
			
			Cursor _c = GetCursor(pWhere, pOrderby);
			
			_lista = new ArrayList<Object>();
			
			if(_c.moveToFirst()){
				do{
					canal_Distrib = new CanalDistrib();
					canal_Distrib.setCod_Fil(_c.getInt(_c.getColumnIndex("COD_FIL")));
					canal_Distrib.setCod_Canal(_c.getString(_c.getColumnIndex("COD_CANAL")));
					canal_Distrib.setNome(_c.getString(_c.getColumnIndex("NOME")));
					canal_Distrib.setVlr_Min_Ped(_c.getDouble(_c.getColumnIndex("VLR_MIN_PED")));
					_lista.add(canal_Distrib);
				}while(_c.moveToNext());
			}
			
			_c.close();
		}
		catch(Exception ex){
			throw new RuntimeException(ex.getMessage());			
		}
		finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
		return _lista;
		
	}
	
}
