/*
 * Mirrors the VBONLINE_CMPCTAS table in local SQLite. CarregaVbOnlineCmpCtas empties the table,
 * reads one XML file in the app's databases folder and converts each record's text fields into a
 * VbOnlineCmpCtas. Inserir then writes each one. listVbOnlineCmpCtas reads rows back through
 * getCursor and maps them by column name. The shared Biblio instance is used both to format dates
 * on write and to normalise number text on load.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.VbOnlineCmpCtas;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RepositorioVbOnlineCmpCtas {
	private static final String NOME_TABELA = "VBONLINE_CMPCTAS";
	Biblio biblio        = new Biblio();
	protected database db;

	
	public RepositorioVbOnlineCmpCtas(database db){
		this.db = db;
	}
	
	/**
	 * Returns the new row id as text (-1 when SQLiteDatabase.insert fails). If building the values
	 * throws, it returns the exception message instead, so callers must inspect the string to tell
	 * success from failure.
	 */
	public String Inserir(VbOnlineCmpCtas VbOnlineComp){
		try {
		ContentValues values = new ContentValues();
		values.put("COD_PED",VbOnlineComp.COD_PED );
		values.put("COD_CLI",VbOnlineComp.COD_CLI );
		values.put("DATA",biblio.formatadataBD(VbOnlineComp.DATA).toString() );
		values.put("VR_PEDIDO",VbOnlineComp.VR_PEDIDO );
		values.put("COD_VEND",VbOnlineComp.COD_VEND );
		values.put("ID_PDA",VbOnlineComp.ID_PDA );
		values.put("SITUACAO",VbOnlineComp.SITUACAO );
		values.put("DT_CADASTRO_PDA",VbOnlineComp.DT_CADASTRO_PDA );
		values.put("DT_SINC_PDA",VbOnlineComp.DT_SINC_PDA );
		values.put("DT_ACAO_MYUP",VbOnlineComp.DT_ACAO_MYUP );
		values.put("COD_PEDIDO_PDA",VbOnlineComp.COD_PEDIDO_PDA );
		values.put("VLR_TOTVERBA",VbOnlineComp.VLR_TOTVERBA );
		long id = db.sqllitedb.insert( NOME_TABELA, "", values ); 
		return Long.toString(id);
		} catch (Exception e)
		{
			return e.getMessage();
		} 
	}
	
	
	public int CarregaVbOnlineCmpCtas(boolean particionado) throws Exception { 
		int afetados = 0;
		db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);
		String tag;
		String arquivo;
		// Without partitioning the file read is XMLPARC.txt with the full /DataSet/... item path.
		// With partitioning it is XMLDataSetVB_OnlineCmpCtas.txt with a relative path.
		String FILIAL = "PARC";
		
		if (particionado){
			FILIAL = "DataSetVB_OnlineCmpCtas";
			arquivo = "VB_OnlineCmpCtas";
		}
		else {
			arquivo = "/DataSet/DataSetVB_OnlineCmpCtas/VB_OnlineCmpCtas";
		}
		String pathdb = Environment.getDataDirectory().toString();
		
		pathdb += "/data/com.syvelor/databases/";

		VTDGen vg = new VTDGen();
		tag = FILIAL;
		if (vg.parseFile(pathdb + "XML" + tag + ".txt",false)){
			String strArq;
			// A single object is refilled for every record. Inserir copies its fields into fresh
			// ContentValues, so reuse is harmless.
			VbOnlineCmpCtas vb = new VbOnlineCmpCtas();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn); // item
			
			strArq = arquivo;
		    ap.selectXPath(strArq);
		    
		    AutoPilot codped = new AutoPilot(vn);
		    codped.selectXPath("COD_PED");
		    AutoPilot codcli = new AutoPilot(vn);
		    codcli.selectXPath("COD_CLI");
		    AutoPilot data = new AutoPilot(vn);
		    data.selectXPath("DATA");
		    AutoPilot vrped = new AutoPilot(vn);
		    vrped.selectXPath("VR_PEDIDO");
		    AutoPilot codvend = new AutoPilot(vn);
		    codvend.selectXPath("COD_VEND");
		    AutoPilot idpda = new AutoPilot(vn);
		    idpda.selectXPath("ID_PDA");
		    AutoPilot sit = new AutoPilot(vn);
		    sit.selectXPath("SITUACAO");
		    AutoPilot dtcadpda = new AutoPilot(vn);
		    dtcadpda.selectXPath("DT_CADASTRO_PDA");
		    AutoPilot dtsincpda = new AutoPilot(vn);
		    dtsincpda.selectXPath("DT_SINC_PDA");
		    AutoPilot dtacaomyup = new AutoPilot(vn);
		    dtacaomyup.selectXPath("DT_ACAO_MYUP");
		    AutoPilot codpedpda = new AutoPilot(vn);
		    codpedpda.selectXPath("COD_PEDIDO_PDA");
		    AutoPilot vlrtotverba = new AutoPilot(vn);
		    vlrtotverba.selectXPath("VLR_TOTVERBA");
		
		
		    try {
			    while(true)
			    {
			    	if (ap.evalXPath() != -1){
			    		try{
			    			vb.COD_PED = Converter.StrToInt(codped.evalXPathToString(),0);
			    			vb.COD_CLI = Converter.StrToInt(codcli.evalXPathToString(),0);
			    			// Date.valueOf accepts only yyyy-[m]m-[d]d text. Any other form
			    			// throws, and that becomes a bare Exception that stops the load.
			    			vb.DATA = Date.valueOf(data.evalXPathToString());
			    			// The text goes through removeCaracter twice, first with "." and ""
			    			// and then with "," and ".", before parseDouble. If those calls
			    			// replace the second argument with the third, then 1.234,56 becomes
			    			// 1234.56.
			    			vb.VR_PEDIDO = Double.parseDouble( biblio.removeCaracter(biblio.removeCaracter(vrped.evalXPathToString(), ".", ""),",",".") );
			    			vb.COD_VEND = Converter.StrToInt(codvend.evalXPathToString(),0);
			    			vb.ID_PDA = idpda.evalXPathToString();
			    			vb.SITUACAO = sit.evalXPathToString();
			    			vb.DT_CADASTRO_PDA = dtcadpda.evalXPathToString();
			    			vb.DT_SINC_PDA = dtsincpda.evalXPathToString();
			    			vb.DT_ACAO_MYUP = dtacaomyup.evalXPathToString();
			    			vb.COD_PEDIDO_PDA = Converter.StrToInt(codpedpda.evalXPathToString(),0);
			    			vb.VLR_TOTVERBA = Double.parseDouble( biblio.removeCaracter(biblio.removeCaracter(vlrtotverba.evalXPathToString(), ".", ""),",",".") );
			    				
			    		}catch(Exception e){
			    			throw new Exception();
			    			
			    		}
			    		// Inserir's result is ignored, so afetados counts parsed records, not
			    		// confirmed inserts.
			    		Inserir(vb);
			    		afetados++;
			    	}else {
			    		break;
			    	}
			    } //while
		    } catch (XPathEvalException e) {
		    	// A record that fails to convert stops the loop. Rows already inserted remain,
		    	// because no transaction is opened here.
		    	throw new Exception();
		    }
		}//if vg parse
		return afetados;
		}
		
	
	/**
	 * where and orderby go straight to SQLiteDatabase.query, so where holds the condition without
	 * the WHERE keyword. A SQLException leaves the method returning null.
	 */
	public Cursor getCursor(String orderby, String where){
	  Cursor cursor = null;
	  try {
	   cursor = db.sqllitedb.query(NOME_TABELA, VbOnlineCmpCtas.colunas,  where, null, null, null, orderby);
	  } catch (SQLException e) {
	  }
	  return cursor;
	}
	
	public List<VbOnlineCmpCtas> listVbOnlineCmpCtas(String orderby, String where){
		 Cursor c = getCursor(orderby, where);
		 List<VbOnlineCmpCtas> vblist = new ArrayList<VbOnlineCmpCtas>();
		 // getCursor returns null on a query error, and in that case an empty list is returned
		 // instead of failing.
		 if (c == null) {
		 	return vblist;
		 }
		 if (c.moveToFirst()) {
			 do {
				 VbOnlineCmpCtas vb = new VbOnlineCmpCtas();
				 vblist.add(vb);
				 vb.COD_PED=c.getInt(c.getColumnIndex("COD_PED"));
				 vb.COD_CLI=c.getInt(c.getColumnIndex("COD_CLI"));
				 // The stored DATA text must again be in yyyy-[m]m-[d]d form, or Date.valueOf
				 // throws here and the list is not returned.
				 vb.DATA=Date.valueOf(c.getString(c.getColumnIndex("DATA")));
				 vb.VR_PEDIDO=c.getDouble(c.getColumnIndex("VR_PEDIDO"));
				 vb.COD_VEND=c.getInt(c.getColumnIndex("COD_VEND"));
				 vb.ID_PDA=c.getString(c.getColumnIndex("ID_PDA"));
				 vb.SITUACAO=c.getString(c.getColumnIndex("SITUACAO"));
				 vb.DT_CADASTRO_PDA=c.getString(c.getColumnIndex("DT_CADASTRO_PDA"));
				 vb.DT_SINC_PDA=c.getString(c.getColumnIndex("DT_SINC_PDA"));
				 vb.DT_ACAO_MYUP=c.getString(c.getColumnIndex("DT_ACAO_MYUP"));
				 vb.COD_PEDIDO_PDA=c.getInt(c.getColumnIndex("COD_PEDIDO_PDA"));
				 vb.VLR_TOTVERBA=c.getDouble(c.getColumnIndex("VLR_TOTVERBA"));
			 } while (c.moveToNext()); 
		} 
		
		c.close(); 
		return vblist;
	}
	
}
