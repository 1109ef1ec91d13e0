/*
 * Stores and reads sales order headers in the PEDINTERNO table through the shared SQLite handle in
 * db, and turns them into XML for sync or email. After items change, CalcularTotais recomputes the
 * header totals from PEDINTERNOITEM and then sets a status code chosen by
 * ValidarBloqueiosTotaisPedido. GerarXMLPedidos selects unsynced orders whose status matches
 * config.CAMPO_32, stamps their sync date and builds one XML document; it records codpedGerado and
 * geradoXmlOk, which FinalizaGerarXMLPedidos on the same instance reads to mark those orders as
 * synced. sincRascunhos and sincRetornoPedido fetch files listed by servicosweb and load each one
 * inside its own transaction, committing or rolling back per file.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Xml;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.InformacoesSistema;
import com.syvelor.data.Notificar;
import com.syvelor.data.RegNegStatus_Ped;
import com.syvelor.data.RegNegStatus_Ped_Item;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.database;
import com.syvelor.main;
import com.syvelor.servicosweb;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class RepositorioPedInterno {

	/**
	 * Table name used in every statement built here; the item, client, product and payment tables
	 * are named as literals in the SQL.
	 */
	private static final String NOME_TABELA = "PEDINTERNO";
	
	/**
	 * Wrapper whose sqllitedb handle runs every query and update in this class. InserirCompleto is
	 * the one writer that targets a different database passed in by the caller.
	 */
	protected database db;
	
	/**
	 * Databases folder under the app data directory. arquivoXmlRetorno builds the same path itself
	 * instead of reading this field.
	 */
	public static String pathArmazenamento = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
	/**
	 * Written only by ValidarDados: true when config.CAMPO_13 equals "0", false otherwise. It
	 * starts as true until ValidarDados runs.
	 */
	public boolean bloqueio = true;
	/**
	 * Set by GerarXMLPedidos: true only after a full document was built for at least one order,
	 * false when nothing matched or an exception was thrown. FinalizaGerarXMLPedidos marks orders
	 * only while this is true.
	 */
	public boolean geradoXmlOk = false;
	/**
	 * The codped given to the last GerarXMLPedidos call. A value above 0 makes
	 * FinalizaGerarXMLPedidos restrict its update to that one order; 0 or less means every pending
	 * order.
	 */
	private int codpedGerado = 0;

	public RepositorioPedInterno(database db){
		this.db = db;
	}
	
	/**
	 * Maps the fields of a PedInterno to columns and lets SQLite assign COD_PED. It returns the
	 * new row id, or -1 when SQLiteDatabase.insert fails. DATA_SINC, DATA_FECHTO, HORA_FECHTO and
	 * VLR_TOTVERBA are not written here, so they keep their column defaults until other methods
	 * set them. CarregarRascunhoPedInterno casts this id to int and treats 0 as "nothing loaded".
	 */
	public long Inserir(PedInterno pedinterno){
		ContentValues valores = new ContentValues();
		valores.put("COD_CLI", pedinterno.COD_CLI);
		// Each date goes into two columns: yyyy-MM-dd in DATA_* and yyyy/MM/dd in S_DATA_*. Other
		// queries compare or sort on one of these formats, so both must be kept in step.
		valores.put("DATA_VENDA", DateFormat.format("yyyy-MM-dd", pedinterno.DATA_VENDA).toString());
		valores.put("DATA_ENTREGA", DateFormat.format("yyyy-MM-dd", pedinterno.DATA_ENTREGA).toString());
		valores.put("OBS", pedinterno.OBS);
		valores.put("COD_PAGTO", pedinterno.COD_PAGTO);
		valores.put("STATUS", pedinterno.STATUS);
		valores.put("VLR_TOTBRUTO", pedinterno.VLR_TOTBRUTO);
		valores.put("VLR_TOTDESC", pedinterno.VLR_TOTDESC);
		valores.put("VLR_TOTLIQ", pedinterno.VLR_TOTLIQ);
		valores.put("GERADO_SYNC", pedinterno.GERADO_SYNC);
		valores.put("HORA_CAD", pedinterno.HORA_CAD);
		valores.put("S_DATA_VENDA", DateFormat.format("yyyy/MM/dd", pedinterno.DATA_VENDA).toString());
		valores.put("S_DATA_ENTREGA", DateFormat.format("yyyy/MM/dd", pedinterno.DATA_ENTREGA).toString());
		valores.put("COD_FIL", pedinterno.COD_FIL);
		valores.put("COD_TIPO_OP", pedinterno.COD_TIPO_OP);
		valores.put("CODIGOINTEGRACAOUP", pedinterno.CODIGOINTEGRACAOUP);
		valores.put("VLR_TOTAL_COM_ACRES", pedinterno.VLR_TOTAL_COM_ACRES);
		valores.put("PRONTA_ENTREGA", pedinterno.PRONTA_ENTREGA);
		valores.put("PAGAMENTO", pedinterno.PAGAMENTO);
		valores.put("ID_CARREGAMENTO", pedinterno.ID_CARREGAMENTO);
		valores.put("RASCUNHO", pedinterno.RASCUNHO);
		valores.put("GPS_LATITUDE", pedinterno.GPS_LATITUDE);
		valores.put("GPS_LONGITUDE", pedinterno.GPS_LONGITUDE);
		valores.put("GPS_ENDERECO", pedinterno.GPS_ENDERECO);
		valores.put("COD_LSTPRC_PDR", pedinterno.COD_LSTPRC_PDR);
		valores.put("DESCONTO_PDR", pedinterno.DESCONTO_PDR);
	
		long id = db.sqllitedb.insert(NOME_TABELA, "", valores);
		
		return id;
	}
	
	/**
	 * Deletes only the header row. Its PEDINTERNOITEM rows are left as they are;
	 * DeletaPedidosSincronizados is the method that removes both.
	 */
	public void ExcluirPedido(long Cod_Ped){
		String SQL = "DELETE FROM " + NOME_TABELA + " WHERE COD_PED ="+ Cod_Ped;
		db.sqllitedb.execSQL(SQL);
	}
	
	/**
	 * Deletes all orders whose GERADO_SYNC equals status, together with their items. Returns true
	 * only when both statements ran without an SQLException.
	 */
	public boolean DeletaPedidosSincronizados(String status) {
		
		boolean retorno = false;
		
		try {
		
			// Items must go first. Their subquery finds the orders through the header table, so
			// deleting the headers first would leave the items orphaned. If this statement
			// succeeds and the next one fails, the items are gone, the headers remain, and false
			// is returned.
			String SQL = "DELETE FROM PEDINTERNOITEM WHERE COD_PED IN (SELECT COD_PED FROM " + NOME_TABELA + " WHERE GERADO_SYNC ='"+status+"')";
			db.sqllitedb.execSQL(SQL);
			
			SQL = "DELETE FROM " + NOME_TABELA + " WHERE GERADO_SYNC ='"+status+"'";
			db.sqllitedb.execSQL(SQL);
			
			retorno = true;
			
		} catch (SQLException ex) {
		}
		
		return retorno;
		
	}

	/**
	 * Rewrites the editable header columns of order cod_ped. COD_CLI, STATUS, GERADO_SYNC, the GPS
	 * columns, COD_LSTPRC_PDR and DESCONTO_PDR are never touched here. With updateComValores false
	 * the stored totals stay as they are, so totals written by CalcularTotais are not overwritten
	 * with whatever the object holds.
	 */
	public void UpdatePedido(PedInterno pedinterno, int cod_ped, boolean updateComValores){
		
		DateFormat format = new DateFormat();
		
		ContentValues valores = new ContentValues();
		
		valores.put("DATA_VENDA", DateFormat.format("yyyy-MM-dd",pedinterno.DATA_VENDA).toString());
		valores.put("DATA_ENTREGA", DateFormat.format("yyyy-MM-dd",pedinterno.DATA_ENTREGA).toString());
		valores.put("OBS", pedinterno.OBS);
		valores.put("COD_PAGTO", pedinterno.COD_PAGTO);
		valores.put("HORA_CAD", pedinterno.HORA_CAD);
		if(updateComValores) {
			valores.put("VLR_TOTBRUTO", pedinterno.VLR_TOTBRUTO);
			valores.put("VLR_TOTLIQ", pedinterno.VLR_TOTLIQ);
			valores.put("VLR_TOTDESC", pedinterno.VLR_TOTDESC);
			valores.put("VLR_TOTAL_COM_ACRES", pedinterno.VLR_TOTAL_COM_ACRES);
		}
		valores.put("S_DATA_VENDA", DateFormat.format("yyyy/MM/dd",pedinterno.DATA_VENDA).toString());
		valores.put("S_DATA_ENTREGA", DateFormat.format("yyyy/MM/dd",pedinterno.DATA_ENTREGA).toString());
		valores.put("COD_FIL",pedinterno.COD_FIL);
		valores.put("COD_TIPO_OP", pedinterno.COD_TIPO_OP);
		valores.put("CODIGOINTEGRACAOUP", pedinterno.CODIGOINTEGRACAOUP);
		valores.put("PRONTA_ENTREGA", pedinterno.PRONTA_ENTREGA);
		valores.put("PAGAMENTO", pedinterno.PAGAMENTO);
		valores.put("ID_CARREGAMENTO", pedinterno.ID_CARREGAMENTO);
		valores.put("RASCUNHO", pedinterno.RASCUNHO);
		
		db.sqllitedb.update(NOME_TABELA, valores, "COD_PED=" + cod_ped, null);	
	}
	
	/**
	 * MAX over an empty table still returns one row holding NULL, and getInt reads that as 0, so 0
	 * means no order exists. The cursor is closed on both paths.
	 */
	public int getUltimoPedido() {

		int cod_ped = 0;
		
		String SQL = "SELECT MAX(COD_PED) FROM " + NOME_TABELA;
		
		Cursor c = db.sqllitedb.rawQuery(SQL, null);

		if (c.moveToFirst()) {
			cod_ped = c.getInt(0);
			c.close();
		} else { 
			c.close();
		}
		
		return cod_ped;
	}

	/**
	 * Returns null when the query throws SQLException; otherwise the caller owns the cursor and
	 * must close it. The columns come in the order of PedInterno.colunas, which listaPedInterno
	 * reads by position.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor c = null;
		try {
			c = db.sqllitedb.query(NOME_TABELA,PedInterno.colunas,where, null, null, null, orderby);
		} catch (SQLException ex) {
		}
		return c;
	}
	
	/**
	 * where is appended verbatim after the join, so it must begin with WHERE and name columns
	 * unambiguously, preferably through the PED or CLI alias. The INNER JOIN drops orders whose
	 * COD_CLI has no CLIENTE row. Any exception, including a null where, returns null.
	 */
	public Cursor getCursorListaPedidoCompleta(String where){
		
		Cursor c = null;
		
		try {
		
			String SQL = "";
			
			SQL += "SELECT PED.*, CLI.NOME_FANTASIA AS NOME_FANTASIA, CLI.RAZAO_SOCIAL AS RAZAO_SOCIAL FROM " + NOME_TABELA + " PED INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO)" + " ";
			
			if(where.length() > 0) {
				SQL += where;
			}
			
			SQL += " ORDER BY PED.COD_PED DESC";
			
			c = db.sqllitedb.rawQuery(SQL,null);
			
		} catch (Exception ex) {
		}
		
		return c;
		
	}
    
	/**
	 * Grava (ou limpa) data e hora do fechamento da venda
	 */
	public void AtualizaFechtoPedidos(int codped, boolean fechamento){
		 
		// Biblio supplies the current date and time as text in the patterns given below.
		Biblio biblio = new Biblio();
		
		String sDataFechto = "";
		String sHoraFechto = ""; 
		
		// Closing stamps today's date as yyyy-MM-dd, which is the form GerarXMLPedidos extends
		// with its fixed time suffix.
		if(fechamento){
			sDataFechto = biblio.retornaDataAtualString("yyyy-MM-dd");
			sHoraFechto = biblio.retornaHoraAtual("kk:mm");
			
		}else{
			// Reopening writes empty strings, not NULL. GerarXMLPedidos then sends its fallback
			// text for DATA_FECHTO instead of a date.
			sDataFechto = "";
			sHoraFechto = "";
		}
	
		try{
	        // Failures are swallowed, so a failed update leaves the previous closing stamp without
	        // any signal to the caller.
	        String SQL = "UPDATE " + NOME_TABELA + " SET HORA_FECHTO='" + sHoraFechto + "', DATA_FECHTO = '" + sDataFechto  + "' WHERE COD_PED = " + String.valueOf(codped);
	        db.sqllitedb.execSQL(SQL);
		}catch(Exception ex){
		}
         
	}
	
	/**
	 * Builds one XML document containing an AFV block with device data, one PedInterno element per
	 * pending order, one PedInternoItem per item, and one PedInternoPagto per pronta-entrega row
	 * in CAIXAVENDEDOR. A codped above 0 narrows the orders and items to that order. The method
	 * returns "" when no order matches. Any exception sets geradoXmlOk to false and is rethrown as
	 * a RuntimeException.
	 */
	public String GerarXMLPedidos(String Versao, int codped){
		Biblio biblio = new Biblio();
		
		String sDataSinc = biblio.retornaDataAtualString("yyyy/MM/dd");
		String sHoraSinc = biblio.retornaHoraAtual("kk:mm");
		
		Config config = new Config();
		RepositorioConfig repoconfig = new RepositorioConfig(db);
		config = repoconfig.getConfig();
		
		String where;
		
		// Pending means GERADO_SYNC 'N' and PAGAMENTO other than 'A'. With config.CAMPO_32 equal
		// to "0" the open orders ('A') are sent; otherwise only the closed ones ('F') are sent.
		if(biblio.comparaString(config.CAMPO_32, "0")){
			where = " WHERE GERADO_SYNC='N' AND STATUS = 'A' AND PAGAMENTO <>'A'";
		} else {
			where = " WHERE GERADO_SYNC='N' AND STATUS = 'F' AND PAGAMENTO <>'A'";
		}
		
		if (codped > 0) where += " AND COD_PED = " + String.valueOf(codped);
		// Stored before the try block so that FinalizaGerarXMLPedidos later filters on the same
		// order number as this export.
		codpedGerado = codped;
		
		try {
			
	        // Stamps the sync date and time on every matching header before reading them, so the
	        // XML carries this run's values. The stamp stays in place even when the later query
	        // finds no rows or the build throws. This statement uses the unaliased where because
	        // the UPDATE has no PED alias.
	        String SQL = "UPDATE " + NOME_TABELA + " SET DATA_SINC = '"+ biblio.retornaDataAtualString("yyyy-MM-dd") + "', HORA_SINC='"+ sHoraSinc + "', S_DATA_SINC = '"+ sDataSinc +"'" + where;
			db.sqllitedb.execSQL(SQL);
			
			// The same filter is rebuilt with the PED prefix, because the next query joins tables
			// that share column names with PEDINTERNO.
			if(biblio.comparaString(config.CAMPO_32, "0")){
				where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'A' AND PAGAMENTO <>'A'";
			} else {
				where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'F' AND PAGAMENTO <>'A'";
			}

			if (codped > 0) where += " AND PED.COD_PED = " + String.valueOf(codped);
			
			// The INNER JOINs drop orders that have no items or no matching client, and GROUP BY
			// collapses the item rows back to one row per order. VLR_TOTVERBA falls back to the
			// sum of the items' VLR_VERBA when the stored value is 0 or NULL; for example, a
			// stored 0 with items of 1.5 and 2.25 gives 3.75.
			SQL = "SELECT DISTINCT PED.COD_PED AS COD_PED, PED.COD_CLI AS COD_CLI, PED.DATA_VENDA AS DATA_VENDA, PED.DATA_ENTREGA AS DATA_ENTREGA, PED.OBS AS OBS, PED.COD_PAGTO AS COD_PAGTO, PED.STATUS AS STATUS, ROUND(PED.VLR_TOTBRUTO,2) AS VLR_TOTBRUTO, ROUND(PED.VLR_TOTDESC,2) AS VLR_TOTDESC, ROUND(PED.VLR_TOTLIQ,2) AS VLR_TOTLIQ, PED.GERADO_SYNC AS GERADO_SYNC, PED.HORA_CAD AS HORA_CAD, PED.DATA_SINC AS DATA_SINC, PED.HORA_SINC AS HORA_SINC, PED.S_DATA_VENDA AS S_DATA_VENDA, PED.S_DATA_ENTREGA AS S_DATA_ENTREGA,  PED.S_DATA_SINC AS S_DATA_SINC, PED.COD_FIL AS COD_FIL, PED.DATA_FECHTO AS DATA_FECHTO, PED.HORA_FECHTO AS HORA_FECHTO, PED.COD_TIPO_OP AS COD_TIPO_OP, PED.PRONTA_ENTREGA AS PRONTA_ENTREGA, PED.ID_CARREGAMENTO AS ID_CARREGAMENTO, PED.PAGAMENTO AS PAGAMENTO, PED.GPS_LATITUDE AS GPS_LATITUDE, PED.GPS_LONGITUDE AS GPS_LONGITUDE, PED.GPS_ENDERECO AS GPS_ENDERECO, PED.CODIGOINTEGRACAOUP AS CODIGOINTEGRACAOUP, CASE WHEN IFNULL(PED.VLR_TOTVERBA,0) = 0 THEN ROUND(SUM(IFNULL(PDI.VLR_VERBA,0)),2) ELSE ROUND(PED.VLR_TOTVERBA,2) END AS VLR_TOTVERBA, CLI.NOME_FANTASIA AS NOME_FANTASIA, CLI.RAZAO_SOCIAL AS RAZAO_SOCIAL FROM " + NOME_TABELA + " PED  INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO) " +
                    " INNER JOIN PEDINTERNOITEM PDI ON (PED.COD_PED = PDI.COD_PED) " + where +
                    " GROUP BY PED.COD_PED ORDER BY COD_PED ASC";
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			String retorno = "";

				// With no rows, the cursor is not read, geradoXmlOk becomes false and the empty
				// retorno is returned.
				if (c.getCount() > 0) {
	
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();

					serializer.setOutput(writer);
					serializer.startDocument("UTF-8", true);
					// The indent feature is set after startDocument, so the output is indented
					// from the root element on.
					serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
					serializer.startTag("", "Pedidos");
					
					serializer.startTag("", "AFV");
	
						serializer.startTag("", "TIPO");
						serializer.text("ANDROID");
						serializer.endTag("", "TIPO");
					
						serializer.startTag("", "VERSAO");
						// Drops the first seven characters of Versao. A Versao shorter than seven
						// characters throws, and that exception reaches the caller as a
						// RuntimeException.
						serializer.text(Versao.substring(7));
						serializer.endTag("", "VERSAO");
	
                        serializer.startTag("", "VENDEDOR");
                        serializer.text(String.valueOf(config.CAMPO_60));
                        serializer.endTag("", "VENDEDOR");
	
						// Used only for the RAM element. The other device fields come straight
						// from android.os.Build.
						InformacoesSistema info = new InformacoesSistema();
						
						serializer.startTag("", "MODELO");
						serializer.text(Build.MODEL);
						serializer.endTag("", "MODELO");
	
						serializer.startTag("", "NOME_ORIG");
						serializer.text(Build.DEVICE);
						serializer.endTag("", "NOME_ORIG");
	
						serializer.startTag("", "FABRICANTE");
						serializer.text(Build.MANUFACTURER);
						serializer.endTag("", "FABRICANTE");
	
						serializer.startTag("", "VERSAO_ANDROID");
						serializer.text(Build.VERSION.RELEASE);
						serializer.endTag("", "VERSAO_ANDROID");
	
						serializer.startTag("", "VERSAO_SDK");
						serializer.text(Build.VERSION.SDK);
						serializer.endTag("", "VERSAO_SDK");
	
						serializer.startTag("", "CPU");
						serializer.text(Build.CPU_ABI);
						serializer.endTag("", "CPU");
					
						serializer.startTag("", "RAM");
						serializer.text(info.getTotalRAM());
						serializer.endTag("", "RAM");
					
					serializer.endTag("", "AFV");
					
					// Every field below follows one pattern. SQL NULL writes the fallback literal
					// directly, and a non-null value passes through Converter.IsNullorEmpty with
					// that same fallback as the second argument. Identifiers, amounts and dates
					// use "NAO GERADO NO ENVIO" as the fallback; free-text fields use "".
					if (c.moveToFirst()) {
		
						do {
								
							serializer.startTag("", "PedInterno");

								serializer.startTag("", "COD_PED");
								if(!c.isNull(c.getColumnIndex("COD_PED"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PED")), "NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_PED");
								
								serializer.startTag("", "COD_CLI");
								if(!c.isNull(c.getColumnIndex("COD_CLI"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_CLI")), "NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_CLI");
	
								serializer.startTag("", "DATA_VENDA");
								if(!c.isNull(c.getColumnIndex("DATA_VENDA"))){
									// The fixed suffix "T00:00:00-02:00" is appended before the
									// Converter call, so a stored yyyy-MM-dd becomes
									// yyyy-MM-ddT00:00:00-02:00. Because of the suffix, the
									// argument is never empty, and a stored "" is sent as the bare
									// suffix.
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DATA_VENDA")) + "T00:00:00-02:00", "NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "DATA_VENDA");
								
								serializer.startTag("", "DATA_ENTREGA");
								if(!c.isNull(c.getColumnIndex("DATA_ENTREGA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DATA_ENTREGA")) + "T00:00:00-02:00", "NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "DATA_ENTREGA");
								
								serializer.startTag("", "OBS");
								if(!c.isNull(c.getColumnIndex("OBS"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("OBS")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "OBS");
	
								serializer.startTag("", "COD_PAGTO");
								if(!c.isNull(c.getColumnIndex("COD_PAGTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PAGTO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_PAGTO");
	
								serializer.startTag("", "STATUS");
								if(!c.isNull(c.getColumnIndex("STATUS"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("STATUS")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "STATUS");
								
								serializer.startTag("", "VLR_TOTBRUTO");
								if(!c.isNull(c.getColumnIndex("VLR_TOTBRUTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_TOTBRUTO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_TOTBRUTO");
								
								serializer.startTag("", "VLR_TOTDESC");
								if(!c.isNull(c.getColumnIndex("VLR_TOTDESC"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_TOTDESC")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_TOTDESC");
								
								serializer.startTag("", "VLR_TOTLIQ");
								if(!c.isNull(c.getColumnIndex("VLR_TOTLIQ"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_TOTLIQ")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_TOTLIQ");
								
								serializer.startTag("", "GERADO_SYNC");
								if(!c.isNull(c.getColumnIndex("GERADO_SYNC"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("GERADO_SYNC")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "GERADO_SYNC");
							
								serializer.startTag("", "HORA_CAD");
								if(!c.isNull(c.getColumnIndex("HORA_CAD"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_CAD")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "HORA_CAD");
	
								serializer.startTag("", "DATA_SINC");
								if(!c.isNull(c.getColumnIndex("DATA_SINC"))){
									// DATA_SINC was written just above by this same call, so here
									// it normally holds today's date.
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DATA_SINC")) + "T00:00:00-02:00", "NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "DATA_SINC");
	
								serializer.startTag("", "HORA_SINC");
								if(!c.isNull(c.getColumnIndex("HORA_SINC"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_SINC")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "HORA_SINC");
								
								serializer.startTag("", "NOME_FANTASIA_CLIENTE");
								if(!c.isNull(c.getColumnIndex("NOME_FANTASIA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("NOME_FANTASIA")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "NOME_FANTASIA_CLIENTE");
								
								serializer.startTag("", "RAZAO_SOCIAL_CLIENTE");
								if(!c.isNull(c.getColumnIndex("RAZAO_SOCIAL"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("RAZAO_SOCIAL")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "RAZAO_SOCIAL_CLIENTE");
								
								serializer.startTag("", "S_DATA_VENDA");
								if(!c.isNull(c.getColumnIndex("S_DATA_VENDA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_VENDA")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "S_DATA_VENDA");
								
								serializer.startTag("", "S_DATA_ENTREGA");
								if(!c.isNull(c.getColumnIndex("S_DATA_ENTREGA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_ENTREGA")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "S_DATA_ENTREGA");
								
								serializer.startTag("", "S_DATA_SINC");
								if(!c.isNull(c.getColumnIndex("S_DATA_SINC"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_SINC")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "S_DATA_SINC");
								
								serializer.startTag("", "COD_FIL");
								if(!c.isNull(c.getColumnIndex("COD_FIL"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_FIL")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_FIL");
								
								serializer.startTag("", "DATA_FECHTO");
								if(!c.isNull(c.getColumnIndex("DATA_FECHTO"))){
									// A non-empty closing date gets the time suffix. An empty one,
									// as left by reopening, becomes the fallback text when
									// CAMPO_32 is not "0" and "" when it is; SQL NULL always
									// writes "".
									if (!biblio.comparaString(config.CAMPO_32, "0"))
										serializer.text(c.getString(c.getColumnIndex("DATA_FECHTO")).length() > 0 ? c.getString(c.getColumnIndex("DATA_FECHTO")) + "T00:00:00-02:00" : "NAO GERADO NO ENVIO");
									else 
										serializer.text(c.getString(c.getColumnIndex("DATA_FECHTO")).length() > 0 ? c.getString(c.getColumnIndex("DATA_FECHTO")) + "T00:00:00-02:00" : "");
								}else{
									serializer.text("");
								}
								serializer.endTag("", "DATA_FECHTO");
								
								serializer.startTag("", "HORA_FECHTO");
								if(!c.isNull(c.getColumnIndex("HORA_FECHTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_FECHTO")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "HORA_FECHTO");
								
								serializer.startTag("", "COD_TIPO_OP");
								if(!c.isNull(c.getColumnIndex("COD_TIPO_OP"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_TIPO_OP")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_TIPO_OP");
								
								serializer.startTag("", "CODIGOINTEGRACAOUP");
								if(!c.isNull(c.getColumnIndex("CODIGOINTEGRACAOUP"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "CODIGOINTEGRACAOUP");
								
								serializer.startTag("", "VLR_TOTVERBA");
								if(!c.isNull(c.getColumnIndex("VLR_TOTVERBA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_TOTVERBA")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_TOTVERBA");
								
								serializer.startTag("", "PRONTA_ENTREGA");
								if(!c.isNull(c.getColumnIndex("PRONTA_ENTREGA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("PRONTA_ENTREGA")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "PRONTA_ENTREGA");
								
								serializer.startTag("", "PAGO");
								if(!c.isNull(c.getColumnIndex("PAGAMENTO"))){
									// PAGO is derived instead of copied: 'P' gives "S" and any
									// other non-null value gives "N". Orders with PAGAMENTO 'A'
									// never reach this point because the where clause excludes
									// them.
									if(biblio.comparaString(c.getString(c.getColumnIndex("PAGAMENTO")), "P"))
										serializer.text("S");
									else
										serializer.text("N");
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "PAGO");
								
								serializer.startTag("", "ID_CARREGAMENTO");
								if(!c.isNull(c.getColumnIndex("ID_CARREGAMENTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("ID_CARREGAMENTO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "ID_CARREGAMENTO");
								
								serializer.startTag("", "GPS_LATITUDE");
								if(!c.isNull(c.getColumnIndex("GPS_LATITUDE"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("GPS_LATITUDE")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "GPS_LATITUDE");
								
								serializer.startTag("", "GPS_LONGITUDE");
								if(!c.isNull(c.getColumnIndex("GPS_LONGITUDE"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("GPS_LONGITUDE")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "GPS_LONGITUDE");
								
								serializer.startTag("", "GPS_ENDERECO");
								if(!c.isNull(c.getColumnIndex("GPS_ENDERECO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("GPS_ENDERECO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "GPS_ENDERECO");
									
							serializer.endTag("", "PedInterno");
						} while (c.moveToNext());
						
						// The header cursor is closed here, and c is then reused for the item
						// query.
						c.close();
						
					} 
					
					// Items are selected by GERADO_SYNC, status, PAGAMENTO, an existing client and
					// COD_PED, the same conditions as the headers.
					if(!biblio.comparaString(config.CAMPO_32, "0"))
						where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'F' AND PED.PAGAMENTO <>'A' AND PED.COD_CLI IN (SELECT CODIGO FROM CLIENTE)";
					else
						where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'A' AND PED.PAGAMENTO <>'A' AND PED.COD_CLI IN (SELECT CODIGO FROM CLIENTE)";
					
					// Keeps the item selection on the same single order as the headers whenever
					// codped is given.
					if (codped > 0) where += " AND PED.COD_PED = " + String.valueOf(codped);	

					// The join to PEDINTERNO exists only so the header filter can apply to items.
					// The LEFT JOIN keeps items whose product is missing, and their description is
					// written as "". Quantities are rounded to 3 decimals and money to 2. Ordering
					// by COD_PED keeps the items of each order together.
					SQL = " SELECT  PEDITEM.COD_PED AS COD_PED, PEDITEM.COD_PROD AS COD_PROD, PEDITEM.UNID AS UNID," +
						" ROUND(PEDITEM.QTD,3) AS QTD, ROUND(PEDITEM.VLR_UNID,2) AS VLR_UNID, ROUND(PEDITEM.VLR_TOTAL,2) AS VLR_TOTAL," +
						" ROUND(PEDITEM.VLR_DESCONTO,2) AS VLR_DESCONTO, PEDITEM.STATUS AS STATUS, PEDITEM.COD_LSTPRC AS COD_LSTPRC," +
						" ROUND(PEDITEM.VLR_VENDA_ORIG,2) AS VLR_VENDA_ORIG, PEDITEM.TIPO_OPER AS TIPO_OPER," +
						" PEDITEM.SENHA_NEGOC_ESPECIFICA AS SENHA_NEGOC_ESPECIFICA, PEDITEM.PROMO_QTD_ITEM AS PROMO_QTD_ITEM," +
						" PEDITEM.SUGESTAO AS SUGESTAO, PEDITEM.DESCONTO AS DESCONTO, PEDITEM.BONIFICACAO AS BONIFICACAO," +
						" ROUND(PEDITEM.VLR_VERBA,2) AS VLR_VERBA, PEDITEM.QTD_BONIFICACAO AS QTD_BONIFICACAO," +
						" PEDITEM.ITEM AS ITEM, PEDITEM.OBS_ITEM AS OBS_ITEM, PEDITEM.COD_SERV AS COD_SERV," +
						" PEDITEM.VLR_SERV AS VLR_SERV, PROD.DESCRICAO " +
						" FROM PEDINTERNOITEM PEDITEM" +
						" INNER JOIN PEDINTERNO PED ON (PED.COD_PED = PEDITEM.COD_PED)" +
						" LEFT JOIN PRODUTOS PROD ON (PEDITEM.COD_PROD = PROD.COD_PROD) " + where +
						" ORDER BY PEDITEM.COD_PED ASC ";

					c = db.sqllitedb.rawQuery(SQL, null);
					
					if (c.moveToFirst()) {
		
						do {
							
							serializer.startTag("", "PedInternoItem");
								
								serializer.startTag("", "COD_PED");
								if(!c.isNull(c.getColumnIndex("COD_PED"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PED")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_PED");
								
								serializer.startTag("", "COD_PROD");
								if(!c.isNull(c.getColumnIndex("COD_PROD"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PROD")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_PROD");
								
								serializer.startTag("", "UNID");
								if(!c.isNull(c.getColumnIndex("UNID"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("UNID")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "UNID");
								
								serializer.startTag("", "QTD");
								if(!c.isNull(c.getColumnIndex("QTD"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("QTD")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "QTD");
								
								serializer.startTag("", "VLR_UNID");
								if(!c.isNull(c.getColumnIndex("VLR_UNID"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_UNID")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_UNID");
								
								serializer.startTag("", "VLR_TOTAL");
								if(!c.isNull(c.getColumnIndex("VLR_TOTAL"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_TOTAL")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_TOTAL");
								
								serializer.startTag("", "VLR_DESCONTO");
								if(!c.isNull(c.getColumnIndex("VLR_DESCONTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_DESCONTO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_DESCONTO");
								
								serializer.startTag("", "COD_LSTPRC");
								if(!c.isNull(c.getColumnIndex("COD_LSTPRC"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_LSTPRC")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "COD_LSTPRC");
								
								serializer.startTag("", "VLR_VENDA_ORIG");
								if(!c.isNull(c.getColumnIndex("VLR_VENDA_ORIG"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_VENDA_ORIG")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_VENDA_ORIG");
								
								serializer.startTag("", "SENHA_NEGOC_ESPECIFICA");
								if(!c.isNull(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "SENHA_NEGOC_ESPECIFICA");
								
								serializer.startTag("", "DESCONTO");
								if(!c.isNull(c.getColumnIndex("DESCONTO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DESCONTO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "DESCONTO");
								
								serializer.startTag("", "BONIFICACAO");
								if(!c.isNull(c.getColumnIndex("BONIFICACAO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("BONIFICACAO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "BONIFICACAO");
								
								serializer.startTag("", "VLR_VERBA");
								if(!c.isNull(c.getColumnIndex("VLR_VERBA"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_VERBA")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "VLR_VERBA");
								
								serializer.startTag("", "QTD_BONIFICACAO");
								if(!c.isNull(c.getColumnIndex("QTD_BONIFICACAO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("QTD_BONIFICACAO")),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
								serializer.endTag("", "QTD_BONIFICACAO");
								
								serializer.startTag("", "DESCRICAO_PRODUTO");
								if(!c.isNull(c.getColumnIndex("DESCRICAO"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DESCRICAO")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "DESCRICAO_PRODUTO");
								
								serializer.startTag("", "OBS_ITEM");
								if(!c.isNull(c.getColumnIndex("OBS_ITEM"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("OBS_ITEM")),""));
								}else{
									serializer.text("");
								}
								serializer.endTag("", "OBS_ITEM");

								serializer.startTag("", "COD_SERV");
								if(!c.isNull(c.getColumnIndex("COD_SERV"))){
									// Service code and value default to "0", not to the fallback
									// text used by the other numeric item fields.
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_SERV")),"0"));
								}else{
									serializer.text("0");
								}
								serializer.endTag("", "COD_SERV");

								serializer.startTag("", "VLR_SERV");
								if(!c.isNull(c.getColumnIndex("VLR_SERV"))){
									serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_SERV")),"0"));
								}else{
									serializer.text("0");
								}
								serializer.endTag("", "VLR_SERV");
								
							serializer.endTag("", "PedInternoItem");
							
						} while (c.moveToNext());
						
					} 

					c.close();

					//Pedidos Prontas Entregas

					SQL = " SELECT TITULO, PARCELA, COD_FIL, VALOR_PAGO, VALOR_PRC, " +
						  "	DATA_PAGTO, S_DATA_PAGTO, COD_FORMA " +
						  " FROM CAIXAVENDEDOR " +
						  " WHERE PRONTA_ENTREGA = 'S' ";

					c = db.sqllitedb.rawQuery(SQL, null);

					//Variavel para criar ID de Agrupamento do pagamento com base no TITULO
					int pagto = 1;
					String tit_ant = "";

					if (c.moveToFirst()) {

						do {

							serializer.startTag("", "PedInternoPagto");

							if(biblio.comparaString(tit_ant , Converter.IsNullorEmpty(c.getString(c.getColumnIndex("TITULO")),""))){
								pagto++;
							}else{
								pagto = 1;
							}

							serializer.startTag("", "TITULO");
							if (!c.isNull(c.getColumnIndex("TITULO"))) {
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("TITULO")), "NAO GERADO NO ENVIO"));
							} else {
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "TITULO");

							serializer.startTag("", "PARCELA");
							if (!c.isNull(c.getColumnIndex("PARCELA"))) {
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("PARCELA")), "NAO GERADO NO ENVIO"));
							} else {
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "PARCELA");

							serializer.startTag("", "ID_PAGTO");
							serializer.text(Converter.IntToStr(pagto, "0"));
							serializer.endTag("", "ID_PAGTO");

							serializer.startTag("", "COD_FIL");
							if(!c.isNull(c.getColumnIndex("COD_FIL"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_FIL")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "COD_FIL");

							serializer.startTag("", "VALOR_PAGO");
							if(!c.isNull(c.getColumnIndex("VALOR_PAGO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VALOR_PAGO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "VALOR_PAGO");

							serializer.startTag("", "VALOR_PRC");
							if(!c.isNull(c.getColumnIndex("VALOR_PRC"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VALOR_PRC")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "VALOR_PRC");

							serializer.startTag("", "DATA_PAGTO");
							if(!c.isNull(c.getColumnIndex("DATA_PAGTO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DATA_PAGTO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "DATA_PAGTO");

							serializer.startTag("", "S_DATA_PAGTO");
							if(!c.isNull(c.getColumnIndex("S_DATA_PAGTO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_PAGTO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "S_DATA_PAGTO");

							serializer.startTag("", "COD_FORMA");
							if(!c.isNull(c.getColumnIndex("COD_FORMA"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_FORMA")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "COD_FORMA");

							serializer.endTag("", "PedInternoPagto");

							// Saves this row's title for comparison with the next row; a NULL
							// title is stored as "".
							tit_ant = Converter.IsNullorEmpty(c.getString(c.getColumnIndex("TITULO")), "");

						} while (c.moveToNext());

					}

					c.close();
					
					serializer.endTag("", "Pedidos");
					serializer.endDocument();
					serializer.flush();
	
					// Set only after the root element is closed and the serializer is flushed, so
					// a partial document never counts as generated.
					geradoXmlOk = true;
					
					retorno =  writer.toString();
					
				}else{
					geradoXmlOk = false;
				}
				
			return retorno;
			
		} catch (Exception ex) {
			// Only the flag is reset. The sync stamps written at the start of the call remain on
			// the headers.
			geradoXmlOk = false;
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Builds XML for one order, cod_ped, with human-readable values: status as FECHADO or ABERTO,
	 * payment condition description, formatted amounts and dates. Unlike the sync export, it
	 * ignores GERADO_SYNC, so orders already synced still render. It returns "" when the order is
	 * missing or its status does not match the CAMPO_32 rule, and it wraps any exception in a
	 * RuntimeException.
	 */
	public String GerarXMLPedidoEmail(String cod_ped) {

		String retorno = "";
		Biblio biblio = new Biblio();
		
		Config config = new Config();
		RepositorioConfig repoconfig = new RepositorioConfig(db);
		config = repoconfig.getConfig();
			
		// A local variable, separate from the bloqueio field, so calling this method does not
		// change the field.
		boolean bloqueio = biblio.comparaString(config.CAMPO_32, "0");
		
		try {
			
			String where;
			
			// The filter is appended right after "WHERE COD_PED = n", which is why it starts with
			// AND; the item query below reuses it the same way.
			if (bloqueio)
				where = " AND PED.STATUS = 'A'";
			else 
				where = " AND PED.STATUS = 'F'";
			
			// The VLR_TOTBRUTO column is filled from VLR_TOTAL_COM_ACRES, so the e-mail's gross
			// total includes the surcharge. The INNER JOIN on CONDPAGTO means an order whose
			// COD_PAGTO has no condition row produces no XML at all.
			String SQL = " SELECT PED.COD_PED, PED.COD_CLI, PED.DATA_VENDA, PED.DATA_ENTREGA, PED.OBS, PED.COD_PAGTO, CASE WHEN STATUS = 'F' THEN 'FECHADO' ELSE 'ABERTO' END AS STATUS, PED.VLR_TOTAL_COM_ACRES AS VLR_TOTBRUTO, PED.VLR_TOTDESC, PED.VLR_TOTLIQ, PED.GERADO_SYNC, PED.HORA_CAD, PED.DATA_SINC, PED.HORA_SINC, PED.S_DATA_VENDA, PED.S_DATA_ENTREGA, PED.S_DATA_SINC, PED.COD_FIL, PED.DATA_FECHTO, PED.HORA_FECHTO, CLI.NOME_FANTASIA AS NOME_FANTASIA, CLI.RAZAO_SOCIAL AS RAZAO_SOCIAL, "+
					" COND.DESCRICAO AS 'CONDPAGTO' "+ 
					" , PED.CODIGOINTEGRACAOUP" +
					" FROM " + NOME_TABELA + " PED" +
					" INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO)" +
					" INNER JOIN CONDPAGTO COND ON (COND.COD_PAGTO = PED.COD_PAGTO)" +
					" WHERE COD_PED = " + cod_ped + where +
					" ORDER BY COD_PED ASC" ;
			
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			
			if (c.getCount() > 0) {
	
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();

				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				serializer.startTag("", "Pedidos");
				
				if (c.moveToFirst()) {
	
					do {

						serializer.startTag("", "PedInterno");

						serializer.startTag("", "COD_PED");
						if(!c.isNull(c.getColumnIndex("COD_PED"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PED")), "NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "COD_PED");
						
						serializer.startTag("", "COD_CLI");
						if(!c.isNull(c.getColumnIndex("COD_CLI"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_CLI")), "NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "COD_CLI");

						serializer.startTag("", "DATA_VENDA");
						if(!c.isNull(c.getColumnIndex("DATA_VENDA"))){
							// biblio.formatadatahoraBrasil formats the stored date; its output
							// goes into the element, with the fallback text used when the output
							// is empty.
							serializer.text(Converter.IsNullorEmpty(biblio.formatadatahoraBrasil(false, c.getString(c.getColumnIndex("DATA_VENDA"))), "NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "DATA_VENDA");
						
						serializer.startTag("", "DATA_ENTREGA");
						if(!c.isNull(c.getColumnIndex("DATA_ENTREGA"))){
							serializer.text(Converter.IsNullorEmpty(biblio.formatadatahoraBrasil(false, c.getString(c.getColumnIndex("DATA_ENTREGA"))), "NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "DATA_ENTREGA");
						
						serializer.startTag("", "OBS");
						if(!c.isNull(c.getColumnIndex("OBS"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("OBS")),""));
						}else{
							serializer.text("");
						}
						serializer.endTag("", "OBS");

						serializer.startTag("", "COD_PAGTO");
						// The COD_PAGTO element carries the condition's description from
						// CONDPAGTO, not its code.
						if(!c.isNull(c.getColumnIndex("CONDPAGTO"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("CONDPAGTO")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "COD_PAGTO");

						serializer.startTag("", "STATUS");
						if(!c.isNull(c.getColumnIndex("STATUS"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("STATUS")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "STATUS");
						
						serializer.startTag("", "VLR_TOTBRUTO");
						if(!c.isNull(c.getColumnIndex("VLR_TOTBRUTO"))){
							serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_TOTBRUTO"))),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "VLR_TOTBRUTO");
						
						serializer.startTag("", "VLR_TOTDESC");
						if(!c.isNull(c.getColumnIndex("VLR_TOTDESC"))){
							serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_TOTDESC"))),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "VLR_TOTDESC");
						
						serializer.startTag("", "VLR_TOTLIQ");
						if(!c.isNull(c.getColumnIndex("VLR_TOTLIQ"))){
							serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_TOTLIQ"))),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "VLR_TOTLIQ");
						
						serializer.startTag("", "GERADO_SYNC");
						if(!c.isNull(c.getColumnIndex("GERADO_SYNC"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("GERADO_SYNC")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "GERADO_SYNC");
					
						serializer.startTag("", "HORA_CAD");
						if(!c.isNull(c.getColumnIndex("HORA_CAD"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_CAD")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "HORA_CAD");

						serializer.startTag("", "HORA_SINC");
						if(!c.isNull(c.getColumnIndex("HORA_SINC"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_SINC")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "HORA_SINC");
						
						serializer.startTag("", "NOME_FANTASIA_CLIENTE");
						if(!c.isNull(c.getColumnIndex("NOME_FANTASIA"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("NOME_FANTASIA")),"NAO GERADO NO ENVIO" ));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "NOME_FANTASIA_CLIENTE");
						
						serializer.startTag("", "RAZAO_SOCIAL_CLIENTE");
						if(!c.isNull(c.getColumnIndex("RAZAO_SOCIAL"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("RAZAO_SOCIAL")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "RAZAO_SOCIAL_CLIENTE");
						
						serializer.startTag("", "S_DATA_VENDA");
						if(!c.isNull(c.getColumnIndex("S_DATA_VENDA"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_VENDA")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "S_DATA_VENDA");
						
						serializer.startTag("", "S_DATA_ENTREGA");
						if(!c.isNull(c.getColumnIndex("S_DATA_ENTREGA"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_ENTREGA")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "S_DATA_ENTREGA");
						
						serializer.startTag("", "S_DATA_SINC");
						if(!c.isNull(c.getColumnIndex("S_DATA_SINC"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("S_DATA_SINC")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "S_DATA_SINC");
						
						serializer.startTag("", "COD_FIL");
						if(!c.isNull(c.getColumnIndex("COD_FIL"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_FIL")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "COD_FIL");
						
						serializer.startTag("", "DATA_FECHTO");
						if(!c.isNull(c.getColumnIndex("DATA_FECHTO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("DATA_FECHTO")), "NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "DATA_FECHTO");
						
						serializer.startTag("", "HORA_FECHTO");
						if(!c.isNull(c.getColumnIndex("HORA_FECHTO"))){
							serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("HORA_FECHTO")),"NAO GERADO NO ENVIO"));
						}else{
							serializer.text("NAO GERADO NO ENVIO");
						}
						serializer.endTag("", "HORA_FECHTO");
						
						serializer.startTag("", "FORMAPAGTO");
						// FORMAPAGTO looks up the part of CODIGOINTEGRACAOUP before the first "|",
						// so "12|x" looks up form "12". A null or empty value (drafts and updated
						// orders store "") or a value without "|" writes an empty element.
						if(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP")), "").indexOf("|") >= 0){

							FormPagto forma = new FormPagto();
							RepositorioFormPagto rforma = new RepositorioFormPagto(db);
							// The lookup key is the text before the first "|". The guard above
							// already confirmed that the separator exists, so indexOf is never -1
							// here.
							forma =	rforma.GetFormPagto(c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP")).substring(0, c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP")).indexOf("|")));
							
							if (forma != null) {
								serializer.text(Converter.IsNullorEmpty(forma.DESCRICAO, "NAO GERADO NO ENVIO"));
							} else {
								serializer.text("NAO GERADO NO ENVIO");
							}
							
						}else{
							serializer.text("");
						}
						serializer.endTag("", "FORMAPAGTO");				
						
						serializer.endTag("", "PedInterno");
						
					} while (c.moveToNext());
	
					c.close();

				}

				// Items whose DESCONTO is above 0 get "(-) " in front of the product name. The
				// same status filter applies, so items come out only when the header also matched.
				SQL = " SELECT PEDITEM.*, CASE WHEN DESCONTO > 0 THEN '(-) '||PROD.DESCRICAO  ELSE PROD.DESCRICAO END AS PROD_DESCRICAO,  PROD.NBM PROD_NBM, PROD.PROCODBAR PROD_PROCODBAR"+ 
					  " FROM PEDINTERNOITEM PEDITEM"+
					  " INNER JOIN PEDINTERNO PED ON (PED.COD_PED = PEDITEM.COD_PED)" +
					  " LEFT JOIN PRODUTOS PROD ON (PEDITEM.COD_PROD = PROD.COD_PROD)" +
					  " WHERE PEDITEM.COD_PED="+cod_ped + where +
					  " ORDER BY PEDITEM.COD_PED ASC ";

				c = db.sqllitedb.rawQuery(SQL, null);
				
				if (c.moveToFirst()) {
	
					do {

						serializer.startTag("", "PedInternoItem");
						
							serializer.startTag("", "COD_PED");
							if(!c.isNull(c.getColumnIndex("COD_PED"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PED")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "COD_PED");
							
							serializer.startTag("", "COD_PROD");
							if(!c.isNull(c.getColumnIndex("COD_PROD"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_PROD")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "COD_PROD");
							
							serializer.startTag("", "UNID");
							if(!c.isNull(c.getColumnIndex("UNID"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("UNID")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "UNID");
							
							serializer.startTag("", "QTD");
							if(!c.isNull(c.getColumnIndex("QTD"))){
								// Quantity is formatted with 3 decimals; the amounts below use 2.
								serializer.text(Converter.IsNullorEmpty(biblio.formataValor(3, c.getDouble(c.getColumnIndex("QTD"))),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "QTD");
							
							serializer.startTag("", "VLR_UNID");
							// The surcharged unit value is preferred, and VLR_UNID is used only
							// when that column is NULL. VLR_TOTAL follows the same rule with
							// VLR_TOTAL_ITEM_COM_ACRES.
							if(!c.isNull(c.getColumnIndex("VLR_UNID_COM_ACRES"))){
								serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_UNID_COM_ACRES"))),"NAO GERADO NO ENVIO"));
							}else {
								if(!c.isNull(c.getColumnIndex("VLR_UNID"))){
									serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_UNID"))),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
							}
							
							
							serializer.endTag("", "VLR_UNID");
							
							serializer.startTag("", "VLR_TOTAL");
							if(!c.isNull(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"))){
								serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_TOTAL_ITEM_COM_ACRES"))),"NAO GERADO NO ENVIO"));
							}else{
								if(!c.isNull(c.getColumnIndex("VLR_TOTAL"))){
									serializer.text(Converter.IsNullorEmpty(biblio.formataValor(2, c.getDouble(c.getColumnIndex("VLR_TOTAL"))),"NAO GERADO NO ENVIO"));
								}else{
									serializer.text("NAO GERADO NO ENVIO");
								}
							}
							serializer.endTag("", "VLR_TOTAL");
							
							serializer.startTag("", "VLR_DESCONTO");
							if(!c.isNull(c.getColumnIndex("VLR_DESCONTO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_DESCONTO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "VLR_DESCONTO");
							
							serializer.startTag("", "COD_LSTPRC");
							if(!c.isNull(c.getColumnIndex("COD_LSTPRC"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("COD_LSTPRC")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "COD_LSTPRC");
							
							serializer.startTag("", "VLR_VENDA_ORIG");
							if(!c.isNull(c.getColumnIndex("VLR_VENDA_ORIG"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("VLR_VENDA_ORIG")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "VLR_VENDA_ORIG");
							
							serializer.startTag("", "SENHA_NEGOC_ESPECIFICA");
							if(!c.isNull(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("SENHA_NEGOC_ESPECIFICA")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "SENHA_NEGOC_ESPECIFICA");
														
							serializer.startTag("", "DESCRICAO_PRODUTO");
							if(!c.isNull(c.getColumnIndex("PROD_DESCRICAO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("PROD_DESCRICAO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "DESCRICAO_PRODUTO");
							
							serializer.startTag("", "QTD_BONIFICACAO");
							if(!c.isNull(c.getColumnIndex("QTD_BONIFICACAO"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("QTD_BONIFICACAO")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "QTD_BONIFICACAO");
							
							serializer.startTag("", "NBM");
							if(!c.isNull(c.getColumnIndex("PROD_NBM"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("PROD_NBM")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "NBM");
							
							serializer.startTag("", "PROCODBAR");
							if(!c.isNull(c.getColumnIndex("PROD_PROCODBAR"))){
								serializer.text(Converter.IsNullorEmpty(c.getString(c.getColumnIndex("PROD_PROCODBAR")),"NAO GERADO NO ENVIO"));
							}else{
								serializer.text("NAO GERADO NO ENVIO");
							}
							serializer.endTag("", "PROCODBAR");
							
						serializer.endTag("", "PedInternoItem");
						
					} while (c.moveToNext());
					
				} 
				
				c.close();

				serializer.endTag("", "Pedidos");
				serializer.endDocument();
				serializer.flush();

				retorno = writer.toString();

			} else {
				// The empty-result path closes the cursor as well and leaves retorno as "".
				c.close();
			}
			
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		return retorno;
		
	}
	
	/**
	 * Marks the exported orders as synced and deletes every pronta-entrega row from CAIXAVENDEDOR.
	 * This happens only when the last GerarXMLPedidos on this instance succeeded. The selection
	 * uses the same PAGAMENTO, client and COD_PED conditions as that export.
	 */
	public void FinalizaGerarXMLPedidos(){
		
		String where;
		
		Biblio biblio = new Biblio();
		Config config = new Config();
		RepositorioConfig repoconfig = new RepositorioConfig(db);
		config = repoconfig.getConfig();
		
		// Repeats the export's PAGAMENTO and client conditions so the set marked here lines up
		// with the exported set.
		String filtro = " AND PED.PAGAMENTO <>'A' AND PED.COD_CLI IN (SELECT CODIGO FROM CLIENTE)";
		if (codpedGerado > 0) filtro += " AND PED.COD_PED = ?";
		// The argument array must match the number of "?" placeholders: one value when
		// codpedGerado is above 0, none otherwise.
		Object[] args = codpedGerado > 0 ? new Object[] { codpedGerado } : new Object[0];
		
		// The status must be chosen with the same CAMPO_32 rule as GerarXMLPedidos. The selection
		// is evaluated again at this moment rather than read from the XML, so the config and the
		// order data must not change between the two calls.
		if (biblio.comparaString(config.CAMPO_32, "0")) {
			where = " WHERE COD_PED IN (SELECT PED.COD_PED FROM " + NOME_TABELA + " PED " +
					" INNER JOIN PEDINTERNOITEM PDI ON (PED.COD_PED = PDI.COD_PED) " +
					"   WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'A'" + filtro + ")";
		} else { 
			where = " WHERE COD_PED IN (SELECT PED.COD_PED FROM " + NOME_TABELA + " PED " +
					" INNER JOIN PEDINTERNOITEM PDI ON (PED.COD_PED = PDI.COD_PED) " +
					"   WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'F'" + filtro + ")";
		}

		// When the last export failed or found nothing, neither the orders nor CAIXAVENDEDOR are
		// touched.
		if (geradoXmlOk) { 
			
			String SQL = " UPDATE " + NOME_TABELA + " SET GERADO_SYNC='S' " + where;
			db.sqllitedb.execSQL(SQL, args);
			
			SQL = " DELETE FROM CAIXAVENDEDOR WHERE PRONTA_ENTREGA ='S' ";
			db.sqllitedb.execSQL(SQL);
		}
	}
	
	/**
	 * Recomputes the header totals of order Cod_Ped from its items and then stores a status
	 * produced by ValidarBloqueiosTotaisPedido. The totals must be written first, because the
	 * checks read VLR_TOTBRUTO and VLR_TOTVERBA from the header. SQLException is swallowed.
	 */
	public void CalcularTotais(int Cod_Ped){
	
		try{
		
			// An aggregate without GROUP BY returns exactly one row even when the order has no
			// items. In that case IFNULL turns the sums into 0 and STATUS comes back NULL.
			String SQL = "SELECT IFNULL(SUM(PDI.VLR_TOTAL),0) AS VLR_TOTBRUTO, IFNULL(SUM(PDI.VLR_VERBA),0) AS VLR_TOTVERBA, PED.STATUS " + 
					" FROM " + NOME_TABELA + " PED INNER JOIN PEDINTERNOITEM PDI ON (PED.COD_PED = PDI.COD_PED) WHERE PDI.COD_PED="+ Cod_Ped;

			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			
			if (c.moveToFirst()) {
				
				if(c.getString(0) != null) { 
					// Each total is recomputed by its own subquery. VLR_TOTVERBA counts only items
					// with SENHA_NEGOC_ESPECIFICA 0, while the SELECT above summed the verba of
					// all items. VLR_TOTLIQ is not recomputed here.
					SQL = "UPDATE " + NOME_TABELA + " SET VLR_TOTBRUTO=(SELECT IFNULL(SUM(VLR_TOTAL),0) AS VLR_TOTBRUTO FROM PEDINTERNOITEM WHERE COD_PED="+ Cod_Ped + ")," +
							"VLR_TOTAL_COM_ACRES = (SELECT IFNULL(SUM(VLR_TOTAL_ITEM_COM_ACRES),0) AS VLR_TOTBRUTO FROM PEDINTERNOITEM WHERE COD_PED="+ Cod_Ped + ")," +
							"VLR_TOTDESC=(SELECT IFNULL(SUM(VLR_DESCONTO),0) AS VLR_TOTDESCTO FROM PEDINTERNOITEM WHERE COD_PED="+ Cod_Ped +")," +
							"VLR_TOTVERBA=(SELECT IFNULL(SUM(VLR_VERBA),0) AS VLR_TOTVERBA FROM PEDINTERNOITEM WHERE COD_PED="+ Cod_Ped +" AND SENHA_NEGOC_ESPECIFICA=0) WHERE COD_PED="+ Cod_Ped;
					db.sqllitedb.execSQL(SQL);
				}else{
					String SQL1 = "UPDATE " + NOME_TABELA + " SET VLR_TOTBRUTO=0,VLR_TOTDESC=0, VLR_TOTVERBA=0 WHERE COD_PED="+ Cod_Ped;
					db.sqllitedb.execSQL(SQL1);
				}
												
					String _status = "";
					
					Biblio biblio = new Biblio();
					
					// A closed order ('F') keeps 'F' as its baseline. Any other order starts from
					// 'A' and is validated once here.
					if(!biblio.comparaString(c.getString(c.getColumnIndex("STATUS")),"F")){
						
						_status = "A";
						
						_status = ValidarBloqueiosTotaisPedido(Cod_Ped, _status);
						
					}else{
						
						_status = "F";
						
					}
					
					// The checks run again with the previous result as the baseline. For a
					// non-closed order that was already blocked, for example "1", the credit and
					// order-type checks, which run only while status_ped still equals the
					// baseline, are therefore evaluated against that code.
					AtualizarStatusPedido(Cod_Ped, ValidarBloqueiosTotaisPedido(Cod_Ped, _status));
					
			}
			
			c.close();
			
		}catch(SQLException ex){
		}
	}
	
	/**
	 * Returns the status to store for order Cod_Ped: the given status when no check trips,
	 * otherwise a block code. The codes are "0" for commercial verba, "1" for minimum value, "2"
	 * for credit limit, "4" for order-type minimum and "5-" followed by a message for rentability.
	 * Later checks overwrite earlier ones; the credit and order-type checks are skipped once
	 * another block has been set.
	 */
	public String ValidarBloqueiosTotaisPedido(int Cod_Ped, String status){
					
		String status_ped = status;
		Biblio biblio = new Biblio();	

		//CONFIG
		Config config = new Config();
		RepositorioConfig rconfig = new RepositorioConfig(db);
		config = rconfig.getConfig();
		
		Config2 config2 = new Config2();
		RepositorioConfig2 rconfig2 = new RepositorioConfig2(db);
		config2 = rconfig2.getConfig();

		String SQL = "";
		
		//BLOQUEIO DE VERBA COMERCIAL
		try{
										
			// The verba check runs only when CAMPO_17 is "S". An SQLiteException inside it is
			// swallowed, and the other checks still run.
			if (biblio.comparaString(config.CAMPO_17, "S")) {
				
				//VALOR DA VERBA DO PEDIDO
				
				SQL = "SELECT IFNULL(VLR_TOTVERBA,0) FROM " + NOME_TABELA + " WHERE COD_PED=" + Cod_Ped;
				Cursor c = db.sqllitedb.rawQuery(SQL, null);
				
				if (c.moveToFirst()) {
				
					double vlr_vb_pedido = c.getDouble(0);
					
					//SALDO/LIMITE DA VERBA COMERCIAL
					
					SQL = "SELECT IFNULL(VLR_SALDO_DIARIO,0) FROM VERBACOMERCIAL ORDER BY DATA DESC";
					
					c.close();
					c = db.sqllitedb.rawQuery(SQL, null);
				
					if (c.moveToFirst()) {
						
						double vlr_saldo_vb = 0;
						double vlr_limite_vb = 0;
						
						if (c.getString(0) != null) {
							vlr_saldo_vb = c.getDouble(0);
							// The limit is CAMPO_20 with its sign flipped. Both branches below end
							// up comparing against the magnitude of CAMPO_20 plus the balance.
							vlr_limite_vb = (config.CAMPO_20 * -1);				
						}		
						
						//V.C. ONLINE
						if (biblio.comparaString(config.CAMPO_36, "S")) {
							
							RepositorioVerbaComercial rverba = new RepositorioVerbaComercial(db);
							
							// With CAMPO_36 "S" the online verba is used. If CAMPO_125 is not 1,
							// the online total of the other orders (this order excluded) is added
							// to the balance; if it is 1, the total per account replaces the
							// balance.
							if (config2.CAMPO_125 != 1){
							
								vlr_saldo_vb += rverba.totalVerbaComercialOnline(" AND COD_PED NOT IN ("+ Cod_Ped +")");
			
							}else{
								
								vlr_saldo_vb = rverba.totalVerbaComercialOnlinePorContas();
								
							}
							
						}
						
						//SE O VALOR DA VERBA DO PEDIDO FOR NEGATIVO, VALIDA SE O LIMITE E MENOR DO QUE ZERO (NEGATIVO SEM LIMITE) 
						if (vlr_vb_pedido < 0) {
							
							if (vlr_limite_vb < 0) {
								//SOMA ATUAL VALOR PARA NEGATIVAR
								if( (-1*vlr_vb_pedido) > (-1 * vlr_limite_vb) + vlr_saldo_vb){
									status_ped = "0";
								}
							//SE O SALDO TEM LIMITE 	
							} else {
								if ((-1*vlr_vb_pedido) > vlr_limite_vb + vlr_saldo_vb) {
									status_ped = "0";
								} 
							}
							
						}
						
					}
					
				}
				
				c.close();
								
			} 
			
		} catch (SQLiteException ex) {
		}
		
		//BLOQUEIO DE PEDIDO MINIMO
		
		if (biblio.comparaString(config.CAMPO_25, "S")) {
			
			SQL = "SELECT IFNULL(VLR_TOTBRUTO,0) FROM " + NOME_TABELA + " WHERE COD_PED=" + Cod_Ped;
			
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			if (c.moveToFirst()) {
				double vlr_min_pedido = c.getDouble(0);
				
				if (vlr_min_pedido < config.CAMPO_26) {
					status_ped = "1";
				}
			}
			
			c.close();
		}
		
		//BLOQUEIO DE LIMITE DE CREDITO
			
		if (biblio.comparaString(config2.CAMPO_71,"S") && biblio.comparaString(status_ped,status)) {
			// Blocks when the order total exceeds the client's credit limit minus the credit
			// already used. With limit 1000, used 700 and total 350, 350 > 300 gives "2". A client
			// without a CREDCLI row yields no row, and the status stays as it is.
			SQL = "SELECT CASE WHEN (IFNULL(PED.VLR_TOTBRUTO,0)) > " +
	    			"(IFNULL(CLI.VLR_LIM_CREDITO,0) - IFNULL(CRED.VLR_ATU_LIM_CRED,0)) THEN 'B' ELSE 'L'" +  
	    			" END AS BLOQ_VLR_PED_CRED FROM " + NOME_TABELA + " PED  INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO)  INNER JOIN CREDCLI CRED ON (CRED.COD_CLI = CLI.CODIGO)" +
					" WHERE PED.COD_PED = " + Cod_Ped;
						
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			
			if (c.moveToFirst()) {
				if (biblio.comparaString(c.getString(c.getColumnIndex("BLOQ_VLR_PED_CRED")), "B")) {
					status_ped = "2";
				}
				
			}	
			
			c.close();		
		}

		// Compares the order's gross total with the VLR_MIN_PEDIDO of the TIPOSMOVTO row matching
		// its COD_TIPO_OP. A total of 80 against a minimum of 100 gives "4". An order type without
		// a row leaves the status unchanged.
		if (biblio.comparaString(status_ped, status)){
			//BLOQUEIO DE VALOR MINIMO TIPO DE PEDIDO
			
			SQL = " SELECT IFNULL(TP.VLR_MIN_PEDIDO,0) AS VLR_MIN_PEDIDO, " + 
				  "	IFNULL(PDI.VLR_TOTBRUTO,0) AS VLR_TOTBRUTO, " + 
				  "	CASE WHEN IFNULL(PDI.VLR_TOTBRUTO,0) >= IFNULL(TP.VLR_MIN_PEDIDO,0) THEN " +
				  " 'OK' ELSE " +
				  "  'B' END AS RETORNO " +
				  " FROM TIPOSMOVTO TP INNER JOIN " + NOME_TABELA + " PDI ON ( TP.COD_TIPO_OP = PDI.COD_TIPO_OP) " +
				  " WHERE PDI.COD_PED ="+Cod_Ped;
			
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			
			if (c.moveToFirst()) {
				
				if (biblio.comparaString(c.getString(c.getColumnIndex("RETORNO")), "B")) {
					
					status_ped = "4";
					
				}
				
			}
			
			c.close();
		}

		//BLOQUEIO DE RENTABILIDADE MINIMA
		if (config.CAMPO_66 > 0) {
			// Rentability is (sales total minus the sum of quantity times VR_COMPRA) divided by
			// the sales total, times 100. A total of 200 at a cost of 150 gives 25%, and with a
			// CAMPO_66 of 30 the status becomes "5-" plus the text built in MENOR_RENTABILIDADE.
			// This check is not gated by the others, so it overrides any earlier code.
			double dRent_Minina = config.CAMPO_66;
			SQL = "SELECT (((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS RENTABILIDADE, 'Rentabilidade do Pedido: ' || " +
					"SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) || '% ' || "+
					"(SELECT 'Abaixo do estabelecido, menor item: '||CAST(I.COD_PROD AS VARCHAR(10)) || ' - ' || P.DESCRICAO || " +
					"': Rentab. = ' ||SUBSTR(CAST(((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100 AS VARCHAR(15)),1,5) || '%' "+
					"AS MENOR_RENTABILIDADE FROM PEDINTERNOITEM I INNER JOIN PRODUTOS P "+
					"ON(P.COD_PROD = I.COD_PROD) "+
					" WHERE I.COD_PED = "+Cod_Ped+" "+
				    "GROUP BY I.COD_PROD,P.DESCRICAO ORDER BY MENOR_RENTABILIDADE LIMIT 1) AS MENOR_RENTABILIDADE "+
					"FROM PEDINTERNOITEM I "+
					"INNER JOIN PRODUTOS P "+
					"ON(P.COD_PROD = I.COD_PROD) WHERE I.COD_PED = "+ Cod_Ped;

			Cursor c = db.sqllitedb.rawQuery(SQL, null);

			if (c.moveToFirst()) {
								
				if (c.getDouble(c.getColumnIndex("RENTABILIDADE")) < dRent_Minina) {
					status_ped = "5-"+c.getString(c.getColumnIndex("MENOR_RENTABILIDADE"));
				}
				
			}

			c.close();
		}
		
		return status_ped;
	}
	
	/**
	 * status is bound as a parameter, so the long "5-" codes with message text are stored as they
	 * are.
	 */
	public void AtualizarStatusPedido(int Cod_Ped, String status){
		String SQL = "UPDATE " + NOME_TABELA + " SET STATUS=? WHERE COD_PED="+Cod_Ped;
		db.sqllitedb.execSQL(SQL, new Object[] { status });
	}
	
	/**
	 * Latitude and longitude are concatenated as Java double text; only the address is bound as a
	 * parameter.
	 */
	public void InserirEndereco(int Cod_Ped , double pLatitude , double pLongitude , String pEndereco) {
		
		String SQL = " UPDATE " + NOME_TABELA + " SET " +
					 "  GPS_LATITUDE = " + pLatitude + 
					 ", GPS_LONGITUDE = " + pLongitude + 
					 ", GPS_ENDERECO = ?" + 
					 " WHERE COD_PED=" + Cod_Ped;
		
		db.sqllitedb.execSQL(SQL, new Object[] { pEndereco });
		
		
	}
	
	/**
	 * Returns "" when client CodCli may buy, otherwise the message of the first failing rule. The
	 * order is: missing CREDCLI, inactive client, overdue titles above the allowed count, open
	 * titles above the allowed count, credit value reached. It also sets the bloqueio field from
	 * CAMPO_13 as a side effect.
	 */
	public String ValidarDados(int CodCli){
		Biblio biblio = new Biblio();
		String retorno = "";
		
		RepositorioCliente cliente = new RepositorioCliente(db);
		
		cliente.getCliente(CodCli);
		
		String Ativo = cliente.getCliente(CodCli).ATIVO;
		double VlrLim = cliente.getCliente(CodCli).VLR_LIM_CREDITO;
		int QtdTitAbePerm = cliente.getCliente(CodCli).QTD_TIT_ABE;
		int QtdTitVcdPerm = cliente.getCliente(CodCli).QTD_TIT_VEN;
		
		RepositorioConfig rconfig = new RepositorioConfig(db);
		Config config = new Config();
		config = rconfig.getConfig();
		
		if (biblio.comparaString(config.CAMPO_13, "0")) { 
			bloqueio = true;
		} else {
			bloqueio = false;
		}
		
		RepositorioCredCli credcli = new RepositorioCredCli(db);
		
		if(credcli.GetCredCli(CodCli) == null){
			
			retorno = "Condições para análise do limite de crédito não disponíveis!";
			
		} else {
			
			double VlrLimAtu = credcli.GetCredCli(CodCli).VLR_ATU_LIM_CRED;
			int QtdTitVcdPermAtu = credcli.GetCredCli(CodCli).QTD_ATU_TIT_VENC;
			int QtdTitAbePermAtu = credcli.GetCredCli(CodCli).QTD_ATU_TIT_ABE;
			
			if (biblio.comparaString(Ativo,"N")) {
				retorno = "Limite de Crédito - Cliente Inativo, venda não permitida!";
			} else if (QtdTitVcdPermAtu > QtdTitVcdPerm) {
				retorno = "Limite de Crédito - Quantidade de titulos vencidos superior ao permitido!";
			} else if (QtdTitAbePermAtu > QtdTitAbePerm) {
				retorno = "Limite de Crédito - Quantidade de titulos abertos superior ao permitido!";
			} else if (VlrLimAtu > 0 && VlrLim > 0 && VlrLimAtu >= VlrLim) {
				retorno = "Limite de Crédito - Valor do limite de crédito excedido!";
			}
			
			
		}
		
		return retorno;
	}
	
	
	/**
	 * Reads column 0 (the sum) and column 1 (the count) from GetCursorPedSinc. The text stays
	 * "Vendas: 0" whenever the sum is 0, even if orders exist. A null cursor throws inside the
	 * try, and the default text is returned.
	 */
	public String GetQtdValorPedidosParaSincronizacao() {
		Biblio biblio = new Biblio();

		String retorno = "Vendas: 0";
		
		try {
			
			Cursor c = GetCursorPedSinc();
			
			if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = "Vendas: " + c.getString(1) + ", Total: R$" + biblio.formataValor(2, c.getDouble(0));
				c.close();
			} else {
				retorno = "Vendas: 0";        	
				c.close();
			}	
			
		} catch (Exception ex) {
		}
		
		return retorno;
	}

	public String GetQtdPedidosBloqueadosParaSincronizacao() {
		
		String retorno = "Vendas Bloqueadas: 0";
		
		// Any status other than 'A' or 'F' is one of the block codes set by
		// ValidarBloqueiosTotaisPedido, and GerarXMLPedidos never selects such orders.
		String where = " WHERE GERADO_SYNC='N' AND STATUS NOT IN ('A','F')"; 
				
		String SQL = "SELECT COUNT(*) AS QTD_PED FROM "+ NOME_TABELA + " " + where;
        
		try {
	        Cursor c = db.sqllitedb.rawQuery(SQL, null);
			
	        if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = "Vendas Bloqueadas: " + c.getString(0) + "  não serão sincronizadas ";
				c.close();
	        } else {
				retorno = "Vendas Bloqueadas: 0";        	
				c.close();
	        }
	        
		} catch (Exception ex) {
		}
        
		return retorno;
	}
	
	/**
	 * Reads columns by position in the order of PedInterno.colunas, so changing that array changes
	 * these mappings. Positions 15, 16 and 20 are not read. A null cursor gives an empty list.
	 */
	public List<PedInterno> listaPedInterno(String orderby, String where) {
		Cursor c = getCursor(orderby, where);
		List<PedInterno> pedvendas = new ArrayList<PedInterno>();
		if (c == null) return pedvendas;
		if (c.moveToFirst()) {

			Biblio biblio = new Biblio();
			do {
				PedInterno pedinterno = new PedInterno();
				pedvendas.add(pedinterno);
				pedinterno.COD_PED = c.getInt(0);
				pedinterno.COD_CLI = c.getInt(1);
				try {
					// Date.valueOf accepts only yyyy-[m]m-[d]d. NULL, "" or any other format falls
					// back to the current date from Biblio, so a reopened order's empty
					// DATA_FECHTO is read back as today.
					pedinterno.DATA_VENDA = Date.valueOf(c.getString(2));
				} catch (Exception ex) {
					pedinterno.DATA_VENDA = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.DATA_ENTREGA = Date.valueOf(c.getString(3));
				} catch (Exception ex) {
					pedinterno.DATA_ENTREGA = (Date) biblio.retornaDataAtual();
				}
				pedinterno.OBS = c.getString(4);
				pedinterno.COD_PAGTO = c.getInt(5);
				pedinterno.STATUS = c.getString(6);
				pedinterno.VLR_TOTBRUTO = c.getDouble(7);
				pedinterno.VLR_TOTDESC = c.getDouble(8);
				pedinterno.VLR_TOTLIQ = c.getDouble(9);
				pedinterno.GERADO_SYNC = c.getString(10);
				pedinterno.HORA_CAD = c.getString(11);
				try {
					pedinterno.DATA_SINC = Date.valueOf(c.getString(12));
				} catch (Exception ex) {
					pedinterno.DATA_SINC = (Date) biblio.retornaDataAtual();
				}
				pedinterno.HORA_SINC = c.getString(13);
				pedinterno.S_DATA_VENDA = c.getString(14);
				pedinterno.COD_FIL = c.getInt(17);

				try {
					pedinterno.DATA_FECHTO = Date.valueOf(c.getString(18));
				} catch (Exception ex) {
					pedinterno.DATA_FECHTO = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.HORA_FECHTO = c.getString(19);
				} catch (Exception ex) {
					pedinterno.HORA_FECHTO = "";
				}

				if (c.isNull(21)) {
					pedinterno.CODIGOINTEGRACAOUP = "";
				} else {
					pedinterno.CODIGOINTEGRACAOUP = c.getString(21);
				}
				
				pedinterno.VLR_TOTVERBA = c.getDouble(22);
				
				pedinterno.VLR_TOTAL_COM_ACRES = c.getDouble(23);
				
			} while (c.moveToNext());
		}
		c.close();
		return pedvendas;
	}
	
	/**
	 * Same mapping as listaPedInterno but by column name, plus the client names and the extra
	 * header columns from the joined query. Orders without a matching client are not listed.
	 */
	public List<PedInterno> listaPedInternoCompleto(String where) {
		Cursor c = getCursorListaPedidoCompleta(where);
		List<PedInterno> pedvendas = new ArrayList<PedInterno>();
		if (c.moveToFirst()) {

			Biblio biblio = new Biblio();
			
			do { 
				PedInterno pedinterno = new PedInterno();
				pedvendas.add(pedinterno);
				pedinterno.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
				pedinterno.COD_CLI = c.getInt(c.getColumnIndex("COD_CLI"));
				try {
					pedinterno.DATA_VENDA = Date.valueOf(c.getString(c.getColumnIndex("DATA_VENDA")));
				} catch (Exception ex) {
					pedinterno.DATA_VENDA = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.DATA_ENTREGA = Date.valueOf(c.getString(c.getColumnIndex("DATA_ENTREGA")));
				} catch (Exception ex) {
					pedinterno.DATA_ENTREGA = (Date) biblio.retornaDataAtual();
				}
				pedinterno.OBS = c.getString(c.getColumnIndex("OBS"));
				pedinterno.COD_PAGTO = c.getInt(c.getColumnIndex("COD_PAGTO"));
				pedinterno.STATUS = c.getString(c.getColumnIndex("STATUS"));
				pedinterno.VLR_TOTBRUTO = c.getDouble(c.getColumnIndex("VLR_TOTBRUTO"));
				pedinterno.VLR_TOTDESC = c.getDouble(c.getColumnIndex("VLR_TOTDESC"));
				pedinterno.VLR_TOTLIQ = c.getDouble(c.getColumnIndex("VLR_TOTLIQ"));
				pedinterno.GERADO_SYNC = c.getString(c.getColumnIndex("GERADO_SYNC"));
				pedinterno.HORA_CAD = c.getString(c.getColumnIndex("HORA_CAD"));
				try {
					pedinterno.DATA_SINC = Date.valueOf(c.getString(c.getColumnIndex("DATA_SINC")));
				} catch (Exception ex) {
					pedinterno.DATA_SINC = (Date) biblio.retornaDataAtual();
				}
				pedinterno.HORA_SINC = c.getString(c.getColumnIndex("HORA_SINC"));

				pedinterno.COD_FIL = c.getInt(c.getColumnIndex("COD_FIL"));

				try {
					pedinterno.DATA_FECHTO = Date.valueOf(c.getString(c.getColumnIndex("DATA_FECHTO")));
				} catch (Exception ex) {
					pedinterno.DATA_FECHTO = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.HORA_FECHTO = c.getString(c.getColumnIndex("HORA_FECHTO"));
				} catch (Exception ex) {
					pedinterno.HORA_FECHTO = "";
				}

				pedinterno.COD_TIPO_OP = c.getInt(c.getColumnIndex("COD_TIPO_OP"));

				if (c.isNull(21)) {
					pedinterno.CODIGOINTEGRACAOUP = "";
				} else {
					pedinterno.CODIGOINTEGRACAOUP = c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP"));
				}

				pedinterno.VLR_TOTVERBA = c.getDouble(c.getColumnIndex("VLR_TOTVERBA"));

				pedinterno.NOME_FANTASIA_CLIENTE = c.getString(c.getColumnIndex("NOME_FANTASIA"));
				pedinterno.RAZAO_SOCIAL_CLIENTE = c.getString(c.getColumnIndex("RAZAO_SOCIAL"));

				pedinterno.VLR_TOTAL_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_COM_ACRES"));

				pedinterno.PRONTA_ENTREGA = c.getString(c.getColumnIndex("PRONTA_ENTREGA"));	
				
				pedinterno.PAGAMENTO = c.getString(c.getColumnIndex("PAGAMENTO"));	

				pedinterno.ID_CARREGAMENTO = c.getInt(c.getColumnIndex("ID_CARREGAMENTO"));	
								
				pedinterno.RASCUNHO = c.getString(c.getColumnIndex("RASCUNHO"));		
				
				pedinterno.GPS_LATITUDE = c.getDouble(c.getColumnIndex("GPS_LATITUDE"));
				
				pedinterno.GPS_LONGITUDE = c.getDouble(c.getColumnIndex("GPS_LONGITUDE"));
				
				pedinterno.GPS_ENDERECO = c.getString(c.getColumnIndex("GPS_ENDERECO"));
				
				pedinterno.COD_LSTPRC_PDR = c.getString(c.getColumnIndex("COD_LSTPRC_PDR")); 
				
				pedinterno.DESCONTO_PDR = c.getDouble(c.getColumnIndex("DESCONTO_PDR"));
				
			} while (c.moveToNext());
		}
		
		c.close();
		return pedvendas;
	}
	
	/**
	 * Copies every order matching where from this database into bdmodelbackup. InserirCompleto
	 * also copies each order's items, so the headers and items move together.
	 */
	public void restorePedInternoCompleto(Context ctx, String where, database bdmodelbackup){
		
		Cursor c = getCursorListaPedidoCompleta(where);

		if (c.moveToFirst()) {

			Biblio biblio = new Biblio();
			
			do {
				
				PedInterno pedinterno = new PedInterno();
				pedinterno.COD_PED = c.getInt(c.getColumnIndex("COD_PED"));
				pedinterno.COD_CLI = c.getInt(c.getColumnIndex("COD_CLI"));
				try {
					pedinterno.DATA_VENDA = Date.valueOf(c.getString(c.getColumnIndex("DATA_VENDA")));
				} catch (Exception ex) {
					pedinterno.DATA_VENDA = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.DATA_ENTREGA = Date.valueOf(c.getString(c.getColumnIndex("DATA_ENTREGA")));
				} catch (Exception ex) {
					pedinterno.DATA_ENTREGA = (Date) biblio.retornaDataAtual();
				}
				pedinterno.OBS = c.getString(c.getColumnIndex("OBS"));
				pedinterno.COD_PAGTO = c.getInt(c.getColumnIndex("COD_PAGTO"));
				pedinterno.STATUS = c.getString(c.getColumnIndex("STATUS"));
				pedinterno.VLR_TOTBRUTO = c.getDouble(c.getColumnIndex("VLR_TOTBRUTO"));
				pedinterno.VLR_TOTDESC = c.getDouble(c.getColumnIndex("VLR_TOTDESC"));
				pedinterno.VLR_TOTLIQ = c.getDouble(c.getColumnIndex("VLR_TOTLIQ"));
				pedinterno.GERADO_SYNC = c.getString(c.getColumnIndex("GERADO_SYNC"));
				pedinterno.HORA_CAD = c.getString(c.getColumnIndex("HORA_CAD"));
				try {
					pedinterno.DATA_SINC = Date.valueOf(c.getString(c.getColumnIndex("DATA_SINC")));
				} catch (Exception ex) {
					pedinterno.DATA_SINC = (Date) biblio.retornaDataAtual();
				}
				pedinterno.HORA_SINC = c.getString(c.getColumnIndex("HORA_SINC"));

				pedinterno.COD_FIL = c.getInt(c.getColumnIndex("COD_FIL"));

				try {
					pedinterno.DATA_FECHTO = Date.valueOf(c.getString(c.getColumnIndex("DATA_FECHTO")));
				} catch (Exception ex) {
					pedinterno.DATA_FECHTO = (Date) biblio.retornaDataAtual();
				}
				try {
					pedinterno.HORA_FECHTO = c.getString(c.getColumnIndex("HORA_FECHTO"));
				} catch (Exception ex) {
					pedinterno.HORA_FECHTO = "";
				}

				pedinterno.COD_TIPO_OP = c.getInt(c.getColumnIndex("COD_TIPO_OP"));

				if (c.isNull(c.getColumnIndex("CODIGOINTEGRACAOUP"))) {
					pedinterno.CODIGOINTEGRACAOUP = "";
				} else {
					pedinterno.CODIGOINTEGRACAOUP = c.getString(c.getColumnIndex("CODIGOINTEGRACAOUP"));
				}
				
				pedinterno.VLR_TOTVERBA = c.getDouble(c.getColumnIndex("VLR_TOTVERBA"));

				pedinterno.NOME_FANTASIA_CLIENTE = c.getString(c.getColumnIndex("NOME_FANTASIA"));
				pedinterno.RAZAO_SOCIAL_CLIENTE = c.getString(c.getColumnIndex("RAZAO_SOCIAL"));

				pedinterno.VLR_TOTAL_COM_ACRES = c.getDouble(c.getColumnIndex("VLR_TOTAL_COM_ACRES"));
				
				pedinterno.COD_LSTPRC_PDR = c.getString(c.getColumnIndex("COD_LSTPRC_PDR")); 
				
				pedinterno.DESCONTO_PDR = c.getDouble(c.getColumnIndex("DESCONTO_PDR"));
				
				InserirCompleto(pedinterno, bdmodelbackup);
				
			} while (c.moveToNext());

		} 
		
		c.close();
		
	}
	
	/**
	 * Inserts the order into bdmodelbackup with its original COD_PED, so an order number already
	 * present in the target makes the insert return -1. Columns not put here, such as
	 * PRONTA_ENTREGA and PAGAMENTO, take the target's defaults. The items are restored even when
	 * the header insert fails.
	 */
	public long InserirCompleto(PedInterno pedinterno, database bdmodelbackup){

		ContentValues valores = new ContentValues();
		
		try {
		    valores.put("COD_PED", pedinterno.COD_PED);
		} catch (Exception ex) {
		    valores.put("COD_PED", 0);
		}
		
		try {
		    valores.put("COD_CLI", pedinterno.COD_CLI);
		} catch (Exception ex) {
		    valores.put("COD_CLI", 0);
		}
		
		try {
		    // java.sql.Date.toString yields yyyy-MM-dd; a null date throws, and the catch stores
		    // the fixed default instead.
		    valores.put("DATA_VENDA", pedinterno.DATA_VENDA.toString());
		} catch (Exception ex) {
		    valores.put("DATA_VENDA", "1999-01-01");
		}
		
		try {
		    valores.put("DATA_ENTREGA", pedinterno.DATA_ENTREGA.toString());
		} catch (Exception ex) {
		    valores.put("DATA_ENTREGA", "1999-01-01");
		}
		
		try {
		    valores.put("OBS", pedinterno.OBS);
		} catch (Exception ex) {
		    valores.put("OBS", "");
		}
		
		try {
		    valores.put("COD_PAGTO", pedinterno.COD_PAGTO);
		} catch (Exception ex) {
		    valores.put("COD_PAGTO", 0);
		}
		
		try {
		    valores.put("STATUS", pedinterno.STATUS);
		} catch (Exception ex) {
		    valores.put("STATUS", "");
		}
		
		try {
		    valores.put("VLR_TOTBRUTO", pedinterno.VLR_TOTBRUTO);
		} catch (Exception ex) {
		    valores.put("VLR_TOTBRUTO", 0.0);
		}
		
		try {
		    valores.put("VLR_TOTDESC", pedinterno.VLR_TOTDESC);
		} catch (Exception ex) {
		    valores.put("VLR_TOTDESC", 0.0);
		}
		
		try {
		    valores.put("VLR_TOTLIQ", pedinterno.VLR_TOTLIQ);
		} catch (Exception ex) {
		    valores.put("VLR_TOTLIQ", 0.0);
		}
		
		try {
		    valores.put("GERADO_SYNC", pedinterno.GERADO_SYNC);
		} catch (Exception ex) {
		    valores.put("GERADO_SYNC", "");
		}
		
		try {
		    valores.put("HORA_CAD", pedinterno.HORA_CAD);
		} catch (Exception ex) {
		    valores.put("HORA_CAD", "");
		}
		
		try {
		    valores.put("DATA_SINC", pedinterno.DATA_SINC.toString());
		} catch (Exception ex) {
		    valores.put("DATA_SINC", "1999-01-01");
		}
		
		try {
		    valores.put("HORA_SINC", pedinterno.HORA_SINC);
		} catch (Exception ex) {
		    valores.put("HORA_SINC", "");
		}
		
		try {
		    // S_DATA_* are filled from Date.toString, so here they hold dashes rather than the
		    // slashes Inserir writes.
		    valores.put("S_DATA_VENDA", pedinterno.DATA_VENDA.toString());
		} catch (Exception ex) {
		    valores.put("DATA_VENDA", "1999-01-01");
		}
		
		try {
		    valores.put("S_DATA_ENTREGA", pedinterno.DATA_ENTREGA.toString());
		} catch (Exception ex) {
		    valores.put("DATA_ENTREGA", "1999-01-01");
		}
		
		try {
		    valores.put("S_DATA_SINC", pedinterno.DATA_SINC.toString());
		} catch (Exception ex) {
		    valores.put("DATA_VENDA", "1999-01-01");
		}
		
		try {
		    valores.put("COD_FIL", pedinterno.COD_FIL);
		} catch (Exception ex) {
		    valores.put("COD_FIL", 0);
		}
		
		try {
		    valores.put("COD_TIPO_OP", pedinterno.COD_TIPO_OP);
		} catch (Exception ex) {
		    valores.put("COD_TIPO_OP", 0);
		}
		
		try {
		    valores.put("CODIGOINTEGRACAOUP", pedinterno.CODIGOINTEGRACAOUP);
		} catch (Exception ex) {
		    valores.put("CODIGOINTEGRACAOUP", "");
		}
		
		try {
			valores.put("VLR_TOTVERBA", pedinterno.VLR_TOTVERBA);
		} catch (Exception ex) {
			valores.put("VLR_TOTVERBA", 0.0);
		}
		
		try {
		    valores.put("DATA_FECHTO", pedinterno.DATA_FECHTO.toString());
		} catch (Exception ex) {
		    valores.put("DATA_FECHTO", "1999-01-01");
		}
		
		try {
		    valores.put("HORA_FECHTO", pedinterno.HORA_FECHTO);
		} catch (Exception ex) {
		    valores.put("HORA_FECHTO", "");
		}
		
		long id = bdmodelbackup.sqllitedb.insert(NOME_TABELA, "", valores);
		
		// The item repository reads from db and writes into bdmodelbackup, keyed on the same
		// COD_PED.
		RepositorioPedInternoItem rpdi = new RepositorioPedInternoItem(db);
		rpdi.restorePedInternoItemCompleto(" WHERE PDI.COD_PED = " + pedinterno.COD_PED, bdmodelbackup);
		
		return id;
	}

	/**
	 * Returns a one-row cursor of printable labels for order pCodPed, or null when the query
	 * throws. The INNER JOIN returns no row when the client is missing. FORMA_PAGTO is always "".
	 */
	public Cursor getCursorImpressaoPedido(int pCodPed) {

		Cursor c = null;

		try {

			String SQL = " SELECT " +
					" CLI.NOME_FANTASIA AS DESC_CLIENTE, " +
					" 'CPF/CNPJ: ' || CLI.CNPJ_CPF AS CNPJ, " +
					" PED.DATA_VENDA AS DATA, " +
					" PED.VLR_TOTBRUTO AS VALOR_TOTAL, " +
					" '' AS FORMA_PAGTO," +
					" CASE WHEN PED.STATUS ='A' THEN " +
					"		'STATUS: ABERTO'" +
					"	WHEN PED.STATUS ='F' THEN " +
					"		'STATUS: FECHADO'" +
					"	ELSE " +
					"		'STATUS: BLOQUEADO' END AS STATUS, " +
					" CASE WHEN PED.GERADO_SYNC = 'S' THEN " +
					"		'SITUACAO: SINCRONIZADO'" +
					"	ELSE " +
					"		'SITUACAO: NAO SINCRONIZADO' END AS GERADO_SYNC," +
					" CASE " +
					"	WHEN PED.PAGAMENTO = 'P' THEN " +
					"		'PAGAMENTO: OK'" +
					"	WHEN PED.PAGAMENTO ='A' THEN " +
					"		'PAGAMENTO: NAO REALIZADO'" +
					"	ELSE " +
					"		'PAGAMENTO: ABERTO' END AS PAGAMENTO " +
					" FROM PEDINTERNO PED " +
					" INNER JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO) " +
					" WHERE PED.COD_PED =  " + pCodPed;

			c = db.sqllitedb.rawQuery(SQL, null);

		} catch (Exception ex) {
		}

		return c;

	}

	/**
	 * Similar to the print cursor, but it wraps values in * and _ markers and uses LEFT JOINs, so
	 * the row survives a missing client, form of payment or payment condition. The total prefers
	 * VLR_TOTAL_COM_ACRES, then VLR_TOTBRUTO, then 0.0. The form of payment is matched on
	 * COD_TIPO_OP.
	 */
	public Cursor getCursorPedidoWhatsApp(int pCodPed) {

		Cursor c = null;

		try {

			String SQL = " SELECT " +
					" '_'||IFNULL(CLI.NOME_FANTASIA,'CLIENTE NÃO ENCONTRADO')||'_' AS DESC_CLIENTE, " +
					" 'CPF/CNPJ: ' ||'*'|| IFNULL(CLI.CNPJ_CPF,'') ||'*' AS CNPJ, " +
					" PED.DATA_VENDA AS DATA, " +
					" IFNULL(PED.VLR_TOTAL_COM_ACRES,IFNULL(PED.VLR_TOTBRUTO,0.0)) AS VALOR_TOTAL," +
					" IFNULL(FPG.DESCRICAO,'NÃO DEFINIDA') AS FORMA_PAGTO, " +
					" 'COND.PAGTO: *'||IFNULL(CPG.DESCRICAO,'') ||'*' AS COND_PAGTO," +
					" CASE WHEN PED.STATUS ='A' THEN " +
					"		'STATUS: *Aberto*'" +
					"	WHEN PED.STATUS ='F' THEN " +
					"		'STATUS: *Fechado*'" +
					"	ELSE " +
					"		'STATUS: *Bloqueado*' END AS STATUS, " +
					" CASE WHEN PED.GERADO_SYNC = 'S' THEN " +
					"		'SITUAÇÃO: *Sincronizado*'" +
					"	ELSE " +
					"		'SITUAÇÃO: *Não Sincronizado*'" +
					" END AS GERADO_SYNC" +
					" FROM PEDINTERNO PED " +
					" LEFT JOIN CLIENTE CLI ON (PED.COD_CLI = CLI.CODIGO) " +
					" LEFT JOIN FORMA_PAGTO FPG ON (PED.COD_TIPO_OP = FPG.COD_FORMA) " +
					" LEFT JOIN CONDPAGTO CPG ON (PED.COD_PAGTO = CPG.COD_PAGTO ) " +
					" WHERE PED.COD_PED =  " + pCodPed;

			c = db.sqllitedb.rawQuery(SQL, null);

		} catch (Exception ex) {
		}

		return c;

	}
	
	/**
	 * Loads draft orders from the file XML<pFile>.txt. Each RascunhoPed node becomes a header with
	 * GERADO_SYNC 'N' and RASCUNHO 'S', inserted only when validarRascunho accepts it. The method
	 * returns the id of the last inserted order, or 0 when none was inserted or the file did not
	 * parse. A rejected path, a field conversion error or an XPath error throws a bare Exception.
	 */
	public int CarregarRascunhoPedInterno(String pFile) throws Exception {
		
		String apTag = "/DataSet/DataSetRascunhoPed/RascunhoPed";
		int retorno = 0;
		
		File arquivoXml = arquivoXmlRetorno(pFile);
		if (arquivoXml == null) {
			throw new Exception();
		}
		
		VTDGen vg = new VTDGen();
		if (vg.parseFile(arquivoXml.getPath(), false)) {
			
			PedInterno pedInterno = new PedInterno();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			
			ap.selectXPath(apTag);
			
			// Each field AutoPilot uses a relative XPath, so evaluating it while ap sits on a
			// RascunhoPed node reads that node's child element.
			AutoPilot Cod_Cli = new AutoPilot(vn);
			Cod_Cli.selectXPath("COD_CLI");
			
			AutoPilot Data_Venda = new AutoPilot(vn);
			Data_Venda.selectXPath("DATA_VENDA");
			
			AutoPilot Data_Entrega = new AutoPilot(vn);
			Data_Entrega.selectXPath("DATA_ENTREGA");
			
			AutoPilot Obs = new AutoPilot(vn);
			Obs.selectXPath("OBS");
			
			AutoPilot Cod_Pagto = new AutoPilot(vn);
			Cod_Pagto.selectXPath("COD_PAGTO");
			
			AutoPilot Status = new AutoPilot(vn);
			Status.selectXPath("STATUS");
			
			AutoPilot Vlr_TotBruto = new AutoPilot(vn);
			Vlr_TotBruto.selectXPath("VLR_TOTBRUTO");
			
			AutoPilot Vlr_TotDesc = new AutoPilot(vn);
			Vlr_TotDesc.selectXPath("VLR_TOTDESC");
			
			AutoPilot Vlr_TotLiq = new AutoPilot(vn);
			Vlr_TotLiq.selectXPath("VLR_TOTLIQ");
			
			AutoPilot Hora_Cad = new AutoPilot(vn);
			Hora_Cad.selectXPath("HORA_CAD");
			
			AutoPilot S_Data_Venda = new AutoPilot(vn);
			S_Data_Venda.selectXPath("S_DATA_VENDA");
			
			AutoPilot S_Data_Entrega = new AutoPilot(vn);
			S_Data_Entrega.selectXPath("S_DATA_ENTREGA");
			
			AutoPilot Cod_Fil = new AutoPilot(vn);
			Cod_Fil.selectXPath("COD_FIL");
			
			AutoPilot Cod_Tipo_OP = new AutoPilot(vn);
			Cod_Tipo_OP.selectXPath("COD_TIPO_OP");
			
			AutoPilot CodigoIntegracaoUP = new AutoPilot(vn);
			CodigoIntegracaoUP.selectXPath("CODIGOINTEGRACAOUP");
			
			AutoPilot Vlr_TotVerba = new AutoPilot(vn);
			Vlr_TotVerba.selectXPath("VLR_TOTVERBA");
			
			AutoPilot Vlr_Total_com_Acres = new AutoPilot(vn);
			Vlr_Total_com_Acres.selectXPath("VLR_TOTAL_COM_ACRES");
			
			AutoPilot Pronta_Entrega = new AutoPilot(vn);
			Pronta_Entrega.selectXPath("PRONTA_ENTREGA");
			
			AutoPilot ID_Carregamento = new AutoPilot(vn);
			ID_Carregamento.selectXPath("ID_CARREGAMENTO");
			
			AutoPilot Pagamento = new AutoPilot(vn);
			// PAGAMENTO is read from the PAGO element, the same tag name GerarXMLPedidos writes.
			Pagamento.selectXPath("PAGO");
			
			try {
				
				while (ap.evalXPath() != -1) { 
								
					try {
						
						// One PedInterno object is reused for every node. Each insert copies its
						// values, so only the last node's values remain on the object.
						pedInterno.COD_CLI = Converter.StrToInt(Cod_Cli.evalXPathToString(), 0);
						pedInterno.DATA_VENDA = Converter.StrToDate(Data_Venda.evalXPathToString(), null);
						pedInterno.DATA_ENTREGA = Converter.StrToDate(Data_Entrega.evalXPathToString(), null);
						pedInterno.OBS = Converter.IsNullorEmpty(Obs.evalXPathToString(), "");
						pedInterno.COD_PAGTO = Converter.StrToInt(Cod_Pagto.evalXPathToString(), 0);
						pedInterno.STATUS = Converter.IsNullorEmpty(Status.evalXPathToString(), "");
						pedInterno.VLR_TOTBRUTO = Converter.StrToDouble(Vlr_TotBruto.evalXPathToString(), 0);
						pedInterno.VLR_TOTDESC = Converter.StrToDouble(Vlr_TotDesc.evalXPathToString(), 0);
						pedInterno.VLR_TOTLIQ = Converter.StrToDouble(Vlr_TotLiq.evalXPathToString(), 0);
						pedInterno.GERADO_SYNC = "N";
						pedInterno.HORA_CAD = Converter.IsNullorEmpty(Hora_Cad.evalXPathToString(), "");
						pedInterno.DATA_SINC = null;
						pedInterno.HORA_SINC = null;
						pedInterno.S_DATA_VENDA = Converter.IsNullorEmpty(S_Data_Venda.evalXPathToString(), "");
						pedInterno.S_DATA_ENTREGA = Converter.IsNullorEmpty(S_Data_Entrega.evalXPathToString(), "");
						pedInterno.S_DATA_SINC = null;
						pedInterno.COD_FIL = Converter.StrToInt(Cod_Fil.evalXPathToString(), 0);
						pedInterno.DATA_FECHTO = null;
						pedInterno.HORA_FECHTO = null;
						pedInterno.COD_TIPO_OP = Converter.StrToInt(Cod_Tipo_OP.evalXPathToString(), 0);
						pedInterno.CODIGOINTEGRACAOUP = Converter.IsNullorEmpty(CodigoIntegracaoUP.evalXPathToString(), "");
						pedInterno.VLR_TOTVERBA = Converter.StrToDouble(Vlr_TotVerba.evalXPathToString(), 0);
						pedInterno.VLR_TOTAL_COM_ACRES = Converter.StrToDouble(Vlr_Total_com_Acres.evalXPathToString(), 0);
						pedInterno.PRONTA_ENTREGA = Converter.IsNullorEmpty(Pronta_Entrega.evalXPathToString(), "N");
						pedInterno.ID_CARREGAMENTO = Converter.StrToInt(ID_Carregamento.evalXPathToString(), 0);
						pedInterno.RASCUNHO = "S";
						pedInterno.PAGAMENTO = Converter.IsNullorEmpty(Pagamento.evalXPathToString(), "N");
						pedInterno.COD_LSTPRC_PDR = "";
					  
					} catch (Exception ex) {
						throw new Exception();
					}
					
					if(validarRascunho(pedInterno)){
						retorno = (int) Inserir(pedInterno);
					}
					
				}
				
			} catch (XPathEvalException ex) {
				throw new Exception();
			}
		}
		
		return retorno;
	}
	
	/**
	 * Resolves XML<pFile>.txt inside the databases folder and returns null when the canonical path
	 * falls outside that folder. For example, pFile "/../../a" resolves to a file above the folder
	 * and is rejected. Canonicalization errors also return null.
	 */
	private static File arquivoXmlRetorno(String pFile) {
		File base = new File(Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/");
		File arquivo = new File(base, "XML" + pFile + ".txt");
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (arquivo.getCanonicalPath().startsWith(basePath)) {
				return arquivo;
			}
		} catch (IOException ex) {
		}
		return null;
	}
	
	/**
	 * Accepts a draft only when its client, payment condition and branch all exist locally,
	 * checking them in that order and stopping at the first one missing.
	 */
	private boolean validarRascunho(PedInterno pedInterno) {
		
		boolean retorno = false;
		
		RepositorioCliente repCliente = new RepositorioCliente(db);
		List<Cliente> lstCliente = repCliente.listaClientes("", "CODIGO = " +  pedInterno.COD_CLI);
		
		if(lstCliente.size() != 0){
			
			RepositorioCondPagto repCondPagto = new RepositorioCondPagto(db);
			List<CondPagto> lstCondPagto = repCondPagto.listaCondPagto("", "COD_PAGTO = " + pedInterno.COD_PAGTO);
			
			if(lstCondPagto.size() != 0){
				
				RepositorioFiliaisAtend repFiliais = new RepositorioFiliaisAtend(db);
				List<FiliaisAtend> lstFiliais = repFiliais.listaFiliaisAtend("", "COD_FIL = " + pedInterno.COD_FIL);
				
				if(lstFiliais.size() != 0){
					retorno = true;
				}
			}
			
		}		
		return retorno;
	}

	/**
	 * For each PACKRASCUNHOPED file listed by the web service, this fetches it, loads the header
	 * and items in one transaction, commits, deletes the local file, renames the remote .XML to
	 * .CAP and posts a notification. A failure in one file rolls it back and moves on to the next.
	 * Any exception outside the loop is only printed.
	 */
	public void sincRascunhos(servicosweb webServ, Context pContext) {
		try{
			Biblio biblio = new Biblio();
			ArrayList<String> _nomesArq;
			boolean retItensBloq = false;
			int codPed;
			// Declared outside the loop, so the warning about items that were not integrated is
			// appended again for every file that has them, and later notifications repeat it.
			String _msgNotificacao = "Novos rascunhos foram adicionados!";
			boolean pBloqueioTotal;
			Config config = new Config();

			RepositorioConfig rconfig = new RepositorioConfig(db);
			config = rconfig.getConfig();

			RepositorioConfig2 rconfig2 = new RepositorioConfig2(db);
			Config2 config2 = rconfig2.getConfig();

			// With CAMPO_75 "S", any item the device cannot integrate cancels the whole file.
			if (biblio.comparaString(config2.CAMPO_75, "S")) {
				pBloqueioTotal = true;
			} else {
				pBloqueioTotal = false;
			}

			_nomesArq = webServ.GetFileExistsRetornoPedido(config.CAMPO_3, config.CAMPO_10, "PACKRASCUNHOPED");

			_nomesArq.trimToSize();

			if (_nomesArq.size() > 0) {

				for (String _Arq : _nomesArq) {

					File arquivoXml = arquivoXmlRetorno(_Arq);
					if (arquivoXml == null) {
						continue;
					}

					retItensBloq = false;
					boolean transacaoAberta = false;
					try{
						webServ.GetFilesFree(config.CAMPO_3, config.CAMPO_10, _Arq);

						db.sqllitedb.beginTransaction();
						transacaoAberta = true;

						codPed = CarregarRascunhoPedInterno(_Arq);

						// A codPed of 0 means no header was inserted; the items are skipped, and
						// the empty transaction is still committed and the file removed.
						if(codPed != 0){
							RepositorioPedInternoItem repPedInternoItem = new RepositorioPedInternoItem(db);
							retItensBloq = repPedInternoItem.CarregarRascunhoPedInternoItem(codPed, _Arq);
						}

						if (retItensBloq) {
							if (pBloqueioTotal) {
								// endTransaction without setTransactionSuccessful rolls back the
								// draft. The return leaves the remaining files unprocessed and
								// this file neither deleted nor renamed.
								db.sqllitedb.endTransaction();
								return;
							}else{
								_msgNotificacao += "\nAlguns itens não foram integrados por falta de informações no aparelho.";
							}
						}

						db.sqllitedb.setTransactionSuccessful();
						db.sqllitedb.endTransaction();
						transacaoAberta = false;

						// The local file is deleted and the remote file renamed only after the
						// commit, so a failed load leaves both in place for the next run.
						File FileDel = arquivoXml;
						FileDel.delete();

						webServ.RenameXMLFilesFreeFromPDA(config.CAMPO_3, config.CAMPO_10, _Arq + ".XML", _Arq + ".CAP");

						Notificar notificar = new Notificar(pContext);
						notificar.enviarNotificacao(1, _msgNotificacao, main.class);

					}catch (Exception e){
						if (transacaoAberta) db.sqllitedb.endTransaction();
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * True only when order pCodPed exists with a client and PRONTA_ENTREGA is "S"; any exception
	 * gives false.
	 */
	public boolean verificarProntaEntrega (int pCodPed){
		boolean retorno;
		try{

			Biblio biblio = new Biblio();

			List<PedInterno> lstPedInterno = listaPedInternoCompleto("WHERE COD_PED = " + pCodPed);

			if(lstPedInterno.size() > 0){
				retorno = biblio.comparaString(lstPedInterno.get(0).PRONTA_ENTREGA, "S");
			}else {
				retorno = false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			retorno = false;
		}
		return retorno;
	}

	/**
	 * Same per-file flow as sincRascunhos, for PACKSTATUSPEDIDO files. Each file loads order
	 * statuses, then item statuses, then runs verficarItensExcluidos in one transaction. It
	 * returns the sum of the counts reported by CarregarStatus_Ped.
	 */
	public int sincRetornoPedido(servicosweb webServ, Context pContext) {

		int qtdPedidos = 0;

		try {

			RepositorioConfig repConfig = new RepositorioConfig(db);
			Config config = repConfig.getConfig();

			ArrayList<String> _nomesArq = webServ.GetFileExistsRetornoPedido(config.CAMPO_3, config.CAMPO_10,
					"PACKSTATUSPEDIDO");

			_nomesArq.trimToSize();

			if (_nomesArq.size() > 0) {

				for (String _Arq : _nomesArq) {

					File arquivoXml = arquivoXmlRetorno(_Arq);
					if (arquivoXml == null) {
						continue;
					}

					boolean transacaoAberta = false;
					try {

						webServ.GetFilesFree(config.CAMPO_3, config.CAMPO_10, _Arq);

						db.sqllitedb.beginTransaction();
						transacaoAberta = true;

						RegNegStatus_Ped regStatusPed = new RegNegStatus_Ped(db, true);

						// The count is added before the commit, so a file whose later step throws
						// and is rolled back still counts toward the result.
						qtdPedidos += regStatusPed.CarregarStatus_Ped(_Arq);

						RegNegStatus_Ped_Item regStatusItem = new RegNegStatus_Ped_Item(db, true);

						regStatusItem.CarregarStatus_Ped_Item(_Arq);

						regStatusPed.verficarItensExcluidos();

						db.sqllitedb.setTransactionSuccessful();

						db.sqllitedb.endTransaction();
						transacaoAberta = false;

						File FileDelete = arquivoXml;

						FileDelete.delete();

						webServ.RenameXMLFilesFreeFromPDA(config.CAMPO_3, config.CAMPO_10, _Arq + ".XML", _Arq + ".CAP");

					} catch (Exception e) {
						if (transacaoAberta) db.sqllitedb.endTransaction();
						e.printStackTrace();

					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return qtdPedidos;
	}

	/**
	 * Returns the summed VLR_TOTAL_COM_ACRES of pending orders, or 0 when the sum is not positive
	 * or the cursor is null.
	 */
	public double getValorPedidosParaSincronizacao() {

		double retorno = 0;
		
		try {
			
			Cursor c = GetCursorPedSinc();
			
			if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = c.getDouble(0);
				c.close();
			} else {
				c.close();
			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return retorno;

	}

	/**
	 * Returns the pending order count as text, but "0" whenever the summed value is 0.
	 */
	public String getQtdPedidosParaSincronizacao() {

		String retorno = "0";

		try {

			Cursor c = GetCursorPedSinc();

			if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = c.getString(1);
				c.close();
			} else {
				c.close();
			}

		} catch (Exception ex) {
		}

		return retorno;

	}

	/**
	 * Returns a one-row cursor with the summed VLR_TOTAL_COM_ACRES and the count of orders that
	 * GerarXMLPedidos would export. It uses the same CAMPO_32 status rule and the same requirement
	 * of at least one item, but it does not require a matching client. Returns null when the query
	 * throws.
	 */
	public Cursor GetCursorPedSinc() {

		Cursor c = null;

		Biblio biblio = new Biblio();
		
		String where;

		Config config = new Config();
		RepositorioConfig repoconfig = new RepositorioConfig(db);
		config = repoconfig.getConfig();
		
		
		if(biblio.comparaString(config.CAMPO_32, "0")){
			where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'A' AND PAGAMENTO<>'A'";
		} else {
			where = " WHERE PED.GERADO_SYNC='N' AND PED.STATUS = 'F' AND PAGAMENTO<>'A'";
		}

		// where appears twice: once on the outer PED alias and once inside the subquery, which
		// adds the join to items.
		String SQL = " SELECT IFNULL(SUM(VLR_TOTAL_COM_ACRES),0) AS VLR_TOTAL_COM_ACRES, COUNT(*) AS QTD_PED " +
					 " FROM PEDINTERNO PED " + where +
				     " AND COD_PED IN (SELECT PED.COD_PED FROM PEDINTERNO PED  INNER JOIN PEDINTERNOITEM PDI ON (PED.COD_PED = PDI.COD_PED) "+where+")";

		try {
			c = db.sqllitedb.rawQuery(SQL, null);
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return c;

	}

	/**
	 * Sums VLR_TOTAL_COM_ACRES for orders whose yyyy-MM-dd DATA_VENDA contains DataVenda anywhere,
	 * so a year-month prefix matches every day of that month. Quotes are stripped before the text
	 * is embedded. getInt truncates the sum, so 1234.99 becomes 1234, and sums that are not
	 * positive return 0.
	 */
	public Integer getValorPedidos(String DataVenda) {

		Integer retorno = 0;

		String _DataVenda = "%"+DataVenda.replace("'", "")+"%";

		String SQL = " SELECT IFNULL(SUM(VLR_TOTAL_COM_ACRES),0) AS VLR_TOTAL_COM_ACRES" +
				" FROM PEDINTERNO PED " +
				" WHERE DATA_VENDA LIKE('"+_DataVenda+"')";

		try {

			Cursor c = db.sqllitedb.rawQuery(SQL, null);

			if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = c.getInt(0);
				c.close();
			} else {
				c.close();
			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return retorno;

	}

}
