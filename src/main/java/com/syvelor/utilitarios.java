/*
 * Runs a utilities screen as an Android activity. It shows a grid of image tiles, and each tapped
 * position starts one tool: app update, cleanup of synced records, a server status check, an
 * internal profile editor, the connectivity and customization screens, or remote backup and
 * restore. onCreate opens the local database and reads the Config row once, and every later
 * handler reads that same config and database, so onCreate must finish before any tile is handled.
 * Network work runs on plain worker threads that write shared fields and then pass results back
 * through runOnUiThread. Deletions and the update reset go through confirmation dialogs built by
 * the public helper methods, and the back key closes the database and opens the main menu.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.database;
import com.syvelor.data.imagensUtilitarios;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class utilitarios extends Activity{
	
	/**
	 * Helper used for quick messages, string comparison, dates and battery level; worker threads
	 * create their own Biblio for timestamps but still show results through this instance.
	 */
	Biblio biblio = new Biblio();
	/**
	 * Created in onCreate; repositories built in the handlers share this one connection, and
	 * onKeyDown closes it.
	 */
	private database sqldb;
	/**
	 * Held as a field only for the backup/restore chooser, which is built on a worker thread and
	 * shown later from a UI runnable; the cleanup and profile dialogs use local builders with the
	 * same name.
	 */
	AlertDialog.Builder alerta;
	RepositorioConfig conf;
	/**
	 * Loaded once in onCreate. CAMPO_6 is passed to the web service, backup, restore and update
	 * screen as the ID, CAMPO_10 is shown as the path, and CAMPO_3 supplies the host text when no
	 * service code is found.
	 */
	private Config config;
	ProgressDialog progressDialog;
	/**
	 * webServiceName, CodWebService and retornoWS hold the last lookup result; worker threads
	 * write them and the UI runnables they post read them, and each tile run overwrites them.
	 */
	String webServiceName = "";
	int CodWebService = 0;
	String retornoWS = "";
	/**
	 * Set only when the screen check returns 6, and then passed to the image adapter.
	 */
	private boolean altaResolucao = false;
	private Drawable colorActionBar;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);              
		setContentView(R.layout.menu_principal);
				
		ActionBar actionBar = getActionBar();		
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		GridView grid = (GridView) findViewById(R.id.gridview);
		
		//Seta o tamanho das colunas de imagens do gridview conforme a resolução do tablet
		if (biblio.resolucaoTabletMain(this) == 6){
			grid.setColumnWidth(300);
			altaResolucao = true;
		}else if (biblio.resolucaoTabletMain(this) > 0){
			grid.setColumnWidth(75);
		}
		
		ImageView relVendas_iv = (ImageView) findViewById(R.id.logo);  
		relVendas_iv.setImageResource(R.drawable.logo_grande);
        
        // The adapter takes the high-resolution flag and the display density, so it is created
        // only after the width choice above.
        grid.setAdapter(new imagensUtilitarios(utilitarios.this, altaResolucao, getResources().getDisplayMetrics().density));
		
		// The database and config are loaded before any click can arrive, because every tile
		// handler reads config or sqldb.
		sqldb = new database(this);
		conf = new RepositorioConfig(sqldb);
		config = conf.getConfig();	
				
		// Dispatches on the grid position: 0 update, 1 cleanup, 2 server status, 3 profile, 4
		// connectivity, 5 backup/restore, 6 customization. Each position has its own if, and any
		// other position does nothing.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){	
				
				//Exibe a opção de atualizar a app
				if (position == 0){
					// homolog false selects the normal update; the options menu passes true for
					// homologation.
					ExibeMensagens("Atualização", "Confirma a atualização do SyveLor?", false);
				}
				
				if (position == 1){
					
					String titulo = "Limpeza";
					LayoutInflater factory = LayoutInflater.from(utilitarios.this);
					AlertDialog.Builder alerta = new AlertDialog.Builder(utilitarios.this);
					View textEntryView = factory.inflate(R.layout.itens_limpeza, null);
					alerta.setTitle(titulo);						
					RadioGroup group = (RadioGroup) textEntryView.findViewById(R.id.rdgopcoes);
					alerta.setView(textEntryView);
					
					group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				         
            			// Each choice first counts synced rows through a repository cursor and
            			// asks for confirmation only when at least one row exists. RadioGroup
            			// fires only when the checked id changes, so picking the same option again
            			// does nothing.
            			public void onCheckedChanged(RadioGroup group, int checkedId) {
            				String mensagem = "";
            				// Verifica o item selecionado
            	            if (checkedId == R.id.rdbExcluirPed) {
            	               //Seleção de exclusão de vendas sincronizadas
            	            	
            	            	RepositorioPedInterno pedInterno = new RepositorioPedInterno(sqldb);
            	        		// Orders count as synced when GERADO_SYNC='S'; the cursor is used
            	        		// only for its count and is closed right after.
            	        		Cursor c = pedInterno.getCursor("", "GERADO_SYNC='S'");
            	        		if (c.getCount() > 0){
            	        			ConfExclusaoPed("Deseja excluir todas as vendas sincronizados?");
            	        		}else{
            	        			mensagem = "Não existem vendas sincronizadas";
            	        			biblio.MensRapida(utilitarios.this, mensagem, true);            	        			
            	        		}
            	        		c.close();
            	            }
            	            
            	            if (checkedId == R.id.rdbExcluirNVendas) {
                 	        //Seleção de exclusão de não vendas sincronizadas
            	            	RepositorioMotNVendaInterno rnvendainterno = new RepositorioMotNVendaInterno(sqldb);
            	        		// This table's flag column is GERADO_SINC, spelled differently
            	        		// from the orders column.
            	        		Cursor c = rnvendainterno.getCursor("", "GERADO_SINC='S'");
            	        		if (c.getCount() > 0){
            	        			ConfExclusaoNaoVenda("Deseja excluir todas as não vendas sincronizadas?");
            	        		}else{
            	        			mensagem = "Não existem não vendas sincronizadas";
            	        			biblio.MensRapida(utilitarios.this, mensagem, true);
            	        		}
            	        		c.close();
            	            	
								}
            	            
            	            if (checkedId == R.id.rdbExcluirPreCadastros) {
            	            	
            	            	RepositorioClienteInterno clientesInternos = new RepositorioClienteInterno(sqldb);
            	        		// Pre-registered clients count as synced when SINCRONIZADO='S'.
            	        		Cursor c = clientesInternos.getCursor("", "SINCRONIZADO='S'");
            	        		if (c.getCount() > 0){
            	        			ConfExclusaoPreCadastro("Deseja excluir todos os Pré Cadastros sincronizados?");
            	        		}else{
            	        			mensagem = "Não existem Pré Cadastros sincronizados";
            	        			biblio.MensRapida(utilitarios.this, mensagem, true);            	        			
            	        		}
            	        		c.close();
            	        		
            	            }
            	         }
            	      });                 
				   
					// The dialog has no buttons of its own; picking a radio option is what leads
					// to the follow-up confirmation.
					alerta.show();
				}
				
				//Ping para testar conexão com o  servidor
				if (position == 2){
					// Modal, non-cancelable progress dialog, dismissed by the worker thread once
					// the status call returns.
					progressDialog = ProgressDialog.show(utilitarios.this, "Aguarde", "Carregando operações...", true, false);	
					new Thread() {
					    public void run() {
					    	
					    	// Network access is allowed in this worker thread's policy before the
					    	// web service calls below.
					    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
					        StrictMode.setThreadPolicy(policy);
					    	
					    	servicosweb webserv = new servicosweb(config.CAMPO_6);
					    	webServiceName = webserv.getWebService(config);
					    	CodWebService = 0;
					    	
					    	if (webServiceName.contains("|")){
					    		CodWebService = Converter.StrToInt(webServiceName.substring(0, webServiceName.indexOf("|")),1);
					    		webServiceName = webServiceName.substring(webServiceName.indexOf("|") + 1, webServiceName.length());
					    	}					    	
					    	
					    	try {
					    		// Preset to NOTOK; an empty service name skips the call and keeps
					    		// that value.
					    		retornoWS = "NOTOK";
					    		if (biblio.comparaString(webServiceName, "")){
					    			retornoWS = "NOTOK";
					    		}else{
					    			// If the call throws, retornoWS stays "NOTOK".
					    			retornoWS = webserv.GetStatusWS(webServiceName).toString();
					    		}
								
							} catch (IOException e1) {
								e1.printStackTrace();
							} catch (XmlPullParserException e1) {
								e1.printStackTrace();
							}					    	
					    	progressDialog.dismiss();
					    	
					    	// The message is built on the UI thread from the fields the worker has
					    	// just set.
					    	runOnUiThread(new Runnable() {
					    		public void run() {    
					    			
					    			String mensagem = "ID: " + config.CAMPO_6;
					    			
					    			if (CodWebService != 0){
					    				mensagem = mensagem + "\nWebService: " + CodWebService + " - " + webServiceName.substring(webServiceName.indexOf("://") + 3, webServiceName.indexOf("/ws"));
					    			}else{
					    				mensagem = mensagem + "\nWebService: " + config.CAMPO_3.substring(config.CAMPO_3.indexOf("://") + 3, config.CAMPO_3.indexOf("/ws"));
					    			}
					    			
					    			// The final message joins the ID, host, path, service status
					    			// and battery percentage into one quick message.
					    			mensagem = mensagem + "\nPath: " + config.CAMPO_10 + "\nConexão WebService: " + retornoWS +  
					    					"\nNível de Bateria: " + String.valueOf(biblio.nivelBateria(utilitarios.this)) + "%";
					    			biblio.MensRapida(utilitarios.this, mensagem, false);
					    	      }
					    	});
					    }
					}.start();					
				}
				
				if (position == 3){
					
					//Exibe perfil interno do usuário
					String titulo = "Perfil";
					LayoutInflater factory = LayoutInflater.from(utilitarios.this);
					AlertDialog.Builder alerta = new AlertDialog.Builder(utilitarios.this);
					 
					// Final because the Salvar listener reads the spinner back from this same
					// view.
					final View textEntryView = factory.inflate(R.layout.itens_perfil_interno, null);
	            
					alerta.setTitle(titulo);	
					
					RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(sqldb);
					PerfilInterno perfilinterno = new PerfilInterno();
					// When the profile is null the fields stay empty and the spinner gets no
					// adapter; on save the profile is read again, so edits are applied to a fresh
					// copy.
					perfilinterno = rperfilinterno.getPerfilInterno(""); 
					
					final EditText edtQtdListaProd = (EditText) textEntryView.findViewById(R.id.edtQtdListaProd);
					final EditText edtQtdListaCli = (EditText) textEntryView.findViewById(R.id.edtQtdListaCli);
					
					if (perfilinterno != null){
						edtQtdListaProd.setText(String.valueOf(perfilinterno.QTD_PRODUTOS_LISTA));
						edtQtdListaCli.setText(String.valueOf(perfilinterno.QTD_CLIENTES_LISTA));					
					} 
					final ToggleButton tgOnOf = (ToggleButton) textEntryView.findViewById(R.id.toggleOnOfQtdUlt);  
					final ToggleButton tgOnOfPesProd = (ToggleButton) textEntryView.findViewById(R.id.toggleOnOffPesqProd);		
					
					if (perfilinterno != null){
						//Habilita ou não a rotina de últimas compras
						if (perfilinterno.HAB_QTD_ULTCOMPRAS == 1){
							tgOnOf.setChecked(true);
						}else{
							tgOnOf.setChecked(false);
						} 
						
						if (perfilinterno.HAB_PESQ_PROD == 1){
							tgOnOfPesProd.setChecked(true);
						}else{
							tgOnOfPesProd.setChecked(false);
						} 						
					} 					
					
					//Limpeza automática conforme os dias sincronizados 
					Spinner cbbLimpAut = (Spinner) textEntryView.findViewById(R.id.cbbLimpAut);				
					ArrayAdapter<String> adapterLimpAut = new ArrayAdapter<String>(utilitarios.this, android.R.layout.simple_spinner_item);
					adapterLimpAut.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);				
					cbbLimpAut.setPrompt("Limpeza Automática x Dias");
					
					// Offers day counts 2 through 10, so position = days - 2; a stored
					// QTD_DIAS_LIMPEZA of 5 selects position 3.
					for (int i = 2; i < 11; i++){
						adapterLimpAut.add(String.valueOf(i));
					}
					
					if (perfilinterno != null){
						cbbLimpAut.setAdapter(adapterLimpAut);
						cbbLimpAut.setSelection(perfilinterno.QTD_DIAS_LIMPEZA - 2);
						TextView txtLimpeza = (TextView) textEntryView.findViewById(R.id.txtLimpeza);
						txtLimpeza.setText(String.valueOf(perfilinterno.QTD_DIAS_LIMPEZA) + " dias");	
						
						TextView txtObservacoes = (TextView) textEntryView.findViewById(R.id.txtObservacoes);
						
						if (perfilinterno.DATA_ULTIMA_SINC != null){
							// DATA_ULTIMA_SINC is set to today by the cleanup confirmations and
							// cleared by a profile save, which makes this show "Nunca foi
							// executada".
							txtObservacoes.setText("Última exclusão dia: " + DateFormat.format("dd/MM/yyyy", perfilinterno.DATA_ULTIMA_SINC));
						}else{
							txtObservacoes.setText("Última exclusão dia: Nunca foi executada");	
						}
						
					}
					
					alerta.setView(textEntryView);
					
					alerta.setPositiveButton("Salvar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									try
									  {							
										// A blank product count is replaced by "0" in the field,
										// so the length test below then sees text and saves 0
										// rather than the 100 fallback.
										if (biblio.comparaString(edtQtdListaProd.getText().toString(), "")){
											edtQtdListaProd.setText("0");
										}
										
										// The client list size must be between 100 and 1000. Text
										// that is not a number makes parseInt throw. The catch
										// below then shows the allowed range and nothing is
										// saved.
										if (edtQtdListaCli.getText().toString().length()== 0 || edtQtdListaCli.getText().toString().length()== 0 
												|| Integer.parseInt(edtQtdListaCli.getText().toString()) < 100 || Integer.parseInt(edtQtdListaCli.getText().toString()) > 1000){
											biblio.MensRapida(utilitarios.this,"Valor permitido entre 100 até 1000", true);
										}else{
											RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(sqldb);
											PerfilInterno perfilinterno = new PerfilInterno();
											// Reads a fresh copy; if no profile row exists nothing
											// is updated.
											perfilinterno = rperfilinterno.getPerfilInterno(""); 
											
											if (perfilinterno != null){
												if (edtQtdListaProd.getText().length() > 0){
													perfilinterno.QTD_PRODUTOS_LISTA = Integer.parseInt(edtQtdListaProd.getText().toString());
												}else{
													perfilinterno.QTD_PRODUTOS_LISTA = 100;
												}
												
												if (edtQtdListaProd.getText().length() > 0){
													perfilinterno.QTD_CLIENTES_LISTA = Integer.parseInt(edtQtdListaCli.getText().toString());
												}else{
													perfilinterno.QTD_CLIENTES_LISTA = 100;
												}
												
												Spinner cbbLimpAut = (Spinner) textEntryView.findViewById(R.id.cbbLimpAut);	
												
												//Habilita ou não a rotina de últimas compras
												if (biblio.comparaString(tgOnOf.getText().toString(), "Sim")){
													perfilinterno.HAB_QTD_ULTCOMPRAS = 1;
												}else{
													perfilinterno.HAB_QTD_ULTCOMPRAS = 0;
												} 	
												
												//Habilita ou não a rotina de pesquisar produto
												if (biblio.comparaString(tgOnOfPesProd.getText().toString(), "Sim")){
													perfilinterno.HAB_PESQ_PROD = 1;
												}else{
													perfilinterno.HAB_PESQ_PROD = 0;
												} 	
												
												// The spinner text converts straight back to the day
												// count, e.g. "7" saves 7.
												perfilinterno.QTD_DIAS_LIMPEZA = Integer.parseInt(cbbLimpAut.getSelectedItem().toString());
												perfilinterno.DATA_ULTIMA_SINC = null;									
												
												// All edited fields are written back in one update
												// of the re-read profile.
												rperfilinterno.Update(perfilinterno);
											}
										
											// This success message is shown even when no profile
											// row was found and nothing was updated.
											biblio.MensRapida(utilitarios.this,"Perfil alterado com sucesso!", true);
											
										}									
									  }
									  catch (NumberFormatException e)
									  {
										// Reached when either count field holds text that is not
										// an integer, the product count included, so the range
										// message can appear for a bad product value too.
										biblio.MensRapida(utilitarios.this,"Valor permitido entre 100 até 1000", true);
									  }
									  catch (Exception e)
									  {
										e.getMessage();
									  }					
								}
							});
		
					alerta.setNegativeButton("Cancelar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					alerta.show();	
					
				}
				
				
				if (position == 4){
					//Exibe a conectividade do aparelho.
					Intent it = new Intent("CONECTIVIDADE");
		            startActivity(it);
				}
				
				if (position == 5){
					// Same modal progress dialog as the status check; both the chooser path and
					// the no-connection path dismiss it.
					progressDialog = ProgressDialog.show(utilitarios.this, "Aguarde", "Carregando operações...", true, false);	
					new Thread() {
					    public void run() {
					    	servicosweb webserv = new servicosweb(config.CAMPO_6);
					    	
					    	// Backup and restore are offered only when the lookup contains a pipe,
					    	// and the part after it becomes the URL used by both. Without a pipe,
					    	// the progress dialog is dismissed and a no-connection toast is shown
					    	// on the UI thread.
					    	webServiceName = webserv.getWebService(config);
				    		if (webServiceName.contains("|")){
				    			webServiceName = webServiceName.substring(webserv.getWebService(config).indexOf("|") + 1, webserv.getWebService(config).length());
						    	progressDialog.dismiss();
						    	// The chooser is assembled on the worker thread into the shared
						    	// alerta field and shown later through runOnUiThread.
						    	alerta = new AlertDialog.Builder(utilitarios.this);
								alerta.setTitle("Aviso");
								alerta.setMessage("Selecione a operação para execução");
										
								// Restore sits on the negative button and Backup on the positive
								// one; each tap starts its own thread, so the dialog closes at
								// once while the transfer runs.
								alerta.setNegativeButton("Restore",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,	int whichButton) {
												
												new Thread() {
													public void run() {
												// A separate database instance is opened here
												// instead of sqldb, and this thread closes its
												// connection at the end.
												database db = new database(utilitarios.this);
												
												Biblio biblio = new Biblio();
										    	// Start and end times bracket the operation and
										    	// appear in the final message together with the
										    	// path.
										    	String horainicio = biblio.retornaHoraAtual("kk:mm:ss");	
										    	
										    	// The transfer runs on this worker thread.
										    	// Relaxing the policy here is what lets
										    	// RestoreBackup reach the network from it.
										    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
										        StrictMode.setThreadPolicy(policy);
										        	
										    	// RestoreBackup receives the ID, URL, path and this
										    	// activity; a false result selects the failure
										    	// message.
										    	boolean retorno = db.RestoreBackup(config.CAMPO_6, webServiceName, config.CAMPO_10, utilitarios.this);
										    	String horafim = biblio.retornaHoraAtual("kk:mm:ss");
										    	String msgFinal = "";	
										    	String endereco = config.CAMPO_10;
										    	
										    	if (retorno == true){
										    		msgFinal = "Restore executado com sucesso!";
										    	}else{
										    		msgFinal = "Ocorreu um falha na execução do Restore. Por favor, tente novamente.";
										    	}										    	
										    	
										    	// The result reads like "Inicio: <start> -
										    	// Fim:<end>", then the path and the outcome on
										    	// separate lines.
										    	final String texto = "Inicio: " + horainicio + " - Fim:" + horafim + "\nPath: " + endereco + "\n" + msgFinal;
										    	runOnUiThread(new Runnable() {
										    		public void run() {
										    			// The outer activity's biblio shows the result,
										    			// because showing a dialog has to happen on the UI
										    			// thread.
										    			utilitarios.this.biblio.Mens(texto, utilitarios.this);
										    		}
										    	});
										    	// The connection is closed after the message is
										    	// posted, not after the user sees it.
										    	db.sqllitedb.close();
													}
												}.start();
											 }
										});
								
								alerta.setPositiveButton("Backup",	new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int whichButton) {										
										
										new Thread() {
											public void run() {
										database db = new database(utilitarios.this);
										Biblio biblio = new Biblio();
										String horainicio = biblio.retornaHoraAtual("kk:mm:ss");	
										
										// This is the same relaxation as for Restore, so that
										// Backup can use the network on this worker thread.
										StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
										StrictMode.setThreadPolicy(policy);
										
										// Backup takes the same ID, URL and path as restore but
										// not the activity; a false result selects the failure
										// message.
										boolean retorno = db.Backup(config.CAMPO_6, webServiceName, config.CAMPO_10);
										
										String horafim = biblio.retornaHoraAtual("kk:mm:ss");
										String msgFinal = "";	
										String endereco = config.CAMPO_10;
										
										if (retorno == true){
											msgFinal = "Backup executado com sucesso!";
										}else{
											msgFinal = "Ocorreu um falha na execução do Backup. Por favor, tente novamente.";
										}										    	

										final String texto = "Inicio: " + horainicio + " - Fim:" + horafim + "\nPath: " + endereco + "\n" + msgFinal;
										runOnUiThread(new Runnable() {
											public void run() {
												utilitarios.this.biblio.Mens(texto, utilitarios.this);
											}
										});
										db.sqllitedb.close();
											}
										}.start();
									}
								});
								
								 // Building the dialog could run on the worker thread, but showing
								 // it is posted to the UI thread.
								 runOnUiThread(new Runnable() {
										public void run() {   
											alerta.show();
								      }
								});	
							 
				    		}else{
				    			
				    			runOnUiThread(new Runnable() {
						    		public void run() {
						    			progressDialog.dismiss();
						    			Toast.makeText(utilitarios.this,"Sem conexão com o servidor", Toast.LENGTH_LONG).show();
						    	      }
						   }); 
				    			
				    		}
					      
					   }    
					 }.start();	
				}
							
				if (position == 6){
					// Opens the customization screen by its action string.
					Intent it = new Intent("CUSTOMIZACAO");
		            startActivity(it);
				}
				
			}
		});	
	}
	
	/**
	 * Asks to confirm an update. On Sim it may reset the stored configuration and then opens the
	 * update screen, passing whether this is a homologation update.
	 */
	public void ExibeMensagens(String titulo, String mensagem, final boolean homolog){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		
		alerta.setTitle(titulo);
		alerta.setMessage(mensagem);
				
		alerta.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		
		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						//Excluir todas as configuracoes anteriores
						if (config.CAMPO_1.length() > 0){
							String retorno = conf.ResetAplicacao();
							if (!biblio.comparaString(retorno, "")){
								//Exibe msg com o retorno original do banco
								biblio.Mens("Erro durante o processo de atualização. Msg Org: " + retorno, utilitarios.this);
							}
						}
						// The update screen receives HOMOLOG and the ID taken from config.CAMPO_6.
						Intent it = new Intent("ATUALIZAR");
						Bundle params = new Bundle();
						params.putBoolean("HOMOLOG", homolog);
						params.putString("ID", config.CAMPO_6);
						it.putExtras(params);  
			            startActivity(it);
			            							
					}
				});
		
		alerta.show();
	}	
	
	/**
	 * On Sim, deletes orders flagged S, stamps today's date as the last cleanup and reports the
	 * repository's result. The date is stamped whether or not the deletion succeeded.
	 */
	public void ConfExclusaoPed(String mensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		
		alerta.setTitle("Aviso");
		alerta.setMessage(mensagem);
				
		alerta.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		
		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Exclui pedidos sincronizados
						RepositorioPedInterno ped = new RepositorioPedInterno(sqldb);
						boolean retorno = ped.DeletaPedidosSincronizados("S");		
						
						RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(sqldb);
						
						// The date is wrapped in single quotes, giving a quoted yyyy-MM-dd text
						// value for the field.
						rperfilinterno.UpdateCampo("DATA_ULTIMA_SINC", "'" + biblio.retornaDataAtualString("yyyy-MM-dd") + "'");						
												
						String mensagem = "";						
						
						if (retorno){
							mensagem = "Vendas sincronizadas excluídas com sucesso.";
						}else{
							mensagem = "Vendas sincronizadas não foram excluídas com sucesso.";
						}
						
						biblio.MensRapida(utilitarios.this, mensagem, true);
					}
				});
		
		alerta.show();
	}
	
	/**
	 * Same flow as the order cleanup, applied to no-sale records flagged S, including the
	 * unconditional date stamp.
	 */
	public void ConfExclusaoNaoVenda(String mensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		
		alerta.setTitle("Aviso");
		alerta.setMessage(mensagem);
				
		alerta.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		
		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Exclui não vendas sincronizadas
						RepositorioMotNVendaInterno rnvendainterno = new RepositorioMotNVendaInterno(sqldb);
						boolean retorno = rnvendainterno.DeletaMotNVendaInternoSincronizados("S");		
						
						RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(sqldb);
						
						rperfilinterno.UpdateCampo("DATA_ULTIMA_SINC", "'" + biblio.retornaDataAtualString("yyyy-MM-dd") + "'");						

						String mensagem = "";
						
						if (retorno){
							mensagem = "Não vendas sincronizadas excluídas com sucesso.";
						}else{
							mensagem = "Não vendas sincronizadas não foram excluídas com sucesso.";
						}
						
						biblio.MensRapida(utilitarios.this, mensagem, true);
					}
				});
		
		alerta.show();
	}
	
	/**
	 * Same flow for synced client pre-registrations; the date stamp again does not depend on the
	 * deletion result.
	 */
	public void ConfExclusaoPreCadastro(String mensagem){
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		
		alerta.setTitle("Aviso");
		alerta.setMessage(mensagem);
				
		alerta.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				});
		
		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// Exclui pré cadastros de clientes sincronizados
						RepositorioClienteInterno rPedInterno = new RepositorioClienteInterno(sqldb);
						boolean retorno = rPedInterno.DeletaPreClienteSincronizados("S");	
						
						RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(sqldb);
						
						rperfilinterno.UpdateCampo("DATA_ULTIMA_SINC", "'" + biblio.retornaDataAtualString("yyyy-MM-dd") + "'");						

						String mensagem = "";
						
						if (retorno){
							mensagem = "Pré Cadastro de Clientes Sincronizados excluídos com sucesso.";
						}else{
							mensagem = "Pré Cadastro de Clientes Sincronizadas não foram excluídas com sucesso.";
						}
						
						biblio.MensRapida(utilitarios.this, mensagem, true);
					}
				});
		
		alerta.show();
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0,"Homologação").setIcon(R.drawable.btn_atualizarapp);		
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {	
			case 0:
				finish();
				break;
		
			case 1:
				ExibeMensagens("Atualização Homologação", "Confirma a atualização do SyveLor para uma versão de homologação?", true);
				break;
		}		
		return super.onMenuItemSelected(featureId, item);
	}
	
    //Se o usuário clicar em voltar, fecha o banco e retorna ao menu principal
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Handles only the first back-key event, not key repeats.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
    		   		
    		//Fecha banco de dados
    		if (sqldb.sqllitedb.isOpen()){
    			sqldb.sqllitedb.close();
    		}
                		
    		// Fecha a activity menu
        	finish();
        	System.gc();
        	
        	// Vai para menu principal      		
    		Intent it = new Intent("MENU_PRINCIPAL");
            finish();
    		// finish only marks the activity to close, so this call still runs and opens the main
    		// menu by its action string.
    		startActivity(it);   
    	}
    	return super.onKeyDown(keyCode, event);
    }
	
}
