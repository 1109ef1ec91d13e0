/*
 * Replaces the contents of ROTEIROVISITAS with records parsed from an XML text file by VTD-XML,
 * and reads them back joined to CLIENTE. It never opens or closes the database; every method uses
 * the database given to the constructor, which the caller must keep open. CarregaRoteiroVisitas
 * clears the table and then calls Inserir once for each matched XML element.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.RoteiroVisitas;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioRoteiroVisitas {
	protected database db;
	private static final String NOME_TABELA ="ROTEIROVISITAS";

	public RepositorioRoteiroVisitas(database db) {
		this.db = db;
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 if the row is not inserted. The values
	 * go into a new ContentValues on each call, so the caller may reuse the same object for the
	 * next row.
	 */
	public long Inserir(RoteiroVisitas roteirovisitas) {

		ContentValues values = new ContentValues();
		values.put("VISITA", roteirovisitas.VISITA);
		values.put("SEQ_ATEND", Integer.valueOf(roteirovisitas.SEQ_ATEND));
		values.put("COD_CLI", Integer.valueOf(roteirovisitas.COD_CLI));
		values.put("RAZAO_SOCIAL",roteirovisitas.RAZAO_SOCIAL);
		values.put("NOME_FANTASIA",roteirovisitas.NOME_FANTASIA);

		long id = this.db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}

	public int CarregaRoteiroVisitas(boolean particionado) throws Exception {
		int total = 0;
		// The table is emptied before the file is opened, so a missing or unparseable file leaves
		// it empty and the method returns 0.
		db.sqllitedb.execSQL("DELETE FROM " +NOME_TABELA);
		String file;
		String apTag;

		// Both modes read from the same directory and differ in file name and XPath. The relative
		// RoteiroVisitas matches those elements directly under the root element, while the
		// absolute path requires the DataSet/DataSetRoteiroVisitas nesting.
		if(particionado) {
			file = "DataSetRoteiroVisitas";
			apTag = "RoteiroVisitas";
		}
		else {
			file = "TOTAL";
			apTag = "/DataSet/DataSetRoteiroVisitas/RoteiroVisitas";
		}

		String dir = Environment.getDataDirectory().toString() +"/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		// With particionado true the file is <data
		// dir>/data/com.syvelor/databases/XMLDataSetRoteiroVisitas.txt, read with a relative
		// path. Otherwise XMLTOTAL.txt is read with the absolute path.
		if (vg.parseFile(dir+"XML"+file+".txt", false)) {
			RoteiroVisitas roteirovisitas = new RoteiroVisitas();

			// Navegaçao do documento
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag);

			// The field AutoPilots share vn, so each evaluates its relative path from the
			// RoteiroVisitas element ap has just moved to and returns the text of the first
			// matching child.
			AutoPilot visita = new AutoPilot(vn);
			visita.selectXPath("VISITA");

			AutoPilot seq_atend = new AutoPilot(vn);
			seq_atend.selectXPath("SEQ_ATEND");

			AutoPilot cod_cli = new AutoPilot(vn);
			cod_cli.selectXPath("COD_CLI");

			AutoPilot razao_social = new AutoPilot(vn);
			razao_social.selectXPath("RAZAO_SOCIAL");

			AutoPilot nome_fantasia = new AutoPilot(vn);
			nome_fantasia.selectXPath("NOME_FANTASIA");

			try {
				// A failure while reading any field, such as non-numeric SEQ_ATEND text, ends the
				// load with a message-less Exception, and rows inserted before it stay in the
				// table. total counts calls to Inserir, not successful inserts.
				while(ap.evalXPath() != -1) {
					try {
						roteirovisitas.VISITA = visita.evalXPathToString();
						roteirovisitas.SEQ_ATEND = Integer.parseInt(seq_atend.evalXPathToString());
						roteirovisitas.COD_CLI = Integer.parseInt(cod_cli.evalXPathToString());
						roteirovisitas.RAZAO_SOCIAL = razao_social.evalXPathToString();
						roteirovisitas.NOME_FANTASIA = nome_fantasia.evalXPathToString();
					} catch(Exception err) {
						throw new Exception();
					}
					this.Inserir(roteirovisitas);
					total++;
				}
			} catch(XPathEvalException e) {
				throw new Exception();
			}
		}

		return total;
	}

	public Cursor getCursor(String orderby, String where) {
		Cursor cursor = null;

		try {
			// An SQLException is swallowed and null is returned, so callers must check for null.
			cursor = this.db.sqllitedb.query(NOME_TABELA, RoteiroVisitas.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {
		}

		return cursor;
	}

	public Cursor getCursorInnerClientes(String orderby, String where) {
		Cursor cursor = null;

		try {
			// The inner join drops routes whose COD_CLI has no CLIENTE.CODIGO. where and orderby
			// are raw SQL, appended only when non-empty, and a null one throws from length(),
			// which the SQLException catch does not handle.
			String sql = "SELECT ROT.* FROM ROTEIROVISITAS ROT INNER JOIN CLIENTE CLI ON(ROT.COD_CLI=CLI.CODIGO)";

			if(where.length() > 0) sql += " WHERE " + where;
			if(orderby.length() > 0) sql += " ORDER BY " + orderby;

			cursor = this.db.sqllitedb.rawQuery(sql, null);
		} catch (SQLException e) {
		}

		return cursor;
	}

	public List<RoteiroVisitas> listaRoteiroVisitas(String orderby, String where){
		Cursor c = this.getCursorInnerClientes(orderby, where);
		List<RoteiroVisitas> roteirosvisitas = new ArrayList<RoteiroVisitas>();
		if(c == null) return roteirosvisitas;

		if(c.moveToFirst()) {
			do {
				RoteiroVisitas roteirovisita = new RoteiroVisitas();
				roteirosvisitas.add(roteirovisita);
				// Reads by position, relying on ROT.* returning VISITA, SEQ_ATEND, COD_CLI,
				// RAZAO_SOCIAL and NOME_FANTASIA in that order.
				roteirovisita.VISITA = c.getString(0);
				roteirovisita.SEQ_ATEND = c.getInt(1);
				roteirovisita.COD_CLI = c.getInt(2);
				roteirovisita.RAZAO_SOCIAL = c.getString(3);
				roteirovisita.NOME_FANTASIA = c.getString(4);
			} while(c.moveToNext());
		}

		c.close();
		return roteirosvisitas;
	}

}
