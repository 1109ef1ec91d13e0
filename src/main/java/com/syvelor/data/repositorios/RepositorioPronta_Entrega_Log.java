/*
 * Reads and writes PRONTA_ENTREGA_LOG rows (ID_CARREGAMENTO, COD_FIL, DATA, COD_CLI, COD_PROD,
 * OPERACAO, QUANTIDADE) and builds display lists from them for one ID_CARREGAMENTO. The
 * constructor used sets the connection mode. With a Context, each entry point opens its own
 * database and closes it in a finally block. With a shared database and the transaction flag set,
 * nothing is opened or closed here and the caller owns the connection. GetList, lstLogMaster and
 * lstLogDetail open the connection before calling GetCursor, getLogMaster or getLogDetail, which
 * only use this.db and never open it themselves.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Pronta_Entrega_Log;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepositorioPronta_Entrega_Log extends ProviderRepositorio {
	
	/**
	 * Scratch fields that Insert, Update and GetList reassign on every call, so their contents
	 * belong to the latest call only.
	 */
	private ContentValues values;
	private Pronta_Entrega_Log prontaEntregaLog;
	/**
	 * When true, the db given to the constructor is used as is and never closed here; when false,
	 * each entry point replaces db with a new database(ctx) and closes it afterwards.
	 */
	private boolean isTransaction = false;
	private String Nome_Tabela = "PRONTA_ENTREGA_LOG";
	private Biblio biblio;
	
	/**
	 * This constructor does not set db; in this mode the entry points open it from ctx on each
	 * call.
	 */
	public RepositorioPronta_Entrega_Log(Context pContext) {
		this.ctx = pContext;
		this.biblio = new Biblio();
	}
	
	public RepositorioPronta_Entrega_Log(database pDb, boolean pIsTransaction) {
		this.db = pDb;
		this.isTransaction = pIsTransaction;
		this.biblio = new Biblio();
	}
	
	/**
	 * Copies the seven fields of the Pronta_Entrega_Log into ContentValues and inserts them,
	 * returning the row id from SQLiteDatabase.insert, which is -1 when the row is not inserted.
	 * pObj must be a Pronta_Entrega_Log; a ClassCastException is not caught here, though the
	 * finally block still runs.
	 */
	public long Insert(Object pObj) {
		long _id;

		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			values = new ContentValues();
			prontaEntregaLog = (Pronta_Entrega_Log) pObj;
			biblio = new Biblio();

			values.put("ID_CARREGAMENTO", Integer.valueOf(prontaEntregaLog.getId_Carregamento()));
			values.put("COD_FIL", Integer.valueOf(prontaEntregaLog.getCod_Fil()));
			values.put("DATA", prontaEntregaLog.getData());
			values.put("COD_CLI", Integer.valueOf(prontaEntregaLog.getCod_Cli()));
			values.put("COD_PROD", Integer.valueOf(prontaEntregaLog.getCod_Prod()));
			values.put("OPERACAO", prontaEntregaLog.getOperacao());
			values.put("QUANTIDADE", Double.valueOf(prontaEntregaLog.getQuantidade()));
			
			_id = this.db.sqllitedb.insert(this.Nome_Tabela, "", this.values);
		} catch (SQLException e) {
			// An SQLException is rethrown as a RuntimeException carrying only its message; the
			// finally block still closes a self-opened connection.
			throw new RuntimeException(e.getMessage());
		} finally {
			if(!this.isTransaction) this.db.sqllitedb.close();
		}

		return _id;
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;

		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			values = new ContentValues();
			prontaEntregaLog = (Pronta_Entrega_Log) pObj;
			biblio = new Biblio();

			values.put("ID_CARREGAMENTO", Integer.valueOf(prontaEntregaLog.getId_Carregamento()));
			values.put("COD_FIL", Integer.valueOf(prontaEntregaLog.getCod_Fil()));
			values.put("DATA", prontaEntregaLog.getData());
			values.put("COD_CLI", Integer.valueOf(prontaEntregaLog.getCod_Cli()));
			values.put("COD_PROD", Integer.valueOf(prontaEntregaLog.getCod_Prod()));
			values.put("OPERACAO", prontaEntregaLog.getOperacao());
			values.put("QUANTIDADE", Double.valueOf(prontaEntregaLog.getQuantidade()));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (this.isTransaction == false)
				this.db.sqllitedb.close();
		}

		return _id;
	}

	@Override
	public void Delete(String pWhere) {
		String _SQL;
		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			_SQL = "DELETE FROM " + Nome_Tabela;
			if (pWhere.length() > 0)
				_SQL = _SQL + " WHERE " + pWhere;

			this.db.sqllitedb.execSQL(_SQL);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (this.isTransaction == false)
				this.db.sqllitedb.close();
		}

	}

	@Override
	public Cursor GetCursor(String pOrderby, String pWhere) {
		Cursor _c;

		try {
			_c = this.db.sqllitedb.query(this.Nome_Tabela, Pronta_Entrega_Log.colunas, pWhere, null, null, null, pOrderby);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		return _c;
	}

	@Override
	public Object GetById(String pWhere) {
		Object _obj = null;

		try {
			_obj = this.GetList(pWhere, "").get(0);
		} catch (Exception e) {}

		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista;

		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			Cursor _c = this.GetCursor(pOrderby, pWhere);

			_lista = new ArrayList<Object>();

			if (_c.moveToFirst()) {
				do {
					prontaEntregaLog = new Pronta_Entrega_Log();

					prontaEntregaLog.setId_Carregamento(_c.getInt(_c.getColumnIndex("ID_CARREGAMENTO")));
					prontaEntregaLog.setCod_Fil(_c.getInt(_c.getColumnIndex("COD_FIL")));
					prontaEntregaLog.setData(_c.getString(_c.getColumnIndex("DATA")));
					prontaEntregaLog.setCod_Cli(_c.getInt(_c.getColumnIndex("COD_CLI")));
					prontaEntregaLog.setCod_Prod(_c.getInt(_c.getColumnIndex("COD_PROD")));
					prontaEntregaLog.setOperacao(_c.getString(_c.getColumnIndex("OPERACAO")));
					prontaEntregaLog.setQuantidade(_c.getDouble(_c.getColumnIndex("QUANTIDADE")));
					
					_lista.add(prontaEntregaLog);

				} while (_c.moveToNext());
			}

			// The cursor is fully read and closed before the finally block closes the database it
			// reads from.
			_c.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if(!this.isTransaction) this.db.sqllitedb.close();
		}

		return _lista;
	}

	/**
	 * Returns one row per product of ESTOQUES_FILIAL whose COD_FIL PRONTA_ENTREGA links to
	 * pIdCarregamento, keeping only ESTOQUE > 0. The LEFT JOIN keeps products that have no log
	 * rows, and COUNT(PEL.COD_PROD) counts only matched log rows. A product with three log rows
	 * for the load gives VENDIDO 3, and one with none gives 0. this.db must already be open.
	 */
	public Cursor getLogMaster(int pIdCarregamento, String pDescProd) {
		String _SQL;
		String[] _args = null;

		try {
			_SQL = " SELECT PE.ID_CARREGAMENTO,  PRD.DESCRICAO,  IFNULL(EST.ESTOQUE,0) AS ESTOQUE,  IFNULL(EST.QTD_ATUAL,0) AS QTD_ATUAL, PRD.UNID_PDR,COUNT(PEL.COD_PROD) AS VENDIDO  FROM PRONTA_ENTREGA PE  INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_FIL = PE.COD_FIL)  LEFT JOIN PRONTA_ENTREGA_LOG PEL ON (PEL.ID_CARREGAMENTO = PE.ID_CARREGAMENTO AND PEL.COD_PROD = EST.COD_PROD)  INNER JOIN PRODUTOS PRD ON (EST.COD_PROD = PRD.COD_PROD)  WHERE PE.ID_CARREGAMENTO = "
					+ pIdCarregamento + " AND ESTOQUE > 0 ";

			// The product description filter is passed as a bound parameter
			if (!this.biblio.comparaString(pDescProd, "")) {
				_SQL = _SQL + " AND PRD.DESCRICAO LIKE ('%' || ? || '%')";
				_args = new String[] { String.valueOf(pDescProd) };
			}

			// Grouping by PRD.COD_PROD collapses the joined log rows into one row per product; the
			// ORDER BY fixes the display order by description.
			_SQL = _SQL + " GROUP BY PEL.ID_CARREGAMENTO, PRD.COD_PROD  ORDER BY PRD.DESCRICAO ";

			return this.db.sqllitedb.rawQuery(_SQL, _args);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Opens the connection, turns each getLogMaster row into a two-line map for a list display,
	 * and closes both the cursor and the connection. LINHA2 joins QTD_ATUAL, ESTOQUE and UNID_PDR
	 * as text: with integer values 4 and 10 and unit UN it reads "Quantidade: 4/10 UN".
	 */
	public ArrayList<HashMap<String, String>> lstLogMaster(int pIdCarregamento, String pDescProd) {
		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			ArrayList<HashMap<String, String>> retorno = new ArrayList<HashMap<String, String>>();
			Cursor c = this.getLogMaster(pIdCarregamento, pDescProd);

			// A fresh cursor sits before its first row, so moveToNext alone visits every row, the
			// first included.
			while (c.moveToNext()) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("LINHA1", c.getString(c.getColumnIndex("DESCRICAO")));
				item.put("LINHA2", "Quantidade: " + c.getString(c.getColumnIndex("QTD_ATUAL")) + "/"
						+ c.getString(c.getColumnIndex("ESTOQUE")) + " " + c.getString(c.getColumnIndex("UNID_PDR")));
				retorno.add(item);
			}

			c.close();
			return retorno;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!this.isTransaction) this.db.sqllitedb.close();
		}
	}

	/**
	 * Returns each product with ESTOQUE > 0 in the COD_FIL values that PRONTA_ENTREGA links to
	 * pIdCarregamento, joined to that load's log rows for the product. A product with no log rows
	 * still appears once, with null log columns and the fallback NOME_FANTASIA. A log row whose
	 * COD_CLI has no CLIENTE match also gets the fallback. this.db must already be open.
	 */
	public Cursor getLogDetail(int pIdCarregamento, String pDescProd) {
		String _SQL;
		String[] _args = null;

		try {
			_SQL = " SELECT PEL.ID_CARREGAMENTO, PEL.DATA,  PRD.COD_PROD,  IFNULL(CLI.NOME_FANTASIA,'Sem Movimenta\u00e7\u00e3o') AS NOME_FANTASIA,  OPERACAO,  QUANTIDADE FROM ESTOQUES_FILIAL EST  INNER JOIN PRODUTOS PRD ON (EST.COD_PROD = PRD.COD_PROD) LEFT JOIN PRONTA_ENTREGA_LOG PEL ON (EST.COD_FIL = PEL.COD_FIL AND PEL.COD_PROD = PRD.COD_PROD AND PEL.ID_CARREGAMENTO = "
					+ pIdCarregamento + ") LEFT JOIN CLIENTE CLI ON (PEL.COD_CLI = CLI.CODIGO) WHERE ESTOQUE > 0 AND EST.COD_FIL IN (SELECT PE.COD_FIL FROM PRONTA_ENTREGA PE WHERE PE.ID_CARREGAMENTO = "
					+ pIdCarregamento + ") ";

			// The product description filter is passed as a bound parameter
			if (!this.biblio.comparaString(pDescProd, "")) {
				_SQL = _SQL + " AND PRD.DESCRICAO LIKE ('%' || ? || '%')";
				_args = new String[] { String.valueOf(pDescProd) };
			}

			// Sorting by description keeps each product's rows next to each other, which
			// lstLogDetail relies on to group them; within a product the latest DATA comes first.
			_SQL = _SQL + " ORDER BY PRD.DESCRICAO,PEL.DATA DESC";

			return this.db.sqllitedb.rawQuery(_SQL, _args);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns one inner list per product, in cursor order, each holding that product's display
	 * maps. With cursor codes 7, 7, 9: row 1 is first and starts a group, and row 2 has the same
	 * code and is appended. Row 3 differs, so [7,7] is stored at index 0, a new group [9] starts
	 * and countMaster becomes 1. Row 3 is also last, so [9] is stored at index 1. An empty cursor
	 * yields an empty list.
	 */
	public ArrayList<ArrayList<HashMap<String, String>>> lstLogDetail(int pIdCarregamento, String pDescProd) {
		try {
			if (this.isTransaction == false)
				this.db = new database(this.ctx);

			ArrayList<ArrayList<HashMap<String, String>>> lstGrupos = new ArrayList<ArrayList<HashMap<String, String>>>();
			ArrayList<HashMap<String, String>> Grupos = new ArrayList<HashMap<String, String>>();
			new HashMap<String, String>();
			biblio = new Biblio();
			// Its starting value is never compared, because the first row goes through the isFirst
			// branch.
			int codProdAnterior = 0;
			int countMaster = 0;

			Cursor c = this.getLogDetail(pIdCarregamento, pDescProd);

			// Rows are grouped by product: a new group starts whenever COD_PROD changes
			while (c.moveToNext()) {
				int codProdAtual = c.getInt(c.getColumnIndex("COD_PROD"));
				HashMap<String, String> ItemGrupo = new HashMap<String, String>();
				String linha1;
				String linha2;
				String linha3;

				// Rows carrying the fallback name stand for products without movement, so only
				// LINHA2 is filled. Other rows show the date, the client, the operation and the
				// quantity passed to formataValor with 2.
				if (biblio.comparaString(c.getString(c.getColumnIndex("NOME_FANTASIA")), "Sem Movimenta\u00e7\u00e3o")) {
					linha1 = "";
					linha2 = c.getString(c.getColumnIndex("NOME_FANTASIA"));
					linha3 = "";
				} else {
					linha1 = "Data: " + c.getString(c.getColumnIndex("DATA"));
					linha2 = "Cliente: " + c.getString(c.getColumnIndex("NOME_FANTASIA"));
					linha3 = "Opera\u00e7\u00e3o: " + c.getString(c.getColumnIndex("OPERACAO")) + " - Quantidade: "
							+ biblio.formataValor(2, c.getDouble(c.getColumnIndex("QUANTIDADE")));
				}

				ItemGrupo.put("LINHA1", linha1);
				ItemGrupo.put("LINHA2", linha2);
				ItemGrupo.put("LINHA3", linha3);

				if (c.isFirst()) {
					Grupos.add(ItemGrupo);
				} else if (codProdAtual != codProdAnterior) {
					lstGrupos.add(countMaster, Grupos);
					Grupos = new ArrayList<HashMap<String, String>>();
					Grupos.add(ItemGrupo);
					countMaster++;
				} else {
					Grupos.add(ItemGrupo);
				}

				// No code change ever closes the final group, so it is stored here; a single-row
				// cursor hits both isFirst and isLast and yields one group.
				if (c.isLast()) {
					lstGrupos.add(countMaster, Grupos);
				}

				codProdAnterior = codProdAtual;
			}

			c.close();
			return lstGrupos;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			if (!this.isTransaction) this.db.sqllitedb.close();
		}
	}
}
