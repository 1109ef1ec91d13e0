/*
 * Stores and reads payment conditions in the CONDPAGTO table of the SQLite database held by the
 * shared database handle. CarregaCondPagto empties the table, parses records from an XML text file
 * in the app's databases directory with VTD-XML, and passes each record to Inserir. The read
 * methods turn cursor rows into CondPagto objects: getCondPagto and listaCondPagto(String, String)
 * read columns by position, and listaCondPagto(int) reads them by name. getCursorHierarqCPG
 * selects a customer's own condition together with every condition that has fewer days.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCondPagto {
	private static final String NOME_TABELA = "CONDPAGTO";
	/**
	 * Handle supplied by the caller; no method here opens or closes the database itself.
	 */
	protected database db;
	
	public RepositorioCondPagto(database db) {
		this.db = db;
	}
	
	public CondPagto getCondPagto(int COD_PAGTO) {
		// The getInt(0)…getFloat(4) reads below depend on CondPagto.colunas listing code,
		// description, price list, obligation flag and days in that order.
		Cursor c = db.sqllitedb.query(true, NOME_TABELA,  CondPagto.colunas, "COD_PAGTO="+COD_PAGTO, null, null, null, null, null);
    	CondPagto retorno;
    	
    	if (c.getCount()>0) {
    		c.moveToFirst();
    		CondPagto condpagto = new CondPagto();
    		condpagto.COD_PAGTO = c.getInt(0);
    		// The description is upper-cased only on this path, and it must not be null, because
    		// toUpperCase on null throws NullPointerException.
    		condpagto.DESCRICAO = c.getString(1).toUpperCase();
    		condpagto.COD_LSTPRC = c.getString(2);
    		condpagto.PAGTO_OBGT = c.getString(3);
    		condpagto.QTD_DIAS_PARC = c.getFloat(4);
    		
    		retorno = condpagto;
    	} 
    	else {
    		// No row with that code gives null, so callers must check the result before using it.
    		retorno = null;
    	}
    	c.close();
    	
    	return retorno;
	}
	
	/** Faz inserção de registro na tabela CONDPAGTO  */
	public long Inserir(CondPagto condpagto) {
		
		ContentValues values = new ContentValues();

		values.put("COD_PAGTO",condpagto.COD_PAGTO);
		values.put("DESCRICAO", condpagto.DESCRICAO);
		values.put("COD_LSTPRC", condpagto.COD_LSTPRC);
		values.put("PAGTO_OBGT", condpagto.PAGTO_OBGT);
		values.put("QTD_DIAS_PARC", condpagto.QTD_DIAS_PARC);
		
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		
    	return id;
	}
	
	public int CarregaCondPagto(boolean particionado) throws Exception {
		
		// The table is emptied before the file is checked, so if the file is missing or cannot be
		// parsed the table is left empty and 0 is returned.
		db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
		
		String file;
		String apTag;
		// Partitioned mode reads XMLDataSetCondPagto.txt with the relative path CondPagto;
		// otherwise XMLTOTAL.txt is read with the absolute path under /DataSet.
		if(particionado) {
			file = "DataSetCondPagto";
			apTag = "CondPagto";
		} else {
			file = "TOTAL";
			apTag = "/DataSet/DataSetCondPagto/CondPagto";
		}		
		 
		int total = 0;
		String dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
	    
		// The false argument turns off namespace awareness; if parsing fails, nothing is loaded
		// and total stays 0.
		if (vg.parseFile(dir+"XML"+file+".txt",false)){
	    	
			// One object is reused for every record; this works because Inserir copies its fields
			// into fresh ContentValues right away.
			CondPagto condpagto = new CondPagto();
			
	        VTDNav vn = vg.getNav();
	        AutoPilot ap = new AutoPilot(vn);

	        ap.selectXPath(apTag);
	        
	        // The field XPaths are relative, so each is evaluated against the record node that ap
	        // has just moved the shared VTDNav to.
	        AutoPilot cod_pagto = new AutoPilot(vn); 
	        cod_pagto.selectXPath("COD_PAGTO");
	        
	        AutoPilot descricao = new AutoPilot(vn); 
	        descricao.selectXPath("DESCRICAO");
	        
	        AutoPilot cod_lstprc = new AutoPilot(vn); 
	        cod_lstprc.selectXPath("COD_LSTPRC");
	        
	        AutoPilot pagto_obg = new AutoPilot(vn); 
	        pagto_obg.selectXPath("PAGTO_OBGT");
	        
	        AutoPilot qtd_dias_parc = new AutoPilot(vn); 
	        // The days value is read from the INTERVALO element, not from an element named
	        // QTD_DIAS_PARC.
	        qtd_dias_parc.selectXPath("INTERVALO");
	        
	        try {
				while ((ap.evalXPath()) != -1){ 
					try {
						// Any parse failure, such as a non-numeric code, aborts the whole load
						// with a bare Exception, and rows already inserted stay in the table.
						condpagto.COD_PAGTO = Integer.parseInt(cod_pagto.evalXPathToString());
						condpagto.DESCRICAO = descricao.evalXPathToString();
						condpagto.COD_LSTPRC = cod_lstprc.evalXPathToString();
						condpagto.PAGTO_OBGT = pagto_obg.evalXPathToString();
						// A comma decimal separator becomes a dot first, so "7,5" becomes "7.5"
						// and then 7.5f.
						condpagto.QTD_DIAS_PARC = Float.parseFloat(qtd_dias_parc.evalXPathToString().replaceAll(",", "."));
						
					} catch (Exception e){
						throw new Exception();
					}
					Inserir(condpagto);
					// total counts the records read; the insert result is not checked.
					total++;
		        }
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * where and orderby go straight to the query, and null means no filter or no ordering; an
	 * SQLException makes this return null.
	 */
	public Cursor getCursor(String orderby,String where) {
    	
    	Cursor cursor = null;
    	
    	try {
		    
    		cursor = db.sqllitedb.query(NOME_TABELA, CondPagto.colunas,
		    	       where, null, null, null, orderby);  
    	} 
    	
    	catch (SQLException ex) {
    	}
    
    	return cursor;
    }
	
	
	/**
	 * The first SELECT returns the customer's own condition through CLIENTE.COD_CPG, and the
	 * second returns the conditions with fewer days. For example, a 30-day customer condition with
	 * others of 15 and 45 days yields the 30 and 15 rows. If the customer is not found, both
	 * subqueries give NULL and the result is empty.
	 */
	public Cursor getCursorHierarqCPG(int pCodCli){
		
		Cursor cursor = null;
    	
    	try {
    		
    		// Condição do cliente mais as condições com prazo menor que a dela
    		String SQL = 
    				" SELECT COD_PAGTO, DESCRICAO, COD_LSTPRC, PAGTO_OBGT, QTD_DIAS_PARC" +
					" FROM CONDPAGTO" +
					" WHERE COD_PAGTO = (SELECT COD_CPG FROM CLIENTE WHERE CODIGO ="+pCodCli+") " +
					
					" UNION ALL " +
							
					" SELECT COD_PAGTO, DESCRICAO, COD_LSTPRC, PAGTO_OBGT, QTD_DIAS_PARC" +
					" FROM CONDPAGTO" +
					" WHERE QTD_DIAS_PARC < " +
							
					" (SELECT QTD_DIAS_PARC FROM CONDPAGTO WHERE COD_PAGTO = (SELECT COD_CPG FROM CLIENTE WHERE CODIGO = "+pCodCli+"))" +
					" ORDER BY DESCRICAO";
			    
    		cursor = db.sqllitedb.rawQuery(SQL, null);    	    	    				
		} 
    	catch (SQLException ex) {
    	}    	
    	return cursor;
	}
	
	
	
	public List<CondPagto> listaCondPagto(String orderby,String where) {
		Cursor c = getCursor(orderby,where);  	
    	List<CondPagto> condpagtos = new ArrayList<CondPagto>();
    	
    	// A null cursor from getCursor gives an empty list.
    	if (c != null && c.moveToFirst()) { 
    		do {	    	
    		   CondPagto condpagto = new CondPagto();     		   
    		   condpagtos.add(condpagto);
    		   condpagto.COD_PAGTO = c.getInt(0);
    		   condpagto.DESCRICAO = c.getString(1);
    		   condpagto.COD_LSTPRC = c.getString(2);
    		   condpagto.PAGTO_OBGT = c.getString(3);
    		   condpagto.QTD_DIAS_PARC = c.getFloat(4);
    		   
    		} while(c.moveToNext());
    	}
    	
    	if (c != null) {
    		c.close();
    	}
    	
    	return condpagtos;
    }
	
	public List<CondPagto> listaCondPagto(int CodCli) {
		
		Cursor c = getCursorHierarqCPG(CodCli);  	
		List<CondPagto> lstCPGs = new ArrayList<CondPagto>();
    	
		CondPagto cpg;
    	// The columns are read by name, so the column order in the query does not matter here.
    	if (c.moveToFirst()) { 
    		do {
    			
    			 cpg = new CondPagto();    		   
    			 cpg.COD_PAGTO = c.getInt(c.getColumnIndex("COD_PAGTO"));
    			 cpg.DESCRICAO = c.getString(c.getColumnIndex("DESCRICAO"));
    			 cpg.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
    			 cpg.PAGTO_OBGT = c.getString(c.getColumnIndex("PAGTO_OBGT"));
    			 cpg.QTD_DIAS_PARC = c.getFloat(c.getColumnIndex("QTD_DIAS_PARC"));
    			 
    			 lstCPGs.add(cpg);
    		   
    		} while(c.moveToNext());
    	}
    	
    	c.close();
    	
    	return lstCPGs;
    }
	
}
