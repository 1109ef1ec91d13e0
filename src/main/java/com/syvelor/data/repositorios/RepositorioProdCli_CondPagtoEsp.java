/*
 * Manages PRODCLI_CONDPAGTOESPECIAL, whose rows tie a COD_CONDPAGTO to a product, a client, a
 * COD_FIL and a validity range, through the ProviderRepositorio operations. GetList reads rows
 * through GetCursor, and GetById takes the first of them. GetListCondicPagtoEsp merges general
 * payment conditions with the special ones stored here into display strings. The fields db, values
 * and prodCli_CondPagtoEspecial are shared by all methods and overwritten on each call.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ProdCli_CondPagtoEspecial;
import com.syvelor.data.database;

import java.util.ArrayList;
import java.util.List;

/**
 * With the Context constructor, Insert, Update, Delete, GetList and GetListCondicPagtoEsp open a new
 * database per call and close it afterwards. With the transaction constructor, the given database is reused and
 * never closed here.
 */
public class RepositorioProdCli_CondPagtoEsp extends ProviderRepositorio {
	ProdCli_CondPagtoEspecial prodCli_CondPagtoEspecial;
	private ContentValues values;
	private boolean isTransaction = false;

	private String nome_tabela = "PRODCLI_CONDPAGTOESPECIAL";
	
	Biblio biblio = new Biblio();
	
public RepositorioProdCli_CondPagtoEsp(Context pContext){
	super();
	ctx = pContext;
}	

public RepositorioProdCli_CondPagtoEsp(database pDb, boolean pIsTransaction){
	db = pDb;
	isTransaction = pIsTransaction;
}	

