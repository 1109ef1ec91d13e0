/*
 * Keeps the PRAZOS table through the shared database handle and maps each row onto a Prazos object
 * field by field. getPrazos, getCursor and listaPrazos read rows, and Inserir writes one.
 * CarregaPrazos refills the whole table from an XML export: it clears the table, walks each Prazos
 * element with VTD-XML and hands every record to Inserir. Reads map columns by position, so they
 * depend on column order.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.Prazos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RepositorioPrazos {
protected database db;

private static final String NOME_TABELA = "PRAZOS";

public RepositorioPrazos(database db){
	super();
	this.db = db;
}

/**
 * Returns only the first row of a distinct query over the whole table, with no filter or ordering,
 * or null when the table is empty. Indexes 0 to 8 follow the order of Prazos.colunas.
 */
public Prazos getPrazos(){
	Cursor c = db.sqllitedb.query(true, NOME_TABELA, Prazos.colunas, null, null, null, null, null, null);
	
	Prazos r = null;
	if (c.getCount()>0){
		c.moveToFirst();
	    r = new Prazos();
	    r.COD_INTERVALO = c.getInt(0);
	    r.TIPODOCTO = c.getString(1);
	    r.COD_TIPODOCTO_INTEGRACAO = c.getString(2);
	    r.VALORINICIAL = c.getDouble(3);
	    r.VALORFINAL = c.getDouble(4);
	    r.PRAZOPAGAMENTO = c.getString(5);
	    r.COD_PRAZOPAGAMENTO_INTEGRACAO = c.getString(6);
	    r.PERCDESCONTO = c.getDouble(7);
	    r.CODIGOINTEGRACAOUP = c.getString(8);
	   
	    }
	    c.close();
	    return r;
	}

/**
 * Both strings go to SQLite as raw WHERE and ORDER BY clauses. A SQLException is swallowed, so the
 * caller gets null instead of an exception.
 */
public Cursor getCursor(String pOrderBy, String pSWhere){
	Cursor cursor = null;
	try
	{
		cursor = db.sqllitedb.query(NOME_TABELA, Prazos.colunas,  pSWhere, null, null, null, pOrderBy);
	}catch(SQLException ex)
	{

	}
	return cursor;
}

/**
 * Neither argument may be null, since length() is called on both, and an empty string leaves its
 * clause out. SELECT * is used, so positions 0 to 8 rely on the table's own column order.
 */
public List<Prazos> listaPrazos(String pOrderBy, String pSWhere){
	String _SQL = "SELECT * FROM " + NOME_TABELA;
	if (pSWhere.length()>0){
		_SQL+= " WHERE " + pSWhere;
	}
	
	if (pOrderBy.length()>0){
		_SQL+= " ORDER BY " + pOrderBy;
	}
	
	Cursor c = db.sqllitedb.rawQuery(_SQL, null);
	
	List<Prazos> lprazos = new ArrayList<Prazos>();
	
	if (c.moveToFirst()){
	      do{
		Prazos r = new Prazos();
	    lprazos.add(r);
	    r.COD_INTERVALO = c.getInt(0);
	    r.TIPODOCTO = c.getString(1);
	    r.COD_TIPODOCTO_INTEGRACAO = c.getString(2);
	    r.VALORINICIAL = c.getDouble(3);
	    r.VALORFINAL = c.getDouble(4);
	    r.PRAZOPAGAMENTO = c.getString(5);
	    r.COD_PRAZOPAGAMENTO_INTEGRACAO = c.getString(6);
	    r.PERCDESCONTO = c.getDouble(7);
	    r.CODIGOINTEGRACAOUP = c.getString(8);
	   
	      }while(c.moveToNext());
	    }
	    c.close();
	    return lprazos;
	}

/**
 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
 */
public long Inserir(Prazos prazos){
	ContentValues values = new ContentValues();
	values.put("COD_INTERVALO", prazos.COD_INTERVALO);
	values.put("TIPODOCTO", prazos.TIPODOCTO);
	values.put("COD_TIPODOCTO_INTEGRACAO", prazos.COD_TIPODOCTO_INTEGRACAO);
	values.put("VALORINICIAL", prazos.VALORINICIAL);
	values.put("VALORFINAL", prazos.VALORFINAL);
	values.put("PRAZOPAGAMENTO", prazos.PRAZOPAGAMENTO);
	values.put("COD_PRAZOPAGAMENTO_INTEGRACAO", prazos.COD_PRAZOPAGAMENTO_INTEGRACAO);
	values.put("PERCDESCONTO", prazos.PERCDESCONTO);
	values.put("CODIGOINTEGRACAOUP", prazos.CODIGOINTEGRACAOUP);
	long cod = db.sqllitedb.insert("Prazos", "", values);
	return cod;
	}

