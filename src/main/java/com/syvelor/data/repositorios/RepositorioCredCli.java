/*
 * Stores per-client credit figures in the CREDCLI table, reloads them from an XML text file, and
 * joins them with CLIENTE to compute the remaining credit limit. No method opens or closes a
 * connection: every one uses the database passed to the constructor, so the caller must keep it
 * open across calls. CarregaCredCli deletes all rows and then calls Inserir once per XML record.
 * GetCredCli and listaCredCli turn cursor rows into CredCli objects.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;

import com.syvelor.data.classesdados.CredCli;
import com.syvelor.data.database;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.util.ArrayList;
import java.util.List;

public class RepositorioCredCli{
	
	protected database db;
	private static final String NOME_TABELA = "CREDCLI";
	
	public RepositorioCredCli(database db){
		this.db = db;
	}
	
	public CredCli GetCredCli(int COD_CLI)
    {
    	// Columns are read by position 0 to 3, so this depends on CredCli.colunas listing COD_CLI,
    	// QTD_ATU_TIT_VENC, QTD_ATU_TIT_ABE and VLR_ATU_LIM_CRED in that order. It returns null
    	// when the client has no row, and only the first row when there are several.
    	Cursor c = db.sqllitedb.query(true, NOME_TABELA, CredCli.colunas, "COD_CLI=" + String.valueOf(COD_CLI), null, null, null, null, null);        
    	CredCli retorno = null;
    	if (c.getCount()>0) {
            c.moveToFirst();
            
            CredCli credcli = new CredCli();
            credcli.COD_CLI = c.getInt(0);
            credcli.QTD_ATU_TIT_VENC = c.getInt(1);
            credcli.QTD_ATU_TIT_ABE = c.getInt(2);
            credcli.VLR_ATU_LIM_CRED = c.getDouble(3);
           
            retorno = credcli; 
        }
        c.close();
        return retorno;
    }
	
	/**
	 * Arguments come as orderby then where, the reverse of retornaCredCliXDisp. An SQLException is
	 * swallowed and yields a null cursor.
	 */
	public Cursor getCursor(String orderby, String where) {
		Cursor c = null;
		try {
			c = db.sqllitedb.query(NOME_TABELA, CredCli.colunas, where, null, null, null, orderby);
		} catch (SQLException e) {

		}
		return c;
	}
	
	public long Inserir(CredCli credcli){
		
		ContentValues values = new ContentValues();

        values.put("COD_CLI", credcli.COD_CLI);
        values.put("QTD_ATU_TIT_VENC", credcli.QTD_ATU_TIT_VENC);
        values.put("QTD_ATU_TIT_ABE", credcli.QTD_ATU_TIT_ABE); 
        values.put("VLR_ATU_LIM_CRED", credcli.VLR_ATU_LIM_CRED);

        long id = db.sqllitedb.insert(NOME_TABELA, "", values);
        return id;
	}

	
	public int CarregaCredCli(boolean particionado) throws Exception{

        // Every row is deleted before the file is parsed, so a missing or unreadable file leaves
        // the table empty and returns 0.
        db.sqllitedb.execSQL("DELETE FROM " + NOME_TABELA);
 
        final String file;        
        final String apTag;
        
        if (particionado){
	        file = "DataSetCredCli";
	        apTag = "CredCli";
        } else {
	        file = "PARC";
	        apTag = "/DataSet/DataSetCredCli/CredCli";
        }
        
        
    	int total = 0;
		String dir = Environment.getDataDirectory().toString() + "/data/com.syvelor/databases/";
		VTDGen vg = new VTDGen();
		// Partitioned mode reads .../databases/XMLDataSetCredCli.txt with the relative path
		// CredCli. Otherwise it reads XMLPARC.txt under the absolute DataSet path.
		if (vg.parseFile(dir + "XML" + file + ".txt", false)) {

	        CredCli credcli = new CredCli();
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag);
			
			AutoPilot cod_cli = new AutoPilot(vn);
			cod_cli.selectXPath("COD_CLI");
			AutoPilot qtd_atu_tit_venc = new AutoPilot(vn);
			qtd_atu_tit_venc.selectXPath("QTD_ATU_TIT_VENC");
			AutoPilot qtd_atu_tit_abe = new AutoPilot(vn);
			qtd_atu_tit_abe.selectXPath("QTD_ATU_TIT_ABE");
			AutoPilot vlr_atu_lim_cred = new AutoPilot(vn);
			vlr_atu_lim_cred.selectXPath("VLR_ATU_LIM_CRED");

			try {
				while (ap.evalXPath() != -1) {
					try{
						// parseInt and parseDouble throw on empty or malformed text, which aborts
						// the load with an Exception that has no message. Rows inserted before it
						// stay in place.
						credcli.COD_CLI = Integer.parseInt(cod_cli.evalXPathToString());
						credcli.QTD_ATU_TIT_VENC = Integer.parseInt(qtd_atu_tit_venc.evalXPathToString());
						credcli.QTD_ATU_TIT_ABE = Integer.parseInt(qtd_atu_tit_abe.evalXPathToString());
						// Comma decimal separators become dots first, so "1500,75" is stored as
						// 1500.75.
						credcli.VLR_ATU_LIM_CRED = Double.parseDouble(vlr_atu_lim_cred.evalXPathToString().replace(",", "."));
					
					}catch(Exception parseEx){
						throw new Exception();
					}
					
					// One CredCli instance is reused for every record; Inserir copies its fields
					// into new ContentValues each time.
					Inserir(credcli);
					total++;
				}
			} catch (XPathEvalException e) {
				throw new Exception();
			}
		}

		return total;
	}
	
	public List<CredCli> listaCredCli(String orderby, String where){
		
		Cursor c = this.getCursor(orderby, where);
		
		List<CredCli> credcli = new ArrayList<CredCli>();
		
		
		// The same positional column mapping as GetCredCli applies.
		if (c.moveToFirst()) {
			do {
				CredCli credc = new CredCli();
				credcli.add(credc);
				credc.COD_CLI = c.getInt(0);
				credc.QTD_ATU_TIT_VENC = c.getInt(1);
				credc.QTD_ATU_TIT_ABE = c.getInt(2);
				credc.VLR_ATU_LIM_CRED = c.getDouble(3);
			} while (c.moveToNext());
		}
		
		c.close();
		return credcli;
		
	}
	
	public Cursor retornaCredCliXDisp(String where, String orderby){
		
		Cursor c = null;
		
		// where and orderby are appended straight after the join, so each needs its own leading
		// space and keyword, such as " WHERE CLI.CODIGO = 10" and " ORDER BY LIM_DISP". The inner
		// join drops clients without a CREDCLI row. LIM_DISP treats NULL as 0: a limit of 5000
		// with 1200 used gives 3800, and a NULL limit with 1200 used gives -1200.
		c = db.sqllitedb.rawQuery("SELECT CLI.CODIGO, CRED.VLR_ATU_LIM_CRED, CLI.VLR_LIM_CREDITO,  " +
				"IFNULL(CLI.VLR_LIM_CREDITO,0) - IFNULL(CRED.VLR_ATU_LIM_CRED,0) AS LIM_DISP" +
				" FROM CREDCLI CRED INNER JOIN CLIENTE CLI ON (CRED.COD_CLI = CLI.CODIGO)"					
				+  where + orderby, null);
		
		// The caller owns the returned cursor and must close it.
		return c;
	}
}
