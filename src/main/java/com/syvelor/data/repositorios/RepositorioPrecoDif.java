/*
 * Follows the same pattern for PRECODIF, which holds a VALOR_VENDA per COD_CLI and COD_PROD.
 * GetPrecoDif reads one row for a client and Inserir writes one. CarregaPrecoDif empties the table
 * and reloads it from the XML export, inserting one row per PrecoDif element.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.PrecoDif;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.File;

public class RepositorioPrecoDif {
protected database db;

private static final String NOME_TABELA = "PRECODIF";

public RepositorioPrecoDif(database db){
	super();
	this.db = db;
}

/**
 * Filters only on COD_CLI, so when a client has several products only the first row the query
 * yields comes back. Returns null when there is none.
 */
public PrecoDif GetPrecoDif(int pCodCli){
	Cursor c = db.sqllitedb.query(true, NOME_TABELA, PrecoDif.colunas, "COD_CLI=" + String.valueOf(pCodCli), null, null, null, null, null);
	
	PrecoDif r = null;
	if (c.getCount()>0){
		c.moveToFirst();
	    r = new PrecoDif();
	    r.COD_CLI = c.getInt(0);
	    r.COD_PROD = c.getInt(1);
	    r.VALOR_VENDA = c.getDouble(2);
	   
	    }
	    c.close();
	    return r;
	}

/**
 * A SQLException is swallowed and null is returned.
 */
public Cursor getCursor(String pOrderBy, String pSWhere){
	Cursor cursor = null;
	try
	{
		cursor = db.sqllitedb.query(NOME_TABELA, PrecoDif.colunas,  pSWhere, null, null, null, pOrderBy);
	}catch(SQLException ex)
	{

	}
	return cursor;
}

public long Inserir(PrecoDif precodif){
	ContentValues values = new ContentValues();
	values.put("COD_CLI", precodif.COD_CLI);
	values.put("COD_PROD", precodif.COD_PROD);
	values.put("VALOR_VENDA", precodif.VALOR_VENDA);
	long cod = db.sqllitedb.insert(NOME_TABELA, "", values);
	return cod;
	}

/**
 * The table is emptied first, so if the file does not parse, 0 is returned and the table stays
 * empty.
 */
public int CarregaPrecoDif(boolean particionado) throws Exception{
	
	db.sqllitedb.execSQL("DELETE FROM PRECODIF");
	
	String nomearquivoto;
	String XPath;
	if(particionado){  nomearquivoto = "DataSetPrecoDif";  XPath = "PrecoDif"; } 
	else{ nomearquivoto = "TOTAL"; XPath  = "/DataSet/DataSetPrecoDif/PrecoDif"; }
	int wTotal  = 0;
	
	// define onde o arquivo XML está
	File sd = Environment.getDataDirectory();
    String destinoArq = sd.toString()+"/data/com.syvelor/databases/";
	
	// inicia o parser VTD
	VTDGen vg = new VTDGen();
    String caminho   = destinoArq+"XML"+nomearquivoto+".txt";
    if (vg.parseFile(caminho, false)) {
		
		// This object is reused for every record, since Inserir copies its fields on each call.
		PrecoDif precodif = new PrecoDif();
		
    	VTDNav vn = vg.getNav();
    	
        AutoPilot ap = new AutoPilot(vn);
    	ap.selectXPath(XPath);
    	AutoPilot cod_cli = new AutoPilot(vn);
    	cod_cli.selectXPath("COD_CLI");
    	AutoPilot cod_prod = new AutoPilot(vn);
    	cod_prod.selectXPath("COD_PROD");
    	AutoPilot valor_venda = new AutoPilot(vn);
    	valor_venda.selectXPath("VALOR_VENDA");
    
    	try {
			while (ap.evalXPath() != -1){
				try{
				precodif.COD_CLI = Integer.parseInt(cod_cli.evalXPathToString());
		    	precodif.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
		    	// Only the comma is replaced, so "12,50" becomes "12.50". Unlike the Prazos load,
		    	// dots are kept.
		    	precodif.VALOR_VENDA = Double.parseDouble(valor_venda.evalXPathToString().replace(",", "."));
		    	}catch(Exception ex){
					// A bad record stops the load with a plain Exception, and earlier rows stay
					// inserted.
					throw new Exception();
				}
				
		    	Inserir(precodif);
		    	wTotal++;
		    }
		} 
    	
		catch (XPathEvalException e) {
			throw new Exception();
		}
    }
	return wTotal;
	}

}
