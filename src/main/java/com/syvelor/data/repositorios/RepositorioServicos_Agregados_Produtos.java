/*
 * Stores and reads the links between services and products in the SERVICO_PRODUTOS table, where
 * each row pairs a COD_SERV with a COD_PROD, and reloads the table from an XML file. Outside a
 * transaction, Update, Delete and GetList open a database from ctx and close it. Insert and
 * GetCursor use the current db, and Insert closes it afterwards. The loader empties the table and
 * walks the XML records, reopening the connection before any insert that finds it closed, and
 * returns how many rows it inserted.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Servicos_Agregados_Produtos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioServicos_Agregados_Produtos extends ProviderRepositorio {
	
	// Variaveis
	private boolean isTransaction = false;
	private String Nome_Tabela = "SERVICO_PRODUTOS";	
	/**
	 * One link object that every method writes into, so one instance should not serve two callers
	 * at once.
	 */
	Servicos_Agregados_Produtos servAgregProd;
	Biblio biblio = new Biblio();
	private ContentValues values;
	
	/**
	 * Connection-per-call mode: db is created by the methods that open it, so Insert and GetCursor
	 * cannot be the first calls made.
	 */
	public RepositorioServicos_Agregados_Produtos(Context pContext) {
		this.ctx = pContext;
	}
	
	/**
	 * When pIsTransaction is true, all methods use pDb and never open or close it.
	 */
	public RepositorioServicos_Agregados_Produtos(database pDb, boolean pIsTransaction) {
		this.db = pDb;
		this.isTransaction = pIsTransaction;
	}

	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert fails. Outside a transaction it
	 * closes db without having opened it, so the caller must open a connection before each call.
	 */
	@Override
	public long Insert(Object pObj) {
		
		long _id;
		try {
				
			values = new ContentValues();
			servAgregProd = (Servicos_Agregados_Produtos)pObj;
			
			values.put("COD_SERV", servAgregProd.getCod_Serv());
			values.put("COD_PROD", servAgregProd.getCod_Prod());
			
			_id = db.sqllitedb.insert(Nome_Tabela, "", values);
		}
		catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		}
		finally {
			if(!isTransaction)
				db.sqllitedb.close();
		}
		return _id;
	}

	/**
	 * The WHERE clause matches on COD_SERV alone, so every link row of that service receives the
	 * given COD_PROD. The return value is the number of rows changed.
	 */
	@Override
	public long Update(Object pObj) {
		long _id;
		try
		{
			// Verifica se eh uma transacao para atualizar os valores
			if(!isTransaction)
				db = new database(ctx);
			
			values = new ContentValues();
			servAgregProd = (Servicos_Agregados_Produtos)pObj;
			values.put("COD_SERV", servAgregProd.getCod_Serv());
			values.put("COD_PROD", servAgregProd.getCod_Prod());
			_id = db.sqllitedb.update(Nome_Tabela, values, " COD_SERV = '" + servAgregProd.getCod_Serv() + "'", null);
			return _id ;
		}
		catch (Exception e){
			 throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)
				db.sqllitedb.close();
		}
	}

	/**
	 * pWhere is raw SQL; passing null deletes every link row.
	 */
	@Override
	public void Delete(String pWhere) {
		try
		{
			// Verifica se eh uma transacao para atualizar os valores
			if(!isTransaction)
				db = new database(ctx);
			
			db.sqllitedb.delete(Nome_Tabela, pWhere, null);		
		}
		catch (Exception e){
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)
				db.sqllitedb.close();
		}
		
	}

	/**
	 * Needs an open db, which GetList supplies, and the cursor must be read before that connection
	 * closes.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		try
		{
			return db.sqllitedb.query(Nome_Tabela, Servicos_Agregados_Produtos.colunas, pWhere, null, null, null, pOrderby);
		}
		catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns null both when no link matches and when a query error is swallowed.
	 */
	@Override
	public Object GetById(String pWhere) {
		Object _obj = null;
		
		try {
			_obj = GetList(pWhere, "").get(0);
		}
		catch (Exception e){ }
		
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {

		try {
			
			// Verifica se eh uma transacao para atualizar os valores
			if(!isTransaction)
				db = new database(ctx);
			
			// Recebe o cursor
			Cursor _c = GetCursor(pWhere, pOrderby);
			List<Object> _lista = new ArrayList<Object>();

			if (_c.moveToFirst()) {
				do
			    {
					// Each row gets its own object, so the list entries do not share state.
					servAgregProd = new Servicos_Agregados_Produtos();
					servAgregProd.setCod_Serv(_c.getInt(_c.getColumnIndex("COD_SERV")));
					servAgregProd.setCod_Prod(_c.getInt(_c.getColumnIndex("COD_PROD")));
					        
			        _lista.add(servAgregProd);
			    } 
				while (_c.moveToNext());
			}
		
			_c.close();
				
			return _lista;
		}
		catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if(!isTransaction)
				db.sqllitedb.close();
		}
	}
	
	/**
	 * Returns the number of inserted links. A missing or malformed file returns 0, and a
	 * conversion or XPath error throws a bare Exception after the earlier rows have already been
	 * inserted.
	 */
	public int CarregarServicos_Agregados_Produtos(boolean pParticionado) throws Exception
    {
       // Empties the table first, opening its own connection outside a transaction. A missing or
       // unparsable file therefore leaves the table empty and returns 0.
       if (!isTransaction)
           db = new database(ctx);
       db.sqllitedb.execSQL("DELETE FROM SERVICO_PRODUTOS");
       if (!isTransaction)
           db.sqllitedb.close();

        String file;
        String apTag;
        if (pParticionado)
        {
            file = "DataSetServAgregProd";
            apTag = "ServAgregProd";
        }
        else
        {
            file = "PARC";
            apTag = "/DataSet/DataSetServAgregProd/ServAgregProd";
        }

        int total = 0;

        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
        VTDGen vg = new VTDGen();

        if (vg.parseFile(dir + "XML" + file + ".txt", false))
        {
        	// One object is reused for every record; its values are copied into ContentValues on
        	// each insert.
        	servAgregProd = new Servicos_Agregados_Produtos();

            // Verifica se eh uma transacao para atualizar os valores
            if (!isTransaction)
                db = new database(ctx);
            
            VTDNav _vn = vg.getNav();
            AutoPilot _ap = new AutoPilot(_vn);
            _ap.selectXPath(apTag);
            // Nothing is inserted unless the path matches at least once, and the child paths are
            // read relative to the current match.
            if (_ap.evalXPath() != -1)
            {
            	AutoPilot Cod_Serv = new AutoPilot(_vn);
            	Cod_Serv.selectXPath("COD_SERV");
            	
            	AutoPilot Cod_Prod = new AutoPilot(_vn);
            	Cod_Prod.selectXPath("COD_PROD");
            	
                try
                {
                	do
                	{
	                	try
	                	{
                		
	                		// Missing or non-numeric codes become 0 through the default passed to
	                		// Converter.
	                		servAgregProd.setCod_Serv(Converter.StrToInt(Cod_Serv.evalXPathToString(), 0));
	                		servAgregProd.setCod_Prod(Converter.StrToInt(Cod_Prod.evalXPathToString(), 0));	                    	
	                	}
	                	catch (Exception e)
	                	{
	                		throw new Exception();
	                	}
						
	                	// Insert closes the connection after each row outside a transaction, so
	                	// from the second record on a new one is opened here. For example, three
	                	// records use three connections: the one opened above, then one here for
	                	// records two and three.
	                	if (!isTransaction && !db.sqllitedb.isOpen())
	                		db = new database(ctx);
	                	Insert(servAgregProd);
                        total++;
                        
                	}
                	 while (_ap.evalXPath() != -1);                      
                }
                catch (XPathEvalException e)
                {
                    throw new Exception();
                }
                finally
                {
                	// Closes the connection left by the last record.
                	if (!isTransaction)
                		db.sqllitedb.close();
				}
            }
        }

        return total;
    }

}
