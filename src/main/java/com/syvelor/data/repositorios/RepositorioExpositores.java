/*
 * Keeps the EXPOSITORES table in the shared database. It supports a lookup by code, a filtered and
 * ordered listing, single inserts and a bulk reload. The reload empties the table, parses an XML
 * file from the app's databases folder with VTD-XML, and passes each record element to Inserir.
 * Reads map columns by position, so they rely on Expositores.colunas listing the code first and
 * the description second.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Expositores;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioExpositores {
	public RepositorioExpositores(database db){		
		this.db = db;
	}
	
	private static final String NOME_TABELA = "EXPOSITORES";
	Biblio biblio = new Biblio();
	protected database db;
	
	/**
	 * The code is bound as a query argument. The method returns null when nothing matches;
	 * otherwise it returns only the first row.
	 */
	public Expositores getExpositores(String COD_EXPOSITOR){
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, Expositores.colunas, "COD_EXPOSITOR=?", new String[] { String.valueOf(COD_EXPOSITOR) }, null, null, null, null);
		Expositores retorno = null;
		if((c.getCount()) > 0){
			// colocando o cursor na primeira linha
			c.moveToFirst();
			
			// instancia do expositor
			Expositores exp = new Expositores();
			
			
			exp.COD_EXPOSITOR = c.getInt(0);
			exp.DESCRICAO = c.getString(1);
			retorno = exp;
		}
		
		// fechando o cursor
		c.close();
		
		return retorno;
	}
	
	public long Inserir(Expositores exp){
		ContentValues values = new ContentValues();
		
		values.put("COD_EXPOSITOR", exp.COD_EXPOSITOR);
		values.put("DESCRICAO", exp.DESCRICAO);
		
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	
	public int CarregaExpositores(boolean particionado) throws Exception{
	
			// The table is emptied before the file is opened, so a missing or unparsable file
			// leaves it empty and the method returns 0.
			db.sqllitedb.execSQL("DELETE FROM EXPOSITORES");
			
			String file;
			String apTag;
				
			// Example: true reads XMLDataSetExpositores.txt and matches Expositores relative to
			// the root; false reads XMLTOTAL.txt and uses the nested absolute path.
			if(particionado){
				file = "DataSetExpositores";
				apTag ="Expositores";
			}else{
				file = "TOTAL";
				apTag = "/DataSet/DataSetExpositores/Expositores";
			}
			int total = 0;  
			String filePath = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";  
	        VTDGen vg = new VTDGen();  
	        if (vg.parseFile(filePath + "XML" + file + ".txt", false)) {  
	                        
	            // One object is refilled for every record; Inserir copies its fields into fresh
	            // ContentValues on each call.
	            Expositores exp = new Expositores();
	            
	            VTDNav vn = vg.getNav();  
	            AutoPilot ap = new AutoPilot(vn);
	            ap.selectXPath(apTag);  
	            
	            //CODIGO
				AutoPilot cod_expositor = new AutoPilot(vn);
				// These are relative paths, read from the record element where ap has placed the
				// shared navigator.
				cod_expositor.selectXPath("COD_EXPOSITOR");
	            //DESCRICAO
				AutoPilot descricao = new AutoPilot(vn);
				descricao.selectXPath("DESCRICAO");
				
	            try {  
	                while (ap.evalXPath() != -1) { 
	                	
	                	try{
		    	            exp.COD_EXPOSITOR = Integer.parseInt(cod_expositor.evalXPathToString());
		    	            exp.DESCRICAO = descricao.evalXPathToString();
	
	                	}
	                	catch(Exception e){ 
	                		// Any failure, such as a non-numeric code, aborts the load with a bare
	                		// Exception, and rows already inserted stay in the table.
	                		throw new Exception();
	                	}
	                	Inserir(exp);
	                	total++;
	                }
	                
	            } catch (XPathEvalException e) {
	            	throw new Exception();
	            } 
	            
	        }  
			return total;	
    }
	/**
	 * where is raw SQL text with no bound arguments, and an SQLException gives null instead of a
	 * cursor.
	 */
	public Cursor getCursor(String orderby, String where) 
	{
		Cursor cursor = null;
		try 
		{
			cursor = db.sqllitedb.query(NOME_TABELA, Expositores.colunas, where, null, null, null, orderby);
		}
		catch (SQLException e) 	{
		}  
		return cursor;
	}
	
	public List<Expositores> listaExpositores(String orderby, String where){
		Cursor c = getCursor(orderby,where);
		List<Expositores> expo = new ArrayList<Expositores>();
		// A null cursor from getCursor gives an empty list.
		if(c == null) {
			return expo;
		}
		if(c.moveToFirst()) { 
			do{			
				Expositores exp = new Expositores();
				expo.add(exp);
				
				exp.COD_EXPOSITOR = c.getInt(0);
				exp.DESCRICAO = c.getString(1);
			} while(c.moveToNext());
		}
		// fechando o cursor
		c.close();
		
		return expo;
	}
}
