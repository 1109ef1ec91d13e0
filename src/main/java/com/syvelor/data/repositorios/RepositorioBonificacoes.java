/*
 * Stores product bonus rules (product code, multiple, bonus percentage) in the BONIFICACOES table.
 * Reads go through a cursor or a list. A bulk load replaces the whole table from an XML text file
 * in the app's databases directory. The file is parsed with VTD-XML, and one row is inserted per
 * matched element.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.Bonificacoes;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioBonificacoes {

	protected database db;
	private static final String NOME_TABELA = "BONIFICACOES";

	public RepositorioBonificacoes(database db) 
	{
		this.db = db;
	}
	
	/**
	 * Reads no filter and returns only the first row, or null when the table is empty.
	 */
	public Bonificacoes getBonificacoes() 
	{
		Bonificacoes bonif = null;
		
		Cursor c = db.sqllitedb.query(true,NOME_TABELA, Bonificacoes.colunas, null,
									 null, null, null, null, null);

		if (c.getCount()>0) 
		{
			c.moveToFirst();
			
			bonif = new Bonificacoes();
			bonif.COD_PROD = c.getInt(0);
			bonif.MULTIPLOS = c.getDouble(1);
			bonif.PERC_BONIFICACAO = c.getDouble(2);
		}
		c.close();
		return bonif;
	}

	/**
	 * An SQLException is swallowed and null is returned, so callers must check for null, as
	 * listaBonificacoes does.
	 */
	public Cursor getCursor(String orderby,String where)
	{
		Cursor cursor = null;

		try
		{
			cursor = db.sqllitedb.query(NOME_TABELA,
					                    Bonificacoes.colunas,
					                    where, null, null, null,
                            			orderby);
		} catch (SQLException e)
		{

		}
		return cursor;

	}

	public List<Bonificacoes> listaBonificacoes(String orderby,String where)
	{
		Cursor c = getCursor(orderby, where);

		List<Bonificacoes> lbonif = new ArrayList<Bonificacoes>();
		if (c != null && c.moveToFirst())
		{
			do {
				Bonificacoes bonif = new Bonificacoes();
				lbonif.add(bonif);
				
				bonif.COD_PROD = c.getInt(0);
				bonif.MULTIPLOS = c.getDouble(1);
				bonif.PERC_BONIFICACAO = c.getDouble(2);
				
			} while(c.moveToNext());
		}
		if (c != null)
		{
			c.close();
		}
		return lbonif;
	}
	
	/**
	 * No ID column is written, unlike the storage repository.
	 */
	public long Inserir(Bonificacoes bonificacao)
	{
		ContentValues values = new ContentValues();
		
		values.put("COD_PROD", bonificacao.COD_PROD);			
		values.put("MULTIPLOS", bonificacao.MULTIPLOS);			
		values.put("PERC_BONIFICACAO", bonificacao.PERC_BONIFICACAO);	
		
		long id = db.sqllitedb.insert("Bonificacoes", "",values);
		return id;
	}

	/**
	 * Every existing row is deleted first. If the file cannot be parsed, the method returns 0 with
	 * the table already empty.
	 */
	public int CarregaBonificacoes(boolean particionado) throws Exception
	{
		db.sqllitedb.execSQL("DELETE FROM Bonificacoes");
		
		Bonificacoes bonif;

		String 	prefixo,Tag;

		// A partitioned file holds the bonus elements under a relative tag, while the full file
		// needs the absolute DataSet path. The file name becomes XMLDataSetBonificacoes.txt or
		// XMLTOTAL.txt.
		if (particionado)
		{
			prefixo = "DataSetBonificacoes";
			Tag     = "Bonificacoes";
		}
		else
		{
			prefixo = "TOTAL";
			Tag     = "/DataSet/DataSetBonificacoes/Bonificacoes";
		}

		int total=0;
		String dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir+"XML"+prefixo+".txt", false))
		{
   			// A single object is reused for every element, since each insert takes its values at
   			// the moment of the call.
   			bonif = new Bonificacoes(); 

			// then use this as an instance of navigator
			VTDNav vn = vg.getNav();
					
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(Tag);	

			
			// These child paths are relative, so each one is evaluated at the element the main
			// AutoPilot has just moved the navigator to.
			AutoPilot codprod = new AutoPilot(vn);
			codprod.selectXPath("COD_PROD");

			AutoPilot multiplos = new AutoPilot(vn);
			multiplos.selectXPath("MULTIPLOS");

			AutoPilot perc_bonificacoes = new AutoPilot(vn);
			perc_bonificacoes.selectXPath("PERC_BONIFICACAO");
				
			try
			{
				while((ap.evalXPath())!=-1)
				{
					try
					{
						bonif.COD_PROD 			= Integer.parseInt(codprod.evalXPathToString());
						// Numbers use comma decimals with dot grouping. For example, "1.234,50"
						// becomes "1234,50" after removing dots, then "1234.50".
						bonif.MULTIPLOS 		= Double.parseDouble(multiplos.evalXPathToString().replace(".", "").replace(",","."));
						bonif.PERC_BONIFICACAO 	= Double.parseDouble(perc_bonificacoes.evalXPathToString().replace(".", "").replace(",","."));
					}
					catch (Exception e) 
					{
						// A bad field aborts the load with a bare Exception. Rows inserted before
						// it stay in the table.
						throw new Exception();
					}	
					
					Inserir(bonif);
	
					total=total+1;
				}
	
			}
			catch (XPathEvalException e)
			{			
				throw new Exception();
			}			
		}

		// The result is the number of elements inserted.
		return total; 
	}
	
}
