/*
 * Stores price-list rows in the LISTAPRECOS table and reads them back with prices scaled by a
 * per-row multiplier. CarregaListaPrecos empties the table, parses an XML text file with VTD-XML
 * and inserts each record through Inserir. getCursorListaPrecos builds raw SQL that multiplies
 * VLR_VENDA and DESCONTO_VALOR by IND_ACRES while also returning the stored values. getListaPrecos
 * and listaListaPrecos map that cursor into ListaPrecos objects.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioListaPrecos {

	private static final String NOME_TABELA = "LISTAPRECOS";
	
	/**
	 * Used by the SQL builders to test whether an optional clause argument is empty.
	 */
	Biblio biblio = new Biblio();
	
	protected database db;
	
	public RepositorioListaPrecos(database db)  
	{  
		this.db = db;
	}	
	
	public ListaPrecos getListaPrecos(String where, String order) 
	{   
		// Arguments are passed order first, then where; the row comes from the scaled query, so
		// VLR_VENDA here already includes IND_ACRES and the stored price lands in VLR_ORIGINAL.
		Cursor c = getCursorListaPrecos(order, where);
			
	    ListaPrecos listaprecos ;  
	    
	    if (c.getCount() > 0){  
	    	c.moveToFirst();  
	       listaprecos = new ListaPrecos();  
	       listaprecos.COD_LSTPRC        = c.getString(c.getColumnIndex("COD_LSTPRC"));
	       listaprecos.COD_PROD          = c.getInt(c.getColumnIndex("COD_PROD"));
	       listaprecos.UNID              = c.getString(c.getColumnIndex("UNID"));
	       listaprecos.VLR_VENDA         = c.getDouble(c.getColumnIndex("VLR_VENDA"));
	       listaprecos.DESCONTO_MAXIMO   = c.getDouble(c.getColumnIndex("DESCONTO_MAXIMO"));
	       listaprecos.DESCONTO_VALOR    = c.getDouble(c.getColumnIndex("DESCONTO_VALOR"));
	       listaprecos.IND_ACRES         = c.getDouble(c.getColumnIndex("IND_ACRES"));
	       listaprecos.VLR_ORIGINAL      = c.getDouble(c.getColumnIndex("VLR_ORIG"));
	       listaprecos.DESCONTO_VALOR_ORIGINAL  = c.getDouble(c.getColumnIndex("DESCONTO_VALOR_ORIG"));
	    }else
	       listaprecos = null;
	    c.close();
	    return listaprecos;  
	}	
	
	/**
	 * Only stored columns are written: VLR_VENDA goes in unscaled, and VLR_ORIGINAL and
	 * DESCONTO_VALOR_ORIGINAL exist only as aliases computed in getCursorListaPrecos.
	 */
	public long Inserir(ListaPrecos listaprecos)             
	{   
	    ContentValues values = new ContentValues();  
	    values.put("COD_LSTPRC"             ,   listaprecos.COD_LSTPRC);
	    values.put("COD_PROD"               ,   listaprecos.COD_PROD);
	    values.put("UNID"               	,   listaprecos.UNID);  
	    values.put("VLR_VENDA"              ,   listaprecos.VLR_VENDA);
	    values.put("DESCONTO_MAXIMO"        ,   listaprecos.DESCONTO_MAXIMO);
	    values.put("DESCONTO_VALOR"         ,   listaprecos.DESCONTO_VALOR);
	    values.put("IND_ACRES"              ,   listaprecos.IND_ACRES);

	    long id = db.sqllitedb.insert(NOME_TABELA, "", values);
	    
	    return id;  
	}	
	
	public int CarregaListaPrecos(boolean particionado) throws Exception { 
		
		// The table is cleared first, so a missing or unparseable file leaves LISTAPRECOS empty
		// and returns 0.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);
			
		   String nomearquivo;
		   String AutoPilotTagName = "";
		   
		   // Partitioned files are searched with the relative path ListaPrecos, the combined PARC
		   // file with the absolute path under DataSet/DataSetListaPrecos.
		   if(particionado) {
			    nomearquivo = "DataSetListaPrecos";
				AutoPilotTagName = "ListaPrecos";
			} else {
				nomearquivo = "PARC";
				AutoPilotTagName = "/DataSet/DataSetListaPrecos/ListaPrecos";
			}
			
		   int ret = 0; 
		    String dir = new java.lang.StringBuilder(String.valueOf(Environment.getDataDirectory().toString())).append("/data/com.syvelor/databases/").toString();
			VTDGen vg = new VTDGen();
			if (vg.parseFile(new java.lang.StringBuilder(String.valueOf(dir)).append("XML").append(nomearquivo).append(".txt").toString(), false)) {
				
				// Reused for every record; all seven fields are reassigned before each insert.
				ListaPrecos oListaPrecos = new ListaPrecos();
				
				VTDNav vn;	
				vn = vg.getNav();

				AutoPilot ap1 = new AutoPilot(vn);
				ap1.selectXPath(AutoPilotTagName);
				
				AutoPilot ap2  = new AutoPilot(vn);
				ap2.selectXPath("COD_LSTPRC");
				
				AutoPilot ap3  = new AutoPilot(vn);
				ap3.selectXPath("COD_PROD");
				
				AutoPilot ap4  = new AutoPilot(vn);
				ap4.selectXPath("UNID");
				
				AutoPilot ap5  = new AutoPilot(vn);
				ap5.selectXPath("VLR_VENDA");	
				
				AutoPilot ap6  = new AutoPilot(vn);
				ap6.selectXPath("DESCONTO_MAXIMO");
				
				AutoPilot ap7  = new AutoPilot(vn);
				ap7.selectXPath("DESCONTO_VALOR");	
				
				AutoPilot ap8  = new AutoPilot(vn);
				ap8.selectXPath("IND_ACRES");	

				
				try {
					
					while (ap1.evalXPath() != -1) {
						try{
							oListaPrecos.COD_LSTPRC      = ap2.evalXPathToString();
							oListaPrecos.COD_PROD        = Integer.parseInt(ap3.evalXPathToString());
							oListaPrecos.UNID            = ap4.evalXPathToString();
							// Decimal commas become dots before parsing, so "12,50" is stored as
							// 12.5; a blank or non-numeric value throws and aborts the load,
							// keeping the rows inserted earlier.
							oListaPrecos.VLR_VENDA       = Double.parseDouble(ap5.evalXPathToString().replaceAll(",", "."));
							oListaPrecos.DESCONTO_MAXIMO = Double.parseDouble(ap6.evalXPathToString().replaceAll(",", "."));
							oListaPrecos.DESCONTO_VALOR  = Double.parseDouble(ap7.evalXPathToString().replaceAll(",", "."));
							// IND_ACRES is read through Converter.StrToDouble with 1.0 as its
							// second argument; a multiplier of 1.0 leaves prices unchanged in
							// getCursorListaPrecos.
							oListaPrecos.IND_ACRES       = Converter.StrToDouble(ap8.evalXPathToString().replaceAll(",", "."), 1.0);
						}catch(Exception e){		
							throw new Exception();
						}
		
						Inserir(oListaPrecos);
						
						ret++;
					}
				} catch (XPathEvalException e1) {
					throw new Exception();
				}
				
			}
			return ret;
		}	
	
	
	public Cursor getCursor(String orderby , String where) {
		Cursor cursor = null;
		try {
			// Returns the raw stored columns, unlike getCursorListaPrecos; an SQLException yields
			// null.
			cursor = db.sqllitedb.query(NOME_TABELA,  ListaPrecos.colunas, where, null, null, null, orderby);
		}catch(SQLException ex) {
		}
		return cursor;
		}

	
	public Cursor getCursorListaPrecos(String pOrderBy, String pWhere) {
		
		// Example: VLR_VENDA 10.00 with IND_ACRES 1.10 returns VLR_VENDA 11.0 and VLR_ORIG 10.00,
		// and DESCONTO_VALOR is scaled the same way. listaListaPrecos reads these columns by
		// index, so it depends on this order.
		String _SQL = " SELECT " +
						" COD_LSTPRC, "  +
						" COD_PROD, "  	+
						" UNID, "  	+
						" (LISTAPRECOS.VLR_VENDA * LISTAPRECOS.IND_ACRES) AS VLR_VENDA, "  	+
						" DESCONTO_MAXIMO, "  	+
						" (DESCONTO_VALOR * IND_ACRES) AS DESCONTO_VALOR, "  +
						" IND_ACRES, "  +
						" LISTAPRECOS.VLR_VENDA AS VLR_ORIG, "  +
						" LISTAPRECOS.DESCONTO_VALOR "  +
						" AS DESCONTO_VALOR_ORIG "  +
						" FROM LISTAPRECOS";
		
		
		// pWhere and pOrderBy are appended as raw SQL without their keywords, for example
		// "COD_PROD = 5"; empty arguments leave the clause out.
		if(!biblio.comparaString(pWhere, ""))
			_SQL+=" WHERE " + pWhere;
		
		if(!biblio.comparaString(pOrderBy, ""))
			_SQL+=" ORDER BY " + pOrderBy;
		
		Cursor c = null;
		
		// Any query error is printed and null is returned, so callers receive no cursor.
		try {
			c = db.sqllitedb.rawQuery(_SQL, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}

	public Cursor getCursorListaPrecos(String pDistinct, String pSelectFields, String pWhere, String pOrderBy) {
		
		String _SQL = " SELECT ";
		
		// With pDistinct "UNID" and no other fields this builds SELECT DISTINCT(UNID) 'UNID' FROM
		// LISTAPRECOS; pSelectFields follows after only a space, so when both are given it must
		// start with a comma.
		if(!biblio.comparaString(pDistinct, ""))
			_SQL+=" DISTINCT(" + pDistinct + ") '" + pDistinct + "'";
		
		if(!biblio.comparaString(pSelectFields, ""))
			_SQL+=" " + pSelectFields;
		
		_SQL += " FROM LISTAPRECOS";
		
		if(!biblio.comparaString(pWhere, ""))
			_SQL+=" WHERE " + pWhere;
		
		if(!biblio.comparaString(pOrderBy, ""))
			_SQL+=" ORDER BY " + pOrderBy;
		
		Cursor c = null;
		
		try {
			c = db.sqllitedb.rawQuery(_SQL, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}
	
	public Cursor getCursorLstPrcCaptacaoRapida() {
		
		// For each COD_LSTPRC, QTD counts its products also present in ITENS_PRODUTOS_LISTA, and
		// every row repeats that table's COD_PROD count as QTD_TOTAL_PROD; a list holding 3 of 5
		// such products gives QTD 3, QTD_TOTAL_PROD 5.
		String _SQL = " SELECT COD_LSTPRC," +
					  "CAST(COUNT(COD_PROD) AS INTEGER) AS QTD ," +
					  " (SELECT COUNT(COD_PROD) FROM ITENS_PRODUTOS_LISTA) AS QTD_TOTAL_PROD " +
					  " FROM LISTAPRECOS WHERE COD_PROD IN (SELECT COD_PROD FROM ITENS_PRODUTOS_LISTA)" +
					  " GROUP BY COD_LSTPRC ";
		
		Cursor c = null;
		
		try {
			c = db.sqllitedb.rawQuery(_SQL, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return c;
	}
	
	public List<ListaPrecos> listaListaPrecos(String orderby, String where)
	{
		Cursor c = getCursorListaPrecos(orderby, where);
	    
	  
	    List<ListaPrecos> listaprecoss = new ArrayList<ListaPrecos>();  
	    // Fields are read by position 0 to 8, matching the select order in getCursorListaPrecos;
	    // an empty result gives an empty list.
	    if (c.moveToFirst()) {  
	        do {  
	        	ListaPrecos listapreco = new ListaPrecos();
	            listaprecoss.add(listapreco);  
	            listapreco.COD_LSTPRC      	   = c.getString (0);
	            listapreco.COD_PROD            = c.getInt    (1);
	            listapreco.UNID                = c.getString (2);
	            listapreco.VLR_VENDA           = c.getDouble (3);
	            listapreco.DESCONTO_MAXIMO     = c.getDouble (4);
	            listapreco.DESCONTO_VALOR      = c.getDouble (5);
	            listapreco.IND_ACRES           = c.getDouble (6);
	            listapreco.VLR_ORIGINAL        = c.getDouble (7);
	            listapreco.DESCONTO_VALOR_ORIGINAL  = c.getDouble (8);
	        } while (c.moveToNext());  
	    }  
	  
	    c.close();
	    return listaprecoss;  
	}
	
}
