/*
 * Keeps the local MIXIDEAL table, which holds a quantity and explanatory text per activity and
 * product code. CarregaMixIdeal empties the table, reads every record from an XML text file with
 * VTD-XML and writes each one through Inserir. getMixIdeal, getCursor and listaMixIdeal read the
 * table back. getColetaEstoque combines MIXIDEAL, EXPOSITOR_PRODUTO and PRODUTOS into one tagged
 * product list for a client.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.MixIdeal;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdeal {

	private static final String NOME_TABELA = "MIXIDEAL";

	protected database db;
	Biblio biblio = new Biblio();

	public RepositorioMixIdeal(database b) {
		this.db = b;
	}

	/**
	 * The query is DISTINCT and only the first row is read. Columns are taken by position 0 to 3,
	 * so MixIdeal.colunas must list ATIVIDADE, COD_PROD, QTD and TEXTO_EXPLICATIVO in that order.
	 * Returns null when nothing matches.
	 */
	public MixIdeal getMixIdeal(String ATIVIDADE, String COD_PROD) {
		MixIdeal retorno = null;

		Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdeal.colunas,
				"ATIVIDADE=? AND COD_PROD=?", new String[] { ATIVIDADE, COD_PROD },
				null, null, null, null);

		MixIdeal mixideal;

		if (c.getCount() > 0) {
			c.moveToFirst();
			mixideal = new MixIdeal();
			mixideal.ATIVIDADE = c.getString(0);
			mixideal.COD_PROD = c.getInt(1);
			mixideal.QTD = c.getDouble(2);
			mixideal.TEXTO_EXPLICATIVO = c.getString(3);
			retorno = mixideal;
		}
		c.close();

		return retorno;
	}

	public long Inserir(MixIdeal mixideal) {

		ContentValues values = new ContentValues();

		values.put("ATIVIDADE", mixideal.ATIVIDADE);
		values.put("COD_PROD", mixideal.COD_PROD);
		values.put("QTD", mixideal.QTD);
		values.put("TEXTO_EXPLICATIVO", mixideal.TEXTO_EXPLICATIVO);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}

	public int CarregaMixIdeal(boolean particionado) throws Exception {

		// The table is emptied before the file is opened, so a missing or unparsable file leaves
		// it empty and the method returns 0.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String dir, nomearqxml;
		String arqxml = "DataSetMixIdeal", caminhoXpath = "MixIdeal";

		int cont = 0;

		// Partitioned loads read XMLDataSetMixIdeal.txt with a relative path. A full load reads
		// XMLTOTAL.txt and needs the absolute /DataSet/DataSetMixIdeal/MixIdeal path to reach the
		// same records.
		if (!particionado) {
			arqxml = "TOTAL";
			caminhoXpath = "/DataSet/DataSetMixIdeal/MixIdeal";
		}

		// With the usual data directory "/data", the full-load file becomes
		// /data/data/com.syvelor/databases/XMLTOTAL.txt.
		dir = Environment.getDataDirectory().toString()
				+ "/data/com.syvelor/databases/";

		nomearqxml = dir + "XML" + arqxml + ".txt"; // arquivo XML

		VTDGen vg = new VTDGen();

		if (vg.parseFile(nomearqxml, false)) {

			// A single object is refilled for every record. This works because Inserir copies the
			// fields into a new ContentValues on each call.
			MixIdeal mixideal = new MixIdeal();

			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(caminhoXpath);

			// SELECIONANDO OS CAMPOS
			AutoPilot atividade = new AutoPilot(vn);
			atividade.selectXPath("ATIVIDADE");

			AutoPilot cod_prod = new AutoPilot(vn);
			cod_prod.selectXPath("COD_PROD");

			AutoPilot qtd = new AutoPilot(vn);
			qtd.selectXPath("QTD");

			AutoPilot texto_explicativo = new AutoPilot(vn);
			texto_explicativo.selectXPath("TEXTO_EXPLICATIVO");

			try {
				while ((ap.evalXPath()) != -1) {
					try {
						mixideal.ATIVIDADE = atividade.evalXPathToString();
						mixideal.COD_PROD = Integer.parseInt(cod_prod
								.evalXPathToString());
						// A comma decimal separator becomes a dot before parsing, so "2,5" is
						// stored as 2.5.
						mixideal.QTD = Double.parseDouble(qtd.evalXPathToString().replaceAll(",", "."));
						mixideal.TEXTO_EXPLICATIVO = texto_explicativo
								.evalXPathToString();
					} catch (Exception e) {
						// Any missing or non-numeric field stops the whole load with a bare
						// Exception. Rows inserted before that point stay in the table.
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
	 * The where text is raw SQL with no bound arguments. A SQLException is swallowed and the
	 * method returns null.
	 */
	public Cursor getCursor(String orderby, String where) {

		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA,
					MixIdeal.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {

		}
		return cursor;

	}

	/**
	 * When getCursor returns null, the result is an empty list rather than null.
	 */
	public List<MixIdeal> listaMixIdeal(String orderby, String where) {
		Cursor c = getCursor(orderby,where);
		List<MixIdeal> mixIdeal = new ArrayList<MixIdeal>();
		if (c == null) {
			return mixIdeal;
		}
		if (c.moveToFirst()) {
			 do {
					MixIdeal mixideal = new MixIdeal();
					mixIdeal.add(mixideal);
					mixideal.ATIVIDADE = c.getString(0);
					mixideal.COD_PROD = c.getInt(1);
					mixideal.QTD = c.getDouble(2);
					mixideal.TEXTO_EXPLICATIVO = c.getString(3);
			 } while (c.moveToNext());
		 }
		c.close();
		return mixIdeal;
	}

	/**
	 * Builds a UNION of three groups, each tagged in INDICADOR. 'M' is mix products for the
	 * client's activity. 'E' is the client's expositor products that are not in that mix. 'B' is
	 * every other product. The caller's where is appended to each group, so it must be empty or
	 * start with " AND". orderby must name a result column.
	 */
	public Cursor getColetaEstoque(String COD_CLI, String where,
			String orderby, int Cod_Fil) {

		String SQL = " SELECT DESCRICAO, 'M' AS INDICADOR, MIX.COD_PROD AS CODIGO FROM MIXIDEAL MIX INNER JOIN PRODUTOS PRO ON (MIX.COD_PROD = PRO.COD_PROD)";
		// A non-zero Cod_Fil limits every group and subquery to products that have a stock row for
		// that branch. The value is concatenated into the SQL.
		if (Cod_Fil != 0) {
			SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PRO.COD_PROD AND EST.COD_FIL = "+Cod_Fil+")";
		}
		SQL += " WHERE MIX.ATIVIDADE IN (SELECT ATIVIDADE FROM CLIENTE WHERE CODIGO = ?)"
			+ where
			+ " UNION"
			+ " SELECT PRO.DESCRICAO, 'E' AS INDICADOR, EXP.COD_PROD AS CODIGO"
			+ " FROM EXPOSITOR_PRODUTO EXP"
			+ " INNER JOIN PRODUTOS PRO ON (EXP.COD_PROD = PRO.COD_PROD)";
			if (Cod_Fil != 0) {
				SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PRO.COD_PROD AND EST.COD_FIL = "+Cod_Fil+")";
			}
			SQL +=" WHERE EXP.COD_PROD NOT IN (SELECT COD_PROD FROM MIXIDEAL MIX WHERE ATIVIDADE IN (SELECT ATIVIDADE FROM CLIENTE WHERE CODIGO = ?))"
			+ " AND EXP.COD_CLI = ?"
			+ where
			+ " UNION"
			+ " SELECT PRO.DESCRICAO, 'B' AS INDICADOR, PRO.COD_PROD AS CODIGO"
			+ " FROM PRODUTOS PRO";
			if (Cod_Fil != 0) {
				SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PRO.COD_PROD AND EST.COD_FIL = "+Cod_Fil+")";
			}
			// The 'B' group excludes the union of the codes that the 'M' and 'E' groups can
			// return.
			SQL +=" WHERE PRO.COD_PROD NOT IN ("
			+ "  SELECT MIX.COD_PROD"
			+ "  FROM MIXIDEAL MIX"
			+ "  INNER JOIN PRODUTOS PRO ON (MIX.COD_PROD = PRO.COD_PROD)";
			if (Cod_Fil != 0) {
				SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PRO.COD_PROD AND EST.COD_FIL = "+Cod_Fil+")";
			}
			SQL += "  WHERE MIX.ATIVIDADE IN (SELECT ATIVIDADE FROM CLIENTE WHERE CODIGO = ?)"
			+ "  UNION"
			+ "  SELECT EXP.COD_PROD"
			+ "  FROM EXPOSITOR_PRODUTO EXP"
			+ "  INNER JOIN PRODUTOS PRO ON (EXP.COD_PROD = PRO.COD_PROD)";
			if (Cod_Fil != 0) {
				SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = PRO.COD_PROD AND EST.COD_FIL = "+Cod_Fil+")";
			}
			SQL += "  WHERE EXP.COD_PROD NOT IN (SELECT COD_PROD FROM MIXIDEAL MIX WHERE ATIVIDADE IN (SELECT ATIVIDADE FROM CLIENTE WHERE CODIGO = ?))"
			+ "  AND EXP.COD_CLI = ?)"
			+ where
			+ " ORDER BY " + orderby;

		// The SQL holds six placeholders, all bound to COD_CLI: one in 'M', two in 'E' and three
		// inside the 'B' subquery.
		return db.sqllitedb.rawQuery(SQL, new String[] { COD_CLI, COD_CLI,
				COD_CLI, COD_CLI, COD_CLI, COD_CLI });

	}

}
