/*
 * Stores a monthly goal record in METAS: value and quantity targets, month-to-date accumulations,
 * remaining and working days, daily objectives and a position date. It also sums the day's
 * internal orders against that date. CRUD follows the ProviderRepositorio contract, with GetById
 * taking the first GetList row. verificaMetas reads the record through RegNegMetas to report which
 * goal kinds are set. Unlike other repositories, GetCursor here takes ordering before filter, and
 * every caller passes arguments in that order.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegMetas;
import com.syvelor.data.classesdados.Metas;
import com.syvelor.data.database;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioMetas extends ProviderRepositorio {

	private ContentValues values;
	private Metas metas;
	private RegNegMetas regMetas;
	private Biblio biblio;
	/**
	 * When false, each method closes db.sqllitedb before returning. Update, Delete, GetList,
	 * GetListGoals and somaPedidosInternosDiario first open a new database from ctx.
	 */
	private boolean isTransaction = false;
	private String nome_tabela = "METAS";

	/*constructor*/
	public RepositorioMetas(Context pContext)
	{
		ctx = pContext;
	}

	/*constructor*/
	public RepositorioMetas(database pDb, boolean pIsTransaction)
	{
		db = pDb;
		isTransaction = pIsTransaction;
	}

	@Override
	public long Insert(Object pObj)
	{
		// Unlike the other methods, Insert opens no connection from ctx. It uses db as it stands,
		// which fits the database constructor, and closes it afterwards when isTransaction is
		// false.
		try
		{
			values  = new ContentValues();
			metas = (Metas)pObj;
			biblio = new Biblio();

			values.put("MES", metas.getMes());
			values.put("METAV", metas.getMeta_v());
			values.put("METAQ", metas.getMeta_q());
			values.put("ACUMVMES", metas.getAcum_v_mes());
			values.put("ACUMQMES", metas.getAcum_q_mes());
			values.put("DIASRESTANTES", metas.getDias_restantes());
			values.put("DIASUTEIS", metas.getDias_uteis());
			values.put("OBJETIVOVDIARIO", metas.getObjetivo_v_diario());
			values.put("OBJETIVOQDIARIO", metas.getObjetivo_q_diario());
			// GetList reads this column back with Date.valueOf, which accepts only yyyy-[m]m-[d]d
			// text. Whatever formatadataBD produces must keep that form, or reading the record
			// fails.
			values.put("DATAPOSICAO", biblio.formatadataBD(metas.getData_posicao()));

			long _id = db.sqllitedb.insert(nome_tabela, "", values);
			return _id;
		}
		catch (SQLException e)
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
	public long Update(Object pObj)
	{
		long _id = 0;
		try
		{
			if (!isTransaction)
			{
				db = new database(ctx);
			}

			values  = new ContentValues();
			metas = (Metas)pObj;
			biblio = new Biblio();

			values.put("MES", metas.getMes());
			values.put("METAV", metas.getMeta_v());
			values.put("METAQ", metas.getMeta_q());
			values.put("ACUMVMES", metas.getAcum_v_mes());
			values.put("ACUMQMES", metas.getAcum_q_mes());
			values.put("DIASRESTANTES", metas.getDias_restantes());
			values.put("DIASUTEIS", metas.getDias_uteis());
			values.put("OBJETIVOVDIARIO", metas.getObjetivo_v_diario());
			values.put("OBJETIVOQDIARIO", metas.getObjetivo_q_diario());
			values.put("DATAPOSICAO", biblio.formatadataBD(metas.getData_posicao()));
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
		return _id;
	}

	@Override
	public void Delete(String pWhere)
	{
		try
		{
			if (!isTransaction)
			{
				db = new database(ctx);
			}

			String _SQL = "DELETE FROM " + nome_tabela;

			// Empty pWhere deletes all goals; otherwise it is appended as raw SQL.
			if (pWhere.length() > 0)
			{
				_SQL += " WHERE " + pWhere;
			}

			db.sqllitedb.execSQL(_SQL);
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

	@Override
	public Cursor GetCursor(String pOrderby, String pWhere)
	{
		try
		{
			// The order of Metas.colunas fixes the indexes 0 to 9 that GetList and GetListGoals
			// read, so reordering that array shifts every field.
			return  db.sqllitedb.query(nome_tabela, Metas.colunas, pWhere, null, null, null, pOrderby);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public Object GetById(String pWhere)
	{
		Object _obj = null;
		try
		{
			// Null when no row exists or GetList throws, since the catch discards the exception.
			_obj = this.GetList(pWhere, "").get(0);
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
			if (!isTransaction){
				db = new database(ctx);
			}
			/*GetCursor recebe a ordenacao antes do filtro*/
			Cursor _c = this.GetCursor(pOrderby, pWhere);
			List<Object> _lista = new ArrayList<Object>();
			if (_c.moveToFirst())
			{
				do
				{
					metas = new Metas();

					metas.setMes(_c.getString(0));
					metas.setMeta_v(_c.getDouble(1));
					metas.setMeta_q(_c.getDouble(2));
					metas.setAcum_v_mes(_c.getDouble(3));
					metas.setAcum_q_mes(_c.getDouble(4));
					metas.setDias_restantes(_c.getInt(5));
					metas.setDias_uteis(_c.getInt(6));
					metas.setObjetivo_v_diario(_c.getDouble(7));
					metas.setObjetivo_q_diario(_c.getDouble(8));
					// A DATAPOSICAO in any other format makes Date.valueOf throw
					// IllegalArgumentException. The catch turns this into a RuntimeException, so
					// no list is returned.
					metas.setData_posicao(Date.valueOf(_c.getString(9)));

					_lista.add(metas);
				}	while (_c.moveToNext());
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

	/**
	 * Retorna uma lista de metas 
	 * 
	 * @param pWhere = ""
	 * @param pOrderby = ""
	 * @return List<Object> = lista de metas
	 */
	public List<Object> GetListGoals(String pWhere, String pOrderby)
	{
		// Calls GetCursor with empty ordering and filter, so it returns every row in table order
		// whatever pWhere and pOrderby hold.
		try
		{
			if (!isTransaction)
			{
				db = new database(ctx);
			}
			Cursor _c = this.GetCursor("", "");
			List<Object> _lista = new ArrayList<Object>();
			if (_c.moveToFirst())
			{
				do
				{
					metas = new Metas();

					metas.setMes(_c.getString(0));
					metas.setMeta_v(_c.getDouble(1));
					metas.setMeta_q(_c.getDouble(2));
					metas.setAcum_v_mes(_c.getDouble(3));
					metas.setAcum_q_mes(_c.getDouble(4));
					metas.setDias_restantes(_c.getInt(5));
					metas.setDias_uteis(_c.getInt(6));
					metas.setObjetivo_v_diario(_c.getDouble(7));
					metas.setObjetivo_q_diario(_c.getDouble(8));
					metas.setData_posicao(Date.valueOf(_c.getString(9)));

					_lista.add(metas);
				}	while (_c.moveToNext());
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

	/**
	 * pParam equal to "Quantidade" sums PEDINTERNOITEM.QTD over items of orders; any other value
	 * sums PEDINTERNO.VLR_TOTBRUTO. Both count only orders with status A or F whose DATA_VENDA
	 * equals METAS.DATAPOSICAO. Example: with one goal row, two such orders of 100.0 and 50.5 on
	 * that date give 150.5. IFNULL turns an empty sum into 0.
	 */
	public double somaPedidosInternosDiario(String pWhere, String pParam){
		
		String _SQL;
		biblio = new Biblio();
		
		try{
			if(!isTransaction){
				db = new database(ctx);
			}
	
			/*Condiciona a variavel _SQL para saber se soma a Quantidade ou Valor*/
			if(biblio.comparaString(pParam, "Quantidade")) {
				_SQL = "SELECT IFNULL(SUM(PEDINTERNOITEM.[QTD]),0)AS QUANTIDADE_TOTAL "+
						"FROM PEDINTERNOITEM, METAS "+
						"INNER JOIN PEDINTERNO "+
						"ON (PEDINTERNOITEM.[COD_PED] = PEDINTERNO.[COD_PED] "+
						"AND PEDINTERNO.[STATUS] IN ('A','F') "+
						"AND PEDINTERNO.[DATA_VENDA] = METAS.[DATAPOSICAO])";
			}else{
				_SQL = "SELECT IFNULL(SUM(VLR_TOTBRUTO),0)AS TOTAL_DIARIO "+
						"FROM PEDINTERNO PED, METAS METAS "+
						"WHERE STATUS IN('A','F') "+
						"AND PED.[DATA_VENDA] = METAS.[DATAPOSICAO]";
			}
			// pWhere is appended with no separator, so it must begin with a space and a fitting
			// keyword such as AND.
			if(!biblio.comparaString(pWhere, "")){
				_SQL += pWhere;
			}
			Cursor _c = db.sqllitedb.rawQuery(_SQL, null);
			// An aggregate query normally returns one row, so this 0.0 path covers only an empty
			// cursor.
			if (!_c.moveToFirst())//se não retornou nada no cursor, então executará a linha abaixo
			{
				_c.close();
				return 0.0;
			}
			double _total = _c.getDouble(0);
			_c.close();
			return _total;
		}catch (Exception e)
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
	
	/**
	 * Método desenvolvido para saber qual o tipo de Meta o usuario possui, a princípios são duas metas: valor ou quantidade
	 * 
	 * @param pCtx = a referência aberta.
	 * 
	 * @return palavra identificadora do tipo de meta.
	 */
	public String verificaMetas(Context pCtx){

		// Returns "" when both targets are 0.0, "valor" for only a value target, "quantidade" for
		// only a quantity target, and "valorquantidade" when both are set. Example: meta_v 5000
		// and meta_q 0 gives "valor". The record is read through RegNegMetas with pCtx, not
		// through this instance's db.
		metas = new Metas();
		regMetas = new RegNegMetas(pCtx);
		String _param = ""; 

		/*como só terá um registro, então sem passar parâmetros*/
		metas = (Metas)regMetas.GetById("");

		if(metas.getMeta_v() == 0.0 && metas.getMeta_q() == 0.0 ){//se não tiver metas, não entrará em nenhum if.
			_param = "";
		}else if(metas.getMeta_v() != 0.0){//se tiver Meta Valor, entrará nessa.
			_param = "valor";
		}
		if(metas.getMeta_q() != 0.0){//se tiver Meta Quantidade, acrescenta "quantidade".
			_param = _param + "quantidade";
		}
		return _param;//retorna valor, somente o que importa para saber qual tabela será chamada
	}
}
