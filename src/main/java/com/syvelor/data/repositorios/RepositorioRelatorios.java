/*
 * Reads and writes rows of the RELATORIOS table, copying its four report columns to and from a
 * Relatorios object. An instance built with a Context opens its own database for each call and
 * closes it. One built with a shared database and the transaction flag set leaves opening and
 * closing to the caller.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.Relatorios;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioRelatorios extends ProviderRepositorio {

	private boolean isTransaction = false;
	private String nome_tabela = "RELATORIOS";
	private ContentValues values;
	private Relatorios relatorios;
	
	public RepositorioRelatorios(Context pContext) {
		this.ctx = pContext;
	}
	
	public RepositorioRelatorios(database pDb, boolean pIsTransaction) {
		this.db = pDb;
		this.isTransaction = pIsTransaction;
	}
	
	/**
	 * Unlike the other entry points, Insert does not open a database from ctx, so this.db must
	 * already hold an open connection; outside transaction mode the finally block closes it
	 * afterwards. It returns the insert row id, or -1 when the row is not inserted.
	 */
	public long Insert(Object pObj) {
		long _id;
		
		try{
			values = new ContentValues();
			relatorios = (Relatorios) pObj;
			
			values.put("REL_CLISEMVENDAS", relatorios.getRel_CliSemVendas());
			values.put("REL_CURVAABC_VENDAS", relatorios.getRel_CurvaABC_Vendas());
			values.put("REL_POSICAOFINANCEIRA", relatorios.getRel_PosicaoFinanceira());
			values.put("REL_PRONTAENTREGA", relatorios.getRel_ProntaEntrega());

			_id = db.sqllitedb.insert(this.nome_tabela, "", values);
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if(!isTransaction) db.sqllitedb.close();
		}
		
		return _id;	
	}

	@Override
	public long Update(Object pObj) {
		long _id=0;
		
		try{
			if (this.isTransaction == false) this.db = new database(this.ctx);
			
			values = new ContentValues();
			relatorios = (Relatorios) pObj;
			
			values.put("REL_CLISEMVENDAS", relatorios.getRel_CliSemVendas());
			values.put("REL_CURVAABC_VENDAS", relatorios.getRel_CurvaABC_Vendas());
			values.put("REL_POSICAOFINANCEIRA", relatorios.getRel_PosicaoFinanceira());
			values.put("REL_PRONTAENTREGA", relatorios.getRel_ProntaEntrega());
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (this.isTransaction == false) this.db.sqllitedb.close();
		}
		
		return _id;		
	}

	@Override
	public void Delete(String pWhere) {
		String _SQL;
		try {
			if (this.isTransaction == false) this.db = new database(this.ctx);
			_SQL = "DELETE FROM " + nome_tabela;			
			// pWhere is raw SQL: an empty string removes all rows, and a null one fails on
			// length() and surfaces as a RuntimeException.
			if(pWhere.length() > 0) _SQL += " WHERE " + pWhere;
			this.db.sqllitedb.execSQL(_SQL);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}finally {
			if(this.isTransaction == false) this.db.sqllitedb.close();
		}
	}

	/**
	 * Uses this.db as it stands, so the caller must have it open; GetList opens it first.
	 */
	public Cursor GetCursor(String pOrderby, String pWhere) {
		Cursor _cur;
		
		try {
			_cur = this.db.sqllitedb.query(this.nome_tabela, Relatorios.colunas, pWhere, null, null, null, pOrderby);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		
		return _cur;		
	}
	
	/**
	 * Returns the first row from GetList, or null when no row matches or any exception is raised.
	 */
	public Object GetById(String pWhere) {
		Object _obj = null;
		
		try {
			_obj = GetList(pWhere, "").get(0);
		} catch (Exception e) { }
		
		return _obj;
	}
	
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista;
		
		try {
			if (this.isTransaction == false) this.db = new database(this.ctx);
					
			Cursor _c = this.GetCursor(pOrderby, pWhere);
			
			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst()) {
				do {
					relatorios = new Relatorios();
					// Columns are read by position, so Relatorios.colunas must list the four
					// report columns in exactly this order.
					relatorios.setRel_CliSemVendas(_c.getString(0));
					relatorios.setRel_CurvaABC_Vendas(_c.getString(1));
					relatorios.setRel_PosicaoFinanceira(_c.getString(2));
					relatorios.setRel_ProntaEntrega(_c.getString(3));
		
					_lista.add(relatorios);
				} while (_c.moveToNext());
			}
			
			_c.close();	
		} catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if(!this.isTransaction) this.db.sqllitedb.close();
		}
		
		return _lista;
	}
}
