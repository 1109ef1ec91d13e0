/*
 * Keeps a latitude and longitude pair for each order code in LOCALIZACAO_PEDIDO through the
 * ProviderRepositorio overrides. GetById builds on GetList, which builds on GetCursor. GetCursor
 * uses whatever db is current, so it relies on a connection opened by GetList or held by the
 * caller.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.Localizacao_Pedido;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioLocalizacao_Pedido extends ProviderRepositorio {

	private ContentValues values;
	private Localizacao_Pedido localPed;
	/**
	 * When false, every method closes db.sqllitedb before returning. Update and GetList first open
	 * a new database from ctx, as do Insert and Delete when a context was given. When true, the
	 * caller owns the connection and nothing is closed
	 * here.
	 */
	private boolean isTransaction = false;
	private String Nome_Tabela = "LOCALIZACAO_PEDIDO";
	
	public RepositorioLocalizacao_Pedido(Context pContext)
	{
		ctx = pContext;
	}
	
	public RepositorioLocalizacao_Pedido(database pDb, boolean pIsTransaction)
	{
		db = pDb;
		isTransaction = pIsTransaction;
	}
	
	@Override
	public long Insert(Object pObj)
	{
		try
		{
			// Under the database constructor ctx is null, so the given db is used. When
			// isTransaction is false, the finally block then closes it, which leaves that instance
			// good for a single call.
			if (!isTransaction && ctx != null) {
				db = new database(ctx);
			}
			values  = new ContentValues();
			localPed = (Localizacao_Pedido)pObj;
			
			values.put("COD_PED", localPed.getCod_Ped());
			values.put("LATITUDE", localPed.getLatitude());
			values.put("LONGITUDE", localPed.getLongitude());
			
			long _id = db.sqllitedb.insert(Nome_Tabela, "", values);
			return _id;
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked, carrying only its message.
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;
		try { 
			if (!isTransaction) {
				db = new database(ctx);
			}
			values  = new ContentValues();
			localPed = (Localizacao_Pedido)pObj;

			values.put("COD_PED", localPed.getCod_Ped());
			values.put("LATITUDE", localPed.getLatitude());
			values.put("LONGITUDE", localPed.getLongitude());
			
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction) {
				db.sqllitedb.close();
			}
		}
		return _id;
	}
	
	@Override
	public void Delete(String pWhere)
	{
		try
		{
			if (!isTransaction && ctx != null) {
				db = new database(ctx);
			}
			// An empty pWhere deletes every row. A non-empty pWhere is appended as raw SQL, since
			// no arguments are bound.
			String _SQL = "DELETE FROM " + Nome_Tabela;

			if (pWhere.length() > 0)
			{
				_SQL += " WHERE " + pWhere;
			}

			db.sqllitedb.execSQL(_SQL);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}

	@Override
	public Cursor GetCursor(String pWhere, String pOrderby)
	{
		try
		{
			// Takes filter then ordering, the reverse of RepositorioMetas.GetCursor; selectionArgs
			// is null, so pWhere must be complete SQL.
			return  db.sqllitedb.query(Nome_Tabela, Localizacao_Pedido.colunas, pWhere, null, null, null, pOrderby);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object GetById(String pWhere)
	{
		// Yields the first GetList row, or null when the list is empty or any exception is thrown,
		// because the catch discards it.
		Object _obj = null;
		try
		{
			_obj = this.GetList(pWhere, "").get(0);
		}
		catch (Exception e)
		{

		}
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby)
	{
		try
		{
		// This opens the connection that GetCursor below relies on; finally closes it again.
		if (!isTransaction) {
			db = new database(ctx);
		}

			
			Cursor _c = this.GetCursor(pWhere, pOrderby);
			List<Object> _lista = new ArrayList<Object>();
			if (_c.moveToFirst())
			{
				do
				{
					localPed = new Localizacao_Pedido();
					
					localPed.setCod_Ped(_c.getInt(_c.getColumnIndex("COD_PED")));
					localPed.setLatitude(_c.getString(_c.getColumnIndex("LATITUDE")));
					localPed.setLongitude(_c.getString(_c.getColumnIndex("LONGITUDE")));

					_lista.add(localPed);
				}	while (_c.moveToNext());
			}
			// The cursor is closed before returning, because the connection closes in finally
			// right after.
			_c.close();
			return _lista;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			
		if (!isTransaction) {
			db.sqllitedb.close();
		}
	
		}	
	}	
}
