/*
 * Keeps the POSICFINANC table of installment records: it bulk-loads the table from an XML export
 * file, inserts single records, reads them back as lists or by title code, and sums VLR_PARCELA
 * under a filter the caller supplies. CarregaPosicFinanc empties the table, walks each PosicFinanc
 * element with VTD-XML and hands every parsed record to Inserir. GerarPagamento also writes
 * through Inserir, turning an order read via RepositorioPedInterno into one paid installment. The
 * reads map columns by position, so they depend on the column order in PosicFinanc.colunas.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PosicFinanc;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioPosicFinanc {
	private static final String NOME_TABELA = "POSICFINANC";
	protected database db;
	Biblio biblio = new Biblio();
	
	public RepositorioPosicFinanc(database db) {
		super();
		this.db = db;
	}
	
	/**
	 * Dates go through biblio.formatadataBD before they are stored. Returns the new row id, or -1
	 * when SQLite rejects the insert.
	 */
	public long Inserir(PosicFinanc posicfinanc)
	{
		ContentValues values = new ContentValues();
		values.put ("COD_EMP", posicfinanc.COD_EMP);
		values.put ("COD_FILIAL", posicfinanc.COD_FILIAL);
		values.put ("COD_TITULO", posicfinanc.COD_TITULO);
		values.put ("PARCELA", posicfinanc.PARCELA);
		values.put ("TIPO", posicfinanc.TIPO);
		values.put ("COD_CLI", posicfinanc.COD_CLI);
		values.put ("DATA_EMISSAO", biblio.formatadataBD(posicfinanc.DATA_EMISSAO).toString());
		values.put ("DATA_VENCTO_ORIG", biblio.formatadataBD(posicfinanc.DATA_VENCTO_ORIG).toString());
		values.put ("DATA_VENCTO", biblio.formatadataBD(posicfinanc.DATA_VENCTO).toString());
		values.put ("VLR_PARCELA", posicfinanc.VLR_PARCELA);
		values.put ("NUM_BOLETO", posicfinanc.NUM_BOLETO);
		values.put ("DATA_PAGTO", biblio.formatadataBD(posicfinanc.DATA_PAGTO).toString());
		values.put ("VLR_JUROS", posicfinanc.VLR_JUROS);
		values.put ("VLR_DESCONTO", posicfinanc.VLR_DESCONTO);
		values.put ("VLR_PAGO", posicfinanc.VLR_PAGO);
		values.put ("SERIE", posicfinanc.SERIE);
		values.put ("QTD_PARC", posicfinanc.QTD_PARC);
		values.put ("PRONTA_ENTREGA", posicfinanc.PRONTA_ENTREGA);
		
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		
		return id;
	}
	
	/**
	 * Returns the number of records inserted, or 0 when the file does not parse. The table is
	 * emptied first in every case, so a failed load leaves it empty or holding only the rows
	 * inserted before the failure.
	 */
	public int CarregaPosicFinanc(boolean particionado) throws Exception {
		
		db.sqllitedb.execSQL("DELETE FROM POSICFINANC");
		
		String folderXML;
		String file;
		int qtde = 0;
		String apTag;
		
		// The partitioned file holds PosicFinanc elements directly under its root, so a relative
		// path reaches them; the full PARC export nests them under /DataSet/DataSetPosicFinanc.
		if ( particionado )
    	{
    		file = "DataSetPosicFinanc";
    		apTag = "PosicFinanc";
    	}
    	else
    	{
    		file = "PARC";
    		apTag = "/DataSet/DataSetPosicFinanc/PosicFinanc";
    	}
		
		folderXML = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		// The name is assembled as folder + "XML" + file + ".txt", for example XMLPARC.txt for the
		// full export.
		String str =  folderXML + "XML" +file +".txt";
		if (vg.parseFile(str, false)) // namespace unaware
		{
			// One object is reused for every element. Inserir copies its fields into fresh
			// ContentValues, so overwriting them later does not change rows already written.
			PosicFinanc posicfinanc = new PosicFinanc();
			VTDNav vn = vg.getNav();
			
	        AutoPilot ap = new AutoPilot(vn); 

	        ap.selectXPath(apTag); //Posiciona no noh (tag) PosicFinanc

	        // Every field path is relative, so each evaluation reads the child of the PosicFinanc
	        // element where ap currently stands.
	        AutoPilot cod_emp = new AutoPilot(vn);
	        cod_emp.selectXPath("COD_EMP");
	        
	        AutoPilot cod_filial = new AutoPilot(vn);
	        cod_filial.selectXPath("COD_FILIAL");
	        
	        AutoPilot cod_titulo = new AutoPilot(vn);
	        cod_titulo.selectXPath("COD_TITULO");
	        
	        AutoPilot parcela = new AutoPilot(vn);
	        parcela.selectXPath("PARCELA");
	        
	        AutoPilot tipo = new AutoPilot(vn);
	        tipo.selectXPath("TIPO");
	        
	        AutoPilot cod_cli = new AutoPilot(vn);
	        cod_cli.selectXPath("COD_CLI");
	        
	        AutoPilot data_emissao = new AutoPilot(vn);
	        data_emissao.selectXPath("DATA_EMISSAO");
	        
	        AutoPilot data_vencto_orig = new AutoPilot(vn);
	        data_vencto_orig.selectXPath("DATA_VENCTO_ORIG");
	        
	        AutoPilot data_vencto = new AutoPilot(vn);
	        data_vencto.selectXPath("DATA_VENCTO");
	        
	        AutoPilot vlr_parcela = new AutoPilot(vn);
	        vlr_parcela.selectXPath("VLR_PARCELA");
	        
	        AutoPilot num_boleto = new AutoPilot(vn);
	        num_boleto.selectXPath("NUM_BOLETO");
	        
	        AutoPilot data_pagto = new AutoPilot(vn);
	        data_pagto.selectXPath("DATA_PAGTO");
	        
	        AutoPilot vlr_juros = new AutoPilot(vn);
	        vlr_juros.selectXPath("VLR_JUROS");
	        
	        AutoPilot vlr_desconto = new AutoPilot(vn);
	        vlr_desconto.selectXPath("VLR_DESCONTO");
	        
	        AutoPilot vlr_pago = new AutoPilot(vn);
	        vlr_pago.selectXPath("VLR_PAGO");
	        
	        AutoPilot serie = new AutoPilot(vn);
	        serie.selectXPath("SERIE");
	        
	        AutoPilot qtd_parc = new AutoPilot(vn);
	        qtd_parc.selectXPath("QTD_PARC");
	        
					try {
						// Each step moves ap to the next matching element until evalXPath returns
						// -1.
						while (ap.evalXPath() != -1) {
							
							try
							{
								// Any missing or malformed value throws here, and the catch turns
								// it into a bare Exception that ends the whole load without the
								// original message.
								posicfinanc.COD_EMP = Integer.parseInt(cod_emp.evalXPathToString());
								posicfinanc.COD_FILIAL = Integer.parseInt(cod_filial.evalXPathToString());
								posicfinanc.COD_TITULO = Integer.parseInt(cod_titulo.evalXPathToString());
								posicfinanc.PARCELA = Integer.parseInt(parcela.evalXPathToString());
								posicfinanc.TIPO = tipo.evalXPathToString();
								posicfinanc.COD_CLI = Integer.parseInt(cod_cli.evalXPathToString());
								// Date.valueOf only accepts yyyy-[m]m-[d]d text, so the dates in
								// the file must already use that form.
								posicfinanc.DATA_EMISSAO = Date.valueOf(data_emissao.evalXPathToString());
								posicfinanc.DATA_VENCTO_ORIG = Date.valueOf(data_vencto_orig.evalXPathToString());
								posicfinanc.DATA_VENCTO = Date.valueOf(data_vencto.evalXPathToString());
								// Decimal commas become dots before parsing, so 1234,56 reads as
								// 1234.56.
								posicfinanc.VLR_PARCELA = Double.parseDouble(vlr_parcela.evalXPathToString().replaceAll(",", "."));
								posicfinanc.NUM_BOLETO  = Integer.parseInt(num_boleto.evalXPathToString());
								posicfinanc.DATA_PAGTO = Date.valueOf(data_pagto.evalXPathToString());
								posicfinanc.VLR_JUROS = Double.parseDouble(vlr_juros.evalXPathToString().replaceAll(",", "."));
								posicfinanc.VLR_DESCONTO = Double.parseDouble(vlr_desconto.evalXPathToString().replaceAll(",", "."));
								posicfinanc.VLR_PAGO = Double.parseDouble(vlr_pago.evalXPathToString().replaceAll(",", "."));
								posicfinanc.SERIE = serie.evalXPathToString();
								// An empty QTD_PARC falls back to the PARCELA value, so a record
								// with PARCELA 3 and no QTD_PARC gets QTD_PARC 3.
								if (!biblio.comparaString(qtd_parc.evalXPathToString(), "")) {posicfinanc.QTD_PARC = Integer.parseInt(qtd_parc.evalXPathToString() );} else{posicfinanc.QTD_PARC = Integer.parseInt(parcela.evalXPathToString());}
								
								
							} catch (Exception e) {
								throw new Exception();
							}

							this.Inserir(posicfinanc);
							qtde++;
							} 
						return qtde;
					} catch (XPathEvalException e) {
						throw new Exception();
					}
		}
		
		return qtde;
	}

	
