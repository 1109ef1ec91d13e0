/*
 * Keeps per-branch product stock in the ESTOQUES_FILIAL table, over a caller-supplied database
 * that it never opens or closes. CarregaEstoquesFilial wipes the table and refills it from an XML
 * text file, setting ESTOQUE and QTD_ATUAL from the same value. getEstoquesFilial reads one
 * product's stock, and for branches flagged as pronta entrega (checked through
 * RepositorioFiliaisAtend) subtracts the quantities held by open internal orders. AtualizarEstoque
 * walks the items of one internal order, logs each movement through RegNegPronta_Entrega_Log and
 * adds the signed quantity to QTD_ATUAL.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegPronta_Entrega_Log;
import com.syvelor.data.classesdados.EstoquesFilial;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.classesdados.Pronta_Entrega_Log;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class RepositorioEstoquesFilial 
{
	// nome da tabela
	private static final String NOME_TABELA = "ESTOQUES_FILIAL";

	// variáveis de acesso
	private database db;
	/**
	 * Helper whose comparaString decides the pronta entrega flag in prontaEntrega.
	 */
	private Biblio biblio = new Biblio();
	
	// construtor
	public RepositorioEstoquesFilial(database db) 
	{
		this.db = db;
	}
	
	// retorna registro a partir do produto e da filial
	public EstoquesFilial getEstoquesFilial(int COD_PROD, int COD_FIL) 
	{
		Cursor c = null;

		// For pronta entrega branches the adjusted query is tried first; if it failed and returned
		// null, the plain table row is read instead, falling back to the stored ESTOQUE.
		if (prontaEntrega(COD_FIL))
			c = getCursorProdutos(COD_PROD, COD_FIL);
		
		if (c == null)
		{
			c = db.sqllitedb.query(
					true, NOME_TABELA, EstoquesFilial.colunas, "COD_PROD = " + COD_PROD + " AND COD_FIL=" + COD_FIL, null, null,
					null, null, null);
		}

		EstoquesFilial retorno;

		// Only the first row is used, and columns are read by position, which relies on both
		// queries listing COD_PROD, COD_FIL and ESTOQUE first. No row gives null.
		if (c.getCount() > 0) 
		{
			c.moveToFirst();
			EstoquesFilial fil = new EstoquesFilial();
			fil.COD_PROD = c.getInt(0);  
			fil.COD_FIL = c.getInt(1); 
			fil.ESTOQUE = c.getDouble(2); 
			
			retorno = fil;
		} 
		else 
		{
			retorno = null;
		}

		c.close();

		return retorno;
	}
	
    public Cursor getCursorProdutos(int pCod_Prod, int pCod_Fil) 
    {
		Cursor cursor = null;

		try 
		{
			// ESTOQUE minus the summed QTD of items in this branch's orders with STATUS 'A' for this product.
			// IFNULL turns "no such items" into 0. Example: stock 50 with open items of 3 and 4
			// gives 43.
			String SQL = " SELECT ESTFIL.COD_PROD, ESTFIL.COD_FIL, " +
						 " ESTFIL.ESTOQUE - IFNULL(( SELECT SUM(PDI.QTD) " +
						 " FROM PEDINTERNOITEM " +		
						 " PDI INNER JOIN PEDINTERNO PD ON (PDI.COD_PED = PD.COD_PED) " +
						 " WHERE PD.STATUS ='A' AND PDI.COD_PROD = " + pCod_Prod +
						 " AND PD.COD_FIL = ?" +
						 "),0) " +

						 " AS ESTOQUE" +

						 " FROM ESTOQUES_FILIAL ESTFIL" +
						 " WHERE COD_PROD = " + pCod_Prod +
						 " AND COD_FIL= " + pCod_Fil;
			
			// The product and branch ids are concatenated into the text, while the subquery's
			// branch is bound as the single ? argument. Any exception leaves cursor null, which
			// getEstoquesFilial treats as the signal to fall back.
			cursor = db.sqllitedb.rawQuery(SQL, new String[] { String.valueOf(pCod_Fil) });

		} catch (Exception e) { }
		
		return cursor;
	}
	
	// insere um novo registro
	public long Inserir(EstoquesFilial fil) 
	{
		ContentValues values = new ContentValues();
		values.put("COD_PROD", fil.COD_PROD);
		values.put("COD_FIL", fil.COD_FIL);
		values.put("ESTOQUE", fil.ESTOQUE);
		values.put("QTD_ATUAL", fil.QTD_ATUAL);
		
		// Returns the new row id, or -1 when SQLite rejects the row.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	
    public int CarregaEstoquesFilial(boolean particionado) throws Exception
    {
        // Every existing row is removed before the file is read, so if the file cannot be parsed
        // the table is left empty and 0 is returned.
        db.sqllitedb.execSQL("DELETE FROM ESTOQUES_FILIAL");

        int total = 0;
        String file;
        String apTag;
        // Partitioned loads read a file dedicated to this table and match Estoques_Filial relative
        // to the root element; otherwise the PARC file is searched with an absolute path under
        // DataSet/DataSetEstoques_Filial.
        if (particionado) 
		{
        	file = "DataSetEstoques_Filial";
        	apTag = "Estoques_Filial";
		}
        else
        {
		 	file = "PARC";
		 	apTag = "/DataSet/DataSetEstoques_Filial/Estoques_Filial";
		}

        String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
        VTDGen vg = new VTDGen();

        if (vg.parseFile(dir + "XML" + file + ".txt", false))
        {
        	// One object is reused for every record; this works because Inserir copies its fields
        	// into new ContentValues on each call.
        	EstoquesFilial fil = new EstoquesFilial();
        	
        	VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);                  
			ap.selectXPath(apTag);

			// These child paths are relative, so each evaluates against the record element that ap
			// has just moved to.
			AutoPilot cod_prod = new AutoPilot(vn);                  
			cod_prod.selectXPath("COD_PROD");
			AutoPilot cod_fil = new AutoPilot(vn);                  
			cod_fil.selectXPath("COD_FIL");
			AutoPilot estoque = new AutoPilot(vn);                  
			estoque.selectXPath("ESTOQUE");

			try 
			{
				while ((ap.evalXPath()) != -1) 
				{
					try 
					{
						
						fil.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
						fil.COD_FIL = Integer.parseInt(cod_fil.evalXPathToString());

						// Numbers arrive in comma-decimal format: dots are stripped as thousands
						// separators and the comma becomes the decimal point, e.g. "1.234,5"
						// becomes 1234.5. QTD_ATUAL starts equal to ESTOQUE and is moved later by
						// updateItens.
						fil.ESTOQUE = Double.parseDouble(estoque.evalXPathToString().replace(".", "").replace(",", "."));
						fil.QTD_ATUAL = Double.parseDouble(estoque.evalXPathToString().replace(".", "").replace(",", "."));

						this.Inserir(fil);
						total++;
					} 
					catch (Exception e) 
					{
						// Any bad field stops the whole load with a message-less Exception; this
						// method does not remove the rows it inserted before the failure.
						throw new Exception();
					}
				}
				
				return total;
	        } 
			catch (XPathEvalException e) 
			{
				throw new Exception();
			}
        } 

        return total;
    }
    
    /**
     * True only when the branch record's PRONTA_ENTREGA matches "S" according to
     * Biblio.comparaString; any exception during the lookup, such as a null record, yields false.
     */
    public boolean prontaEntrega(int pCodFil)
    {
    	boolean retorno = false;
    	
    	try
    	{
        	RepositorioFiliaisAtend repFilAtend = new RepositorioFiliaisAtend(db);
        	FiliaisAtend filiais = new FiliaisAtend();
        	filiais = (FiliaisAtend) repFilAtend.getFiliaisAtend(pCodFil);
        	
        	if (biblio.comparaString(filiais.PRONTA_ENTREGA, "S"))
        		retorno = true;
    	}
    	catch (Exception e)
    	{
    		
    	}
    	
    	return retorno;
    }
    
	@SuppressWarnings("unused")
	public void AtualizarEstoque(Context pCtx, int pCodPed, int pCodTipoMovto)
	{
		Cursor c = null;

		try
		{
			TiposMovto tipoMovto = new TiposMovto();
			RepositorioTiposMovto repTipoMovto = new RepositorioTiposMovto(db);
			tipoMovto = repTipoMovto.getTiposMovto(pCodTipoMovto);

		
			Biblio biblio = new Biblio();
			
			// Movement type E uses the entrada query and every other type the saída query; the two
			// give QTD opposite signs.
			if (biblio.comparaString(tipoMovto.MOVTO, "E")) //Entrada
				c = getCursorPedidosEntrada(pCodPed);
			else //Saída
				c = getCursorPedidosSaida(pCodPed);

		
			// A fresh cursor starts before the first row, so moveToNext visits every row including
			// the first. Example for saída: an item with QTD 5 on an order whose STATUS is not F
			// comes back as -5 with ' (-) Débito', taking QTD_ATUAL from 20 to 15.
			while(c.moveToNext())
			{
				logPE(pCtx, c.getInt(c.getColumnIndex("COD_FIL")), c.getInt(c.getColumnIndex("COD_CLI")), 
						c.getInt(c.getColumnIndex("COD_PROD")), c.getInt(c.getColumnIndex("ID_CARREGAMENTO")),
						c.getString(c.getColumnIndex("OPERACAO")), c.getDouble(c.getColumnIndex("QTD")));
				
				// The signed QTD is added as it comes, so the sign chosen by the query decides
				// whether stock rises or falls.
				updateItens(c.getInt(c.getColumnIndex("COD_PROD")), c.getDouble(c.getColumnIndex("QTD")), c.getInt(c.getColumnIndex("COD_FIL")));
		    }
		}
		catch (Exception ex)
		{
			// Failures are printed and swallowed; this method does not undo the log entries and
			// stock changes made for items before the failure.
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
				c.close();
		}
	}

	public void logPE(Context pCtx, int pCodFil, int pCodCli, int pCodProd, int pIdCarregamento, String pOperacao, double pQtd)
	{
		// kk is the 1-to-24 hour field, so half an hour after midnight is written as 24:30 rather
		// than 00:30.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm");

		Pronta_Entrega_Log PELog = new Pronta_Entrega_Log();
		PELog.setCod_Fil(pCodFil);
		PELog.setCod_Cli(pCodCli);
		PELog.setCod_Prod(pCodProd);
		PELog.setData(dateFormat.format(new Date(System.currentTimeMillis())));
		PELog.setId_Carregamento(pIdCarregamento);
		PELog.setOperacao(pOperacao);
		PELog.setQuantidade(pQtd);
		
		// The log entry is written through a separate business-rules object built from the
		// Context, not through db.
		RegNegPronta_Entrega_Log regNeg = new RegNegPronta_Entrega_Log(pCtx);
		regNeg.Insert(PELog);
	}
    
    public Cursor getCursorPedidosSaida(int pCodPed) 
    {
		try 
		{
			// Only items of orders with PRONTA_ENTREGA = 'S' are returned. For an outgoing
			// movement a finished order (STATUS F) credits the quantity back and any other status
			// debits it; OPERACAO carries the matching label for the log.
			String _SQL = " SELECT PD.COD_CLI, PD.COD_FIL, COD_PROD, PD.ID_CARREGAMENTO, " +  
					" CASE " + 
					" \tWHEN PD.STATUS = 'F' THEN " + 
					" \t\t(QTD) " + 
					" \tELSE " +
					" \t\t(QTD * (-1)) " +
					" \tEND AS QTD, " +  
					" CASE " + 
					" \tWHEN PD.STATUS = 'F' THEN " + 
					" \t\t' (+) Crédito' " + 
					" \tELSE " +
					" \t\t' (-) Débito' " +
					" \tEND AS OPERACAO " +			
					" FROM PEDINTERNOITEM PDI " + 
					" INNER JOIN PEDINTERNO PD ON (PD.COD_PED = PDI.COD_PED) " + 
					" WHERE PD.PRONTA_ENTREGA = 'S' AND PDI.COD_PED =" + pCodPed;
					
			return db.sqllitedb.rawQuery(_SQL, null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
    
    public Cursor getCursorPedidosEntrada(int pCodPed) 
    {
		try 
		{
			// Mirror of getCursorPedidosSaida: an incoming movement adds stock unless the order is
			// finished, e.g. QTD 3 becomes +3 for STATUS A and -3 for STATUS F.
			String _SQL = " SELECT PD.COD_CLI, PD.COD_FIL, COD_PROD, PD.ID_CARREGAMENTO, " +
					" CASE " + 
					" \tWHEN PD.STATUS = 'F' THEN " + 
					" \t\t(QTD * (-1)) " + 
					" \tELSE " +
					" \t\t(QTD) " +
					" \tEND AS QTD, " +  
					" CASE " + 
					" \tWHEN PD.STATUS = 'F' THEN " + 
					" \t\t' (-) Débito' " + 
					" \tELSE " +
					" \t\t' (+) Crédito' " +
					" \tEND AS OPERACAO " +
					" FROM PEDINTERNOITEM PDI " + 
					" INNER JOIN PEDINTERNO PD ON (PD.COD_PED = PDI.COD_PED) " +  
					" WHERE PD.PRONTA_ENTREGA = 'S' AND PDI.COD_PED =" + pCodPed;
					
			return db.sqllitedb.rawQuery(_SQL, null);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}	
    
    public void updateItens(int pCodProd, double pQtd, int pCodFil) 
    {
		try 
		{
			// The quantity is concatenated inside parentheses, so a negative value such as -5.0
			// gives QTD_ATUAL + (-5.0). A product and branch pair with no row is left untouched
			// without error.
			String _SQL = " UPDATE ESTOQUES_FILIAL SET QTD_ATUAL = (QTD_ATUAL + (" + pQtd + ")) " + 
						  "WHERE COD_PROD = " + pCodProd +
						  " AND COD_FIL = " + pCodFil;
			
			db.sqllitedb.execSQL(_SQL);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
}