	@Override
	public long Insert(Object pObj) {
		long _id;
		try{
			if(!isTransaction){
			    db = new database(ctx);
			}
			values  = new ContentValues();
			prodCli_CondPagtoEspecial = (ProdCli_CondPagtoEspecial)pObj;
			
			values.put("COD_PROD", prodCli_CondPagtoEspecial.getCod_Prod());
			values.put("COD_CLI", prodCli_CondPagtoEspecial.getCod_Cli());
			values.put("COD_CONDPAGTO", prodCli_CondPagtoEspecial.getCod_CondPagto());
			values.put("COD_FIL", prodCli_CondPagtoEspecial.getCod_Fil());
			values.put("VALIDADE_INICIAL", prodCli_CondPagtoEspecial.getValidade_Inicial());
			values.put("VALIDADE_FINAL", prodCli_CondPagtoEspecial.getValidade_Final());
			
			_id = db.sqllitedb.insert(nome_tabela, "", values);
		}catch(SQLException ssql){
			throw new RuntimeException(ssql.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		
		return _id;
	}

	@Override
	public long Update(Object pObj) {
		long _id = 0;
		try{
			if(!isTransaction){
			    db = new database(ctx);
			}
			values  = new ContentValues();
			prodCli_CondPagtoEspecial = (ProdCli_CondPagtoEspecial)pObj;
			
			values.put("COD_PROD", prodCli_CondPagtoEspecial.getCod_Prod());
			values.put("COD_CLI", prodCli_CondPagtoEspecial.getCod_Cli());
			values.put("COD_CONDPAGTO", prodCli_CondPagtoEspecial.getCod_CondPagto());
			values.put("COD_FIL", prodCli_CondPagtoEspecial.getCod_Fil());
			values.put("VALIDADE_INICIAL", prodCli_CondPagtoEspecial.getValidade_Inicial());
			values.put("VALIDADE_FINAL", prodCli_CondPagtoEspecial.getValidade_Final());
			
		}catch(Exception ex){
			throw new RuntimeException(ex.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		return _id;
	}

	@Override
	public void Delete(String pWhere) {
		try{
			if(!isTransaction){
			    db = new database(ctx);
			}
		    String _SQL = "DELETE FROM " + nome_tabela;
		    
		    if (pWhere.length()>0){
		    	_SQL+= " WHERE " + pWhere;
		    }
		
		    db.sqllitedb.execSQL(_SQL);
		}catch(Exception ex){
			throw new RuntimeException(ex.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
	}

	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		try{
			return db.sqllitedb.query(nome_tabela, ProdCli_CondPagtoEspecial.colunas, pWhere, null, null, null, pOrderby);
		}catch(Exception ex){
			throw new RuntimeException(ex.getMessage());
		}
	}

	@Override
	public Object GetById(String pWhere) {
		Object _obj = null;
		try{
		_obj = GetList(pWhere, "").get(0);
		}catch(Exception ex){
			
		}
		return _obj;
	}

	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {
		List<Object> _lista;
		
		try{
			if(!isTransaction){
			    db = new database(ctx);
			}
			// The cursor is read to the end before finally closes the database.
			Cursor _c = GetCursor(pWhere, pOrderby);

			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst()){

			    do{
			    	
			    	prodCli_CondPagtoEspecial = new ProdCli_CondPagtoEspecial();
			    	// Columns are looked up by name, so this mapping does not depend on the order
			    	// of ProdCli_CondPagtoEspecial.colunas.
			    	prodCli_CondPagtoEspecial.setCod_Prod(_c.getString(_c.getColumnIndex("COD_PROD")));
			    	prodCli_CondPagtoEspecial.setCod_Cli(_c.getString(_c.getColumnIndex("COD_CLI")));
			    	prodCli_CondPagtoEspecial.setCod_CondPagto(_c.getString(_c.getColumnIndex("COD_CONDPAGTO")));
			    	prodCli_CondPagtoEspecial.setCod_Fil(_c.getString(_c.getColumnIndex("COD_FIL")));
			    	prodCli_CondPagtoEspecial.setValidade_Inicial(_c.getString(_c.getColumnIndex("VALIDADE_INICIAL")));
			    	prodCli_CondPagtoEspecial.setValidade_Final(_c.getString(_c.getColumnIndex("VALIDADE_FINAL")));
				    _lista.add(prodCli_CondPagtoEspecial);
			    }while(_c.moveToNext());
			}
			
		    _c.close();
		}catch(Exception ex){
			throw new RuntimeException(ex.getMessage());
		}finally{
			if(!isTransaction){
				db.sqllitedb.close();
			}
		}
		return _lista;
	}
	
	/**
	 * pCondPagto is an optional raw SQL condition added with AND to the first two selects. A
	 * pCodProd above 0 turns on the price join and adds the price to each entry. Entries read
	 * "COD_PAGTO-DESCRICAO", with "- R$" and the adjusted price appended in product mode.
	 */
	public ArrayList<String> GetListCondicPagtoEsp(String pCondPagto, int pCodFil, int pCodCli, int pCodProd, String pCodLstPrc){
		ArrayList<String> _condpagto;
		try{
			 
			_condpagto = new ArrayList<String>();
			 
			if(!isTransaction){
			    db = new database(ctx);
			}
			
			/*Caso o produto esteja na consulta, é permitido visualizar a condicao de pagamento com o indice de correcao*/
			String _vlrVenda = "";
			String _innerJoinLista = "";
			
			// With a product, each select joins its price from LISTAPRECOS for list pCodLstPrc, so
			// a row appears only when that product is in that list. Without one, VLR_VENDA is a
			// constant 0.00, so every select keeps the same columns for UNION ALL.
			if(pCodProd > 0){
				_vlrVenda = " LISTA.VLR_VENDA AS VLR_VENDA";
				// aspas simples duplicadas para nao quebrar o literal SQL
				String _codLstPrc = String.valueOf(pCodLstPrc).replace("'", "''");
				_innerJoinLista = " INNER JOIN LISTAPRECOS LISTA ON (LISTA.COD_PROD = " + pCodProd +" AND LISTA.COD_LSTPRC = '" + _codLstPrc + "')" ;
			}else{
				_vlrVenda = " 0.00 AS VLR_VENDA";
			}
			
			String _SQL = " SELECT CPG.COD_PAGTO_INTEGRACAO AS COD_PAGTO_INTEGRACAO,"
					      + "CPG.COD_PAGTO AS COD_PAGTO, "
					      + "CPG.DESCRICAO AS DESCRICAO , " 
					      + "CPG.INDICE_CORRECAO AS INDICE_CORRECAO,";
				_SQL += _vlrVenda+ " FROM CONDPAGTO CPG ";
				_SQL += _innerJoinLista;
				// The first part takes general conditions, those whose COD_PAGTO_INTEGRACAO starts
				// with P.
				_SQL+=" WHERE SUBSTR(COD_PAGTO_INTEGRACAO, 1,1) = 'P' ";
					
				if(!biblio.comparaString(pCondPagto, "")){
					  _SQL +=" AND " + pCondPagto;
				} 
					
				// The second part takes special conditions linked to this client and to the
				// FILIAIS_ATEND row whose COD_FIL is pCodFil, matched through PROD.COD_FIL =
				// COD_DIV_INTEGRACAO.
				_SQL+= " UNION ALL "
						+ " SELECT CPG.COD_PAGTO_INTEGRACAO AS COD_PAGTO_INTEGRACAO,"
						+ "CPG.COD_PAGTO AS COD_PAGTO,"; 
				_SQL += "CPG.DESCRICAO AS DESCRICAO , ";	
				_SQL += "CPG.INDICE_CORRECAO AS INDICE_CORRECAO, ";
				_SQL += _vlrVenda + " FROM CONDPAGTO CPG "
						+ " INNER JOIN PRODCLI_CONDPAGTOESPECIAL PROD ON (PROD.COD_CONDPAGTO = CPG.COD_PAGTO_INTEGRACAO) "
						+ " INNER JOIN FILIAIS_ATEND FIL ON (PROD.COD_FIL = FIL.COD_DIV_INTEGRACAO) ";
				_SQL += _innerJoinLista;
				_SQL += " WHERE PROD.COD_CLI =" + "'" + pCodCli + "'" 
						+ " AND FIL.COD_FIL = " +"'" + pCodFil + "'";
						 
				if(!biblio.comparaString(pCondPagto, "")){
				      _SQL +=" AND " + pCondPagto;
				}	
				
				// The third part runs in product mode only and takes special conditions linked to
				// pCodProd, with no filter on client or COD_FIL and without pCondPagto.
				if(pCodProd > 0){
					
					  _SQL+= " UNION ALL  SELECT CPG.COD_PAGTO_INTEGRACAO AS COD_PAGTO_INTEGRACAO," 
					  + "CPG.COD_PAGTO AS COD_PAGTO,"
					  + "CPG.DESCRICAO AS DESCRICAO , " 
					  + "CPG.INDICE_CORRECAO AS INDICE_CORRECAO, ";
					  _SQL += _vlrVenda +" FROM CONDPAGTO CPG " 
					  +" INNER JOIN PRODCLI_CONDPAGTOESPECIAL PROD ON (PROD.COD_CONDPAGTO = CPG.COD_PAGTO_INTEGRACAO AND PROD.COD_PROD = " + pCodProd  +") ";
					  _SQL += _innerJoinLista;
				}				 
					 
				// This ORDER BY sorts the combined UNION ALL result, and duplicates across the
				// parts are kept.
				_SQL +=" ORDER BY CPG.COD_PAGTO_INTEGRACAO";
				
		 		Cursor c = db.sqllitedb.rawQuery(_SQL,null);
		 		
		 		if(c.moveToFirst()){

				    do{
				    	String _cod_cond_pagto = c.getString(c.getColumnIndex("COD_PAGTO"));
				    	String _descricao = c.getString(c.getColumnIndex("DESCRICAO"));
				    	
				    	if(pCodProd > 0){
					    	double _indice_correcao = c.getDouble(c.getColumnIndex("INDICE_CORRECAO"));
					    	double _valor_orig = c.getDouble(c.getColumnIndex("VLR_VENDA"));
					    	
					    	// Applies the correction index as a percentage, so a price of 100.00
					    	// with index 5 gives 100 × 1.05 = 105.00, and a negative index lowers
					    	// it.
					    	double _valor_com_desconto = _valor_orig*(1+(_indice_correcao/100));
					    	
					    	_condpagto.add(_cod_cond_pagto + "-" + _descricao + "- R$" + String.valueOf(biblio.formataValor(2, _valor_com_desconto)));
				    	}else{
				    		_condpagto.add(_cod_cond_pagto + "-" + _descricao);
				    	}
					    
				      }while(c.moveToNext());
				    }
				c.close();
						
						
		}catch(Exception ex){
	    	// Any failure, including SQL errors from the built query, reaches the caller as a
	    	// RuntimeException with only the original message.
	    	throw new RuntimeException(ex.getMessage());
	    }finally{
	    		if(!isTransaction){
	    			db.sqllitedb.close();
	    		}
	    	}		
		
		return _condpagto;
	}

	
}