/**
 * SqlWhere is the raw WHERE text and orderby the ORDER BY text. An SQLException yields null
 * instead of a cursor.
 */
public Cursor getCursor(String orderby, String SqlWhere)
{
	Cursor cursor = null;
		
	try {
			cursor = db.sqllitedb.query(NOME_TABELA, 
					PosicFinanc.colunas,SqlWhere ,null, null, null, orderby);
		} catch (SQLException e) {
			cursor = null;
		}
	return cursor;
}

/**
 * Returns an empty list when the query fails. Only some columns are read, by position; COD_EMP,
 * COD_CLI, DATA_VENCTO_ORIG, the payment fields and PRONTA_ENTREGA keep their defaults.
 */
public List<PosicFinanc> listaPosicFinanc(String orderBy, String SqlWhere)
{
	Cursor c = getCursor(orderBy, SqlWhere);

	List<PosicFinanc> posicfinancs = new ArrayList<PosicFinanc>();
	if (c == null) {
		return posicfinancs;
	}

	if (c.moveToFirst()) {

		do {
			PosicFinanc posicfinanc = new PosicFinanc();
			// Adding the object before its fields are set works because the list holds the
			// reference.
			posicfinancs.add(posicfinanc);
			posicfinanc.COD_FILIAL = c.getInt(1);
			posicfinanc.COD_TITULO = c.getInt(2);
			posicfinanc.PARCELA = c.getInt(3);
			posicfinanc.TIPO = c.getString(4);
			posicfinanc.DATA_EMISSAO = Date.valueOf(c.getString(6));
			posicfinanc.DATA_VENCTO = Date.valueOf(c.getString(8));
			posicfinanc.VLR_PARCELA = c.getDouble(9);
			posicfinanc.NUM_BOLETO = c.getInt(10);
			posicfinanc.SERIE = c.getString(15);
			posicfinanc.QTD_PARC = c.getInt(16);
		} while (c.moveToNext());
	}

	c.close();
	return posicfinancs;
}

