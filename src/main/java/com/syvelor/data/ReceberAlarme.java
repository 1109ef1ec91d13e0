/*
 * Handles an alarm broadcast by syncing draft orders on a worker thread. The thread opens the
 * database, reads the config row and builds the web-service client from CAMPO_6. It then asks for
 * the service status with CAMPO_3, and only an exact "OK" lets RepositorioPedInterno send the
 * drafts. The finally block closes the database and finishes the pending broadcast on every path.
 */
package com.syvelor.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;

import com.syvelor.data.classesdados.Config;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.servicosweb;

public class ReceberAlarme extends BroadcastReceiver{

	@Override
	public void onReceive(final Context pContext, Intent pIntent) {  
	       
		 Log.i("Aviso", "Alarme Disparado!");
		 	         	         		 
	     // Sincroniza os rascunhos; executada em uma thread separada via start(). goAsync keeps
	     // the broadcast active until the thread calls finish().
	     final PendingResult pendingResult = goAsync();
	     Thread thread = new Thread(new Runnable() {
	       
			public void run() {
					 		                 	                         
		         database db = null; 
		         
		         try {
		        	 db = new database(pContext);
		     		 		        	 
		     		 RepositorioConfig repConfig = new RepositorioConfig(db);        	
		     		 Config config = repConfig.getConfig();        	
		     	
		     		 // Network access is explicitly permitted for this worker thread. Without this,
		     		 // the web call could fail under StrictMode.
		     		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		     		 StrictMode.setThreadPolicy(policy);			
		    				
		     		 servicosweb webServ = new servicosweb(config.CAMPO_6);
		     	
		     		 // compareTo is case-sensitive and exact, so a reply such as "ok" or "OK "
		     		 // skips the sync without raising an error.
		     		 if (webServ.GetStatusWS(config.CAMPO_3).toString().compareTo("OK") == 0)
		     		 {
		     			RepositorioPedInterno repPedInt = new RepositorioPedInterno(db);
		     			
		     			repPedInt.sincRascunhos(webServ, pContext);
		     		 } 	         		                               
		         } 
		         catch (Exception e){
		        	 // Any failure, whether in reading the config, the status call or the sync, is
		        	 // only logged with its message.
		        	 Log.i("Aviso", "Erro ao pesquisar arquivos - ReceberAlarme - " + e.getMessage());		                        	        	
		         }
		         finally{
		         	if(db != null)
		         		db.sqllitedb.close();
		         	
		             Log.i("Aviso", "Fim pesquisa de arquivos - ReceberAlarme");
		             // This call must run on every path; skipping it would leave the broadcast
		             // held open by goAsync.
		             pendingResult.finish();
		         }
			}
	     });	     
	     thread.start();
	}
}
