/*
 * Keeps MIXIDEALCLIENTEITENS, which pairs a client mix code with a product code.
 * CarregaMixIdealClienteItens replaces the table's contents from an XML text file parsed with
 * VTD-XML, inserting each record through Inserir. getMixIdeal finds a client's items through
 * MIXIDEALCLIENTE. getCursor and listaMixIdealItens read rows with a caller-supplied filter.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.MixIdealClienteItens;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealClienteItens {

	private static final String NOME_TABELA = "MIXIDEALCLIENTEITENS";

	protected database db;
	Biblio biblio = new Biblio();

	public RepositorioMixIdealClienteItens(database b) {
		this.db = b;
	}

	/**
	 * Looks up the client's COD_MIX_CLIENTE in a subquery and selects its items. Only the first
	 * row is turned into an object, so the list holds zero or one element. It returns null only
	 * when the query threw a SQLException.
	 */
	public List<MixIdealClienteItens> getMixIdeal(String COD_CLI) {
		List<MixIdealClienteItens> mixIdeal = new ArrayList<MixIdealClienteItens>();

		Cursor c = null;
		try {
			c = db.sqllitedb.query(NOME_TABELA,
					MixIdealClienteItens.colunas,
					"COD_MIX_CLIENTE = (SELECT COD_MIX_CLIENTE FROM MIXIDEALCLIENTE WHERE COD_CLI = ?)",
					new String[] { COD_CLI }, null, null, "");
		} catch (SQLException e) {

		}
		if (c != null) {
			if (c.moveToFirst()) {
				MixIdealClienteItens mixideal = new MixIdealClienteItens();
				mixideal.COD_MIX_CLIENTE = c.getInt(0);
				mixideal.COD_PROD = c.getInt(1);
				mixIdeal.add(mixideal);
			}
			c.close();
		}else{
			mixIdeal = null;
		}
		return mixIdeal;
	}

	public long Inserir(MixIdealClienteItens mixideal) {

		ContentValues values = new ContentValues();

		values.put("COD_MIX_CLIENTE", mixideal.COD_MIX_CLIENTE);
		values.put("COD_PROD", mixideal.COD_PROD);
		// Returns the inserted row id, or -1 when the insert fails.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}

	public int CarregaMixIdealClienteItens(boolean particionado) throws Exception {

		// Deleting first means a failed or missing file leaves the table empty, and the count
		// returned is 0.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String dir, nomearqxml;
		String arqxml = "DataSetMix_Cli_Itens", caminhoXpath = "Mix_Cli_Itens";

		int cont = 0;

		// With particionado false, records come from XMLTOTAL.txt under
		// /DataSet/DataSetMix_Cli_Itens/Mix_Cli_Itens. With true, they come from
		// XMLDataSetMix_Cli_Itens.txt via the relative path Mix_Cli_Itens.
		if (!particionado) {
			arqxml = "TOTAL";
			caminhoXpath = "/DataSet/DataSetMix_Cli_Itens/Mix_Cli_Itens";
		}

		dir = Environment.getDataDirectory().toString()
				+ "/data/com.syvelor/databases/";

		nomearqxml = dir + "XML" + arqxml + ".txt"; // arquivo XML

		VTDGen vg = new VTDGen();

		if (vg.parseFile(nomearqxml, false)) {

			// Reused for every record. Inserir copies the two codes into new ContentValues, so
			// earlier rows are not affected.
			MixIdealClienteItens mixideal = new MixIdealClienteItens();

			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(caminhoXpath);

			// SELECIONANDO OS CAMPOS
			AutoPilot cod_mix_cli = new AutoPilot(vn);
			cod_mix_cli.selectXPath("COD_MIX_CLIENTE");
			
			AutoPilot cod_prod = new AutoPilot(vn);
			cod_prod.selectXPath("COD_PROD");

			try {
				while ((ap.evalXPath()) != -1) {
					try {
						mixideal.COD_MIX_CLIENTE = Integer.parseInt(cod_mix_cli
								.evalXPathToString());
						mixideal.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
					} catch (Exception e) {
						// Both codes must parse as integers. Otherwise the load stops with a bare
						// Exception and keeps the rows already inserted.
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
	 * The where clause is raw SQL with no arguments. A SQLException is ignored and null is
	 * returned.
	 */
	public Cursor getCursor(String orderby, String where) {

		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA,
					MixIdealClienteItens.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {

		}
		return cursor;

	}

	public List<MixIdealClienteItens> listaMixIdealItens(String orderby, String where) {
		Cursor c = getCursor(orderby,where);
		List<MixIdealClienteItens> mixIdeal = new ArrayList<MixIdealClienteItens>();
		// A null cursor gives an empty list.
		if (c == null) {
			return mixIdeal;
		}
		if (c.moveToFirst()) {
			 do {
					MixIdealClienteItens mixideal = new MixIdealClienteItens();
					mixideal.COD_MIX_CLIENTE = c.getInt(0);
					mixideal.COD_PROD = c.getInt(1);
					mixIdeal.add(mixideal);
			 } while (c.moveToNext());
		 }
		c.close();
		return mixIdeal;
	}
	
}
