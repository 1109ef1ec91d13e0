/*
 * Loads quantity-tier price rows from an XML file into LISTAPRECOITEM_QTD and reads them back
 * joined with LISTAPRECOS. CarregaListaPrecosItemQtd empties the table, walks the file with
 * VTD-XML, parses each matched element's child fields and hands the values to Inserir. Reads go
 * through getCursorLstItemQtd, which scales the stored sale prices by the list's IND_ACRES factor
 * and keeps the raw prices under the _ORIG aliases. getListaPrecosItemQtd maps the first row of
 * that query, and listaListaPrecosItemQtd maps every row. All methods work on the database given
 * to the constructor and never close it.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ListaPrecosItemQtd;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioListaPrecosItemQtd {
	/**
	 * Table used by the inserts, the queries and the delete that starts each load.
	 */
	private static final String NOME_TABELA = "LISTAPRECOITEM_QTD";
	
	protected database db;
	
	Biblio biblio = new Biblio();
	
	public RepositorioListaPrecosItemQtd(database pDB)
	{
		db = pDB;
	}
	/**
	 * Returns null when no row matches, otherwise only the first row. VLR_VENDA and VLR_VENDA_MIN
	 * arrive already multiplied by IND_ACRES, and the unscaled prices are in the _ORIG fields.
	 */
	public ListaPrecosItemQtd getListaPrecosItemQtd(String pOrderby, String pWhere)
	{
		Cursor c = getCursorLstItemQtd(pOrderby, pWhere);
		
		ListaPrecosItemQtd i = null;
		if (c.getCount() > 0)
		{
			c.moveToFirst();
			i= new ListaPrecosItemQtd();
			i.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
			i.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
			i.SEQ = c.getInt(c.getColumnIndex("SEQ"));
			i.QTD_MIN = c.getDouble(c.getColumnIndex("QTD_MIN"));
			i.QTD_MAX = c.getDouble(c.getColumnIndex("QTD_MAX"));
			i.VLR_VENDA = c.getDouble(c.getColumnIndex("VLR_VENDA"));
			i.QTD_MIN_STR = c.getString(c.getColumnIndex("QTD_MIN_STR"));
			i.VLR_VENDA_MIN = c.getDouble(c.getColumnIndex("VLR_VENDA_MIN"));
			i.VLR_VENDA_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
			i.VLR_VENDA_MIN_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_MIN_ORIG"));
		}
		c.close();
		return i;
	}
	
	/**
	 * Stores only the eight real columns; the _ORIG values exist only as aliases in the read
	 * query. SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
	 */
	public long Inserir(ListaPrecosItemQtd c) {
		ContentValues values = new ContentValues();
		values.put("COD_LSTPRC", c.COD_LSTPRC);
		values.put("COD_PROD", c.COD_PROD);
		values.put("SEQ", c.SEQ);
		values.put("QTD_MIN", c.QTD_MIN);
		values.put("QTD_MAX", c.QTD_MAX);
		values.put("VLR_VENDA", c.VLR_VENDA);
		values.put("QTD_MIN_STR", c.QTD_MIN_STR);
		values.put("VLR_VENDA_MIN", c.VLR_VENDA_MIN);
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	/**
	 * Returns how many elements were inserted. With particionado true it reads
	 * XMLDataSetListaPrecoItem_Qtd.txt and selects ListaPrecoItem_Qtd elements; otherwise it reads
	 * XMLPARC.txt through the absolute DataSet path. If parseFile returns false, the method
	 * returns 0 with the table already emptied.
	 */
	public int CarregaListaPrecosItemQtd(boolean particionado) throws Exception
	{
		int total = 0;
		String ListaPreco_Item_pth = "";
		String tag = "";
		
		// The delete runs before the file is opened, so a load fully replaces the old rows.
		db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
		if(particionado){
			ListaPreco_Item_pth = "DataSetListaPrecoItem_Qtd";
			tag = "ListaPrecoItem_Qtd";
		}else{
			String cnpj="PARC";
			ListaPreco_Item_pth = cnpj;
			tag = "/DataSet/DataSetListaPrecoItem_Qtd/ListaPrecoItem_Qtd";
		}
		
		// One object is refilled for each element, and each Inserir call reads its fields at that
		// moment.
		ListaPrecosItemQtd listaprecositemqtd = new ListaPrecosItemQtd();
		
		String diretorioXML;
		diretorioXML = (Environment.getDataDirectory() + "/data/com.syvelor/databases/");
			VTDGen vg = new VTDGen();
			// The false argument turns namespace awareness off, so the XPath tags match plain
			// element names.
			if (vg.parseFile(diretorioXML + "XML"+ListaPreco_Item_pth+".txt", false))
			{
				VTDNav vn = vg.getNav();
				AutoPilot ap = new AutoPilot(vn);
				// The field AutoPilots hold relative paths, evaluated from the element ap has just
				// moved to, so each one reads a child of the current row element.
				AutoPilot cod_lstprc =  new AutoPilot(vn);
				AutoPilot cod_prod =  new AutoPilot(vn);
				AutoPilot seq =  new AutoPilot(vn);
				AutoPilot qtd_min =  new AutoPilot(vn);
				AutoPilot qtd_max =  new AutoPilot(vn);
				AutoPilot vlr_venda =  new AutoPilot(vn);
				AutoPilot qtd_min_str =  new AutoPilot(vn);
				AutoPilot vlr_venda_min =  new AutoPilot(vn);
				
				ap.selectXPath(tag);
				cod_lstprc.selectXPath("COD_LSTPRC");
				cod_prod.selectXPath("COD_PROD");
				seq.selectXPath("SEQ");
				qtd_min.selectXPath("QTD_MIN");
				qtd_max.selectXPath("QTD_MAX");
				vlr_venda.selectXPath("VLR_VENDA");
				qtd_min_str.selectXPath("QTD_MIN_STR");
				vlr_venda_min.selectXPath("VLR_VENDA_MIN");
				try
				{
					while (ap.evalXPath() != -1)
					{
						try{
							listaprecositemqtd.COD_LSTPRC = cod_lstprc.evalXPathToString();
							listaprecositemqtd.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
							listaprecositemqtd.SEQ = Integer.parseInt(seq.evalXPathToString());
							// Double.parseDouble accepts only '.' as the decimal separator and
							// throws on empty or other text; such a failure lands in the catch
							// below.
							listaprecositemqtd.QTD_MIN = Double.parseDouble(biblio.removeCaracter(qtd_min.evalXPathToString(), ",", "."));
							listaprecositemqtd.QTD_MAX = Double.parseDouble(biblio.removeCaracter(qtd_max.evalXPathToString(), ",", "."));
							listaprecositemqtd.VLR_VENDA = Double.parseDouble(biblio.removeCaracter(vlr_venda.evalXPathToString(), ",", "."));
							listaprecositemqtd.QTD_MIN_STR = qtd_min_str.evalXPathToString();
							listaprecositemqtd.VLR_VENDA_MIN = Double.parseDouble(biblio.removeCaracter(vlr_venda_min.evalXPathToString(), ",", "."));
						}
						catch(Exception ex){
							// A bad field in any element aborts the whole load, and rows inserted
							// before it stay in the table.
							throw new Exception();
						}
						this.Inserir(listaprecositemqtd);
						total++;
					}
				}
				catch (XPathEvalException ex)
				{
					throw new Exception();
				}
			}
		return total;
	}
	
	
	/**
	 * Queries the bare table without the price-list join, so there are no scaled or _ORIG columns.
	 * Takes ordering before filter and returns null if the query throws SQLException.
	 */
	public Cursor getCursor(String orderby, String where)
	{
		Cursor cursor = null;
		try
		{
			cursor =  db.sqllitedb.query(NOME_TABELA, ListaPrecosItemQtd.colunas, where, null, null, null, orderby);
		}
		catch (SQLException e)
		{

		}
		return cursor;
	}

	/**
	 * Uses the same mapping as getListaPrecosItemQtd for every row and returns an empty list when
	 * nothing matches.
	 */
	public List<ListaPrecosItemQtd> listaListaPrecosItemQtd(String orderby, String where)
	{
		Cursor c = getCursorLstItemQtd(orderby, where);
		List<ListaPrecosItemQtd> listaprecossitemqtd = new ArrayList<ListaPrecosItemQtd>();
		if (c.moveToFirst())
		{
			do
			{
				ListaPrecosItemQtd listaprecoitemqtd = new ListaPrecosItemQtd();
				listaprecossitemqtd.add(listaprecoitemqtd);
				listaprecoitemqtd.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
				listaprecoitemqtd.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
				listaprecoitemqtd.SEQ = c.getInt(c.getColumnIndex("SEQ"));
				listaprecoitemqtd.QTD_MIN = c.getDouble(c.getColumnIndex("QTD_MIN"));
				listaprecoitemqtd.QTD_MAX = c.getDouble(c.getColumnIndex("QTD_MAX"));
				listaprecoitemqtd.QTD_MIN_STR = c.getString(c.getColumnIndex("QTD_MIN_STR"));
				listaprecoitemqtd.VLR_VENDA = c.getDouble(c.getColumnIndex("VLR_VENDA"));
				listaprecoitemqtd.VLR_VENDA_MIN = c.getDouble(c.getColumnIndex("VLR_VENDA_MIN"));
				
				listaprecoitemqtd.VLR_VENDA_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
				listaprecoitemqtd.VLR_VENDA_MIN_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_MIN_ORIG"));
				
			}	while (c.moveToNext());
		}
		c.close();
		
		return listaprecossitemqtd;
	}
	
	
	/**
	 * Example: with IND_ACRES 1.1 and a stored VLR_VENDA of 10.0, the row reads VLR_VENDA 11.0 and
	 * VLR_VENDA_ORIG 10.0. The inner join drops tier rows that have no LISTAPRECOS row with the
	 * same COD_LSTPRC and COD_PROD.
	 */
	public Cursor getCursorLstItemQtd(String pOrderby, String pWhere)
	{
		String _SQL = " SELECT " +
				 		" LSTQTD.COD_LSTPRC AS COD_LSTPRC, LSTQTD.COD_PROD AS COD_PROD, LSTQTD.SEQ" +
				 		", LSTQTD.QTD_MIN, LSTQTD.QTD_MAX, LSTQTD.QTD_MIN_STR, LSTQTD.VLR_VENDA AS VLR_VENDA_ORIG, LSTQTD.VLR_VENDA_MIN AS VLR_VENDA_MIN_ORIG, ROUND((LST.IND_ACRES * LSTQTD.VLR_VENDA),4) AS VLR_VENDA, ROUND((LST.IND_ACRES * LSTQTD.VLR_VENDA_MIN),4) AS VLR_VENDA_MIN " +
				 		"FROM " + NOME_TABELA + " LSTQTD INNER JOIN LISTAPRECOS LST ON (LSTQTD.COD_LSTPRC = LST.COD_LSTPRC AND LSTQTD.COD_PROD = LST.COD_PROD) ";
		
		// pWhere and pOrderby are pasted in as raw SQL, and each clause is added only when its
		// text is not empty by comparaString.
		if (!biblio.comparaString(pWhere, ""))
		{
			_SQL += " WHERE " + pWhere;
		}
	
		if (!biblio.comparaString(pOrderby, ""))
		{
			_SQL += " ORDER BY " + pOrderby;
		}
		
		Cursor c = null;
		try
		{
			c = db.sqllitedb.rawQuery(_SQL, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		// Null when rawQuery threw; the stack trace is printed.
		return c;
	}
	

}
