/*
 * Keeps a one-row configuration table in SQLite and maps it to and from Config objects.
 * CreateTableConfig runs SQL scripts taken from an XML string on the database it is given.
 * CarregaConfig reads a saved XML file with VTD-XML, clears the table and writes each parsed
 * record through Inserir, and getConfig reads the first row back into a Config. Every method
 * except CreateTableConfig works through the database wrapper passed to the constructor. The table
 * must exist before the load, read, insert or update calls, and ResetAplicacao drops it, so the
 * creation scripts must run again after a reset.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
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

public class RepositorioConfig {
	/**
	 * Table name used by getConfig, Inserir and Update; CarregaConfig and ResetAplicacao write
	 * "CONFIG" literally, so a rename must change those statements too.
	 */
	private static final String NOME_TABELA = "CONFIG";
	/**
	 * Wrapper whose sqllitedb handle carries every read and write here, except CreateTableConfig,
	 * which uses the handle passed to it.
	 */
	protected database db;
	
	public RepositorioConfig(database db){
		this.db =db;
	}
	
	
	/**
	 * Returns the first row of the table as a Config, or null when the table has no rows.
	 */
	public Config getConfig(){
		// Selects the columns listed in Config.colunas with no filter. Every name looked up with
		// getColumnIndex below must be in that list, or the lookup yields -1 and the read throws.
		Cursor c = db.sqllitedb.query(true, NOME_TABELA,   
	    		Config.colunas, null, null, null, null, null, null);  
			  
			// Only the first row is mapped and any further rows are ignored.
			if (c.getCount() > 0){  
			c.moveToFirst();  
			Config config = new Config();
			// CAMPO_1 and CAMPO_2 are upper-cased on read; the other text columns come back
			// exactly as stored.
			config.CAMPO_1 = c.getString(c.getColumnIndex("CAMPO_1")).toUpperCase();
			config.CAMPO_2 = c.getString(c.getColumnIndex("CAMPO_2")).toUpperCase();
			config.CAMPO_3 = c.getString(c.getColumnIndex("CAMPO_3"));
			config.CAMPO_4 = c.getString(c.getColumnIndex("CAMPO_4"));
			config.CAMPO_5 = c.getString(c.getColumnIndex("CAMPO_5"));
			config.CAMPO_6 = c.getString(c.getColumnIndex("CAMPO_6"));
			config.CAMPO_7 = c.getString(c.getColumnIndex("CAMPO_7"));
			config.CAMPO_8 = c.getString(c.getColumnIndex("CAMPO_8"));
			config.CAMPO_9 = c.getString(c.getColumnIndex("CAMPO_9"));
			config.CAMPO_10 = c.getString(c.getColumnIndex("CAMPO_10"));
			config.CAMPO_11 = c.getString(c.getColumnIndex("CAMPO_11"));
			config.CAMPO_12 = c.getString(c.getColumnIndex("CAMPO_12"));
			config.CAMPO_13= c.getString(c.getColumnIndex("CAMPO_13"));
			config.CAMPO_14= c.getString(c.getColumnIndex("CAMPO_14"));
			config.CAMPO_15 = c.getString(c.getColumnIndex("CAMPO_15"));
			config.CAMPO_16 = c.getString(c.getColumnIndex("CAMPO_16"));
			config.CAMPO_17 = c.getString(c.getColumnIndex("CAMPO_17"));
			config.CAMPO_18 = c.getString(c.getColumnIndex("CAMPO_18"));
			config.CAMPO_19 = c.getString(c.getColumnIndex("CAMPO_19")); 
			config.CAMPO_20 = c.getDouble(c.getColumnIndex("CAMPO_20"));
			config.CAMPO_21= c.getString(c.getColumnIndex("CAMPO_21"));
			config.CAMPO_22 = c.getString(c.getColumnIndex("CAMPO_22"));
			config.CAMPO_23 = c.getString(c.getColumnIndex("CAMPO_23"));
			config.CAMPO_24 = c.getString(c.getColumnIndex("CAMPO_24"));
			config.CAMPO_25 = c.getString(c.getColumnIndex("CAMPO_25"));
			config.CAMPO_26 = c.getDouble(c.getColumnIndex("CAMPO_26"));
			config.CAMPO_27 = c.getString(c.getColumnIndex("CAMPO_27"));
			config.CAMPO_28 = c.getString(c.getColumnIndex("CAMPO_28"));
			config.CAMPO_29 = c.getString(c.getColumnIndex("CAMPO_29"));
			config.CAMPO_30 = c.getString(c.getColumnIndex("CAMPO_30"));
			config.CAMPO_31 = c.getString(c.getColumnIndex("CAMPO_31"));
			config.CAMPO_32 = c.getString(c.getColumnIndex("CAMPO_32"));
			config.CAMPO_33= c.getString(c.getColumnIndex("CAMPO_33"));
			config.CAMPO_34= c.getString(c.getColumnIndex("CAMPO_34"));
			config.CAMPO_35 = c.getString(c.getColumnIndex("CAMPO_35"));
			config.CAMPO_36 = c.getString(c.getColumnIndex("CAMPO_36"));
			config.CAMPO_37 = c.getString(c.getColumnIndex("CAMPO_37"));
			config.CAMPO_38 = c.getString(c.getColumnIndex("CAMPO_38"));
			// These integer columns are checked for SQL NULL and mapped to 0. CAMPO_55 and the
			// double columns are read with no such check.
			if(c.isNull(c.getColumnIndex("CAMPO_53")))
				config.CAMPO_53 = 0;
			else
				config.CAMPO_53 = c.getInt(c.getColumnIndex("CAMPO_53"));
			config.CAMPO_55 = c.getInt(c.getColumnIndex("CAMPO_55"));
			if(c.isNull(c.getColumnIndex("CAMPO_56")))
				config.CAMPO_56 = 0;
			else
				config.CAMPO_56 = c.getInt(c.getColumnIndex("CAMPO_56"));
			if(c.isNull(c.getColumnIndex("CAMPO_57")))
				config.CAMPO_57 = 0;
			else
				config.CAMPO_57 = c.getInt(c.getColumnIndex("CAMPO_57"));
			if(c.isNull(c.getColumnIndex("CAMPO_58")))
				config.CAMPO_58 = 0;
			else
				config.CAMPO_58 = c.getInt(c.getColumnIndex("CAMPO_58"));
			if(c.isNull(c.getColumnIndex("CAMPO_59")))
				config.CAMPO_59 = 0;
			else
				config.CAMPO_59 = c.getInt(c.getColumnIndex("CAMPO_59"));
			if(c.isNull(c.getColumnIndex("CAMPO_60")))
				config.CAMPO_60 = 0;
			else
				config.CAMPO_60 = c.getInt(c.getColumnIndex("CAMPO_60"));
			if(c.isNull(c.getColumnIndex("CAMPO_61")))
				config.CAMPO_61 = 0;
			else
				config.CAMPO_61 = c.getInt(c.getColumnIndex("CAMPO_61"));
			
			if(c.isNull(c.getColumnIndex("CAMPO_62")))
				config.CAMPO_62 = 0;
			else
				config.CAMPO_62 = c.getInt(c.getColumnIndex("CAMPO_62"));
			config.CAMPO_63 = c.getDouble(c.getColumnIndex("CAMPO_63"));
			config.CAMPO_64 = c.getDouble(c.getColumnIndex("CAMPO_64"));
			config.CAMPO_65 = c.getDouble(c.getColumnIndex("CAMPO_65"));
			config.CAMPO_66 = c.getDouble(c.getColumnIndex("CAMPO_66"));
			// The cursor is closed on both the found and the empty path before returning.
			c.close();
			return config;  
			} 
		c.close();
		return null;  
	}
	
	/**
	 * Parses the XML string with a DOM builder that skips validation and comments, then executes
	 * the text of every script element as one SQL statement on the given handle. Returns "OK" once
	 * all statements have run, and parse or SQL errors propagate to the caller.
	 */
	public String   CreateTableConfig(String xmlwebservice,SQLiteDatabase sqlitedb) throws ParserConfigurationException, SAXException, IOException{
		 String retorno = "OK";
		DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setIgnoringComments(true);
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// getBytes uses the platform default charset, and the parser then decodes those bytes as
		// the XML declaration says.
		InputSource is = new InputSource(new ByteArrayInputStream(xmlwebservice.getBytes()));
		Document doc= db.parse(is);
		// Statements run in document order, so a script that creates the table must come before
		// any script that uses it.
		NodeList ndl = doc.getElementsByTagName("script");
		int total = ndl.getLength();
		Node nd;
		Node value;
		String comand;
		// each <script> element carries the SQL command in its third child node
		for (int i = 0; i < total ; i++)
		{
			nd = ndl.item(i);
			// If a script element has fewer than three child nodes, item returns null and reading
			// its text throws.
			value = nd.getChildNodes().item(2);
			comand = value.getTextContent();
			// No transaction wraps the loop, so when a statement fails the SQLException ends the
			// method and the statements already executed stay applied.
			sqlitedb.execSQL(comand);
		}
		return retorno;
	}

	/**
	 * Loads configuration from an XML file saved in the app's databases directory and replaces the
	 * table contents with it. Returns how many matching Config elements were processed, and any
	 * field or XPath error is rethrown as a plain Exception.
	 */
	public int CarregaConfig(boolean particionado) throws Exception{
		String file;
		String apTag;
		// Example: particionado true reads XMLDataSetConfig.txt and matches Config elements from
		// the document root; false reads XMLPARC.txt and matches the absolute path
		// /DataSet/DataSetConfig/Config.
		if(particionado){
			file = "DataSetConfig";
			apTag = "Config";
		}else{
			file = "PARC";
			apTag = "/DataSet/DataSetConfig/Config";
		}
		String dir= Environment.getDataDirectory().toString()+ "/data/com.syvelor/databases/";
        VTDGen vg = new VTDGen();
        // The false argument parses without namespace awareness. If the parse fails, the method
        // returns 0 and leaves the table untouched.
        boolean parsed=vg.parseFile(dir+"XML"+file+".txt", false);
        Config config;
        int total=0;
        if(parsed){
            // One Config instance is reused for every matched element, with each pass overwriting
            // all of its fields.
            config = new Config();
        	VTDNav vn = vg.getNav();
        	AutoPilot ap = new AutoPilot(vn);
        	// ap moves the shared VTDNav cursor to each match in turn. The field pilots below use
        	// relative paths, so they are evaluated against the element the cursor is on.
        	ap.selectXPath(apTag);
        	AutoPilot campo_1 = new AutoPilot(vn);
        	campo_1.selectXPath("CAMPO_1");
        	AutoPilot campo_2 = new AutoPilot(vn);
        	campo_2.selectXPath("CAMPO_2");
        	AutoPilot campo_3 = new AutoPilot(vn);
        	campo_3.selectXPath("CAMPO_3");
        	AutoPilot campo_4 = new AutoPilot(vn);
        	campo_4.selectXPath("CAMPO_4"); 
        	AutoPilot campo_5 = new AutoPilot(vn);
        	campo_5.selectXPath("CAMPO_5");
        	AutoPilot campo_6 = new AutoPilot(vn);
        	campo_6.selectXPath("CAMPO_6");
        	AutoPilot campo_7 = new AutoPilot(vn);
        	campo_7.selectXPath("CAMPO_7");
        	AutoPilot campo_8 = new AutoPilot(vn);
        	campo_8.selectXPath("CAMPO_8"); 
        	AutoPilot campo_9 = new AutoPilot(vn);
        	campo_9.selectXPath("CAMPO_9");
        	AutoPilot campo_10 = new AutoPilot(vn);
        	campo_10.selectXPath("CAMPO_10");
        	AutoPilot campo_11 = new AutoPilot(vn);
        	campo_11.selectXPath("CAMPO_11");
        	AutoPilot campo_12 = new AutoPilot(vn);
        	campo_12.selectXPath("CAMPO_12"); 
        	AutoPilot campo_13 = new AutoPilot(vn);
        	campo_13.selectXPath("CAMPO_13");
        	AutoPilot campo_14 = new AutoPilot(vn);
        	campo_14.selectXPath("CAMPO_14");
        	AutoPilot campo_15 = new AutoPilot(vn);
        	campo_15.selectXPath("CAMPO_15");
        	AutoPilot campo_16 = new AutoPilot(vn);
        	campo_16.selectXPath("CAMPO_16"); 
        	AutoPilot campo_17 = new AutoPilot(vn);
        	campo_17.selectXPath("CAMPO_17");
        	AutoPilot campo_18 = new AutoPilot(vn);
        	campo_18.selectXPath("CAMPO_18");
        	AutoPilot campo_19 = new AutoPilot(vn);
        	campo_19.selectXPath("CAMPO_19");
        	AutoPilot campo_20 = new AutoPilot(vn);
        	campo_20.selectXPath("CAMPO_20");
        	AutoPilot campo_21 = new AutoPilot(vn);
        	campo_21.selectXPath("CAMPO_21");
        	AutoPilot campo_22 = new AutoPilot(vn);
        	campo_22.selectXPath("CAMPO_22"); 
        	AutoPilot campo_23 = new AutoPilot(vn);
        	campo_23.selectXPath("CAMPO_23");
        	AutoPilot campo_24 = new AutoPilot(vn);
        	campo_24.selectXPath("CAMPO_24");
        	AutoPilot campo_25 = new AutoPilot(vn);
        	campo_25.selectXPath("CAMPO_25");
        	AutoPilot campo_26 = new AutoPilot(vn);
        	campo_26.selectXPath("CAMPO_26"); 
        	AutoPilot campo_27 = new AutoPilot(vn);
        	campo_27.selectXPath("CAMPO_27");
        	AutoPilot campo_28 = new AutoPilot(vn);
        	campo_28.selectXPath("CAMPO_28");
        	AutoPilot campo_29 = new AutoPilot(vn);
        	campo_29.selectXPath("CAMPO_29");
        	AutoPilot campo_30 = new AutoPilot(vn);
        	campo_30.selectXPath("CAMPO_30"); 
        	AutoPilot campo_31 = new AutoPilot(vn);
        	campo_31.selectXPath("CAMPO_31");
        	AutoPilot campo_32 = new AutoPilot(vn);
        	campo_32.selectXPath("CAMPO_32");
        	AutoPilot campo_33 = new AutoPilot(vn);
        	campo_33.selectXPath("CAMPO_33");
        	AutoPilot campo_34 = new AutoPilot(vn);
        	campo_34.selectXPath("CAMPO_34"); 
        	AutoPilot campo_35 = new AutoPilot(vn);
        	campo_35.selectXPath("CAMPO_35");
        	AutoPilot campo_36 = new AutoPilot(vn);
        	campo_36.selectXPath("CAMPO_36");
        	AutoPilot campo_37 = new AutoPilot(vn);
        	campo_37.selectXPath("CAMPO_37");
        	AutoPilot campo_38 = new AutoPilot(vn);
        	campo_38.selectXPath("CAMPO_38");
        	AutoPilot campo_53 = new AutoPilot(vn);
        	campo_53.selectXPath("CAMPO_53");
        	AutoPilot campo_55 = new AutoPilot(vn);
        	campo_55.selectXPath("CAMPO_55");
        	AutoPilot campo_56 = new AutoPilot(vn);
        	campo_56.selectXPath("CAMPO_56");
        	AutoPilot campo_57 = new AutoPilot(vn);
        	campo_57.selectXPath("CAMPO_57");
        	AutoPilot campo_58 = new AutoPilot(vn);
        	campo_58.selectXPath("CAMPO_58");
        	AutoPilot campo_59 = new AutoPilot(vn);
        	campo_59.selectXPath("CAMPO_59");
        	AutoPilot campo_60 = new AutoPilot(vn);
        	campo_60.selectXPath("CAMPO_60");
        	AutoPilot campo_61 = new AutoPilot(vn);
        	campo_61.selectXPath("CAMPO_61");
        	AutoPilot campo_62 = new AutoPilot(vn);
        	campo_62.selectXPath("CAMPO_62");
        	AutoPilot campo_63 = new AutoPilot(vn);
        	campo_63.selectXPath("CAMPO_63");
        	AutoPilot campo_64 = new AutoPilot(vn);
        	campo_64.selectXPath("CAMPO_64");
        	AutoPilot campo_65 = new AutoPilot(vn);
        	campo_65.selectXPath("CAMPO_65");
        	AutoPilot campo_66 = new AutoPilot(vn);
        	campo_66.selectXPath("CAMPO_66");
        	try{
	        	// evalXPath returns -1 once there are no further matches, which ends the loop.
	        	while((ap.evalXPath()) != -1)
	        	{	
	        		try{
	            			// Each field is the text of the child element with the same name,
	            			// passed to Converter with a per-field second argument. Text fields go
	            			// through IsNullorEmpty, and numeric fields go through StrToInt or
	            			// StrToDouble with 0.
	            			config.CAMPO_1 = Converter.IsNullorEmpty(campo_1.evalXPathToString(),"UP");
	            			config.CAMPO_2 = Converter.IsNullorEmpty(campo_2.evalXPathToString(),"UP");
	            			config.CAMPO_3 = Converter.IsNullorEmpty(campo_3.evalXPathToString(),"http://webservice.example/servico/servico.asmx");
	            			config.CAMPO_4 = Converter.IsNullorEmpty(campo_4.evalXPathToString(),"http://webservice.example/servico/servico.asmx");
	            			config.CAMPO_5 = Converter.IsNullorEmpty(campo_5.evalXPathToString(),"http://webservice.example/servico/servico.asmx");
	            			config.CAMPO_6 = Converter.IsNullorEmpty(campo_6.evalXPathToString(),"");
	            			config.CAMPO_7 = Converter.IsNullorEmpty(campo_7.evalXPathToString(),"N");
	            			config.CAMPO_8 = Converter.IsNullorEmpty(campo_8.evalXPathToString(),"N");
	            			config.CAMPO_9 = Converter.IsNullorEmpty(campo_9.evalXPathToString(),"N");
	            			config.CAMPO_10 = Converter.IsNullorEmpty(campo_10.evalXPathToString(),"");
	            			config.CAMPO_11 = Converter.IsNullorEmpty(campo_11.evalXPathToString(),"0");
	            			config.CAMPO_12 = Converter.IsNullorEmpty(campo_12.evalXPathToString(),"0");
	            			config.CAMPO_13= Converter.IsNullorEmpty(campo_13.evalXPathToString(),"0");
	            			config.CAMPO_14 = Converter.IsNullorEmpty(campo_14.evalXPathToString(),"");
	            			config.CAMPO_15 = Converter.IsNullorEmpty(campo_15.evalXPathToString(),"N");
	            			config.CAMPO_16 = Converter.IsNullorEmpty(campo_16.evalXPathToString(),"N");
	            			config.CAMPO_17 = Converter.IsNullorEmpty(campo_17.evalXPathToString(),"N");
	            			config.CAMPO_18 = Converter.IsNullorEmpty(campo_18.evalXPathToString(),"N");
	            			config.CAMPO_19 = Converter.IsNullorEmpty(campo_19.evalXPathToString(),"N");
	            			config.CAMPO_20 = Converter.StrToDouble(campo_20.evalXPathToString(),0);
	            			config.CAMPO_21= Converter.IsNullorEmpty(campo_21.evalXPathToString(),"N");
	            			config.CAMPO_22 = Converter.IsNullorEmpty(campo_22.evalXPathToString(),"N");
	            			config.CAMPO_23 = Converter.IsNullorEmpty(campo_23.evalXPathToString(),"0");
	            			config.CAMPO_24 = Converter.IsNullorEmpty(campo_24.evalXPathToString(),"1");
	            			config.CAMPO_25 = Converter.IsNullorEmpty(campo_25.evalXPathToString(),"N");
	            			config.CAMPO_26 = Converter.StrToDouble(campo_26.evalXPathToString(),0);
	            			config.CAMPO_27 = Converter.IsNullorEmpty(campo_27.evalXPathToString(),"N");
	            			config.CAMPO_28 = Converter.IsNullorEmpty(campo_28.evalXPathToString(),"1");
	            			config.CAMPO_29 = Converter.IsNullorEmpty(campo_29.evalXPathToString(),"N");
	            			config.CAMPO_30 = Converter.IsNullorEmpty(campo_30.evalXPathToString(),"N");
	            			config.CAMPO_31 = Converter.IsNullorEmpty(campo_31.evalXPathToString(),"N");
	            			config.CAMPO_32 = Converter.IsNullorEmpty(campo_32.evalXPathToString(),"0");
	            			// CAMPO_33 is always set to "N" whatever the file holds; the campo_33
	            			// pilot is built but never evaluated.
	            			config.CAMPO_33 = "N";
	            			config.CAMPO_34= Converter.IsNullorEmpty(campo_34.evalXPathToString(),"N");
	            			config.CAMPO_35 = Converter.IsNullorEmpty(campo_35.evalXPathToString(),"N");
	            			config.CAMPO_36 = Converter.IsNullorEmpty(campo_36.evalXPathToString(),"N");
	            			config.CAMPO_37 = Converter.IsNullorEmpty(campo_37.evalXPathToString(),"N");
	            			config.CAMPO_38 = Converter.IsNullorEmpty(campo_38.evalXPathToString(),"");
	            			config.CAMPO_53 = Converter.StrToInt(campo_53.evalXPathToString(),0);
	            			config.CAMPO_55 = Converter.StrToInt(campo_55.evalXPathToString(),0);
	            			config.CAMPO_56 = Converter.StrToInt(campo_56.evalXPathToString(),0);
	            			config.CAMPO_57 = Converter.StrToInt(campo_57.evalXPathToString(),0);
	            			config.CAMPO_58 = Converter.StrToInt(campo_58.evalXPathToString(),0);
	            			config.CAMPO_59 = Converter.StrToInt(campo_59.evalXPathToString(),0);
	            			config.CAMPO_60= Converter.StrToInt(campo_60.evalXPathToString(),0);
	            			config.CAMPO_61 = Converter.StrToInt(campo_61.evalXPathToString(),0);
	            			config.CAMPO_62 = Converter.StrToInt(campo_62.evalXPathToString(),0);
	            			config.CAMPO_63 = Converter.StrToDouble(campo_63.evalXPathToString(),0);
	            			config.CAMPO_64 = Converter.StrToDouble(campo_64.evalXPathToString(),0);
	            			config.CAMPO_65 = Converter.StrToDouble(campo_65.evalXPathToString(),0);
	            			config.CAMPO_66 = Converter.StrToDouble(campo_66.evalXPathToString(),0);
	        		}catch(Exception ex){
	        			// Any conversion failure aborts the whole load before the DELETE below
	        			// runs for this record, so the rows already in the table stay as they
	        			// were.
	        			throw new Exception();
	        		}
	        		// All rows are deleted before each insert. With three matched elements, the
	        		// table ends up holding only the third record, while total returns 3.
	        		db.sqllitedb.execSQL("DELETE FROM CONFIG");
	        		Inserir(config);
	        		total++;
	        	}
        	}catch(XPathEvalException ex)
        	{
        		// XPath evaluation errors surface as a plain Exception, and rows written by
        		// earlier iterations remain in the table.
        		throw new Exception();
        	}
        }
        // Zero when the file did not parse or contained no matching element.
        return total;
	}
	
	/**
	 * Writes every field of the Config as one new row, using the same column names getConfig
	 * reads. Returns the new row id, or -1 when the insert fails or an exception is caught and
	 * logged.
	 */
	public long Inserir(Config config){
		try {
			ContentValues value = new ContentValues();
			value.put("CAMPO_1", config.CAMPO_1);
			value.put("CAMPO_2", config.CAMPO_2);
			value.put("CAMPO_3", config.CAMPO_3);
			value.put("CAMPO_4", config.CAMPO_4);
			value.put("CAMPO_5", config.CAMPO_5);
			value.put("CAMPO_6", config.CAMPO_6);
			value.put("CAMPO_7", config.CAMPO_7);
			value.put("CAMPO_8", config.CAMPO_8);
			value.put("CAMPO_9", config.CAMPO_9);
			value.put("CAMPO_10", config.CAMPO_10);
			value.put("CAMPO_11", config.CAMPO_11);
			value.put("CAMPO_12", config.CAMPO_12);
			value.put("CAMPO_13", config.CAMPO_13);
			value.put("CAMPO_14", config.CAMPO_14);
			value.put("CAMPO_15", config.CAMPO_15);
			value.put("CAMPO_16", config.CAMPO_16);
			value.put("CAMPO_17", config.CAMPO_17); 
			value.put("CAMPO_18", config.CAMPO_18);
			value.put("CAMPO_19", config.CAMPO_19); 
			value.put("CAMPO_20", config.CAMPO_20);
			value.put("CAMPO_21", config.CAMPO_21); 
			value.put("CAMPO_22", config.CAMPO_22);
			value.put("CAMPO_23", config.CAMPO_23); 
			value.put("CAMPO_24", config.CAMPO_24);
			value.put("CAMPO_25", config.CAMPO_25); 
			value.put("CAMPO_26", config.CAMPO_26);
			value.put("CAMPO_27", config.CAMPO_27); 
			value.put("CAMPO_28", config.CAMPO_28);
			value.put("CAMPO_29", config.CAMPO_29); 
			value.put("CAMPO_30", config.CAMPO_30);
			value.put("CAMPO_31", config.CAMPO_31); 
			value.put("CAMPO_32", config.CAMPO_32);
			value.put("CAMPO_33", config.CAMPO_33); 
			value.put("CAMPO_34", config.CAMPO_34);
			value.put("CAMPO_35", config.CAMPO_35); 
			value.put("CAMPO_36", config.CAMPO_36);
			value.put("CAMPO_37", config.CAMPO_37); 
			value.put("CAMPO_38", config.CAMPO_38);
			value.put("CAMPO_53", config.CAMPO_53);
			value.put("CAMPO_55", config.CAMPO_55);
			value.put("CAMPO_56", config.CAMPO_56);
			value.put("CAMPO_57", config.CAMPO_57);
			value.put("CAMPO_58", config.CAMPO_58);
			value.put("CAMPO_59", config.CAMPO_59);
			value.put("CAMPO_60", config.CAMPO_60);
			value.put("CAMPO_61", config.CAMPO_61);
			value.put("CAMPO_62", config.CAMPO_62);
			value.put("CAMPO_63", config.CAMPO_63);
			value.put("CAMPO_64", config.CAMPO_64);
			value.put("CAMPO_65", config.CAMPO_65);
			value.put("CAMPO_66", config.CAMPO_66);
			// The ContentValues always holds columns here, so the empty nullColumnHack argument
			// never comes into play. SQLiteDatabase.insert itself returns -1 when SQLite rejects
			// the row.
			return db.sqllitedb.insert(NOME_TABELA,"", value);
		} catch (Exception ex) { 
			Log.i("ERROCONFIG",ex.getMessage());
			return -1;
		}
	}
	
	/**
	 * Drops the table and returns the SQLException message on failure, or an empty string on
	 * success. Afterwards getConfig, Inserir and Update fail until the table is created again.
	 */
	public String ResetAplicacao(){
		try{
			db.sqllitedb.execSQL("DROP TABLE CONFIG");
		}catch(SQLException ex){
			return ex.getMessage();
		}
		return "";
	}
	
	/**
	 * Rewrites only the CAMPO_3, CAMPO_4 and CAMPO_5 columns and keeps all the others. The null
	 * where clause applies the change to every row, which after CarregaConfig is the single stored
	 * record.
	 */
	public void Update(Config conf){
		ContentValues value = new ContentValues();
		value.put("CAMPO_3", conf.CAMPO_3);
		value.put("CAMPO_4", conf.CAMPO_4);
		value.put("CAMPO_5", conf.CAMPO_5);
		db.sqllitedb.update(NOME_TABELA, value, null, null);
	}
}
