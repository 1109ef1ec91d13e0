/*
 * Keeps MIXIDEALCLIENTE, which links a client code to a mix code. CarregaMixIdealCliente empties
 * the table, parses an XML text file with VTD-XML and inserts each record through Inserir.
 * getMixIdeal, getCursor and listaMixIdeal read the table back. getItensMix joins
 * MIXIDEALCLIENTEITENS to list the product codes of a client's mix.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.MixIdealCliente;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealCliente {

	private static final String NOME_TABELA = "MIXIDEALCLIENTE";
	
	protected database db;
	Biblio biblio = new Biblio();

	public RepositorioMixIdealCliente(database b) {
		this.db = b;
	}

	/**
	 * Reads only the first matching row, with columns taken by position: COD_MIX_CLIENTE at 0 and
	 * COD_CLI at 1. Returns null when the client has no row.
	 */
	public MixIdealCliente getMixIdeal(String COD_CLI) {
		MixIdealCliente retorno = null;

		Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdealCliente.colunas,
				"COD_CLI = ?", new String[] { COD_CLI }, null, null, null, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			MixIdealCliente mixideal = new MixIdealCliente();
			mixideal.COD_MIX_CLIENTE = c.getInt(0);
			mixideal.COD_CLI = c.getInt(1);
			retorno = mixideal;
		}
		c.close();

		return retorno;
	}

	public long Inserir(MixIdealCliente mixideal) {

		ContentValues values = new ContentValues();

		values.put("COD_MIX_CLIENTE", mixideal.COD_MIX_CLIENTE);
		values.put("COD_CLI", mixideal.COD_CLI);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}

	public int CarregaMixIdealCliente(boolean particionado) throws Exception {

		// Existing rows are deleted before parsing, so a missing file leaves the table empty and
		// the method returns 0.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String dir, nomearqxml;
		String arqxml = "DataSetMix_Cli", caminhoXpath = "Mix_Cli";

		int cont = 0;

		// false switches to the combined XMLTOTAL.txt file and its absolute
		// /DataSet/DataSetMix_Cli/Mix_Cli path. true keeps the per-table file with a relative
		// path.
		if (!particionado) {
			arqxml = "TOTAL";
			caminhoXpath = "/DataSet/DataSetMix_Cli/Mix_Cli";
		}

		dir = Environment.getDataDirectory().toString()
				+ "/data/com.syvelor/databases/";

		nomearqxml = dir + "XML" + arqxml + ".txt"; // arquivo XML

		VTDGen vg = new VTDGen();

		if (vg.parseFile(nomearqxml, false)) {

			// The same object is refilled for each record. Inserir copies its fields into new
			// ContentValues each time.
			MixIdealCliente mixideal = new MixIdealCliente();

			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(caminhoXpath);

			// SELECIONANDO OS CAMPOS
			AutoPilot cod_mix_cliente = new AutoPilot(vn);
			cod_mix_cliente.selectXPath("COD_MIX_CLIENTE");

			AutoPilot cod_cli = new AutoPilot(vn);
			cod_cli.selectXPath("COD_CLI");

			try {
				while ((ap.evalXPath()) != -1) {
					try {
						mixideal.COD_MIX_CLIENTE = Integer.parseInt(cod_mix_cliente
								.evalXPathToString());
						mixideal.COD_CLI = Integer.parseInt(cod_cli
								.evalXPathToString());
					} catch (Exception e) {
						// A non-numeric or missing code aborts the load with a bare Exception.
						// Earlier inserted rows are kept.
						throw new Exception();
					}

					Inserir(mixideal);
					cont++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}

		return cont;
	}
	
	/**
	 * The where string is used as raw SQL without bound arguments. A SQLException leaves the
	 * cursor null.
	 */
	public Cursor getCursor(String orderby, String where) {

	Cursor cursor = null;
	try {
		cursor = db.sqllitedb.query(NOME_TABELA,
				MixIdealCliente.colunas, where, null, null, null, orderby);
	} catch (SQLException e) {

	}
	return cursor;

	}

	public List<MixIdealCliente> listaMixIdeal(String orderby, String where) {
		Cursor c = getCursor(orderby, where);
		List<MixIdealCliente> mixIdeal = new ArrayList<MixIdealCliente>();
		// A failed query yields an empty list, not null.
		if (c == null) {
			return mixIdeal;
		}
		if (c.moveToFirst()) {
			 do {
					MixIdealCliente mixideal = new MixIdealCliente();
					mixIdeal.add(mixideal);
					mixideal.COD_MIX_CLIENTE = c.getInt(0);
					mixideal.COD_CLI = c.getInt(1);
			} while (c.moveToNext());
		 }
		c.close();
		return mixIdeal;
	}
	
	/**
	 * Returns null, not an empty list, when there is no row or the first COD_PROD is null.
	 * Otherwise it returns every product code as a string, in cursor order.
	 */
	public ArrayList<String> getItensMix(String Cod_Cli) {
		ArrayList<String> arrayProd = null;
		String SQL = " SELECT I.COD_PROD FROM MIXIDEALCLIENTE C  INNER JOIN MIXIDEALCLIENTEITENS I ON (I.COD_MIX_CLIENTE = C.COD_MIX_CLIENTE) WHERE C.COD_CLI = ?";
		Cursor cursor = db.sqllitedb.rawQuery(SQL, new String[] { Cod_Cli });
		int i = 0;
		if (cursor.moveToFirst()) {
			if (cursor.getString(0) != null){
				arrayProd = new ArrayList<String>();
				do {
					arrayProd.add(cursor.getString(0));
					i++;
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return arrayProd;
	}
	
}
