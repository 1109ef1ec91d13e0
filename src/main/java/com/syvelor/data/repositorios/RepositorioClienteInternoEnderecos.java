/*
 * Reads and writes a client's addresses in a SQLite table keyed by client code (CODIGO) and
 * address code (COD_ENDERECO), using the handle passed to the constructor. Single-record lookup,
 * insert, update and delete build their filters from those two keys. List lookups take raw where
 * and order-by strings. retornaMaxCodEnd supplies the next address code, and TrataPadraoEndereco
 * uses the three helpers below it to keep the PADRAO flag pointing at one default address per
 * client and type. Most methods catch every exception and report it as null, 0 or an empty list.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ClienteInternoEnderecos;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioClienteInternoEnderecos  {

	/**
	 * Every query here runs on this handle's sqllitedb. This class never opens or closes it.
	 */
	protected database db;
	private static final String NOME_TABELA = "CLIENTE_INTERNO_ENDERECOS";
	
	public enum Operacao {
		Insert,
		Update,
		Delete
	}
	

	public RepositorioClienteInternoEnderecos(database db) {
		this.db = db;
	}

	
	/**
	 * Maps the row matching both keys by column name. Returns null when no row matches or any
	 * error occurs.
	 */
	public ClienteInternoEnderecos GetClienteInternoEndereco(int COD_CLI, int COD_ENDERECO)
	{
		ClienteInternoEnderecos CliIntEnd;
		try
		{
			Cursor c = db.sqllitedb.query(true, NOME_TABELA,
					ClienteInternoEnderecos.colunas, "CODIGO=" + String.valueOf(COD_CLI) + " AND COD_ENDERECO = " + String.valueOf(COD_ENDERECO) , null, null, null, null, null);
			if (c.moveToFirst()){				
					CliIntEnd = new ClienteInternoEnderecos();
					CliIntEnd.CODIGO = c.getInt(c.getColumnIndex("CODIGO"));
					CliIntEnd.COD_ENDERECO = c.getInt(c.getColumnIndex("COD_ENDERECO"));
					CliIntEnd.APELIDO = c.getString(c.getColumnIndex("APELIDO"));
					CliIntEnd.ENDERECO = c.getString(c.getColumnIndex("ENDERECO"));
					CliIntEnd.NUMERO = c.getString(c.getColumnIndex("NUMERO"));
					CliIntEnd.COMPLEMENTO = c.getString(c.getColumnIndex("COMPLEMENTO"));
					CliIntEnd.BAIRRO = c.getString(c.getColumnIndex("BAIRRO"));
					CliIntEnd.CIDADE = c.getString(c.getColumnIndex("CIDADE"));
					CliIntEnd.CEP = c.getString(c.getColumnIndex("CEP"));
					CliIntEnd.UF = c.getString(c.getColumnIndex("UF"));
					CliIntEnd.TIPO = c.getString(c.getColumnIndex("TIPO"));
					CliIntEnd.PADRAO = c.getString(c.getColumnIndex("PADRAO"));
					CliIntEnd.TEMPO_SERVICO = c.getInt(c.getColumnIndex("TEMPO_SERVICO"));
					CliIntEnd.HORARIO_ENTREGA_INI_1 = c.getString(c.getColumnIndex("HORARIO_ENTREGA_INI_1"));
					CliIntEnd.HORARIO_ENTREGA_FIM_1 = c.getString(c.getColumnIndex("HORARIO_ENTREGA_FIM_1"));
					CliIntEnd.HORARIO_ENTREGA_INI_2 = c.getString(c.getColumnIndex("HORARIO_ENTREGA_INI_2"));
					CliIntEnd.HORARIO_ENTREGA_FIM_2 = c.getString(c.getColumnIndex("HORARIO_ENTREGA_FIM_2"));
			}else
				CliIntEnd = null;
			c.close();
		}catch (Exception e){
			CliIntEnd = null;
		}

		return CliIntEnd;
	}

	/**
	 * Returns the new row id. SQLiteDatabase.insert gives -1 on failure, and 0 comes back when an
	 * exception is thrown, such as for a null argument.
	 */
	public long Inserir(ClienteInternoEnderecos CliIntEnd)
	{
		long id = 0;
		try{
			ContentValues values = new ContentValues();
			values.put("CODIGO", CliIntEnd.CODIGO);
			values.put("COD_ENDERECO", CliIntEnd.COD_ENDERECO);
			values.put("APELIDO", CliIntEnd.APELIDO);
	        values.put("ENDERECO", CliIntEnd.ENDERECO);
	        values.put("NUMERO", CliIntEnd.NUMERO);
	        values.put("COMPLEMENTO", CliIntEnd.COMPLEMENTO);
	        values.put("BAIRRO",CliIntEnd.BAIRRO);
	        values.put("CIDADE",CliIntEnd.CIDADE);
			values.put("CEP",CliIntEnd.CEP);
			values.put("UF",CliIntEnd.UF);
			values.put("TIPO", CliIntEnd.TIPO);
			values.put("PADRAO", CliIntEnd.PADRAO);
			values.put("TEMPO_SERVICO", CliIntEnd.TEMPO_SERVICO);
			values.put("HORARIO_ENTREGA_INI_1", CliIntEnd.HORARIO_ENTREGA_INI_1);
			values.put("HORARIO_ENTREGA_FIM_1", CliIntEnd.HORARIO_ENTREGA_FIM_1);
			values.put("HORARIO_ENTREGA_INI_2", CliIntEnd.HORARIO_ENTREGA_INI_2);
			values.put("HORARIO_ENTREGA_FIM_2", CliIntEnd.HORARIO_ENTREGA_FIM_2);
			id = db.sqllitedb.insert(NOME_TABELA, "", values);
		}catch (Exception e){
		}
		return id;
	}

	/**
	 * The row is found by COD_CLI and COD_ENDERECO, but every field is written, including the
	 * object's own CODIGO and COD_ENDERECO, so the keys can be changed this way. Returns the
	 * number of rows changed, or 0 on any exception.
	 */
	public int Update(ClienteInternoEnderecos CliIntEnd, int COD_CLI, int COD_ENDERECO)
	{
		int id = 0;
		try{
			ContentValues values = new ContentValues();
			values.put("CODIGO", CliIntEnd.CODIGO);
			values.put("COD_ENDERECO", CliIntEnd.COD_ENDERECO);
			values.put("APELIDO", CliIntEnd.APELIDO);
			values.put("ENDERECO", CliIntEnd.ENDERECO);
			values.put("NUMERO", CliIntEnd.NUMERO);
			values.put("COMPLEMENTO", CliIntEnd.COMPLEMENTO);
			values.put("BAIRRO",CliIntEnd.BAIRRO);
			values.put("CIDADE", CliIntEnd.CIDADE);
			values.put("CEP",CliIntEnd.CEP);
			values.put("UF",CliIntEnd.UF);
			values.put("TIPO", CliIntEnd.TIPO);
			values.put("PADRAO", CliIntEnd.PADRAO);
			values.put("TEMPO_SERVICO", CliIntEnd.TEMPO_SERVICO);
			values.put("HORARIO_ENTREGA_INI_1", CliIntEnd.HORARIO_ENTREGA_INI_1);
			values.put("HORARIO_ENTREGA_FIM_1", CliIntEnd.HORARIO_ENTREGA_FIM_1);
			values.put("HORARIO_ENTREGA_INI_2", CliIntEnd.HORARIO_ENTREGA_INI_2);
			values.put("HORARIO_ENTREGA_FIM_2", CliIntEnd.HORARIO_ENTREGA_FIM_2);
			id = db.sqllitedb.update(NOME_TABELA, values, "CODIGO = " + String.valueOf(COD_CLI) + " AND COD_ENDERECO = " + String.valueOf(COD_ENDERECO) , null);
		}catch (Exception e){
		}
		return id;
	}

	public int Delete(int COD_CLI, int COD_ENDERECO)
	{
		String sWhere = "CODIGO = " + String.valueOf(COD_CLI);
		int id = 0;
		try
		{
			// A zero address code drops the address filter. Delete(12, 0) removes every address of
			// client 12, while Delete(12, 3) removes only address 3.
			if (COD_ENDERECO != 0)
				sWhere = sWhere + " AND COD_ENDERECO = " + String.valueOf(COD_ENDERECO);
			id = db.sqllitedb.delete(NOME_TABELA, sWhere, null);
		}catch (Exception e){
		}
		return id;
	}


	//--------------------   inicio para PESQUISAS   --------------------------------------------------
	public Cursor getCursor(String orderby, String where) {
		Cursor cursor = null;
		try {
			cursor = db.sqllitedb
					.query(NOME_TABELA,
							ClienteInternoEnderecos.colunas,
							where, null, null, null, orderby);
		} catch (Exception e) { }
		return cursor;     		
	}
	/**
	 * A row that fails to map is skipped. A failed query, including a null cursor, yields an empty
	 * list.
	 */
	public List<ClienteInternoEnderecos> listaClienteInternoEnderecos(String orderby, String where)
	{	
		ClienteInternoEnderecos CliIntEnd = null;
		List<ClienteInternoEnderecos> CliEnd = new ArrayList<ClienteInternoEnderecos>();
		Cursor _c;
		try {
			_c = getCursor(orderby, where);
			if (_c.moveToFirst()) {
				for (int i = 0; i < _c.getCount(); i++) {
					try {
						CliIntEnd = new ClienteInternoEnderecos();
						// Values are read by position, so indexes 0 to 16 must follow the order of
						// ClienteInternoEnderecos.colunas.
						CliIntEnd.CODIGO = _c.getInt(0);
						CliIntEnd.COD_ENDERECO = _c.getInt(1);
						CliIntEnd.APELIDO = _c.getString(2);
						CliIntEnd.ENDERECO = _c.getString(3);
						CliIntEnd.NUMERO = _c.getString(4);
						CliIntEnd.COMPLEMENTO = _c.getString(5);
						CliIntEnd.BAIRRO = _c.getString(6);
						CliIntEnd.CIDADE = _c.getString(7);
						CliIntEnd.CEP = _c.getString(8);
						CliIntEnd.UF = _c.getString(9);
						CliIntEnd.TIPO = _c.getString(10);
						CliIntEnd.PADRAO = _c.getString(11);
						CliIntEnd.TEMPO_SERVICO = _c.getInt(12);
						CliIntEnd.HORARIO_ENTREGA_INI_1 = _c.getString(13);
						CliIntEnd.HORARIO_ENTREGA_FIM_1 = _c.getString(14);
						CliIntEnd.HORARIO_ENTREGA_INI_2 = _c.getString(15);
						CliIntEnd.HORARIO_ENTREGA_FIM_2 = _c.getString(16);
						CliEnd.add(CliIntEnd);
					} catch (Exception err) {}
					// Advancing outside the inner try moves the loop past a row that failed to
					// map.
					_c.moveToNext();
				}
			}
			_c.close();
			
		} catch (Exception e) {}
		
		return CliEnd;
	}
	//--------------------   fim para PESQUISAS   --------------------------------------------------

	public int retornaMaxCodEnd(int COD_CLI){
		int codigo;
		Cursor c;

		String SQL = "SELECT IFNULL((SELECT MAX(COD_ENDERECO) FROM CLIENTE_INTERNO_ENDERECOS WHERE CODIGO = " +String.valueOf(COD_CLI)+ "),0) AS MAXIMO";
		c = db.sqllitedb.rawQuery(SQL,null);
		if (c.moveToFirst())
			codigo = c.getInt(0) + 1;
		else
			codigo = 1;
		c.close();

		return codigo;
	}

	/**
	 * Adjusts the flags of the client's other addresses of this type and returns the flag for the
	 * address being written: S, N, or empty after a delete.
	 */
	public String TrataPadraoEndereco(String CodCli, String CodEnd, Operacao OperSQL, boolean PadraoAtivo, String TipoEnd) {
		String Padrao = "";

		if ((OperSQL == Operacao.Insert) || (OperSQL == Operacao.Update)) {
			if (PadraoAtivo) {
				// This also clears the address being saved if it is already stored. The returned S
				// must therefore be written after this call for that address to end up the only
				// default of its type.
				UpdateAllTipoEndToNotPadrao(CodCli,TipoEnd);
				Padrao = "S";
			} else {
				// The first address of a type becomes the default. When the type already has
				// other addresses, the flag depends on whether one of them is flagged.
				if (ConfExistPadrao(CodCli,CodEnd,TipoEnd))
					Padrao = "N";
				else
					Padrao = "S";
			}
		}
		else if (OperSQL == Operacao.Delete) {
			// When the deleted address was the default, another address of the type is promoted.
			if (PadraoAtivo)
				UpdateTop1TipoEndToPadrao(CodCli,CodEnd,TipoEnd);
		}
		else {
			// Reached only when OperSQL is null, since every enum value is handled above.
			if (PadraoAtivo)
				Padrao = "S";
			else
				Padrao = "N";
		}

		return Padrao;
	}

	/**
	 * Reports whether any other address of this type is flagged. IFNULL yields 'N' when no
	 * other flagged address of the type exists. Any error, including null arguments, gives false.
	 */
	public boolean ConfExistPadrao(String CodCli, String CodEnd, String TipoEnd) {
		boolean temPadrao = false;

		try {
			String SQL = "SELECT IFNULL((" +
					"SELECT PADRAO " +
					"FROM CLIENTE_INTERNO_ENDERECOS " +
					"WHERE CODIGO = ? " +
					"AND TIPO = ? " +
					"AND COD_ENDERECO <> ? " +
					"AND PADRAO = 'S' " +
					"ORDER BY COD_ENDERECO LIMIT 1), 'N') PADRAO";
			Cursor _c = db.sqllitedb.rawQuery(SQL, new String[] { CodCli.trim(), TipoEnd.trim(), CodEnd.trim() });

			Biblio biblio = new Biblio();
			try {
				// The IFNULL wrapper always yields exactly one row, so the result of moveToFirst
				// needs no check.
				_c.moveToFirst();
				if (biblio.comparaString(_c.getString(0),"S"))
					temPadrao = true;
			} finally {
				_c.close();
			}
		} catch (Exception e) {
			temPadrao = false;
		}

		return temPadrao;
	}

	/**
	 * Sets PADRAO to S on the lowest-coded address of the client and type, other than CodEnd,
	 * whose flag is N. With addresses 1 (N), 2 (being removed) and 4 (N), address 1 becomes the
	 * default. With no candidate, the subquery is NULL, the comparison matches nothing and no row
	 * changes. Errors are ignored.
	 */
	public void UpdateTop1TipoEndToPadrao(String CodCli, String CodEnd, String TipoEnd) {

		try {
			String SQL = "UPDATE CLIENTE_INTERNO_ENDERECOS " +
					"SET PADRAO = 'S' " +
					"WHERE CODIGO = ? " +
					"AND TIPO = ? " +
					"AND COD_ENDERECO = " +
					"(SELECT COD_ENDERECO " +
					"FROM CLIENTE_INTERNO_ENDERECOS " +
					"WHERE CODIGO = ? " +
					"AND TIPO = ? " +
					"AND COD_ENDERECO <> ? " +
					"AND PADRAO = 'N' " +
					"ORDER BY COD_ENDERECO LIMIT 1)";
			// Bind order follows the placeholders: client and type for the outer filter, then
			// client, type and the excluded address for the subquery.
			db.sqllitedb.execSQL(SQL, new Object[] { CodCli.trim(), TipoEnd.trim(), CodCli.trim(), TipoEnd.trim(), CodEnd.trim() });
		} catch (Exception e) {}

	}

	/**
	 * Clears the flag on every address of the client with this type. Errors, including a null
	 * argument failing on trim, are ignored.
	 */
	public void UpdateAllTipoEndToNotPadrao(String CodCli, String TipoEnd) {

		try {
			String SQL = "UPDATE CLIENTE_INTERNO_ENDERECOS " +
					"SET PADRAO = 'N' " +
					"WHERE CODIGO = ? AND TIPO = ?";
			db.sqllitedb.execSQL(SQL, new Object[] { CodCli.trim(), TipoEnd.trim() });
		} catch (Exception e) {}
	}

}
