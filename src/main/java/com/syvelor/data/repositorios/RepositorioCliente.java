/*
 * Keeps the local SQLite CLIENTE table in step with client data from XML files and reads it back
 * as Cliente objects. A full load empties the table and inserts one row per client element. A
 * partial load keeps existing rows and only rewrites the active flag and the two title counts for
 * each listed code. Both loads read from the app's databases directory and walk elements with a
 * VTD-XML AutoPilot. Reads either fetch one client by code with every column, or a filtered,
 * ordered list whose length is capped by the internal profile setting.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioCliente {
	
	/**
	 * Every query, insert, update and delete in this class targets this table, including the raw
	 * DELETE in CarregaCliente.
	 */
	private static final String NOME_TABELA = "CLIENTE";
	/**
	 * Shared open database wrapper; all access goes through its sqllitedb handle, so it must be
	 * open before any method here is called.
	 */
	protected database db;

	public RepositorioCliente(database funcdb)
	{
		this.db = funcdb;
	}	
	
	/**
	 * Returns null when no row has this code. Columns are read by position, so the indices below
	 * must follow the order of Cliente.colunas.
	 */
	public Cliente getCliente(int COD_CLI)
	{
		Cursor cursor = db.sqllitedb.query(true, NOME_TABELA,Cliente.colunas, "CODIGO="+String.valueOf(COD_CLI), null, null, null,null, null);
		
		Cliente cliente = null;
		// The query is DISTINCT and filtered on CODIGO, so at most the first matching row is
		// mapped.
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			
			cliente = new Cliente();
			cliente.CODIGO = cursor.getInt(0);
			// Every text column except EMAIL is upper-cased on the way out, so callers see
			// upper-case text whatever case was stored.
			cliente.RAZAO_SOCIAL = cursor.getString(1).toUpperCase();
			cliente.NOME_FANTASIA = cursor.getString(2).toUpperCase();
			cliente.CNPJ_CPF = cursor.getString(3).toUpperCase();
			cliente.IE_RG = cursor.getString(4).toUpperCase();
			cliente.COMPLEMENTO = cursor.getString(5).toUpperCase();
			cliente.CEP = cursor.getString(6).toUpperCase();
			cliente.UF = cursor.getString(7).toUpperCase();
			cliente.ENDERECO = cursor.getString(8).toUpperCase();
			cliente.NUMERO = cursor.getString(9).toUpperCase();
			cliente.BAIRRO = cursor.getString(10).toUpperCase();
			cliente.CIDADE = cursor.getString(11).toUpperCase();
			cliente.TELEFONE = cursor.getString(12).toUpperCase();
			cliente.CONTATO = cursor.getString(13).toUpperCase();
			cliente.ATIVIDADE = cursor.getString(14).toUpperCase();
			cliente.VENDEDOR = cursor.getString(15).toUpperCase();
			cliente.CPG_APROV_CRED = cursor.getString(16).toUpperCase();
			cliente.ATENDIMENTO = cursor.getString(17).toUpperCase();
			cliente.SETOR = cursor.getString(18).toUpperCase();
			cliente.SEQUENCIA = cursor.getInt(19);
			cliente.VLR_LIM_CREDITO = cursor.getDouble(20);
			// Column 21 is read as a long and taken as epoch milliseconds for the java.sql.Date.
			cliente.DAT_LIM_CRED = new java.sql.Date(cursor.getLong(21));
			cliente.QTD_TIT_ABE = cursor.getInt(22);
			cliente.QTD_TIT_VEN = cursor.getInt(23);
			cliente.ATIVO = cursor.getString(24).toUpperCase();
			cliente.COD_LSTPRC = cursor.getString(25).toUpperCase();
			cliente.COD_CPG = cursor.getInt(26);
			cliente.EMAIL = cursor.getString(27);
			cliente.COD_ATIV = cursor.getInt(28);
			cliente.COD_ITN = cursor.getInt(29);
				
		}
		cursor.close();
		return cliente;
	}

	/**
	 * Maps every Cliente field to its column by name and returns the new row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long Inserir(Cliente cliente)
	{
	    ContentValues valores = new ContentValues();
	    valores.put("CODIGO", cliente.CODIGO);
	    valores.put("RAZAO_SOCIAL", cliente.RAZAO_SOCIAL);
	    valores.put("NOME_FANTASIA", cliente.NOME_FANTASIA);
	    valores.put("CNPJ_CPF", cliente.CNPJ_CPF);
	    valores.put("IE_RG", cliente.IE_RG);
	    valores.put("COMPLEMENTO", cliente.COMPLEMENTO);
	    valores.put("CEP", cliente.CEP);
	    valores.put("UF", cliente.UF);
	    valores.put("ENDERECO", cliente.ENDERECO);
	    valores.put("NUMERO", cliente.NUMERO);
	    valores.put("BAIRRO", cliente.BAIRRO);
	    valores.put("CIDADE", cliente.CIDADE);
	    valores.put("TELEFONE", cliente.TELEFONE);
	    valores.put("CONTATO", cliente.CONTATO);
	    valores.put("ATIVIDADE", cliente.ATIVIDADE);
	    valores.put("VENDEDOR", cliente.VENDEDOR);
	    valores.put("CPG_APROV_CRED", cliente.CPG_APROV_CRED);
	    valores.put("ATENDIMENTO", cliente.ATENDIMENTO);
	    valores.put("SETOR", cliente.SETOR);
	    valores.put("SEQUENCIA", cliente.SEQUENCIA);
	    valores.put("VLR_LIM_CREDITO", cliente.VLR_LIM_CREDITO);
	    // The limit date is stored as the locale-formatted text of the Date, not as a number.
	    valores.put("DAT_LIM_CRED", cliente.DAT_LIM_CRED.toLocaleString());
	    valores.put("QTD_TIT_ABE", cliente.QTD_TIT_ABE);
	    valores.put("QTD_TIT_VEN", cliente.QTD_TIT_VEN);
	    valores.put("ATIVO", cliente.ATIVO);
	    valores.put("COD_LSTPRC", cliente.COD_LSTPRC);
	    valores.put("COD_CPG", cliente.COD_CPG);
	    valores.put("EMAIL", cliente.EMAIL);
	    valores.put("COD_ATIV", cliente.COD_ATIV);
	    valores.put("COD_ITN", cliente.COD_ITN);
	    
	    long id = db.sqllitedb.insert(NOME_TABELA, "", valores);
	    return id;
	}
	
	/**
	 * Writes only ATIVO, QTD_TIT_ABE and QTD_TIT_VEN to the row whose CODIGO equals cod_cli; all
	 * other columns keep their values, and an unknown code changes nothing.
	 */
	public void Update(Cliente cliente, int cod_cli)
	{
	    ContentValues valores = new ContentValues();
	    valores.put("ATIVO", cliente.ATIVO);
	    valores.put("QTD_TIT_ABE", cliente.QTD_TIT_ABE);
	    valores.put("QTD_TIT_VEN", cliente.QTD_TIT_VEN);
	    
	    db.sqllitedb.update(NOME_TABELA,valores,"CODIGO="+cod_cli,null);
	}
	
	/**
	 * Returns the number of client elements read and passed to Inserir. The count rises after each
	 * Inserir call whatever that call returns.
	 */
	public int CarregaCliente(boolean particionado) throws Exception
	{
		// The table is emptied before the file is even opened. If the file does not parse, the
		// method returns 0 with the table left empty. If a record fails mid-way, rows inserted so
		// far stay.
		db.sqllitedb.execSQL("DELETE FROM CLIENTE");


		String XML = "";
		String XPATH = "";
		// Partitioned mode reads XMLDataSetCliente.txt and matches "Cliente" relative to the
		// document root. Otherwise it reads XMLTOTAL.txt and uses the absolute path under
		// DataSet/DataSetCliente.
		if (particionado)
		{
			XML = "DataSetCliente";
			XPATH = "Cliente";
		}
		else
		{
			XML = "TOTAL";
			XPATH = "/DataSet/DataSetCliente/Cliente";
		}	
		
		int total = 0;
    	File Path = Environment.getDataDirectory();
    	// The file name is built as PATH + "XML" + XML + ".txt", e.g. .../databases/XMLTOTAL.txt
    	// in full mode.
    	String PATH = Path.toString() + "/data/com.syvelor/databases/";
	    VTDGen vg = new VTDGen();
	    if (vg.parseFile(PATH+"XML" + XML + ".txt", false))
	    {	    	
	    	// A single Cliente is reused for every element. This works because Inserir copies each
	    	// field into fresh ContentValues and every field is reassigned on each pass.
	    	Cliente cliente = new Cliente();
	    	
	    	VTDNav vn = vg.getNav();
	    	AutoPilot ap = new AutoPilot(vn);
		    ap.selectXPath(XPATH);
		    
		    // These field pilots use relative paths, so each evalXPathToString reads the child of
		    // whichever Cliente element ap has just moved the shared VTDNav to.
		    AutoPilot codigo = new AutoPilot(vn);
		    codigo.selectXPath("CODIGO");

		    AutoPilot razao = new AutoPilot(vn);
		    razao.selectXPath("RAZAO_SOCIAL");

		    AutoPilot nome_fan = new AutoPilot(vn);
		    nome_fan.selectXPath("NOME_FANTASIA");
		 
		    AutoPilot cnpj_cpf = new AutoPilot(vn);
		    cnpj_cpf.selectXPath("CNPJ_CPF");
		    
		    AutoPilot ie_rg = new AutoPilot(vn);
		    ie_rg.selectXPath("IE_RG");	    

		    AutoPilot comple = new AutoPilot(vn);
		    comple.selectXPath("COMPLEMENTO");	    
		    
		    AutoPilot cep = new AutoPilot(vn);
		    cep.selectXPath("CEP");
		    
		    AutoPilot uf = new AutoPilot(vn);
		    uf.selectXPath("UF");

		    AutoPilot end = new AutoPilot(vn);
		    end.selectXPath("ENDERECO");

		    AutoPilot num = new AutoPilot(vn);
		    num.selectXPath("NUMERO");
		    
		    AutoPilot bairro = new AutoPilot(vn);
		    bairro.selectXPath("BAIRRO");

		    AutoPilot cidade = new AutoPilot(vn);
		    cidade.selectXPath("CIDADE");

		    AutoPilot tel = new AutoPilot(vn);
		    tel.selectXPath("TELEFONE");

		    AutoPilot contato = new AutoPilot(vn);
		    contato.selectXPath("CONTATO");
		    
		    AutoPilot ativ = new AutoPilot(vn);
		    ativ.selectXPath("ATIVIDADE");
		    
		    AutoPilot vend = new AutoPilot(vn);
		    vend.selectXPath("VENDEDOR");
		    
		    AutoPilot cpg_aprov = new AutoPilot(vn);
		    cpg_aprov.selectXPath("CPG_APROV_CRED");
		    
		    AutoPilot atend = new AutoPilot(vn);
		    atend.selectXPath("ATENDIMENTO");
		    
		    AutoPilot setor = new AutoPilot(vn);
		    setor.selectXPath("SETOR");

		    AutoPilot seq = new AutoPilot(vn);
		    seq.selectXPath("SEQUENCIA");

		    AutoPilot vlr_lim_cred = new AutoPilot(vn);
		    vlr_lim_cred.selectXPath("VLR_LIM_CREDITO");

		    AutoPilot data_lim_cred = new AutoPilot(vn);
		    data_lim_cred.selectXPath("DAT_LIM_CRED");

		    AutoPilot qtd_tit_abe = new AutoPilot(vn);
		    qtd_tit_abe.selectXPath("QTD_TIT_ABE");

		    AutoPilot qtd_tit_ven = new AutoPilot(vn);
		    qtd_tit_ven.selectXPath("QTD_TIT_VEN");

		    AutoPilot ativo = new AutoPilot(vn);
		    ativo.selectXPath("ATIVO");

		    AutoPilot cod_lstprc = new AutoPilot(vn);
		    cod_lstprc.selectXPath("COD_LSTPRC");

		    AutoPilot cod_cpg = new AutoPilot(vn);
		    cod_cpg.selectXPath("COD_CPG");
		    
		    AutoPilot email = new AutoPilot(vn);
		    email.selectXPath("EMAIL");

		    AutoPilot codAtiv = new AutoPilot(vn);
		    // The XML element is COD_ATIVIDADE, while the column and field are COD_ATIV.
		    codAtiv.selectXPath("COD_ATIVIDADE");
		    
		    AutoPilot codItn = new AutoPilot(vn);
		    codItn.selectXPath("COD_ITN");

		    try {
		    	Biblio biblio = new Biblio();
			    // evalXPath returns -1 once no Cliente element is left, which ends the loop.
			    while ((ap.evalXPath()) != -1)
			    {
				    try
				    {
					    cliente.CODIGO = Integer.parseInt(codigo.evalXPathToString());
					    
					    // An empty RAZAO_SOCIAL or NOME_FANTASIA is stored as "." instead of an
					    // empty string.
					    if (biblio.comparaString(razao.evalXPathToString(),""))
					    	cliente.RAZAO_SOCIAL = ".";
					    else
					    	cliente.RAZAO_SOCIAL = razao.evalXPathToString();

					    if (biblio.comparaString(nome_fan.evalXPathToString(),""))
					    	cliente.NOME_FANTASIA = ".";
					    else
					    	cliente.NOME_FANTASIA = nome_fan.evalXPathToString();

					    cliente.CNPJ_CPF = cnpj_cpf.evalXPathToString();
					    cliente.IE_RG = ie_rg.evalXPathToString();
					    cliente.COMPLEMENTO = comple.evalXPathToString();
					    cliente.CEP = cep.evalXPathToString();
					    cliente.UF = uf.evalXPathToString();
					    cliente.ENDERECO = end.evalXPathToString();
					    cliente.NUMERO = num.evalXPathToString();
					    cliente.BAIRRO = bairro.evalXPathToString();
					    cliente.CIDADE = cidade.evalXPathToString();
					    cliente.TELEFONE = tel.evalXPathToString();
					    cliente.CONTATO = contato.evalXPathToString();
					    cliente.ATIVIDADE = ativ.evalXPathToString();
					    cliente.VENDEDOR = vend.evalXPathToString();
					    cliente.CPG_APROV_CRED = cpg_aprov.evalXPathToString();
					    cliente.ATENDIMENTO = atend.evalXPathToString();
					    cliente.SETOR = setor.evalXPathToString();
					    // SEQUENCIA is not read from the file and is always set to 0 on load.
					    cliente.SEQUENCIA = 0;
					    // A decimal comma becomes a dot before parsing, e.g. "1500,50" becomes
					    // 1500.5; a value with no digits throws and stops the load.
					    cliente.VLR_LIM_CREDITO = Double.parseDouble(vlr_lim_cred.evalXPathToString().replaceAll(",","."));
					    // java.sql.Date.valueOf accepts only year-month-day text joined by
					    // hyphens; any other layout throws IllegalArgumentException.
					    cliente.DAT_LIM_CRED = java.sql.Date.valueOf(data_lim_cred.evalXPathToString());
					    cliente.QTD_TIT_ABE = Integer.parseInt(qtd_tit_abe.evalXPathToString());
					    cliente.QTD_TIT_VEN = Integer.parseInt(qtd_tit_ven.evalXPathToString());
					    cliente.ATIVO = ativo.evalXPathToString().toUpperCase();
					    cliente.COD_LSTPRC = cod_lstprc.evalXPathToString();
					    cliente.COD_CPG = Integer.parseInt(cod_cpg.evalXPathToString());
					    cliente.EMAIL = email.evalXPathToString();
					    // COD_ATIV and COD_ITN go through Converter.StrToInt with 0 as its second
					    // argument, unlike the Integer.parseInt fields above.
					    cliente.COD_ATIV = Converter.StrToInt(codAtiv.evalXPathToString(),0);
					    cliente.COD_ITN = Converter.StrToInt(codItn.evalXPathToString(),0);
				    }
				    catch (Exception e)
				    {
				    	// Any parse failure in a record is replaced by a bare Exception with no
				    	// message, so the failing field is not reported to the caller.
				    	throw new Exception();
				    }	    
				    Inserir(cliente);
				    total++;
			    }
		    } catch (XPathEvalException e) {
		    	throw new Exception();
		    }
	    }

	    return total;
	}

	/**
	 * Partial refresh that reads the DadosCli elements and calls Update for each one. It does not
	 * delete rows, and it returns how many elements were processed, including codes with no
	 * matching row.
	 */
	public int Parcial_AtualizarDadosCli(boolean particionado) throws Exception
	{
		String XML = "";
		String XPATH = "";
		if (particionado)
		{
			// File and path choice mirror CarregaCliente: XMLDataSetDadosCli.txt with a relative
			// "DadosCli" path, or XMLPARC.txt with the absolute path.
			XML = "DataSetDadosCli";
			XPATH = "DadosCli";
		}
		else
		{
			XML = "PARC";
			XPATH = "/DataSet/DataSetDadosCli/DadosCli";
		}	
		
		int total = 0;
    	File Path = Environment.getDataDirectory();
    	String PATH = Path.toString() + "/data/com.syvelor/databases/";
	    VTDGen vg = new VTDGen();
	    if (vg.parseFile(PATH+"XML" + XML + ".txt", false))
	    {	    	
	    	Cliente cliente = new Cliente();
	    	
	    	VTDNav vn = vg.getNav();
	    	AutoPilot ap = new AutoPilot(vn);
		    ap.selectXPath(XPATH);
		    
		    AutoPilot codigo = new AutoPilot(vn);
		    codigo.selectXPath("CODIGO");

		    AutoPilot ativo = new AutoPilot(vn);
		    ativo.selectXPath("ATIVO");

		    AutoPilot qtd_tit_abe = new AutoPilot(vn);
		    qtd_tit_abe.selectXPath("QTD_TIT_ABE");

		    AutoPilot qtd_tit_ven = new AutoPilot(vn);
		    qtd_tit_ven.selectXPath("QTD_TIT_VEN");

		    try {
			    while ((ap.evalXPath()) != -1)
			    {
				    try
				    {
					    cliente.CODIGO = Integer.parseInt(codigo.evalXPathToString());
					    // ATIVO is upper-cased here as in the full load, so stored flags keep one
					    // case.
					    cliente.ATIVO = ativo.evalXPathToString().toUpperCase();
					    cliente.QTD_TIT_ABE = Integer.parseInt(qtd_tit_abe.evalXPathToString());
					    cliente.QTD_TIT_VEN = Integer.parseInt(qtd_tit_ven.evalXPathToString());
				    }
				    catch (Exception e)
				    {
				    	throw new Exception();
				    }	    
				    // The code read from the element is both the record content and the key for
				    // the UPDATE's WHERE clause.
				    Update(cliente,cliente.CODIGO);
				    total++;
			    }
		    } catch (XPathEvalException e) {
		    	throw new Exception();
		    }
	    }

	    return total;
	}
	
    /**
     * Passes where and orderby to the query unchanged as SQL text. A SQLException is swallowed and
     * null returned, so callers must check for null.
     */
    public Cursor getCursor(String orderby, String where)
    {
    	Cursor cursorClientes = null;
    	
    	try
    	{
	    	cursorClientes = db.sqllitedb.query(NOME_TABELA, Cliente.colunas, where,null, null, null, orderby);
    	}
    	catch(SQLException sqle){}
    	    	
    	return cursorClientes;    	
    }
    
    /**
     * Fills only code, names, credit limit, the two title counts and ATIVO. The number of rows
     * returned depends on the internal profile and on the filter text.
     */
    public List<Cliente> listaClientes(String orderby,String where)
    {
    	Cursor c = getCursor(orderby,where);
    	
    	List<Cliente> clientes = new ArrayList<Cliente>();
    	// A failed query yields an empty list rather than an exception.
    	if (c == null) return clientes;
    	PerfilInterno perfil = new PerfilInterno();
    	// The profile is looked up with an empty key; its QTD_CLIENTES_LISTA sets the default list
    	// length.
    	perfil = new RepositorioPerfilInterno(db).getPerfilInterno("");
    	// Recupera a quantidade de clientes que o perfil interno dever mostrar no sistema
    	int qtd = perfil.QTD_CLIENTES_LISTA;
    	// The profile limit is capped at the row count. For example, a limit of 50 with 30 rows
    	// gives 30.
    	if (qtd > c.getCount())
    		qtd = c.getCount();

    	if (c.moveToFirst())
    	{
    		// Com filtro informado e sem "%%", mostra todos os registros encontrados
    		if (where.length() > 0)
    		{
    			// A non-empty filter without "%%" lifts the profile limit. With a limit of 50 and
    			// 120 matches, "RAZAO_SOCIAL LIKE 'A%'" returns 120, while a filter containing
    			// "%%", or an empty one, returns 50. Callers pass an empty string for no filter.
    			if (!where.contains("%%"))
    				qtd = c.getCount();
    		}
    		else
    			if (c.getCount() < qtd) qtd = c.getCount();
    		
	    	// If the profile limit is 0 and the cap applies, the list comes back empty even when
	    	// rows exist.
	    	for (int i = 0; i < qtd; i++)
	    	{
	    		Cliente cliente = new Cliente();
	    		// The object is added before its fields are set; because the list holds the
	    		// reference, the values assigned next still appear in it.
	    		clientes.add(cliente);
	    		cliente.CODIGO = c.getInt(0);
	    		cliente.RAZAO_SOCIAL = c.getString(1);
	    		cliente.NOME_FANTASIA = c.getString(2);
	    		cliente.VLR_LIM_CREDITO = c.getDouble(20);
	    		cliente.QTD_TIT_ABE = c.getInt(22);
	    		cliente.QTD_TIT_VEN = c.getInt(23);
	    		cliente.ATIVO = c.getString(24);
	    		c.moveToNext();
	    	}
    	}
  
    	// The cursor is closed only after the loop has copied the values out, so the returned
    	// objects do not depend on it.
    	c.close();
    	
    	return clientes;    	
    }
	
}
