/*
 * Keeps the MIXIDEALATIVIDADEITENS table, which lists the products of each activity mix.
 * CarregaMixIdealSegmentoItens replaces its contents with the Mix_Ativ_Itens records of an XML
 * export parsed by VTD-XML, inserting them one by one through Inserir. The read methods take an
 * activity code and resolve it to its mix through a subquery on MIXIDEALATIVIDADE, so that table
 * must already be loaded for lookups to find rows.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.MixIdealSegmentoItens;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealSegmentoItens {
	private static final String NOME_TABELA = "MIXIDEALATIVIDADEITENS";
	protected database db;
	Biblio biblio = new Biblio();
	
	public RepositorioMixIdealSegmentoItens(database db) 
	{
		this.db = db;
	}
	
	public MixIdealSegmentoItens getMixIdeal(String COD_ATIV) 
	{
		
		MixIdealSegmentoItens retorno = null;
         // When several mixes share the activity, SQLite's scalar subquery uses the first one it
         // finds. Only the first item row is returned here.
         Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdealSegmentoItens.colunas, "COD_MIX_ATIVIDADE = (SELECT COD_MIX_ATIVIDADE FROM MIXIDEALATIVIDADE WHERE COD_ATIV = ?)", new String[] { COD_ATIV }, null, null, null, null);
         
         
         if(c.getCount() > 0)
         {
        	 c.moveToFirst();
        	 MixIdealSegmentoItens mixideal = new MixIdealSegmentoItens();
             mixideal.COD_MIX_ATIVIDADE = c.getInt(0);
             mixideal.COD_PROD = c.getInt(1);
             retorno = mixideal;
         }
         
         c.close();
         return retorno;
     }
		
     public long Inserir(MixIdealSegmentoItens mixideal) 
     {
    	 ContentValues values = new ContentValues();
     	 values.put("COD_MIX_ATIVIDADE", mixideal.COD_MIX_ATIVIDADE);
     	 values.put("COD_PROD", mixideal.COD_PROD);
                   
    	 // Returns the row id, or -1 when the insert fails.
    	 long id = db.sqllitedb.insert(NOME_TABELA, "", values);

     	 return id;
     }
     
     public int CarregaMixIdealSegmentoItens(boolean particionado) throws Exception
     {
    	 // Emptied first, so a load whose file cannot be parsed leaves no rows and returns 0.
    	 db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
    	 int total = 0;
    	 String arquivo;
     	 String xpath;
    	 // A partitioned file keeps its Mix_Ativ_Itens records directly under the root. The
    	 // combined XMLTOTAL.txt nests them under /DataSet/DataSetMix_Ativ_Itens.
    	 if (particionado)
    	 {
    		 arquivo = "DataSetMix_Ativ_Itens";
    		 xpath = "Mix_Ativ_Itens";
    	 }
    	 else
    	 {
    		 arquivo = "TOTAL";
    		 xpath = "/DataSet/DataSetMix_Ativ_Itens/"+"Mix_Ativ_Itens";
    	 }
    	 String diretorio = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

 	 	VTDGen vg = new VTDGen();
 		
 	 	if (vg.parseFile(diretorio+"XML"+arquivo+".txt", false))
		{
			MixIdealSegmentoItens mixideal;
			// Reused for each record, because Inserir copies the current field values into the
			// insert.
			mixideal = new MixIdealSegmentoItens();
			 
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(xpath);
			
			AutoPilot cod_mix_ativ = new AutoPilot(vn);
			cod_mix_ativ.selectXPath("COD_MIX_ATIVIDADE");
			
			AutoPilot cod_prod = new AutoPilot(vn);
			cod_prod.selectXPath("COD_PROD");
			
			try {
				while ((ap.evalXPath()) != -1) 
				{
					try {		
						// Integer.parseInt throws on an empty or non-numeric value, such as a
						// record with no COD_PROD, and the rethrow below then stops the whole
						// load.
						mixideal.COD_MIX_ATIVIDADE = Integer.parseInt(cod_mix_ativ.evalXPathToString());
						mixideal.COD_PROD = Integer.parseInt(cod_prod.evalXPathToString());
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
     
     // "where" holds the COD_ATIV whose mix items are listed
     public Cursor getCursor(String orderby, String where) {
    	 Cursor cursor = null;
    	 try {
    	 // where is bound as the subquery argument, not appended as SQL. For example, "12" lists
    	 // the items of the mix whose COD_ATIV is 12, ordered by orderby.
    	 cursor = db.sqllitedb.query(
    			 NOME_TABELA,
    			 MixIdealSegmentoItens.colunas,
    			 "COD_MIX_ATIVIDADE = (SELECT COD_MIX_ATIVIDADE FROM MIXIDEALATIVIDADE WHERE COD_ATIV = ?)",
    			 new String[] { where },
    			 null,
    			 null,
    			 orderby);
    	 }
    	 catch (SQLException e) {
    	 }
         return cursor;
     }
     
     public List<MixIdealSegmentoItens> listaMixIdealItens(String orderby, String where) {
         Cursor c = getCursor(orderby, where);
         List<MixIdealSegmentoItens> mixIdeal = new ArrayList<MixIdealSegmentoItens>();

         // A null cursor, left by a swallowed SQLException, yields an empty list.
         if (c != null)
         {
	         if (c.moveToFirst()) {
	        	 do 
	        	 {
		        	 MixIdealSegmentoItens mixideal = new MixIdealSegmentoItens();
		             mixideal.COD_MIX_ATIVIDADE = c.getInt(0);
		             mixideal.COD_PROD = c.getInt(1);
		             mixIdeal.add(mixideal);
	             } while (c.moveToNext());
	         }
	         c.close();
         }
         return mixIdeal;
     }
}
