/*
 * Reads and writes rows of the ARMAZENAGEM_ESTOQUE SQLite table through the sqllitedb handle held
 * by the database object. Rows are mapped to and from Armazenagem_Estoque objects by column
 * position. Insertion computes the next ID itself from MAX(ID). The raw-SQL search and delete
 * methods append a caller-built clause directly after the table name.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.format.DateFormat;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Armazenagem_Estoque;
import com.syvelor.data.database;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioArmazenagem_Estoque {

	protected database db;
	Biblio biblio = new Biblio();
	
	private static final String NOME_TABELA = "ARMAZENAGEM_ESTOQUE";

	public RepositorioArmazenagem_Estoque(database db) 
	{
		this.db = db;
	}
	
	/**
	 * Matches on client, product and linked order, and returns only the first matching row.
	 * Returns null when nothing matches.
	 */
	public Armazenagem_Estoque getArmazenagem_Estoque(String COD_CLI,String	COD_PROD,	String QTD,String COD_PED) 
	{
		Armazenagem_Estoque arm = null;
		
		Cursor c = db.sqllitedb.query(true,NOME_TABELA, Armazenagem_Estoque.colunas,"COD_CLI=? AND "+
																					"COD_PROD=? AND "+
																					"COD_PED_VINCULADO=?",
									 new String[] { COD_CLI, COD_PROD, COD_PED }, null, null, null, null);

		if (c.getCount()>0) 
		{
			c.moveToFirst();
			
			arm = new Armazenagem_Estoque();
			arm.COD_CLI = c.getInt(0);
			// DATA is kept as text in yyyy-MM-dd form, the format Inserir writes, which
			// Date.valueOf parses back. Any other stored format would throw here.
			arm.DATA = Date.valueOf(c.getString(1));
			arm.COD_PROD = c.getInt(2);
			arm.QTD = c.getDouble(3);
			arm.COD_PED_VINCULADO = c.getInt(4);
			arm.TIPO = c.getString(5);
		}
		c.close();
		return arm;
	}
	
	public long Inserir(Armazenagem_Estoque arm)
	{
		DateFormat df = new DateFormat();

		ContentValues values = new ContentValues();
		
		// The ID is computed as MAX(ID)+1 rather than left to SQLite. For example, with IDs 1 to 5
		// stored, the next row gets 6.
		values.put("ID", retornaMaxID());			
		values.put("COD_CLI", arm.COD_CLI);			
		values.put("DATA", df.format("yyyy-MM-dd", arm.DATA).toString());	
		values.put("COD_PROD", arm.COD_PROD);
		values.put("QTD", arm.QTD);
		values.put("COD_PED_VINCULADO", arm.COD_PED_VINCULADO);
		values.put("TIPO", arm.TIPO);
				
		// SQLite table names are case-insensitive, so this writes to the same table as
		// NOME_TABELA.
		long id = db.sqllitedb.insert("Armazenagem_Estoque", "",values);
		return id;
	}

    /**
     * The where text is used without bound arguments, so any values must already be inside it. The
     * caller owns the returned cursor and must close it.
     */
    public Cursor getCursor(String orderby,String where)
    {
        Cursor cursor = null;

        try
        {
            cursor = db.sqllitedb.query(NOME_TABELA,
                    Armazenagem_Estoque.colunas,
                    where, null, null, null,
                    orderby);
        } catch (SQLException e)
        {
            throw e;
        }
        return cursor;

    }

	public List<Armazenagem_Estoque> listaArmazenagem_Estoque(String orderby,String where)
	{
		Cursor c = getCursor(orderby, where);

		List<Armazenagem_Estoque> larm = new ArrayList<Armazenagem_Estoque>();
		// Columns are read by index, so this depends on the order of Armazenagem_Estoque.colunas:
		// 0 COD_CLI, 1 DATA, 2 COD_PROD, 3 QTD, 4 COD_PED_VINCULADO, 5 TIPO.
		if (c.moveToFirst()) 
		{
			do 
			{
                Armazenagem_Estoque arm = new Armazenagem_Estoque();
				larm.add(arm);
				
				arm.COD_CLI = c.getInt(0);
                arm.DATA = Date.valueOf(c.getString(1));
				arm.COD_PROD = c.getInt(2);
				arm.QTD= c.getDouble(3);
                arm.COD_PED_VINCULADO= c.getInt(4);
                arm.TIPO= c.getString(5);
				
			} while(c.moveToNext());
		}
		c.close();
		return larm;
	}
	
	public int retornaMaxID() 
	{
		// If reading the result throws, the exception is swallowed and 1 is returned.
		int max=1;		
		String SQL = "SELECT MAX(ID)+1 AS MAXIMO FROM ARMAZENAGEM_ESTOQUE";
		Cursor c = db.sqllitedb.rawQuery(SQL,null);
		c.moveToFirst();
		try
		{
			max = c.getInt(0);	
		}
		catch (Exception e) 
		{
		}
		c.close();
		return max;
	}	

	public void excluirColetaEstoque(String where)
	{
		// The where text is appended right after the table name, so it must start with WHERE. An
		// empty string deletes every row.
		String SQL="DELETE FROM ARMAZENAGEM_ESTOQUE "+where;
		db.sqllitedb.execSQL(SQL); 	
	}

	/**
	 * The where text must carry its own WHERE keyword, and args fill its ? placeholders. The order
	 * value must not be null, and an empty string omits ORDER BY. The caller closes the returned
	 * cursor.
	 */
	public Cursor pesquisaColetaEstoque(String order, String where, String... args)
	{
		String SQL="SELECT * FROM ARMAZENAGEM_ESTOQUE "+where; 
		if (order.length()>0)
		{
			SQL += " ORDER BY "+order;
		}
		Cursor c = db.sqllitedb.rawQuery(SQL,args);	
		return c;
	}	
}
