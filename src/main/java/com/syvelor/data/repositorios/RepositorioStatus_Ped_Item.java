/*
 * Keeps the STATUS_PED_ITEM table, keyed by order and product code, in step with an XML file and
 * answers per-item status queries. When isTransaction is false, Insert, Update, Delete and the
 * readers each open their own database from ctx and close it afterwards. With a caller's database
 * they leave it open. CarregarStatus_Ped_Item checks each element with verificarRegistro, then
 * closes the database before calling Update or Insert, which reopen and close their own, and
 * reopens it for the next element. getStatusItensPedido combines a computed cut quantity and a
 * lock code into one string.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Status_Ped_Item;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioStatus_Ped_Item extends ProviderRepositorio{
	
	/**
	 * Scratch object overwritten by each Insert, Update, GetList and loader pass.
	 */
	Status_Ped_Item statusPedItem;
	private boolean isTransaction = false;
	private ContentValues values;
	
	private String Nome_Tabela="STATUS_PED_ITEM";
	 
	Biblio biblio = new Biblio();	
	
	
	public RepositorioStatus_Ped_Item(Context pContext)
	{
		ctx =pContext;
	}
	/**
	 * With pIsTransaction true, no method here opens or closes pDb.
	 */
	public RepositorioStatus_Ped_Item(database pDb, boolean pIsTransaction) {
		db = pDb;
		isTransaction = pIsTransaction;
	}

	
	@Override
	public long Insert(Object pObj) 
	{
		long _id = 0;
		try 
		{
			
			values = new ContentValues();
			
			statusPedItem = (Status_Ped_Item)pObj;
			
			values.put("COD_PED", statusPedItem.getCod_Ped());
			values.put("COD_PROD", statusPedItem.getCod_Prod());
			values.put("QTD_CORTE", statusPedItem.getQtd_Corte());
			values.put("QTD", statusPedItem.getQtd());
			values.put("UNID", statusPedItem.getUnid());
			values.put("DESCRICAO", statusPedItem.getDescricao());
			 
			// The row values are built before the database is opened, so a failed cast leaves it
			// unopened.
			if(!isTransaction) db = new database(ctx);
			_id = db.sqllitedb.insert(Nome_Tabela, "", values);
		} 
		catch (SQLException e) 
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)  db.sqllitedb.close();
		}
		return _id;
	}
	

	

	/**
	 * Matches on the pair (COD_PED, COD_PROD) via bound arguments and returns the number of rows
	 * changed.
	 */
	@Override
	public long Update(Object pObj) {
		

		long _id = 0;
		try 
		{
			try 
			{
				if(!isTransaction) db = new database(ctx);
				
				
				
				values = new ContentValues();
				
				statusPedItem = (Status_Ped_Item)pObj;
				 
				
				values.put("COD_PED", statusPedItem.getCod_Ped());
				values.put("COD_PROD", statusPedItem.getCod_Prod());
				values.put("QTD_CORTE", statusPedItem.getQtd_Corte());
				values.put("QTD", statusPedItem.getQtd());
				values.put("UNID", statusPedItem.getUnid());
				values.put("DESCRICAO", statusPedItem.getDescricao());
				
				
				_id =db.sqllitedb.update(Nome_Tabela, values, " COD_PED = ? AND COD_PROD = ?", new String[] { String.valueOf(statusPedItem.getCod_Ped()), String.valueOf(statusPedItem.getCod_Prod()) });
			}
			catch (Exception e) 
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		finally
		{
			if(!isTransaction) db.sqllitedb.close();
		}
		return _id;		
	}

	
	/**
	 * pWhere is raw SQL without arguments; a null filter would remove every row of the table.
	 */
	@Override
	public void Delete(String pWhere) {
		try 
		{
			if(!isTransaction) db = new database(ctx);
			
			db.sqllitedb.delete(Nome_Tabela, pWhere, null);
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)  db.sqllitedb.close();
		}
		
	}
	

	/**
	 * db must already be open; the caller closes the returned cursor.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) 
	{
		try 
		{
			Cursor _c = db.sqllitedb.query(Nome_Tabela, Status_Ped_Item.colunas, pWhere, null,null, null, pOrderby);
			return _c;
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Only an empty result gives null; other errors from GetList still propagate.
	 */
	@Override
	public Object GetById(String pWhere) 
	{
		Object _obj= null;
		try 
		{
			_obj = this.GetList(pWhere,"").get(0);
		} 
		catch (IndexOutOfBoundsException e) 
		{
		}
		return _obj;
	}

	@SuppressWarnings("unchecked") 
	@Override
	public List<Object> GetList(String pWhere, String pOrderby) 
	{
		List _lista;
		Cursor _c;
		
		try 
		{
			if(!isTransaction)  db = new database(ctx);
			
			_c = this.GetCursor(pWhere, pOrderby);
			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst())
			{
				do
				{ 
					statusPedItem = new Status_Ped_Item();
									
				    statusPedItem.setCod_Ped(_c.getInt(_c.getColumnIndex("COD_PED")));					
					statusPedItem.setCod_Prod(_c.getString(_c.getColumnIndex("COD_PROD")));
					statusPedItem.setQtd_Corte(_c.getDouble(_c.getColumnIndex("QTD_CORTE")));
					statusPedItem.setQtd(_c.getDouble(_c.getColumnIndex("QTD")));
					
					statusPedItem.setUnid(_c.getString(_c.getColumnIndex("UNID")));
					statusPedItem.setDescricao(_c.getString(_c.getColumnIndex("DESCRICAO")));					
					 
					_lista.add(statusPedItem);
				}
				while (_c.moveToNext());
			}
			_c.close();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)  db.sqllitedb.close();
		}
		
		return _lista;
	}
	
	/**
	 * Reads <app data>/databases/XML<pArq>.txt and returns the number of Status_Ped_Item elements
	 * processed, or 0 if parsing fails.
	 */
	public int CarregarStatus_Ped_Item(String pArq) throws Exception
	{
		int cont = 0;
		String dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
		
		String apTag = "DataSetStatus_Ped_Item/Status_Ped_Item";
		
		com.ximpleware.VTDGen vg = new com.ximpleware.VTDGen();
		if (!vg.parseFile(dir+"XML"+pArq+".txt", false))
		{	
			return 0;		
		}
		
		// One object is refilled for every element, so every field is set on each pass; empty text
		// becomes "" or 0.
		statusPedItem = new Status_Ped_Item();        
        
        if(!isTransaction) db = new database(ctx);
		
		VTDNav _vn = vg.getNav();
		AutoPilot _ap = new AutoPilot(_vn);
				
		_ap.selectXPath(apTag);		
		
		// Child paths are relative to the element _ap has moved to, since all AutoPilots share
		// _vn.
		if ((_ap.evalXPath()) != -1)
		{	
			
			AutoPilot Cod_Ped = new AutoPilot(_vn);	
			Cod_Ped.selectXPath("COD_PED");
			
			AutoPilot Cod_Prod = new AutoPilot(_vn);	
			Cod_Prod.selectXPath("COD_PROD");
			
			AutoPilot Qtd_Corte = new AutoPilot(_vn);	
			Qtd_Corte.selectXPath("QTD_CORTE");
			
			AutoPilot Qtd = new AutoPilot(_vn);	
			Qtd.selectXPath("QTD");
			
			AutoPilot Unid = new AutoPilot(_vn);	
			Unid.selectXPath("UNID");
			
			AutoPilot Descricao = new AutoPilot(_vn);	
			Descricao.selectXPath("DESCRICAO");
			
			
			
			
			try 
			{
				do 
				{									
					
					try 
					{	
						
						statusPedItem.setCod_Ped(Converter.StrToInt(Cod_Ped.evalXPathToString(), 0));						
						statusPedItem.setCod_Prod(Converter.IsNullorEmpty(Cod_Prod.evalXPathToString(), ""));
						statusPedItem.setQtd_Corte(Converter.StrToDouble(Qtd_Corte.evalXPathToString(), 0.0));
						statusPedItem.setQtd(Converter.StrToDouble(Qtd.evalXPathToString(), 0.0));
						statusPedItem.setUnid(Converter.IsNullorEmpty(Unid.evalXPathToString(), ""));
						
						statusPedItem.setDescricao(Converter.IsNullorEmpty(Descricao.evalXPathToString(), ""));
						 
						
					} catch (Exception e) { throw new Exception(); }
					
					boolean existe = verificarRegistro(statusPedItem.getCod_Ped(), statusPedItem.getCod_Prod());
					// Update and Insert open and close their own database when not transactional,
					// so the shared handle is closed first and reopened after for the next lookup.
					if(!isTransaction)  db.sqllitedb.close();
					if(existe)
						this.Update(statusPedItem);
					else
						this.Insert(statusPedItem);
					if(!isTransaction) db = new database(ctx);
						
					
			
					
					cont++;					
					
				} while ((_ap.evalXPath()) != -1);				
				
			} catch (XPathEvalException e) { throw new Exception(); }
			finally
			{	
				// In the non-transactional case this closes the database reopened after the last
				// element.
				if(!isTransaction)  db.sqllitedb.close();
			}
			
			
			
		}
		
		// Covers the case where no element matched, so the database opened above is still open.
		if(cont == 0 && !isTransaction)  db.sqllitedb.close();
		return cont;
		
	}
	
	/**
	 * Both keys are bound as strings; db must be open, and any error reads as "not found".
	 */
	public boolean verificarRegistro(int pCodPed, String pCodProd)
	{
		
		try 
		{
			boolean vRes = false;
			Cursor _c = db.sqllitedb.query(Nome_Tabela, Status_Ped_Item.colunas, " COD_PED = ? AND COD_PROD = ?", new String[] { String.valueOf(pCodPed), String.valueOf(pCodProd) }, null, null, "");				
			
			if (_c.moveToFirst())
			{
				_c.close();
			    vRes = true;
			}
			else
				_c.close();
			
			return vRes;
		}
		catch (Exception e) 
		{ 
			return false;
			
		}
	}
	
	//verificar itens habilitados/ bloqueados
