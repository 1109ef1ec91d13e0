/*
 * Keeps the MIXIDEALLIVREPROMOCIONALITENS table, where each row pairs a free-mix code with a
 * product code. CarregaMixIdealLivreItens empties the table, walks the matching records of an XML
 * export with VTD-XML and writes each one through Inserir. getMixIdealItens, getCursor and
 * listaMixIdealItens read the rows back and map columns by position into MixIdealLivreItens
 * objects. All access goes through the database handle given to the constructor.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.MixIdealLivreItens;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealLivreItens 
{
	private static final String NOME_TABELA = "MIXIDEALLIVREPROMOCIONALITENS";
	protected database db;
	Biblio biblio = new Biblio();
	
	public RepositorioMixIdealLivreItens(database db) 
	{
		this.db = db;
	}
	
	public MixIdealLivreItens getMixIdealItens(String COD_MIX) 
	{
		MixIdealLivreItens retorno = null;
		
		// The query is distinct and COD_MIX is bound as a parameter. Only the first matching row
		// is returned, and the result stays null when nothing matches.
		Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdealLivreItens.colunas, " COD_MIX_LIVRE = ?", new String[] { COD_MIX }, null, null, null, null);
		if(c.getCount() > 0)
        {
			c.moveToFirst();
			MixIdealLivreItens mixideal = new MixIdealLivreItens();
			// Columns are read by index, so positions 0 and 1 must follow the order of
			// MixIdealLivreItens.colunas.
			mixideal.COD_MIX_LIVRE = c.getInt(0);
			mixideal.COD_PROD = c.getInt(1);
			retorno = mixideal;
         }       
         c.close();
         return retorno;
     }
		
     public long Inserir(MixIdealLivreItens mixideal) 
     {
    	 ContentValues values = new ContentValues();
     	 values.put("COD_MIX_LIVRE", mixideal.COD_MIX_LIVRE);
     	 values.put("COD_PROD", mixideal.COD_PROD);
                   
    	 // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
    	 // value is passed back unchanged.
    	 long id = db.sqllitedb.insert(NOME_TABELA, "", values);

     	 return id;
     }
     
     public int CarregaMixIdealLivreItens(boolean particionado) throws Exception
     {
    	 // The table is emptied before the file is opened, so a missing or unparsable file leaves
    	 // it empty and the method returns 0.
    	 db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
    	 int total = 0;
    	 String arquivo;
    	 String xpath;
    	 // A partitioned load reads a file that holds only this data set, with its records
    	 // directly under the root. Otherwise the combined file is read with the full path, e.g.
    	 // XMLTOTAL.txt with /DataSet/DataSetMix_LivreProm_Itens/Mix_LivreProm_Itens.
    	 if (particionado)
    	 {
    		 arquivo = "DataSetMix_LivreProm_Itens";
    		 xpath = "Mix_LivreProm_Itens";
    	 }
    	 else
    	 {
    		 arquivo = "TOTAL";
    		 xpath = "/DataSet/DataSetMix_LivreProm_Itens/"+"Mix_LivreProm_Itens";
    	 }
    	 String diretorio = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

 	 	VTDGen vg = new VTDGen();
 		
 	 	if (vg.parseFile(diretorio+"XML"+arquivo+".txt", false))
		{
			MixIdealLivreItens mixideal;
			// One object is reused for every record, which works because Inserir copies its fields
			// into a new ContentValues each time.
			mixideal = new MixIdealLivreItens();
			 
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(xpath);
			
			AutoPilot cod_mix_livre = new AutoPilot(vn);
			// These relative paths are evaluated at the record node where ap currently stands, so
			// they read that record's child values.
			cod_mix_livre.selectXPath("COD_MIX_LIVRE");
			
			AutoPilot cod_prod = new AutoPilot(vn);
			cod_prod.selectXPath("COD_PROD");
			
			try {
				while ((ap.evalXPath()) != -1) 
				{ 
					try {		
						mixideal.COD_MIX_LIVRE = Converter.StrToInt(cod_mix_livre.evalXPathToString(), 0);
						mixideal.COD_PROD = Converter.StrToInt(cod_prod.evalXPathToString(), 0);
					} catch (Exception e) {
					   throw new Exception();
					}
					Inserir(mixideal);
					total=total+1;	 			
				 }
			} catch (XPathEvalException e1) {
				throw new Exception();
			} 
		}
		return total;
     }
     
     public Cursor getCursor(String orderby, String where) {
    	 // On SQLException the cursor stays null, and listaMixIdealItens then returns a null list
    	 // rather than an empty one.
    	 Cursor cursor = null;
    	 try {
    	 cursor = db.sqllitedb.query(
    			 NOME_TABELA,
    			 MixIdealLivreItens.colunas,
    			 where,
    			 null,
    			 null,
    			 null,
    			 orderby);
    	 }
    	 catch (SQLException e) {
    		 e.printStackTrace();
    	 }
         return cursor;
     }
     
     public List<MixIdealLivreItens> listaMixIdealItens(String orderby, String where) {
    	 List<MixIdealLivreItens> mixIdeal = new ArrayList<MixIdealLivreItens>();
         Cursor c = getCursor(orderby, where);

         if (c != null) {
	         if (c.moveToFirst()) {
	        	 do {
		        	 MixIdealLivreItens mixideal = new MixIdealLivreItens();
		             mixideal.COD_MIX_LIVRE = c.getInt(0);
		             mixideal.COD_PROD = c.getInt(1);
		             mixIdeal.add(mixideal);
	             } while (c.moveToNext());
	         }
	         c.close();
         }
         else mixIdeal = null;
         
         return mixIdeal;
     }

}
