/*
 * Reads and writes the settings kept in the PERFIL_INTERNO table through the shared database
 * handle. getPerfilInterno maps the first matching row into a PerfilInterno, and both Update and
 * UpdateCampo overwrite every row. verificDaySinc reads the stored last-sync date and day count to
 * decide whether that many days have passed.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.DateFormat;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.database;

import java.sql.Date;

public class RepositorioPerfilInterno {
	private static final String NOME_TABELA = "PERFIL_INTERNO";
	protected database db;
	Biblio biblio = new Biblio();
	
	public RepositorioPerfilInterno(database db) {
		super();
		this.db = db;
	}

	/**
	 * SqlExp is the raw WHERE text, and empty selects all rows. Only the first row is mapped, by
	 * position in PerfilInterno.colunas; null comes back when nothing matches, and the finally
	 * block closes the cursor either way.
	 */
	public PerfilInterno getPerfilInterno(String SqlExp)
	{
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, PerfilInterno.colunas, SqlExp, null, null, null, null,
				null);
		
		PerfilInterno retorno = null;

		try {
		if (c.getCount() > 0) {
			c.moveToFirst();
			PerfilInterno perfilinterno = new PerfilInterno();
			perfilinterno.QTD_PRODUTOS_LISTA = c.getInt(0);
			perfilinterno.QTD_CLIENTES_LISTA = c.getInt(1);
			perfilinterno.QTD_DIAS_LIMPEZA = c.getInt(2);
			perfilinterno.HAB_QTD_ULTCOMPRAS = c.getInt(3);			
			perfilinterno.HAB_PESQ_PROD = c.getInt(4);
			// Update stores this date as yyyy/MM/dd, but Date.valueOf only accepts dashes, so the
			// slashes are swapped first.
			if (c.getString(5) != null) {perfilinterno.DATA_ULTIMA_SINC = Date.valueOf(c.getString(5).replace('/', '-'));}
			perfilinterno.MIN_PESQ_RASCUNHOS = c.getInt(6);
			
			retorno = perfilinterno;
		}

		} finally {
		c.close();
		}
		return retorno;

	}
	
	/**
	 * The empty where clause updates every row, and the returned value is the number of rows
	 * changed. A null DATA_ULTIMA_SINC is left out, so the stored date stays as it was.
	 */
	public long Update(PerfilInterno perfilinterno){
		ContentValues values = new ContentValues();
		values.put ("QTD_PRODUTOS_LISTA", perfilinterno.QTD_PRODUTOS_LISTA);
		values.put ("QTD_CLIENTES_LISTA", perfilinterno.QTD_CLIENTES_LISTA);
		values.put ("QTD_DIAS_LIMPEZA", perfilinterno.QTD_DIAS_LIMPEZA);
		values.put ("HAB_QTD_ULTCOMPRAS", perfilinterno.HAB_QTD_ULTCOMPRAS);
		values.put ("HAB_PESQ_PROD", perfilinterno.HAB_PESQ_PROD);
		if (perfilinterno.DATA_ULTIMA_SINC != null) {values.put ("DATA_ULTIMA_SINC", DateFormat.format("yyyy/MM/dd", perfilinterno.DATA_ULTIMA_SINC).toString());}
		values.put ("MIN_PESQ_RASCUNHOS", perfilinterno.MIN_PESQ_RASCUNHOS);
		
		long id = db.sqllitedb.update(NOME_TABELA, values, "", null);
		
		return id;
	}
	public void UpdateCampo(String campo, String valor)
	{
		// campo and valor are spliced into the statement as given and no WHERE is added, so every
		// row changes and a text valor must already carry its own quotes.
		String SQL = "UPDATE PERFIL_INTERNO SET " + campo + "="+ valor;
		db.sqllitedb.execSQL(SQL);
	}
	
	public boolean verificDaySinc()
	{
		
		RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(db);
		PerfilInterno perfilinterno = new PerfilInterno();
	perfilinterno = rperfilinterno.getPerfilInterno("");
	java.util.Date dataUtil = new java.util.Date();
	int DayOfEntrega = dataUtil.getDate();
	int MonthOfEntrega = dataUtil.getMonth();
	int YearOfEntrega = dataUtil.getYear()+1900;
	// Writing back the day, month and year just read leaves the current moment unchanged; only the
	// calendar day matters once it is formatted.
	dataUtil.setDate(DayOfEntrega);
	dataUtil.setMonth(MonthOfEntrega);
	dataUtil.setYear(YearOfEntrega-1900);
	Date dataSqlEntrega = new Date(dataUtil.getTime());
	
	// A missing profile row or sync date counts as not due.
	if (perfilinterno == null || perfilinterno.DATA_ULTIMA_SINC == null) {return false;}
	int diasParametros = perfilinterno.QTD_DIAS_LIMPEZA;
	Date dataUltSinc = perfilinterno.DATA_ULTIMA_SINC;
	
	
	// setDate rolls past the month end, so day 28 plus 5 in a 30-day month lands on day 3 of the
	// next month. The object is fresh from getPerfilInterno, so nothing stored changes.
	dataUltSinc.setDate(dataUltSinc.getDate()+diasParametros);
	// Zero-padded yyyy/MM/dd text sorts in date order, which lets a string comparison stand in for
	// a date comparison.
	String dataUltSincS = DateFormat.format("yyyy/MM/dd", dataUltSinc).toString();
	String diaAtual = DateFormat.format("yyyy/MM/dd", dataSqlEntrega).toString();
	
	// Returns true once the shifted date, formatted as text, is today or already past.
	return dataUltSincS.compareTo(diaAtual) <= 0;
	}
	

	


}
