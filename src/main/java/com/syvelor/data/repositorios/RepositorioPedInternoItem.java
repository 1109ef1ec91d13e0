/*
 * Stores, reads and checks the items of internal orders in the PEDINTERNOITEM table through the
 * shared SQLite handle held by the database object. Items enter through Inserir, which also copies
 * the order's payment condition and sets SEQ_PED to 1; later, updateSeqPed moves items between
 * sequences 1 and 2, and the closing-analysis cursors group and total them by those values.
 * ValidarDados and validarQtd check a price and quantity against price lists, promotions,
 * configuration flags and branch stock before an item is saved. Other methods rebuild items from
 * an XML draft file, copy items into another database and build cursors for printing and for
 * status reconciliation.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioPedInternoItem {

	/**
	 * Shared database wrapper; every query and write here goes through its sqllitedb handle, so
	 * callers control which database this repository touches.
	 */
	protected database db;
	/**
	 * Instance helper used only by getPedidosParaAnaliseFechto for string comparison; the
	 * validation methods create their own local instances instead.
	 */
	Biblio biblio = new Biblio();
	private static final String NOME_TABELA = "PEDINTERNOITEM";
	
	public RepositorioPedInternoItem(database db){
        this.db = db;
    }
	
	/**
	 * Returns the SQLite row id, or -1 when the insert fails, as SQLiteDatabase.insert does;
	 * COD_PED must already exist in PEDINTERNO for the payment condition to be copied.
	 */
	public long Inserir(PedInternoItem pedinternoitem) {
        ContentValues values = new ContentValues();

        values.put("COD_PED", pedinternoitem.COD_PED);
        values.put("COD_PROD", pedinternoitem.COD_PROD);
        values.put("UNID", pedinternoitem.UNID);
        values.put("VLR_UNID", pedinternoitem.VLR_UNID);
        values.put("VLR_TOTAL", pedinternoitem.VLR_TOTAL);
        values.put("VLR_DESCONTO", pedinternoitem.VLR_DESCONTO);
        values.put("QTD", pedinternoitem.QTD);
        values.put("STATUS", pedinternoitem.STATUS);
        values.put("COD_LSTPRC", pedinternoitem.COD_LSTPRC);
        values.put("VLR_VENDA_ORIG", pedinternoitem.VLR_VENDA_ORIG);
        values.put("TIPO_OPER", pedinternoitem.TIPO_OPER);
        values.put("SENHA_NEGOC_ESPECIFICA", pedinternoitem.SENHA_NEGOC_ESPECIFICA);
        values.put("PROMO_QTD_ITEM", pedinternoitem.PROMO_QTD_ITEM);
        values.put("SUGESTAO", pedinternoitem.SUGESTAO);
        values.put("DESCONTO", pedinternoitem.DESCONTO);
        values.put("BONIFICACAO", pedinternoitem.BONIFICACAO);
        values.put("VLR_VERBA", pedinternoitem.VLR_VERBA);
        values.put("QTD_BONIFICACAO", pedinternoitem.QTD_BONIFICACAO);
        values.put("ITEM", pedinternoitem.ITEM);
        values.put("OBS_ITEM",pedinternoitem.OBS_ITEM);
        values.put("VLR_UNID_COM_ACRES", pedinternoitem.VLR_UNID_COM_ACRES);
        values.put("VLR_TOTAL_ITEM_COM_ACRES", pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES);
        values.put("COD_SERV", pedinternoitem.COD_SERV);
        values.put("VLR_SERV", pedinternoitem.VLR_SERV);
        values.put("PERC_DESC_UTILIZADO", pedinternoitem.PERC_DESC_UTILIZADO);
        // The closing analysis groups items by the order's payment condition; a new item is authorized (SEQ_PED 1).
        Cursor cpg = db.sqllitedb.rawQuery("SELECT COD_PAGTO FROM PEDINTERNO WHERE COD_PED = ?", new String[] { String.valueOf(pedinternoitem.COD_PED) });
        // When the order row is missing, COD_CONDPAGTO is left out of the insert and takes the
        // column default, so the item will not join CONDPAGTO in the closing-analysis queries.
        if (cpg.moveToFirst()) values.put("COD_CONDPAGTO", cpg.getInt(0));
        cpg.close();
        values.put("SEQ_PED", 1);
       
        long id = db.sqllitedb.insert(NOME_TABELA, "", values);
        return id;
    }
	
	/**
	 * Rows are located by the three key arguments rather than by the object's fields, so an item's
	 * product or ITEM number can be changed by passing the old keys and the new values; COD_PED,
	 * COD_CONDPAGTO and SEQ_PED are never rewritten here.
	 */
	public void Update(PedInternoItem pedinternoitem,int cod_ped,int cod_prod,int item) {
        ContentValues values = new ContentValues();
        
        values.put("COD_PROD", pedinternoitem.COD_PROD);
        values.put("UNID", pedinternoitem.UNID);
        values.put("VLR_UNID", pedinternoitem.VLR_UNID);
        values.put("VLR_TOTAL", pedinternoitem.VLR_TOTAL);
        values.put("VLR_DESCONTO", pedinternoitem.VLR_DESCONTO);
        values.put("QTD", pedinternoitem.QTD);
        values.put("STATUS", pedinternoitem.STATUS);
        values.put("COD_LSTPRC", pedinternoitem.COD_LSTPRC);
        values.put("VLR_VENDA_ORIG", pedinternoitem.VLR_VENDA_ORIG);
        values.put("TIPO_OPER", pedinternoitem.TIPO_OPER);
        values.put("SENHA_NEGOC_ESPECIFICA", pedinternoitem.SENHA_NEGOC_ESPECIFICA);
        values.put("PROMO_QTD_ITEM", pedinternoitem.PROMO_QTD_ITEM);
        values.put("SUGESTAO", pedinternoitem.SUGESTAO);
        values.put("DESCONTO", pedinternoitem.DESCONTO);
        values.put("BONIFICACAO", pedinternoitem.BONIFICACAO);
        values.put("VLR_VERBA", pedinternoitem.VLR_VERBA);
        values.put("QTD_BONIFICACAO", pedinternoitem.QTD_BONIFICACAO);
        values.put("ITEM", pedinternoitem.ITEM);
        values.put("OBS_ITEM",pedinternoitem.OBS_ITEM);
        values.put("VLR_UNID_COM_ACRES", pedinternoitem.VLR_UNID_COM_ACRES);
        values.put("VLR_TOTAL_ITEM_COM_ACRES", pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES);
        values.put("COD_SERV", pedinternoitem.COD_SERV);
        values.put("VLR_SERV", pedinternoitem.VLR_SERV);
        values.put("PERC_DESC_UTILIZADO", pedinternoitem.PERC_DESC_UTILIZADO);
        // Each of cod_ped, cod_prod and item must match, so at most the single item with that
        // number in that order is expected to change.
        db.sqllitedb.update(NOME_TABELA, values, "COD_PED="+ cod_ped +" AND COD_PROD=" + cod_prod + " AND ITEM = " + item ,null);
    
    }
	
	/**
	 * Gives the next free ITEM number for an order. MAX returns one row even when the order has no
	 * items, with a NULL that getInt reads as 0, so the fallback yields 1; with items numbered 1,
	 * 2 and 5 the result is 6.
	 */
	public int ConsMaxItem(int codped)
	{
		String SQL = "SELECT MAX(IFNULL(ITEM,0)+1) FROM " + NOME_TABELA + " WHERE COD_PED = "+ codped;
		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		boolean achou = c.moveToNext();
		int maxItem = achou ? c.getInt(0) : 0;
		c.close();
		if (achou){
			if (maxItem >	 0)
				{
				return maxItem;
				}
			else{
				return 1;
				}
		}
		else
		{
			return 1;	
		}
	
	}

	/**
	 * The where argument is appended verbatim, so it must include the WHERE keyword itself; an
	 * empty string deletes every item of every order.
	 */
	public void ExcluirItensPedido(String where)
	{
		String SQL = "DELETE FROM " + NOME_TABELA + " " + where;
		db.sqllitedb.execSQL(SQL);
	}

	/**
	 * True when at least one item of that order uses the product, regardless of how many rows or
	 * which ITEM numbers exist.
	 */
	public boolean existeProdutoNaVenda(int CodProd,int CodPed){
		String SQL = "SELECT * FROM " + NOME_TABELA + " WHERE COD_PROD=" + CodProd + " AND COD_PED=" + CodPed;
		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		boolean existe = c.moveToFirst();
		c.close();
		return existe;
	}
	
	/**
	 * Shortcut for checks outside closing: bFechamento is false and the movement type is "S", so
	 * the stock check always runs when CAMPO_59 enables it.
	 */
	public String ValidarDados(int CodProd,double VlrVendaPraticado,String Cod_LstPrc,int SeqPromoQTD,double QtdPromo,String SenhaNegociacao,boolean PrecoDiferenciado, double perc_desconto, int pCod_Fil, int pServAgreg, int pCodPed){
		return ValidarDados(CodProd,VlrVendaPraticado,Cod_LstPrc,SeqPromoQTD,QtdPromo,SenhaNegociacao,PrecoDiferenciado,  perc_desconto, pCod_Fil, pServAgreg, false, "S", pCodPed);
	}
	
	/**
	 * An empty return means the item passed; otherwise the first failing rule's message is
	 * returned. Stock comes first, then price rules, and any exception is turned into its message
	 * as the result.
	 */
	public String ValidarDados(int CodProd,double VlrVendaPraticado,String Cod_LstPrc,int SeqPromoQTD,double QtdPromo,String SenhaNegociacao,boolean PrecoDiferenciado, double perc_desconto, int pCod_Fil, int pServAgreg,boolean bFechamento, String TipoMovto_Movim, int CodPed){
		String retorno = "";
		try{
			Biblio biblio = new Biblio();
			RepositorioConfig rconfig = new RepositorioConfig(db);
			Config config = new Config();
			config = rconfig.getConfig();
			
			RepositorioEstoquesFilial repEstFil = new RepositorioEstoquesFilial(db);
			
			// Stock is checked only for movement type "S", and is skipped when closing an order
			// for a branch that prontaEntrega reports true.
			if( biblio.comparaString(TipoMovto_Movim, "S") &&  !(repEstFil.prontaEntrega( pCod_Fil) && bFechamento) ){
				String validacaoQuantidade = validarQtd(CodProd,pCod_Fil,QtdPromo,  CodPed);
				if(!biblio.comparaString(validacaoQuantidade, "")){
					retorno = validacaoQuantidade;
					return retorno;
				}
			}
			
			
			// Price limits apply only without a negotiation password, with a price list given and
			// without a client-specific price; any of those three cases skips every price rule.
			if(biblio.comparaString(SenhaNegociacao,"") && !biblio.comparaString(Cod_LstPrc, "") && !PrecoDiferenciado)
			{
				// A positive SeqPromoQTD selects the quantity-tier promotion row of the price
				// list; zero or less uses the plain list price row.
				if(SeqPromoQTD > 0){
					String SQL = "SELECT  ROUND((LST.IND_ACRES * LSTQTD.VLR_VENDA),2) AS VRL_VENDA, ROUND((LST.IND_ACRES * LSTQTD.VLR_VENDA_MIN),2) AS VLR_VENDA_MIN, (LSTQTD.VLR_VENDA) AS VLR_VENDA_ORIG, (LSTQTD.VLR_VENDA_MIN) AS VLR_VENDA_MIN_ORIG, LSTQTD.QTD_MIN, LSTQTD.QTD_MAX "
							+ " FROM LISTAPRECOITEM_QTD LSTQTD "
							+ " INNER JOIN LISTAPRECOS LST ON (LSTQTD.COD_PROD = LST.COD_PROD) "
							+ " WHERE LSTQTD.COD_PROD="+CodProd+" AND LSTQTD.COD_LSTPRC=? AND SEQ="+SeqPromoQTD;
					Cursor c = db.sqllitedb.rawQuery(SQL, new String[] { String.valueOf(Cod_LstPrc) });
					if(c.moveToFirst()){
						// When the adjusted price column is NULL, for example a NULL IND_ACRES, no
						// promotion rule is checked and the item passes.
						if(c.getString(0) != null){
							// The floor uses the raw tier minimum, not the IND_ACRES-adjusted one
							// selected in the same row.
							double VlrVendaMin = c.getDouble(c.getColumnIndex("VLR_VENDA_MIN_ORIG"));
							
							if(VlrVendaPraticado < VlrVendaMin){
								retorno = "Vlr.Venda inferior ao permitido, para a promoção por critério de quantidade!";
								c.close();
							}else{
								
								if(biblio.comparaString(config.CAMPO_27, "S") && pServAgreg == 0){
									double VlrVenda = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
									// The ceiling mirrors the floor around the list price: with
									// VLR_VENDA 10 and minimum 8 the maximum is 12, so 12.5 is
									// rejected.
									double VlrMaximo = VlrVenda + (VlrVenda - VlrVendaMin);
									if(VlrVendaPraticado > VlrMaximo){
										retorno = "Vlr.Venda superior ao permitido, para a promoção por critério de quantidade!";
										c.close();
										return retorno;
									}
								}
								
								// The minimum-quantity rule is reached only when the price is
								// within range, so a low price hides a low quantity message.
								if(QtdPromo < c.getDouble(c.getColumnIndex("QTD_MIN"))){
									retorno = "Quantidade Informada abaixo da quantidade minima permitida!";
									c.close();
								}
							}
						}
					}
					else
					{
						// No tier row for that product, list and sequence means the stored item
						// refers to a tier that no longer exists.
						retorno = "Ocorreu uma divergencia na pesquisa do valor do produto. Por favor, insira novamente!";
					}
					c.close();
				}
				else
				{
					// DESCONTO_MAXIMO is scaled by IND_ACRES and used as a percentage above the
					// list price; DESCONTO_VALOR is read as the minimum allowed unit price.
					String SQL = "SELECT (DESCONTO_MAXIMO * IND_ACRES) AS DESCONTO_MAXIMO, VLR_VENDA, DESCONTO_VALOR FROM LISTAPRECOS WHERE COD_PROD="+CodProd+" AND COD_LSTPRC=?";
					Cursor c = db.sqllitedb.rawQuery(SQL, new String[] { String.valueOf(Cod_LstPrc) });
					if(c.moveToFirst()){
						if(c.getString(0) != null){
							// The values are parsed from strings, so a NULL price or minimum
							// throws and the catch below turns it into the returned message.
							double VlrVenda = Double.parseDouble(c.getString(1));
							double Desconto = Double.parseDouble(c.getString(0));
							double VlrMinimo = Double.parseDouble(c.getString(2));
							
							// With a fixed discount percentage in use, any price under the list
							// price fails, even one above DESCONTO_VALOR.
							if(perc_desconto > 0 && VlrVendaPraticado < VlrVenda){
								retorno = "Não permitido utilizar valor de venda inferior ao permitido por regra de desconto fixo!";
								c.close();
							}else{
								// Under this CAMPO_6 code, a zero or negative minimum is replaced
								// by the list price, so no reduction below the list price is
								// allowed.
								if(biblio.comparaString(config.CAMPO_6, "00989003") && (VlrMinimo <= 0.0))
								{
									VlrMinimo = VlrVenda;
								}
								
								if(VlrVendaPraticado < VlrMinimo){
									retorno = "Vlr.Venda inferior ao permitido!";
									c.close();
								}
								else //Regra de preços IND_ACRES
								{
									// Under this other CAMPO_6 code the ceiling ignores pServAgreg
									// and is skipped for list TAB2; other codes apply it only when
									// pServAgreg is 0.
									if( biblio.comparaString(config.CAMPO_6, "00888993") ){
										if(biblio.comparaString(config.CAMPO_27, "S") && biblio.comparaString(Cod_LstPrc, "TAB2") == false){
											// With VLR_VENDA 100 and an adjusted maximum discount
											// of 10, the ceiling is 100 * 1.10 = 110.
											double VlrVendaMaximo = VlrVenda * (1 + (Desconto/100));
									
											if(VlrVendaPraticado > VlrVendaMaximo){
												retorno = "Vlr.Venda superior ao permitido!";
												c.close();
											}
											
										}else{
											c.close();
										}
									}
									else{
										
										if(biblio.comparaString(config.CAMPO_27, "S") && pServAgreg == 0) {
											double VlrVendaMaximo = VlrVenda * (1 + (Desconto/100));
											
											if(VlrVendaPraticado > VlrVendaMaximo){
												retorno = "Vlr.Venda superior ao permitido!";
												c.close();
											}
										}
										else{
											c.close();
										}
									}
								}
							}
						}
					}
					c.close();
				}
			}
			
		}
		catch (Exception e)
		{
			// The message of whatever was thrown, which can be null, becomes the result, so
			// callers comparing against the empty string see a failure.
			retorno = e.getMessage();
		}
		
		return retorno;
	}
	
	
	
	/**
	 * Resolves the price list code by querying four sources in turn, each non-empty value
	 * overwriting the previous one: city, then config CAMPO_14, then payment condition, then
	 * client. The client's list therefore wins when set; the result is empty when none of them has
	 * one.
	 */
	public String GetListaPreco(String NomeCidade,int CodPagto,int CodCli){
		String retorno = "";
		String SQL = "";
		
		//Retornar o Cod_LstPrc da Cidade
		SQL = "SELECT COD_LSTPRC FROM CIDADES WHERE NOME=?";
		Cursor c = db.sqllitedb.rawQuery(SQL, new String[] { String.valueOf(NomeCidade) });
		if(c.moveToFirst())
		{
			if(c.getString(0) != null && c.getString(0).length() > 0)
				// retorna o campo 0 do select
				retorno = c.getString(0);
			
		}
		//		Se campo CAMPO_14 != vazio Então Cod_LstPrc = Cod_LstPrc_Config_CAMPO_14
		c.close();
		SQL = "SELECT CAMPO_14 FROM CONFIG";
		c = db.sqllitedb.rawQuery(SQL, null);
		if(c.moveToFirst())
		{
			if(!c.isNull(0))
			{
				// isNull is checked first so that getString cannot return null before length is
				// called.
				if(c.getString(0).length() > 0)
					// retorna o campo 0 do select
					retorno = c.getString(0);
			}
			
		}
		//		Se campo COD_LSTPRC da condição de pagto != vazio Então Cod_LstPrc = Cod_LstPrc_CondPagto
		c.close();
		SQL = "SELECT COD_LSTPRC FROM CONDPAGTO WHERE COD_PAGTO="+CodPagto;
		c = db.sqllitedb.rawQuery(SQL, null);
		if(c.moveToFirst())
		{
			if(c.getString(0) != null && c.getString(0).length() > 0)
				// retorna o campo 0 do select
				retorno = c.getString(0);
		}
		//		Se campo COD_LSTPRC do cliente != vazio Então Cod_LstPrc = Cod_LstPrc_Cliente
		c.close();
		SQL = "SELECT COD_LSTPRC FROM CLIENTE WHERE CODIGO="+CodCli;
		c = db.sqllitedb.rawQuery(SQL, null);
		if(c.moveToFirst())
		{
			if(c.getString(0) != null && c.getString(0).length() > 0)
				// retorna o campo 0 do select
				retorno = c.getString(0);
		}
		c.close();
		
		return retorno;
	}
	
	/**
	 * Returns the client's special price for the product, or 0 when there is none or the stored
	 * value is zero or negative; callers can treat 0 as no special price.
	 */
	public double GetPrecoDiferenciado(int CodCli,int CodProd){
		double retorno = 0;
		
		String SQL = "SELECT VALOR_VENDA FROM PRECODIF WHERE COD_CLI= "+CodCli+" AND COD_PROD= "+CodProd;
		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		if(c.moveToFirst())
		{
			if(c.getString(0) != null){
				if(c.getDouble(0) > 0)
					retorno = c.getDouble(0);
			}
		}
		
		c.close();
		return retorno;
	}
	
	/**
	 * The where argument is passed to SQLiteDatabase.query, which adds the WHERE keyword itself,
	 * so it must hold only the condition; a SQL error yields null instead of an exception.
	 */
	public Cursor getCursor(String orderby,String where) {
        Cursor cursor = null;

        try {
        	
            cursor = db.sqllitedb.query(NOME_TABELA, PedInternoItem.colunas, where, null, null, null,orderby);
        } catch (SQLException e) {
        }

        return cursor;
    }	
	
	/**
	 * Unlike getCursor, the where text is appended after the join and must carry its own WHERE
	 * keyword and use PDI or PRO prefixes where columns exist in both tables; items whose product
	 * is missing from PRODUTOS are excluded by the inner join.
	 */
	public Cursor getCursorListaItemPedidoCompleta(String where) {
        Cursor cursor = null;
        try {
        	String SQL = " SELECT " +
		        		 " PDI.COD_PED, " +
		        		 " PDI.COD_PROD, " +
		        		 " PDI.UNID, " +			
		        		 " PDI.QTD, " +				
		        		 " PDI.VLR_UNID, " + 		
		        		 " PDI.VLR_TOTAL, " + 
		        		 " PDI.VLR_DESCONTO, " + 	
		        		 " PDI.STATUS, " +			
		        		 " PDI.COD_LSTPRC, " +		
		        		 " PDI.VLR_VENDA_ORIG, " +  
		        		 " PDI.TIPO_OPER, " +
		        		 " PDI.SENHA_NEGOC_ESPECIFICA, " +
		        		 " PDI.PROMO_QTD_ITEM, " +
		        		 " PDI.SUGESTAO, " +
		        		 " PDI.DESCONTO, " +
		        		 " PDI.BONIFICACAO, " +
		        		 " PDI.VLR_VERBA, " +
		        		 " PDI.QTD_BONIFICACAO, " +	
		        		 " PDI.ITEM, " +
		        		 " PDI.OBS_ITEM, " +	
		        		 " PDI.VLR_UNID_COM_ACRES, " +
		        		 " PDI.VLR_TOTAL_ITEM_COM_ACRES, " +
		        		 " PDI.COD_SERV, " +
		        		 " PDI.VLR_SERV, " +
		        		 " PDI.PERC_DESC_UTILIZADO, " +
		        		 " PRO.DESCRICAO AS DESCRICAO " +
	    				 " FROM PEDINTERNOITEM PDI " +
	    				 " INNER JOIN PRODUTOS PRO ON (PDI.COD_PROD = PRO.COD_PROD) ";
        	
        	if(where.length() > 0){
        		SQL = SQL + where;
        	}

            // Any failure leaves the cursor null, so callers that iterate it must handle null.
            cursor = db.sqllitedb.rawQuery(SQL, null);
        } catch (Exception e) {
        }

        return cursor;
    }
	
	/**
	 * Builds one PedInternoItem per row of getCursor; a null cursor or an empty result both give
	 * an empty list, and the cursor is closed before returning.
	 */
	public List<PedInternoItem> listaPedInternoItem(String orderby,String where){
        Cursor c = getCursor(orderby,where);

        List<PedInternoItem> pedvendas = new ArrayList<PedInternoItem>();
        if (c == null) return pedvendas;

        if (c.moveToFirst()) {
        	do {
	        	
        		PedInternoItem pedinternoitem = new PedInternoItem();
	            // The object is added before its fields are filled; that is harmless because the
	            // list holds the same reference that is filled next.
	            pedvendas.add(pedinternoitem);
	            
	            pedinternoitem.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
	            pedinternoitem.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
	            pedinternoitem.UNID = c.getString(c.getColumnIndex("UNID"));
	            pedinternoitem.QTD = c.getDouble(c.getColumnIndex("QTD"));
				pedinternoitem.VLR_UNID = c.getDouble(c.getColumnIndex("VLR_UNID"));
				pedinternoitem.VLR_TOTAL = c.getDouble(c.getColumnIndex("VLR_TOTAL"));
				pedinternoitem.VLR_DESCONTO = c.getDouble(c.getColumnIndex("VLR_DESCONTO"));
				pedinternoitem.STATUS = c.getString(c.getColumnIndex("STATUS"));
				pedinternoitem.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
				pedinternoitem.VLR_VENDA_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
				pedinternoitem.TIPO_OPER = c.getString(c.getColumnIndex("TIPO_OPER"));
				pedinternoitem.SENHA_NEGOC_ESPECIFICA = c.getInt(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA"));
				pedinternoitem.PROMO_QTD_ITEM = c.getInt(c.getColumnIndex("PROMO_QTD_ITEM"));
				pedinternoitem.SUGESTAO = c.getString(c.getColumnIndex("SUGESTAO"));
				pedinternoitem.DESCONTO = c.getDouble(c.getColumnIndex("DESCONTO"));
				pedinternoitem.BONIFICACAO = c.getDouble(c.getColumnIndex("BONIFICACAO"));
				pedinternoitem.VLR_VERBA = c.getDouble(c.getColumnIndex("VLR_VERBA"));
				pedinternoitem.QTD_BONIFICACAO = c.getDouble(c.getColumnIndex("QTD_BONIFICACAO"));
				pedinternoitem.ITEM = c.getInt(c.getColumnIndex("ITEM"));
				pedinternoitem.OBS_ITEM = c.getString(c.getColumnIndex("OBS_ITEM"));
				pedinternoitem.VLR_UNID_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_UNID_COM_ACRES"));
				pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"));
				pedinternoitem.COD_SERV = c.getInt(c.getColumnIndex("COD_SERV"));
				pedinternoitem.VLR_SERV = c.getDouble(c.getColumnIndex("VLR_SERV"));
				pedinternoitem.PERC_DESC_UTILIZADO = c.getDouble(c.getColumnIndex("PERC_DESC_UTILIZADO"));
				
            } 
        	while (c.moveToNext());
        }
        c.close();
        return pedvendas;
    }	

	/**
	 * Same mapping as listaPedInternoItem plus the product description from the join; it uses the
	 * cursor without a null check.
	 */
	public List<PedInternoItem> listaPedInternoItemCompleto(String where){
        Cursor c = getCursorListaItemPedidoCompleta(where);

        List<PedInternoItem> pedvendas = new ArrayList<PedInternoItem>();

        if (c.moveToFirst()) {
        	do {
	        	
        		PedInternoItem pedinternoitem = new PedInternoItem();
	            pedvendas.add(pedinternoitem);
	            
	            pedinternoitem.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
	            pedinternoitem.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
	            pedinternoitem.UNID = c.getString(c.getColumnIndex("UNID"));
	            pedinternoitem.QTD = c.getDouble(c.getColumnIndex("QTD"));
				pedinternoitem.VLR_UNID = c.getDouble(c.getColumnIndex("VLR_UNID"));
				pedinternoitem.VLR_TOTAL = c.getDouble(c.getColumnIndex("VLR_TOTAL"));
				pedinternoitem.VLR_DESCONTO = c.getDouble(c.getColumnIndex("VLR_DESCONTO"));
				pedinternoitem.STATUS = c.getString(c.getColumnIndex("STATUS"));
				pedinternoitem.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
				pedinternoitem.VLR_VENDA_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
				pedinternoitem.TIPO_OPER = c.getString(c.getColumnIndex("TIPO_OPER"));
				pedinternoitem.SENHA_NEGOC_ESPECIFICA = c.getInt(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA"));
				pedinternoitem.PROMO_QTD_ITEM = c.getInt(c.getColumnIndex("PROMO_QTD_ITEM"));
				pedinternoitem.SUGESTAO = c.getString(c.getColumnIndex("SUGESTAO"));
				pedinternoitem.DESCONTO = c.getDouble(c.getColumnIndex("DESCONTO"));
				pedinternoitem.BONIFICACAO = c.getDouble(c.getColumnIndex("BONIFICACAO"));
				pedinternoitem.VLR_VERBA = c.getDouble(c.getColumnIndex("VLR_VERBA"));
				pedinternoitem.QTD_BONIFICACAO = c.getDouble(c.getColumnIndex("QTD_BONIFICACAO"));
				pedinternoitem.ITEM = c.getInt(c.getColumnIndex("ITEM"));
				pedinternoitem.DESCRICAO = c.getString(c.getColumnIndex("DESCRICAO"));
				pedinternoitem.OBS_ITEM = c.getString(c.getColumnIndex("OBS_ITEM"));
				pedinternoitem.VLR_UNID_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_UNID_COM_ACRES"));
				pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"));
				pedinternoitem.COD_SERV = c.getInt(c.getColumnIndex("COD_SERV"));
       			pedinternoitem.VLR_SERV = c.getDouble(c.getColumnIndex("VLR_SERV"));
       			pedinternoitem.PERC_DESC_UTILIZADO = c.getDouble(c.getColumnIndex("PERC_DESC_UTILIZADO"));
            } 
        	while (c.moveToNext());
        }
        c.close();
        return pedvendas;
    }	
	
	
	/**
	 * Returns the shortage message or an empty string. The check runs only when CAMPO_59 is 1;
	 * otherwise any quantity passes.
	 */
	public String validarQtd(int pCod_Prod, int pCod_Fil, double pQtd, int pCodPed){
		String retorno = "";
		String comando = "";
		RepositorioConfig rconf = null;
		Config config = new Config();
		Cursor c = null;
		double _Estoque_Filial = 0;
		Biblio biblio = new Biblio();
		
		rconf = new RepositorioConfig(db);
		config = rconf.getConfig();
		
		if (config.CAMPO_59 == 1)
		{
			
			comando = " SELECT "; 
			
			// With CAMPO_30 "S", available stock is branch stock minus quantities in other open
			// orders of the same branch, excluding this order so its own items are not counted
			// twice; stock 10 with 4 reserved elsewhere gives 6, and a request of 7 fails.
			if( biblio.comparaString(config.CAMPO_30, "S"))
			{
		       comando += " CASE "+
		       "     WHEN CONFIG.CAMPO_30 = 'S' THEN IFNULL(EST_FIL.QTD_ATUAL,0) - (SELECT IFNULL(SUM(PDI.QTD),0) "+
						" 		FROM PEDINTERNOITEM  PDI "+
						" 		INNER JOIN PEDINTERNO PD ON (PDI.COD_PED = PD.COD_PED) "+
						" 		WHERE PD.COD_FIL = " + pCod_Fil+ " AND "+
						" 		PDI.COD_PROD = PRD.COD_PROD AND PD.STATUS ='A' AND PD.COD_PED <> " + pCodPed + ")"+
					 "   ELSE PRD.ESTOQ_INICIAL " +
					" END AS ESTOQUE,";
			}

			// Without CAMPO_30 "S", the first column is ESTOQ_INICIAL, so the check compares
			// against the product's initial stock.
			comando += " PRD.ESTOQ_INICIAL,PRD.COD_PROD,PRD.DESCRICAO ";
			// CONFIG is cross-joined so the CASE can read CAMPO_30 from the same row; the first
			// row returned is the one used.
			comando += " FROM PRODUTOS PRD,CONFIG ";

			if( biblio.comparaString(config.CAMPO_30, "S"))
			{
				// LEFT JOIN keeps products that have no branch stock row, and IFNULL then treats
				// their stock as 0.
				comando +=  "LEFT JOIN ESTOQUES_FILIAL EST_FIL ON (EST_FIL.COD_PROD = PRD.COD_PROD AND EST_FIL.COD_FIL = "+ pCod_Fil +") ";	
			}
				
			comando += " WHERE PRD.COD_PROD ="+pCod_Prod;
			
			c = db.sqllitedb.rawQuery(comando, null);
			if(c.moveToFirst())
			{
				// Column 0 is ESTOQUE or ESTOQ_INICIAL depending on which SELECT list was built;
				// an unknown product returns no row and so no message.
				_Estoque_Filial = c.getDouble(0);
				// Validar a quantidade do item
				if(_Estoque_Filial < pQtd){
					retorno = "Estoque insuficiente para a operação!";
				}
			}
			c.close();
						
		}		
				
		return retorno;
	}
	
	/**
	 * Items of one order and sequence ordered by payment condition, so a caller can group
	 * consecutive rows per condition; returns null if the query throws.
	 */
	public Cursor getProdutosParaAnaliseFechtoPorCpg(int _codPed, int _seqPed) {
		Cursor c = null;
		try{
			c = db.sqllitedb.rawQuery("SELECT IT.COD_PROD, PRO.DESCRICAO, IT.QTD, IT.COD_CONDPAGTO, IT.VLR_TOTAL " +
									  " FROM PEDINTERNOITEM IT " +
									  " INNER JOIN PRODUTOS PRO ON (IT.COD_PROD = PRO.COD_PROD) " +
									  " WHERE IT.COD_PED = "+_codPed+" AND IT.SEQ_PED = "+_seqPed+" ORDER BY IT.COD_CONDPAGTO", null);
		}catch(Exception e){
			
		}
		return c;
	}
	
	/**
	 * Inner joins drop items whose payment condition or client credit row is missing, so the row
	 * count can be lower than the item count.
	 */
	public Cursor getProdutosParaAnaliseFechto(int _codPed, int _seqPed) {
		Cursor c = null;
		try{
			c = db.sqllitedb.rawQuery("SELECT IT.COD_PROD, PRO.DESCRICAO, CPG.DESCRICAO AS CPG, IT.VLR_TOTAL, IT.ITEM, CRED.VLR_ATU_LIM_CRED " +
									  " FROM PEDINTERNOITEM IT " +
									  " INNER JOIN PRODUTOS PRO ON (IT.COD_PROD = PRO.COD_PROD) " +
									  " INNER JOIN CONDPAGTO CPG ON (IT.COD_CONDPAGTO = CPG.COD_PAGTO) " +
									  " INNER JOIN PEDINTERNO PED ON (PED.COD_PED = IT.COD_PED) " +
									  " INNER JOIN CREDCLI CRED ON (CRED.COD_CLI = PED.COD_CLI) " +
									  " WHERE IT.COD_PED = "+_codPed+" AND IT.SEQ_PED = "+_seqPed+" ORDER BY IT.ITEM", null);
		}catch(Exception e){
			
		}
		return c;
	}

	
	/**
	 * One row per payment condition with its total and item count; 'B' marks a total below the
	 * condition's minimum order, e.g. 150 against 200. A NULL minimum makes the comparison NULL,
	 * which falls to 'L'.
	 */
	public Cursor getCpgParaAnaliseFechto(int _codPed, int _seqPed) {
		Cursor c = null;
		try{
			c = db.sqllitedb.rawQuery("SELECT COD_CONDPAGTO || '-' || CPG.DESCRICAO as CPG, SUM(IT.VLR_TOTAL) AS TOTAL_CPG, "+ 
										"COUNT(IT.ITEM) AS QTD_ITENS, " +
										"CASE WHEN SUM(IT.VLR_TOTAL) < CPG.VLR_MIN_PEDIDO THEN 'B' " +
										"ELSE 'L' " +
									    "END AS BLOQ_VLR_MINPED_CPG " +
									    "from pedinternoitem IT " +
									    "INNER JOIN CONDPAGTO CPG ON (CPG.COD_PAGTO = IT.COD_CONDPAGTO) " +
									    "WHERE IT.SEQ_PED = "+_seqPed+" and IT.COD_PED = "+_codPed +" " +
									    "GROUP BY IT.COD_CONDPAGTO", null);
		}catch(Exception e){
			
		}
		return c;
	}
	
	/**
	 * Two aggregate queries joined by UNION ALL, one for SEQ_PED 1 tagged 'L' and one for SEQ_PED
	 * 2 tagged 'B'. With no GROUP BY each half yields exactly one row, even with no matching
	 * items, in which case its non-aggregate columns are NULL.
	 */
	public Cursor getPedidosParaAnaliseFechto(int _codPed) {
		Config conf = new Config();
		RepositorioConfig rconf = new RepositorioConfig(db);
		conf = rconf.getConfig();
		Cursor c = null;
		try{
			String comando = "SELECT PED.COD_PED,PED.COTACAO,";
			// CAMPO_24 "1" shows the client's trade name, other values show the company name; the
			// same choice is repeated for the second half so both halves have matching column
			// lists.
			if (biblio.comparaString(conf.CAMPO_24, "1")) {
				comando += " CAST(PED.[COD_CLI] AS VARCHAR) || '-' || CLI.NOME_FANTASIA AS CLIENTE,";
			} else {
				comando += " CAST(PED.[COD_CLI] AS VARCHAR) || '-' || CLI.RAZAO_SOCIAL AS CLIENTE,";
			}
			// BLOQ_VLR_PED_CRED is 'B' when the order total exceeds the client's credit limit,
			// with a missing limit read as 0; CPG, STATUS and other bare columns come from one of
			// the aggregated item rows.
			comando += " SUM(VLR_TOTAL) AS TOTAL_PEDIDO, COUNT(IT.[ITEM]) AS QTD_ITENS, 'L' AS SEQ_PEDIDO, CASE WHEN SUM(VLR_TOTAL) > IFNULL(CRED.VLR_ATU_LIM_CRED,0) THEN 'B' ELSE 'L' END AS BLOQ_VLR_PED_CRED, "+ 
					   " CASE WHEN IFNULL(CPG.VLR_MIN_PEDIDO,0)  = 0 THEN 'L' WHEN (SELECT SUM(VLR_TOTAL) AS VLR_TOTAL FROM PEDINTERNOITEM WHERE COD_PED =  "
					   +_codPed+ " AND SEQ_PED = 1 AND PEDINTERNOITEM.[COD_CONDPAGTO] = IT.[COD_CONDPAGTO]) < IFNULL(CPG.VLR_MIN_PEDIDO,0) THEN 'B'"+
					   " ELSE 'L'" +
					   " END AS BLOQ_VLR_MINPED_CPG,"+
					   " CPG.DESCRICAO AS CPG,"+
					   " PED.STATUS, " +
					   " PED.GERADO_SYNC,"+
					   " PED.COD_CLI" +

						" FROM PEDINTERNO PED" +
						" INNER JOIN PEDINTERNOITEM IT ON (PED.COD_PED = IT.COD_PED)" +
						" INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO)"+
						" INNER JOIN CREDCLI CRED ON (CRED.COD_CLI = CLI.CODIGO)"+
						" INNER JOIN CONDPAGTO CPG ON (CPG.COD_PAGTO = IT.COD_CONDPAGTO)" +
						" WHERE IT.SEQ_PED = 1"+
			            " AND IT.COD_PED = "+ _codPed  +
			            " UNION ALL" +
		                " SELECT PED.COD_PED,PED.COTACAO, ";
			if (biblio.comparaString(conf.CAMPO_24, "1")) {
				comando += " CAST(PED.[COD_CLI] AS VARCHAR) || '-' || CLI.NOME_FANTASIA AS CLIENTE,";
			} else {
				comando += " CAST(PED.[COD_CLI] AS VARCHAR) || '-' || CLI.RAZAO_SOCIAL AS CLIENTE,";
			}

			// In the second half BLOQ_VLR_PED_CRED is fixed to 'L', and BLOQ_VLR_MINPED_CPG
			// compares the sequence-2 total of that condition with the client's credit limit.
			comando += " SUM(VLR_TOTAL) AS TOTAL_PEDIDO, COUNT(IT.[ITEM]) AS QTD_ITENS, 'B' AS SEQ_PEDIDO, 'L' AS BLOQ_VLR_PED_CRED, "+ 
					   " CASE WHEN IFNULL(CPG.VLR_MIN_PEDIDO,0)  = 0 THEN 'L' WHEN (SELECT SUM(VLR_TOTAL) AS VLR_TOTAL FROM PEDINTERNOITEM WHERE COD_PED =  "
					   +_codPed+ " AND SEQ_PED = 2 AND PEDINTERNOITEM.[COD_CONDPAGTO] = IT.[COD_CONDPAGTO]) > IFNULL(CRED.VLR_ATU_LIM_CRED,0) THEN 'B'"+
					   " ELSE 'L'"     +
					   " END AS BLOQ_VLR_MINPED_CPG,"+
					   " CPG.DESCRICAO AS CPG," +
					   " PED.STATUS,"+
					   " PED.GERADO_SYNC," +
					   " PED.COD_CLI"+
						" FROM PEDINTERNO PED"+
						" INNER JOIN PEDINTERNOITEM IT ON (PED.COD_PED = IT.COD_PED)"+
						" INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO)"+
						" INNER JOIN CREDCLI CRED ON (CRED.COD_CLI = CLI.CODIGO)"+
						" INNER JOIN CONDPAGTO CPG ON (CPG.COD_PAGTO = IT.COD_CONDPAGTO)"+
						" WHERE IT.SEQ_PED = 2 "+
	                    "AND IT.COD_PED = "+ _codPed;
			c = db.sqllitedb.rawQuery(comando, null);
		}catch(Exception e){
			
		}
		return c;
	}
	
	/**
	 * A negative _item moves every item of the order to the given sequence; a zero or positive
	 * value moves only that ITEM.
	 */
	public void updateSeqPed(int _codPed, int _item, int _seqPed){
		String sql = "UPDATE PEDINTERNOITEM SET SEQ_PED = " + _seqPed + " WHERE COD_PED = " + _codPed;
		if(_item >= 0)
			sql += " AND ITEM = "+_item;
		db.sqllitedb.execSQL(sql);
	}
	
	
	/**
	 * Copies matching items from this repository's database into dbDestino, one insert per row;
	 * the where text must include its own WHERE keyword and the PRODUTOS inner join leaves out
	 * items without a product row.
	 */
	public void restorePedInternoItemCompleto(String where, database dbDestino){
		
        Cursor c = getCursorListaItemPedidoCompleta(where);

        // moveToNext from the initial position also reads the first row, so no separate
        // moveToFirst is needed.
        while (c.moveToNext()) {
        	
        	PedInternoItem pedinternoitem = new PedInternoItem();
        	
            
            pedinternoitem.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
            pedinternoitem.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
            pedinternoitem.UNID = c.getString(c.getColumnIndex("UNID"));
            pedinternoitem.QTD = c.getDouble(c.getColumnIndex("QTD"));
			pedinternoitem.VLR_UNID = c.getDouble(c.getColumnIndex("VLR_UNID"));
			pedinternoitem.VLR_TOTAL = c.getDouble(c.getColumnIndex("VLR_TOTAL"));
			pedinternoitem.VLR_DESCONTO = c.getDouble(c.getColumnIndex("VLR_DESCONTO"));
			pedinternoitem.STATUS = c.getString(c.getColumnIndex("STATUS"));
			pedinternoitem.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
			pedinternoitem.VLR_VENDA_ORIG = c.getDouble(c.getColumnIndex("VLR_VENDA_ORIG"));
			pedinternoitem.TIPO_OPER = c.getString(c.getColumnIndex("TIPO_OPER"));
			pedinternoitem.SENHA_NEGOC_ESPECIFICA = c.getInt(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA"));
			pedinternoitem.PROMO_QTD_ITEM = c.getInt(c.getColumnIndex("PROMO_QTD_ITEM"));
			pedinternoitem.SUGESTAO = c.getString(c.getColumnIndex("SUGESTAO"));
			pedinternoitem.DESCONTO = c.getDouble(c.getColumnIndex("DESCONTO"));
			pedinternoitem.BONIFICACAO = c.getDouble(c.getColumnIndex("BONIFICACAO"));
			pedinternoitem.VLR_VERBA = c.getDouble(c.getColumnIndex("VLR_VERBA"));
			pedinternoitem.QTD_BONIFICACAO = c.getDouble(c.getColumnIndex("QTD_BONIFICACAO"));
			pedinternoitem.ITEM = c.getInt(c.getColumnIndex("ITEM"));
			pedinternoitem.DESCRICAO = c.getString(c.getColumnIndex("DESCRICAO"));
			pedinternoitem.OBS_ITEM = c.getString(c.getColumnIndex("OBS_ITEM"));
			pedinternoitem.VLR_UNID_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_UNID_COM_ACRES"));
			pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"));
			pedinternoitem.COD_SERV = c.getInt(c.getColumnIndex("COD_SERV"));
			pedinternoitem.VLR_SERV = c.getDouble(c.getColumnIndex("VLR_SERV"));
			pedinternoitem.PERC_DESC_UTILIZADO = c.getDouble(c.getColumnIndex("PERC_DESC_UTILIZADO"));
        	
			InserirCompleto(pedinternoitem,dbDestino);
        	
        }
        c.close();
	}
	
	
	/**
	 * Writes the given item into the destination database and returns its row id or -1. Only
	 * COD_PED through OBS_ITEM are written, so the surcharge, service, discount-percentage,
	 * payment-condition and sequence columns take the destination table's defaults.
	 */
	public long InserirCompleto(PedInternoItem pedinternoitem, database dbDestino) {
        ContentValues values = new ContentValues();

        
        try{        
        	values.put("COD_PED", pedinternoitem.COD_PED);
        }
        catch(Exception e)
        {
        	values.put("COD_PED", 0);
        }
        
        try{        
        	values.put("COD_PROD", pedinternoitem.COD_PROD);
        }
        catch(Exception e)
        {
        	values.put("COD_PROD", 0);
        }
        
        try{        
        	values.put("UNID", pedinternoitem.UNID);
        }
        catch(Exception e)
        {
        	values.put("UNID", "");
        }
        
        try{        
        	values.put("VLR_UNID", pedinternoitem.VLR_UNID);
        }
        catch(Exception e)
        {
        	values.put("VLR_UNID", 0.0);
        }
        
        try{        
        	values.put("VLR_TOTAL", pedinternoitem.VLR_TOTAL);
        }
        catch(Exception e)
        {
        	values.put("VLR_TOTAL", 0.0);
        }
        
        try{        
        	values.put("VLR_DESCONTO", pedinternoitem.VLR_DESCONTO);
        }
        catch(Exception e)
        {
        	values.put("VLR_DESCONTO", 0.0);
        }
        
        try{        
        	values.put("QTD", pedinternoitem.QTD);
        }
        catch(Exception e)
        {
        	values.put("QTD", 0.0);
        }
        
        try{        
        	values.put("STATUS", pedinternoitem.STATUS);
        }
        catch(Exception e)
        {
        	values.put("STATUS", "");
        }
        
        try{        
        	values.put("COD_LSTPRC", pedinternoitem.COD_LSTPRC);
        }
        catch(Exception e)
        {
        	values.put("COD_LSTPRC", "");
        }
        
        try{        
        	values.put("VLR_VENDA_ORIG", pedinternoitem.VLR_VENDA_ORIG);
        }
        catch(Exception e)
        {
        	values.put("VLR_VENDA_ORIG", 0.0);
        }
        
        try{        
        	values.put("TIPO_OPER", pedinternoitem.TIPO_OPER);
        }
        catch(Exception e)
        {
        	values.put("TIPO_OPER", "");
        }
        
        try{               
        	values.put("SENHA_NEGOC_ESPECIFICA", pedinternoitem.SENHA_NEGOC_ESPECIFICA);
        }
        catch(Exception e)
        {
        	values.put("SENHA_NEGOC_ESPECIFICA", 0);
        }
        
        try{        
        	values.put("PROMO_QTD_ITEM", pedinternoitem.PROMO_QTD_ITEM);
        }
        catch(Exception e)
        {
        	values.put("PROMO_QTD_ITEM", 0);
        }
        
        try{        
        	values.put("SUGESTAO", pedinternoitem.SUGESTAO);
        }
        catch(Exception e)
        {
        	values.put("SUGESTAO", "");
        }
        
        try{        
        	values.put("DESCONTO", pedinternoitem.DESCONTO);
        }
        catch(Exception e)
        {
        	values.put("DESCONTO", 0.0);
        }
        
        try{        
        	values.put("BONIFICACAO", pedinternoitem.BONIFICACAO);
        }
        catch(Exception e)
        {
        	values.put("BONIFICACAO", 0.0);
        }
        
        try{        
        	values.put("VLR_VERBA", pedinternoitem.VLR_VERBA);
        }
        catch(Exception e)
        {
        	values.put("VLR_VERBA", 0.0);
        }
        
        try{        
        	values.put("QTD_BONIFICACAO", pedinternoitem.QTD_BONIFICACAO);
        }
        catch(Exception e)
        {
        	values.put("QTD_BONIFICACAO", 0.0);
        }


        try{        
        	values.put("ITEM", pedinternoitem.ITEM);
        }
        catch(Exception e)
        {
        	values.put("ITEM", 0);
        }
        
        try{        
        	values.put("OBS_ITEM", pedinternoitem.OBS_ITEM);
        }
        catch(Exception e)
        {
        	// OBS_ITEM falls back to the number 0.0 rather than an empty string, unlike the other
        	// text columns.
        	values.put("OBS_ITEM", 0.0);
        }
        
        
       long id = dbDestino.sqllitedb.insert(NOME_TABELA, "", values);
        return id;
    }

	
	/**
	 * Print rows for one order; the LEFT JOIN keeps items whose product is missing and shows the
	 * placeholder description instead.
	 */
	public Cursor getCursorImpressaoPedidoItem(int pCodPed) {
        Cursor cursor = null;
        try {
        	// UNIDADE concatenates quantity and unit, so QTD 2.0 with UNID "UN" prints as "2.0UN x
        	// "; VLR_UNIDADE prefers the surcharged unit price, then the plain one, then 0.
        	String SQL = " SELECT " +
	        			 " PDI.ITEM AS ITEM, " +
	        			 " IFNULL(PROD.DESCRICAO,'PRODUTO NÃO ENCONTRADO') AS DESCRICAO, " +
	        			 " PDI.QTD || PDI.UNID || ' x ' AS UNIDADE, " +
	        			 " IFNULL(PDI.VLR_UNID_COM_ACRES,IFNULL(PDI.VLR_UNID,0.0)) AS VLR_UNIDADE, " +
	        			 "PDI.VLR_TOTAL AS VLR_TOTAL, " +
	        			 " PED.VLR_TOTBRUTO AS TOTAL_PEDIDO, " + 
                         " IFNULL(PROD.NBM, '') AS PROD_NBM, " +
                         " IFNULL(PROD.PROCODBAR, '') AS PROD_PROCODBAR " +
	        			 " FROM PEDINTERNO PED " +
	        			 " INNER JOIN PEDINTERNOITEM PDI ON (PDI.COD_PED = PED.COD_PED) " +
	        			 " LEFT JOIN PRODUTOS PROD ON (PDI.COD_PROD = PROD.COD_PROD) " +
	        			 " WHERE PED.COD_PED = "+pCodPed;	
        	
            cursor = db.sqllitedb.rawQuery(SQL,null);
        } catch (Exception e) {
        }

        return cursor;
    }	

	
	/**
	 * Loads a saved draft from the app's databases folder, inserting each valid RascunhoPedItem
	 * node as a new item of pCodPed with ITEM numbers counted from 1. Returns true when at least
	 * one node was discarded and false when the file fails to parse or every node was kept.
	 */
	public boolean CarregarRascunhoPedInternoItem(int pCodPed, String pFile) throws Exception{
		String apTag = "/DataSet/DataSetRascunhoPedItem/RascunhoPedItem";
		
        String dir = Environment.getDataDirectory().toString()+ "/data/com.syvelor/databases/";
        
        boolean retorno = false;
        int item = 1;
        
        VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML" + pFile +  ".txt", false)) {		
			PedInternoItem pedInternoItem = new PedInternoItem();
			
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
	        ap.selectXPath(apTag);
	        
	        // These AutoPilots use relative paths, so each evaluates against the node the outer
	        // AutoPilot has just selected.
	        AutoPilot Cod_Prod = new AutoPilot(vn);
	        Cod_Prod.selectXPath("COD_PROD");
	        
	        AutoPilot Unid = new AutoPilot(vn);
	        Unid.selectXPath("UNID");
	        
	        AutoPilot Qtd = new AutoPilot(vn);
	        Qtd.selectXPath("QTD");
	        
	        AutoPilot Vlr_Unid = new AutoPilot(vn);
	        Vlr_Unid.selectXPath("VLR_UNID");	        
	        
	        AutoPilot Vlr_Total = new AutoPilot(vn);
	        Vlr_Total.selectXPath("VLR_TOTAL");	
	        
	        AutoPilot Vlr_Desconto = new AutoPilot(vn);
	        Vlr_Desconto.selectXPath("VLR_DESCONTO");	
	        
	        AutoPilot Status = new AutoPilot(vn);
	        Status.selectXPath("STATUS");	 
	        
	        AutoPilot Cod_LstPrc = new AutoPilot(vn);
	        Cod_LstPrc.selectXPath("COD_LSTPRC");	
	        
	        AutoPilot Vlr_Venda_Orig = new AutoPilot(vn);
	        Vlr_Venda_Orig.selectXPath("VLR_VENDA_ORIG");	
	        
	        AutoPilot Tipo_Oper = new AutoPilot(vn);
	        Tipo_Oper.selectXPath("TIPO_OPER");
	             
	        AutoPilot Senha_Negoc_Especifica = new AutoPilot(vn);
	        Senha_Negoc_Especifica.selectXPath("SENHA_NEGOC_ESPECIFICA");	
	        
	        AutoPilot Promo_Qtd_Item = new AutoPilot(vn);
	        Promo_Qtd_Item.selectXPath("PROMO_QTD_ITEM");	
	        
	        AutoPilot Sugestao = new AutoPilot(vn);
	        Sugestao.selectXPath("SUGESTAO");
	        
	        AutoPilot Desconto = new AutoPilot(vn);
	        Desconto.selectXPath("DESCONTO");	
	        
	        AutoPilot Bonificacao = new AutoPilot(vn);
	        Bonificacao.selectXPath("BONIFICACAO");	

	        AutoPilot Vlr_Verba = new AutoPilot(vn);
	        Vlr_Verba.selectXPath("VLR_VERBA");	 
	        
	        AutoPilot Qtd_Bonificacao = new AutoPilot(vn);
	        Qtd_Bonificacao.selectXPath("QTD_BONIFICACAO");		
	        
	        AutoPilot Obs_Item = new AutoPilot(vn);
	        Obs_Item.selectXPath("OBS_ITEM");	
	        
	        AutoPilot Vlr_Unid_com_Acres = new AutoPilot(vn);
	        Vlr_Unid_com_Acres.selectXPath("VLR_UNID_COM_ACRES");
	        
	        AutoPilot Vlr_Total_Item_com_Acres = new AutoPilot(vn);
	        Vlr_Total_Item_com_Acres.selectXPath("VLR_TOTAL_ITEM_COM_ACRES");	
	        
	        AutoPilot Cod_Serv = new AutoPilot(vn);
	        Cod_Serv.selectXPath("COD_SERV");	
	        
	        AutoPilot Vlr_Serv = new AutoPilot(vn);
	        Vlr_Serv.selectXPath("VLR_SERV");
	            
	        
	        try {
				while ((ap.evalXPath()) != -1) {					
					try{					
						// The same object is reused for every node; every field it carries is
						// reassigned here before Inserir reads it.
						pedInternoItem.COD_PED = pCodPed;
						pedInternoItem.COD_PROD = Converter.StrToInt(Cod_Prod.evalXPathToString(), 0);
						pedInternoItem.UNID = Converter.IsNullorEmpty(Unid.evalXPathToString(), "");
						pedInternoItem.QTD = Converter.StrToDouble(Qtd.evalXPathToString(), 0);						
						pedInternoItem.VLR_UNID  = Converter.StrToDouble(Vlr_Unid.evalXPathToString(), 0);
						pedInternoItem.VLR_TOTAL =  Converter.StrToDouble(Vlr_Total.evalXPathToString(),0);
						pedInternoItem.VLR_DESCONTO = Converter.StrToDouble(Vlr_Desconto.evalXPathToString(),0);
						pedInternoItem.STATUS = Converter.IsNullorEmpty(Status.evalXPathToString(),"");
						pedInternoItem.COD_LSTPRC = Converter.IsNullorEmpty(Cod_LstPrc.evalXPathToString(),"");
						pedInternoItem.VLR_VENDA_ORIG = Converter.StrToDouble(Vlr_Venda_Orig.evalXPathToString(),0);
						pedInternoItem.TIPO_OPER = Converter.IsNullorEmpty(Tipo_Oper.evalXPathToString(),"");
						pedInternoItem.SENHA_NEGOC_ESPECIFICA = Converter.StrToInt(Senha_Negoc_Especifica.evalXPathToString(), 0);
						pedInternoItem.PROMO_QTD_ITEM  = Converter.StrToInt(Promo_Qtd_Item.evalXPathToString(),0) ;
						pedInternoItem.SUGESTAO = Converter.IsNullorEmpty(Sugestao.evalXPathToString(),"");
						pedInternoItem.DESCONTO = Converter.StrToDouble(Desconto.evalXPathToString(),0);
						pedInternoItem.BONIFICACAO  = Converter.StrToDouble(Bonificacao.evalXPathToString(),0);
						pedInternoItem.VLR_VERBA = Converter.StrToDouble(Vlr_Verba.evalXPathToString(),0);
						pedInternoItem.QTD_BONIFICACAO  = Converter.StrToDouble(Qtd_Bonificacao.evalXPathToString(),0);
						// The counter advances only after a successful insert, so accepted items
						// are numbered without gaps even when nodes are discarded.
						pedInternoItem.ITEM = item;
						pedInternoItem.OBS_ITEM = Converter.IsNullorEmpty(Obs_Item.evalXPathToString(),"");
						pedInternoItem.VLR_UNID_COM_ACRES = Converter.StrToDouble(Vlr_Unid_com_Acres.evalXPathToString(),0);
						pedInternoItem.VLR_TOTAL_ITEM_COM_ACRES = Converter.StrToDouble(Vlr_Total_Item_com_Acres.evalXPathToString(),0);
						pedInternoItem.COD_SERV = Converter.StrToInt(Cod_Serv.evalXPathToString(),0);
						pedInternoItem.VLR_SERV = Converter.StrToDouble(Vlr_Serv.evalXPathToString(),0);
					}catch(Exception e){
						// Any conversion failure aborts the whole load with an exception carrying
						// no message; items already inserted stay in the table.
						throw new Exception();
					}
					
					// Itens sem produto ou lista de preço cadastrados são descartados
					if(validarRascunho(pedInternoItem)){
						Inserir(pedInternoItem);
						item++;
					}
					else{
						retorno = true;
					}
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		
		return retorno;
	}
	
	/**
	 * True only when the product exists in PRODUTOS and has a price row for the item's price list
	 * code.
	 */
	private boolean validarRascunho(PedInternoItem pedInternoItem) {
		boolean retorno = false;
		
		RepositorioProdutos repProdutos = new RepositorioProdutos(db);
		List<Produtos> lstProdutos = repProdutos.listaProdutos("", "COD_PROD = " + pedInternoItem.COD_PROD, 0,"",0,false,""); 
		if (lstProdutos.size() != 0){
			Cursor c = db.sqllitedb.rawQuery("SELECT COD_PROD FROM LISTAPRECOS WHERE COD_PROD = ? AND COD_LSTPRC = ?",
					new String[] { String.valueOf(pedInternoItem.COD_PROD), String.valueOf(pedInternoItem.COD_LSTPRC) });
			if(c.moveToFirst())
				retorno = true;
			c.close();
		}
		
		return retorno;
	}

	/**
	 * Builds a reduced item list for order-status display, filling only the columns
	 * getCursorPedidoStatusPed returns; the cursor is used without a null check.
	 */
	public List<PedInternoItem> listaPedidoStatusPed(int pCodPed) {
		Cursor c = getCursorPedidoStatusPed(pCodPed);

		List<PedInternoItem> pedvendas = new ArrayList<PedInternoItem>();

	        if (c.moveToFirst()) {
	        	do {
		        	
	        		PedInternoItem pedinternoitem = new PedInternoItem();
		            pedvendas.add(pedinternoitem);

		            pedinternoitem.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
					pedinternoitem.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
					pedinternoitem.DESCRICAO = c.getString(c.getColumnIndex("DESCRICAO"));
					pedinternoitem.VLR_UNID_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_UNID_COM_ACRES"));
					pedinternoitem.QTD = c.getDouble(c.getColumnIndex("QTD"));
					pedinternoitem.QTD_BONIFICACAO = c.getDouble(c.getColumnIndex("QTD_BONIFICACAO"));
					pedinternoitem.DESCONTO = c.getDouble(c.getColumnIndex("DESCONTO"));
					pedinternoitem.VLR_DESCONTO = c.getDouble(c.getColumnIndex("VLR_DESCONTO"));
					pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"));
					pedinternoitem.VLR_VERBA = c.getDouble(c.getColumnIndex("VLR_VERBA"));
		            
	            } 
	        	while (c.moveToNext());
	        }
	        c.close();
	        return pedvendas;
	}

	public Cursor getCursorPedidoStatusPed(int pCodPed) {
		 Cursor cursor = null;
	        try {
	        	// The first half returns items that have a STATUS_PED_ITEM row, falling back to
	        	// that row's description; more than one status row for a product yields repeated
	        	// items.
	        	String SQL = " SELECT " +
	        			" PDI.COD_PED AS COD_PED, "+
	        			" PDI.COD_PROD AS COD_PROD, "+
	        			" IFNULL(PRO.DESCRICAO,SPD.DESCRICAO) AS DESCRICAO, "+
	        			" PDI.VLR_UNID_COM_ACRES AS VLR_UNID_COM_ACRES, "+
	        			" PDI.QTD AS QTD, "+
	        			" PDI.QTD_BONIFICACAO AS QTD_BONIFICACAO, "+
	        			" PDI.DESCONTO AS DESCONTO, "+
	        			" PDI.VLR_DESCONTO AS VLR_DESCONTO, "+
	        			" PDI.VLR_TOTAL_ITEM_COM_ACRES AS VLR_TOTAL_ITEM_COM_ACRES, "+
	        			" PDI.VLR_VERBA AS VLR_VERBA "+
	        			" FROM PEDINTERNOITEM PDI "+
	        			" INNER JOIN STATUS_PED_ITEM SPD ON (PDI.COD_PED = SPD.COD_PED AND SPD.COD_PROD = PDI.COD_PROD) "+
	        			" LEFT JOIN PRODUTOS PRO ON (PDI.COD_PROD = PRO.COD_PROD) "+
	        			" WHERE "+
	        			" PDI.COD_PED = " + pCodPed + " "+
	        			" UNION ALL "+
	        			" SELECT "+
	        			" PDI.COD_PED AS COD_PED, "+
	        			" PDI.COD_PROD AS COD_PROD, "+
	        			" CASE " +
	                    " 	WHEN ((SELECT COUNT(*) FROM STATUS_PED WHERE COD_PED = "+pCodPed+" AND SITUACAO IN('F','C')) > 0) THEN " +
	                    " 		IFNULL(PRO.DESCRICAO,'') || '\nProd. excluído' " +
	                    " 	ELSE " +
	                    " 		IFNULL(PRO.DESCRICAO,'') " +
	                    " END AS DESCRICAO, " + 
	        			" PDI.VLR_UNID_COM_ACRES AS VLR_UNID_COM_ACRES, "+
	        			" PDI.QTD AS QTD, "+
	        			" PDI.QTD_BONIFICACAO AS QTD_BONIFICACAO, "+
	        			" PDI.DESCONTO AS DESCONTO, "+
	        			" PDI.VLR_DESCONTO AS VLR_DESCONTO, "+
	        			" PDI.VLR_TOTAL_ITEM_COM_ACRES AS VLR_TOTAL_ITEM_COM_ACRES, "+
	        			" PDI.VLR_VERBA AS VLR_VERBA "+
	        			" FROM PEDINTERNOITEM PDI "+
	        			" INNER JOIN PEDINTERNO PD ON (PDI.COD_PED = PD.COD_PED) "+
	        			" LEFT JOIN PRODUTOS PRO ON (PDI.COD_PROD = PRO.COD_PROD) "+
	        			" WHERE "+
	        			" PDI.COD_PROD NOT IN (SELECT COD_PROD FROM STATUS_PED_ITEM WHERE COD_PED = "+pCodPed+") "+
	        			" AND PDI.COD_PED = " + pCodPed ;	

	            cursor = db.sqllitedb.rawQuery(SQL,null);
	        } catch (Exception e) {
	        }
	        return cursor;
	    }

	/**
	 * Products listed in STATUS_PED_ITEM that are not items of the order, with all monetary
	 * columns set to 0; if any item of the order has a NULL COD_PROD, the NOT IN test matches
	 * nothing and the cursor is empty.
	 */
	public Cursor getCursorItensAdicionados(int pCodPed) {
		 Cursor cursor = null;
	        try {
	        	String SQL = " SELECT " +
        			" STD.COD_PED AS COD_PED, "+
        			" STD.COD_PROD AS COD_PROD, "+
        			" IFNULL(PRO.DESCRICAO,STD.DESCRICAO) "+
        			" AS DESCRICAO, "+
        			" 0 AS VLR_UNID_COM_ACRES, "+
        			" IFNULL(STD.QTD, 0) AS QTD, "+
        			" IFNULL(STD.UNID,'') AS UNID, "+
        			" 0 AS QTD_BONIFICACAO, "+
        			" 0 AS DESCONTO, "+
        			" 0 AS VLR_DESCONTO, "+
        			" 0 AS VLR_TOTAL_ITEM_COM_ACRES, "+
        			" 0 AS VLR_VERBA "+
        			" FROM STATUS_PED_ITEM STD "+
        			" LEFT JOIN PRODUTOS PRO ON (STD.COD_PROD = PRO.COD_PROD) " +
        			" WHERE "+ 
        			" STD.COD_PROD NOT IN (SELECT COD_PROD FROM PEDINTERNOITEM WHERE COD_PED = "+pCodPed+")"+
        			" AND STD.COD_PED = " + pCodPed ;	

	            cursor = db.sqllitedb.rawQuery(SQL,null);
	        } catch (Exception e) {
	        }
	        return cursor;
	    }
}