public Cursor getCursorPedidosItens(String pCodPed, int pCodProd)
{	
	Cursor cursor = null;
	try 
	{
	
	
		String SQL = " SELECT  PDI.COD_PROD, " +
				" IFNULL(SPI.QTD_CORTE,0.000) AS QTD_CORTE, " +
				" CASE " +
				"    WHEN IFNULL(SPI.QTD_CORTE,0) = 0 THEN " +
				" 		'1' " +
				" 	WHEN (PDI.QTD - IFNULL(SPI.QTD_CORTE,0)) = 0 THEN " +
				" 		'3' " +
				"     ELSE " +
				" 		'2' " +
				" END AS BLOQUEIO, "+
				" PDI.COD_PED "+
				" FROM PEDINTERNOITEM PDI "+
				" INNER JOIN STATUS_PED_ITEM SPI ON (PDI.COD_PED = SPI.COD_PED AND PDI.COD_PROD = SPI.COD_PROD) "+
				" WHERE PDI.COD_PED = ? AND PDI.COD_PROD = "+ pCodProd+
				" UNION ALL "+
				" SELECT  PDI.COD_PROD, "+
		     " CASE "+
		   	" WHEN ((SELECT COUNT(*) FROM STATUS_PED WHERE COD_PED = ? AND SITUACAO IN('F','C')) > 0) THEN "+
			"		IFNULL(PDI.QTD,0) "+	
		     "	ELSE "+
		   	"		0 "+
		     " END AS QTD_CORTE, "+
		     " CASE "+
			 "	WHEN ((SELECT COUNT(*) FROM STATUS_PED WHERE COD_PED = ? AND SITUACAO IN('F','C')) > 0) THEN "+
			 "		'3' "+		     
		    " ELSE "+
			"		'X' "+
		    " END AS BLOQUEIO, "+
		    	
		    	" PDI.COD_PED "+  	
		     " FROM PEDINTERNOITEM PDI "+
		     " WHERE PDI.COD_PED = ? AND PDI.COD_PROD NOT IN (SELECT COD_PROD FROM STATUS_PED_ITEM WHERE COD_PED = ?) AND PDI.COD_PROD ="+pCodProd;
		
		// The same order code fills all five placeholders; pCodProd is written into the SQL text
		// instead, and any failure returns a null cursor.
		String codPed = String.valueOf(pCodPed);
		cursor = db.sqllitedb.rawQuery(SQL, new String[] { codPed, codPed, codPed, codPed, codPed });
	}	
	catch (Exception e) {
		
	}
	
	return cursor;
	
  }

/**
 * Returns "cut|lock" from the first row, for example a fully cut item ends in "|3". Returns ""
 * when there is no row or on error, including a null cursor.
 */
public String getStatusItensPedido(String pCodPed, int pCodProd) {
    try
	{
	    if (!isTransaction)
			db = new database(ctx);

		Cursor pCursor = getCursorPedidosItens(pCodPed, pCodProd);

		try
		{
			if(pCursor.moveToFirst())
				return pCursor.getString(pCursor.getColumnIndex("QTD_CORTE")) +"|"+pCursor.getString(pCursor.getColumnIndex("BLOQUEIO"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			// Closed only when the query produced a cursor.
			if (pCursor != null) pCursor.close();
		}
			
	} 
    catch (Exception e)
    {
        e.printStackTrace();
    }
	finally
	{
	   if(!isTransaction)
		  db.sqllitedb.close();
	}

	return "";
}

	
}
