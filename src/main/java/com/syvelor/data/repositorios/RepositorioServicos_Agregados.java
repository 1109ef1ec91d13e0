/*
 * Stores and reads aggregated service records in the SERVICO table, and reloads that table from an
 * XML file. Outside a transaction, Update, Delete and GetList open a database from ctx and close
 * it when done. Insert and GetCursor use db as it already is, so outside a transaction they need
 * an open connection beforehand; GetList and the loader open one before calling them. When the
 * repository is built with an open database and isTransaction set, no method opens or closes it,
 * and the caller owns the connection. The loader empties the table, inserts one row per matched
 * XML element and returns how many it inserted.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Servicos_Agregados;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioServicos_Agregados extends ProviderRepositorio {
	
	// Variaveis
	private boolean isTransaction = false;
	private String Nome_Tabela = "SERVICO";	
	/**
	 * One record object that every method writes into, so a single repository instance should not
	 * serve two callers at the same time.
	 */
	Servicos_Agregados servAgreg;
	Biblio biblio = new Biblio();
	private ContentValues values;
	
	/**
	 * Connection-per-call mode: Update, Delete, GetList and the loader open a database from this
	 * Context, while Insert and GetCursor expect db to be open already.
	 */
	public RepositorioServicos_Agregados(Context pContext) {
		this.ctx = pContext;
	}
	
	/**
	 * Transaction mode when pIsTransaction is true: every method works on pDb and none of them
	 * opens or closes it.
	 */
	public RepositorioServicos_Agregados(database pDb, boolean pIsTransaction) {
		this.db = pDb;
		this.isTransaction = pIsTransaction;
	}
	
	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert reports a failure. It never opens
	 * db but closes it outside a transaction, so each call outside a transaction needs a freshly
	 * opened connection.
	 */
	@Override
	public long Insert(Object pObj) {
		long _id;
		
		try {
			
			values = new ContentValues();
			servAgreg = (Servicos_Agregados)pObj;
			
			values.put("COD_SERV", servAgreg.getCod_Serv());
			values.put("DESCRICAO", servAgreg.getDescricao());
			values.put("TIPO_COBRANCA", servAgreg.getTipo_Cobranca());
			values.put("VLR_COBRANCA", servAgreg.getVlr_Cobranca());
			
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
	 * Returns the number of rows changed, not a row ID, so 0 means no row had that code. The code
	 * is quoted into the WHERE text; for example, code 12 gives COD_SERV = '12'.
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
			servAgreg = (Servicos_Agregados)pObj;
			values.put("COD_SERV", servAgreg.getCod_Serv());
			values.put("DESCRICAO", servAgreg.getDescricao());
			values.put("TIPO_COBRANCA", servAgreg.getTipo_Cobranca());
			values.put("VLR_COBRANCA", servAgreg.getVlr_Cobranca());
			_id = db.sqllitedb.update(Nome_Tabela, values, " COD_SERV = '" + servAgreg.getCod_Serv() + "'", null);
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
	 * pWhere is raw SQL without arguments, and a null clause makes SQLiteDatabase.delete remove
	 * every row.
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
	 * Neither opens nor closes db, so the caller must have it open and must read the cursor before
	 * the connection is closed.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		try
		{
			return db.sqllitedb.query(Nome_Tabela, Servicos_Agregados.colunas, pWhere, null, null, null, pOrderby);
		}
		catch(Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns the first row from GetList, or null when nothing matches or anything fails, because
	 * the exception from get(0) on an empty list and every other exception are swallowed here.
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
					// A new object for each row keeps the returned records distinct; the field is
					// left holding the last one.
					servAgreg = new Servicos_Agregados();
					servAgreg.setCod_Serv(_c.getInt(_c.getColumnIndex("COD_SERV")));
					servAgreg.setDescricao(_c.getString((_c.getColumnIndex("DESCRICAO"))));
					servAgreg.setTipo_Cobranca(_c.getInt((_c.getColumnIndex("TIPO_COBRANCA"))));
					servAgreg.setVlr_Cobranca(_c.getDouble((_c.getColumnIndex("VLR_COBRANCA"))));
			            
			        _lista.add(servAgreg);
			    } 
				while (_c.moveToNext());
			}
		
			// The cursor is closed here, before the finally block closes the connection it reads
			// from.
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
	
	// Carregar a lista de serviços agregados
	/**
     * Gera os registros de serviços agregados por meio de um arquivo XML.
     * 
     * @param pParticionado - Indica se o arquivo XML é particionado
     * 
     * @throws Exception, caso ocorra falhas no parser do XML.
     * 
     * @see database
     */
    public int CarregarServicos_Agregados(boolean pParticionado) throws Exception
    {
       // Empties the table first, opening its own connection outside a transaction. The table is
       // therefore emptied even when the file is missing; in that case 0 is returned and the table
       // stays empty.
       if (!isTransaction)
           db = new database(ctx);
       db.sqllitedb.execSQL("DELETE FROM SERVICO");
       if (!isTransaction)
           db.sqllitedb.close();

        String file;
        String apTag;
        // A partitioned load reads one file per dataset with a relative XPath. Otherwise all
        // datasets share XMLPARC.txt and need the absolute path. Example:
        // /data/data/com.syvelor/databases/XMLDataSetServAgreg.txt.
        if (pParticionado)
        {
            file = "DataSetServAgreg";
            apTag = "ServAgreg";
        }
        else
        {
            file = "PARC";
            apTag = "/DataSet/DataSetServAgreg/ServAgreg";
        }

        int total = 0;

        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
        VTDGen vg = new VTDGen();

        // parseFile returns false for a missing or malformed file, and the method then returns 0
        // without raising an error.
        if (vg.parseFile(dir + "XML" + file + ".txt", false))
        {
            // A single object is refilled for every element; Insert copies its fields into
            // ContentValues before the next element overwrites them.
            servAgreg = new Servicos_Agregados();

            // Verifica se eh uma transacao para atualizar os valores
            if (!isTransaction)
                db = new database(ctx);
            
            VTDNav _vn = vg.getNav();
            AutoPilot _ap = new AutoPilot(_vn);
            _ap.selectXPath(apTag);
            // The first match places the navigator on the first record. The child AutoPilots then
            // evaluate their relative names from that position, and each later evalXPath moves on
            // to the next record.
            if (_ap.evalXPath() != -1)
            {

            	AutoPilot Cod_Serv = new AutoPilot(_vn);
            	Cod_Serv.selectXPath("COD_SERV");
            	
                AutoPilot Descricao = new AutoPilot(_vn);
                Descricao.selectXPath("DESCRICAO");

                AutoPilot Tipo_Cobranca = new AutoPilot(_vn);
                Tipo_Cobranca.selectXPath("TIPO_COBRANCA");

                AutoPilot Vlr_Cobranca = new AutoPilot(_vn);
                Vlr_Cobranca.selectXPath("VLR_COBRANCA");


                try
                {
                	do
                	{
	                	try
	                	{
                		
	                		// Each Converter call gets the value to use in its place: 0 for the
	                		// code and charge type, an empty string for the description, 0.0 for
	                		// the value.
	                		servAgreg.setCod_Serv(Converter.StrToInt(Cod_Serv.evalXPathToString(), 0));
	                    	servAgreg.setDescricao(Converter.IsNullorEmpty(Descricao.evalXPathToString(), ""));
	                    	servAgreg.setTipo_Cobranca(Converter.StrToInt(Tipo_Cobranca.evalXPathToString(), 0));
	                    	servAgreg.setVlr_Cobranca(Converter.StrToDouble(Vlr_Cobranca.evalXPathToString(), 0.0));
	                	}
	                	catch (Exception e)
	                	{
	                		// A conversion failure becomes a bare Exception with no message, which
	                		// ends the load; rows already inserted stay in the table.
	                		throw new Exception();
	                	}
						
	                	// Keeps the connection open between records; it is closed once in the finally below.
	                	boolean _trans = isTransaction;
	                	isTransaction = true;
	                	try
	                	{
	                		Insert(servAgreg);
	                	}
	                	finally
	                	{
	                		// Restored even when Insert throws, so the repository keeps its
	                		// original mode.
	                		isTransaction = _trans;
	                	}
	                	
                        total++;
                        
                	}
                	 while (_ap.evalXPath() != -1);                      
                }
                catch (XPathEvalException e)
                {
                    // The XPath error is rethrown without its message, after the finally below has
                    // run.
                    throw new Exception();
                }
                finally
                {
                	// Closes the one connection opened before the loop, which every insert in the
                	// loop used.
                	if (!isTransaction)
                		db.sqllitedb.close();
				}
            }
        }

        return total;
    }
    
    /**
     * Lists the services linked to product pCodProd through SERVICO_PRODUTOS, ordered by service
     * code, as a cursor the caller must close. It uses db as it is, so the connection must be
     * open, and it returns null on any error. Because pCodProd is an int it enters the SQL as a
     * bare number; for example, 7 gives WHERE SERVPRD.COD_PROD = 7.
     */
    public Cursor getCbbServAgreg(int pCodProd){
		Cursor c = null;
		
		try	
		{
			String SQL = " SELECT SERV.COD_SERV, SERV.DESCRICAO, SERV.TIPO_COBRANCA, SERV.VLR_COBRANCA "+
					" FROM SERVICO SERV INNER JOIN SERVICO_PRODUTOS SERVPRD ON (SERV.COD_SERV = SERVPRD.COD_SERV) "+
					" WHERE SERVPRD.COD_PROD = "+pCodProd+" ORDER BY SERV.COD_SERV";

			c = db.sqllitedb.rawQuery(SQL, null);
		} 
		catch (Exception e) 
		{
			e.getMessage();
		}
		return c;
	}
}
