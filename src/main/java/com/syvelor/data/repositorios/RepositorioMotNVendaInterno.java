/*
 * Stores and exports records of visits that ended without a sale, kept in the MOTNVENDAINTERNO
 * SQLite table through the sqllitedb handle of the injected database. The GERADO_SINC column tells
 * exported rows from pending ones, and 'N' marks pending. Export takes two calls in order:
 * GeraXMLMotNVendaInterno stamps pending rows with the current sync date and time and turns them,
 * joined with client and reason text, into an XML DataSet string. FinalizaGeraXMLMotNVendaInterno
 * then flips those rows to 'S'. The other methods insert, update, delete, list and count rows of
 * the same table.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Xml;

import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.database;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

public class RepositorioMotNVendaInterno {
	protected database db;
	/**
	 * Path to the app's databases folder, built from the device data directory plus the package
	 * folder.
	 */
	public static String pathArmazenamento = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
	private static final String NOME_TABELA = "MOTNVENDAINTERNO";

	public boolean bloqueio = true;
	/**
	 * Set true by GeraXMLMotNVendaInterno only when it produced a non-empty document; set false
	 * when nothing was pending or an error occurred.
	 */
	public boolean geradoXmlOk = false;
	public RepositorioMotNVendaInterno(database db)
	{
		this.db = db;
	}

	/**
	 * Maps the fields of e to their columns and returns the row id from SQLiteDatabase.insert, or
	 * -1 if the insert fails. DATA_NVENDA is stored twice, dash-separated in DATA_NVENDA and
	 * slash-separated in S_DATA_NVENDA, and DATA_SINC is seeded from that same date.
	 */
	public long Inserir(MotNVendaInterno e)
	{		
		DateFormat f =  new DateFormat();
		ContentValues cv = new ContentValues();
		cv.put("COD_MOTIVO",e.COD_MOTIVO);
		cv.put("COD_CLI",e.COD_CLI);
		cv.put("DATA_NVENDA", f.format("yyyy-MM-dd",e.DATA_NVENDA).toString());
		cv.put("S_HORACAD",e.S_HORACAD);
		cv.put("GERADO_SINC",e.GERADO_SINC);
		cv.put("OBS", e.OBS);
		cv.put("DATA_SINC", f.format("yyyy-MM-dd",e.DATA_NVENDA).toString());
		cv.put("S_HORASINC",e.S_HORASINC);
		cv.put("S_DATA_NVENDA",f.format("yyyy/MM/dd",e.DATA_NVENDA).toString());
		cv.put("LATITUDE",e.LATITUDE);
		cv.put("LONGITUDE",e.LONGITUDE);
		cv.put("GPS_ENDERECO",e.GPS_ENDERECO);
		long codigo = 0;
		codigo = db.sqllitedb.insert(NOME_TABELA, "", cv);
		return codigo;
	}
	/**
	 * Overwrites the row whose COD_MOTNVENDA_PDA equals cod_mot with nine of n's fields. LATITUDE,
	 * LONGITUDE and GPS_ENDERECO are not in the values, so they keep their stored contents. If no
	 * row matches, the table is left untouched.
	 */
	public void UpdateMotNVendaInterno(MotNVendaInterno n,int cod_mot)
	{		
	    DateFormat f =  new DateFormat();
		ContentValues cv = new ContentValues();
		cv.put("COD_MOTIVO",n.COD_MOTIVO);
		cv.put("COD_CLI",n.COD_CLI);
		cv.put("DATA_NVENDA", f.format("yyyy-MM-dd",n.DATA_NVENDA).toString());
		cv.put("S_HORACAD",n.S_HORACAD);
		cv.put("GERADO_SINC",n.GERADO_SINC);
		cv.put("OBS", n.OBS);
		cv.put("DATA_SINC", f.format("yyyy-MM-dd",n.DATA_NVENDA).toString());
		cv.put("S_HORASINC",n.S_HORASINC);
		cv.put("S_DATA_NVENDA",f.format("yyyy/MM/dd",n.DATA_NVENDA).toString());		
		db.sqllitedb.update(NOME_TABELA, cv, "COD_MOTNVENDA_PDA=" + cod_mot , null);
	}

	public void ExcluirMotNVendaInterno(long Cod_Mot)
	{		
		String SQL ="DELETE FROM " + NOME_TABELA + " WHERE COD_MOTNVENDA_PDA =" + Cod_Mot ;
		db.sqllitedb.execSQL(SQL);
	}

	/**
	 * Removes every row whose GERADO_SINC equals status, which is bound as a parameter. It returns
	 * false only when SQLite raises SQLException, so deleting zero rows still counts as success.
	 */
	public boolean DeletaMotNVendaInternoSincronizados(String status){
		boolean sucesso = false;
		try
		{
			String SQL ="DELETE FROM " + NOME_TABELA + " WHERE GERADO_SINC = ?";	
			db.sqllitedb.execSQL(SQL, new Object[]{status});			
			sucesso = true;
		}
		catch (SQLException e)
		{
			sucesso = false;
		}
		return sucesso;
	}
	/**
	 * Reads the highest COD_MOTNVENDA_PDA and closes the cursor on both branches. An aggregate
	 * query returns one row even when the table is empty, and that row holds NULL.
	 */
	public int getUltimoNaoVenda()
	{
		int ultimoNaoVenda = 0;
		String SQL="";
		SQL="SELECT MAX(COD_MOTNVENDA_PDA) FROM " + NOME_TABELA ;
		Cursor c = db.sqllitedb.rawQuery(SQL,null);
		if (c.moveToFirst() )
		{
			ultimoNaoVenda = c.getInt(0);
			c.close();
		}
		else
		{
			c.close();
		}
		return ultimoNaoVenda;
	}
	/**
	 * Returns a cursor over MotNVendaInterno.colunas, filtered by where and sorted by orderby.
	 * Here where omits the WHERE keyword, because query adds it. On SQLException the method
	 * returns null, so callers must check for null and must close the cursor.
	 */
	public Cursor getCursor(String orderby,String where)
	{
		Cursor c = null;
		try
		{
			c = db.sqllitedb.query(NOME_TABELA, MotNVendaInterno.colunas, where, null, null, null,orderby);
		}
		catch (SQLException e)
		{
		}
		return c;
	}
	public Cursor getCursorListaNaoVendaCompleta(String where)
	{
		Cursor c = null;
		try
		{
			String SQL = "";
			SQL = SQL +	"SELECT MNVI.*, "  +
					    "MNV.DESCRICAO, " +
						"CLI.NOME_FANTASIA AS NOME_FANTASIA_CLIENTE," +
						"CLI.RAZAO_SOCIAL AS RAZAO_SOCIAL_CLIENTE " +
						"FROM " + NOME_TABELA + " MNVI " +
			            "INNER JOIN CLIENTE CLI ON (CLI.CODIGO = MNVI.COD_CLI) " +
			            "INNER JOIN MOTNVENDA MNV ON (MNVI.COD_MOTIVO = MNV.COD_MOT) ";

			// Unlike in getCursor, where is appended verbatim after the joins, so it must carry
			// its own WHERE keyword. An empty string lists all rows, and a null where throws,
			// which the catch below turns into a null cursor.
			if (where.length() > 0){SQL = SQL + where;}
			
			SQL = SQL + " ORDER BY MNVI.COD_MOTNVENDA_PDA DESC"; 

			c = db.sqllitedb.rawQuery(SQL,null);
		}
		catch (Exception e)
		{
		}
		return c;
	}
	public String GeraXMLMotNVendaInterno()
	{
		String xml = "";
		// Day, month and year are read and written back unchanged, so dataEntrega keeps the
		// current moment. Date years count from 1900, which is why the code adds 1900 and then
		// subtracts it.
		Date dataEntrega = new Date();
		int DayOfEntrega = dataEntrega.getDate();	
		int MonthOfEntrega = dataEntrega.getMonth();
		int YearOfEntrega = dataEntrega.getYear();
		YearOfEntrega = YearOfEntrega + 1900;
		dataEntrega.setDate(DayOfEntrega);
		dataEntrega.setMonth(MonthOfEntrega);
		dataEntrega.setYear(YearOfEntrega - 1900);
		java.sql.Date dataSqlEntrega = new java.sql.Date(dataEntrega.getTime());

		String sDataSinc = DateFormat.format("yyyy-MM-dd",dataSqlEntrega).toString();
		String sHoraSinc = String.valueOf(dataEntrega.getHours())+":"+String.valueOf(dataEntrega.getMinutes());
		// Pads hour and minutes to two digits, for example 9:5 becomes 09:05.
		sHoraSinc = String.format(Locale.US, "%02d:%02d", dataEntrega.getHours(), dataEntrega.getMinutes());
		Cursor c = null;

		try {		
			// Stamps every pending row with the sync date and time before the select, so the
			// DATA_SINC read back from column 7 is today's date.
			String SQL = "UPDATE " + NOME_TABELA + " SET DATA_SINC='"+sDataSinc+"', S_HORASINC='"+sHoraSinc+"'  WHERE GERADO_SINC='N'";			
			db.sqllitedb.execSQL(SQL);

			SQL = "SELECT MNVI.*, " + 
			"MNV.DESCRICAO, "  +
			"CLI.NOME_FANTASIA AS NOME_FANTASIA_CLIENTE," + 
			"CLI.RAZAO_SOCIAL AS RAZAO_SOCIAL_CLIENTE " + 
			"FROM " + NOME_TABELA +" MNVI "+ 
			"INNER JOIN CLIENTE CLI ON (CLI.CODIGO = MNVI.COD_CLI) " +
			"INNER JOIN MOTNVENDA MNV ON (MNVI.COD_MOTIVO = MNV.COD_MOT) "  +
			"WHERE MNVI.GERADO_SINC='N' " +
			"ORDER BY MNVI.COD_MOTNVENDA_PDA ASC";
			
			c = db.sqllitedb.rawQuery(SQL,null);
			
			// With no pending rows the method returns an empty string and leaves geradoXmlOk
			// false.
			if (c.getCount() > 0)
			{
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
				serializer.startTag("", "DataSet");

				if(c.moveToFirst())
				{
					do
					{
						serializer.startTag("", "MotNVendaInterno");

						// Columns are read by position. Indexes 0 to 12 assume MNVI.* returns the
						// table's columns in this order, and indexes 13 to 15 are the joined
						// DESCRICAO and the two client names. Index 8 is never read, because
						// S_HORASINC is written from sHoraSinc, the value just stored.
						serializer.startTag("", "COD_MOTNVENDA_PDA");
						serializer.text(c.getString(0));
						serializer.endTag("", "COD_MOTNVENDA_PDA");

						serializer.startTag("", "COD_MOTIVO");
						serializer.text(c.getString(1));
						serializer.endTag("", "COD_MOTIVO");

						serializer.startTag("", "COD_CLI");
						serializer.text(c.getString(2));
						serializer.endTag("", "COD_CLI");

						serializer.startTag("", "DATA_NVENDA");
						// A fixed time-and-offset suffix is appended to the stored dash-separated
						// date to form a date-time value.
						serializer.text(c.getString(3) + "T00:00:00-02:00");
						serializer.endTag("", "DATA_NVENDA");

						serializer.startTag("", "S_HORACAD");
						serializer.text(c.getString(4));
						serializer.endTag("", "S_HORACAD");

						serializer.startTag("", "GERADO_SINC");
						serializer.text(c.getString(5));
						serializer.endTag("", "GERADO_SINC");

						serializer.startTag("", "OBS");
						serializer.text(c.getString(6));
						serializer.endTag("", "OBS");

						serializer.startTag("", "S_DATA_NVENDA");
						serializer.text(c.getString(9));
						serializer.endTag("", "S_DATA_NVENDA");

						serializer.startTag("", "DATA_SINC");
						serializer.text(c.getString(7) + "T00:00:00-02:00");
						serializer.endTag("", "DATA_SINC");

						serializer.startTag("", "S_HORASINC");
						serializer.text(sHoraSinc);
						serializer.endTag("", "S_HORASINC");
						
						serializer.startTag("", "LATITUDE");
						serializer.text(c.getString(10));
						serializer.endTag("", "LATITUDE");
						
						serializer.startTag("", "LONGITUDE");
						serializer.text(c.getString(11));
						serializer.endTag("", "LONGITUDE");
						
						serializer.startTag("", "GPS_ENDERECO");
						serializer.text(c.getString(12));
						serializer.endTag("", "GPS_ENDERECO");

						serializer.startTag("", "DESCRICAO");
						serializer.text(c.getString(13));
						serializer.endTag("", "DESCRICAO");
						
						serializer.startTag("", "NOME_FANTASIA_CLIENTE");
						serializer.text(c.getString(14));
						serializer.endTag("", "NOME_FANTASIA_CLIENTE");
						
						serializer.startTag("", "RAZAO_SOCIAL_CLIENTE");
						serializer.text(c.getString(15));
						serializer.endTag("", "RAZAO_SOCIAL_CLIENTE");

						serializer.endTag("", "MotNVendaInterno");
					}
					while(c.moveToNext());
				}
				c.close();

				serializer.endTag("", "DataSet");

				serializer.endDocument();
				serializer.flush();
				geradoXmlOk = true;
				xml = writer.toString();
			}
			else
			{
				c.close();
				geradoXmlOk = false;
				xml ="";
			}
		} catch (Exception e) {
			// Any failure clears geradoXmlOk, closes the cursor if it is still open and rethrows
			// unchecked. The sync stamps written by the UPDATE stay in the table.
			geradoXmlOk = false;
			if (c != null && !c.isClosed()) {c.close();}
			throw new RuntimeException(e);
		}
		return xml;
	}
	/**
	 * Marks as exported every 'N' row present when it runs. Call it only after
	 * GeraXMLMotNVendaInterno has succeeded, so that the rows marked match the XML.
	 */
	public void FinalizaGeraXMLMotNVendaInterno()
	{
		String SQL = "UPDATE " + NOME_TABELA + " SET GERADO_SINC='S' WHERE GERADO_SINC = 'N'";
		db.sqllitedb.execSQL(SQL);
	}
	/**
	 * Builds objects from getCursorListaNaoVendaCompleta(where), so rows come newest first by
	 * COD_MOTNVENDA_PDA whatever orderby holds. A null cursor gives an empty list.
	 */
	public List<MotNVendaInterno> listaMotNVendaInterno(String orderby,String where)
	{
		Cursor c= getCursorListaNaoVendaCompleta(where);
		MotNVendaInterno motnvendainterno = null ;
		List<MotNVendaInterno> motnvendainternos = new ArrayList<MotNVendaInterno>();
		if (c == null) return motnvendainternos;
		if (c.moveToFirst()) 
		{
			do {
				motnvendainterno = new MotNVendaInterno();
				motnvendainternos.add(motnvendainterno);
				motnvendainterno.COD_MOTNVENDA_PDA = c.getInt(0);
				motnvendainterno.COD_MOTIVO = c.getInt(1);
				motnvendainterno.COD_CLI = c.getInt(2);
				// java.sql.Date.valueOf needs the dash-separated form that Inserir stores and
				// throws IllegalArgumentException for anything else.
				motnvendainterno.DATA_NVENDA = java.sql.Date.valueOf(c.getString(3));
				motnvendainterno.S_HORACAD = c.getString(4);
				motnvendainterno.GERADO_SINC = c.getString(5);
				motnvendainterno.OBS = c.getString(6);
				motnvendainterno.S_HORASINC = c.getString(8);
				motnvendainterno.S_DATA_NVENDA = c.getString(9);
				motnvendainterno.NOME_FANTASIA_CLIENTE = c.getString(14);
				motnvendainterno.RAZAO_SOCIAL_CLIENTE = c.getString(15);

			}while(c.moveToNext());
		}
		c.close();
		return motnvendainternos;
	}
	
	/**
	 * Counts pending rows and returns a label such as "Não Vendas: 3". A count of zero, or any
	 * error, keeps the default "Não Vendas: 0".
	 */
	public String GetQtdValorMotNVendaParaSincronizacao()
	{
		String SQL = "";
		String retorno = "Não Vendas: 0";
		try 
		{
			SQL = "SELECT COUNT(*) AS QTD FROM " + NOME_TABELA + " WHERE GERADO_SINC='N'";
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			if (c.moveToFirst() && c.getDouble(0)>0) { retorno = "Não Vendas: " + c.getString(0);}
			c.close();

		} catch (Exception e) {}
		return retorno;
	}

	/**
	 * Returns the pending-row count as a bare string. It returns "0" when there are no pending
	 * rows or when the query fails, and a failure also prints its stack trace.
	 */
	public String getQtdNaoVendaSinc(){
		String retorno = "0";
		String SQL = "SELECT COUNT(*) AS QTD FROM " + NOME_TABELA + " WHERE GERADO_SINC='N'";
		try {
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			if (c.moveToFirst() && c.getDouble(0)>0) { retorno = c.getString(0);}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retorno;
	}
}
