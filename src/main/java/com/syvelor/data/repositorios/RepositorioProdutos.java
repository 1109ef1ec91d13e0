package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.EstoquesFilial;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for table PRODUTOS. The caller owns the database connection passed in.
 */
public class RepositorioProdutos {

	private static final String NOME_TABELA = "PRODUTOS";

	protected database db;

	private Biblio biblio = new Biblio();

	public RepositorioProdutos(database db) {
		this.db = db;
	}

	/**
	 * Returns null when no product has this code. With COD_FIL other than 0 the product must be
	 * listed in ESTOQUES_FILIAL for that branch, and ESTOQ_INICIAL then holds the branch's stock
	 * (net of open orders for pronta-entrega branches); otherwise null is returned as well.
	 */
	public Produtos getProduto(int COD_PROD, int COD_FIL) {
		Produtos produto = null;
		Cursor c = db.sqllitedb.query(NOME_TABELA, Produtos.colunas, "COD_PROD = ?",
				new String[] { String.valueOf(COD_PROD) }, null, null, null);
		if (c.moveToFirst())
			produto = lerProduto(c);
		c.close();

		if (produto != null && COD_FIL != 0) {
			EstoquesFilial estoque = new RepositorioEstoquesFilial(db).getEstoquesFilial(COD_PROD, COD_FIL);
			if (estoque == null)
				return null;
			produto.ESTOQ_INICIAL = estoque.ESTOQUE;
		}
		return produto;
	}

