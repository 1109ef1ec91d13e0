/*
 * Keeps the VERBACOMERCIAL table of dated amounts (entry, exit, previous balance and daily
 * balance) in the local SQLite database, and sums VLR_TOTVERBA from PEDINTERNO orders against it.
 * CarregaVerbaComercial empties the table and refills it from an XML file parsed with VTD-XML,
 * calling Inserir once per element. getCursor and listaVerbaComercial read the table back. The
 * online methods build raw SQL over PEDINTERNO, using the latest stored VERBACOMERCIAL date as a
 * cut-off and the percentage in config.CAMPO_64 for orders whose type has no row in
 * TIPOMOVTO_VBCOMERCIAL.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.VerbaComercial;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioVerbaComercial {
	
	private static final String NOME_TABELA = "VERBACOMERCIAL";
	protected database db;

	/**
	 * Loaded once in the constructor. Read by geraVerbaComercialOnlinePorContas and
	 * RegraQryVerbaComercialOnlinePorContas.
	 */
	Config config;
	Config2 config2;
	
	Biblio biblio = new Biblio();

	/**
	 * Both config objects are read here, so db must already be open when the repository is built.
	 */
	public RepositorioVerbaComercial(database db) {
		this.db = db;

		config = (new RepositorioConfig(this.db)).getConfig();
		config2 = (new RepositorioConfig2(this.db)).getConfig();
	}

	public long Inserir(VerbaComercial verbacomercial) {
		ContentValues valores = new ContentValues();
		valores.put("DATA",biblio.formatadataBD(verbacomercial.DATA).toString());
		valores.put("VLR_ENTRADA",verbacomercial.VLR_ENTRADA);
		valores.put("VLR_SAIDA",verbacomercial.VLR_SAIDA);
		valores.put("VLR_SALDO_ANT",verbacomercial.VLR_SALDO_ANT);
		valores.put("VLR_SALDO_DIARIO",verbacomercial.VLR_SALDO_DIARIO);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long id = db.sqllitedb.insert(NOME_TABELA,"", valores);

		return id;
	}

	/**
	 * Returns how many XML elements were read and passed to Inserir. If the file cannot be parsed,
	 * it returns 0 with the table already emptied.
	 */
	public int CarregaVerbaComercial(boolean particionado) throws Exception{
		String xmlParametros,caminhoXML;
		String dataSetName = "",dataTable = "",xpathAux = "";

		int retorno;
		retorno = 0;
		
		// The table is cleared before the file is even opened. Rows inserted before a later parse
		// failure stay, because no transaction wraps the loop.
		db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);

		if (particionado) { 
			dataSetName = "DataSetVerbaComercial";
			dataTable = "VerbaComercial";
		} else {
			dataSetName = "PARC";
			xpathAux = "/DataSet";
			xpathAux = xpathAux + "/"+ "DataSetVerbaComercial";
			xpathAux = xpathAux + "/"+ "VerbaComercial";
		}
		
		caminhoXML = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

		xmlParametros = "XML"+ dataSetName + ".txt";

		VTDGen vg = new VTDGen(); 

		//abrindo arquivo XML de dados
		if (vg.parseFile(caminhoXML + xmlParametros, false)){
			// One object is reused for every element. Inserir copies its fields into new
			// ContentValues on each call, so earlier rows are not overwritten.
			VerbaComercial VerbaComercial = new VerbaComercial();

			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(xpathAux+ dataTable);
			AutoPilot apdata= new AutoPilot(vn);
			// These field paths are relative. Each one is evaluated against the element the main
			// AutoPilot is positioned on in the loop.
			apdata.selectXPath("DATA");
			AutoPilot apvlr_entrada= new AutoPilot(vn);
			apvlr_entrada.selectXPath("VLR_ENTRADA");
			AutoPilot apvlr_saida= new AutoPilot(vn);
			apvlr_saida.selectXPath("VLR_SAIDA");
			AutoPilot apvlr_saldo_ant= new AutoPilot(vn);
			apvlr_saldo_ant.selectXPath("VLR_SALDO_ANT");
			AutoPilot apvlr_saldo_diario= new AutoPilot(vn);
			apvlr_saldo_diario.selectXPath("VLR_SALDO_DIARIO");
			
			try {
				while((ap.evalXPath())!=-1){
					try {
						// Date.valueOf only accepts yyyy-[m]m-[d]d text. Any other form throws,
						// and the catch below turns it into a plain Exception.
						VerbaComercial.DATA = Date.valueOf(apdata.evalXPathToString());			
						VerbaComercial.VLR_ENTRADA = Double.parseDouble(biblio.removeCaracter(apvlr_entrada.evalXPathToString(), ",", "."));
						VerbaComercial.VLR_SAIDA = Double.parseDouble(biblio.removeCaracter(apvlr_saida.evalXPathToString(), ",", "."));			
						VerbaComercial.VLR_SALDO_ANT = Double.parseDouble(biblio.removeCaracter(apvlr_saldo_ant.evalXPathToString(), ",", "."));
						// Only VLR_SALDO_DIARIO first goes through removeCaracter with "." and an
						// empty string, before the same "," and "." pass used for the other
						// amounts.
						VerbaComercial.VLR_SALDO_DIARIO = Double.parseDouble(biblio.removeCaracter(biblio.removeCaracter(apvlr_saldo_diario.evalXPathToString(), ".", ""), ",", "."));			
					} catch(Exception ex) {
						throw new Exception();
					}
					Inserir(VerbaComercial);
					retorno = retorno + 1;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return retorno;
	}

	/**
	 * where is raw SQL without bound arguments. A failing query is swallowed, so callers get null.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor c = null;
		try {
			c = db.sqllitedb.query(NOME_TABELA, 
					VerbaComercial.colunas, 
					where, 
					null, 
					null, null, 
					orderby);
		} catch(SQLException e){
		}
		return c;
	}

	public List<VerbaComercial> listaVerbaComercial(String orderby, String where){
		Cursor c = getCursor( orderby, where);
		List<VerbaComercial> VerbaComercialList = new ArrayList<VerbaComercial>();
		if (c == null) {
			return VerbaComercialList;
		}
		if(c.moveToFirst()){
			do{
				VerbaComercial verbacomercial = new VerbaComercial();
				VerbaComercialList.add(verbacomercial);
				// Indexes 0 to 4 depend on VerbaComercial.colunas listing DATA, VLR_ENTRADA,
				// VLR_SAIDA, VLR_SALDO_ANT and VLR_SALDO_DIARIO in that order.
				verbacomercial.DATA = Date.valueOf(c.getString(0));
				verbacomercial.VLR_ENTRADA = c.getDouble(1);
				verbacomercial.VLR_SAIDA = c.getDouble(2);
				verbacomercial.VLR_SALDO_ANT = c.getDouble(3);
				verbacomercial.VLR_SALDO_DIARIO = c.getDouble(4);
			} while (c.moveToNext());
		}

		c.close();

		return VerbaComercialList;

	}
	
	public Cursor geraVerbaComercialOnline(){
		String SQL = "SELECT DATA_VENDA, " +
			"       IFNULL(SUM(VLR_TOTVERBA),0) AS TOTAL_VERBA " +
			"  FROM PEDINTERNO " +
			" WHERE GERADO_SYNC = 'N' " +
			"   AND STATUS <> '0' " +
			" GROUP BY DATA_VENDA " +
			" ORDER BY DATA_VENDA DESC ";
		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		return c;
	}
	
	/**
	 * where is appended straight after the fixed WHERE clause, so it must start with a space and
	 * AND, such as " AND DATA_VENDA = '...'".
	 */
	public double totalVerbaComercialOnline(String where){
		String SQL = "SELECT IFNULL(SUM(VLR_TOTVERBA),0) AS TOTAL_VERBA " +
			"  FROM PEDINTERNO " +
			" WHERE GERADO_SYNC = 'N' " +
			"   AND STATUS <> '0'";

		if (!biblio.comparaString(where, "")){
			SQL+= where; 
		}
		
		double retorno = 0;
		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		// The aggregate yields a single row, and IFNULL turns no matches into 0.
		if(c.moveToFirst()){
			do{
				retorno = c.getDouble(0);
				break;
			} while (c.moveToNext());
		}
		c.close();
		return retorno;
	}	

	/**
	 * Returns null unless CAMPO_36 is "S" and CAMPO_125 is 1.
	 */
	public Cursor geraVerbaComercialOnlinePorContas(boolean bSincronizado){
		Cursor c = null;
		
		if( biblio.comparaString(config.CAMPO_36, "S") ){
			if (config2.CAMPO_125 == 1){
				String SQL = "";

				if( !bSincronizado ){
					// Groups unsynced orders by sale date from the latest VERBACOMERCIAL date on,
					// or from 2001-01-01 when the table is empty. If PVerba renders as 5.00, an
					// order of 200 whose type is not in TIPOMOVTO_VBCOMERCIAL adds
					// ROUND(200*5.00/100,2) = 10.00. Matched types add the full value.
					SQL = "SELECT DATA_VENDA DATA, " +
						"       SUM( " +
						"           CASE " +
						"         WHEN IFNULL(V.COD_TIPO,'') = '' " +
						"           THEN ROUND((IFNULL(VLR_TOTVERBA,0.0) * (" + biblio.formataValor(2, config.CAMPO_64) + "/100)), 2) " +
						"         ELSE IFNULL(VLR_TOTVERBA,0.0) " +
						"         END) VLR_SALDO_DIARIO, " +
						" COUNT(*) QTD_PEDS FROM PEDINTERNO P " +
						" LEFT JOIN TIPOMOVTO_VBCOMERCIAL V ON(P.COD_FIL = V.COD_DIV AND P.COD_TIPO_OP = V.COD_TIPO) " +
						" WHERE SUBSTR(DATA_VENDA,1,10)>=IFNULL((SELECT SUBSTR(DATA,1,10) FROM VERBACOMERCIAL ORDER BY DATA DESC LIMIT 1),'2001-01-01') " +
						"   AND GERADO_SYNC = 'N' " +
						" GROUP BY DATA_VENDA " +						
						" ORDER BY DATA_VENDA";
				} else {
					SQL = RegraQryVerbaComercialOnlinePorContas(false, true, true, true, " ORDER BY DATA_SINC,COD_PED");
				}
				c = db.sqllitedb.rawQuery(SQL, null);
			}
		}
		return c;
	}
	
	/**
	 * Returns an empty string when all four flags are false. Every branch selects
	 * VLR_SALDO_DIARIO, COD_PED and DATA in that order, which lets them be joined with UNION ALL.
	 */
	public String RegraQryVerbaComercialOnlinePorContas(boolean bTipo1, boolean bTipo2, boolean bTipo3, boolean bTipo4, String orderBy){
		String PVerba = biblio.formataValor(2, config.CAMPO_64);
		
		String SQL = "";

		if (bTipo1){
			// Yields one row: the latest stored daily balance (0.00 if none), with COD_PED 0, so
			// it sorts first under the default ORDER BY COD_PED.
			SQL+= "SELECT IFNULL((SELECT VLR_SALDO_DIARIO FROM VERBACOMERCIAL ORDER BY DATA DESC LIMIT 1), 0.00) VLR_SALDO_DIARIO, 0 COD_PED, '2001-01-01' DATA";			
		}
		
		if( bTipo2 || bTipo3 || bTipo4 ){
			if (SQL.trim().length()>0){
				SQL+= " UNION ALL ";
			}

			SQL+= "SELECT CASE " +
				"           WHEN IFNULL(V.COD_TIPO,'') = '' " +
				"             THEN ROUND((IFNULL(VLR_TOTVERBA,0.0) * (" + PVerba + " / 100)),2) " +
				"           ELSE IFNULL(VLR_TOTVERBA,0.0)" +
				"         END VLR_SALDO_DIARIO, " +
				"         COD_PED, DATA_SINC DATA FROM PEDINTERNO P " +
				" LEFT JOIN TIPOMOVTO_VBCOMERCIAL V ON(P.COD_FIL = V.COD_DIV AND P.COD_TIPO_OP = V.COD_TIPO) " +
				"WHERE COD_PED IN( ";
			
		    // Selects synced orders whose sync date is on or after the latest stored date.
		    if( bTipo2 ){
		    	SQL+= "SELECT PED.COD_PED COD_PED FROM PEDINTERNO PED " +
			    	"WHERE PED.GERADO_SYNC='S' " +
			    	"  AND SUBSTR(PED.DATA_SINC,1,10)>=IFNULL((SELECT SUBSTR(DATA,1,10) FROM VERBACOMERCIAL ORDER BY DATA DESC LIMIT 1),'2001-01-01') ";
		    }
		    
		    if( bTipo3 ){
		    	if (SQL.trim().length()>0){
		    		SQL+= " UNION ALL ";
				}
		    	
		    	// Pairs an order with a VBONLINE_CMPCTAS row by client, order code, sync date and
		    	// HH:MM taken from characters 12 to 16 of DT_SINC_PDA. When VERBACOMERCIAL is
		    	// empty, the date subquery is NULL, so this branch and the next one match nothing.
		    	SQL+= "SELECT PED.COD_PED COD_PED FROM  " +
			    	"PEDINTERNO PED  " +
					"INNER JOIN VBONLINE_CMPCTAS CTA ON(PED.COD_CLI = CTA.COD_CLI AND PED.COD_PED = CTA.COD_PEDIDO_PDA AND SUBSTR(PED.DATA_SINC,1,10)=SUBSTR(CTA.DT_SINC_PDA,1,10) AND PED.HORA_SINC=SUBSTR(CTA.DT_SINC_PDA,12,5)) " +
					"WHERE PED.GERADO_SYNC='S' " +
					"  AND SUBSTR(CTA.DT_ACAO_MYUP,1,10)<(SELECT SUBSTR(DATA,1,10) FROM VERBACOMERCIAL ORDER BY DATA DESC LIMIT 1) " +
					"  AND CTA.SITUACAO NOT IN('F','C') ";				
			}	
		    
		    if( bTipo4 ){
		    	if (SQL.trim().length()>0){
		    		SQL+= " UNION ALL ";
				}
		    	SQL+= "SELECT PED.COD_PED COD_PED FROM  " +
			    	"PEDINTERNO PED  " +
					"INNER JOIN VBONLINE_CMPCTAS CTA ON(PED.COD_CLI = CTA.COD_CLI AND PED.COD_PED = CTA.COD_PEDIDO_PDA AND SUBSTR(PED.DATA_SINC,1,10)=SUBSTR(CTA.DT_SINC_PDA,1,10) AND PED.HORA_SINC=SUBSTR(CTA.DT_SINC_PDA,12,5)) " +
					"WHERE PED.GERADO_SYNC='S' " +
					"  AND SUBSTR(CTA.DT_ACAO_MYUP,1,10)>(SELECT SUBSTR(DATA,1,10) FROM VERBACOMERCIAL ORDER BY DATA DESC LIMIT 1) " +
					"  AND CTA.SITUACAO = 'F' ";				
			}
		    
		    // The branches only feed an IN list, so an order matched by more than one branch still
		    // gives one row per PEDINTERNO row.
		    SQL+= ")";
		}
		
		if (SQL.trim().length()>0){
			// orderBy is appended verbatim and must begin with a space.
			if (orderBy.trim().length()>0){
				SQL+= orderBy;
			} else {
				SQL+= " ORDER BY COD_PED ";				
			}
		}		
		
		return SQL;
	}	
	
	/**
	 * Adds the stored balance to each selected order's amount. For example, 100.00 plus orders
	 * adding 10.00 and 25.00 gives 135.00.
	 */
	public double totalVerbaComercialOnlinePorContas(){
		double retorno = 0;
		
		String SQL = RegraQryVerbaComercialOnlinePorContas(true, true, true, true, "");

		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		if(c.moveToFirst()){
			do {
				retorno+= c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return retorno;
	}
	
}