/**
 * Every row is deleted before the file is read, so if the file cannot be parsed the table stays
 * empty and 0 is returned.
 */
public int CarregaPrazos(boolean particionado) throws Exception{
	
	db.sqllitedb.execSQL("DELETE FROM Prazos");
	
	String nomearquivoto;
	String XPath;
	// Partitioned mode reads a file holding only this data set, with Prazos elements found
	// relative to the root. Otherwise the combined TOTAL file is read with the full path from
	// /DataSet.
	if(particionado){  nomearquivoto = "DataSetPrazos";  XPath = "Prazos"; } 
	else{ nomearquivoto = "TOTAL"; XPath  = "/DataSet/DataSetPrazos/Prazos"; }
	int wTotal  = 0;
	
	// define onde o arquivo XML está
	File sd = Environment.getDataDirectory();
    String destinoArq = sd.toString()+"/data/com.syvelor/databases/";
	
	// inicia o parser VTD
	VTDGen vg = new VTDGen();
    String caminho   = destinoArq+"XML"+nomearquivoto+".txt";
    if (vg.parseFile(caminho, false)) {
		
		// One object is reused for every record, which works because Inserir copies its fields
		// into fresh ContentValues on each call.
		Prazos prazos = new Prazos();
		
    	VTDNav vn = vg.getNav();
    	
        AutoPilot ap = new AutoPilot(vn);
    	ap.selectXPath(XPath);
    	// These child XPaths are relative, so each is evaluated against the Prazos element where
    	// ap currently stands.
    	AutoPilot cod_intervalo = new AutoPilot(vn);
    	cod_intervalo.selectXPath("COD_INTERVALO");
    	AutoPilot perc_tipodocto = new AutoPilot(vn);
    	perc_tipodocto.selectXPath("TIPODOCTO");
    	AutoPilot cod_tipodocto_integracao = new AutoPilot(vn);
    	cod_tipodocto_integracao.selectXPath("COD_TIPODOCTO_INTEGRACAO");
    	AutoPilot valorinicial = new AutoPilot(vn);
    	valorinicial.selectXPath("VALORINICIAL");
    	AutoPilot valorfinal = new AutoPilot(vn);
    	valorfinal.selectXPath("VALORFINAL");
    	AutoPilot prazopagamento = new AutoPilot(vn);
    	prazopagamento.selectXPath("PRAZOPAGAMENTO");
    	AutoPilot cod_prazopagamento_integracao = new AutoPilot(vn);
    	cod_prazopagamento_integracao.selectXPath("COD_PRAZOPAGAMENTO_INTEGRACAO");
    	AutoPilot percdesconto = new AutoPilot(vn);
    	percdesconto.selectXPath("PERCDESCONTO");
    	AutoPilot codigointegracaoup = new AutoPilot(vn);
    	codigointegracaoup.selectXPath("CODIGOINTEGRACAOUP");
    
    	try {
			while (ap.evalXPath() != -1){
				try{
		    	prazos.COD_INTERVALO = Integer.parseInt(cod_intervalo.evalXPathToString());
		    	prazos.TIPODOCTO = perc_tipodocto.evalXPathToString();
		    	prazos.COD_TIPODOCTO_INTEGRACAO = cod_tipodocto_integracao.evalXPathToString();
		    	// Converts comma-decimal text by dropping the grouping dots and turning the comma
		    	// into a dot, so "1.234,56" becomes "1234.56".
		    	prazos.VALORINICIAL = Double.parseDouble(valorinicial.evalXPathToString().replace(".", "").replace(",", "."));
		    	prazos.VALORFINAL = Double.parseDouble(valorfinal.evalXPathToString().replace(".", "").replace(",", "."));
		    	prazos.PRAZOPAGAMENTO = prazopagamento.evalXPathToString();
		    	prazos.COD_PRAZOPAGAMENTO_INTEGRACAO = cod_prazopagamento_integracao.evalXPathToString();
		    	prazos.PERCDESCONTO = Double.parseDouble(percdesconto.evalXPathToString().replace(".", "").replace(",", "."));
		    	prazos.CODIGOINTEGRACAOUP = codigointegracaoup.evalXPathToString();
		    	}catch(Exception ex){
					throw new Exception();
				}
				
		    	Inserir(prazos);
		    	// Counts each record handed to Inserir, whatever insert returned.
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
