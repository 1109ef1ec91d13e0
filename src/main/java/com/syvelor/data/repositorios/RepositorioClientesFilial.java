/*
 * Reads and writes the CLIENTESFILIAL table, which links a client code to a branch, channel and
 * price-list code, and runs lookup queries that return "code-description" strings. Connection
 * state lives in the inherited ctx and db fields. When isTransaction is false, Update, GetList and
 * GetListCliFilial first open a new database from ctx. In that mode Insert, Update, Delete,
 * GetList and GetListCliFilial close db.sqllitedb in finally. When it is true, the given handle is
 * used and left open. Errors are rethrown as RuntimeException carrying the original message,
 * except in GetById and GetListCliFilial, which return null.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ClientesFilial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

public class RepositorioClientesFilial extends ProviderRepositorio {

	/**
	 * Scratch record shared by every call on this instance, overwritten each time.
	 */
	ClientesFilial cli_Filial;
	/**
	 * When true, db belongs to the caller's transaction and is neither replaced nor closed here.
	 */
	private boolean isTransaction = false;
	private ContentValues values;
	private String nome_tabela = "CLIENTESFILIAL";
	private Biblio biblio = new Biblio();


	public RepositorioClientesFilial(Context pContext) {
		this.ctx = pContext;		
	}
	
	public RepositorioClientesFilial(database pDb, boolean pIsTransaction) {
		this.db = pDb;
		this.isTransaction = pIsTransaction;
	}

	/**
	 * Returns the SQLite row id. Only SQLException is wrapped; a failed cast propagates as is,
	 * after finally has run.
	 */
	@Override
	public long Insert(Object pObj) {
		long _id = 0;
		
		try {
			values = new ContentValues();

			cli_Filial = (ClientesFilial)pObj;
			values.put("COD_CLI", 
					cli_Filial.getCod_Cli());
			values.put("COD_FIL", 
					cli_Filial.getCod_Fil());
			values.put("COD_CANAL", 
					cli_Filial.getCod_Canal());
			values.put("COD_LSTPRC", 
					cli_Filial.getCod_LstPrc());
			
			_id = db.sqllitedb.insert(nome_tabela, "", values);
			
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
		
		return _id;
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;		

		try {
			if (!isTransaction)
					this.db = new database(ctx);							
			
			values = new ContentValues();

			cli_Filial = (ClientesFilial)pObj;
			values.put("COD_CLI", 
					cli_Filial.getCod_Cli());
			values.put("COD_FIL", 
					cli_Filial.getCod_Fil());
			values.put("COD_CANAL", 
					cli_Filial.getCod_Canal());
			values.put("COD_LSTPRC", 
					cli_Filial.getCod_LstPrc());
						
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();			
		}
		
		return _id;
	
	}

	/**
	 * Delete("COD_CLI = 5") runs DELETE FROM CLIENTESFILIAL WHERE COD_CLI = 5, and Delete("")
	 * removes every row. pWhere is raw SQL without the WHERE keyword.
	 */
	@Override
	public void Delete(String pWhere) {
		try {
			String _SQL = "DELETE FROM " + nome_tabela;
			if (pWhere.length() > 0)
				_SQL += " WHERE " + pWhere;
			db.sqllitedb.execSQL(_SQL);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}
		
	}

	/**
	 * Neither opens nor closes the database. db must already be open, and the caller closes the
	 * cursor.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		try {
			return  db.sqllitedb
					.query(nome_tabela,
							ClientesFilial.colunas, pWhere, null,
							null, null, pOrderby);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * An empty list makes get(0) throw, which is caught, so no match gives null.
	 */
	@Override
	public Object GetById(String pWhere) {
		Object _obj = null;
		try {
			List<Object> _lista = GetList(pWhere,"");
			_obj = _lista.get(0);
		} catch (Exception e) {
			_obj = null;
		}
		return _obj; 
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista;
		Cursor _c;
		try {
			// The fresh connection is the one GetCursor queries. The finally block closes it after
			// the rows are copied out.
			if (!isTransaction)
					this.db = new database(ctx);
			
			_c = GetCursor(pWhere, pOrderby);
			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst()) {
				do
				{
					cli_Filial = new ClientesFilial();
					cli_Filial.setCod_Cli(_c.getInt(_c.getColumnIndex("COD_CLI")));
					cli_Filial.setCod_Fil(_c.getInt(_c.getColumnIndex("COD_FIL")));
					cli_Filial.setCod_Canal(_c.getString(_c.getColumnIndex("COD_CANAL")));
					cli_Filial.setCod_LstPrc(_c.getString(_c.getColumnIndex("COD_LSTPRC")));
					_lista.add(cli_Filial);
				} while (_c.moveToNext());
			}
			_c.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!isTransaction)
				db.sqllitedb.close();
		}

		return _lista;
	}

	/**
	 * pTipoRetorno picks a fixed query. pWhere and pOrderby are appended with no keyword or space
	 * added, so they carry their own, for example " WHERE CLI.COD_CLI = 10". Any other type, 4
	 * included, gives null, and so does an error, after printing the stack trace.
	 */
	public ArrayList<String> GetListCliFilial(String pWhere, String pOrderby, int pTipoRetorno) {
		ArrayList<String> _clientes;
		Cursor _c;
		String _Codigo_Filial;
		String _Razao_Div_Int;

		String _Codigo_Canal;
		String _Descricao_Canal;

		String _Cod_Forma_Pagto;
		String _Descricao_Forma_Pagto;

		String _Tipo_Frete;

		try {
			_clientes = new ArrayList<String>();

			if (!isTransaction)
				this.db = new database(ctx);

			switch (pTipoRetorno) {
				// PESQUISA DE FILIAIS
				case 1 : {
					// Each entry is COD_FIL-COD_DIV_INTEGRACAO for a branch that has client links.
					String _SQL = " SELECT DISTINCT CLI.COD_FIL,FIL.COD_DIV_INTEGRACAO FROM  FILIAIS_ATEND FIL "
							   +  "  INNER JOIN CLIENTESFILIAL CLI ON ( FIL.COD_FIL = CLI.COD_FIL)" ;

					if (!biblio.comparaString(pWhere, ""))
						_SQL += pWhere;
					if (!biblio.comparaString(pOrderby, ""))
						_SQL += pOrderby;

					_c = db.sqllitedb.rawQuery(_SQL, null);

					if (_c.moveToFirst()) {
						do {
							_Codigo_Filial = _c.getString(_c.getColumnIndex("COD_FIL"));
							_Razao_Div_Int = _c.getString(_c.getColumnIndex("COD_DIV_INTEGRACAO"));
							_clientes.add(_Codigo_Filial + "-" + _Razao_Div_Int);
						} while (_c.moveToNext());
					}
					_c.close();
				} break;
				// PESQUISA DE COD. PAGTO.
				case 2 : {
					String _SQL = " SELECT DISTINCT (TP.[COD_TIPOMOVTO_INTEGRACAO]),TP.[APELIDO] FROM CANALTMOVTOFPAGTOFRETE CANAL"
							+  " INNER JOIN TIPOSMOVTO TP  ON (CANAL.COD_TIPOMOVTO_INTEGRACAO = TP.COD_TIPOMOVTO_INTEGRACAO) " ;

					if (!biblio.comparaString(pWhere, ""))
						_SQL += pWhere;
					if (!biblio.comparaString(pOrderby, ""))
						_SQL += pOrderby;

					_c = db.sqllitedb.rawQuery(_SQL, null);
					if (_c.moveToFirst()) {
						do {
							_Cod_Forma_Pagto = _c.getString(_c.getColumnIndex("COD_TIPOMOVTO_INTEGRACAO"));
							_Descricao_Forma_Pagto = _c.getString(_c.getColumnIndex("APELIDO"));

							_clientes.add(_Cod_Forma_Pagto + "-" + _Descricao_Forma_Pagto); // COD_TIPOMOVTO_INTEGRACAO
						} while (_c.moveToNext());
					}
					_c.close();
				} break;
				// PESQUISA CODIGO CLI
				case 3 :
				{
					// DISTINCT covers COD_CLI and COD_FIL too, but only COD_CANAL-NOME is added.
					// An entry therefore repeats when one channel links several clients or
					// branches.
					String _SQL = "  SELECT DISTINCT CLI.[COD_CLI],CLI.[COD_FIL],CLI.[COD_CANAL],CANAL.NOME FROM CLIENTESFILIAL CLI " +
							 " INNER JOIN CANALDISTRIB CANAL " +
							 " ON ( CLI.COD_CANAL = CANAL.COD_CANAL) ";

					if (!biblio.comparaString(pWhere, ""))
						_SQL += pWhere;
					if (!biblio.comparaString(pOrderby, ""))
						_SQL += pOrderby;

					_c = db.sqllitedb.rawQuery(_SQL, null);

					if (_c.moveToFirst()) {
						do {
							_Codigo_Canal = _c.getString(_c.getColumnIndex("COD_CANAL"));
							_Descricao_Canal = _c.getString(_c.getColumnIndex("NOME"));

							_clientes.add(_Codigo_Canal + "-" + _Descricao_Canal);

						} while (_c.moveToNext());
					}
					_c.close();
				}break;
				case 5:
				{

					// Entries are bare TIPO_FRETE values with no description part.
					String _SQL = " SELECT DISTINCT TIPO_FRETE FROM CANALTMOVTOFPAGTOFRETE ";

					if (!biblio.comparaString(pWhere, ""))
						_SQL += pWhere;
					if (!biblio.comparaString(pOrderby, ""))
						_SQL += pOrderby;

					_c = db.sqllitedb.rawQuery(_SQL, null);

					if (_c.moveToFirst()) {
						do {

							_Tipo_Frete = _c.getString(_c.getColumnIndex("TIPO_FRETE"));

							_clientes.add(_Tipo_Frete);

						} while (_c.moveToNext());
					}
					_c.close();
				}break;

				case 6:
				{

					// DISTINCT on the channel alone, so each channel appears once.
					String _SQL = " SELECT DISTINCT CLI.COD_CANAL, CANAL.NOME FROM CLIENTESFILIAL CLI " +
								  " INNER JOIN CANALDISTRIB CANAL ON (CLI.COD_CANAL = CANAL.COD_CANAL) ";


					if (!biblio.comparaString(pWhere, ""))
						_SQL += pWhere;
					if (!biblio.comparaString(pOrderby, ""))
						_SQL += pOrderby;

					_c = db.sqllitedb.rawQuery(_SQL, null);

					if (_c.moveToFirst()) {
						do {

							_Codigo_Canal = _c.getString(_c.getColumnIndex("COD_CANAL"));
							_Descricao_Canal = _c.getString(_c.getColumnIndex("NOME"));

							_clientes.add(_Codigo_Canal + "-" + _Descricao_Canal);

						} while (_c.moveToNext());
					}
					_c.close();
				}break;
				default : _clientes = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Also runs after the catch returns null, closing the connection opened above.
			if (!isTransaction)
				db.sqllitedb.close();
		}
		
		return _clientes;		
	}

}