	/**
	 * Parameters come as orderby, then where, both raw SQL. Column 0 is COD_PROD. The method
	 * returns null when the query raises SQLException.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA, Produtos.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {

		}
		return cursor;
	}

	/**
	 * Lists products for the product screen. where is raw SQL from the caller and may use the
	 * result columns CODIGO (the product code) and POSITIVADO (date of the last purchase of the
	 * product by the order's client, '' when never bought), and the alias IT of the mix chosen in
	 * mix ("Mix por Cliente", "Mix por Segmento", or a free mix "COD-DESCRICAO"; "" or
	 * "Selecionar Mix Ideal" join no mix). codFil other than 0 keeps only products listed for that
	 * branch and shows the branch's stock. A non-empty codLstPrcRef shows that price list's price
	 * (0 when the product is not in it) as VLR_VENDA. selecionados keeps only the products already
	 * picked, not yet captured, for order codPed. COR is the colour of the CONFIGHISTVENDA range
	 * holding the days since the last purchase, or ''. Never returns null.
	 */
	public List<Produtos> listaProdutos(String orderby, String where, int codFil, String codLstPrcRef,
			int codPed, boolean selecionados, String mix) {

		List<String> args = new ArrayList<String>();
		codLstPrcRef = Converter.IsNullorEmpty(codLstPrcRef, "");
		mix = Converter.IsNullorEmpty(mix, "");

		String SQL = "SELECT P.COD_PROD, P.COD_PROD AS CODIGO, P.DESCRICAO, P.UNID, P.CLASSE, ";

		if (codFil != 0) {
			SQL += " CASE WHEN (SELECT PRONTA_ENTREGA FROM FILIAIS_ATEND WHERE COD_FIL = ?) = 'S'"
					+ " THEN EST.ESTOQUE - IFNULL((SELECT SUM(PDI.QTD) FROM PEDINTERNOITEM PDI"
					+ " INNER JOIN PEDINTERNO PD ON (PDI.COD_PED = PD.COD_PED)"
					+ " WHERE PD.STATUS = 'A' AND PDI.COD_PROD = P.COD_PROD AND PD.COD_FIL = EST.COD_FIL), 0)"
					+ " ELSE EST.ESTOQUE END AS ESTOQ_INICIAL, ";
			args.add(String.valueOf(codFil));
		} else
			SQL += " P.ESTOQ_INICIAL, ";

		if (!biblio.comparaString(codLstPrcRef, "")) {
			SQL += " IFNULL((SELECT LP.VLR_VENDA * LP.IND_ACRES FROM LISTAPRECOS LP"
					+ " WHERE LP.COD_LSTPRC = ? AND LP.COD_PROD = P.COD_PROD), 0) AS VLR_VENDA, ";
			args.add(codLstPrcRef);
		} else
			SQL += " P.VLR_VENDA, ";

		SQL += " P.PER_DESCONTO, P.PER_COMISSAO, P.OBS, P.PE_UNID, P.FATOR_UNID, P.FATOR, P.PE_QTD,"
				+ " P.UNID_PDR, P.PESO_LIQ, P.VR_COMPRA, P.FAT_UNID_MULTIPLAS, P.PROCODBAR, P.NBM,"
				+ " IFNULL(HV.ULTIMA_COMPRA, '') AS POSITIVADO,"
				+ " IFNULL((SELECT CH.COR FROM CONFIGHISTVENDA CH"
				+ " WHERE CAST(JULIANDAY('now', 'localtime') - JULIANDAY(HV.ULTIMA_COMPRA) AS INTEGER)"
				+ " BETWEEN CH.TMP_INI AND CH.TMP_FIM ORDER BY CH.COD_ITEM LIMIT 1), '') AS COR"
				+ " FROM PRODUTOS P"
				+ " LEFT JOIN (SELECT PDV.COD_PROD AS COD_PROD_HIST, MAX(PED.DATA_ENTREGA) AS ULTIMA_COMPRA"
				+ " FROM PEDVENDA PED INNER JOIN PEDVENDAITEM PDV ON (PED.COD_PED = PDV.COD_PED)"
				+ " WHERE PED.COD_CLI = (SELECT COD_CLI FROM PEDINTERNO WHERE COD_PED = ?)"
				+ " GROUP BY PDV.COD_PROD) HV ON (HV.COD_PROD_HIST = P.COD_PROD)";
		args.add(String.valueOf(codPed));

		if (codFil != 0) {
			SQL += " INNER JOIN ESTOQUES_FILIAL EST ON (EST.COD_PROD = P.COD_PROD AND EST.COD_FIL = ?)";
			args.add(String.valueOf(codFil));
		}

		// The labels are those of the mix spinner on the product screen.
		if (biblio.comparaString(mix, "Mix por Cliente"))
			SQL += " INNER JOIN MIXIDEALCLIENTEITENS IT ON (IT.COD_PROD = P.COD_PROD)";
		else if (biblio.comparaString(mix, "Mix por Segmento"))
			SQL += " INNER JOIN MIXIDEALATIVIDADEITENS IT ON (IT.COD_PROD = P.COD_PROD)";
		else if (!biblio.comparaString(mix, "") && !biblio.comparaString(mix, "Selecionar Mix Ideal"))
			SQL += " INNER JOIN MIXIDEALLIVREPROMOCIONALITENS IT ON (IT.COD_PROD = P.COD_PROD)";

		SQL += " WHERE 1 = 1";

		if (selecionados) {
			SQL += " AND P.COD_PROD IN (SELECT COD_PROD FROM ITENS_PRODUTOS_LISTA WHERE COD_PED = ? AND CAPTURADO = 'N')";
			args.add(String.valueOf(codPed));
		}

		if (where != null && where.trim().length() > 0)
			SQL += " AND (" + where + ")";

		if (orderby != null && orderby.trim().length() > 0)
			SQL += " ORDER BY " + orderby;

		List<Produtos> produtos = new ArrayList<Produtos>();
		Cursor c = db.sqllitedb.rawQuery(SQL, args.toArray(new String[0]));
		if (c.moveToFirst()) {
			do {
				Produtos produto = lerProduto(c);
				produto.COR = c.getString(c.getColumnIndex("COR"));
				produtos.add(produto);
			} while (c.moveToNext());
		}
		c.close();
		return produtos;
	}

	/**
	 * Returns the product's default sales unit: UNID_PDR is that unit, FATOR how many base units
	 * (UNID) it holds. UNID_PDR is matched, ignoring case and blanks, against FATOR_UNID (factor
	 * FATOR) and PE_UNID (factor PE_QTD), the later match winning as in the order item's unit
	 * list; anything else is the base unit itself, with factor 1.
	 */
	public Produtos getUnidPadrao(Produtos produto) {
		Produtos unidade = new Produtos();
		unidade.COD_PROD = produto.COD_PROD;
		unidade.DESCRICAO = produto.DESCRICAO;
		unidade.UNID = produto.UNID;
		unidade.UNID_PDR = produto.UNID;
		unidade.FATOR = 1;

		String unidPdr = Converter.IsNullorEmpty(produto.UNID_PDR, "").toUpperCase().trim();
		if (unidPdr.length() == 0)
			return unidade;

		if (unidPdr.compareTo(Converter.IsNullorEmpty(produto.FATOR_UNID, "").toUpperCase().trim()) == 0) {
			unidade.UNID_PDR = produto.FATOR_UNID;
			unidade.FATOR = produto.FATOR;
		}
		if (unidPdr.compareTo(Converter.IsNullorEmpty(produto.PE_UNID, "").toUpperCase().trim()) == 0) {
			unidade.UNID_PDR = produto.PE_UNID;
			unidade.FATOR = produto.PE_QTD;
		}
		return unidade;
	}

