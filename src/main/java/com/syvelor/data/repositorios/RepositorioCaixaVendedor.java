/*
 * Stores and reads seller cash-box payments in the CAIXAVENDEDOR table, one row per title, parcel,
 * type, series, branch and payment form, and exports them as XML. The export state lives in
 * NUMCONTROLE. MarcaComoPreparados turns NULL into 'P', GerarXMLCaixaVendedor writes every 'P'
 * row, and FinalizaGerarXMLCaixaVendedor replaces 'P' with the current date so those rows leave
 * the pending set; the calls need that order. A second flag, EFETIVO, holds 'N' rows until
 * efetivarCaixaVendedor sets them to 'S' or limparCaixaVendedor deletes them. The public fields
 * hold the results of the last XML run and the last totals query.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.format.DateFormat;
import android.util.Xml;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.CaixaVendedor;
import com.syvelor.data.database;

import java.io.StringWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class RepositorioCaixaVendedor {
	
	protected database db;
	/**
	 * Set by GerarXMLCaixaVendedor: true only when a non-empty XML was built, false when no row
	 * was pending or building failed.
	 */
	public boolean geradoXmlOk = false;
	
	Biblio biblio = new Biblio();
	
	/**
	 * Last count and sum from GetTotalRecebidoNaoSincronizado (count also from
	 * getQtdRecebidoNaoSinc); GetTotalRecebidoNaoSincronizado leaves both unchanged when the sum
	 * is not positive.
	 */
	public int iQtdTit = 0;
	public double fValorTotal = 0.0;

	private static final String NOME_TABELA = "CAIXAVENDEDOR";
	
	public RepositorioCaixaVendedor (database db) { 
		this.db = db;
	}
	
	/**
	 * Returns the new row id, or -1 when SQLite rejects the row.
	 */
	public long Inserir(CaixaVendedor caixavendedor) {
		
		DateFormat formatter = new DateFormat();
				
		ContentValues values = new ContentValues();
        values.put("TITULO", caixavendedor.TITULO);
        values.put("PARCELA", caixavendedor.PARCELA);
        values.put("TIPO", caixavendedor.TIPO);
        values.put("SERIE", caixavendedor.SERIE);
        values.put("COD_FIL", caixavendedor.COD_FIL);
        values.put("VALOR_PAGO", caixavendedor.VALOR_PAGO);
        values.put("VALOR_PRC", caixavendedor.VALOR_PRC);
        // The date is stored twice: DATA_PAGTO with dashes, which Date.valueOf in the read methods
        // needs, and S_DATA_PAGTO with slashes.
        values.put("DATA_PAGTO", formatter.format("yyyy-MM-dd", caixavendedor.DATA_PAGTO).toString());
        values.put("NUMCONTROLE", caixavendedor.NUMCONTROLE);
        values.put("COD_FORMA", caixavendedor.COD_FORMA);
        values.put("TIPO_LIQ", caixavendedor.TIPO_LIQ);
        values.put("DESCONTO", caixavendedor.DESCONTO);
        values.put("JUROS", caixavendedor.JUROS);
        values.put("S_DATA_PAGTO", formatter.format("yyyy/MM/dd", caixavendedor.DATA_PAGTO).toString());
        values.put("PRONTA_ENTREGA",caixavendedor.PRONTA_ENTREGA);
        values.put("EFETIVO", caixavendedor.EFETIVO);
        
        return db.sqllitedb.insert(NOME_TABELA, "", values);
        
    }
	
	/**
	 * NumTitulo selects the row while TITULO is also written from the object, so they can differ:
	 * NumTitulo 10 with caixavendedor.TITULO 12 rewrites that payment of title 10 as title 12.
	 */
	public long Update(int NumTitulo, CaixaVendedor caixavendedor) {
		
		DateFormat formatter = new DateFormat();
		
		ContentValues values = new ContentValues();
        values.put("TITULO", caixavendedor.TITULO);
        values.put("PARCELA", caixavendedor.PARCELA);
        values.put("TIPO", caixavendedor.TIPO);
        values.put("SERIE", caixavendedor.SERIE);
        values.put("COD_FIL", caixavendedor.COD_FIL);
        values.put("VALOR_PAGO", caixavendedor.VALOR_PAGO);
        values.put("VALOR_PRC", caixavendedor.VALOR_PRC);
        values.put("DATA_PAGTO", formatter.format("yyyy-MM-dd", caixavendedor.DATA_PAGTO).toString());
        values.put("NUMCONTROLE", caixavendedor.NUMCONTROLE);
        values.put("COD_FORMA", caixavendedor.COD_FORMA);
        values.put("TIPO_LIQ", caixavendedor.TIPO_LIQ);
        values.put("DESCONTO", caixavendedor.DESCONTO);
        values.put("JUROS", caixavendedor.JUROS);
        values.put("S_DATA_PAGTO", formatter.format("yyyy/MM/dd", caixavendedor.DATA_PAGTO).toString());
        values.put("PRONTA_ENTREGA",caixavendedor.PRONTA_ENTREGA);	
    	values.put("EFETIVO", caixavendedor.EFETIVO);
        // Only the payment with this title, parcel, type, series, branch and payment form is
        // changed. The result is the number of rows changed.
        return db.sqllitedb.update(NOME_TABELA, values, "TITULO=? AND PARCELA=? AND TIPO=? AND SERIE=? AND COD_FIL=? AND COD_FORMA=?",
                new String[]{String.valueOf(NumTitulo), String.valueOf(caixavendedor.PARCELA), caixavendedor.TIPO, caixavendedor.SERIE, String.valueOf(caixavendedor.COD_FIL), caixavendedor.COD_FORMA});
    }
    
    
    /**
     * pCondicao and pOrderBy go in without the WHERE and ORDER BY keywords, which query adds.
     * Returns null on SQLException, so callers must check; the caller closes the cursor.
     */
    public Cursor getCursor(String pOrderBy, String pCondicao){
		try{
			return db.sqllitedb.query(NOME_TABELA, CaixaVendedor.colunas, pCondicao, null, null, null, pOrderBy);
		}catch(SQLException e){
			return null;
		}
	}
	
	/**
	 * Unlike getCursor, pCondicao is appended raw after the table name, so it must carry its own
	 * WHERE, or be empty to take any row. Only the first row is read; null when none match.
	 */
	public CaixaVendedor getCaixaVendedor(String pCondicao) {
		Cursor c = db.sqllitedb.rawQuery("SELECT * FROM " + NOME_TABELA + " " + pCondicao, null);
		CaixaVendedor retorno = null;
		if (c.getCount() > 0) {
			c.moveToFirst();

			CaixaVendedor caixavendedor = new CaixaVendedor();
			
			// Columns are read by position 0 to 15, so this depends on the table's column order,
			// with DATA_PAGTO at 7 and S_DATA_PAGTO at 8.
			caixavendedor.TITULO = c.getInt(0);
			caixavendedor.PARCELA = c.getInt(1);
			caixavendedor.TIPO = c.getString(2);
			caixavendedor.SERIE = c.getString(3);
			caixavendedor.COD_FIL = c.getInt(4);
			caixavendedor.VALOR_PAGO = c.getDouble(5);
			caixavendedor.VALOR_PRC = c.getDouble(6);
			caixavendedor.DATA_PAGTO = Date.valueOf(c.getString(7));
			caixavendedor.S_DATA_PAGTO = c.getString(8);
			caixavendedor.NUMCONTROLE = c.getString(9);
			caixavendedor.COD_FORMA = c.getString(10);
			caixavendedor.TIPO_LIQ = c.getString(11);
			caixavendedor.DESCONTO = c.getDouble(12);
			caixavendedor.JUROS = c.getDouble(13);
			caixavendedor.PRONTA_ENTREGA = c.getString(14);
			caixavendedor.EFETIVO = c.getString(15);
			retorno = caixavendedor;
		}
		c.close();

		return retorno;
	}
    
    public String GerarXMLCaixaVendedor() {
	    try {
	    	// Reads through a fresh repository on the same database; only rows marked 'P' by
	    	// MarcaComoPreparados are exported, sorted by TITULO.
	    	List<CaixaVendedor> listacaixavendedor = new RepositorioCaixaVendedor(db).listaCaixaVendedorCompleta("WHERE NUMCONTROLE='P'");
	    	
	    	if(listacaixavendedor.size() > 0){
	    		XmlSerializer serializer = Xml.newSerializer();
		    	StringWriter writer = new StringWriter();
		        serializer.setOutput(writer);
		        serializer.startDocument("UTF-8", true);
		        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		        // Output is a DataSetCaixaVendedor root with one CaixaVendedor element per row;
		        // S_DATA_PAGTO, NUMCONTROLE, PRONTA_ENTREGA, EFETIVO and STATUS are not written.
		        serializer.startTag("", "DataSetCaixaVendedor");
		        
		        for(int i = 0; i < listacaixavendedor.size(); i ++){
		        	serializer.startTag("", "CaixaVendedor");
		        	
		        	serializer.startTag("", "TITULO");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).TITULO));
					serializer.endTag("", "TITULO");
					
					serializer.startTag("", "PARCELA");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).PARCELA));
					serializer.endTag("", "PARCELA");					
        
					serializer.startTag("", "TIPO");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).TIPO));
					serializer.endTag("", "TIPO");
					
					serializer.startTag("", "SERIE");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).SERIE));
					serializer.endTag("", "SERIE");					
	
					serializer.startTag("", "COD_FIL");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).COD_FIL));
					serializer.endTag("", "COD_FIL");
					
					serializer.startTag("", "VALOR_PAGO");
		        	serializer.text(biblio.formataValor(2, listacaixavendedor.get(i).VALOR_PAGO));
					serializer.endTag("", "VALOR_PAGO");
					
					serializer.startTag("", "VALOR_PRC");
		        	serializer.text(biblio.formataValor(2, listacaixavendedor.get(i).VALOR_PRC));
					serializer.endTag("", "VALOR_PRC");
					
					serializer.startTag("", "DATA_PAGTO");
		        	// The java.sql.Date prints as yyyy-mm-dd and gets a fixed midnight time with a
		        	// -03:00 offset, so a date D is sent as DT00:00:00-03:00.
		        	serializer.text(listacaixavendedor.get(i).DATA_PAGTO + "T00:00:00-03:00");
					serializer.endTag("", "DATA_PAGTO");					
	
					serializer.startTag("", "COD_FORMA");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).COD_FORMA));
					serializer.endTag("", "COD_FORMA");
					
					serializer.startTag("", "TIPO_LIQ");
		        	serializer.text(String.valueOf(listacaixavendedor.get(i).TIPO_LIQ));
					serializer.endTag("", "TIPO_LIQ");
					
					serializer.startTag("", "DESCONTO");
		        	serializer.text(biblio.formataValor(2, listacaixavendedor.get(i).DESCONTO));
					serializer.endTag("", "DESCONTO");
					
					serializer.startTag("", "JUROS");
		        	serializer.text(biblio.formataValor(2, listacaixavendedor.get(i).JUROS));
					serializer.endTag("", "JUROS");
					
					
					
		        	serializer.endTag("", "CaixaVendedor");
		        }
	
		        serializer.endTag("", "DataSetCaixaVendedor");
		        serializer.endDocument();
		        serializer.flush();
		        // Set only after the document is closed and flushed, so a true flag goes with a
		        // complete returned string.
		        geradoXmlOk = true;
		        return writer.toString();
	    	}else{
	    		geradoXmlOk = false;
		        return "";
	    	}
	        
	    }
	    catch (Exception e) {
	    	geradoXmlOk = false;
	        throw new RuntimeException(e);
	    }
    }
	
    public void FinalizaGerarXMLCaixaVendedor(){
    	// The date text becomes the new NUMCONTROLE, taking rows out of the 'P' set. Call it only
    	// after the XML from GerarXMLCaixaVendedor was delivered, or those rows are never sent;
    	// rows marked 'P' after that XML was built are stamped too without having been exported.
    	String NumControle = biblio.retornaDataAtualString("yyyy-MM-dd");
    	db.sqllitedb.execSQL("UPDATE CAIXAVENDEDOR SET NUMCONTROLE='" + NumControle + "' WHERE NUMCONTROLE='P'");
    }
    
    public void MarcaComoPreparados(){
    	// Rows already 'P' or stamped with a date are untouched, so repeated calls change nothing
    	// more.
    	db.sqllitedb.execSQL("UPDATE CAIXAVENDEDOR SET NUMCONTROLE='P' WHERE NUMCONTROLE IS NULL");
    }
    
    /**
     * True when at least one row is marked 'P', i.e. waits for export.
     */
    public boolean getCaixasPreparados(){
    	Cursor c = db.sqllitedb.rawQuery("SELECT * FROM " + NOME_TABELA + " WHERE NUMCONTROLE='P'", null);
		int QtdReg = c.getCount();
		c.close();
		if(QtdReg > 0){
			return true;
		}else{
			return false;
		}
    }

	/**
	 * pWhere is appended raw and must hold its own WHERE. The aggregate query always returns one
	 * row; with no matching rows SUM is NULL, which the cursor reads as 0, so 'Caixa Vendedor: 0'
	 * is returned and the fields keep earlier values. Three rows of 10, 20 and 30.5 set iQtdTit to
	 * 3 and fValorTotal to 60.5.
	 */
	public String GetTotalRecebidoNaoSincronizado(String pWhere){
		Cursor c = db.sqllitedb.rawQuery("SELECT SUM(VALOR_PAGO) AS VLR_TOTBRUTO, COUNT(*) AS QTD_TIT FROM CaixaVendedor " + pWhere, null);
		int QtdReg = c.getCount();
		String RetTitulos = "";
		if(QtdReg > 0){
			c.moveToFirst();
			if(c.getDouble(0) > 0){
				fValorTotal = c.getDouble(0);
				iQtdTit = c.getInt(1);
				c.close();
				RetTitulos = "Qtd Título:" + String.valueOf(iQtdTit) + " - Vlr. Recebido: " + biblio.formataValor(2, fValorTotal);
			}else{
				c.close();
				RetTitulos = "Caixa Vendedor: 0";
			}
		}else{
			c.close();
			RetTitulos = "Caixa Vendedor: 0";
		}
		return RetTitulos;
	}
	
	public List<CaixaVendedor> listaCaixaVendedorCompleta(String pCondicao){
		// STATUS is 'PREPARADO' for 'P', 'NÃO PREPARADO' for NULL, and NULL for rows already
		// stamped with an export date.
		String _comando = "SELECT CAIXAVENDEDOR.*, " +
				  "CASE WHEN NUMCONTROLE = 'P' THEN 'PREPARADO' " +
				          	"WHEN NUMCONTROLE IS NULL THEN 'NÃO PREPARADO' " +
				    "END AS STATUS " +
		          	"FROM CAIXAVENDEDOR ";  
		
		// pCondicao, when given, must begin with WHERE since it is pasted between FROM and ORDER
		// BY.
		if(!biblio.comparaString(pCondicao, "")){
			_comando += pCondicao;
		}
		
		_comando += " ORDER BY TITULO ASC";
		
		
		Cursor c = db.sqllitedb.rawQuery(_comando, null);
		
		CaixaVendedor caixavendedor;
		List<CaixaVendedor> listacaixavendedor = new ArrayList<CaixaVendedor>();
		
		
		if(c.moveToFirst()){
			do{
				caixavendedor = new CaixaVendedor();				
				// The object is added before its fields are filled, so a row whose read throws
				// stays in the list with only the fields read before the error.
				listacaixavendedor.add(caixavendedor);
				
				try{
					caixavendedor.TITULO = c.getInt(c.getColumnIndex("TITULO"));
					caixavendedor.PARCELA = c.getInt(c.getColumnIndex("PARCELA"));
					caixavendedor.TIPO = c.getString(c.getColumnIndex("TIPO"));
					caixavendedor.SERIE = c.getString(c.getColumnIndex("SERIE"));
					caixavendedor.COD_FIL = c.getInt(c.getColumnIndex("COD_FIL"));
					caixavendedor.VALOR_PAGO = c.getDouble(c.getColumnIndex("VALOR_PAGO"));
					caixavendedor.VALOR_PRC = c.getDouble(c.getColumnIndex("VALOR_PRC"));
					// Date.valueOf needs the yyyy-MM-dd text that Inserir and Update store; other
					// text throws and is caught below.
					caixavendedor.DATA_PAGTO = Date.valueOf(c.getString(c.getColumnIndex("DATA_PAGTO")));
					caixavendedor.S_DATA_PAGTO = c.getString(c.getColumnIndex("S_DATA_PAGTO"));
					caixavendedor.NUMCONTROLE = c.getString(c.getColumnIndex("NUMCONTROLE"));
					caixavendedor.COD_FORMA = c.getString(c.getColumnIndex("COD_FORMA"));
					caixavendedor.TIPO_LIQ = c.getString(c.getColumnIndex("TIPO_LIQ"));
					caixavendedor.DESCONTO = c.getDouble(c.getColumnIndex("DESCONTO"));
					caixavendedor.JUROS = c.getDouble(c.getColumnIndex("JUROS"));
					caixavendedor.STATUS = c.getString(c.getColumnIndex("STATUS"));
					caixavendedor.PRONTA_ENTREGA = c.getString(c.getColumnIndex("PRONTA_ENTREGA"));
					caixavendedor.EFETIVO = c.getString(c.getColumnIndex("EFETIVO"));
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}while(c.moveToNext());
		}
		
		c.close();
		
		return listacaixavendedor;
		
	}	
	
    /**
     * Arguments are bound, not concatenated. The inner join leaves out payments whose COD_FORMA
     * has no FORMA_PAGTO row. Yields code, description and amount per payment form; the caller
     * closes the cursor and gets null on SQLException.
     */
    public Cursor getPagamentosTitulo(String pTitulo, String pParcela, String pTipo, String pSerie, String pCod_Fil){
		try{
			String _SQL = " SELECT CX.COD_FORMA, FPG.DESCRICAO, CX.VALOR_PAGO " +
                          " FROM CAIXAVENDEDOR CX " + 
                          " INNER JOIN FORMA_PAGTO FPG ON (FPG.COD_FORMA = CX.COD_FORMA) " + 
                          " WHERE TITULO=? AND PARCELA=? AND TIPO=? AND SERIE=? AND COD_FIL=?";
			return db.sqllitedb.rawQuery(_SQL, new String[]{String.valueOf(pTitulo), String.valueOf(pParcela), String.valueOf(pTipo), String.valueOf(pSerie), String.valueOf(pCod_Fil)});
		}catch(SQLException e){
			e.printStackTrace();
			return null;
		}
	}	
	
	/**
	 * Counts rows marked 'P' and stores the count in iQtdTit; COUNT always yields one row, so the
	 * result is that count as text, "0" when none.
	 */
	public String getQtdRecebidoNaoSinc(String pCondicao){
		String _SQL = "";
		
		_SQL = " SELECT COUNT(*) AS QTD_TIT" +
			  " FROM CaixaVendedor WHERE NUMCONTROLE='P'";
		
		Cursor c = db.sqllitedb.rawQuery(_SQL, null);
		int QtdReg = c.getCount();
		String RetTitulos = "";
		if(QtdReg > 0){
			c.moveToFirst();
			if(c.getCount() > 0){
				iQtdTit = c.getInt(0);
				c.close();
				RetTitulos = String.valueOf(iQtdTit);
			}else{
				c.close();
				RetTitulos = "0";
			}
		}else{
			c.close();
			RetTitulos = "0";				 
		}
		
		return RetTitulos;
	}
	
    /**
     * Deletes the payment form pFPG of one parcel; errors are only printed, so the caller gets no
     * sign of failure.
     */
    public void excluirFPG(String pTitulo, String pParcela, String pTipo, String pSerie, String pCod_Fil, String pFPG){
    	try{
    		String SQL = " DELETE FROM CAIXAVENDEDOR" +
    				     " WHERE TITULO=? AND PARCELA=? AND TIPO=? AND SERIE=? AND COD_FIL=?" +
    				     " AND COD_FORMA = ?";
    		db.sqllitedb.execSQL(SQL, new Object[]{String.valueOf(pTitulo), String.valueOf(pParcela), String.valueOf(pTipo), String.valueOf(pSerie), String.valueOf(pCod_Fil), String.valueOf(pFPG)});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }	
    
    /**
     * Sums VALOR_PAGO over every payment form of the parcel. With no rows the sum is NULL and 0 is
     * returned; an error before the read also returns 0.
     */
    public double retornarSomaPagtos(String pTitulo, String pParcela, String pTipo, String pSerie, String pCod_Fil){
    	double vlr_tot = 0;
    	try{
    		String SQL = " SELECT SUM(VALOR_PAGO) AS VLR_PAGO " +
    				     " FROM CAIXAVENDEDOR" +
    				     " WHERE TITULO= ? AND PARCELA=? AND TIPO=? " +
    				     " AND SERIE=? AND COD_FIL=?";
    		Cursor _c = db.sqllitedb.rawQuery(SQL, new String[]{String.valueOf(pTitulo), String.valueOf(pParcela), String.valueOf(pTipo), String.valueOf(pSerie), String.valueOf(pCod_Fil)});		
    		if(_c.moveToFirst()){
    			vlr_tot = _c.getDouble(_c.getColumnIndex("VLR_PAGO"));
    		}
    		_c.close();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return vlr_tot;
    }
    
    /**
     * Confirms pending payments: every EFETIVO 'N' row becomes 'S', the counterpart of
     * limparCaixaVendedor, which drops them instead.
     */
    public void efetivarCaixaVendedor(){
    	
    	try{
    		db.sqllitedb.execSQL("UPDATE CAIXAVENDEDOR SET EFETIVO ='S' WHERE EFETIVO ='N'");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * Discards every payment not yet confirmed; rows with EFETIVO 'S' are kept.
     */
    public void limparCaixaVendedor(){
    	
    	try{
    		db.sqllitedb.execSQL("DELETE FROM CAIXAVENDEDOR WHERE EFETIVO ='N'");
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
