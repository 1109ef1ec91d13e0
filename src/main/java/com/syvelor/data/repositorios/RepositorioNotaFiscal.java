/*
 * Keeps invoice records in the NOTA_FISCAL table and loads new ones from XML files fetched through
 * a web service. Every method chooses its connection the same way: when isTransaction is false it
 * opens its own database from ctx and closes it in finally, and when true it uses the database
 * given to the constructor and leaves closing to its owner. sincNotas drives the import. For each
 * listed file it downloads it and runs CarregarNotaFiscal inside a database transaction, then
 * removes the local copy, renames the remote one and raises a notification. CarregarNotaFiscal
 * first prunes notes of vanished orders through limparNFPedidos and then inserts only the rows
 * that verificarNF accepts.
 */
package com.syvelor.data.repositorios;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Environment;
import android.text.format.DateFormat;

import com.syvelor.data.Converter;
import com.syvelor.data.Notificar;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.NotaFiscal;
import com.syvelor.data.database;
import com.syvelor.main;
import com.syvelor.servicosweb;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepositorioNotaFiscal extends ProviderRepositorio {		
	/**
	 * Set only by the database constructor; the Context constructor leaves it false, so such an
	 * instance opens and closes a connection on every call.
	 */
	private boolean isTransaction = false;
	private String Nome_Tabela = "NOTA_FISCAL"; 
	/**
	 * Shared scratch record: Insert, Update, GetList and CarregarNotaFiscal all overwrite it, so
	 * after a call it holds whatever that call last touched.
	 */
	NotaFiscal nfe;
	
	private ContentValues values;
	
		
	/**
	 * Leaves db unset; each method that needs a connection creates one from this context because
	 * isTransaction stays false.
	 */
	public RepositorioNotaFiscal(Context pContext) {
		this.ctx = pContext;
	}
	
	public RepositorioNotaFiscal(database pDb, boolean pIsTransaction){
		this.db = pDb;
		this.isTransaction = pIsTransaction;
	}
	

	@Override
	public long Insert(Object pObj) {		
		long _id;
		
	  	try {				  		
	  	 	values = new ContentValues();			
	  		
	  		nfe = (NotaFiscal) pObj;
			
			// Define os valores no ContentValues
			values.put("COD_NFE", 		   nfe.getCod_NFE());
			values.put("COD_PED", 		   nfe.getCod_Ped());			
			values.put("SERIE", 		   nfe.getSerie());
			values.put("TIPO_OP", 		   nfe.getTipo_OP());
			values.put("DT_EMISSAO", 	   nfe.getDt_Emissao());
			values.put("DT_SAIDA",   	   nfe.getDt_Saida());
			values.put("HORA_SAIDA", 	   nfe.getHora_Saida());
			values.put("CHAVE_ACESSO",    nfe.getChave_Acesso());
			values.put("DESC_TRAT_FISC",  nfe.getDesc_Trat_Fisc());
			values.put("VR_ICMS_SUB",     nfe.getVrICMSSub());
			values.put("VR_NF", 		   nfe.getVrNF());
									
			if(!isTransaction) db = new database(ctx);
			_id = db.sqllitedb.insert(Nome_Tabela, "", values);
			
		} catch (SQLException sqle) {
			throw new RuntimeException(sqle.getMessage());
		}finally {
			//Finazalizar somente se a transação não for gerenciado por outra instancia.
			if(!isTransaction)
				db.sqllitedb.close();			
		}
		
		return _id;
	}

	@Override
	public long Update(Object pObj) {
		long _id;
		
		try{
			//Nescesário fazer essa verificação pois se a atualização estiver incluida em uma transação
			//não poderemos utilizar o db.close() pois o mesmo irá finalizar a transação.
			if(!isTransaction) db = new database(ctx);
		
			values = new ContentValues();			
	  		
	  		nfe = (NotaFiscal) pObj;
			
			// Define os valores no ContentValues
			values.put("COD_NFE", 		   nfe.getCod_NFE());
			values.put("COD_PED", 		   nfe.getCod_Ped());			
			values.put("SERIE", 		   nfe.getSerie());
			values.put("TIPO_OP", 		   nfe.getTipo_OP());
			values.put("DT_EMISSAO", 	   nfe.getDt_Emissao());
			values.put("DT_SAIDA",   	   nfe.getDt_Saida());
			values.put("HORA_SAIDA", 	   nfe.getHora_Saida());
			values.put("CHAVE_ACESSO",    nfe.getChave_Acesso());			
			values.put("DESC_TRAT_FISC",  nfe.getDesc_Trat_Fisc());
			values.put("VR_ICMS_SUB",     nfe.getVrICMSSub());
			values.put("VR_NF", 	 	   nfe.getVrNF());
			
			// The row is matched by COD_NFE alone, so a row with that note number is overwritten
			// whatever its COD_PED, and COD_PED itself is rewritten from nfe.
			_id = db.sqllitedb.update(
					Nome_Tabela, 
					values, 
					" COD_NFE = '" + nfe.getCod_NFE() +"'" , null);
			
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}finally{
			//Finazalizar somente se a transação não for gerenciado por outra instancia.
			if(!isTransaction)db.sqllitedb.close();			
		}
		return _id;
	}
	
	@Override
	public void Delete(String pWhere) {
		try {
			if(!isTransaction) db = new database(ctx);
			db.sqllitedb.delete(Nome_Tabela, pWhere, null);		
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());				
		}finally{
			//Finazalizar somente se a transação não for gerenciado por outra instancia.
			if(!isTransaction)db.sqllitedb.close();			
		}
	}
	
	/**
	 * Opens nothing itself: db must already be open, which GetList ensures before calling it.
	 */
	@Override
	public Cursor GetCursor(String pWhere, String pOrderby) {
		try {	
		
			return db.sqllitedb.query(Nome_Tabela, 
					NotaFiscal.colunas , pWhere, null, null, null, pOrderby);	
		
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	
	@Override
	public Object GetById(String pWhere) {
		
		// Returns the first row of GetList, or null when the filter matches nothing or the lookup
		// fails, because the empty catch swallows both the out-of-range get(0) and the
		// RuntimeException from GetList.
		Object _obj = null;
		
		try {
			_obj = GetList(pWhere, "").get(0);
		} catch (Exception e) {	}

		return _obj;
	}

	@SuppressWarnings("deprecation")
	@Override
	public List<Object> GetList(String pWhere, String pOrderby) {

		List<Object> _lista; 
		Cursor _c = null;
		
		try { 
			
			if(!isTransaction) db = new database(ctx);
			
			_c = GetCursor(pWhere, pOrderby);
						
			_lista = new ArrayList<Object>();
			
			if (_c.moveToFirst()) {
				do {
					
					nfe = new NotaFiscal();
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date data = new Date();
											
			     	nfe.setCod_NFE(_c.getInt(_c.getColumnIndex("COD_NFE")));
					nfe.setCod_Ped(_c.getInt(_c.getColumnIndex("COD_PED")));					
					nfe.setSerie(_c.getString(_c.getColumnIndex("SERIE")));
					nfe.setTipo_OP(_c.getString(_c.getColumnIndex("TIPO_OP")));
					// Dates are stored as year-month-day text and handed back as day/month/year; a
					// null or unparseable stored date makes parse throw, which aborts the whole
					// list as a RuntimeException.
					data = sdf.parse(_c.getString(_c.getColumnIndex("DT_EMISSAO")));
					nfe.setDt_Emissao(DateFormat.format("dd/MM/yyyy", data.getTime()).toString());
					data = sdf.parse(_c.getString(_c.getColumnIndex("DT_SAIDA")));
					nfe.setDt_Saida(DateFormat.format("dd/MM/yyyy",data.getTime()).toString());
					nfe.setHora_Saida(_c.getString(_c.getColumnIndex("HORA_SAIDA")));
					nfe.setChave_Acesso(_c.getString(_c.getColumnIndex("CHAVE_ACESSO")));
					nfe.setDesc_Trat_Fisc(_c.getString(_c.getColumnIndex("DESC_TRAT_FISC")));
					nfe.setVrICMSSub(_c.getDouble(_c.getColumnIndex("VR_ICMS_SUB")));					
					nfe.setVrNF(_c.getDouble(_c.getColumnIndex("VR_NF")));			
										
					_lista.add(nfe);	
					
				} while (_c.moveToNext());
			}
			
			_c.close();
		} catch (Exception e) {
			  throw new RuntimeException(e.getMessage());
		} finally {
			if (_c != null) _c.close();
			// Finazalizar somente se a transação não for gerenciado por outra instancia.
			if (!isTransaction)	db.sqllitedb.close();
		}

		return _lista;
	}
	
	
	public int CarregarNotaFiscal(String pFile)throws Exception {
		
		//Remove as notas de pedidos que não existem mais antes de inserir as atuais.
		limparNFPedidos();
		
		// i starts at 1 and rises once per inserted note, so the returned i - 1 is the insert
		// count; for example, three NotaFiscal elements of which verificarNF accepts two leave i
		// at 3 and return 2. A missing file, or one without NotaFiscal elements, returns 0.
		int i = 1;		
		String apTag = "/DataSet/DataSetNotaFiscal/NotaFiscal";		
		String DB_PATH = Environment.getDataDirectory().toString() +"/data/com.syvelor/databases/";
									
		VTDGen vg = new VTDGen();
		boolean isNS = false;
		
		//Verifica o caminho e existencia do arquivo.
		if(vg.parseFile(DB_PATH +"XML"+ pFile +".txt", isNS)){
			
			nfe = new NotaFiscal();			
			if(!isTransaction) db = new database(ctx);
			
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			ap.selectXPath(apTag);
			// evalXPath moves the shared navigator onto the first NotaFiscal element; the child
			// AutoPilots below use that same navigator, so their relative paths are read from
			// whichever element the outer loop currently sits on.
			if(ap.evalXPath()!=-1){
				
				AutoPilot Cod_NFe = new AutoPilot(vn);
				Cod_NFe.selectXPath("COD_NF");				
				
				AutoPilot Cod_Ped = new AutoPilot(vn);		
				Cod_Ped.selectXPath("COD_PED");
				
				AutoPilot Serie = new AutoPilot(vn);		
				Serie.selectXPath("SERIE");
				
				AutoPilot Tipo_OP = new AutoPilot(vn);		
				Tipo_OP.selectXPath("NFE_TIPO_ENTSAI");
				
				AutoPilot Dt_Emissao = new AutoPilot(vn);		
				Dt_Emissao.selectXPath("DT_EMISSAO");
								
				AutoPilot Dt_Saida = new AutoPilot(vn);		
				Dt_Saida.selectXPath("DT_SAIDA");
				
				AutoPilot Hora_Saida = new AutoPilot(vn);		
				Hora_Saida.selectXPath("HORA_SAIDA");
				
				AutoPilot Chave_Acesso = new AutoPilot(vn);		
				Chave_Acesso.selectXPath("CHAVE_ACESSO");
				
				AutoPilot Desc_Trat_Fisc = new AutoPilot(vn);		
				Desc_Trat_Fisc.selectXPath("DESC_TRAT_FISC");
				
				AutoPilot Vr_ICMS_Sub = new AutoPilot(vn);		
				Vr_ICMS_Sub.selectXPath("VR_ICMS_SUB");
				
				AutoPilot Vr_Nf = new AutoPilot(vn);		
				Vr_Nf.selectXPath("VR_NF");
				
				try {
					do{	
						
						// An absent child element yields an empty string, which goes to Converter
						// with 0, 0.0 or "" as the fallback argument. Any failure while reading a
						// field is rethrown as an Exception without a message, ending the whole
						// load.
						try{
							nfe.setCod_Ped(     Converter.StrToInt(Cod_Ped.evalXPathToString(), 0));
							nfe.setCod_NFE(     Converter.StrToInt(Cod_NFe.evalXPathToString(), 0));
							nfe.setSerie(       Converter.IsNullorEmpty(Serie.evalXPathToString(), ""));
							nfe.setTipo_OP(     Converter.IsNullorEmpty(Tipo_OP.evalXPathToString(), ""));
							nfe.setDt_Emissao(  Converter.IsNullorEmpty(Dt_Emissao.evalXPathToString(), ""));
							nfe.setDt_Saida(    Converter.IsNullorEmpty(Dt_Saida.evalXPathToString(), ""));
							nfe.setHora_Saida(Converter.IsNullorEmpty(Hora_Saida.evalXPathToString(), ""));
							nfe.setChave_Acesso(Converter.IsNullorEmpty(Chave_Acesso.evalXPathToString(), ""));
							nfe.setDesc_Trat_Fisc(Converter.IsNullorEmpty(Desc_Trat_Fisc.evalXPathToString(), ""));
							nfe.setVrICMSSub(   Converter.StrToDouble(Vr_ICMS_Sub.evalXPathToString(), 0.0));							
							nfe.setVrNF(        Converter.StrToDouble(Vr_Nf.evalXPathToString(), 0.0));
							
							
						}catch(Exception erro){
							throw new Exception();
						}
						
						
						// The same nfe object is reused for every element; Insert copies its
						// current values into a new ContentValues, so each row is stored with that
						// element's values.
						if((verificarNF(nfe.getCod_NFE(), nfe.getCod_Ped()) == true)){
																					
							Insert(nfe);							
							i = i + 1;							
						} 
						
					} while(ap.evalXPath()!=-1);
					
				} catch (XPathEvalException exp) {
					throw new Exception();
				}finally {
					//Finazalizar somente se a transação não for gerenciado por outra instancia.
					if(!isTransaction) db.sqllitedb.close();			
				}

			}
			
		}
		
		return i - 1;
	}

	/**
	 * Decides whether a note should be inserted. It returns false when a row with the same COD_PED
	 * and COD_NFE already exists. It returns true when there is none and the order exists in
	 * PEDINTERNO, and false when the order is missing. Any query error is printed and returns
	 * true, so the note is still inserted.
	 */
	public boolean verificarNF(int pCodNFe, int pCodPed){
		
		Cursor _c = null;
		
		try {
		    if (!isTransaction) db = new database(ctx);
			
			_c = db.sqllitedb.rawQuery(" SELECT COD_NFE FROM NOTA_FISCAL WHERE COD_PED =" + pCodPed +" AND COD_NFE = " + pCodNFe, null);		
			
			if(_c.moveToFirst()){
				return false;
			}else{
				_c.close();
				_c = db.sqllitedb.rawQuery(" SELECT COD_PED FROM PEDINTERNO WHERE COD_PED =" + pCodPed, null);
				
				if(_c.moveToFirst()){
					return true;
				}else{
					return false;
				}
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}finally{
			if (_c != null) _c.close();
			if (!isTransaction)db.sqllitedb.close();
		}		
	}
	
	/**
	 * Deletes every note whose COD_PED no longer appears in PEDINTERNO; errors are printed and
	 * ignored, so the load carries on.
	 */
	public void limparNFPedidos(){
		
		try {
		    if (!isTransaction) db = new database(ctx);
			
			db.sqllitedb.execSQL("DELETE FROM NOTA_FISCAL WHERE COD_PED NOT IN (SELECT COD_PED FROM PEDINTERNO)");
						
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (!isTransaction) db.sqllitedb.close();			
		}		
	}
	
	/**
	 * Errors are printed rather than thrown, so the caller gets no sign that a file failed.
	 */
	public void sincNotas(servicosweb webServ, Context pContext)
	{
		try
		{			
			
			if (!isTransaction) db = new database(ctx);
			String _msgNotificacao ="Notas fiscais foram recebidas!";
			RepositorioConfig repConfig = new RepositorioConfig(db);
			Config config = repConfig.getConfig();
			
			// Busca arquivos a serem aplicados
		  ArrayList<String> _nomesArq = webServ.GetFileExistsRetornoPedido(config.CAMPO_3, config.CAMPO_10,"PACKNFPEDIDO");
		  _nomesArq.trimToSize();
	    //Percorrendo a lista de arquivos recebidos 
		  if (_nomesArq.size() > 0) 
		  {

		                
		     int qtdNotas=0;
			  
		    // Each file is handled on its own: an exception is printed and the loop moves on to
		    // the next file. That file's local copy and remote name stay as they were, because the
		    // steps after the load are skipped.
		    for (String _Arq : _nomesArq)  
		    {
		     		     		      
		     	try 
		     	{
		     		//Recebe o arquivo do servidor.	            					     
		     		webServ.GetFilesFree(config.CAMPO_3, config.CAMPO_10, _Arq);		     		
		     		// setTransactionSuccessful is reached only if CarregarNotaFiscal returns
		     		// normally, so endTransaction either commits all of this file's inserts or,
		     		// after an exception, discards them all.
		     		db.sqllitedb.beginTransaction();  
		     		try {
		     			qtdNotas = CarregarNotaFiscal(_Arq);
		     			db.sqllitedb.setTransactionSuccessful();
		     		} finally {
		     			db.sqllitedb.endTransaction();
		     		}

		     		// This path is the same one CarregarNotaFiscal parsed, so the file read is the
		     		// file removed; the remote .XML is renamed to .CAP only after a successful
		     		// load.
		     		File FileDelete = new File(Environment.getDataDirectory().toString() +"/data/com.syvelor/databases/" +"XML"+ _Arq + ".txt");
	                FileDelete.delete();
	                webServ.RenameXMLFilesFreeFromPDA(config.CAMPO_3, config.CAMPO_10, _Arq + ".XML", _Arq + ".CAP");
	                
	                // Notifies once per file that added at least one note; a file whose notes were
	                // all rejected raises no notification.
	                if (qtdNotas > 0)
	                {
	                	Notificar notificar = new Notificar(pContext);
	                	notificar.enviarNotificacao(2, _msgNotificacao, main.class);
	                }
	                
		     	}		            	
		     	catch (Exception e) {e.printStackTrace();}	
		        
		     }

		        }
		
		   
		}
		catch (Exception e) {e.printStackTrace();}
		finally {			
			if (!isTransaction)	db.sqllitedb.close();
		}
	}
	
}
