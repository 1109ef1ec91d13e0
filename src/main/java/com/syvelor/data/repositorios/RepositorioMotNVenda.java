/*
 * Keeps the MOTNVENDA table of reason codes with their descriptions. CarregaMotNVenda clears it
 * and reloads it from the MotivoNVenda records of an XML export parsed with VTD-XML, inserting
 * each record through Inserir. getMotNVenda fetches one reason by code, and getCursor and
 * listaMotNVenda return rows for a caller-supplied condition and order, mapping columns by
 * position into MotNVenda.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.MotNVenda;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioMotNVenda 
{

	private static final String NOME_TABELA = "MOTNVENDA";
	protected database db;
	
	public RepositorioMotNVenda(database db) {
	       this.db = db;
	}
	
	public MotNVenda getMotNVenda(int cod_mot) {
		
		MotNVenda retorno = null;
         // cod_mot is an int concatenated into the condition. The description is uppercased here,
         // while listaMotNVenda returns it as stored.
         Cursor c = db.sqllitedb.query(true, NOME_TABELA, MotNVenda.colunas, "COD_MOT="+cod_mot, null, null, null, null, null);
         if(c.getCount() > 0)
         {
        	 c.moveToFirst();
             MotNVenda motnvenda = new MotNVenda();
             motnvenda.COD_MOT = c.getInt(0);
             motnvenda.DESCRICAO = c.getString(1).toUpperCase();
             retorno = motnvenda;
         }  
         c.close();
         return retorno;
     }
		
     public long Inserir(MotNVenda motnvenda) 
     {
    	 
    	 ContentValues values = new ContentValues();
     	 values.put("COD_MOT", motnvenda.COD_MOT);
     	 values.put("DESCRICAO", motnvenda.DESCRICAO);
                   
    	 // Returns the new row id, or -1 on failure.
    	 long id = db.sqllitedb.insert(NOME_TABELA, "", values);

     	 return id;
     }
     
     public int CarregaMotNVenda(boolean particionado) throws Exception
     {
    	 // Deleting first means a missing file leaves the table empty and the count is 0.
    	 db.sqllitedb.execSQL("DELETE FROM "+NOME_TABELA);
    	 int total = 0;
    	 String arquivo;
    	 String xpath;
    	 // The partitioned path is absolute here, so that file must hold its MotivoNVenda records
    	 // directly under a DataSet root.
    	 if (particionado)
    	 {
    		 arquivo = "DataSetMotNVenda";
    		 xpath = "/DataSet/MotivoNVenda";
    	 }
    	 else
    	 {
    		 arquivo = "TOTAL";
    		 xpath = "/DataSet/DataSetMotNVenda/"+"MotivoNVenda";
    	 }
    	 
    	 String diretorio = Environment.getDataDirectory().toString()+"/data/com.syvelor/databases/";

 	 	VTDGen vg = new VTDGen();
 		
 	 	if (vg.parseFile(diretorio+"XML"+arquivo+".txt", false))
		{
			MotNVenda motnvenda;
			 motnvenda = new MotNVenda();
			 
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(xpath);
			
			AutoPilot cod_mot = new AutoPilot(vn);
			// The XML field COD_MOTIVO is stored in the COD_MOT column.
			cod_mot.selectXPath("COD_MOTIVO");
			
			AutoPilot descricao = new AutoPilot(vn);
			descricao.selectXPath("DESCRICAO");
			
			try {
				while ((ap.evalXPath()) != -1) 
				{ 
					try {		
						// A non-numeric or empty COD_MOTIVO makes parseInt throw, and that aborts
						// the load with an Exception.
						motnvenda.COD_MOT = Integer.parseInt(cod_mot.evalXPathToString());
						motnvenda.DESCRICAO = descricao.evalXPathToString();
					} catch (Exception e) {
					     throw new Exception();
					}
					
					Inserir(motnvenda);
					total=total+1;	 			
				 }
			} catch (XPathEvalException e1) {
				throw new Exception();
			} 
		}
    	 return total;
     }
     
     public Cursor getCursor(String orderby, String where) {
    	 Cursor cursor = null;
    	 try {
    	 cursor = db.sqllitedb.query(
    			 NOME_TABELA,
    			 MotNVenda.colunas,
    			 where,
    			 null,
    			 null,
    			 null,
    			 orderby);
    	 } catch (SQLException e) {
    		 
    	 }
         return cursor;
     }
     
     public List<MotNVenda> listaMotNVenda(String orderby, String where) {
    	 Cursor c = getCursor(orderby, where);
    	 List<MotNVenda> motnvendas = new ArrayList<MotNVenda>();
    	 // A SQLException inside getCursor leaves the cursor null, and an empty list is returned
    	 // for it.
    	 if (c == null) {
    	 	return motnvendas;
    	 }
    	 
         if (c.moveToFirst()) {
        	 do {
	        	 MotNVenda motnvenda = new MotNVenda();
	             motnvendas.add(motnvenda);
	             motnvenda.COD_MOT = c.getInt(0);
	             motnvenda.DESCRICAO = c.getString(1);
             } while (c.moveToNext());
         }

         c.close();
         return motnvendas;
     }
}
