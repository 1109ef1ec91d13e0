/*
 * Defines the contract for a table repository that is bound to a database and a Context. It covers
 * insert, update, delete by id, listing or querying with ordering and filter strings, and lookup
 * by id.
 */
package com.syvelor.data.repositorios;

import android.content.Context;
import android.database.Cursor;

import com.syvelor.data.database;

import java.util.List;

public abstract class ProviderRepositorio
{
	protected database db;
	protected Context ctx;
	 
	public abstract long Insert(Object obj);
	public abstract long Update(Object obj);
	public abstract void Delete(String id);
	public abstract List<Object> GetList(String orderby,String where);
    public abstract Cursor GetCursor(String orderby,String where);
    public abstract Object GetById(String id);
}
