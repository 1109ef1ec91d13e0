/*
 * Maps EnderecoEntrega objects to and from rows of the ENDERECOENTREGA SQLite table through the
 * generic Insert, Update, Delete, GetCursor, GetById and GetList operations it overrides from
 * ProviderRepositorio. Each instance works in one of two modes fixed at construction. Built from a
 * Context, every write or list call opens its own database and closes it in finally. Built with a
 * database and a true flag, calls reuse that connection and leave it open so the caller can group
 * them. GetById builds on GetList, which opens the connection before delegating the query to
 * GetCursor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.classesdados.EnderecoEntrega;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioEnderecoEntrega extends ProviderRepositorio
{
	/**
	 * Scratch object reused by Insert, Update and GetList; GetList assigns a fresh instance for
	 * each row, so the returned list never shares one object between rows.
	 */
	EnderecoEntrega end_Entrega;
	/**
	 * Rebuilt at the start of each Insert and Update, so column values never carry over from one
	 * call to the next.
	 */
	private ContentValues values;
	/**
	 * When true, the methods neither open nor close db; the caller owns the connection and its
	 * lifetime. It stays false for the Context constructor.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "ENDERECOENTREGA";
	
	/** 
	 * Construtor sem acesso a transações
	 * @param pCtx 
	 */
	public RepositorioEnderecoEntrega(Context pCtx)
	{
		// Only ctx is kept here; no connection exists until a method runs, and in this mode each
		// method opens and closes its own.
		ctx = pCtx;
	}
	
	/** 
	 * Construtor com acesso a transações
	 * @param pDb 
	 * @param IsTransaction 
	 */
	public RepositorioEnderecoEntrega(database pDb, boolean IsTransaction)
	{
		db = pDb;
		// The flag decides whether each call manages the connection itself; true keeps db open
		// across calls so they can run inside one caller-controlled transaction.
		isTransaction = IsTransaction;
	}
	
	@Override
    public long Insert(Object obj)  
    {  
        try 
        {
        	// Only the non-transactional mode opens a connection here; the matching close is in
        	// finally.
        	if (! isTransaction)
				db = new database(ctx); 
        	
        	values = new ContentValues();
        	
        	end_Entrega = (EnderecoEntrega) obj;
   
        	// Column names must match the ENDERECOENTREGA schema; the same fifteen columns are
        	// read back by name in GetList.
        	values.put("COD_CLI"				,end_Entrega.getCod_Cli());
        	values.put("COD_ENDERECO"			,end_Entrega.getCod_Endereco());
        	values.put("ENDERECO"				,end_Entrega.getEndereco());
        	values.put("COMPLEMENTO"			,end_Entrega.getComplemento());
        	values.put("COD_CID"				,end_Entrega.getCod_Cid());
        	values.put("NOME_CIDADE"			,end_Entrega.getNome_Cidade());
        	values.put("CEP"					,end_Entrega.getCEP());
        	values.put("BAIRRO"					,end_Entrega.getBairro());
        	values.put("COD_EMP_ESPECIFICO"		,end_Entrega.getCod_Emp_Especifico());
        	values.put("TELEFONE"				,end_Entrega.getTelefone());
        	values.put("LATITUDE"				,end_Entrega.getLatitude());
        	values.put("LONGITUDE"				,end_Entrega.getLongitude());
        	values.put("FLAGPADRAO"             ,end_Entrega.getFlagpadrao());
        	values.put("NUMERO"					,end_Entrega.getNumero());
			values.put("ESTADO"					,end_Entrega.getEstado());
 
        	// SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected without
        	// throwing; that value goes back to the caller unchanged.
        	Long _id = db.sqllitedb.insert(nome_tabela, "", values);  
   
            return _id;  
        }         
        catch (SQLException e) 
        {
        	// The SQLException is rethrown unchecked carrying only its message; finally still runs
        	// and closes a connection this call opened.
        	throw new RuntimeException(e.getMessage()); 
        } 
        finally
		{
			// Closing only what this call opened leaves a transactional connection usable for the
			// caller's next step.
			if (! isTransaction)
				db.sqllitedb.close();
		} 
    }  
	
    @Override
	public long Update(Object obj)
	{  
        try 
        {
        	Long _id = (long) 0;
        	
        	if (! isTransaction)
				db = new database(ctx); 
        	
        	values = new ContentValues();

        	end_Entrega = (EnderecoEntrega) obj;
        	
        	values.put("COD_CLI"			,end_Entrega.getCod_Cli());
        	values.put("COD_ENDERECO"		,end_Entrega.getCod_Endereco());
        	values.put("ENDERECO"	   	   	,end_Entrega.getEndereco());
        	values.put("COMPLEMENTO"		,end_Entrega.getComplemento());
        	values.put("COD_CID"			,end_Entrega.getCod_Cid());
        	values.put("NOME_CIDADE"		,end_Entrega.getNome_Cidade());
        	values.put("CEP"				,end_Entrega.getCEP());
        	values.put("BAIRRO"				,end_Entrega.getBairro());
        	values.put("COD_EMP_ESPECIFICO" ,end_Entrega.getCod_Emp_Especifico());
        	values.put("TELEFONE"			,end_Entrega.getTelefone());
        	values.put("LATITUDE"			,end_Entrega.getLatitude());
        	values.put("LONGITUDE"  		,end_Entrega.getLongitude());
        	values.put("FLAGPADRAO" 		,end_Entrega.getFlagpadrao());
        	values.put("NUMERO" 		    ,end_Entrega.getNumero());
			values.put("ESTADO" 		    ,end_Entrega.getEstado());
        	  
            return _id;  
        }         
        catch (Exception e) 
        {
        	throw new RuntimeException(e.getMessage()); 
        } 
        finally
		{
			if (! isTransaction)
				db.sqllitedb.close();
		} 
    }  

	@Override
    public void Delete(String pWhere)
	{
        try 
        {
        	if (! isTransaction)
				db = new database(ctx); 
        	
        	// With an empty pWhere there is no WHERE clause and every row of the table is removed.
        	// Otherwise the condition is appended verbatim, e.g. "COD_CLI = 7" gives DELETE FROM
        	// ENDERECOENTREGA WHERE COD_CLI = 7.
        	String _SQL = "DELETE FROM " + nome_tabela;
        	
        	if (pWhere.length() > 0)
        		_SQL += " WHERE " + pWhere;
 
        	db.sqllitedb.execSQL(_SQL);
		}            
        catch (Exception e) 
        {
        	// A null pWhere fails at length() and also surfaces here as a RuntimeException.
        	throw new RuntimeException(e.getMessage());
		} 
        finally
		{
			if (! isTransaction)
				db.sqllitedb.close();
		} 
	}  
	
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby)
	{
		try 
		{
			// Selects the columns listed in EnderecoEntrega.colunas; a null or empty pWhere or
			// pOrderby means no filter or default order.
			return db.sqllitedb.query(nome_tabela, EnderecoEntrega.colunas, pWhere, null, null, null, pOrderby);
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
    public Object GetById(String pWhere)
	{
		// Stays null both when no row matches, because get(0) on an empty list throws and is
		// swallowed, and when the query itself fails.
		Object _obj = null;
		
		try 
		{
			_obj = GetList(pWhere, "").get(0);
		} 
		catch (Exception e)
		{

		}
		
		return _obj;
	}
	
	@Override
	public List<Object> GetList(String pWhere, String pOrderby) 
	{
		try
		{
			// The connection must be open before GetCursor runs, since GetCursor queries db
			// directly.
			if (! isTransaction)
				db = new database(ctx); 
			
			Cursor _c = GetCursor(pWhere, pOrderby); 
			
			List<Object> _lista = new ArrayList<Object>();
			
	        // moveToFirst returns false on an empty result, so the loop is skipped and an empty
	        // list is returned.
	        if (_c.moveToFirst())
	        {
		        do 
		        {	
		        	end_Entrega = new EnderecoEntrega();
		        	
		        	// Values are read by column name, so the order of EnderecoEntrega.colunas does
		        	// not matter, but every name used here must be among them or getColumnIndex
		        	// yields -1 and the read throws.
		        	end_Entrega.setCod_Cli(_c.getInt(_c.getColumnIndex("COD_CLI")));
		        	end_Entrega.setCod_Endereco(_c.getInt(_c.getColumnIndex("COD_ENDERECO")));
		        	end_Entrega.setEndereco(_c.getString(_c.getColumnIndex("ENDERECO")));
		        	end_Entrega.setComplemento(_c.getString(_c.getColumnIndex("COMPLEMENTO")));
		        	end_Entrega.setCod_Cid(_c.getInt(_c.getColumnIndex("COD_CID")));
		        	end_Entrega.setNome_Cidade(_c.getString(_c.getColumnIndex("NOME_CIDADE")));
		        	end_Entrega.setCEP(_c.getString(_c.getColumnIndex("CEP")));
		        	end_Entrega.setBairro(_c.getString(_c.getColumnIndex("BAIRRO")));
		        	end_Entrega.setCod_Emp_Especifico(_c.getInt(_c.getColumnIndex("COD_EMP_ESPECIFICO")));

					end_Entrega.setTelefone(_c.getString(_c.getColumnIndex("TELEFONE")));
					end_Entrega.setLatitude(_c.getDouble(_c.getColumnIndex("LATITUDE")));
					end_Entrega.setLongitude(_c.getDouble(_c.getColumnIndex("LONGITUDE")));

					end_Entrega.setFlagpadrao(_c.getString(_c.getColumnIndex("FLAGPADRAO")));

					end_Entrega.setNumero(_c.getString(_c.getColumnIndex("NUMERO")));
					end_Entrega.setEstado(_c.getString(_c.getColumnIndex("ESTADO")));

		        	_lista.add(end_Entrega);
		        }
		        while (_c.moveToNext());
			}
	        
	        // The cursor is closed before finally closes the connection, so it is released while
	        // the database is still open.
	        _c.close();
	        
	        return _lista;
        }
        catch (Exception e) 
        {
        	throw new RuntimeException(e.getMessage());
		} 
        finally
		{
			if (! isTransaction)
				db.sqllitedb.close();
		} 
     }	
}
