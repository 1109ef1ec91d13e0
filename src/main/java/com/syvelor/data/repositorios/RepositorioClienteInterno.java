/*
 * Keeps the CLIENTE_INTERNO table in step with a remote exchange through the shared db.sqllitedb
 * handle. Rows are read, inserted, updated, deleted and listed, and rows with SINCRONIZADO='N' are
 * counted. GerarXMLClienteInterno turns those 'N' rows, plus their rows from
 * CLIENTE_INTERNO_ENDERECOS, into one XML string without changing them.
 * FinalizaGerarXMLClienteInterno then flips every 'N' row to 'S', so it belongs after the exported
 * text has been used. CarregaClienteInterno works the other way: it reads an XML text file from
 * the app's databases directory and, for each PreCliente element, either deletes the matching row
 * or stores its authorization fields.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.util.Xml;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ClienteInterno;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class RepositorioClienteInterno {

	/**
	 * Every query here goes to this table except three: the address join, the CLIENTE lookup in
	 * existeCNPJDuplicado and retornaMax, which name their tables directly.
	 */
	private static final String NOME_TABELA = "CLIENTE_INTERNO";

	/**
	 * Shared wrapper; each method reaches SQLite through its sqllitedb field, and this class never
	 * opens or closes it.
	 */
	protected database db;

	public RepositorioClienteInterno(database db) {
		this.db = db;
	}

	/**
	 * Returns the row whose CODIGO equals COD_CLI, or null when there is none; only the first row
	 * of the distinct query is read. Most text columns go through maiuscula, so "rua a" becomes
	 * "RUA A" and null stays null. CNPJ_CPF is upper-cased directly, so a null there throws
	 * NullPointerException. IE and EMAIL keep their stored case.
	 */
	public ClienteInterno getClienteInterno(int COD_CLI) {
		ClienteInterno retorno = null;
		Cursor c = db.sqllitedb.query(true, NOME_TABELA,
				ClienteInterno.colunas, "CODIGO=" + String.valueOf(COD_CLI),
				null, null, null, null, null);

		if (c.moveToFirst()) {
			ClienteInterno cliente = new ClienteInterno();
			cliente.CODIGO = c.getInt(c.getColumnIndex("CODIGO"));
			cliente.CNPJ_CPF = c.getString(c.getColumnIndex("CNPJ_CPF"))
					.toUpperCase();
			cliente.RAZAO_SOCIAL = maiuscula(c.getString(c
					.getColumnIndex("RAZAO_SOCIAL")));
			cliente.NOME_FANTASIA = maiuscula(c.getString(c
					.getColumnIndex("NOME_FANTASIA")));
			cliente.CEP = maiuscula(c.getString(c.getColumnIndex("CEP")));
			cliente.ENDERECO = maiuscula(c.getString(c.getColumnIndex("ENDERECO")));
			cliente.NUMERO = maiuscula(c.getString(c.getColumnIndex("NUMERO")));
			cliente.BAIRRO = maiuscula(c.getString(c.getColumnIndex("BAIRRO")));
			cliente.CIDADE = maiuscula(c.getString(c.getColumnIndex("CIDADE")));
			cliente.UF = maiuscula(c.getString(c.getColumnIndex("UF")));
			cliente.TELEFONE = maiuscula(c.getString(c.getColumnIndex("TELEFONE")));
			cliente.OBS = maiuscula(c.getString(c.getColumnIndex("OBS")));
			cliente.SINCRONIZADO = maiuscula(c.getString(c.getColumnIndex("SINCRONIZADO")));
			cliente.TIPO_ENDERECO = maiuscula(c.getString(c
					.getColumnIndex("TIPO_ENDERECO")));
			cliente.COMPLEMENTO = maiuscula(c.getString(c.getColumnIndex("COMPLEMENTO")));
			cliente.DT_HORA_CAD = maiuscula(c
					.getString(c.getColumnIndex("DT_HORA_CAD")));
			cliente.DT_HORA_ALTER = maiuscula(c.getString(
					c.getColumnIndex("DT_HORA_ALTER")));
			cliente.AUTORIZADO = maiuscula(c.getString(c.getColumnIndex("AUTORIZADO")));
			cliente.MOTIVO_N_AUTORIZADO = maiuscula(c.getString(
					c.getColumnIndex("MOTIVO_N_AUTORIZADO")));
			cliente.CPG = c.getInt(c.getColumnIndex("CPG"));
			cliente.IE = c.getString(c.getColumnIndex("IE"));
			cliente.EMAIL = c.getString(c.getColumnIndex("EMAIL"));
			retorno = cliente;
		}

		// The cursor is closed on both the found and not-found paths before returning.
		c.close();
		return retorno;
	}

	/**
	 * Upper-cases text while letting null through unchanged.
	 */
	private static String maiuscula(String s) {
		return s == null ? null : s.toUpperCase();
	}

	/**
	 * Every field, CODIGO included, is written, so the caller supplies the key. The result is the
	 * rowid from insert, which reports -1 on failure; any thrown exception is swallowed and leaves
	 * the initial 0.
	 */
	public long Inserir(ClienteInterno cliente) {
		long id = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("CODIGO", cliente.CODIGO);
			values.put("CNPJ_CPF", cliente.CNPJ_CPF);
			values.put("RAZAO_SOCIAL", cliente.RAZAO_SOCIAL);
			values.put("NOME_FANTASIA", cliente.NOME_FANTASIA);
			values.put("CEP", cliente.CEP);
			values.put("ENDERECO", cliente.ENDERECO);
			values.put("NUMERO", cliente.NUMERO);
			values.put("BAIRRO", cliente.BAIRRO);
			values.put("CIDADE", cliente.CIDADE);
			values.put("UF", cliente.UF);
			values.put("TELEFONE", cliente.TELEFONE);
			values.put("OBS", cliente.OBS);
			values.put("SINCRONIZADO", cliente.SINCRONIZADO);
			values.put("TIPO_ENDERECO", cliente.TIPO_ENDERECO);
			values.put("COMPLEMENTO", cliente.COMPLEMENTO);
			values.put("DT_HORA_CAD", cliente.DT_HORA_CAD);
			values.put("DT_HORA_ALTER", cliente.DT_HORA_ALTER);

			values.put("AUTORIZADO", cliente.AUTORIZADO);
			values.put("MOTIVO_N_AUTORIZADO", cliente.MOTIVO_N_AUTORIZADO);

			values.put("CPG", cliente.CPG);
			values.put("IE", cliente.IE);
			values.put("EMAIL", cliente.EMAIL);

			id = db.sqllitedb.insert(NOME_TABELA, "", values);
		} catch (Exception r) {

		}
		return id;
	}

	/**
	 * Reads the data directory plus "/data/com.syvelor/databases/XML" + NomeArquivo + ".txt";
	 * particionado=true gives the file XMLDataSetPreClientes.txt. It returns the number of
	 * PreCliente elements handled, or 0 when parseFile fails, which does not throw. Each element
	 * is applied immediately, so a failure midway leaves the earlier deletes and updates in place.
	 */
	public int CarregaClienteInterno(boolean particionado) throws Exception{
		String NomeArquivo;
		String apTag;
		// The partitioned file is searched with a relative path from the root element, so its
		// PreCliente elements must be direct children of the root; the full file needs the fixed
		// /DataSet/DataSetPreClientes/PreCliente nesting.
		if (particionado) {
			NomeArquivo = "DataSetPreClientes";
			apTag = "PreCliente";
		} else {
			NomeArquivo = "TOTAL";
			apTag = "/DataSet/DataSetPreClientes/PreCliente";
		}

		int total = 0;
		String dir = Environment.getDataDirectory().toString()
				+ "/data/com.syvelor/databases/";
		ClienteInterno cliente;
		 VTDGen vg = new VTDGen();
         if (vg.parseFile(dir + "XML" + NomeArquivo + ".txt", false))
         {
         	 VTDNav vn = vg.getNav();
        	  
             AutoPilot ap = new AutoPilot(vn);
             ap.selectXPath(apTag);
                       
             
         	 // These four AutoPilots share vn with ap, and their relative paths run from wherever
         	 // ap has just moved vn. Each evaluation therefore reads the child of the current
         	 // PreCliente.
         	 AutoPilot product = new AutoPilot(vn);
	         product.selectXPath("CODIGO");
	         
	         AutoPilot product1 = new AutoPilot(vn);
	         product1.selectXPath("CNPJ_CPF");
	         
	         AutoPilot product2 = new AutoPilot(vn);
	         product2.selectXPath("AUTORIZADO");
	         
	         AutoPilot product3 = new AutoPilot(vn);
	         product3.selectXPath("MOTIVO_N_AUTORIZADO");
	    
	         Biblio biblio = new  Biblio();
	         
	         try{         
	             // evalXPath moves vn to the next match and returns -1 once no PreCliente is left.
	             while (ap.evalXPath() != -1)
	             {
	            	 try{
	            		 cliente = new ClienteInterno();	            	 
		            	 cliente.CODIGO = Integer.parseInt(product.evalXPathToString());
		            	 cliente.CNPJ_CPF = product1.evalXPathToString();
		            	 cliente.AUTORIZADO = product2.evalXPathToString();
		            	 cliente.MOTIVO_N_AUTORIZADO = product3.evalXPathToString();
	            	 }
	            	 catch(Exception e)
	            	 {
	            		 // A non-numeric CODIGO, or any other read error, aborts the whole load
	            		 // with a plain Exception that carries no cause.
	            		 throw new Exception();
	            	 } 
	            	 
	            	 // Autorizado: remove o pré-cadastro; senão grava o retorno da autorização
	            	 if(biblio.comparaString(cliente.AUTORIZADO, "S"))
	            	 {
	            		 Delete(cliente.CODIGO,cliente.CNPJ_CPF);
	            	 }
	            	 else
	            	 {
	            		 UpdateSinc(cliente,cliente.CODIGO,cliente.CNPJ_CPF);
	            	 }             		            
	            	// Counts every element processed, even when Delete or UpdateSinc matched no
	            	// row.
	            	total++; 
	             }
	         }
	         catch(XPathEvalException e)
	         {
	        	 throw new Exception();
	         }
         }
        return total;
	}
	
	/**
	 * Changes only AUTORIZADO and MOTIVO_N_AUTORIZADO. The row is chosen by the cod_cli and cnpj
	 * arguments rather than by cliente's own key. cod_cli is concatenated into the SQL as an int;
	 * cnpj is bound, and String.valueOf turns a null into the text "null".
	 */
	public void UpdateSinc(ClienteInterno cliente, int cod_cli, String cnpj) {
		String SQL = "UPDATE "
				+ NOME_TABELA
				+ " SET AUTORIZADO = ?, MOTIVO_N_AUTORIZADO = ?"
				+ " WHERE CODIGO = " + cod_cli + " AND CNPJ_CPF = ?";
		db.sqllitedb.execSQL(SQL, new Object[] { cliente.AUTORIZADO,
				cliente.MOTIVO_N_AUTORIZADO, String.valueOf(cnpj) });
	}

	/**
	 * Rewrites every column, CODIGO and CNPJ_CPF included, on the row found by cod_cli and cnpj,
	 * so the row can take a new key. Returns how many rows changed, which is 0 when nothing
	 * matched.
	 */
	public int Update(ClienteInterno cliente, int cod_cli, String cnpj) {
		ContentValues values = new ContentValues();
		values.put("CODIGO", cliente.CODIGO);
		values.put("CNPJ_CPF", cliente.CNPJ_CPF);
		values.put("RAZAO_SOCIAL", cliente.RAZAO_SOCIAL);
		values.put("NOME_FANTASIA", cliente.NOME_FANTASIA);
		values.put("CEP", cliente.CEP);
		values.put("ENDERECO", cliente.ENDERECO);
		values.put("NUMERO", cliente.NUMERO);
		values.put("BAIRRO", cliente.BAIRRO);
		values.put("CIDADE", cliente.CIDADE);
		values.put("UF", cliente.UF);
		values.put("TELEFONE", cliente.TELEFONE);
		values.put("OBS", cliente.OBS);
		values.put("SINCRONIZADO", cliente.SINCRONIZADO);
		values.put("TIPO_ENDERECO", cliente.TIPO_ENDERECO);
		values.put("COMPLEMENTO", cliente.COMPLEMENTO);
		values.put("DT_HORA_CAD", cliente.DT_HORA_CAD);
		values.put("DT_HORA_ALTER", cliente.DT_HORA_ALTER);

		values.put("AUTORIZADO", cliente.AUTORIZADO);
		values.put("MOTIVO_N_AUTORIZADO", cliente.MOTIVO_N_AUTORIZADO);

		values.put("CPG", cliente.CPG);
		values.put("IE", cliente.IE);
		values.put("EMAIL", cliente.EMAIL);

		return db.sqllitedb.update(NOME_TABELA, values, "CODIGO = " + cod_cli
				 + " AND CNPJ_CPF = ?", new String[] { String.valueOf(cnpj) });
	}

	/**
	 * Removes only rows that match both CODIGO and CNPJ_CPF; a cnpj of null is bound as the text
	 * "null".
	 */
	public void Delete(int cod_cli, String cnpj) {
		db.sqllitedb.delete(NOME_TABELA, "CODIGO=" + cod_cli + " AND CNPJ_CPF=?",
				new String[] { String.valueOf(cnpj) });
	}

	/**
	 * where and orderby are passed as raw SQL fragments, and SQLiteDatabase.query reads null as no
	 * filter or no ordering. The method returns null when the query throws SQLException; otherwise
	 * the caller owns the cursor and must close it.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA,
					ClienteInterno.colunas, where, null, null,
					null, orderby);
		} catch (SQLException r) {

		}
		return cursor;
	}

	/**
	 * IFNULL supplies defaults so neither column comes back null, with AUTORIZADO defaulting to
	 * 'N'. CodCli is bound as text. Like getCursor, this returns null on SQLException and leaves
	 * closing to the caller.
	 */
	public Cursor GetCliIntSincNAutor(String CodCli) {
		Cursor cursor = null;
		try {
			String SQL = "SELECT IFNULL(AUTORIZADO,'N') AUTORIZADO,IFNULL(MOTIVO_N_AUTORIZADO,'') MOTIVO_N_AUTORIZADO FROM "
					+ NOME_TABELA + " WHERE CODIGO = ?";
			cursor = db.sqllitedb.rawQuery(SQL, new String[] { String.valueOf(CodCli) });
		} catch (SQLException r) {
		}
		return cursor;
	}	
	
	/**
	 * Fills only CODIGO, RAZAO_SOCIAL, NOME_FANTASIA, SINCRONIZADO and CNPJ_CPF. The first four
	 * are read by position 0, 2, 3 and 12, so they depend on the order of ClienteInterno.colunas;
	 * CNPJ_CPF is found by name. An empty list comes back when the cursor is null or has no rows.
	 */
	public List<ClienteInterno> listaClientesInterno(String orderby, String where) {
		Cursor c = getCursor(orderby, where);
		List<ClienteInterno> clientes = new ArrayList<ClienteInterno>();
		if (c == null) return clientes;
		if (c.moveToFirst()) {
			// Walks getCount() rows, advancing with moveToNext at the end of each pass after the
			// first row was positioned by moveToFirst.
			for (int i = 0; i < c.getCount(); i++) {
				ClienteInterno cliente = new ClienteInterno();
				clientes.add(cliente);
				cliente.CODIGO = c.getInt(0);
				cliente.RAZAO_SOCIAL = c.getString(2);
				cliente.NOME_FANTASIA = c.getString(3);
				cliente.SINCRONIZADO = c.getString(12);
				cliente.CNPJ_CPF = c.getString(c.getColumnIndex("CNPJ_CPF"));
				c.moveToNext();
			}
		}
		c.close();
		return clientes;
	}

	/**
	 * Writes one <Tag>value</Tag> element from column ColName of the current row. Any exception is
	 * swallowed, so the caller carries on with the next field.
	 */
	private void MontaTag(XmlSerializer serial, Cursor DataSet, String Tag,
			String ColName) {
		try {
			serial.startTag("", Tag);
			serial.text(DataSet.getString(DataSet.getColumnIndex(ColName)));
			serial.endTag("", Tag);
		} catch (Exception r) {

		}
	}
	
	/**
	 * Returns an empty string without building XML when no row is unsynchronized. Otherwise the
	 * root Clientes holds one Cliente_Interno per row, ordered by CODIGO, followed by one
	 * Cliente_Interno_Enderecos sibling per address; addresses are not nested inside their client.
	 * Rows are not marked here, and every failure comes out as a RuntimeException.
	 */
	public String GerarXMLClienteInterno() {
		try {
			String SQL = "SELECT * FROM " + NOME_TABELA
					+ " WHERE SINCRONIZADO='N' ORDER BY CODIGO ASC";
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			try {
			if (c.getCount() > 0) {
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				serializer.setOutput(writer);
				// The document is written as UTF-8 and declared standalone.
				serializer.startDocument("UTF-8", true);
				serializer.setFeature(
						"http://xmlpull.org/v1/doc/features.html#indent-output",
						true);
				serializer.startTag("", "Clientes");// ClienteInterno
													// Tabela
													// Pai
				if (c.moveToFirst()) {// ClienteInterno Lista os registros
					do {
						serializer.startTag("", "Cliente_Interno");

						// CODIGO is the only field written through MontaTag, so a failure here is
						// swallowed, while the same failure on any later field propagates.
						MontaTag(serializer, c, "CODIGO", "CODIGO");
						serializer.startTag("", "CNPJ_CPF");
						serializer.text(c.getString(c
								.getColumnIndex("CNPJ_CPF")));
						serializer.endTag("", "CNPJ_CPF");

						serializer.startTag("", "RAZAO_SOCIAL");
						serializer.text(c.getString(c
								.getColumnIndex("RAZAO_SOCIAL")));
						serializer.endTag("", "RAZAO_SOCIAL");

						serializer.startTag("", "NOME_FANTASIA");
						serializer.text(c.getString(c
								.getColumnIndex("NOME_FANTASIA")));
						serializer.endTag("", "NOME_FANTASIA");

						serializer.startTag("", "CEP");
						serializer.text(c.getString(c.getColumnIndex("CEP")));
						serializer.endTag("", "CEP");

						serializer.startTag("", "ENDERECO");
						serializer.text(c
								.getString(c.getColumnIndex("ENDERECO")));
						serializer.endTag("", "ENDERECO");

						serializer.startTag("", "NUMERO");
						serializer.text(c
								.getString(c.getColumnIndex("NUMERO")));
						serializer.endTag("", "NUMERO");

						serializer.startTag("", "BAIRRO");
						serializer.text(c
								.getString(c.getColumnIndex("BAIRRO")));
						serializer.endTag("", "BAIRRO");

						serializer.startTag("", "CIDADE");
						serializer.text(c
								.getString(c.getColumnIndex("CIDADE")));
						serializer.endTag("", "CIDADE");

						serializer.startTag("", "UF");
						serializer.text(c.getString(c.getColumnIndex("UF")));
						serializer.endTag("", "UF");

						serializer.startTag("", "TELEFONE");
						serializer.text(c
								.getString(c.getColumnIndex("TELEFONE")));
						serializer.endTag("", "TELEFONE");

						serializer.startTag("", "OBS");
						serializer.text(c.getString(c.getColumnIndex("OBS")));
						serializer.endTag("", "OBS");

						serializer.startTag("", "SINCRONIZADO");
						serializer.text(c.getString(c
								.getColumnIndex("SINCRONIZADO")));
						serializer.endTag("", "SINCRONIZADO");

						serializer.startTag("", "TIPO_ENDERECO");
						serializer.text(c.getString(c
								.getColumnIndex("TIPO_ENDERECO")));
						serializer.endTag("", "TIPO_ENDERECO");

						serializer.startTag("", "COMPLEMENTO");
						serializer.text(c.getString(c
								.getColumnIndex("COMPLEMENTO")));
						serializer.endTag("", "COMPLEMENTO");

						serializer.startTag("", "DT_HORA_CAD");
						serializer.text(c.getString(c
								.getColumnIndex("DT_HORA_CAD")));
						serializer.endTag("", "DT_HORA_CAD");

						serializer.startTag("", "DT_HORA_ALTER");
						serializer.text(c.getString(c
								.getColumnIndex("DT_HORA_ALTER")));
						serializer.endTag("", "DT_HORA_ALTER");

						serializer.startTag("", "AUTORIZADO");
						serializer.text(c.getString(c
								.getColumnIndex("AUTORIZADO")));
						serializer.endTag("", "AUTORIZADO");

						serializer.startTag("", "MOTIVO_N_AUTORIZADO");
						serializer.text(c.getString(c
								.getColumnIndex("MOTIVO_N_AUTORIZADO")));
						serializer.endTag("", "MOTIVO_N_AUTORIZADO");

						serializer.startTag("", "CPG");
						serializer.text(c.getString(c.getColumnIndex("CPG")));
						serializer.endTag("", "CPG");

						serializer.startTag("", "IE");
						serializer.text(c.getString(c.getColumnIndex("IE")));
						serializer.endTag("", "IE");

						serializer.startTag("", "EMAIL");
						serializer.text(c.getString(c.getColumnIndex("EMAIL")));
						serializer.endTag("", "EMAIL");

						serializer.endTag("", "Cliente_Interno");

					} while (c.moveToNext());
					// Closing early is safe because the finally block below closes c again after
					// both sections.
					c.close();
				}

				// ClienteInterno Tabela filha: endereços dos clientes não
				// sincronizados
				
				try {
					// The 'N' filter on the joined client picks addresses of exactly the clients
					// exported above. CNPJ_CPF comes from the client table, and END.* supplies
					// CODIGO and the address columns.
					String SQLEnd = "SELECT CLI.CNPJ_CPF CNPJ_CPF,END.* FROM CLIENTE_INTERNO_ENDERECOS END INNER JOIN CLIENTE_INTERNO CLI ON(END.CODIGO=CLI.CODIGO) WHERE CLI.SINCRONIZADO = 'N'";
					Cursor cEnderecos = db.sqllitedb.rawQuery(SQLEnd, null);
					try {
					if (cEnderecos.moveToFirst()) {
						do {

							// Inicia a tabela filha
							serializer.startTag("", "Cliente_Interno_Enderecos");
							
							serializer.startTag("", "CODIGO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("CODIGO")));
							serializer.endTag("", "CODIGO");
							
							serializer.startTag("", "CNPJ_CPF");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("CNPJ_CPF")));
							serializer.endTag("", "CNPJ_CPF");
							
							serializer.startTag("", "COD_ENDERECO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("COD_ENDERECO")));
							serializer.endTag("", "COD_ENDERECO");
							
							serializer.startTag("", "APELIDO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("APELIDO")));
							serializer.endTag("", "APELIDO");
							
							serializer.startTag("", "ENDERECO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("ENDERECO")));
							serializer.endTag("", "ENDERECO");
							
							serializer.startTag("", "NUMERO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("NUMERO")));
							serializer.endTag("", "NUMERO");
							
							serializer.startTag("", "COMPLEMENTO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("COMPLEMENTO")));
							serializer.endTag("", "COMPLEMENTO");
							
							serializer.startTag("", "BAIRRO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("BAIRRO")));
							serializer.endTag("", "BAIRRO");
							
							serializer.startTag("", "CIDADE");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("CIDADE")));
							serializer.endTag("", "CIDADE");
							
							serializer.startTag("", "CEP");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("CEP")));
							serializer.endTag("", "CEP");
							
							serializer.startTag("", "UF");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("UF")));
							serializer.endTag("", "UF");
							
							serializer.startTag("", "TIPO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("TIPO")));
							serializer.endTag("", "TIPO");
							
							serializer.startTag("", "PADRAO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("PADRAO")));
							serializer.endTag("", "PADRAO");
							
							serializer.startTag("", "TEMPO_SERVICO");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("TEMPO_SERVICO")));
							serializer.endTag("", "TEMPO_SERVICO");
							
							serializer.startTag("", "HORARIO_ENTREGA_INI_1");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("HORARIO_ENTREGA_INI_1")));
							serializer.endTag("", "HORARIO_ENTREGA_INI_1");
							
							serializer.startTag("", "HORARIO_ENTREGA_FIM_1");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("HORARIO_ENTREGA_FIM_1")));
							serializer.endTag("", "HORARIO_ENTREGA_FIM_1");
							
							serializer.startTag("", "HORARIO_ENTREGA_INI_2");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("HORARIO_ENTREGA_INI_2")));
							serializer.endTag("", "HORARIO_ENTREGA_INI_2");
							
							serializer.startTag("", "HORARIO_ENTREGA_FIM_2");
							serializer.text(cEnderecos.getString(cEnderecos.getColumnIndex("HORARIO_ENTREGA_FIM_2")));
							serializer.endTag("", "HORARIO_ENTREGA_FIM_2");
							// Fim da tabela filha
							serializer.endTag("", "Cliente_Interno_Enderecos");
							
						} while (cEnderecos.moveToNext());
					}
					} finally {
						// The address cursor is closed even when serializing a row throws.
						cEnderecos.close();
					}
				} catch (Exception r) {
					// Handed to the outer handler, so no XML goes out without its addresses.
					throw r;
				}
				
				
				// The root closes only after both the client and address sections are written;
				// flush pushes everything into writer before toString.
				serializer.endTag("", "Clientes");
				serializer.endDocument();
				serializer.flush();
				return writer.toString();
			}
			return "";
			} finally {
				c.close();
			}
		} catch (Exception e) {
			// Callers therefore see one of three results: the full XML, an empty string, or a
			// RuntimeException that wraps the cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Marks every row still 'N' at the moment of the call, so it should run only once the string
	 * from GerarXMLClienteInterno has been used.
	 */
	public void FinalizaGerarXMLClienteInterno() {
		String SQL = "UPDATE " + NOME_TABELA
				+ " SET SINCRONIZADO='S' WHERE SINCRONIZADO='N'";
		db.sqllitedb.execSQL(SQL);
	}
	
	/**
	 * Passes the table and column to Biblio.retornaMaxTabela, naming the table as a literal rather
	 * than through NOME_TABELA.
	 */
	public int retornaMax() {
		Biblio biblio = new Biblio();
		return biblio.retornaMaxTabela("CLIENTE_INTERNO", "CODIGO", db);
	}
	
	/**
	 * Returns true when the CLIENTE table already holds cnpj, and checks CLIENTE_INTERNO only when
	 * CLIENTE has none. For example, 0 rows in CLIENTE and 2 in CLIENTE_INTERNO give true. A COUNT
	 * query always yields one row, so moveToFirst lands on the count.
	 */
	public boolean existeCNPJDuplicado(String cnpj) {
		String SQL = "select count(codigo) as codigo from cliente where cnpj_cpf = ?";
		String[] args = new String[] { String.valueOf(cnpj) };
		Cursor c;
	
		c = db.sqllitedb.rawQuery(SQL, args);
			
		c.moveToFirst();
		
		int qtdCliente = c.getInt(0);
		c.close();
		if (qtdCliente <= 0 ){
			SQL = "select count(codigo) as codigo from cliente_interno where cnpj_cpf = ?";
			c = db.sqllitedb.rawQuery(SQL, args);
			
			c.moveToFirst();
			int qtd = c.getInt(0);
			c.close();
			if (qtd > 0 ){
				return true;
			}
			else {
				return false;			
			}
		}
		else{	
		   return true;
		}
	}	
	
	
	/**
	 * Builds a label with the number of unsynchronized rows; 3 rows give "Pré-Cadastro de
	 * Clientes: 3". It stays at ": 0" when the count is zero or the query throws. getDouble is
	 * used only for the greater-than-zero test, and the text comes from getString.
	 */
	public String GetQtdClienteInternoParaSincronizacao()
	{
		String retorno = "Pré-Cadastro de Clientes: 0";
		try {
			String SQL = "SELECT COUNT(*) AS QTD FROM " + NOME_TABELA + " WHERE SINCRONIZADO='N'";
			Cursor c = db.sqllitedb.rawQuery(SQL,null);
			if(c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = "Pré-Cadastro de Clientes: " + c.getString(0);			
			}
			c.close();
		} catch (Exception r) {
		}
		return retorno;
	}
	
	/**
	 * Deletes every row whose SINCRONIZADO equals status. Returns true even when nothing matched
	 * and false only on SQLException; a null status is bound as "null".
	 */
	public boolean DeletaPreClienteSincronizados(String status) {
		boolean retorno = false;
		try {
			String SQL = "DELETE FROM " + NOME_TABELA
					+ " WHERE SINCRONIZADO =?";
			db.sqllitedb.execSQL(SQL, new Object[] { String.valueOf(status) });
			retorno = true;
		} catch (SQLException r) {
		}
		return retorno;
	}	
	
	/**
	 * Returns the same unsynchronized count as bare text, or "0" when there is none or on error,
	 * which prints its stack trace.
	 */
	public String getQtdPreCliSinc() {
		String retorno = "0";
		Cursor c;
		String SQL = "SELECT COUNT(*) AS QTD FROM "
				+ NOME_TABELA + " WHERE SINCRONIZADO='N'";
		try {
			c = db.sqllitedb.rawQuery(SQL, null);
			if (c.moveToFirst() && c.getDouble(0) > 0) {
				retorno = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retorno;
	}		
}
