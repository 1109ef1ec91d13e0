package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.syvelor.data.classesdados.Cidades;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

/**
 * Repository for table CIDADES. It never opens or closes the database; the caller owns the
 * connection passed in.
 */
public class RepositorioCidades {
	
	/** Nome da tabela sqlite utilizada pela classe **/
	private static final String NOME_TABELA = "CIDADES";
	
	/** Gerencia o Abrir e Fechar da Conexão sqlite **/
	protected database db;
	
	/** Construtor da classe **/
	public RepositorioCidades(database db) {
		this.db = db;
	}
		
	/**
	 * Carrega uma Cidades
	 * @param COD_CIDADE -Código da tabela (Cidades.COD_CIDADE)
	 * @return Cidades - Retorna null se não encontrar nenhum registro
	 */
	public Cidades getCidade(int COD_CIDADE) {
		Cidades cidades = null;
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, Cidades.colunas,
				"COD_CIDADE="+ COD_CIDADE,null, null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			cidades = new Cidades();
			cidades.COD_CIDADE = c.getInt(0);
			// A null NOME would throw NullPointerException here.
			cidades.NOME = c.getString(1).toUpperCase();
			cidades.COD_LSTPRC = c.getString(2);
		}
		c.close(); 
		return cidades;
	}
	
	/**
	 * Este metodo deve ser usado quando quer inserir uma Cidades
	 * @param cidades - Objeto que terá seus dados gravados na tabela Cidades
	 */
	public long Inserir(Cidades cidades) {
		ContentValues values = new ContentValues();
		values.put("COD_CIDADE", cidades.COD_CIDADE);
		values.put("NOME", cidades.NOME);
		values.put("COD_LSTPRC", cidades.COD_LSTPRC);
		long id =  db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	
	public int CarregaCidades(boolean particionado) throws Exception{
		db.sqllitedb.execSQL("DELETE FROM CIDADES");

		String file = "";
		String apTag = "";

		if (particionado) {
			file = "DataSetCidades"; 
			apTag = "Cidades"; 
		}
		else {
			file = "TOTAL";
			apTag = "/DataSet/DataSetCidades/Cidades";
		}

		int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		if (vg.parseFile(dir + "XML"+file+".txt", false)) {
			// One object is reused for all rows, which works because Inserir copies its fields
			// into new ContentValues on each call.
			Cidades cidades = new Cidades();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag); 
			AutoPilot cod_cidade = new AutoPilot(vn);
			cod_cidade.selectXPath("COD_CIDADE");
			AutoPilot nome = new AutoPilot(vn);
			nome.selectXPath("NOME");
			AutoPilot cod_lstprc = new AutoPilot(vn);
			cod_lstprc.selectXPath("COD_LSTPRC");
			try {
				while((ap.evalXPath())!=-1){
					try{
						cidades.COD_CIDADE = Integer.parseInt(cod_cidade.evalXPathToString());
						cidades.NOME = nome.evalXPathToString();
						cidades.COD_LSTPRC = cod_lstprc.evalXPathToString();
					} catch(Exception e) {
						throw new Exception();
					}
					Inserir(cidades);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
		} 
	}
	return total;	
	}
}