/**
 * cod_titulo is bound as a parameter. If several installments share the title code, only the first
 * row returned is mapped; null comes back when none match.
 */
public PosicFinanc getPosicFinanc(String cod_titulo)
{
	Cursor c = db.sqllitedb.query(true, NOME_TABELA, PosicFinanc.colunas, "COD_TITULO=?", new String[] { cod_titulo }, null, null, null,
			null);
	
	PosicFinanc retorno = null;

	if (c.getCount() > 0) {
		c.moveToFirst();
		PosicFinanc posicfinanc = new PosicFinanc();
		posicfinanc.COD_EMP = c.getInt(0);
		posicfinanc.COD_FILIAL = c.getInt(1);
		posicfinanc.COD_TITULO = c.getInt(2);
		posicfinanc.PARCELA = c.getInt(3);
		posicfinanc.TIPO = c.getString(4);
		posicfinanc.COD_CLI = c.getInt(5);
		posicfinanc.DATA_EMISSAO = Date.valueOf(c.getString(6));
		posicfinanc.DATA_VENCTO_ORIG = Date.valueOf(c.getString(7));
		posicfinanc.DATA_VENCTO = Date.valueOf(c.getString(8));
		posicfinanc.VLR_PARCELA = c.getDouble(9);
		posicfinanc.NUM_BOLETO = c.getInt(10);
		// Date.valueOf throws here if DATA_PAGTO is empty or not in dashed date form.
		posicfinanc.DATA_PAGTO = Date.valueOf(c.getString(11));
		posicfinanc.VLR_JUROS = c.getDouble(12);
		posicfinanc.VLR_DESCONTO = c.getDouble(13);
		posicfinanc.VLR_PAGO = c.getDouble(14);
		posicfinanc.SERIE = c.getString(15);
		posicfinanc.QTD_PARC = c.getInt(16);
		posicfinanc.PRONTA_ENTREGA = c.getString(17);
		
		retorno = posicfinanc;
	}

	c.close();
	return retorno;

}



