/*
 * Builds and shows a read-only list of commercial budget balances. onCreate styles the action bar,
 * hides the search field and calls ExecutaPrincipal. ExecutaPrincipal loads the VerbaComercial
 * rows, Config and Config2, computes a current balance and turns it, plus any pending or
 * synchronized amounts, into two-line rows keyed LINHA1 and LINHA2. preencheLista then binds those
 * rows to the ListView. Config.CAMPO_36 turns on online mode, which sets the vbonline field that
 * the adapter also receives, and Config2.CAMPO_125 equal to 1 switches both the balance formula
 * and the grouped "por contas" sections.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.VerbaComercial;
import com.syvelor.data.database;
import com.syvelor.data.lviVerbaComercialAdapter;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioVerbaComercial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The queried rows and the online flag are kept as fields so the list builder and preencheLista
 * work from the same state.
 */
public class verbacomercial extends Activity {

	/**
	 * Used only in onCreate, to style the custom action bar.
	 */
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	//Variável utilizada para armazenar a lista dos dados da Tabela de VerbaComercial.
	private List<VerbaComercial> verbacomercial;

	/**
	 * Built in onCreate from R.color.bar_teal and handed to customizeActionBar as the bar
	 * background.
	 */
	private Drawable colorActionBar;

	//Instância utilizada acessar os métodos para consultar e seleciona os dados da Tabela de VerbaComercial
    public static RepositorioVerbaComercial repositorio;

	//Variável utilizada para setar o parâmetro de Verba Comercial Online
	private boolean vbonline = false;

	/**
	 * Runs the whole screen setup once. The list is built synchronously on the UI thread, with all
	 * database reads happening before the first frame.
	 */
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		// Must come before the findViewById calls here and in preencheLista, because lookups
		// against an unset content view return null.
		setContentView(R.layout.lista_com_imagem);

