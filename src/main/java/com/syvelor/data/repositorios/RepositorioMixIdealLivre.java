/*
 * Keeps MIXIDEALLIVREPROMOCIONAL, which holds a code and description per free promotional mix.
 * CarregaMixIdealLivre clears the table, reads each record from an XML text file with VTD-XML and
 * stores it through Inserir. getMixIdeal fetches one mix by code. getCursor and listaMixIdeal
 * return filtered rows.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.MixIdealLivre;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealLivre {

	private static final String NOME_TABELA = "MIXIDEALLIVREPROMOCIONAL";
	
	protected database db;
	Biblio biblio = new Biblio();

	public RepositorioMixIdealLivre(database b) {
		this.db = b;
	}

	/**
	 * Only the first row of the distinct query is read. COD_MIX_LIVRE comes from column 0 and
	 * DESCRICAO_MIX_LIVRE from column 1. Returns null when the code has no row.
	 */
	public MixIdealLivre getMixIdeal(String COD_MIX_LIVRE) {
		MixIdealLivre retorno = null;

		Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdealLivre.colunas,
				"COD_MIX_LIVRE = ?", new String[] { COD_MIX_LIVRE }, null, null, null, null);

		if (c.getCount() > 0) {
			c.moveToFirst();
			MixIdealLivre mixideal = new MixIdealLivre();
			
			mixideal.COD_MIX_LIVRE = c.getInt(0);
			mixideal.DESCRICAO_MIX_LIVRE = c.getString(1);
			retorno = mixideal;
		}
		c.close();

		return retorno;
	}

	public long Inserir(MixIdealLivre mixideal) {

		ContentValues values = new ContentValues();

		values.put("COD_MIX_LIVRE", mixideal.COD_MIX_LIVRE);
		values.put("DESCRICAO_MIX_LIVRE", mixideal.DESCRICAO_MIX_LIVRE);
		// Returns the new row id, or -1 on failure.
		long id = db.sqllitedb.insert(NOME_TABELA, "", values);

		return id;
	}
	
	public int CarregaMixIdealLivre(boolean particionado) throws Exception {

		// Clearing before parsing means a missing file results in an empty table and a count of 0.
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);

		String dir, nomearqxml;
		String arqxml = "DataSetMix_LivreProm", caminhoXpath = "Mix_LivreProm";

	    int cont  = 0;
	    
		// The full load reads XMLTOTAL.txt with an absolute path into DataSetMix_LivreProm. The
		// partitioned load reads XMLDataSetMix_LivreProm.txt with the relative path Mix_LivreProm.
		if (!particionado) {
			arqxml = "TOTAL";
			caminhoXpath = "/DataSet/DataSetMix_LivreProm/Mix_LivreProm";
		}
		
		dir = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";
				
		nomearqxml = dir+"XML"+arqxml+".txt"; //arquivo XML
	
		VTDGen vg = new VTDGen(); 
		
		if (vg.parseFile(nomearqxml,false)){
			
			// One object is refilled for each record. Inserir copies its fields into new
			// ContentValues on each call.
			MixIdealLivre mixideal = new MixIdealLivre();
		    
		    VTDNav vn = vg.getNav();
		    AutoPilot ap = new AutoPilot(vn);
		    ap.selectXPath(caminhoXpath);  
		    
		    //SELECIONANDO OS CAMPOS
		    AutoPilot cod_mix_livre = new AutoPilot(vn);
		    cod_mix_livre.selectXPath("COD_MIX_LIVRE");
		    
		    AutoPilot descricao_mix_livre = new AutoPilot(vn);
		    descricao_mix_livre.selectXPath("DESCRICAO_MIX_LIVRE");
		    
		    try{
			    while ((ap.evalXPath()) != -1){
			    	try{ 
			    		// The code is parsed through Converter.StrToInt with 0 as its second
			    		// argument, not with Integer.parseInt.
			    		mixideal.COD_MIX_LIVRE = Converter.StrToInt(cod_mix_livre.evalXPathToString(),0);
                        mixideal.DESCRICAO_MIX_LIVRE = descricao_mix_livre.evalXPathToString();
			        }catch (Exception e){	        
			    		// Any exception while reading a field ends the load with a bare Exception.
			    		// Rows already inserted remain.
			    		throw new Exception();		    		
			    	}
			    	
			    	Inserir(mixideal);
			    	cont++;
			    }    
		    }catch(XPathEvalException e){
		    	throw new Exception();
		    }   
		}
		
		return cont;
	}
	
	/**
	 * The where string is raw SQL without arguments. On SQLException the cursor stays null.
	 */
	public Cursor getCursor(String orderby, String where) {

		Cursor cursor = null;
		try {
			cursor = db.sqllitedb.query(NOME_TABELA,
					MixIdealLivre.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {
				  e.getStackTrace(); 
		}
		return cursor;

	}

	public List<MixIdealLivre> listaMixIdeal(String orderby, String where) {
		Cursor c = getCursor(orderby,where);
		List<MixIdealLivre> mixIdeal = new ArrayList<MixIdealLivre>();
		// A null cursor produces an empty list.
		if (c == null) {
			return mixIdeal;
		}
		if (c.moveToFirst()) {
			 do {
					MixIdealLivre mixideal = new MixIdealLivre();
					mixIdeal.add(mixideal);
					mixideal.COD_MIX_LIVRE = c.getInt(0);
					mixideal.DESCRICAO_MIX_LIVRE = c.getString(1);
			 } while (c.moveToNext());
		 }
		c.close();
		return mixIdeal;
	}
	
	
}
