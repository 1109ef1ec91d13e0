/*
 * Keeps the DASHCUSTOM table in SQLite. It holds an ATIVO text, a DESC text and a VLR number for
 * each of five slots, C01 to C05. It can read the first row into a DashboardCustom, write one row,
 * or reload the whole table from an XML text file parsed with VTD-XML. CarregaDash wipes the
 * table, walks each matching XML element, fills one reused DashboardCustom and hands it to
 * Inserir, so a reload leaves one row per element found.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.DashboardCustom;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

public class RepositorioDashboardCustom {

	/**
	 * Supplied by the caller; its sqllitedb field carries every query, insert and delete in this
	 * class, and nothing here closes it.
	 */
	protected database db; 

	private static final String NOME_TABELA = "DASHCUSTOM";

	public RepositorioDashboardCustom(database oBancoDeDados) {
		db = oBancoDeDados;
	}

	/**
	 * Returns the first row of a distinct, unfiltered select, or null when the table is empty; any
	 * further rows are ignored. Columns are looked up by name, so each of the fifteen names read
	 * below must be in DashboardCustom.colunas.
	 */
	public DashboardCustom GetDashboardCustom() {
		DashboardCustom retorno = null;
		
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, DashboardCustom.colunas, null, null, null, null,null, null);
		
		if (c.getCount()>0) {
			c.moveToFirst(); 
			DashboardCustom dash = new DashboardCustom();
			dash.C01_ATIVO = c.getString(c.getColumnIndex("C01_ATIVO"))	;
			dash.C01_DESC = c.getString(c.getColumnIndex("C01_DESC"))	;
			dash.C01_VLR = c.getDouble(c.getColumnIndex("C01_VLR"))	;
			dash.C02_ATIVO = c.getString(c.getColumnIndex("C02_ATIVO"))	;
			dash.C02_DESC = c.getString(c.getColumnIndex("C02_DESC"))	;
			dash.C02_VLR = c.getDouble(c.getColumnIndex("C02_VLR"))	;
			dash.C03_ATIVO = c.getString(c.getColumnIndex("C03_ATIVO"))	;
			dash.C03_DESC = c.getString(c.getColumnIndex("C03_DESC"))	;
			dash.C03_VLR = c.getDouble(c.getColumnIndex("C03_VLR"))	;
			dash.C04_ATIVO = c.getString(c.getColumnIndex("C04_ATIVO"))	;
			dash.C04_DESC = c.getString(c.getColumnIndex("C04_DESC"))	;
			dash.C04_VLR = c.getDouble(c.getColumnIndex("C04_VLR"))	;
			dash.C05_ATIVO = c.getString(c.getColumnIndex("C05_ATIVO"))	;
			dash.C05_DESC = c.getString(c.getColumnIndex("C05_DESC"))	;
			dash.C05_VLR = c.getDouble(c.getColumnIndex("C05_VLR"))	;
			retorno = dash;
		}
		c.close(); 
		return retorno; 
	}


	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. The object
	 * is only read, so a caller may refill and pass it again.
	 */
	public long Inserir(DashboardCustom dash) { 
		ContentValues values = new ContentValues(); 
		values.put("C01_ATIVO",dash.C01_ATIVO);
		values.put("C01_DESC",dash.C01_DESC);
		values.put("C01_VLR",dash.C01_VLR);
		values.put("C02_ATIVO",dash.C02_ATIVO);
		values.put("C02_DESC",dash.C02_DESC);
		values.put("C02_VLR",dash.C02_VLR);
		values.put("C03_ATIVO",dash.C03_ATIVO);
		values.put("C03_DESC",dash.C03_DESC);
		values.put("C03_VLR",dash.C03_VLR);
		values.put("C04_ATIVO",dash.C04_ATIVO);
		values.put("C04_DESC",dash.C04_DESC);
		values.put("C04_VLR",dash.C04_VLR);
		values.put("C05_ATIVO",dash.C05_ATIVO);
		values.put("C05_DESC",dash.C05_DESC);
		values.put("C05_VLR",dash.C05_VLR);
		long id = db.sqllitedb.insert(NOME_TABELA, "", values); 
		return id; 
	} 

	/**
	 * Empties DASHCUSTOM before reading anything, so a missing or unparsable file leaves the table
	 * empty and returns 0. True reads XMLDataSetDashCustom.txt and matches DashCustom elements
	 * just under the root; false reads XMLPARC.txt with the absolute path. Any failure while
	 * reading fields or inside the loop surfaces as a plain Exception with no message or cause.
	 */
	public int CarregaDash(boolean particionado) throws Exception {
		int retorno = 0;
		
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String file = "";
		String apTag = "";
		if (particionado){
			file = "DataSetDashCustom";
			apTag = "DashCustom";
		}else{
			file = "PARC";
			apTag = "/DataSet/DataSetDashCustom/DashCustom";
		}

		String mPath = Environment.getDataDirectory().toString();

		mPath += "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen(); //instancia obj
		// For example, a partitioned load where the data directory is /data reads
		// /data/data/com.syvelor/databases/XMLDataSetDashCustom.txt.
		if (vg.parseFile(mPath + "XML" + file + ".txt", false)) {
			
			// One object serves every element, because Inserir copies its values into a fresh
			// ContentValues on each call.
			DashboardCustom dash = new DashboardCustom(); 

			VTDNav vn = vg.getNav(); //instancia obj leitura
			AutoPilot ap = new AutoPilot(vn); //instancia percurso
			ap.selectXPath(apTag); //local da informacao
			
			// These child paths are relative, so each evaluation reads the named child of the
			// element where ap last left the shared VTDNav.
			AutoPilot newC01_DESC = 	new AutoPilot(vn);
			newC01_DESC.selectXPath("C01_DESC");
		
			AutoPilot newC01_VLR = 	new AutoPilot(vn);
			newC01_VLR.selectXPath("C01_VLR");
		
			AutoPilot newC01_ATIVO = 	new AutoPilot(vn);
			newC01_ATIVO.selectXPath("C01_ATIVO");
				
			AutoPilot newC02_DESC = 	new AutoPilot(vn);
			newC02_DESC.selectXPath("C02_DESC");
		
			AutoPilot newC02_VLR = 	new AutoPilot(vn);
			newC02_VLR.selectXPath("C02_VLR");
		
			AutoPilot newC02_ATIVO = 	new AutoPilot(vn);
			newC02_ATIVO.selectXPath("C02_ATIVO");				
			
			AutoPilot newC03_DESC = 	new AutoPilot(vn);
			newC03_DESC.selectXPath("C03_DESC");
		
			AutoPilot newC03_VLR = 	new AutoPilot(vn);
			newC03_VLR.selectXPath("C03_VLR");
		
			AutoPilot newC03_ATIVO = 	new AutoPilot(vn);
			newC03_ATIVO.selectXPath("C03_ATIVO");				
			
			AutoPilot newC04_DESC = 	new AutoPilot(vn);
			newC04_DESC.selectXPath("C04_DESC");
		
			AutoPilot newC04_VLR = 	new AutoPilot(vn);
			newC04_VLR.selectXPath("C04_VLR");
		
			AutoPilot newC04_ATIVO = 	new AutoPilot(vn);
			newC04_ATIVO.selectXPath("C04_ATIVO");				
				
			AutoPilot newC05_DESC = 	new AutoPilot(vn);
			newC05_DESC.selectXPath("C05_DESC");
		
			AutoPilot newC05_VLR = 	new AutoPilot(vn);
			newC05_VLR.selectXPath("C05_VLR");
		
			AutoPilot newC05_ATIVO = 	new AutoPilot(vn);
			newC05_ATIVO.selectXPath("C05_ATIVO");				
			
			
			try {			
				// evalXPath moves vn to the next matching element and returns -1 once none is
				// left.
				while (ap.evalXPath() != -1) { 

					try {
						// All fifteen fields are assigned on every pass, so no value carries over
						// from the previous element.
						dash.C01_DESC = Converter.IsNullorEmpty(newC01_DESC.evalXPathToString(),"");
						dash.C01_VLR = Converter.StrToDouble(newC01_VLR.evalXPathToString(),0.0);
						dash.C01_ATIVO = Converter.IsNullorEmpty(newC01_ATIVO.evalXPathToString(),"");
						
						dash.C02_DESC = Converter.IsNullorEmpty(newC02_DESC.evalXPathToString(),"");
						dash.C02_VLR = Converter.StrToDouble(newC02_VLR.evalXPathToString(),0.0);
						dash.C02_ATIVO = Converter.IsNullorEmpty(newC02_ATIVO.evalXPathToString(),"");
						
						dash.C03_DESC = Converter.IsNullorEmpty(newC03_DESC.evalXPathToString(),"");
						dash.C03_VLR = Converter.StrToDouble(newC03_VLR.evalXPathToString(),0.0);
						dash.C03_ATIVO = Converter.IsNullorEmpty(newC03_ATIVO.evalXPathToString(),"");
						
						dash.C04_DESC = Converter.IsNullorEmpty(newC04_DESC.evalXPathToString(),"");
						dash.C04_VLR = Converter.StrToDouble(newC04_VLR.evalXPathToString(),0.0);
						dash.C04_ATIVO = Converter.IsNullorEmpty(newC04_ATIVO.evalXPathToString(),"");
						
						dash.C05_DESC = Converter.IsNullorEmpty(newC05_DESC.evalXPathToString(),"");
						dash.C05_VLR = Converter.StrToDouble(newC05_VLR.evalXPathToString(),0.0);
						dash.C05_ATIVO = Converter.IsNullorEmpty(newC05_ATIVO.evalXPathToString(),"");
						
					} catch (Exception e) {
						throw(new Exception());
					}

					Inserir(dash);

					// Counts each element passed to Inserir; the returned row id is not checked,
					// so an insert that returned -1 is still counted.
					retorno = retorno+1;
				}
			} catch (Exception e) {throw(new Exception());}
		}
		return retorno;
	}
}
