/*
 * Maps rows of the CONFIGHISTVENDA table to ConfigHistVenda objects and back, and reloads the
 * table from an XML text file. Every read and write goes through the shared db field. With
 * isTransaction false, each call builds its own database from ctx and closes it in finally; with
 * isTransaction true, the caller's database is used and left open. GetList opens the connection
 * and then relies on GetCursor, and GetById takes the first element of GetList.
 * CarregarConfigHistVenda empties the table with Delete before calling Insert once per XML record.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.ConfigHistVenda;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioConfigHistVenda extends ProviderRepositorio{
	
	/**
	 * When true, no method here opens or closes db, so the caller that passed it in owns its
	 * lifetime and any transaction around it.
	 */
	private boolean isTransaction = false;
	
	private String Nome_Tabela = "CONFIGHISTVENDA";
	
    /**
     * Scratch state that each Insert, Update, GetList and load call overwrites.
     */
    private ContentValues values;  
    private ConfigHistVenda configHistVenda; 

    public RepositorioConfigHistVenda(Context pContext) {  
        ctx = pContext;
    }  
    
    public RepositorioConfigHistVenda(database pDb, boolean pIsTransaction){
    	db = pDb;
    	isTransaction = pIsTransaction;
    }
    
	@Override
	public long Insert(Object pObj) {
		long _id = 0;
		
	    try  
	    {  
	        values = new ContentValues();  
	        configHistVenda = (ConfigHistVenda) pObj;
	        
	        values.put("COD_ITEM", configHistVenda.getCod_Item());
	        values.put("TMP_INI", configHistVenda.getTmp_Ini());
	        values.put("TMP_FIM", configHistVenda.getTmp_Fim());
	        values.put("COR", configHistVenda.getCor());
	        	  
	        if (!isTransaction){
	        	db = new database(ctx);
	        }
	        // The return is the new row id, or -1 when SQLite rejects the row without throwing.
	        _id = db.sqllitedb.insert(Nome_Tabela, "", values);  
	    }  
	    catch (SQLException e)  
	    {  
	    	throw new RuntimeException(e.getMessage());
	    }
	    finally {
	    	// The close runs even after a failure, so a non-transaction call never leaves its own
	    	// connection open.
	    	if(!isTransaction){
	    		db.sqllitedb.close();
	    	}
	    }
	    
	    return _id;  
	}

	@Override
	public long Update(Object pObj) {
		
		long _id = 0;
		
	    try  
	    {
	    	if (!isTransaction){
	    		db = new database(ctx);
	    	}
	        values = new ContentValues();  
	        configHistVenda = (ConfigHistVenda) pObj;
	        
	        values.put("COD_ITEM", configHistVenda.getCod_Item());
	        values.put("TMP_INI", configHistVenda.getTmp_Ini());
	        values.put("TMP_FIM", configHistVenda.getTmp_Fim());
	        values.put("COR", configHistVenda.getCor());  
	    }  
	    catch (Exception e)  
	    {  
	    	throw new RuntimeException(e.getMessage());
	    }
	    finally {
	    	if(!isTransaction){
	    		db.sqllitedb.close();
	    	}
	    }
	    
	    return _id;  
	}

	@Override
	public void Delete(String pWhere) {

		try  
	    {  
			String _SQL = "DELETE FROM " + Nome_Tabela;
			
	    	// An empty pWhere removes every row. pWhere is spliced raw into the SQL, so it must be
	    	// a bare condition without the WHERE keyword, such as "COD_ITEM = 5".
	    	if (pWhere.length() > 0){
	        	_SQL += " WHERE " + pWhere;
	        }
	        
	    	if (!isTransaction){
	    		db = new database(ctx);
	    	}
	    	db.sqllitedb.execSQL(_SQL);  
	    }  
	    catch (Exception e)  
	    {  
	    	throw new RuntimeException(e.getMessage());
	    }
	    finally {
	    	if(!isTransaction){
	    		db.sqllitedb.close();
	    	}

	    }  
		
	}

	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		
		try{
			// Uses whatever db is current and does not open it, so it works only inside GetList or
			// in transaction mode.
			return(db.sqllitedb.query(Nome_Tabela, ConfigHistVenda.colunas, pWhere, null, null, null, pOrderby)); 
		}
		catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object GetById(String pWhere) {
		
		Object _obj = null;
		try{
			// Any failure is swallowed, including the index error when no row matches, so null
			// means either no match or an error.
			_obj = GetList(pWhere, "").get(0);
		}catch(Exception e){
			
		}
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		
	List<Object> _lista;
		
		try {
			
			if (!isTransaction){
				db = new database(ctx);
			}
			
			Cursor _c = GetCursor(pWhere, pOrderby);
	
			_lista = new ArrayList<Object>();
			
			// moveToFirst is false on an empty result, which leaves an empty list rather than
			// null.
			if (_c.moveToFirst()) {
				do {
					configHistVenda = new ConfigHistVenda();
					
					// Columns are looked up by name, so the order of ConfigHistVenda.colunas does
					// not matter here.
					configHistVenda.setCod_Item(_c.getInt(_c.getColumnIndex("COD_ITEM")));
					configHistVenda.setTmp_Ini(_c.getInt(_c.getColumnIndex("TMP_INI")));
					configHistVenda.setTmp_Fim(_c.getInt(_c.getColumnIndex("TMP_FIM")));
					configHistVenda.setCor(_c.getString(_c.getColumnIndex("COR")));
		
					_lista.add(configHistVenda);
					
				} while (_c.moveToNext());
			}
			
			_c.close();
		} catch (Exception e) {
	    	throw new RuntimeException(e.getMessage());
		}
	    finally {
	    	if(!isTransaction){
	    		db.sqllitedb.close();
	    	}
	    }  
		
		return _lista;
	}
	
	public int CarregarConfigHistVenda(boolean pParcParticionado) throws Exception{
		
		// The table is emptied before the file is opened, so a missing or unparsable file leaves
		// it empty and returns 0.
		Delete("");
		
		final String _file;
		final String _apTag;
		
		// Partitioned mode reads .../databases/XMLDataSetConfigHistVenda.txt with a relative
		// record path. Otherwise it reads XMLPARC.txt and walks the absolute DataSet path.
		if(pParcParticionado){
			_file = "DataSetConfigHistVenda";
			_apTag = "ConfigHistVenda";
		}
		else{
			_file = "PARC";
			_apTag = "/DataSet/DataSetConfigHistVenda/ConfigHistVenda";
		}
			
		int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		
		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML" + _file + ".txt", false)) {
			
			configHistVenda = new ConfigHistVenda();
			
			VTDNav _vn = vg.getNav();
				
			AutoPilot _ap = new AutoPilot(_vn);
			_ap.selectXPath(_apTag);
			
			// Each child XPath is relative and is evaluated at the record the main AutoPilot has
			// just moved the shared VTDNav to, so all four values come from the same record.
			AutoPilot Cod_Item = new AutoPilot(_vn);
			Cod_Item.selectXPath("COD_ITEM");
			
			AutoPilot Tmp_Ini = new AutoPilot(_vn);
			Tmp_Ini.selectXPath("TMP_INI");
			
			AutoPilot Tmp_Fim = new AutoPilot(_vn);
			Tmp_Fim.selectXPath("TMP_FIM");
			
			AutoPilot Cor = new AutoPilot(_vn);
			Cor.selectXPath("COR");
			
			try {
				while (_ap.evalXPath() != -1) {
				
					try{
						configHistVenda.setCod_Item(Converter.StrToInt(Cod_Item.evalXPathToString(), 0));
						configHistVenda.setTmp_Ini(Converter.StrToInt(Tmp_Ini.evalXPathToString(), 0));
						configHistVenda.setTmp_Fim(Converter.StrToInt(Tmp_Fim.evalXPathToString(), 0));
						configHistVenda.setCor(Converter.IsNullorEmpty(Cor.evalXPathToString(), ""));

					}catch(Exception e){
						// Any conversion failure aborts the whole load with an Exception that has
						// no message, and rows inserted before it are not removed here.
						throw new Exception();
						
					}
					
					// The same ConfigHistVenda instance is reused for every record. This works
					// because Insert copies its fields into fresh ContentValues before the next
					// record overwrites them.
					Insert(configHistVenda);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		
		return total;
	}

}
