/*
 * Loads sales-order items from an XML file into PEDVENDAITEM and offers a cursor over that table.
 * Every call runs on the database given to the constructor, which this class never opens, closes
 * or wraps in a transaction, leaving all of that to the caller. CarregaPedVendaItem empties the
 * table, then reads one PedVendaItem element at a time into a single reused PedVendaItem and
 * stores each through Inserir.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.PedVendaItem;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

public class RepositorioPedVendaItem 
{
	private static final String NOME_TABELA = "PEDVENDAITEM";
	protected database db;

	public RepositorioPedVendaItem(database db) 
	{
		this.db = db;
	}
	
	public long Inserir(PedVendaItem pedvendaitem) 
	{		
		ContentValues values = new ContentValues();
		values.put("COD_PED",pedvendaitem.COD_PED);
		values.put("COD_PROD",pedvendaitem.COD_PROD);
		values.put("DESCR_PROD",pedvendaitem.DESCR_PROD);
		values.put("QTD_FAT",pedvendaitem.QTD_FAT);
		values.put("VLR_UNIT",pedvendaitem.VLR_UNIT);
		values.put("VLR_TOTAL", pedvendaitem.VLR_TOTAL);
		values.put("STATUS",pedvendaitem.STATUS);		
		values.put("COD_LSTPRC",pedvendaitem.COD_LSTPRC);
		values.put("VLR_VENDA_ORIG",pedvendaitem.VLR_VENDA_ORIG);
		values.put("UNID",pedvendaitem.UNID);
		
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		
		return id;
	}

	/**
	 * The table is emptied before the file is checked, so a missing or unparseable file leaves it
	 * empty and returns 0. A bad row midway keeps the rows already inserted unless the caller's
	 * transaction is rolled back.
	 */
	public int CarregaPedVendaItem(boolean particionado) throws Exception 
	{
		db.sqllitedb.execSQL("DELETE FROM PEDVENDAITEM");

		String file;
		String apTag;
		
		// The partitioned file is read with a relative path from the navigator's starting
		// position. The full file, XMLTOTAL.txt, is read with an absolute path under
		// DataSet/DataSetPedVendaItem.
		if(particionado)
		{
			file = "DataSetPedVendaItem";
			apTag = "PedVendaItem";	
		}
		else
		{
			file = "TOTAL";
			apTag = "/DataSet/DataSetPedVendaItem/PedVendaItem";
		}
		
		int total = 0;
		
		String DB_PATH = Environment.getDataDirectory().toString()
				+ "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen();
		boolean isNS = false;

		if (vg.parseFile(DB_PATH + "XML" + file + ".txt", isNS)) 
		{
			try 
			{
			    PedVendaItem pedvendaitem = new PedVendaItem();
				
				VTDNav vn = vg.getNav();

				AutoPilot ap = new AutoPilot(vn);
				ap.selectXPath(apTag);

				AutoPilot cod_ped = new AutoPilot(vn);
				cod_ped.selectXPath("COD_PED");
				
				AutoPilot cod_prod = new AutoPilot(vn);
				cod_prod.selectXPath("COD_PROD");
				
				AutoPilot descri = new AutoPilot(vn);
				descri.selectXPath("DESCR_PROD");

				AutoPilot qtd_fat = new AutoPilot(vn);
				qtd_fat.selectXPath("QTD_FAT");
				
				AutoPilot vlr_unit = new AutoPilot(vn);
				vlr_unit.selectXPath("VLR_UNIT");
				
				AutoPilot vlr_total = new AutoPilot(vn);
				vlr_total.selectXPath("VLR_TOTAL");
				
				AutoPilot status = new AutoPilot(vn);
				status.selectXPath("STATUS");
				
				AutoPilot cod_lst = new AutoPilot(vn);
				cod_lst.selectXPath("COD_LSTPRC");

				AutoPilot vlr_venda = new AutoPilot(vn);
				vlr_venda.selectXPath("VLR_VENDA_ORIG");
				
				AutoPilot unid = new AutoPilot(vn);
				unid.selectXPath("UNID");
				
				
				try 
				{
					while (ap.evalXPath() != -1) 
					{
						try 
						{
							pedvendaitem.COD_PED = Integer.parseInt(cod_ped.evalXPathToString());
							pedvendaitem.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
							pedvendaitem.DESCR_PROD = descri.evalXPathToString();
							// Decimal commas become points before parsing, so "12,5" reads as
							// 12.5; an empty or non-numeric value throws.
							pedvendaitem.QTD_FAT = Double.parseDouble(qtd_fat.evalXPathToString().replaceAll(",", "."));
							pedvendaitem.VLR_UNIT = Double.parseDouble(vlr_unit.evalXPathToString().replaceAll(",", "."));
							pedvendaitem.VLR_TOTAL = Double.parseDouble(vlr_total.evalXPathToString().replaceAll(",", "."));
							pedvendaitem.STATUS = status.evalXPathToString();
							pedvendaitem.COD_LSTPRC = cod_lst.evalXPathToString();
							pedvendaitem.VLR_VENDA_ORIG = Double.parseDouble(vlr_venda.evalXPathToString().replaceAll(",", "."));
							pedvendaitem.UNID = unid.evalXPathToString();
						}catch(Exception erro) 
						{
							// A malformed field stops the loop. The outer catch passes it on
							// to the caller.
							throw new Exception();
						}
						
						// Inserir copies the current fields into a fresh ContentValues, so each
						// row is stored with that row's values even though one object is reused.
						Inserir(pedvendaitem);
						total++;
					}

				} catch (XPathEvalException e) 
				{
					throw new Exception();
				}
			} catch (Exception e) 
			{
				throw e;
			}
		}
		
		return total;
	}

	/**
	 * Arguments come as (orderby, where), the reverse of the order the query call takes them; an
	 * SQLException is swallowed and null is returned.
	 */
	public Cursor getCursor(String orderby, String where) 
	{
		Cursor cursor = null;

		try 
		{

			cursor = db.sqllitedb.query(NOME_TABELA, PedVendaItem.colunas, where, null, null, null, orderby);

		} 
		catch (SQLException e) {}

		return cursor;
	}
}
