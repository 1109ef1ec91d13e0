/*
 * Keeps the MIXIDEALATIVIDADE table, which links an activity mix code to an activity code, and
 * answers product lookups by joining it with MIXIDEALATIVIDADEITENS. CarregaMixIdealSegmento
 * refills the table from an XML export read with VTD-XML and inserts one row per Mix_Ativ record
 * through Inserir. getMixIdeal, getCursor and listaMixIdeal map rows to MixIdealSegmento by column
 * position. getItensMixAtividade and getItensMix return the products of a mix or of an activity.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.MixIdeal;
import com.syvelor.data.classesdados.MixIdealSegmento;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMixIdealSegmento 
{

	private static final String NOME_TABELA = "MIXIDEALATIVIDADE";
	protected database db;
	Biblio biblio = new Biblio();
	
	public RepositorioMixIdealSegmento(database db) {
	       this.db = db;
	}
	
	public MixIdealSegmento getMixIdeal(String COD_ATIV) {
		
		MixIdealSegmento retorno = null;
         // COD_ATIV is bound as a parameter. When several rows match only the first is kept, and
         // null is returned when none does.
         Cursor c = db.sqllitedb.query(true, NOME_TABELA, MixIdealSegmento.colunas, " COD_ATIV = ?", new String[] { COD_ATIV }, null, null, null, null);
         
         if(c.getCount() > 0)
         {
        	 c.moveToFirst();
             MixIdealSegmento mixideal = new MixIdealSegmento();
             mixideal.COD_MIX_ATIVIDADE = c.getInt(0);
             mixideal.COD_ATIV = c.getInt(1);
             retorno = mixideal;
         }
         
         c.close();
         return retorno;
     }
		
     public long Inserir(MixIdealSegmento mixideal) 
     {
    	 
    	 ContentValues values = new ContentValues();
     	 values.put("COD_MIX_ATIVIDADE", mixideal.COD_MIX_ATIVIDADE);
     	 values.put("COD_ATIV", mixideal.COD_ATIV);
                   
    	 // Returns the new row id, or -1 if SQLite rejects the insert.
    	 long id = db.sqllitedb.insert(NOME_TABELA, "", values);

     	 return id;
     }
     
     public int CarregaMixIdealSegmento(boolean particionado) throws Exception
     {
    	 // Clearing happens before parsing, so if the file is absent the table ends up empty and 0
    	 // is returned.
    	 db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
    	 int total = 0;
    	 String arquivo;
     	 String xpath;    	 
    	 // With particionado the file XMLDataSetMix_Ativ.txt is read with a path relative to its
    	 // root. Otherwise XMLTOTAL.txt is read with /DataSet/DataSetMix_Ativ/Mix_Ativ.
    	 if (particionado)
    	 {
    		 arquivo = "DataSetMix_Ativ";
    		 xpath = "Mix_Ativ";
    	 }
    	 else
    	 {
    		 arquivo = "TOTAL";
    		 xpath = "/DataSet/DataSetMix_Ativ/"+"Mix_Ativ";
    	 }
    	 
    	 String diretorio = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

 	 	VTDGen vg = new VTDGen();
 		
 	 	if (vg.parseFile(diretorio+"XML"+arquivo+".txt", false))
		{
			MixIdealSegmento mixideal;
			// A single object serves every record, since Inserir copies its values into a new
			// ContentValues on each call.
			mixideal = new MixIdealSegmento();
			 
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(xpath);
			
			AutoPilot cod_mix_ativ = new AutoPilot(vn);
			cod_mix_ativ.selectXPath("COD_MIX_ATIVIDADE");
			
			AutoPilot cod_ativ = new AutoPilot(vn);
			cod_ativ.selectXPath("COD_ATIV");
			
			try {
				// evalXPath moves the navigator to the next record and returns -1 when none is
				// left, which ends the loop. A failure to read any field aborts the whole load
				// with an Exception.
				while ((ap.evalXPath()) != -1) 
				{ 
					try {		
						mixideal.COD_MIX_ATIVIDADE = Converter.StrToInt(cod_mix_ativ.evalXPathToString(), 0);
						mixideal.COD_ATIV = Converter.StrToInt(cod_ativ.evalXPathToString(), 0);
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
    	 // A SQLException is swallowed and null is returned, and listaMixIdeal then gives back an
    	 // empty list.
    	 Cursor cursor = null;
    	 try {
    	 cursor = db.sqllitedb.query(
    			 NOME_TABELA,
    			 MixIdealSegmento.colunas,
    			 where,
    			 null,
    			 null,
    			 null,
    			 orderby);
    	 } 
    	 catch (SQLException e) {
    		 
    	 }
         return cursor;
     }
     
     public List<MixIdealSegmento> listaMixIdeal(String orderby, String where) {
    	 Cursor c = getCursor(orderby, where);
    	 List<MixIdealSegmento> mixIdeal = new ArrayList<MixIdealSegmento>();
    	 if (c == null) {
    		 return mixIdeal;
    	 }
    	 
         if (c.moveToFirst()) {
        	 do {
        		MixIdealSegmento mixideal = new MixIdealSegmento();
	            // The object is added before its fields are set. The list holds the reference, so
	            // the values filled in afterwards still show.
	            mixIdeal.add(mixideal);
	            mixideal.COD_MIX_ATIVIDADE = c.getInt(0);
	            mixideal.COD_ATIV = c.getInt(1);
            } while (c.moveToNext());
         }

         c.close();
         return mixIdeal;
     }
     
     public Cursor getItensMixAtividade(int Cod_Mix_Ativ)
     {
         // Cod_Mix_Ativ is an int, so concatenating it yields a plain numeric literal. The caller
         // owns the returned cursor and must close it.
         String SQL = " SELECT * FROM MIXIDEALATIVIDADEITENS WHERE COD_MIX_ATIVIDADE = "+ Cod_Mix_Ativ;
         return db.sqllitedb.rawQuery(SQL, null);
    }
     
     public ArrayList<String> getItensMix(String Cod_Ativ)
     {
    	 ArrayList<String> arrayProd=null;
    	 
         // Each row of the join is one product of the mix linked to the activity. An activity with
         // no mix, or a mix with no items, gives no rows.
         String SQL = " SELECT I.COD_PROD "+
         			  " FROM MIXIDEALATIVIDADE A "+
         			  " INNER JOIN MIXIDEALATIVIDADEITENS I ON (I.COD_MIX_ATIVIDADE = A.COD_MIX_ATIVIDADE) "+
                      " WHERE A.COD_ATIV = ? ";

         Cursor cursor = db.sqllitedb.rawQuery(SQL, new String[] { Cod_Ativ });
                 
         if (cursor.moveToFirst()) {
        	 int i= 0;
             // Returns null, not an empty list, when there are no rows or the first COD_PROD is
             // null. Only the first row is checked, so a later null product is added as a null
             // entry.
             if(cursor.getString(0)!=null){
            	 arrayProd = new ArrayList<String>();
            	 do 
            	 {
                	 arrayProd.add(cursor.getString(0));
                	 i++;
            	 } while (cursor.moveToNext());
             }
         }
         
         cursor.close();

         return arrayProd;
     }
}
