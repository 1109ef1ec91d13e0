/*
 * Stores product discounts, a product code and a percentage, in the DESCONTOS table. It reads the
 * first row or a filtered, ordered list, inserts rows, and reloads the table from an XML text file
 * read with VTD-XML.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.Descontos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioDescontos {

	protected database db; 

	private static final String NOME_TABELA = "DESCONTOS";

	public RepositorioDescontos(database oBancoDeDados) {
		db = oBancoDeDados;
	}
	
	/**
	 * Reads by position, so Descontos.colunas must keep COD_PROD at index 0 and PERC_DESCONTO at
	 * index 1; returns null when the table is empty.
	 */
	public Descontos getDescontos() {
		Descontos retorno = null;

		Cursor c = db.sqllitedb.query(true, NOME_TABELA, Descontos.colunas, null, null, null, null,null, null); 

		if (c.getCount()>0) {    
			c.moveToFirst();
			Descontos desc = new Descontos();
			desc.COD_PROD = c.getInt(0); 
			desc.PERC_DESCONTO  = c.getDouble(1);
			retorno = desc;
		} 
		c.close(); 
		return retorno; 
	}

	/**
	 * An SQLException is swallowed and null returned, so callers must allow for a null cursor.
	 */
	public Cursor getCursor(String orderby,  String where) {
		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA, Descontos.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {

		}
		return cursor;
	}

	/**
	 * A null or empty cursor yields an empty list, never null.
	 */
	public List<Descontos> listaDescontos(String orderby,  String where){
		Cursor c = this.getCursor(orderby, where);
		List<Descontos> ldesc = new ArrayList<Descontos>();

		if (c != null && c.moveToFirst()){
			do {
				Descontos desc = new Descontos();
				ldesc.add(desc);
				desc.COD_PROD = c.getInt(0); 
				desc.PERC_DESCONTO  = c.getDouble(1);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}

		return ldesc;
	}

	public long Inserir(Descontos descontos) { 
		ContentValues values = new ContentValues();

		values.put("COD_PROD", descontos.COD_PROD);
		values.put("PERC_DESCONTO", descontos.PERC_DESCONTO);

		// Uses the name Descontos rather than NOME_TABELA; SQLite matches table names regardless
		// of case, so both reach the same table.
		long id = db.sqllitedb.insert("Descontos", "", values); 
		return id; 
	}

	/**
	 * Empties the table first, then reads XMLDataSetDescontos.txt with root-relative paths when
	 * particionado is true, or XMLTOTAL.txt otherwise. Returns the number of elements inserted, or
	 * 0 if the file does not parse.
	 */
	public int CarregaDescontos(boolean particionado) throws Exception {
		int retorno = 0;
		
		db.sqllitedb.execSQL("DELETE FROM Descontos");
		
        String file = "";
        String apTag = "";
        if (particionado){
            file = "DataSetDescontos";
            apTag = "Descontos";
        }else{
            file = "TOTAL";
            apTag = "/DataSet/DataSetDescontos/Descontos";
        }

		
		String mPath = Environment.getDataDirectory().toString();

		mPath += "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen(); //instancia obj
        if (vg.parseFile(mPath + "XML" + file + ".txt", false)) {
			
			Descontos descontos = new Descontos();

			VTDNav vn = vg.getNav(); //instancia obj leitura
			AutoPilot ap = new AutoPilot(vn); //instancia percurso
			ap.selectXPath(apTag); //local da informacao
			AutoPilot codprod = new AutoPilot(vn);
			codprod.selectXPath("COD_PROD");
			AutoPilot perc_desconto = new AutoPilot(vn);
			perc_desconto.selectXPath("PERC_DESCONTO");
			try {			
				while (ap.evalXPath() != -1) {

					try {
						descontos.COD_PROD = Integer.parseInt(codprod.evalXPathToString());
						// The percentage uses dots for thousands and a comma for decimals:
						// "1.234,56" becomes "1234,56", then "1234.56". A missing or non-numeric
						// value makes a parse throw, which ends the load with a plain Exception
						// after the rows already inserted.
						descontos.PERC_DESCONTO = Double.parseDouble(perc_desconto.evalXPathToString().replace(".", "").replace(",", "."));
					} catch (Exception e) {
						throw(new Exception());
					}

					Inserir(descontos);

					retorno = retorno+1;

				}
			} catch (XPathEvalException e) {
				throw(new Exception());
			}
		}
		return retorno;

	}
}
