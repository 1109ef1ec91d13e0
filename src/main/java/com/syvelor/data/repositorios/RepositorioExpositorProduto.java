/*
 * Stores which products a client's expositor holds, in the EXPOSITOR_PRODUTO table, over a
 * database the caller provides and keeps open. CarregaExpositor_Produto empties the table and
 * reloads it from an XML text file. getExpositor_Produto fetches one client, expositor and product
 * row, and listaExpositor_Produto returns every row matching a filter through getCursor. Reads map
 * the five columns by position, so Expositor_Produto.colunas must list COD_CLI, COD_EXPOSITOR,
 * COD_PROD, QTD and TEXTO_EXPLICATIVO in that order.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Expositor_Produto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioExpositorProduto
{
	protected database db; 
	
	// nome da tabela
	private static final String NOME_TABELA = "EXPOSITOR_PRODUTO";
	Biblio biblio = new Biblio();
	
	// construtor
	public RepositorioExpositorProduto(database db) 
	{
		this.db = db;
	}

	// retorna registro a partir do cliente, expositor e produto
	public Expositor_Produto getExpositor_Produto(String COD_CLI, String COD_EXPOSITOR, String COD_PROD) 
	{
		// The three ids are concatenated unquoted, so each must be a numeric string; "12", "3" and
		// "45" give COD_CLI=12 AND COD_EXPOSITOR=3 AND COD_PROD=45. The distinct flag collapses
		// identical rows.
		Cursor c = db.sqllitedb.query(
				true, NOME_TABELA, Expositor_Produto.colunas, "COD_CLI=" + COD_CLI + " AND COD_EXPOSITOR=" + COD_EXPOSITOR 
				+ " AND COD_PROD=" + COD_PROD, null, null,
				null, null, null);

		Expositor_Produto retorno;

		// No match returns null; with several matches only the first row is used.
		if (c.getCount() > 0) 
		{
			c.moveToFirst();
			Expositor_Produto exp = new Expositor_Produto();
			exp.COD_CLI = c.getInt(0);                           
			exp.COD_EXPOSITOR = c.getInt(1);
			exp.COD_PROD = c.getInt(2); 
			exp.QTD = c.getDouble(3); 
			exp.TEXTO_EXPLICATIVO = c.getString(4); 
			retorno = exp;
		} 
		else 
		{
			retorno = null;
		}

		c.close();

		return retorno;
	}

	// insere um novo registro
	public long Inserir(Expositor_Produto exp) 
	{
		ContentValues values = new ContentValues();
		values.put("COD_CLI", exp.COD_CLI);
		values.put("COD_EXPOSITOR", exp.COD_EXPOSITOR);
		values.put("COD_PROD", exp.COD_PROD);
		values.put("QTD", exp.QTD);
		values.put("TEXTO_EXPLICATIVO", exp.TEXTO_EXPLICATIVO);
		
		// Returns the new row id, or -1 when SQLite rejects the row.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}

	//metodo para carregar as informações do xml para o banco de dados do celular.
	public int CarregaExpositor_Produto(boolean particionado) throws Exception
	{
		// The table is cleared first, so an unreadable file leaves it empty and the method returns
		// 0.
		db.sqllitedb.execSQL("DELETE FROM EXPOSITOR_PRODUTO");
	
		int total = 0;
		String file;
		String apTag;
		// A partitioned load reads XMLDataSetExpositor_Produto.txt and matches records relative to
		// its root element; otherwise XMLTOTAL.txt is searched with the absolute DataSet path.
		if(particionado)
		{
			file = "DataSetExpositor_Produto";
			apTag = "Expositor_Produto";
		}
		else
		{
			file = "TOTAL";
			apTag = "/DataSet/DataSetExpositor_Produto/Expositor_Produto";
		}
	
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
	
		if (vg.parseFile(dir + "XML" + file + ".txt", false))
		{
			// One object is reused for every record; Inserir copies its fields on each call, so
			// rows do not bleed into each other.
			Expositor_Produto exp = new Expositor_Produto();
		   try 
		   {
			   
			   	VTDNav vn = vg.getNav();
				AutoPilot ap = new AutoPilot(vn);                  
				ap.selectXPath(apTag);
	
				AutoPilot cod_cli = new AutoPilot(vn);     
				cod_cli.selectXPath("COD_CLI");
				AutoPilot cod_expositor = new AutoPilot(vn);     
				cod_expositor.selectXPath("COD_EXPOSITOR");
				AutoPilot cod_prod = new AutoPilot(vn);                  
				cod_prod.selectXPath("COD_PROD");
				AutoPilot qtd = new AutoPilot(vn);                  
				qtd.selectXPath("QTD");
				AutoPilot texto_explicativo = new AutoPilot(vn);                  
				texto_explicativo.selectXPath("TEXTO_EXPLICATIVO");
	
				while ((ap.evalXPath()) != -1) 
				{
					try 
					{
						exp.COD_CLI = Integer.parseInt(cod_cli.evalXPathToString());                           
						exp.COD_EXPOSITOR = Integer.parseInt(cod_expositor.evalXPathToString());
						exp.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
						// QTD accepts a comma decimal, e.g. "2,5" becomes 2.5; a blank or
						// unparsable quantity becomes 0.0 instead of aborting the load, unlike the
						// integer ids.
						try { exp.QTD = Double.parseDouble(qtd.evalXPathToString().replaceAll(",", ".")); } catch (Exception e) { exp.QTD = 0.0;}
						exp.TEXTO_EXPLICATIVO = texto_explicativo.evalXPathToString();
					} 
					catch (Exception e)
					{
						// A bad id aborts the whole load; rows inserted before it are not removed
						// here.
						throw new Exception();
					}
					
					this.Inserir(exp);
					total++;
				}
				
				return total;
		    } 
		   catch (XPathEvalException e) 
		   {
		   	throw new Exception();
		   }
		} 
		else
		{
			return total;
		}
	}	

	//AQUI É UTILIZADO PARA FAZER UM SELEC EM UMA TABELA (MONTANDO UM CURSOR)
	public Cursor getCursor(String orderby, String where)
	{
		Cursor cursor = null;
	
		try {
	
			// An SQLException is swallowed and leaves cursor null, which listaExpositor_Produto
			// turns into an empty list.
			cursor = db.sqllitedb.query(	NOME_TABELA,
											Expositor_Produto.colunas,
											where, null, null, null,
											orderby);
		} catch (SQLException e) {
		}
	
		return cursor;
	}

	//METODO UTILIZADO PARA MONTAR UMA LISTA DE PRODUTOS DO EXPOSITOR DO CLIENTE
	public List<Expositor_Produto> listaExpositor_Produto(String orderby, String where)
	{
		// monta lista de retorno
		Cursor c = getCursor(orderby,where);
	
		List<Expositor_Produto> expo = new ArrayList<Expositor_Produto>();
	
		if (c == null)
		{
			return expo;
		}
	
		// adiciona cada registro na lista
		if (c.moveToFirst())
		{
			do 
			{
	
				Expositor_Produto exp = new Expositor_Produto();
	
				// Adding the object before filling it is harmless, since the list holds the
				// reference that the next lines populate.
				expo.add(exp);
	
				exp.COD_CLI = c.getInt(0);
				exp.COD_EXPOSITOR = c.getInt(1);
				exp.COD_PROD = c.getInt(2);
				exp.QTD = c.getDouble(3);
				exp.TEXTO_EXPLICATIVO = c.getString(4);
	
			} while (c.moveToNext());
		}
		c.close();
	
		return expo;
	}	
}
