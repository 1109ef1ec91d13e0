/*
 * Keeps the FILIAIS_ATEND table. It offers a full-table cursor, a lookup of one branch by code, a
 * filtered listing, single inserts and a bulk reload from XML. The reload empties the table,
 * parses an XML file from the app's databases folder with VTD-XML, reads twelve child elements per
 * record through one AutoPilot each, and passes each filled object to Inserir. Reads find columns
 * by name, so the column order in FiliaisAtend.colunas does not matter, only that every named
 * column is in it.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;

import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioFiliaisAtend {
	protected database db;
	private static final String NOME_TABELA = "FILIAIS_ATEND";
	
	public RepositorioFiliaisAtend(database db){		
		this.db = db;
	}

	/**
	 * This is a distinct query with no filter or order, and the caller must close the returned
	 * cursor.
	 */
	public Cursor getCursor(){
		return db.sqllitedb.query(true, NOME_TABELA, FiliaisAtend.colunas, null, null, null, null, null, null);
	}
	
	/**
	 * A COD_FIL of 0 drops the filter, so the first row of the unordered distinct query comes
	 * back; any other value filters by that code. The method returns null when no row matches.
	 */
	public FiliaisAtend getFiliaisAtend(int COD_FIL){
		String where = null;
		if(COD_FIL!=0)
			where="COD_FIL="+COD_FIL;
		
		
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, FiliaisAtend.colunas, where, null, null, null, null, null);
		
		FiliaisAtend retorno = null;
		if((c.getCount()) > 0){
			// colocando o cursor na primeira linha
			c.moveToFirst();
			
			// instancia da filial
			FiliaisAtend fil = new FiliaisAtend();
			
			fil.COD_FIL = c.getInt(c.getColumnIndex("COD_FIL"));
			// Only this lookup upper-cases the name, while listaFiliaisAtend returns it as stored.
			// A null RAZAO_SOCIAL throws here on toUpperCase.
			fil.RAZAO_SOCIAL = c.getString(c.getColumnIndex("RAZAO_SOCIAL")).toUpperCase();
			fil.PRONTA_ENTREGA = c.getString(c.getColumnIndex("PRONTA_ENTREGA"));
			fil.CNPJ = c.getString(c.getColumnIndex("CNPJ"));
			fil.CEP = c.getString(c.getColumnIndex("CEP"));
			fil.CIDADE = c.getString(c.getColumnIndex("CIDADE"));
			fil.ENDERECO = c.getString(c.getColumnIndex("ENDERECO"));
			fil.BAIRRO = c.getString(c.getColumnIndex("BAIRRO"));
			fil.NUMERO = c.getString(c.getColumnIndex("NUMERO"));
			fil.UF = c.getString(c.getColumnIndex("UF"));
			fil.TEL = c.getString(c.getColumnIndex("TEL"));
			fil.IE = c.getString(c.getColumnIndex("IE"));
			
			retorno = fil;
		}
		
		// fechando o cursor
		c.close();
		
		return retorno;
	}
	
	public long Inserir(FiliaisAtend fil){
		ContentValues values = new ContentValues();
		
		values.put("COD_FIL", fil.COD_FIL);
		values.put("RAZAO_SOCIAL", fil.RAZAO_SOCIAL);
		values.put("PRONTA_ENTREGA", fil.PRONTA_ENTREGA);
		values.put("CNPJ", fil.CNPJ);
		values.put("CEP", fil.CEP);
		values.put("CIDADE", fil.CIDADE);
		values.put("ENDERECO", fil.ENDERECO);
		values.put("BAIRRO", fil.BAIRRO);
		values.put("NUMERO", fil.NUMERO);
		values.put("UF", fil.UF);
		values.put("TEL", fil.TEL);
		values.put("IE", fil.IE);
		
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);
		return id;
	}
	
	public int CarregaFiliaisAtend(boolean particionado) throws Exception{
			
			// The delete runs before the file is opened, so a missing or unparsable file leaves
			// the table empty and the method returns 0.
			db.sqllitedb.execSQL("DELETE FROM FILIAIS_ATEND");
			
			String file;
			String apTag;
				
			// Example: true reads XMLDataSetFiliais_Atend.txt and matches Filiais_Atend relative
			// to the root; false reads XMLPARC.txt and uses the absolute path.
			if(particionado){
				file = "DataSetFiliais_Atend";
				apTag ="Filiais_Atend";
			}else{
				file = "PARC";
				apTag = "/DataSet/DataSetFiliais_Atend/Filiais_Atend";
			}
			
			int total = 0;  
			
			String filePath = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";  
	        VTDGen vg = new VTDGen();  
	         
	        if (vg.parseFile(filePath + "XML" + file + ".txt", false)) {  
	                        
	            // One object is refilled for every record; Inserir copies each field into fresh
	            // ContentValues, so earlier rows are not affected.
	            FiliaisAtend fil = new FiliaisAtend();
	            
	            VTDNav vn = vg.getNav();  
	            AutoPilot ap = new AutoPilot(vn);
	            ap.selectXPath(apTag);  
	            
	            //COD. FILIAL
				AutoPilot cod_fil = new AutoPilot(vn);
				cod_fil.selectXPath("COD_FIL");
	            //RAZAO_SOCIAL
				AutoPilot razao_social = new AutoPilot(vn);
				razao_social.selectXPath("RAZAO_SOCIAL");
	            //PRONTA_ENTREGA
				AutoPilot pronta_entrega = new AutoPilot(vn);
				pronta_entrega.selectXPath("PRONTA_ENTREGA");
	            //CNPJ
				AutoPilot cnpj = new AutoPilot(vn);
				cnpj.selectXPath("CNPJ");
	            //CEP
				AutoPilot cep = new AutoPilot(vn);
				cep.selectXPath("CEP");
	            //CIDADE
				AutoPilot cidade = new AutoPilot(vn);
				cidade.selectXPath("CIDADE");
	            //ENDERECO
				AutoPilot endereco = new AutoPilot(vn);
				endereco.selectXPath("ENDERECO");
	            //BAIRRO
				AutoPilot bairro = new AutoPilot(vn);
				bairro.selectXPath("BAIRRO");
	            //NUMERO
				AutoPilot numero = new AutoPilot(vn);
				numero.selectXPath("NUMERO");
	            //UF
				AutoPilot uf = new AutoPilot(vn);
				uf.selectXPath("UF");
	            //TEL
				AutoPilot tel = new AutoPilot(vn);
				// The TEL column is filled from the TELEFONES element, not from an element named
				// TEL.
				tel.selectXPath("TELEFONES");
	            //IE
				AutoPilot ie = new AutoPilot(vn);
				ie.selectXPath("IE");
				
	            try {  
	                // Each evalXPath moves the shared navigator to the next record element. The
	                // field AutoPilots hold relative paths, so they read that record's children.
	                while (ap.evalXPath() != -1) { 
	                	
	                	try{
		    	            // Each field goes through Converter with a second argument.
		    	            // PRONTA_ENTREGA is given N, while the other text fields are given an
		    	            // empty string.
		    	            fil.COD_FIL = Converter.StrToInt(cod_fil.evalXPathToString(), 0);
	    	            	fil.RAZAO_SOCIAL = Converter.IsNullorEmpty(razao_social.evalXPathToString(), "");
	    	            	fil.PRONTA_ENTREGA = Converter.IsNullorEmpty(pronta_entrega.evalXPathToString(), "N");
		    	            fil.CNPJ = Converter.IsNullorEmpty(cnpj.evalXPathToString(), "");
		    	            fil.CEP = Converter.IsNullorEmpty(cep.evalXPathToString(), "");
		    	            fil.CIDADE = Converter.IsNullorEmpty(cidade.evalXPathToString(), "");
		    	            fil.ENDERECO = Converter.IsNullorEmpty(endereco.evalXPathToString(), "");
		    	            fil.BAIRRO = Converter.IsNullorEmpty(bairro.evalXPathToString(), "");
		    	            fil.NUMERO = Converter.IsNullorEmpty(numero.evalXPathToString(), "");
		    	            fil.UF = Converter.IsNullorEmpty(uf.evalXPathToString(), "");
		    	            fil.TEL = Converter.IsNullorEmpty(tel.evalXPathToString(), "");
		    	            fil.IE = Converter.IsNullorEmpty(ie.evalXPathToString(), "");
	    	           	}
	                	catch(Exception e){ 
	                		// Any failure while reading a record aborts the load with a bare
	                		// Exception, and records inserted before it stay in the table.
	                		throw new Exception();
	                	}
	                	Inserir(fil);
	                	total++; 
	                }
	                
	            } catch (XPathEvalException e) { 
	            	throw new Exception();
	            } 
	            
	        }  
			return total;	
    }
	
	/**
	 * Builds the list from a query filtered by where and ordered by orderby. No matching rows
	 * gives an empty list.
	 */
	public List<FiliaisAtend> listaFiliaisAtend(  String orderby, String where ) {
		
        // where and orderby are raw SQL fragments; null means no filter or the default order.
        Cursor c = db.sqllitedb.query(true, NOME_TABELA, FiliaisAtend.colunas, where, null, null, null, orderby, null);  
        
        List<FiliaisAtend> filiais = new ArrayList<FiliaisAtend>();
 
        // looping através de todas as linhas e adicionando dados à lista  
        if(c.moveToFirst()) {  
        	do {   
               
				FiliaisAtend fil = new FiliaisAtend();
				filiais.add(fil);
				fil.COD_FIL = c.getInt(c.getColumnIndex("COD_FIL"));
				fil.RAZAO_SOCIAL = c.getString(c.getColumnIndex("RAZAO_SOCIAL"));
				fil.PRONTA_ENTREGA = c.getString(c.getColumnIndex("PRONTA_ENTREGA"));
	            fil.CNPJ = c.getString(c.getColumnIndex("CNPJ"));
	            fil.CEP = c.getString(c.getColumnIndex("CEP"));
	            fil.CIDADE = c.getString(c.getColumnIndex("CIDADE"));
	            fil.ENDERECO = c.getString(c.getColumnIndex("ENDERECO"));
	            fil.BAIRRO = c.getString(c.getColumnIndex("BAIRRO"));
	            fil.NUMERO = c.getString(c.getColumnIndex("NUMERO"));
	            fil.UF = c.getString(c.getColumnIndex("UF"));
	            fil.TEL = c.getString(c.getColumnIndex("TEL"));
	            fil.IE = c.getString(c.getColumnIndex("IE"));
	            
        	} while (c.moveToNext()); 
        } 
        
        c.close();
        
        return filiais;  
    }        
}
