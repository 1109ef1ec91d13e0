/*
 * Abstract contract for the business-rule classes: validation hooks, inserts and updates that
 * return a long, deletes and lookups by where clause, and ordered list queries.
 */
package com.syvelor.data;

import java.util.List;

public abstract class ProviderRegNegocio {

	public abstract void ValidaInsert(Object pObj);
	public abstract void ValidaUpdate(Object pObj);
	public abstract long Insert(Object pObj);	
	public abstract long Update(Object pObj);
	public abstract long Update(String pWhere);
	public abstract void Delete(String pWhere);
	public abstract Object GetById(String pWhere);
	public abstract List<?> GetList(String pWhere, String pOrderby) throws Exception;
}