	/**
	 * Price of the product in the default price list for the city, payment condition and client
	 * (RepositorioPedInternoItem.GetListaPreco), read as RepositorioListaPrecos.getListaPrecos
	 * reads it: VLR_VENDA and DESCONTO_VALOR scaled by IND_ACRES, the stored values in
	 * VLR_ORIGINAL and DESCONTO_VALOR_ORIGINAL. Returns null when no list applies or the product
	 * is not in it.
	 */
	public ListaPrecos getValorPadraoListaPreco(int COD_PROD, String cidade, int condPagto, int codCli) {
		String codLstPrc = new RepositorioPedInternoItem(db).GetListaPreco(cidade, condPagto, codCli);
		if (biblio.comparaString(codLstPrc, ""))
			return null;

		Cursor c = db.sqllitedb.rawQuery(" SELECT COD_LSTPRC, COD_PROD, UNID,"
				+ " (VLR_VENDA * IND_ACRES) AS VLR_VENDA, DESCONTO_MAXIMO,"
				+ " (DESCONTO_VALOR * IND_ACRES) AS DESCONTO_VALOR, IND_ACRES,"
				+ " VLR_VENDA AS VLR_ORIG, DESCONTO_VALOR AS DESCONTO_VALOR_ORIG"
				+ " FROM LISTAPRECOS WHERE COD_LSTPRC = ? AND COD_PROD = ?",
				new String[] { codLstPrc, String.valueOf(COD_PROD) });

		ListaPrecos listaprecos = null;
		if (c.moveToFirst()) {
			listaprecos = new ListaPrecos();
			listaprecos.COD_LSTPRC = c.getString(c.getColumnIndex("COD_LSTPRC"));
			listaprecos.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
			listaprecos.UNID = c.getString(c.getColumnIndex("UNID"));
			listaprecos.VLR_VENDA = c.getDouble(c.getColumnIndex("VLR_VENDA"));
			listaprecos.DESCONTO_MAXIMO = c.getDouble(c.getColumnIndex("DESCONTO_MAXIMO"));
			listaprecos.DESCONTO_VALOR = c.getDouble(c.getColumnIndex("DESCONTO_VALOR"));
			listaprecos.IND_ACRES = c.getDouble(c.getColumnIndex("IND_ACRES"));
			listaprecos.VLR_ORIGINAL = c.getDouble(c.getColumnIndex("VLR_ORIG"));
			listaprecos.DESCONTO_VALOR_ORIGINAL = c.getDouble(c.getColumnIndex("DESCONTO_VALOR_ORIG"));
		}
		c.close();
		return listaprecos;
	}

	/**
	 * Same load as CarregaClasses: the table is emptied first, 0 is returned when the file does
	 * not parse, and a missing or non-numeric COD_PROD aborts with a bare Exception. Other
	 * numbers accept a decimal comma and read 0 when empty.
	 */
	public int CarregaProdutos(boolean particionado) throws Exception {

		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String file = "";
		String apTag = "";

		if (particionado) {
			file = "DataSetProdutos";
			apTag = "Produtos";
		}
		else {
			file = "TOTAL";
			apTag = "/DataSet/DataSetProdutos/Produtos";
		}

		int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML" + file + ".txt", false)) {
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag);

			// One relative AutoPilot per column, in the order of Produtos.colunas.
			AutoPilot[] campos = new AutoPilot[Produtos.colunas.length];
			for (int i = 0; i < campos.length; i++) {
				campos[i] = new AutoPilot(vn);
				campos[i].selectXPath(Produtos.colunas[i]);
			}