		//Toolbar customizada
		final ActionBar actionBar = getActionBar();
	    final View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);

	    colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));

	    // The activity label from getTitle() becomes the bar title, and the boolean flags are
	    // passed through unchanged.
	    biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);

		//Escondendo o campo de Pesquisa
		final EditText edtPesquisa = (EditText) this.findViewById(R.id.edtPesquisa);
	    // GONE also frees the field's space in the layout. Nothing on this screen filters the
	    // list.
	    edtPesquisa.setVisibility(View.GONE);

		//DESCRICAO - Ordenação Inicial da Lista
	    ExecutaPrincipal("DESCRICAO", null);
	}

	/**
	 * Produces the list in display order. A header row comes first with the balance, followed by
	 * per-date online rows, then either the closing history or the grouped sections. The list is
	 * enabled only when closing rows exist.
	 */
	public void ExecutaPrincipal(String orderby,String where)
	{
		// Each map is one list row. The order of list.add calls is the order shown on screen.
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		//variável de banco de dados.
		database db = new database(this);

		// Supplies the date and currency formatting and the string comparison used for every row.
		Biblio biblio = new Biblio();

		//Especificar o repositório.
		repositorio = new RepositorioVerbaComercial(db);

		//Pesquisa
		verbacomercial= repositorio.listaVerbaComercial("DATA DESC", "");

		//Resgatando as informações de Config.
		Config conf = new Config();
	    RepositorioConfig repconfig = new RepositorioConfig(db);
	    // CAMPO_20 from Config is the limit used in every balance formula below, and CAMPO_36
	    // decides online mode.
	    conf = repconfig.getConfig();

	    //Resgatando as informações de Config2.
	    Config2 conf2 = new Config2();
	    RepositorioConfig2 repconfig2 = new RepositorioConfig2(db);
	    // CAMPO_125 equal to 1 selects the "por contas" totals and cursors everywhere in this
	    // method.
	    conf2 = repconfig2.getConfig();

	    //Formando o Array Principal

        HashMap<String, String> item;

		// Stays 0.0 unless closing rows exist, so the no-rows branch effectively computes its
		// balance from zero.
		Double total = 0.0;

	    String conteudolinha1 = "";
	    String conteudolinha2 = "";

	    //Vetores de Conteúdo - Altera Conteúdo
	    String[] from = { "LINHA1", "LINHA2" }; 		//Coluna no array
	    int[] to = { android.R.id.text1, android.R.id.text2 };

		//Vetor de Layout
	    int layoutNativo = android.R.layout.two_line_list_item;

	    // vbonline is only ever set to true here. preencheLista reads it later for the adapter.
	    if(biblio.comparaString(conf.CAMPO_36, "S")){
			vbonline = true;
		}

		// Splits the method into two branches, depending on whether at least one closing row
		// exists.
		if (verbacomercial.size() > 0)
		{

		 	// The query asks for "DATA DESC", so element 0 is the newest closing and its
		 	// VLR_SALDO_DIARIO is the last closed balance.
		 	total = verbacomercial.get(0).VLR_SALDO_DIARIO;

			if (vbonline){

				double vlrverbaonline;

				// The repository total picked here must match the cursor family used further down
				// for the same CAMPO_125 value.
				if (conf2.CAMPO_125 != 1){
					//Obtendo o somatório da Verba Online - Registros não Transmitidos
					vlrverbaonline = repositorio.totalVerbaComercialOnline("");
				}else{
					//Obtendo o somatório da Verba Online - Registros não Transmitidos (Por Contas)
					vlrverbaonline = repositorio.totalVerbaComercialOnlinePorContas();
				}

		 		//Subtraindo o CAMPO_20 (Vlr Limite Verba Comercial) do Total atual
		 		//Somando o Ultimo Saldo da Verba Comercial com a Verba Comercial Online
		 		double saldoatual;
		 		// A limit is always treated as an amount to take away from the balance by
		 		// magnitude. For example, total 500, online 120 and CAMPO_20 300 give 500 + 120 -
		 		// 300 = 320.
		 		if (conf2.CAMPO_125 != 1){
		 			// A negative limit is instead added by magnitude. Total 500, online 120 and
		 			// CAMPO_20 -300 give 500 + 120 + 300 = 920.
		 			if (conf.CAMPO_20 < 0.0)
			 			saldoatual = total +  vlrverbaonline + (conf.CAMPO_20 * -1);
			 		else
			 			saldoatual = total +  vlrverbaonline - conf.CAMPO_20;
		 		}else{
		 			// In "por contas" mode the closed balance is ignored and the formula starts
		 			// from 0.0. For example, online 80 and CAMPO_20 50 give 30.
		 			if (conf.CAMPO_20 < 0.0)
			 			saldoatual = 0.0 + vlrverbaonline + (conf.CAMPO_20 * -1);
			 		else
			 			saldoatual = 0.0 + vlrverbaonline - conf.CAMPO_20;
		 		}

		 	    // Online mode packs the current balance into LINHA1 and puts the limit, last
		 	    // closed balance and closing date together in LINHA2, separated by line breaks.
		 	    conteudolinha1 =  "***** Saldo Atual *****\n" + "R$ " + biblio.formataValor(2,saldoatual);
		 	    conteudolinha2 = "*** Limite Verba Negativa ***\n" + "R$ " + biblio.formataValor(2,conf.CAMPO_20) + "\n" +
		 	    				 "* Saldo Último Fechamento *\n" + "R$ " + biblio.formataValor(2,total) + "\n" +
		 	    				 "Data: " + biblio.formatadataTela(verbacomercial.get(0).DATA);
	        }else{
	        	// Without online mode the last closed balance is shown directly as the current
	        	// balance.
	        	conteudolinha1 =  ">>> Saldo Atual <<<";
	            conteudolinha2 = "R$ " + biblio.formataValor(2,total);
	        }

		    // This header row is added before any detail rows, so it is always the first item of a
		    // non-empty result.
		    item = new HashMap<String, String>();

		    item.put( "LINHA1", conteudolinha1);
	        item.put( "LINHA2", conteudolinha2);
	        list.add( item );
	        
	        // Only online mode with general totals lists online rows followed by the full closing
	        // history. Every other combination, including online mode off, falls to the "por
	        // contas" sections below.
	        if (vbonline && conf2.CAMPO_125 != 1){
	        	
	        	//Obtendo a Verba Comercial Online - Registros não Transmitidos (Geral)
	        	Cursor c = repositorio.geraVerbaComercialOnline();
				
				// moveToFirst's result is ignored. The getCount check is what keeps the do-while
				// from reading an empty cursor.
				if(c !=null){
	                c.moveToFirst();
	                if (c.getCount() > 0){
	                    do {
	                    	// Column 0 holds the date string and column 1 the amount. Rows with a
	                    	// zero amount produce no list entry.
	                    	if(c.getDouble(1) != 0){
	                    		item = new HashMap<String, String>();
	    	                    conteudolinha1 = "Verba Utilizada (Não Sincronizada)";
	    	                    conteudolinha2 = biblio.formatadataTela(biblio.StrToDate(c.getString(0), false)) + "\n" +
	    	                    				 "R$ " + biblio.formataValor(2,c.getDouble(1));

	    	                    item.put( "LINHA1", conteudolinha1);
	    	                    item.put( "LINHA2", conteudolinha2);
	    	                    list.add( item );
	                    	}
	                    } while(c.moveToNext());
	                }
	                // Each cursor is closed inside its null check once it has been read, before
	                // the next query runs.
	                c.close();
	            }
				
				// Separator row marking where the closing history starts.
				HashMap<String, String> itemfectho = new HashMap<String, String>();
				itemfectho.put( "LINHA1", "_____________________________________________");
				itemfectho.put( "LINHA2", "Hist. da Verba Comercial - Últ. Fechto.\n" + "_____________________________________________" );
				list.add( itemfectho );
				
				// Covers every closing row, including element 0, so the newest balance appears
				// both in the header and in the history.
				for (int i=0; i< verbacomercial.size(); i++) {
				
				 	item = new HashMap<String, String>();
				 	conteudolinha1 = biblio.formatadataTela(verbacomercial.get(i).DATA).toString();
				 	conteudolinha2 = "R$ " + biblio.formataValor(2,verbacomercial.get(i).VLR_SALDO_DIARIO);
				 	
				 	item.put( "LINHA1", conteudolinha1);
			        item.put( "LINHA2", conteudolinha2);
			        list.add( item );
				}
	        }else{
	        	//Obtendo a Verba Comercial Online - Registros não Transmitidos (Por Contas)
	        	Cursor c = repositorio.geraVerbaComercialOnlinePorContas(false);
	        	// The section header map is created up front, but it is only added to the list
	        	// when the cursor has rows.
	        	HashMap<String, String> itemfectho = new HashMap<String, String>();
	        	if(c !=null){
	                c.moveToFirst();
	                if (c.getCount() > 0){
	                	itemfectho.put( "LINHA1", "Verba a Gerar(Não Sincronizada)");
	    				itemfectho.put( "LINHA2", "_________________________________");
	    				list.add( itemfectho );
	    				
	    				// Index for the output loop after grouping. Each section has its own
	    				// counter.
	    				int iCont = 0;
	    
	    				List <String> Data = new ArrayList<String>();
	    				List <Double> Valor = new ArrayList<Double>();
	    				List <Integer> QtdPed = new ArrayList<Integer>();
	    				
	                    // Consecutive rows with the same formatted date merge into one entry that
	                    // sums the value and counts the orders. For example, dates 01/02, 01/02,
	                    // 03/02 with values 10, 5, 7 yield (01/02, 15, 2) and (03/02, 7, 1). A
	                    // date that reappears after a different one starts a new entry, so the
	                    // grouping follows the cursor's order.
	                    do {
	                    	if (Data.isEmpty() && Valor.isEmpty() && QtdPed.isEmpty()){
								// Data, Valor and QtdPed always grow together, so index i in each
								// refers to the same group.
								Data.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
								Valor.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
								QtdPed.add(1);
							}else{
								if (biblio.comparaString(Data.get(Data.size() - 1), biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)))){
									Valor.set(Valor.size() - 1, Valor.get(Valor.size() - 1) + c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed.set(QtdPed.size() - 1, QtdPed.get(QtdPed.size() - 1) + 1);
								}else{
									Data.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
									Valor.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed.add(1);
								}
							}
	                    } while(c.moveToNext());
	                    
	                    // The do-while below emits at least one row, so this non-empty check keeps
	                    // an empty group list from being read at index 0.
	                    if (!Data.isEmpty() && !Valor.isEmpty() && !QtdPed.isEmpty()){
							do{	                    						
								HashMap<String, String> item1 = new HashMap<String, String>();
								conteudolinha1 = "Data Pedido : " + Data.get(iCont);
								// One row per date group, showing the summed value and the number
								// of merged cursor rows.
								conteudolinha2 = "R$ " + biblio.formataValor(2,Valor.get(iCont)) + " - Qtd. Pedidos: " + Converter.IntToStr(QtdPed.get(iCont), "0");
								item1.put( "LINHA1", conteudolinha1);
					            item1.put( "LINHA2", conteudolinha2);
					            list.add( item1 );
					            
					            iCont++;
							}while(iCont < Data.size());
	                    }
	                }
	                // This first cursor must be closed here, because c is reassigned to the second
	                // query just below.
	                c.close();
	            }
	        	HashMap<String, String> itemfectho2 = new HashMap<String, String>();
	        	// The false call feeds the "Não Sincronizada" section and the true call feeds the
	        	// "Sincronizada" section, with identical grouping for both.
	        	c = repositorio.geraVerbaComercialOnlinePorContas(true);
	        	
	        	if(c !=null){
	                c.moveToFirst();
	                if (c.getCount() > 0){
	                	itemfectho2.put( "LINHA1", "Verba Gerada(Sincronizada)");
	    				itemfectho2.put( "LINHA2", "_________________________________");
	    				list.add( itemfectho2 );
	    				
	    				int iCont = 0;
	    
	    				List <String> Data2 = new ArrayList<String>();
	    				List <Double> Valor2 = new ArrayList<Double>();
	    				List <Integer> QtdPed2 = new ArrayList<Integer>();
	    				
	                    do {
	                    	// Same date grouping as the unsynchronized section, kept in separate
	                    	// lists so the two sections never mix.
	                    	if (Data2.isEmpty() && Valor2.isEmpty() && QtdPed2.isEmpty()){
								Data2.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
								Valor2.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
								QtdPed2.add(1);
							}else{
								if (biblio.comparaString(Data2.get(Data2.size() - 1), biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)))){
									Valor2.set(Valor2.size() - 1, Valor2.get(Valor2.size() - 1) + c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed2.set(QtdPed2.size() - 1, QtdPed2.get(QtdPed2.size() - 1) + 1);
								}else{
									Data2.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
									Valor2.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed2.add(1);
								}
							}
	                    } while(c.moveToNext());
	                    
	                    if (!Data2.isEmpty() && !Valor2.isEmpty() && !QtdPed2.isEmpty()){
							do{	                    						
								HashMap<String, String> item2 = new HashMap<String, String>();
								conteudolinha1 = "Data Sinc. : " + Data2.get(iCont);
								conteudolinha2 = "R$ " + biblio.formataValor(2,Valor2.get(iCont)) + " - Qtd. Pedidos: " + Converter.IntToStr(QtdPed2.get(iCont), "0");
								item2.put( "LINHA1", conteudolinha1);
								item2.put( "LINHA2", conteudolinha2);
					            list.add( item2 );
					            
					            iCont++;
							}while(iCont < Data2.size());
	                    }
	                }
	                c.close();
	            }
	        }
	        
	        // Enabled list, since closing rows exist in this branch.
	        preencheLista(list, from, to, layoutNativo, true);
		}else{  
			// No closing rows exist, so total is still 0.0 and only online amounts and the limit
			// can change the shown balance.
			if (vbonline){
				double vlrverbaonline;
				double saldoatual;

				if (conf2.CAMPO_125 != 1){
					//Obtendo o somatório da Verba Online - Registros não Transmitidos
					vlrverbaonline = repositorio.totalVerbaComercialOnline("");

		 			// With total at 0.0 this reduces to online plus or minus the limit. For
		 			// example, online 40 and CAMPO_20 -100 give 140.
		 			if (conf.CAMPO_20 < 0.0)
			 			saldoatual = total + vlrverbaonline + (conf.CAMPO_20 * -1);
			 		else
			 			saldoatual = total + vlrverbaonline - conf.CAMPO_20;
				
				    conteudolinha1 =  ">>> Saldo Atual <<<";
				    // A tab separates the currency symbol from the value in this branch, unlike
				    // the header built when closing rows exist.
				    conteudolinha2 = "R$ \t" + biblio.formataValor(2,saldoatual);
				
				}else{
					//Obtendo o somatório da Verba Online - Registros não Transmitidos (Por Contas)
					vlrverbaonline = repositorio.totalVerbaComercialOnlinePorContas();

		 			// Same sign rule as above, applied to the "por contas" total only.
		 			if (conf.CAMPO_20 < 0.0)
			 			saldoatual = vlrverbaonline + (conf.CAMPO_20 * -1);
			 		else
			 			saldoatual = vlrverbaonline - conf.CAMPO_20;
				
				    conteudolinha1 =  ">>> Saldo Atual <<<";
				    conteudolinha2 = "R$ \t" + biblio.formataValor(2,saldoatual);
				
				}
			}else{
			    conteudolinha1 =  ">>> Saldo Atual <<<";
			    conteudolinha2 = "R$ " + biblio.formataValor(2,total);
			}
			
			item = new HashMap<String, String>();

		    item.put( "LINHA1", conteudolinha1);
	        item.put( "LINHA2", conteudolinha2);
	        list.add( item );
	        
	        // Rows are added only in online mode. Here the general cursor's rows carry just the
	        // date in LINHA1, with no "Não Sincronizada" label.
	        if (vbonline){
	        	if (conf2.CAMPO_125 != 1){
		        	//Obtendo a Verba Comercial Online - Registros não Transmitidos (Geral)
		        	Cursor c = repositorio.geraVerbaComercialOnline();
					
					if(c !=null){
		                c.moveToFirst();
		                if (c.getCount() > 0){
		                    do {
		                    	// Zero-amount rows are skipped, matching the closing-rows branch.
		                    	if(c.getDouble(1) != 0){
		                    		item = new HashMap<String, String>();
		    	                    conteudolinha1 = biblio.formatadataTela(biblio.StrToDate(c.getString(0), false));
		    	                    conteudolinha2 = "R$ " + biblio.formataValor(2,c.getDouble(1));

		    	                    item.put( "LINHA1", conteudolinha1);
		    	                    item.put( "LINHA2", conteudolinha2);
		    	                    list.add( item );
		                    	}
		                    } while(c.moveToNext());
		                }
		                c.close();
		            }
	        	}else{
	        		//Obtendo a Verba Comercial Online - Registros não Transmitidos (Por Contas)
		        	Cursor c = repositorio.geraVerbaComercialOnlinePorContas(false);
		        	HashMap<String, String> itemfectho = new HashMap<String, String>();
		        	if(c !=null){
		                c.moveToFirst();
		                if (c.getCount() > 0){
		                	itemfectho.put( "LINHA1", "Verba a Gerar(Não Sincronizada)");
		    				itemfectho.put( "LINHA2", "_________________________________");
		    				list.add( itemfectho );
		    				
		    				int iCont = 0;
		    
		    				List <String> Data = new ArrayList<String>();
		    				List <Double> Valor = new ArrayList<Double>();
		    				List <Integer> QtdPed = new ArrayList<Integer>();
		    				
		                    // Merges consecutive rows with equal formatted dates by summing the
		                    // value and counting the orders.
		                    do {
		                    	if (Data.isEmpty() && Valor.isEmpty() && QtdPed.isEmpty()){
									Data.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
									Valor.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed.add(1);
								}else{
									if (biblio.comparaString(Data.get(Data.size() - 1), biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)))){
										Valor.set(Valor.size() - 1, Valor.get(Valor.size() - 1) + c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
										QtdPed.set(QtdPed.size() - 1, QtdPed.get(QtdPed.size() - 1) + 1);
									}else{
										Data.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
										Valor.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
										QtdPed.add(1);
									}
								}
		                    } while(c.moveToNext());
		                    
		                    if (!Data.isEmpty() && !Valor.isEmpty() && !QtdPed.isEmpty()){
								do{	                    						
									HashMap<String, String> item1 = new HashMap<String, String>();
									conteudolinha1 = "Data Pedido : " + Data.get(iCont);
									conteudolinha2 = "R$ " + biblio.formataValor(2,Valor.get(iCont)) + " - Qtd. Pedidos: " + Converter.IntToStr(QtdPed.get(iCont), "0");
									item1.put( "LINHA1", conteudolinha1);
						            item1.put( "LINHA2", conteudolinha2);
						            list.add( item1 );
						            
						            iCont++;
								}while(iCont < Data.size());
		                    }
		                }
		                c.close();
		            }
		        	HashMap<String, String> itemfectho2 = new HashMap<String, String>();
		        	// Reuses c after the first cursor was closed, this time asking for the
		        	// synchronized rows.
		        	c = repositorio.geraVerbaComercialOnlinePorContas(true);
		        	
		        	if(c !=null){
		                c.moveToFirst();
		                if (c.getCount() > 0){
		                	itemfectho2.put( "LINHA1", "Verba Gerada(Sincronizada)");
		    				itemfectho2.put( "LINHA2", "_________________________________");
		    				list.add( itemfectho2 );
		    				
		    				int iCont = 0;
		    
		    				List <String> Data2 = new ArrayList<String>();
		    				List <Double> Valor2 = new ArrayList<Double>();
		    				List <Integer> QtdPed2 = new ArrayList<Integer>();
		    				
		                    // Same consecutive-date grouping as above, for the synchronized
		                    // section.
		                    do {
		                    	if (Data2.isEmpty() && Valor2.isEmpty() && QtdPed2.isEmpty()){
									Data2.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
									Valor2.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
									QtdPed2.add(1);
								}else{
									if (biblio.comparaString(Data2.get(Data2.size() - 1), biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)))){
										Valor2.set(Valor2.size() - 1, Valor2.get(Valor2.size() - 1) + c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
										QtdPed2.set(QtdPed2.size() - 1, QtdPed2.get(QtdPed2.size() - 1) + 1);
									}else{
										Data2.add(biblio.formatadataTela(biblio.StrToDate(c.getString(c.getColumnIndex("DATA")), false)));
										Valor2.add(c.getDouble(c.getColumnIndex("VLR_SALDO_DIARIO")));
										QtdPed2.add(1);
									}
								}
		                    } while(c.moveToNext());
		                    
		                    if (!Data2.isEmpty() && !Valor2.isEmpty() && !QtdPed2.isEmpty()){
								do{	                    						
									HashMap<String, String> item2 = new HashMap<String, String>();
									conteudolinha1 = "Data Sinc. : " + Data2.get(iCont);
									conteudolinha2 = "R$ " + biblio.formataValor(2,Valor2.get(iCont)) + " - Qtd. Pedidos: " + Converter.IntToStr(QtdPed2.get(iCont), "0");
									item2.put( "LINHA1", conteudolinha1);
									item2.put( "LINHA2", conteudolinha2);
						            list.add( item2 );
						            
						            iCont++;
								}while(iCont < Data2.size());
		                    }
		                }
		                c.close();
		            }
	        	}
	        }else{
		        if (list.isEmpty()){
		        	HashMap<String, String> itemvazio = new HashMap<String, String>();
		        	itemvazio.put( "LINHA1", "Sem Informações");
					itemvazio.put( "LINHA2", "Solicite uma Distribuição PARCIAL");
					list.add( itemvazio );
				}
	        }
	        // Passes false, so the list is shown but disabled when no closing rows exist.
	        preencheLista(list, from, to, layoutNativo, false);
		}
	}

	/**
	 * Binds the prepared rows to the screen list through lviVerbaComercialAdapter with the item
	 * layout R.layout.listagem_imagem. habLista controls whether the list is enabled, and the
	 * vbonline field is forwarded to the adapter.
	 */
	private void preencheLista(ArrayList<HashMap<String, String>> list, String[] from, int[] to, int layoutNativo, boolean habLista) {
		//Mapeando a lista
		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		// setEnabled(false) is how the no-closing-rows case leaves the list disabled.
		lista.setEnabled(habLista);

		// Font size is read from Biblio each time the list is filled and handed to the adapter.
		Biblio biblio = new Biblio();
		//Resgatando o tamanho de fonte.
		int fonte = biblio.retornaTamanhoFonte(this);

		//Cria adaptador para adicionar os dados no listagem_imagem.xml.
		lviVerbaComercialAdapter adapter = new lviVerbaComercialAdapter(getApplicationContext(),R.layout.listagem_imagem,list,fonte,vbonline);

		// Replacing the adapter swaps out any rows shown by a previous call.
		lista.setAdapter(adapter);
	}
}
