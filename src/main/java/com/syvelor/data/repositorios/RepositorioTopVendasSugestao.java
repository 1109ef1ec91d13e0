/*
 * Keeps a local SQLite table of product quantities per customer (COD_CLI, COD_PROD, QTD) and
 * derives a per-product SUGESTAO figure from it. CarregaTopVendasSugestao empties the table and
 * refills it from an XML file in the app's databases folder, calling Inserir once per record. The
 * read methods join the table with ARMAZENAGEM_ESTOQUE and PRODUTOS and compute SUGESTAO in SQL.
 * listaTopVendasSugestao turns that cursor into objects. Every method works through the database
 * handle given to the constructor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.TopVendasSugestao;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioTopVendasSugestao {
	
	private static final String NOME_TABELA = "TOP_VENDAS_SUGESTAO";
	protected database db;
	
	
	public RepositorioTopVendasSugestao(database db){
		this.db = db;
	}
	
	
	/**
	 * Returns only the first matching row, or null when none match. Rows are picked by
	 * COD_PED_VINCULADO = '1', not by cod_ped. SUGESTAO works like this: stock 20 and quantity 50
	 * gives 30; stock 60 and quantity 50 gives 0; stock 0 and quantity 50 gives 60.0. getInt reads
	 * a fractional result such as 8.4 (from quantity 7) as an int.
	 */
	public TopVendasSugestao getClasse(int cod_ped){
		TopVendasSugestao retorno;
		String SQL ="" +
				"SELECT " +
					"ARM.COD_PROD, " +
					"PROD.DESCRICAO," +
					"CASE WHEN(ARM.QTD > 0) THEN " +
						"CASE WHEN(TOPV.QTD >= ARM.QTD) THEN (TOPV.QTD - ARM.QTD) " +
						"ELSE '0' END " +
					"ELSE(TOPV.QTD*1.20) END AS 'SUGESTAO'" +
				" FROM ARMAZENAGEM_ESTOQUE ARM" +
				" INNER JOIN TOP_VENDAS_SUGESTAO TOPV ON(TOPV.COD_PROD = ARM.COD_PROD)" +
				" INNER JOIN PRODUTOS PROD ON(PROD.COD_PROD = ARM.COD_PROD)" +
				" WHERE ARM.COD_PED_VINCULADO = '1'";
		
		Cursor c = db.sqllitedb.rawQuery(SQL, null);		
	    if (c.getCount() > 0) {
	      c.moveToFirst();
	      TopVendasSugestao topvendas = new TopVendasSugestao();
	      topvendas.COD_PROD = c.getInt(0);
	      topvendas.DESCRICAO_PROD = c.getString(1);
	      topvendas.SUGESTAO = c.getInt(2);
	      retorno = topvendas;
	    }
	    else
	    {
	      retorno = null;
	    }
	    c.close();
	    return retorno;
	}
	
	public long Inserir(TopVendasSugestao topvendas){
		ContentValues values = new ContentValues();
		values.put("COD_CLI",topvendas.COD_CLI );
		values.put("COD_PROD",topvendas.COD_PROD );
		values.put("QTD",topvendas.QTD );
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and does not throw. That
		// value is passed back unchanged.
		long id = db.sqllitedb.insert( NOME_TABELA, "", values ); 
		return id;
	}
	
	public int CarregaTopVendasSugestao(boolean particionado) throws Exception {
		int afetados = 0;
		// The table is cleared before the file is even opened. If the file cannot be parsed, the
		// method returns 0 and leaves the table empty.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);
		String tag;
		String arquivo;
		String FILIAL = "TOTAL";
		
		// Partitioned files are named XMLDataSetTopVendasSugestao.txt and use a relative item
		// path. Otherwise XMLTOTAL.txt is read with the full /DataSet/... path.
		if (particionado){
			FILIAL = "DataSetTopVendasSugestao";
			arquivo = "TopVendasSugestao";
		}
		else {
			arquivo = "/DataSet/DataSetTopVendasSugestao/TopVendasSugestao";
		}
		
		String pathdb = Environment.getDataDirectory().toString();
		
		pathdb += "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen();
		tag = FILIAL;
		if (vg.parseFile(pathdb + "XML" + tag + ".txt",false)){
			String strArq;
			// One object is reused for every record. Inserir copies its fields into new
			// ContentValues on each call, so earlier rows are not affected.
			TopVendasSugestao topvendas = new TopVendasSugestao();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn); // item
			
			strArq = arquivo;
		    ap.selectXPath(strArq);
		    // These AutoPilots share vn with ap, so each relative XPath is evaluated from the item
		    // element ap has just moved to.
		    AutoPilot codcli = new AutoPilot(vn);
		    codcli.selectXPath("COD_CLI");
		    AutoPilot codprod = new AutoPilot(vn);
		    codprod.selectXPath("COD_PROD");
		    AutoPilot qtd = new AutoPilot(vn);
		    qtd.selectXPath("QTD");
		
		    try {
			    while(true)
			    {
			    	if (ap.evalXPath() != -1){
			    		try{
			    			topvendas.COD_CLI = Integer.parseInt(codcli.evalXPathToString());
			    			topvendas.COD_PROD = Integer.parseInt(codprod.evalXPathToString());
			    			topvendas.QTD  = Integer.parseInt(qtd.evalXPathToString());
			    				
			    		}catch(Exception e){
			    			throw new Exception();
			    		}
			    		Inserir(topvendas);
			    		afetados++;
			    	}else {
			    		break;
			    	}
			    }
		    } catch (XPathEvalException e) {
		    	throw new Exception();
		    }
		}
		return afetados;
	}
	 
	/**
	 * The where text is appended as given, so it must carry its own WHERE keyword. orderby gets
	 * ORDER BY prepended. A non-zero codfil adds a join on ESTOQUES_FILIAL for that branch. Any
	 * failure is swallowed and null is returned.
	 */
	public Cursor getCursorTopVendasSugestao(String orderby, String where, int codfil){
		  Cursor cursor = null;
		  Biblio biblio = new Biblio();
		  try {
			  String SQL ="";
			  SQL +="SELECT ARM.COD_PROD, TOPV.QTD AS 'VENDA', ARM.QTD AS 'QTD_ARM',ARM.TIPO, PROD.DESCRICAO, " +
				  "CASE WHEN(ARM.QTD > 0) THEN " +
				  "CASE  WHEN(TOPV.QTD >= ARM.QTD) THEN (TOPV.QTD - ARM.QTD) " +
				  "ELSE '0' END " +
				  "ELSE(TOPV.QTD*1.20) END AS 'SUGESTAO' " +
				  "FROM ARMAZENAGEM_ESTOQUE ARM " +
				  "INNER JOIN TOP_VENDAS_SUGESTAO TOPV ON(TOPV.COD_PROD = ARM.COD_PROD) " +
				  "INNER JOIN PRODUTOS PROD ON(PROD.COD_PROD = ARM.COD_PROD)";
							 if (codfil != 0)
				{
					SQL = SQL + "INNER JOIN ESTOQUES_FILIAL EST ON (PROD.COD_PROD = EST.COD_PROD AND EST.COD_FIL = "+codfil+")";
				}

			  		if (!biblio.comparaString(where, "")){
			  			SQL = SQL + where+" ";  
			  		}
					if (!biblio.comparaString(orderby, "")){
						SQL = SQL + "ORDER BY "+orderby;
					}
			   cursor = db.sqllitedb.rawQuery(SQL, null);
			  
		  } catch (Exception e) {}
		  return cursor;
		}

	
	public Cursor getCursor(String orderby, String where){
	  Cursor cursor = null;
	  try {
	   cursor = db.sqllitedb.query(NOME_TABELA, TopVendasSugestao.colunas,  where, null, null, null, orderby);
	  } catch (SQLException e) {
	  }
	  return cursor;
	}
	
	/**
	 * Columns are read by position in the order of the SELECT in getCursorTopVendasSugestao.
	 * Column 1 (VENDA) goes into QTD, and SUGESTAO is read as an int.
	 */
	public List<TopVendasSugestao> listaTopVendasSugestao(String orderby, String where, int codfil){
		 Cursor c = getCursorTopVendasSugestao(orderby, where, codfil);
		 List<TopVendasSugestao> lista = new ArrayList<TopVendasSugestao>();
		 if (c.moveToFirst()) {
			 do {
				 TopVendasSugestao topvendas = new TopVendasSugestao();
				 lista.add(topvendas);
				 topvendas.COD_PROD = c.getInt (0);
				 topvendas.QTD = c.getInt (1);
				 topvendas.QTD_ARM = c.getInt (2);
				 topvendas.TIPO = c.getString (3);
				 topvendas.DESCRICAO_PROD = c.getString (4);
				 topvendas.SUGESTAO = c.getInt (5);
			 } while (c.moveToNext()); 
		} 
		
		c.close(); 
		return lista;
	}

}