			try {
				while ((ap.evalXPath()) != -1) {
					ContentValues values = new ContentValues();
					try {
						for (int i = 0; i < campos.length; i++) {
							String coluna = Produtos.colunas[i];
							String valor = campos[i].evalXPathToString();
							if (coluna.equals("COD_PROD"))
								values.put(coluna, Integer.parseInt(valor.trim()));
							else if (coluna.equals("CLASSE"))
								values.put(coluna, Converter.StrToInt(valor.trim(), 0));
							else if (coluna.equals("ESTOQ_INICIAL") || coluna.equals("VLR_VENDA")
									|| coluna.equals("PER_DESCONTO") || coluna.equals("PER_COMISSAO")
									|| coluna.equals("FATOR") || coluna.equals("PE_QTD")
									|| coluna.equals("PESO_LIQ") || coluna.equals("VR_COMPRA"))
								values.put(coluna, Converter.StrToDouble(valor.trim(), 0));
							else
								values.put(coluna, valor);
						}
					} catch (Exception e) {
						throw new Exception();
					}
					db.sqllitedb.insert(NOME_TABELA, "", values);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * Unlike CarregaProdutos, this leaves the products in place and only refreshes ESTOQ_INICIAL
	 * by COD_PROD. Reads XMLDataSetEstoques.txt when partitioned, XMLPARC.txt otherwise. A
	 * COD_PROD absent from the table updates no row but is still counted.
	 */
	public int Parcial_AtualizarEstoques(boolean particionado) throws Exception {
		String XML = "";
		String XPATH = "";
		if (particionado) {
			XML = "DataSetEstoques";
			XPATH = "Estoques";
		}
		else {
			XML = "PARC";
			XPATH = "/DataSet/DataSetEstoques/Estoques";
		}

		int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML" + XML + ".txt", false)) {
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(XPATH);

			AutoPilot cod_prod = new AutoPilot(vn);
			cod_prod.selectXPath("COD_PROD");

			AutoPilot estoque = new AutoPilot(vn);
			estoque.selectXPath("ESTOQ_INICIAL");

			try {
				while ((ap.evalXPath()) != -1) {
					int codProd;
					double estoqInicial;
					try {
						codProd = Integer.parseInt(cod_prod.evalXPathToString().trim());
						estoqInicial = Double.parseDouble(estoque.evalXPathToString().trim().replaceAll(",", "."));
					} catch (Exception e) {
						throw new Exception();
					}
					ContentValues values = new ContentValues();
					values.put("ESTOQ_INICIAL", estoqInicial);
					db.sqllitedb.update(NOME_TABELA, values, "COD_PROD = ?", new String[] { String.valueOf(codProd) });
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}

	/**
	 * Reads every column of Produtos.colunas by name from the current row.
	 */
	private Produtos lerProduto(Cursor c) {
		Produtos produto = new Produtos();
		produto.COD_PROD = c.getInt(c.getColumnIndex("COD_PROD"));
		produto.DESCRICAO = c.getString(c.getColumnIndex("DESCRICAO"));
		produto.UNID = c.getString(c.getColumnIndex("UNID"));
		produto.CLASSE = c.getInt(c.getColumnIndex("CLASSE"));
		produto.ESTOQ_INICIAL = c.getDouble(c.getColumnIndex("ESTOQ_INICIAL"));
		produto.VLR_VENDA = c.getDouble(c.getColumnIndex("VLR_VENDA"));
		produto.PER_DESCONTO = c.getDouble(c.getColumnIndex("PER_DESCONTO"));
		produto.PER_COMISSAO = c.getDouble(c.getColumnIndex("PER_COMISSAO"));
		produto.OBS = c.getString(c.getColumnIndex("OBS"));
		produto.PE_UNID = c.getString(c.getColumnIndex("PE_UNID"));
		produto.FATOR_UNID = c.getString(c.getColumnIndex("FATOR_UNID"));
		produto.FATOR = c.getDouble(c.getColumnIndex("FATOR"));
		produto.PE_QTD = c.getDouble(c.getColumnIndex("PE_QTD"));
		produto.UNID_PDR = c.getString(c.getColumnIndex("UNID_PDR"));
		produto.PESO_LIQ = c.getDouble(c.getColumnIndex("PESO_LIQ"));
		produto.VR_COMPRA = c.getDouble(c.getColumnIndex("VR_COMPRA"));
		produto.FAT_UNID_MULTIPLAS = c.getString(c.getColumnIndex("FAT_UNID_MULTIPLAS"));
		produto.PROCODBAR = c.getString(c.getColumnIndex("PROCODBAR"));
		produto.NBM = c.getString(c.getColumnIndex("NBM"));
		return produto;
	}
}
