/*
 * Keeps the FORMAPAGTOCOMERCIAL table through the insert, update, delete, cursor, by-id and list
 * operations overridden from ProviderRepositorio, plus a code-description array joined with
 * FORMA_PAGTO. Built from a Context, it opens a fresh database in Update, GetList and
 * GetListFormaPagtoComercial. When not in a transaction, each method with a finally block closes
 * the connection when it returns. Built with pIsTransaction true, it uses the caller's connection
 * and leaves it open. The values and formaPagto_Comercial fields are overwritten by each call.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.FormaPagtoComercial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioFormaPagtoComercial extends ProviderRepositorio {
	
	FormaPagtoComercial formaPagto_Comercial;
	private ContentValues values;
	private boolean isTransaction = false;
	private String nome_tabela = "FORMAPAGTOCOMERCIAL";
	private Biblio biblio = new Biblio();

	public RepositorioFormaPagtoComercial(Context pContext) 
	{
		ctx = pContext;
	}

	/**
	 * With pIsTransaction false, the connection passed here is closed by the first call that ends
	 * in a finally block.
	 */
	public RepositorioFormaPagtoComercial(database pDb, boolean pIsTransaction) 
	{
		db = pDb;
		isTransaction = pIsTransaction;
	}
	
	@Override
	public long Insert(Object pObj) 
	{  
		try {
			values = new ContentValues(); 
			formaPagto_Comercial = (FormaPagtoComercial) pObj;
			values.put("COD_FORMA_PAGTO", formaPagto_Comercial.getCod_Forma_Pagto());  
			values.put("DESCRICAO", formaPagto_Comercial.getDescricao());  
			values.put("COD_FORMA_PAGTO_INTEGRACAO", formaPagto_Comercial.getCod_Forma_Pagto_Integracao());  
			
			long _id = db.sqllitedb.insert(nome_tabela, "", values);
					
			return _id;
		}
		catch (SQLException ex) 
		{
			// The SQLException is rethrown unchecked with only its message, and the finally block
			// still runs.
			throw new RuntimeException(ex.getMessage());
	    }
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}

	@Override
	public long Update(Object pObj)
	{
		long _id = 0; 
		try 
		{ 
			if (!isTransaction)
			{
				db = new database(ctx);
			}
			// ContentValues é um objeto do Android, ele recebe as chaves valor.
			// com o "put" que é o metódo mais usual.
			values = new ContentValues();  
			formaPagto_Comercial = (FormaPagtoComercial) pObj;
			values.put("COD_FORMA_PAGTO", formaPagto_Comercial.getCod_Forma_Pagto());  
			values.put("DESCRICAO", formaPagto_Comercial.getDescricao());  
			values.put("COD_FORMA_PAGTO_INTEGRACAO", formaPagto_Comercial.getCod_Forma_Pagto_Integracao());  
				
			return _id;
		}  
		catch(Exception e) 
		{  
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}

	@Override
	public void Delete(String pWhere)
	{
		try 
		{
			String _SQL = "DELETE FROM " + nome_tabela;
			
			// pWhere is appended raw after WHERE. An empty string deletes every row, and a null
			// one fails inside the try and surfaces as a RuntimeException.
			if (pWhere.length() > 0)
			{
				_SQL += " WHERE " + pWhere;
			}

			db.sqllitedb.execSQL(_SQL);
		}
		catch(Exception e) 
		{  
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}
	
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) 
	{
		try 
		{
			// There is no finally block here, so the caller closes the cursor. In non-transaction
			// mode, GetList closes the connection after reading it.
			return db.sqllitedb.query(nome_tabela, FormaPagtoComercial.colunas, pWhere, null, null, null, pOrderby);
		}
		catch(Exception e) 
		{  
			throw new RuntimeException(e.getMessage());
		}
	}
	
	@Override
	public Object GetById(String pWhere) {
	   Object _obj = null;
	   try {
		   // Any failure, including an empty list, gives null rather than an exception.
		   _obj = GetList(pWhere, "").get(0);
	   }
	   catch(Exception e) {
		   
	   }
	   return _obj; 
	}

    /**
	 * Preenche uma List de objetos com base na query passada cursor
	 * 
	 * @param pWhere, pOrderBy
	 * @return  List de objetos
	 */
	@Override
	public List<Object> GetList(String pWhere, String pOrderby) 
	{
		try 
		{
			if (!isTransaction)
			{
				db = new database(ctx);
			}
	    	// Columns are read by name, so FormaPagtoComercial.colunas has to include all three.
	    	Cursor _c = GetCursor(pWhere, pOrderby);
			
			List<Object> _lista = new ArrayList<Object>();
			
			// looping através de todas as linhas e adicionando dados à lista  
			if(_c.moveToFirst()) 
			{
					
				do {   

					
					formaPagto_Comercial = new FormaPagtoComercial();
					
					formaPagto_Comercial.setCod_Forma_Pagto(_c.getInt(_c.getColumnIndex("COD_FORMA_PAGTO")));
					formaPagto_Comercial.setDescricao(_c.getString(_c.getColumnIndex("DESCRICAO")));
					formaPagto_Comercial.setCod_Forma_Pagto_Integracao(_c.getString(_c.getColumnIndex("COD_FORMA_PAGTO_INTEGRACAO")));

					_lista.add(formaPagto_Comercial);
					
				} while (_c.moveToNext());
				
			} 
			
			_c.close();
	
			return _lista;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}
	
	public String[] GetListFormaPagtoComercial(String pWhere, String pOrderby) 
	{
		try 
		{
			int i = 0;
			if (!isTransaction)
			{
				db = new database(ctx);
			}
			
			String _cod;
	    	String _descricao;

			String _SQL = " SELECT FORMA2.COD_FORMA_PAGTO," +
						  "FORMA3.DESCRICAO " +
						  "FROM FORMAPAGTOCOMERCIAL FORMA2 " +
						  "INNER JOIN FORMA_PAGTO FORMA3 ON (FORMA2.COD_FORMA_PAGTO = FORMA3.COD_FORMA) ";
			
		   	// Both fragments are appended verbatim with no keyword added. The caller supplies the
		   	// WHERE or ORDER BY words and the spacing between the two fragments.
		   	if(!biblio.comparaString(pWhere, ""))
				_SQL += pWhere;
			
			if(!biblio.comparaString(pOrderby, ""))
				_SQL += pOrderby;
			
			Cursor _c = db.sqllitedb.rawQuery(_SQL, null);
			// The array is sized from the row count, so the rows fill its slots in order.
			String[] _clientes = new String[_c.getCount()];
			
			// looping através de todas as linhas e adicionando dados à lista  
			if(_c.moveToFirst()) 
			{
					
				do {   
					_cod = _c.getString(0);
					_descricao = _c.getString(1);
					
					// Example: code 2 with description CHEQUE becomes the entry 2-CHEQUE.
					_clientes[i] = _cod + "-" + _descricao;
					i++;
					
				} while (_c.moveToNext());
				
			} 
			
			_c.close();
	
			return _clientes;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		finally
		{
			if (!isTransaction)
			{
				db.sqllitedb.close();
			}
		}
	}
}
