/*
 * Keeps the CLASSES table: looks up one class by code, inserts rows, reloads the whole table from
 * an XML dump, and lists rows through a cursor. The caller owns the database passed in and handles
 * its opening and closing.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.Classes;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioClasses {

	private static final String NOME_TABELA = "CLASSES";
	
	protected database db;
	
	public RepositorioClasses(database db) {
		this.db = db;
	}
	
	public Classes getClasse(int COD_CLASSE) {
		Classes classes = null;
		// Distinct query by code; the description is returned upper-cased, and null comes back
		// when no row matches.
		Cursor c = db.sqllitedb.query(true, NOME_TABELA,
				Classes.colunas, "COD_CLASSE=" + COD_CLASSE, null, null, null, null,
				null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			classes = new Classes();
			classes.COD_CLASSE = c.getInt(0);
			classes.DESCRICAO = c.getString(1).toUpperCase();
		}
		c.close(); 
		return classes;
	}
	
	public long Inserir(Classes classes) {
		ContentValues values = new ContentValues();
		values.put("COD_CLASSE", classes.COD_CLASSE);
		values.put("DESCRICAO", classes.DESCRICAO);
		long id =  db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	
	public int CarregaClasses(boolean particionado) throws Exception{
		
		// The table is emptied before parsing, so if the file fails to parse, the method returns 0
		// and CLASSES stays empty.
		db.sqllitedb.execSQL("DELETE FROM CLASSES");

		String file = "";
		String apTag = "";

		// Partitioned loads read XMLDataSetClasses.txt and match Classes relative to the root.
		// Otherwise XMLTOTAL.txt is read using the full path.
		if (particionado) {
			file = "DataSetClasses"; 
			apTag = "Classes"; 
		}
		else {
			file = "TOTAL";
			apTag = "/DataSet/DataSetClasses/Classes";
		}

		int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML"+file+".txt", false)) {
			// One instance is reused for every node; Inserir copies its current fields into new
			// ContentValues on each call.
			Classes classes = new Classes();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag); 
			AutoPilot cod_classes = new AutoPilot(vn);
			cod_classes.selectXPath("COD_CLASSE");
			AutoPilot descricao = new AutoPilot(vn);
			descricao.selectXPath("DESCRICAO");
			try {
				while((ap.evalXPath())!=-1){
					try{
						classes.COD_CLASSE = Integer.parseInt(cod_classes.evalXPathToString());
						classes.DESCRICAO = descricao.evalXPathToString();
					} catch(Exception e) {
						// A missing or non-numeric COD_CLASSE aborts the load with a bare
						// Exception, and rows inserted before it remain.
						throw new Exception();
					}
					Inserir(classes);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
		} 
	}
	return total;	
	}
	
	/**
	 * Takes orderby before where, the reverse of query; returns null if the query throws
	 * SQLException.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA, Classes.colunas, where, null, null, null,
					orderby);
		} catch (SQLException e) {
			
		}
		return cursor;
	}
	
	public List<Classes> listaClasses(String orderby, String where) {
		Cursor c = getCursor(orderby, where);
		List<Classes> classes = new ArrayList<Classes>();
		// A null cursor from a failed query gives an empty list.
		if (c == null) {
			return classes;
		}
		if (c.moveToFirst()) {
			do {
				Classes classe = new Classes();
				classes.add(classe);
				classe.COD_CLASSE = c.getInt(0);
				classe.DESCRICAO = c.getString(1);
			} while (c.moveToNext());
		}
		c.close();
		return classes;
	}
}