/**
 * aWhere is appended right after the table name, so it must be empty or start with WHERE. SUM
 * always yields one row, which is NULL when no rows match. The total is formatted by
 * biblio.formataValor with 2 as its first argument.
 */
public String getTitulos(String aWhere)
{
	Biblio biblio = new Biblio();
	String SQL =  "SELECT SUM(VLR_PARCELA) FROM POSICFINANC " + aWhere; 
	String VlrTitulosVencidos2;
	Cursor c = db.sqllitedb.rawQuery(SQL, null);
	if (c.moveToFirst())
	{
		double VlrTitulosVencidos = c.getDouble(0);
		c.close();
		VlrTitulosVencidos2 = biblio.formataValor(2,VlrTitulosVencidos);
	}
	else
	{
		c.close();
		VlrTitulosVencidos2 = "0";
	}
	return VlrTitulosVencidos2;
}

/**
 * Looks up the order by COD_PED and records it as one installment dated today, with both
 * VLR_PARCELA and VLR_PAGO set to the order's VLR_TOTAL_COM_ACRES. Returns false when no order
 * matches or any step throws. Only the first matching order is used.
 */
public boolean GerarPagamento(String pCodPed){
	
	boolean result = true;
	
	 try{
	PedInterno pedido = new PedInterno();
	RepositorioPedInterno repPedinterno = new RepositorioPedInterno(db);
	// pCodPed goes into the WHERE text unquoted, so it must be a numeric code.
	List<PedInterno> listapedidos = repPedinterno.listaPedInternoCompleto("WHERE COD_PED=" + pCodPed);
	
	if (!listapedidos.isEmpty()){
		PedInterno pPedido = listapedidos.get(0);
	PosicFinanc posicFinanc = new PosicFinanc();
	posicFinanc.COD_EMP = 1;
	posicFinanc.COD_FILIAL = pPedido.COD_FIL;
	posicFinanc.COD_TITULO = pPedido.COD_PED;
	posicFinanc.PARCELA = 1;
	posicFinanc.TIPO = "";
	posicFinanc.COD_CLI = pPedido.COD_CLI;
	posicFinanc.DATA_EMISSAO = biblio.retornaDataAtualBD();
	posicFinanc.DATA_VENCTO_ORIG = biblio.retornaDataAtualBD();
	posicFinanc.DATA_VENCTO = biblio.retornaDataAtualBD();
	posicFinanc.VLR_PARCELA = pPedido.VLR_TOTAL_COM_ACRES;
	posicFinanc.NUM_BOLETO  = 0;
	posicFinanc.DATA_PAGTO  = biblio.retornaDataAtualBD();
	posicFinanc.VLR_JUROS  = 0.0;
	posicFinanc.VLR_DESCONTO  = 0.0;
	posicFinanc.VLR_PAGO  = pPedido.VLR_TOTAL_COM_ACRES;
	posicFinanc.SERIE  = "";
	posicFinanc.QTD_PARC  = 1;
	// Only this path sets PRONTA_ENTREGA; records loaded from the XML file leave it at its
	// default.
	posicFinanc.PRONTA_ENTREGA = "S";
	
	RepositorioPosicFinanc repPosicFinanc = new RepositorioPosicFinanc(db);
	repPosicFinanc.Inserir(posicFinanc);
	
	}
	else{
		result = false;
	}
	} catch(Exception e){
		e.getMessage();
		result = false;
	}
	
	return result;
}


/**
 * Sums the same way as getTitulos, with the same rule for aWhere, but returns the raw total
 * without formatting.
 */
public Double getTitulosVencidosAbertos(String aWhere)
{
	Double VlrTitulosVencidos2 = 0.0;
	
	String SQL =  "SELECT SUM(VLR_PARCELA) FROM POSICFINANC " + aWhere; 
	Cursor c = db.sqllitedb.rawQuery(SQL, null);
	if (c.moveToFirst())
	{
		VlrTitulosVencidos2 = c.getDouble(0);
		c.close();
	}
	else
	{
		c.close();
		VlrTitulosVencidos2 = 0.0;
	}
	return VlrTitulosVencidos2;
}









}
