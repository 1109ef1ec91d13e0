/*
 * Manages the CONFIG2 settings table, whose contents are read as a single row. getConfig maps the
 * first row into a Config2. CarregaConfig2 loads records from a VTD-XML file, filling missing
 * fields with fallback values, and replaces the table contents before each insert.
 * CreateTableConfig parses web-service XML with DOM and runs the SQL text of each script element
 * on the SQLiteDatabase passed in. ResetAplicacao drops the table.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RepositorioConfig2 {
	private static final String NOME_TABELA = "CONFIG2";
	protected database db;
	
	public RepositorioConfig2(database db) {
		this.db = db;
	}
	
	public Config2 getConfig(){
		// No filter is applied and only the first row is read, so any extra rows are ignored.
		Cursor c  = db.sqllitedb.query(true, NOME_TABELA,  Config2.colunas, 
	    		null, null, null, null, null, null);
    	Config2 retorno;
    	
    	if (c.getCount()>0) {
    		c.moveToFirst();
    		Config2 config = new Config2();
    		config.CAMPO_71 = c.getString(c.getColumnIndex("CAMPO_71"));
    		config.CAMPO_72 = c.getString(c.getColumnIndex("CAMPO_72"));
    		config.CAMPO_73 = c.getString(c.getColumnIndex("CAMPO_73"));
    		config.CAMPO_75 = c.getString(c.getColumnIndex("CAMPO_75"));
    		config.CAMPO_76 = c.getString(c.getColumnIndex("CAMPO_76"));
    		config.CAMPO_77 = c.getString(c.getColumnIndex("CAMPO_77"));
    		config.CAMPO_78 = c.getString(c.getColumnIndex("CAMPO_78"));
    		config.CAMPO_80 = c.getString(c.getColumnIndex("CAMPO_80"));
    		config.CAMPO_81 = c.getString(c.getColumnIndex("CAMPO_81"));
    		config.CAMPO_82 = c.getString(c.getColumnIndex("CAMPO_82"));
    		config.CAMPO_83 = c.getString(c.getColumnIndex("CAMPO_83"));
    		config.CAMPO_84 = c.getString(c.getColumnIndex("CAMPO_84"));
    		// Columns are found by name; if a name is missing from Config2.colunas, getColumnIndex
    		// returns -1 and the read throws.
    		config.CAMPO_125 = c.getInt(c.getColumnIndex("CAMPO_125"));
    		
    		retorno = config;
    	} 
    	else {
    		retorno = null;
    	}
    	c.close();
    	
    	return retorno;
    }
	
	
	
	/**
	 * Returns "OK" whenever it finishes. XML errors come out as the declared checked exceptions,
	 * and SQL errors come out of execSQL as unchecked SQLException.
	 */
	public String CreateTableConfig(String xmlwebservice, SQLiteDatabase sqlitedb) throws ParserConfigurationException, SAXException, IOException{
		
		String retorno;
		retorno = "OK";
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    	dbf.setValidating(false);
    	dbf.setIgnoringComments(true);
    	dbf.setIgnoringElementContentWhitespace(true);
    	try {
    		// Turning off external general and parameter entities keeps the parser from loading
    		// outside content that the XML refers to.
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	} catch (ParserConfigurationException e) {
    		// parser sem suporte a esses recursos
    	}
    	
		// This local DocumentBuilder hides the db field for the rest of the method.
		DocumentBuilder db = dbf.newDocumentBuilder(); 
		InputSource is = new InputSource(new ByteArrayInputStream(xmlwebservice.getBytes()));  
        Document doc = db.parse(is); 
        
        // Collects every element named script anywhere in the document, in document order.
        NodeList ndl = doc.getElementsByTagName("script"); 
        
        int total = ndl.getLength();

        
        for (int i=0; i < total; i++){
        	
        	Node nd = ndl.item(i); 
        	
        	// o comando SQL fica no terceiro nó filho de cada "script"
        	Node value = nd.getChildNodes().item(2); 
        	
        	// DOM child indexes count every node type, including text nodes, so index 2 depends on
        	// the exact layout of each script element; fewer than three children makes value null.
        	String comand = value.getTextContent();
        	
        	// The scripts run one by one with no enclosing transaction, so a failing script leaves
        	// the earlier ones applied.
        	sqlitedb.execSQL(comand);
        	
        }

		
		return retorno;
	}
	
	
	public int CarregaConfig2(boolean particionado) throws Exception {
		
		String file;
		String apTag;
		if(particionado) {
			file = "DataSetConfig2";
			apTag = "Config2";
		} else {
			// Non-partitioned mode reads XMLPARC.txt and uses the absolute path under /DataSet.
			file = "PARC";
			apTag = "/DataSet/DataSetConfig2/Config2";
		}
		
		int total = 0;
		String dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
	    
		if (vg.parseFile(dir+"XML"+file+".txt",false)){
	    	
			// One object is reused for every record; Inserir copies its fields into fresh
			// ContentValues.
			Config2 config = new Config2();
			
	        VTDNav vn = vg.getNav();
	        AutoPilot ap = new AutoPilot(vn);

	        ap.selectXPath(apTag);
	        
	        AutoPilot campo_71 = new AutoPilot(vn); campo_71.selectXPath("CAMPO_71");
	        AutoPilot campo_72 = new AutoPilot(vn); campo_72.selectXPath("CAMPO_72");
	        AutoPilot campo_73 = new AutoPilot(vn); campo_73.selectXPath("CAMPO_73");
	        AutoPilot campo_75 = new AutoPilot(vn); campo_75.selectXPath("CAMPO_75");
	        AutoPilot campo_76 = new AutoPilot(vn); campo_76.selectXPath("CAMPO_76");
	        AutoPilot campo_77 = new AutoPilot(vn); campo_77.selectXPath("CAMPO_77");
	        AutoPilot campo_78 = new AutoPilot(vn); campo_78.selectXPath("CAMPO_78");
	        AutoPilot campo_80 = new AutoPilot(vn); campo_80.selectXPath("CAMPO_80");
	        AutoPilot campo_81 = new AutoPilot(vn); campo_81.selectXPath("CAMPO_81");
	        AutoPilot campo_82 = new AutoPilot(vn); campo_82.selectXPath("CAMPO_82");
	        AutoPilot campo_83 = new AutoPilot(vn); campo_83.selectXPath("CAMPO_83");
	        AutoPilot campo_84 = new AutoPilot(vn); campo_84.selectXPath("CAMPO_84");
	        AutoPilot campo_125 = new AutoPilot(vn); campo_125.selectXPath("CAMPO_125");
	        
	        try {
				while ((ap.evalXPath()) != -1){ 
					try {
						// Each field passes a fallback to Converter: UP for CAMPO_71, S or N for
						// the other text fields, and 0 for CAMPO_125.
						config.CAMPO_71 = Converter.IsNullorEmpty(campo_71.evalXPathToString(),"UP");
						config.CAMPO_72 = Converter.IsNullorEmpty(campo_72.evalXPathToString(),"S");
						config.CAMPO_73 = Converter.IsNullorEmpty(campo_73.evalXPathToString(),"N");
						config.CAMPO_75 = Converter.IsNullorEmpty(campo_75.evalXPathToString(),"N");
						config.CAMPO_76 = Converter.IsNullorEmpty(campo_76.evalXPathToString(),"N");
						config.CAMPO_77 = Converter.IsNullorEmpty(campo_77.evalXPathToString(),"N");
						config.CAMPO_78 = Converter.IsNullorEmpty(campo_78.evalXPathToString(),"N");
						config.CAMPO_80 = Converter.IsNullorEmpty(campo_80.evalXPathToString(),"S");
						config.CAMPO_81 = Converter.IsNullorEmpty(campo_81.evalXPathToString(),"S");
						config.CAMPO_82 = Converter.IsNullorEmpty(campo_82.evalXPathToString(),"S");
						config.CAMPO_83 = Converter.IsNullorEmpty(campo_83.evalXPathToString(),"S");
						config.CAMPO_84 = Converter.IsNullorEmpty(campo_84.evalXPathToString(),"S");
						config.CAMPO_125 = Converter.StrToInt(campo_125.evalXPathToString(),0);
						
					} catch (Exception e){
						throw new Exception();
					}
	
					// The table is cleared before each insert, so only the last record remains; a
					// file with three Config2 records returns 3 but leaves one row. If the file is
					// missing, the table is left as it was.
					db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
					
					Inserir(config);
					
					total++;
		        }
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}
		return total;
	}
	
	/** Faz inserção de registro na tabela Config2  */
	public long Inserir(Config2 config) {
		// Any exception is logged under ERROCONFIG2 and turned into -1, the same value
		// SQLiteDatabase.insert returns when a row fails without throwing.
		long result;
		
		try {
			ContentValues values = new ContentValues();
			
			values.put("CAMPO_71", config.CAMPO_71);
			values.put("CAMPO_72", config.CAMPO_72);
			values.put("CAMPO_73", config.CAMPO_73);
			values.put("CAMPO_75", config.CAMPO_75);
			values.put("CAMPO_76", config.CAMPO_76);
			values.put("CAMPO_77", config.CAMPO_77);
			values.put("CAMPO_78", config.CAMPO_78);
			values.put("CAMPO_80", config.CAMPO_80);
			values.put("CAMPO_81", config.CAMPO_81);
			values.put("CAMPO_82", config.CAMPO_82);
			values.put("CAMPO_83", config.CAMPO_83);
			values.put("CAMPO_84", config.CAMPO_84);
			values.put("CAMPO_125", config.CAMPO_125);
			
			result = db.sqllitedb.insert(NOME_TABELA, "", values);
		} catch (Exception e){
			Log.i("ERROCONFIG2", e.getMessage());
			result = -1;
		}
	
		return result;
	}
	
	/**
	 * Este método exclui a tabela CONFIG2.
	 * @return (String) com o texto referente ao erro, ou vazio em caso de sucesso.
	 */
	public String ResetAplicacao(){
			String resultado;
	        try {
	        	// Without IF EXISTS, a second call returns the SQLite error message instead of an
	        	// empty string.
	        	db.sqllitedb.execSQL("DROP TABLE " + NOME_TABELA);
	        	
	        	resultado = "";
	        } catch (SQLException e) {
	        	resultado = e.getMessage();
	        }
	        return resultado;
	}
}
