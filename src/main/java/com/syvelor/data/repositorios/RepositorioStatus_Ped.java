/*
 * Keeps the STATUS_PED table of the app's SQLite database in step with an XML file and reads it
 * back joined to the internal orders. Each method uses the database in one of two ways. When
 * isTransaction is false, a method opens its own database from ctx and closes it when done.
 * Otherwise it works on the database handed to the constructor and leaves it open for the caller.
 * CarregarStatus_Ped parses the file, upserts one row per known order, and clears item statuses
 * for orders not marked "F". verficarItensExcluidos later marks finished orders whose items lack
 * status rows.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.RegNegStatus_Ped_Item;
import com.syvelor.data.classesdados.Status_Ped;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioStatus_Ped extends ProviderRepositorio{
	
	/**
	 * Scratch object shared by Insert, Update, GetList and the loader; each call overwrites it, so
	 * one instance must not run two of these at once.
	 */
	Status_Ped statusPed;
	/**
	 * True means the caller owns the open database in db, so no method here opens or closes it.
	 */
	private boolean isTransaction = false;
	private ContentValues values;
	
	private String Nome_Tabela="STATUS_PED";
	 
	Biblio biblio = new Biblio();	
	
	
	public RepositorioStatus_Ped(Context pContext)
	{
		ctx =pContext;
	}
	/**
	 * Used by the loader and verficarItensExcluidos so nested writes share one open database and
	 * do not close it mid-loop.
	 */
	public RepositorioStatus_Ped(database pDb, boolean pIsTransaction) {
		db = pDb;
		isTransaction = pIsTransaction;
	}

	
	/**
	 * Writes into whatever database db currently holds and does not open one itself. It closes
	 * that database afterwards unless isTransaction is set.
	 */
	@Override
	public long Insert(Object pObj) 
	{
		long _id = 0;
		try 
		{
			
			values = new ContentValues();
			
			statusPed = (Status_Ped)pObj;
			
			values.put("COD_PED", statusPed.getCod_Ped());
			values.put("STATUS_ITENS", statusPed.getStatus_Itens());
			values.put("SITUACAO", statusPed.getSituacao());
			values.put("OBS_PEDIDO", statusPed.getObsPedido());
			 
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
	

	@Override
	public void Delete(String pWhere) {
	}

	/**
	 * Returns the number of rows changed, not a row id; 0 means no row had this COD_PED.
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
				
				statusPed = (Status_Ped)pObj;
				 
				
				values.put("COD_PED", statusPed.getCod_Ped());
				values.put("STATUS_ITENS", statusPed.getStatus_Itens());
				values.put("SITUACAO", statusPed.getSituacao());
				values.put("OBS_PEDIDO", statusPed.getObsPedido());
				
				
				
				// The key is quoted into the SQL text; for example, code 15 gives the filter "
				// COD_PED = '15'".
				_id =db.sqllitedb.update(Nome_Tabela, values, " COD_PED = '"+statusPed.getCod_Ped()+ "'", null);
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
	 * Neither opens nor closes the database, so db must already be open; the caller owns and must
	 * close the returned cursor.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) 
	{
		try 
		{
			Cursor _c = db.sqllitedb.query(Nome_Tabela, Status_Ped.colunas, pWhere, null,null, null, pOrderby);
			return _c;
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
public Cursor GetCursorStatusPedidos(String pWhere, String pOrderby) { 
		
		// The left join lists every synced order even without a status row; then COD_PED comes
		// from PED, SITUACAO defaults to 0, OBS_PEDIDO to '' and STATUS_ITENS stays null.
		String SQL = " SELECT IFNULL(PED.COD_PED,0) AS COD_PED," +
				 " SPED.STATUS_ITENS AS STATUS_ITENS, " +
				 " IFNULL(SPED.SITUACAO,0) AS SITUACAO, " +
				 " IFNULL(SPED.OBS_PEDIDO, '') AS OBS_PEDIDO " +
			     " FROM PEDINTERNO PED "+
				 " LEFT JOIN STATUS_PED SPED ON (PED.COD_PED = SPED.COD_PED) " +
				 " WHERE PED.GERADO_SYNC ='S' ";
		
		// An empty filter or ordering adds nothing; a non-empty filter is ANDed after the
		// GERADO_SYNC test, so it may name the PED and SPED aliases.
		if(!biblio.comparaString(pWhere, "")) SQL += " AND "+pWhere;
		if(!biblio.comparaString(pOrderby, "")) SQL += " ORDER BY "+pOrderby;
		
		Cursor c = db.sqllitedb.rawQuery(SQL, null);	
		return c;
	}
	
	
	/**
	 * Any failure, including an empty list, yields null.
	 */
	@Override
	public Object GetById(String pWhere) 
	{
		Object _obj= null;
		try 
		{
			_obj = this.GetList(pWhere,"").get(0);
		} 
		catch (Exception e) 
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
			
			// Reads through the joined query rather than GetCursor, so pWhere is applied to that
			// query.
			_c = this.GetCursorStatusPedidos(pWhere, pOrderby);
			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst())
			{
				do
				{ 
					statusPed = new Status_Ped();
					
				    statusPed.setCod_Ped(_c.getInt(_c.getColumnIndex("COD_PED")));					
					
					statusPed.setStatus_Itens(_c.getString(_c.getColumnIndex("STATUS_ITENS")));
					statusPed.setSituacao(_c.getString(_c.getColumnIndex("SITUACAO")));
					statusPed.setObsPedido(_c.getString(_c.getColumnIndex("OBS_PEDIDO")));
					 
					
					
					
					_lista.add(statusPed);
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
	 * Reads <app data>/databases/XML<pArq>.txt; for example, pArq "12" reads XML12.txt. Returns 0
	 * without touching the database when parsing fails. The count includes elements skipped
	 * because their order is unknown.
	 */
	public int CarregarStatus_Ped(String pArq) throws Exception
	{
		int cont = 0;
		String dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
		
		String apTag = "DataSetStatus_Pedido/Status_Pedido";
		
		com.ximpleware.VTDGen vg = new com.ximpleware.VTDGen();
		if (!vg.parseFile(dir+"XML"+pArq+".txt", false))
		{	
			return 0;		
		}
		
		
		
		statusPed = new Status_Ped();        
        
        if(!isTransaction) db = new database(ctx);
		
		VTDNav _vn = vg.getNav();
		AutoPilot _ap = new AutoPilot(_vn);
		
		
		
		_ap.selectXPath(apTag);		
		
		// The child AutoPilots below share _vn, so each relative path is evaluated under the
		// Status_Pedido element _ap has just moved to.
		if (_ap.evalXPath() != -1)
		{	
			
			AutoPilot Cod_Ped = new AutoPilot(_vn);	
			Cod_Ped.selectXPath("COD_PED");
			
			AutoPilot Status_Itens = new AutoPilot(_vn);	
			Status_Itens.selectXPath("STATUS_ITENS");
			
			AutoPilot Situacao = new AutoPilot(_vn);	
			Situacao.selectXPath("SITUACAO");
			
			AutoPilot ObsPedido = new AutoPilot(_vn);	
			ObsPedido.selectXPath("OBS_PEDIDO");
			
			
			
			try 
			{
				do 
				{									
					
					try 
					{	
						
						statusPed.setCod_Ped(Converter.StrToInt(Cod_Ped.evalXPathToString(), 0));						
						statusPed.setStatus_Itens(Converter.IsNullorEmpty(Status_Itens.evalXPathToString(), ""));
						statusPed.setSituacao(Converter.IsNullorEmpty(Situacao.evalXPathToString(), ""));
						statusPed.setObsPedido(Converter.IsNullorEmpty(ObsPedido.evalXPathToString(), ""));
						 
						
					} catch (Exception e) { throw new Exception(); }
					
					// Rows are written only for orders the internal order repository returns for
					// this COD_PED; the write is an update when a status row exists, otherwise an
					// insert.
					if(verificarPedInterno(statusPed.getCod_Ped()))
					{
						if(verificarRegistro(statusPed.getCod_Ped()))
							new RepositorioStatus_Ped(db, true).Update(statusPed);
						else
							new RepositorioStatus_Ped(db, true).Insert(statusPed);
						
						// For any situation other than "F", the order's item-status rows are
						// deleted.
						if(!biblio.comparaString(statusPed.getSituacao(), "F"))
							verificarItens(statusPed.getCod_Ped());
					}					
			
					
					cont++;					
					
				} while ((_ap.evalXPath()) != -1);				
				
			} catch (XPathEvalException e) { throw new Exception(); }
			finally
			{	
				if(!isTransaction)  db.sqllitedb.close();
			}
			
			
			
		}
		
		else if(!isTransaction)  db.sqllitedb.close();
		
		return cont;
		
	}
	
	/**
	 * Runs the delete on the shared database with the transaction flag set, so db stays open for
	 * the loop.
	 */
	private void verificarItens(int pCodPed)
	{
		RegNegStatus_Ped_Item reg = new RegNegStatus_Ped_Item(db, true);
		reg.Delete(" COD_PED = "+pCodPed);
	}
	
	
	
	/**
	 * Needs db open; any error counts as "not found".
	 */
	public boolean verificarRegistro(int pCodPed)
	{
		
		try 
		{
			
			boolean vRes = false;
			
			Cursor _c = this.GetCursor(" COD_PED = "+pCodPed, "");				
			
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
	
	/**
	 * Always closes the cursor, including on the early return.
	 */
	private boolean verificarPedInterno(int pCodPed)
    {
    	RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
   	
    	Cursor c = repPedInterno.getCursor("", "  COD_PED = "+ pCodPed);
    	
    	try
    	{
    		if(c.moveToFirst())
    			return true;
    		else
    			return false;
    	}
    	finally
    	{
    		c.close();
    	}
    
    }
	
	
	/**
	 * Lists products of the order in PEDINTERNOITEM that have no STATUS_PED_ITEM row for the same
	 * order.
	 */
	public Cursor GetCursorItensPedidos(int pCodPed)
	{
		String SQL = " SELECT PDI.COD_PROD FROM PEDINTERNOITEM PDI "+
					" WHERE COD_PROD NOT IN (SELECT COD_PROD FROM STATUS_PED_ITEM WHERE COD_PED = PDI.COD_PED) "+
					" AND PDI.COD_PED = "+pCodPed;
		

		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		return c;
	}
	
	
	
	/**
	 * For each order with STATUS_ITENS 'A' and SITUACAO 'F' that has at least one item without a
	 * status row, sets STATUS_ITENS to 'B', keeping 'F' and the observation.
	 */
	public void verficarItensExcluidos()
	{
		try 
		{
			if(!isTransaction) db = new database(ctx);
			
			Cursor _c = this.GetCursor(" STATUS_ITENS = 'A' AND SITUACAO = 'F' ", "");
			
			
			try
			{
			// A fresh cursor starts before the first row, so moveToNext alone visits every row.
			while(_c.moveToNext())
			{
				Cursor cIntens = GetCursorItensPedidos(_c.getInt(_c.getColumnIndex("COD_PED")));
				boolean vTemItens = cIntens.moveToFirst();
				cIntens.close();
				


				if(vTemItens)
				{
					statusPed = new Status_Ped();
					statusPed.setCod_Ped(_c.getInt(_c.getColumnIndex("COD_PED")));
					statusPed.setStatus_Itens("B");
					statusPed.setSituacao("F");
					statusPed.setObsPedido(_c.getString(_c.getColumnIndex("OBS_PEDIDO")));
					
					new RepositorioStatus_Ped(db, true).Update(statusPed);
				}
				
				
			}
			
			}
			finally
			{
				_c.close();
			}
		} catch (Exception e) {
			 throw new RuntimeException(e.getMessage());
		}
		finally
		{	
			if(!isTransaction)  db.sqllitedb.close();
		}
		
	}
	
	

}
