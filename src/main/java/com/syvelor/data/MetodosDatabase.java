/*
 * Runs a DELETE on the given table through db's SQLite handle, where an empty filter removes every
 * row; failures are logged, not thrown.
 */
package com.syvelor.data;

import android.util.Log;

public class MetodosDatabase {
	
	database db;
	
	public MetodosDatabase(database pDb) {
		db = pDb;
	}
	 
	  public void Delete(String pTable,String pWhere){  
		  try{
			  String _SQL = "DELETE FROM "+pTable;
			  if(pWhere.length() > 0){
				  _SQL += " WHERE "+pWhere;
			  }
			  db.sqllitedb.execSQL(_SQL);
		  }catch(Exception ex){
			  Log.e("MetodosDatabase",ex.toString());
		  }
	  }
}
