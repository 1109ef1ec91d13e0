/*
 * Builds the main menu grid: eight fixed icons plus up to four optional ones, switched on by
 * configuration flags, and routes each tap to another screen through an implicit intent action. On
 * every resume it also handles the internal profile's sync date, deleting synced orders and synced
 * non-sale reasons when the day check passes. The database is opened in onCreate, used by the
 * repositories in onResume and in the click listener, and closed in onDestroy. The optional-slot
 * strings itemMenu8 to itemMenu11 are filled in onResume and read by the listener when an icon is
 * tapped, so they double as icon selectors and intent action names.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvelor.data.Biblio;
import com.syvelor.data.ImageAdapter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

	public class main extends Activity {

		//**Itens opcionais do menu principal: os que ficarem vazios não são atribuídos ao array de ícones**
		    protected String itemMenu8="",
		    				 itemMenu9="",
		    				 itemMenu10="",
		    				 itemMenu11="";
		    
		    /**
		     * Set in onResume from the resolution check and passed to ImageAdapter. When the check
		     * returns zero or less, this keeps its previous value, which is false on the first
		     * resume.
		     */
		    private boolean altaResolucao=false;
		    
		    /**
		     * Created in onCreate, so it exists before onResume runs; onDestroy closes its
		     * sqllitedb.
		     */
		    protected database db;
	   
		    private RepositorioConfig rconfig;
			/**
			 * Reloaded by GetConfig on every resume, so flag changes made on other screens show up
			 * when the user returns.
			 */
			private Config config;
			
			//classes complementares ao menu principal
			Biblio biblio = new Biblio();
		   	    
		    /** Called when the activity is first created. */
		    @Override
		    public void onCreate(Bundle icicle) {
		        super.onCreate(icicle);
		        db = new database(this); // iniciando banco de dados para o repositório...
		        setTitle("SyveLor -  Menu | "+getResources().getString(R.string.versao));
		        setContentView(R.layout.menu_principal);
		    }
		    
		    @Override
		    protected void onDestroy() {
		    	// The null guard covers the case where the activity is destroyed before onCreate
		    	// assigned db.
		    	if (db != null) db.sqllitedb.close();
		    	super.onDestroy();
		    }
		    
		    @Override
		    protected void onResume() {
		    	super.onResume();
		    	
		    	//Reset itensMenu
		    	itemMenu8="";
		    	// Clearing is needed because the icon chains below write indexes 9 to 11 whenever
		    	// the matching string is set. A value left over from an earlier resume would write
		    	// past a shorter array.
		    	itemMenu9="";
		    	itemMenu10="";
		    	itemMenu11="";
		    	
		    	//Gridview
		    	GridView grid = (GridView) findViewById(R.id.gridview);

		    	// A result of 6 means high resolution, giving 300-pixel columns. Any other
		    	// positive result gives 100-pixel columns. Zero or a negative result keeps the
		    	// layout's column width.
		    	if(biblio.resolucaoTabletMain(this)==6){ //alta resolução
		    		grid.setColumnWidth(300);
		    		altaResolucao=true;
		    	}else if(biblio.resolucaoTabletMain(this)>0){//baixa resolução
		    		grid.setColumnWidth(100);
		    		altaResolucao=false;
		    	}
		    	
		    	//Verifica Perfil Interno
		    	RepositorioPerfilInterno rperfilinterno = new RepositorioPerfilInterno(db);
		    	PerfilInterno pinterno = new PerfilInterno();
		    	
		    	// verifica se existe data da ultima sinc - perfil interno
		    	if(rperfilinterno.getPerfilInterno("").DATA_ULTIMA_SINC !=null){
					if(rperfilinterno.verificDaySinc()){
							RepositorioPedInterno rpinterno = new RepositorioPedInterno(db);
			    			// Both deletes target records flagged "S", and they run before the
			    			// stored date is refreshed.
			    			rpinterno.DeletaPedidosSincronizados("S");
			    			
			    			RepositorioMotNVendaInterno rMotivoInterno = new RepositorioMotNVendaInterno(db);
			    			rMotivoInterno.DeletaMotNVendaInternoSincronizados("S");
			    			
			    			rperfilinterno.UpdateCampo("DATA_ULTIMA_SINC","'"+biblio.retornaDataAtualString("yyyy-MM-dd")+"'");					
					}					
		    	} else {					
					//Insere data da última sincronização
					rperfilinterno.UpdateCampo("DATA_ULTIMA_SINC","'"+biblio.retornaDataAtualString("yyyy-MM-dd")+"'");
		    	}
		    	
		    	ImageView imagem1 = (ImageView) findViewById(R.id.logo);
		    	imagem1.setImageResource(R.drawable.logo_grande);
		    	
		    	//Variaveis do menu principal
				int conta = 8; //Esse contador não deve ser inciado pelo zero!!!
				
				//Verifica se usuario usa verba comercial
				//Verifica se usuario usa caixa vendedor
				GetConfig();
				
				// Commercial budget is tested first, so when enabled it always takes slot 8.
				if (biblio.comparaString(config.CAMPO_17,"S")){
					conta++;
					itemMenu8="VERBACOMERCIAL";
				}
				if (biblio.comparaString(config.CAMPO_29,"S")){
					if (conta==8){
						itemMenu8="CAIXAVENDEDOR";
					}else{
						itemMenu9="CAIXAVENDEDOR";
					}
					conta++;
				}
								
			
				// CAMPO_55 and CAMPO_56 are numeric flags compared with 1, unlike the "S" string
				// flags above.
				if (config.CAMPO_55==1){//se metas estiver habilitado
					if (conta == 8){
						itemMenu8="METAS";
					}else if (conta==9){
						itemMenu9="METAS";
					}else{
						itemMenu10="METAS";
					}
					conta++;
				}
				

				if (config.CAMPO_56==1){//se relatórios estiver habilitado
					if (conta==8) {
						itemMenu8="RELATORIOS";
					}else if (conta==9){
						itemMenu9="RELATORIOS";
					}else if (conta==10){
						itemMenu10="RELATORIOS";
					}else{
						itemMenu11="RELATORIOS";
					}
					conta++;							
				}	
				
				// The length is conta, from 8 to 12. Each optional icon chain below fills its
				// index only when its slot string is set.
				Integer[] mThumbIds = null;    
				mThumbIds = new Integer[conta];
				
				// Indexes 0 to 7 must stay in step with cases 0 to 7 of the click listener.
				mThumbIds[0] = R.drawable.btn_agenda;
				mThumbIds[1] = R.drawable.btn_clientes;
				mThumbIds[2] = R.drawable.btn_precastro;
				mThumbIds[3] = R.drawable.btn_listaprecos;
				mThumbIds[4] = R.drawable.btn_pedidos;
				mThumbIds[5] = R.drawable.btn_naovenda;
				mThumbIds[6] = R.drawable.btn_sincronizar;
				mThumbIds[7] = R.drawable.btn_utilitarios;
				
				//PRIMEIRO ITEM OPCIONAL
				if (biblio.comparaString(itemMenu8, "VERBACOMERCIAL")) mThumbIds[8] = R.drawable.btn_verbacoml;
				else if (biblio.comparaString(itemMenu8, "CAIXAVENDEDOR")) mThumbIds[8] = R.drawable.btn_caixavendedor;
				else if (biblio.comparaString(itemMenu8, "METAS")) mThumbIds[8] = R.drawable.btn_meta;
				else if (biblio.comparaString(itemMenu8, "RELATORIOS")) mThumbIds[8] = R.drawable.icon_relatorios;
		        	
		                    
	                   
		        //SEGUNDO ITEM OPCIONAL
				if (biblio.comparaString(itemMenu9, "VERBACOMERCIAL")) mThumbIds[9] = R.drawable.btn_verbacoml;
				else if (biblio.comparaString(itemMenu9, "CAIXAVENDEDOR")) mThumbIds[9] = R.drawable.btn_caixavendedor;
				else if (biblio.comparaString(itemMenu9, "METAS")) mThumbIds[9] = R.drawable.btn_meta;
				else if (biblio.comparaString(itemMenu9, "RELATORIOS")) mThumbIds[9] = R.drawable.icon_relatorios;
				
				//TERCEIRO ITEM OPCIONAL
				if (biblio.comparaString(itemMenu10, "VERBACOMERCIAL")) mThumbIds[10] = R.drawable.btn_verbacoml;
				else if (biblio.comparaString(itemMenu10, "CAIXAVENDEDOR")) mThumbIds[10] = R.drawable.btn_caixavendedor;
				else if (biblio.comparaString(itemMenu10, "METAS")) mThumbIds[10] = R.drawable.btn_meta;
				else if (biblio.comparaString(itemMenu10, "RELATORIOS")) mThumbIds[10] = R.drawable.icon_relatorios;

				//QUARTO ITEM OPCIONAL
		        if (biblio.comparaString(itemMenu11, "VERBACOMERCIAL")) mThumbIds[11] = R.drawable.btn_verbacoml; 
		        else if (biblio.comparaString(itemMenu11, "CAIXAVENDEDOR")) mThumbIds[11] = R.drawable.btn_caixavendedor;
		        else if (biblio.comparaString(itemMenu11, "METAS")) mThumbIds[11] = R.drawable.btn_meta;
		        else if (biblio.comparaString(itemMenu11, "RELATORIOS")) mThumbIds[11] = R.drawable.icon_relatorios;

		        // The listener reads the slot fields when a tap happens, so it uses the values
		        // from the latest resume. A tap at position p only occurs for p below the array
		        // length.
		        grid.setAdapter(new ImageAdapter(this, mThumbIds, altaResolucao));
		        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
		                
		            	Intent it;
		            	switch (position){
			            		// Each screen is opened through an implicit intent, so these
			            		// action strings must match the target activities' intent filters.
			            		case 0: // AGENDA
			            				it = new Intent("MENUAGENDA");
				            			startActivity(it);
			            		break;
			            	
			            		case 1: // CLIENTES
			            				// TIPO_CHAMADA "CONSULTACLIENTE" opens the client screen
			            				// in lookup mode.
			            				it = new Intent("CLIENTE");				            				
				            			Bundle params = new Bundle();
				            			params.putString("TIPO_CHAMADA", "CONSULTACLIENTE");
				            			it.putExtras(params);
				            			startActivity(it);
			            		break;
			            		
			            		case 2: //Pré-Cadastro
		                            	it = new Intent("MENUCLIENTEINTERNO");
		                            	startActivity(it);
			            		break;
			            		
			            		case 3: //PRODUTOS
				            			it = new Intent("PRODUTOS");				            				
				            			Bundle params2 = new Bundle();
				            			params2.putString("TIPO_CHAMADA", "CONSULTAPRODUTO");
				            			// COD_FIL "0" and an empty FILIAL are passed to the
				            			// product screen for a lookup with no branch chosen.
				            			params2.putString("COD_FIL", "0");
				            			params2.putString("FILIAL", "");
				            			it.putExtras(params2);
				            			startActivity(it);
			            		break;
			            		
			            		case 4: // PEDIDOS
			            				//Verificar se a sincronização foi obrigatória
			            				RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(db);
			            				// When VerificaHorario returns true, the user is sent to
			            				// the sync screen with the MENS message instead of the
			            				// order menu. Case 5 applies the same gate to the non-sale
			            				// menu.
			            				if(rsa.VerificaHorario()){
				            					it = new Intent("SINCRONIZAR");
		                            	    	Bundle param = new Bundle();
		                            		    param.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
		                            		    it.putExtras(param);
				            					startActivity(it);           	
			            				}else{			            				
		                            		it = new Intent("MENUPEDIDO");
		                            		startActivity(it);
			            				}		                            	
			            		break;
			            	
			            		case 5: //Não Venda
				            			//Verificar se a sincronização foi obrigatória
	            						RepositorioSinc_Auto rsanv = new RepositorioSinc_Auto(db);
	            						if(rsanv.VerificaHorario()){
		            						it = new Intent("SINCRONIZAR");
		            				    	Bundle param = new Bundle();
		            					    param.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
		            					    it.putExtras(param);
		            						startActivity(it);           	
	            						}else{			            				
				                            	it = new Intent("MENUNAOVENDA");
				                            	startActivity(it);
	            						}
			            		break;
			            
				            	case 6: //Sincronizar	
				            			it = new Intent("SINCRONIZAR");
		            					startActivity(it);
				            	break;
				            
				            	case 7: //Utilitários
				            			it = new Intent("UTILITARIOS");
				            			startActivity(it);
				            	break;                       
				                        
				                        
				            //ITENS OPCIONAIS
				            case 8: // slot 9
				            			// The slot string itself is the intent action, for example
				            			// "METAS".
				            			it = new Intent(itemMenu8);
					                    startActivity(it);
				            break;
				            
				            case 9: // slot 10
				            			it = new Intent(itemMenu9);
					                    startActivity(it);
				            break;
				                
				            case 10: // slot 11
				            			it = new Intent(itemMenu10);
					                    startActivity(it);
				            break;
				            
				            case 11: // slot 12
				            			it = new Intent(itemMenu11);
					                    startActivity(it);
				            break;		            	
		            	}
		            }
		        });			        			       	
		    }
		    
		    /**
		     * Builds a new repository on each call and replaces config. It must run before
		     * onResume reads the CAMPO flags.
		     */
		    private void GetConfig() {

				rconfig = new RepositorioConfig(db);
				config = rconfig.getConfig();

			}
		    
		}
