/*
 * Drives the screen where a sales order header (PedInterno) is created, edited, closed, reopened,
 * deleted, printed and sent for one client. onCreate loads Config and Config2, fills the
 * payment-term, movement-type and branch spinners and wires every button. onActivityResult takes
 * in the client chosen in the CLIENTE screen, and onResume reloads the current order through
 * CarregarPedido whenever Cod_Ped is non-zero. Saving inserts or updates the header, hands the
 * order id, branch, payment term and client to static fields of novoitempedido and
 * listaitenspedido, then switches menupedido.tabhost to the items tab. The closed and synced state
 * lives in fechado and sinc: posicionaFechto refreshes them from the database and atualizaTela
 * applies them to the widgets, so those two calls must run in that order.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.Imprimir;
import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.RegNegStatus_Ped;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.PosicFinanc;
import com.syvelor.data.classesdados.Pronta_Entrega;
import com.syvelor.data.classesdados.Sinc_Auto;
import com.syvelor.data.classesdados.Status_Ped;
import com.syvelor.data.classesdados.TipoMovto_VBComercial;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioDescontos;
import com.syvelor.data.repositorios.RepositorioFiliaisAtend;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioItinerario;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;
import com.syvelor.data.repositorios.RepositorioTipoMovto_VBComercial;
import com.syvelor.data.repositorios.RepositorioTiposMovto;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class pedidos extends Activity{

	/**
	 * Id of the order on screen, where 0 means no saved order yet. It is static, so it outlives
	 * this instance. onResume reads it to decide whether to reload, and the save handler reads it
	 * to know which row to update.
	 */
	public static int Cod_Ped = 0;
	public static int Cod_Cli;
	public static int Cod_Fil;
	/**
	 * Chooses the save path: false makes the next save insert a new header, true makes it update
	 * the row Cod_Ped. It is also static and is reset whenever a new order starts.
	 */
	public static boolean update = false;
	/**
	 * True when config.CAMPO_32 is anything other than "0". It turns on the close/reopen button
	 * and the closed tick, and it makes sending wait until the order is closed.
	 */
	private static boolean usafechtopedido = false;
	/**
	 * The delivery date is kept twice: as a "dd/MM/yyyy" string for display, and as day, month (1
	 * to 12) and year ints. The save handler builds DATA_ENTREGA from the ints, not from the text.
	 */
	private String DtEntrega = "";
	private int DayOfEntrega;
	private int MonthOfEntrega;
	private int YearOfEntrega;
	private database db;
	private ArrayAdapter<String> adapterForSpinner;
	private ArrayAdapter<String> adapterTipoVenda;
	private ArrayAdapter<String> adapterFilial;
	private ArrayAdapter<String> adapterLstPrcPdr;
	private Config config;
	private Config2 config2;
	private List<ListaPrecos> lst;
	/**
	 * Last message returned by RepositorioPedInterno.ValidarDados for the client being checked. It
	 * is empty when nothing needs reporting.
	 */
	private String msgRetorno = "";
	/**
	 * Becomes true once the order has been saved or loaded from the database. MensExcluirPedido
	 * refuses to delete while it is false.
	 */
	private boolean gravado = false;
	private boolean orcamento = false;
	/**
	 * Closed and synced flags. posicionaFechto sets them from STATUS "F" and from GERADO_SYNC
	 * being anything but "N". They pick the messages and enabled states used by the close button
	 * and by validaEstadoPedido.
	 */
	boolean fechado = false;
	boolean sinc = false;
	ProgressDialog progressImprimir;
	/**
	 * Id returned by the most recent insert. onResume passes it on to novoitempedido.Cod_Ped.
	 */
	int nrpedido;
	Imprimir imprimir;
	Biblio biblio = new Biblio();
	/**
	 * Shared result of the most recent "WHERE COD_PED=" query. Several methods reload it, and
	 * fechaVenda and confirmaFechamentoPedido read element 0 from whatever was loaded last.
	 */
	List<PedInterno> listapedidos = null;
	/**
	 * Written by the print thread and read inside runOnUiThread to build the error toast.
	 */
	String retornoImpressao = "";
	ArrayList<HashMap<String, String>> list;
	
	/**
	 * Runs when the CLIENTE picker returns. It validates the chosen client, shows it, and then
	 * (outside dual integration) applies the payment-term, default price list, default discount
	 * and itinerary delivery date rules for that client.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		
		// data is null when the picker closes without a result, and then nothing on screen
		// changes.
		Bundle paramsret = null;
		if (data != null){
			paramsret = data.getExtras();		
		}		
		if (paramsret != null)
		{
			// The code comes back as a string and goes through Integer.valueOf, so the picker must
			// return a numeric CONSULTACLIENTE_COD_CLI.
			String cod_cli = paramsret.getString("CONSULTACLIENTE_COD_CLI");
			// Both descriptive extras are read but not used; the client name is reloaded from
			// RepositorioCliente instead.
			paramsret.getString("CONSULTACLIENTE_DADOS_CLI1");						
			paramsret.getString("CONSULTACLIENTE_DADOS_CLI2");
			// ValidarDados shows a blocking dialog and returns false for a blocked client. In that
			// case the previous Cod_Cli and all widgets stay as they were.
			if ( ValidarDados(Integer.valueOf(cod_cli), "pedido") ){				
				// Cod_Cli must be set before carregarCPG and PreencheCbbListaPrecosPdr run below,
				// because both filter by it.
				Cod_Cli = Integer.valueOf(cod_cli);				
				Cliente cliente = new Cliente();
				RepositorioCliente rcliente = new RepositorioCliente(db);
				cliente = rcliente.getCliente(Cod_Cli);	
				tipoExibicao(cod_cli, cliente.RAZAO_SOCIAL, cliente.NOME_FANTASIA);																									
				// Under dual integration the payment-term spinner is hidden, so all payment-term
				// handling is skipped.
				if (IntegracaoDual() == false){
					Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);												
					CondPagto condpagto = new CondPagto();
					RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
					condpagto = rcondpagto.getCondPagto(cliente.COD_CPG);	
					/*verifica se existe bloqueio no cliente. */
					PedInterno pedinterno = new PedInterno();			
					RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
					String msgRetValida = rpedinterno.ValidarDados(Cod_Cli);   
					RepositorioConfig repositorioConf = new RepositorioConfig(db);
					Config conf = new Config();
					conf = repositorioConf.getConfig();
					Biblio biblio = new Biblio();
					String pesq_cpg = "";
					// A non-empty validation message, a non-zero CAMPO_53 and a message other than
					// the inactive-client text together force payment term CAMPO_53 and lock the
					// spinner. Without all three, the client's own term is shown and may stay
					// editable.
					if (msgRetValida.toString().trim().length()>0 && conf.CAMPO_53!=0 && biblio.comparaString(msgRetValida.toString().trim(), "Limite de Crédito - Cliente Inativo, venda não permitida!")==false){
						try{
							// If CAMPO_53 has no record, reading condpagto.DESCRICAO throws. The
							// catch then sees condpagto as null and selects "0-INDEFINIDA".
							condpagto = rcondpagto.getCondPagto(conf.CAMPO_53);	
							String pesq_cpg1= String.valueOf(conf.CAMPO_53)+"-"+condpagto.DESCRICAO;
							cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg1));
							cbbCondPagto.setEnabled(false);
						}catch (Exception e) {
							if (condpagto==null)
								pesq_cpg = String.valueOf(0)+"-"+"INDEFINIDA";
							else
								pesq_cpg = String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;	
							cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
						}							
					}else{
						// CAMPO_7 "S" lets the seller change the payment term; any other value
						// locks it.
						if(config.CAMPO_7.toString().toUpperCase().compareTo("S")==0)
		  	  			{
		  	  				cbbCondPagto.setEnabled(true);
		  	  			}
		  	  			else
		  	  			{
		  	  				cbbCondPagto.setEnabled(false);
		  	  			}
						// The adapter is rebuilt here because Cod_Cli has just changed and
						// CAMPO_78 may limit the list to this client's terms. The selection below
						// must come after the rebuild, or it would point into the old list.
						carregarCPG();   											
						// Spinner entries read "COD_PAGTO-DESCRICAO", so the lookup string has to
						// be built the same way. ArrayAdapter.getPosition returns -1 when no entry
						// matches exactly.
						if (condpagto==null)
							pesq_cpg = String.valueOf(0)+"-"+"INDEFINIDA";
						else
							pesq_cpg = String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;	
						cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));					
					}
					// When CAMPO_6 equals this fixed code and the client has a non-empty
					// COD_LSTPRC, the client's own payment term wins and is locked. This overrides
					// whatever the branches above selected.
					if(biblio.comparaString(config.CAMPO_6, "00828987") && (biblio.comparaString(cliente.COD_LSTPRC, "")==false)){
						cbbCondPagto.setEnabled(false);
						condpagto = rcondpagto.getCondPagto(cliente.COD_CPG);
						pesq_cpg = (condpagto==null) ? String.valueOf(0)+"-"+"INDEFINIDA" : String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;
						cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
						
					}
					// The default price list depends on the payment term now selected and on
					// Cod_Cli, so it has to be refilled after the term is settled.
					PreencheCbbListaPrecosPdr();
					PreencheDescPadraoConfig();
					// With CAMPO_84 "S" the delivery date must fall on a weekday enabled in the
					// client's itinerary, so it jumps to the next allowed date.
					if( biblio.comparaString(config2.CAMPO_84, "S") ){
						TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
						Date dataUtil = null;
						try{
							RepositorioSinc_Auto RepSinc = new RepositorioSinc_Auto(db);
							Sinc_Auto sinc = new Sinc_Auto();
							sinc = RepSinc.getDataPrimeiraSincAuto();
							// DIA_ULTSINC is split on "-" into year, month and day, and the month
							// is reduced by one because GregorianCalendar months start at 0. For
							// example, parts [Y, 7, D] become GregorianCalendar(Y, 6, D).
							GregorianCalendar dataDiffHj = new GregorianCalendar(Integer.parseInt(sinc.DIA_ULTSINC.split("-")[0]), Integer.parseInt(sinc.DIA_ULTSINC.split("-")[1])-1, Integer.parseInt(sinc.DIA_ULTSINC.split("-")[2]));
							RepositorioItinerario ritn = new RepositorioItinerario(db);
							ArrayList<Integer> DiasSemana = ritn.ItnDiasSemanaHabilitados(Cod_Cli);		
							// The helper returns "dd/MM/yyyy", which is split on "/" back into the
							// three int fields.
							String dt = biblio.retornaProxDtEntregaConfItinerarioCliente(DiasSemana, DayOfEntrega, MonthOfEntrega, YearOfEntrega, dataDiffHj.getTime());
							DayOfEntrega = Integer.parseInt(dt.split("/")[0]);
							MonthOfEntrega = Integer.parseInt(dt.split("/")[1]);
							YearOfEntrega = Integer.parseInt(dt.split("/")[2]);
							// %02d pads day and month, so day 5 of month 3 is written as "05/03/"
							// followed by the year.
							DtEntrega = String.format("%02d", DayOfEntrega)+"/"+String.format("%02d", MonthOfEntrega)+"/"+String.valueOf(YearOfEntrega);						
						}catch (Exception e) {							
							dataUtil = new Date();
							txtDtEntrega.setText(DateFormat.format("dd/MM/yyyy",dataUtil).toString());
							// The deprecated Date getters return a 0-based month and years since
							// 1900, hence the +1 and +1900.
							DayOfEntrega =  dataUtil.getDate();
							MonthOfEntrega = dataUtil.getMonth() + 1;
							YearOfEntrega = dataUtil.getYear() + 1900;
							DtEntrega = String.format("%02d", DayOfEntrega)+"/"+String.format("%02d", MonthOfEntrega)+"/"+String.valueOf(YearOfEntrega);	
						}	
						txtDtEntrega.setText(DtEntrega);
					}
					
				}	
			}	
		}		
    }   
	
    /**
     * Builds the screen: font sizes, configuration, spinners, the initial order state (either the
     * last order, or a new one when a client arrives in the intent extras) and every click
     * handler.
     */
    @SuppressWarnings("unchecked")
	public void onCreate(Bundle icicle)
    {
    	
    	super.onCreate(icicle);         
        setContentView(R.layout.pedidos);  
        biblio.getSizeDisplay(pedidos.this);
        // On a display 976 px tall, captions grow to 20, highlighted texts to 25 and the three
        // total lines to 18.
        if ( biblio.getHeightPX()==976){
        	int tamanhoCaptions = 20;
        	int tamanhoDestaques = 25;
        	TextView lblcond = (TextView) findViewById(R.id.lblCondPagto);
        	TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedidoSinc);
    		TextView txtDadosCli = (TextView) findViewById(R.id.txtDadosClientePedido);
    		TextView txtObs = (TextView) findViewById(R.id.lblObs);  
    		TextView txtDtEntrega = (TextView) findViewById(R.id.lblDtEntrega);
    		TextView txtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
    		TextView txtQtdTotPed = (TextView) findViewById(R.id.txtQtdTotPed);  
    		TextView lblFilial = (TextView) findViewById(R.id.lblFilial); 
    		TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);  
    		TextView txtTotVerba = (TextView)findViewById(R.id.txtTotVerba);
    		TextView txtTotVBUtil = (TextView)findViewById(R.id.txtTotVlrVBUtil);
    		TextView lblMovimento = (TextView) findViewById(R.id.lblMovimento);
    		
    		TextView lblLstPrcPdr = (TextView) findViewById(R.id.lblLstPrc);
    		TextView lblDescPdr = (TextView) findViewById(R.id.lblDescPdr);  
    		TextView txtDescPdr = (TextView) findViewById(R.id.edtDescPdr);  
    		
    		lblcond.setTextSize(tamanhoCaptions);
    		txtDadosPed.setTextSize(tamanhoDestaques);
    		txtDadosCli.setTextSize(tamanhoDestaques);	    		
    		txtObs.setTextSize(tamanhoCaptions);	 
    		txtDtEntrega.setTextSize(tamanhoCaptions);
    		txtEntrega.setTextSize(tamanhoDestaques);
    		txtQtdTotPed.setTextSize(tamanhoCaptions);
    		lblMovimento.setTextSize(tamanhoCaptions);
    		lblFilial.setTextSize(tamanhoCaptions);
    		lblLstPrcPdr.setTextSize(tamanhoCaptions);
    		lblDescPdr.setTextSize(tamanhoCaptions);
    		txtTotPed.setTextSize(18);
    		txtTotVerba.setTextSize(18);	
    		txtTotVBUtil.setTextSize(18);
    		lblLstPrcPdr.setTextSize(tamanhoCaptions);
    		lblDescPdr.setTextSize(tamanhoCaptions);
    		txtDescPdr.setTextSize(tamanhoCaptions);
    		
            
            
        }
		// db, config and config2 must exist before HabDesabComponentes and carregarCPG run,
		// because both read configuration fields.
		db = new database(this);
		config = new Config();
    	RepositorioConfig repoconfig = new RepositorioConfig(db);	
	  	config = repoconfig.getConfig();	   
	  	
	  	config2 = new Config2();
    	RepositorioConfig2 repoconfig2 = new RepositorioConfig2(db);	
    	config2 = repoconfig2.getConfig();		  				    
	  	// Inputs start disabled until a client is chosen or an existing order is loaded.
	  	HabDesabComponentes(false);	  	
	  	if (biblio.comparaString(config.CAMPO_32, "0")==false){
			usafechtopedido = true;
		}else{
			usafechtopedido = false;
		}
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		// Points the screen at the last stored order, so onResume (which runs after onCreate)
		// loads it. The intent-extras branch below resets this to 0 for a new order.
		Cod_Ped = rpedinterno.getUltimoPedido();
		RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
		Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);
		// Creates adapterForSpinner. Every later setSelection on the payment-term spinner depends
		// on it. Cod_Cli is static and may still hold the client from an earlier visit.
		carregarCPG();   		
		// 0 is the value of View.VISIBLE, so the movement-type label and spinner are shown; the
		// helper still leaves the spinner disabled.
		habProdutosExclusivos(0);
		Spinner cbbTipoVenda = (Spinner) findViewById(R.id.cbbTipoVenda);  
  	  	adapterTipoVenda = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);	  	  	
	  	adapterTipoVenda.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  	 
	  	TiposMovto tiposMovto = new TiposMovto();
	  	RepositorioTiposMovto rTiposMovto = new RepositorioTiposMovto(db);
	  	List<TiposMovto> lstTipos = rTiposMovto.listaTiposMovto("APELIDO", null);
	  	cbbTipoVenda.setPrompt("Tipo de Venda");
	  	// Entries read "COD_TIPO_OP-APELIDO". When there are no movement types, the single entry
	  	// "Venda" is added instead, and the save handler maps it to type code 1.
	  	if (!lstTipos.isEmpty()){
	  		for(int i=0; i<lstTipos.size();i++){
		    	adapterTipoVenda.add(String.valueOf(lstTipos.get(i).COD_TIPO_OP)+"-"+lstTipos.get(i).APELIDO);
	  		}	  		
	  	}
	  	else{
	  		adapterTipoVenda.add("Venda");
	  	}
	  	cbbTipoVenda.setAdapter(adapterTipoVenda); 	  	

	  	// With CAMPO_30 "S" and a record returned for branch 0, the branch spinner lists
	  	// "COD_FIL-RAZAO_SOCIAL" entries ordered by name. A null CAMPO_30 or any value other than
	  	// "S" hides the branch widgets.
	  	if (config.CAMPO_30!=null){
	  		if(biblio.comparaString(config.CAMPO_30, "S")){
	  			RepositorioFiliaisAtend rfil = new RepositorioFiliaisAtend(db);
	  			FiliaisAtend fil = new FiliaisAtend();
	  			fil = rfil.getFiliaisAtend(0);
	  			if (fil!=null){
	  				Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);  	  	
	  				adapterFilial = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);	  	  	
	  				adapterFilial.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  	 
	  				cbbFilial.setPrompt("Selecione a filial"); 
	  				cbbFilial.setAdapter(adapterFilial);
	  				List<FiliaisAtend> lstf = rfil.listaFiliaisAtend("RAZAO_SOCIAL", null);
	  				for(int i=0; i<lstf.size();i++){
	  					adapterFilial.add(String.valueOf(lstf.get(i).COD_FIL)+"-"+lstf.get(i).RAZAO_SOCIAL);
	  				}
	  			}
	  		}	  		
	  		else{
	  			Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
	  			TextView txtFilial = (TextView) findViewById(R.id.lblFilial);
	  			cbbFilial.setVisibility(View.GONE);
	  			txtFilial.setVisibility(View.GONE);
	  		}
	  	}
	  	else{
	  		Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
  			TextView txtFilial = (TextView) findViewById(R.id.lblFilial);  	  	
			cbbFilial.setVisibility(View.GONE);
			txtFilial.setVisibility(View.GONE);
	  	}
					
		TextView lblcond = (TextView) findViewById(R.id.lblCondPagto);
		TextView txtObs = (TextView) findViewById(R.id.lblObs);
		EditText edtObs = (EditText) findViewById(R.id.edtObs);
		
		// CAMPO_32 "2" hides the payment term and the notes. IntegracaoDual also depends on this
		// value.
		if (biblio.comparaString(config.CAMPO_32, "2")){
			cbbCondPagto.setVisibility(View.GONE);
			lblcond.setVisibility(View.GONE);
			txtObs.setVisibility(View.GONE);
			edtObs.setVisibility(View.GONE);
		}else{
			cbbCondPagto.setVisibility(View.VISIBLE);
			lblcond.setVisibility(View.VISIBLE);
			txtObs.setVisibility(View.VISIBLE);
			edtObs.setVisibility(View.VISIBLE);
		}
		
		// Opened with CODIGO and TIPOCHAMADA extras, the screen starts a new order for that client
		// straight away instead of showing the last order.
		Bundle params = getIntent().getExtras();		
		if(params!=null)
		{
			String Cod_Cliente = params.getString("CODIGO");
			String Tipo = params.getString("TIPOCHAMADA");
			
			// Tipo is handed to ValidarDados so that a blocking dialog can send the user back to
			// the screen that called this one.
			if ( ValidarDados(Integer.valueOf(Cod_Cliente), Tipo) ){				
				Cod_Cli = Integer.valueOf(Cod_Cliente);
				
				Cliente cliente = new Cliente();
				RepositorioCliente rcliente = new RepositorioCliente(db);
				cliente = rcliente.getCliente(Cod_Cli);	
				HabDesabComponentes(true);
				if (IntegracaoDual() == false){					
					CondPagto condpagto = new CondPagto();			
					condpagto = rcondpagto.getCondPagto(cliente.COD_CPG);	
					// Same "COD_PAGTO-DESCRICAO" lookup as in onActivityResult; a missing term
					// selects "0-INDEFINIDA".
					String pesq_cpg = (condpagto==null) ? String.valueOf(0)+"-"+"INDEFINIDA" : String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;
					cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
					/*verifica se existe bloqueio no cliente. */
					PedInterno pedinterno2 = new PedInterno();			
					RepositorioPedInterno rpedinterno2 = new RepositorioPedInterno(db);
					String msgRetValida = rpedinterno2.ValidarDados(Cod_Cli);  
					RepositorioConfig repositorioConf = new RepositorioConfig(db);
					Config conf = new Config();
					conf = repositorioConf.getConfig();
					// Same override as in onActivityResult: a relevant validation message with a
					// non-zero CAMPO_53 forces and locks that payment term.
					if (msgRetValida.toString().trim().length()>0 && conf.CAMPO_53!=0 && biblio.comparaString(msgRetValida.toString().trim(), "Limite de Crédito - Cliente Inativo, venda não permitida!")==false){
						try{
							condpagto = rcondpagto.getCondPagto(conf.CAMPO_53);	
							String pesq_cpg2 = String.valueOf(conf.CAMPO_53)+"-"+condpagto.DESCRICAO;
							cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg2));
							cbbCondPagto.setEnabled(false);
						}catch (Exception e) {
							if (condpagto==null)
								pesq_cpg = String.valueOf(0)+"-"+"INDEFINIDA";
							else
								pesq_cpg = String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;	
							cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
						}							
					}else{				  	  		
						if(config.CAMPO_7.toString().toUpperCase().compareTo("S")==0)
			  	  		{
			  	  				cbbCondPagto.setEnabled(true);
			  	  		}
			  	  		else
			  	  		{
			  	  				cbbCondPagto.setEnabled(false);
			  	  		}
						if (condpagto==null)
							pesq_cpg = String.valueOf(0)+"-"+"INDEFINIDA";
						else
							pesq_cpg = String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;	
						cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
	               }
					// Same fixed-code rule as in onActivityResult: for a client with its own price
					// list, its payment term is forced and locked.
					if(biblio.comparaString(config.CAMPO_6, "00828987") && (biblio.comparaString(cliente.COD_LSTPRC, "")==false)){
						cbbCondPagto.setEnabled(false);
						condpagto = rcondpagto.getCondPagto(cliente.COD_CPG);
						pesq_cpg = (condpagto==null) ? String.valueOf(0)+"-"+"INDEFINIDA" : String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;
						cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
						
					}
				}	
				
				// LimparComponentes writes the "<<< Selecione o cliente" placeholder, so
				// tipoExibicao must run after it. Reversing the two would leave the placeholder,
				// and validaCampos would then refuse to save.
				LimparComponentes();
				tipoExibicao(Cod_Cliente, cliente.RAZAO_SOCIAL, cliente.NOME_FANTASIA);
				// Cod_Ped is reset to 0 so that onResume does not load the last order and the
				// first save inserts a new one.
				Cod_Ped = 0;
				update = false;					
		}
		}	
		// The delivery date defaults to today; its ints are set alongside the text.
		TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
		Date dataUtil = new Date();
		txtDtEntrega.setText(DateFormat.format("dd/MM/yyyy",dataUtil).toString());		
		DayOfEntrega =  dataUtil.getDate();
		MonthOfEntrega = dataUtil.getMonth() + 1;
		YearOfEntrega = dataUtil.getYear() + 1900;		
				
		// Tapping the date opens the picker dialog, which validates the choice against the
		// itinerary.
		txtDtEntrega.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				btnDataEntrega(); 
			}
		});
		
		// Starts a new order. It is blocked while a scheduled sync is due. Otherwise it clears the
		// order state here and in the static fields of novoitempedido and listaitenspedido, then
		// opens the CLIENTE picker, whose result arrives in onActivityResult.
		final ImageButton btnNovo = (ImageButton) findViewById(R.id.btnNovo);
		btnNovo.setOnClickListener(new View.OnClickListener() 
		{			
			@SuppressWarnings("deprecation")
			public void onClick(View v) 
			{
				if (verificaSincAuto()){
				HabDesabComponentes(true);	 					
				getParametrosVendedor();
				TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
				Date dataUtil = new Date();
				txtDtEntrega.setText(DateFormat.format("dd/MM/yyyy",dataUtil).toString());				
				DayOfEntrega =  dataUtil.getDate();
				MonthOfEntrega = dataUtil.getMonth() + 1;
				YearOfEntrega = dataUtil.getYear() + 1900;				
				Cod_Ped = 0;
				update = false;				
				gravado = false;				
				// The items screen keeps its own static copy of the order id and branch, so those
				// have to be cleared as well, or items could be attached to the previous order.
				novoitempedido.gravado = false;
				novoitempedido.Cod_Ped = 0;
				novoitempedido.Cod_Fil = 0;
				novoitempedido.filial = "";
				listaitenspedido.Cod_Ped = 0;
				LimparComponentes();				
				Intent it = new Intent("CLIENTE");
				Bundle params = new Bundle();
				params.putString("TIPO_CHAMADA", "PEDIDO");				
				it.putExtras(params);
				startActivityForResult(it, 0);
			  }
			}
		});
		
		// Save runs three gates in order: validaEstadoPedido (not closed or synced), validaCampos
		// (client and delivery date) and validarProntaEntrega, where an empty string means no
		// objection. Only then is the header built and written.
		ImageButton btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (validaEstadoPedido()){
					if (validaCampos()){
						String validacaoProntaEntrega = validarProntaEntrega();
						if (biblio.comparaString(validacaoProntaEntrega, "") == true){
							Date dataUtil = new Date();
							java.sql.Date dataSql = new java.sql.Date(dataUtil.getTime());
							int codTipoMovto=1;
							String cod_pagto="";
							String pagto = "";
							String tipo_movto = "";
							boolean movtoEntrada = false;
							Spinner cbbTipoMovto = (Spinner) findViewById(R.id.cbbTipoVenda);
							
							// The fallback "Venda" entry has no "-" code, so codTipoMovto stays 1.
							// Otherwise the text before "-" is parsed, so an entry "3-X" gives 3
							// and an unparsable prefix gives 0.
							if (biblio.comparaString(cbbTipoMovto.getSelectedItem().toString(), "Venda")==false){
								tipo_movto = cbbTipoMovto.getSelectedItem().toString();
								codTipoMovto = Converter.StrToInt(tipo_movto.substring(0, tipo_movto.indexOf("-")), 0);
								if (codTipoMovto > 0){
									RepositorioTiposMovto repTiposMovto = new RepositorioTiposMovto(db);
									TiposMovto tiposMovto = new TiposMovto();
									tiposMovto = repTiposMovto.getTiposMovto(codTipoMovto);
									// A movement type with MOVTO "E" is an entry, and entries
									// never require payment.
									if (biblio.comparaString(tiposMovto.MOVTO, "E")){
										movtoEntrada = true;
									}	
								}
							}
							
							if (!IntegracaoDual()){							
								cod_pagto = ((Spinner) findViewById(R.id.cbbCondPagto)).getSelectedItem().toString();
								cod_pagto = cod_pagto.substring(0,cod_pagto.indexOf("-"));							
								
								RepositorioCondPagto repCondPagto = new RepositorioCondPagto(db);
								CondPagto condpagto = new CondPagto();
								condpagto = repCondPagto.getCondPagto(Integer.parseInt(cod_pagto));
								
								// Payment is "A" only when the term has PAGTO_OBGT "S" and the
								// movement is not an entry; otherwise it is "N". It is forced to
								// "N" again further down unless the branch is pronta entrega.
								if (biblio.comparaString(condpagto.PAGTO_OBGT, "S") && (movtoEntrada == false) )
									pagto = "A";
								else
									pagto = "N";								
							}
							
							EditText edtObs = (EditText) findViewById(R.id.edtObs);						
							Date dataEntrega = new Date();									
							// The day is set to 1 before changing year and month so that a day the
							// target month lacks cannot roll the date forward. For example, today
							// being the 31st with a 30-day target month would otherwise move into
							// the next month. The real day is applied last.
							dataEntrega.setDate(1);
							dataEntrega.setYear(YearOfEntrega - 1900);
							dataEntrega.setMonth(MonthOfEntrega - 1);
							dataEntrega.setDate(DayOfEntrega);
							
							java.sql.Date dataSqlEntrega = new java.sql.Date(dataEntrega.getTime());						
							PedInterno pedinterno = new PedInterno();
							pedinterno.COD_CLI = Cod_Cli;
							pedinterno.DATA_VENDA = dataSql;
							pedinterno.DATA_ENTREGA = dataSqlEntrega;
							pedinterno.GERADO_SYNC = "N";
							pedinterno.STATUS = "A";
							pedinterno.HORA_CAD = biblio.retornaHoraAtual("kk:mm");
							
							// With the spinner in use, the term code is the prefix parsed from it.
							// Under dual integration the spinner is hidden, so the first row of
							// the payment-term cursor is used instead.
							if (!IntegracaoDual()){
								pedinterno.COD_PAGTO = Integer.parseInt(cod_pagto);
							}
							else{
								CondPagto condpagto = new CondPagto();
								RepositorioCondPagto rcpg = new RepositorioCondPagto(db);
								Cursor c = rcpg.getCursor("", "");
								if (c.moveToFirst()){
									pedinterno.COD_PAGTO = c.getInt(0);
								}
								c.close();
								FormPagto forma = new FormPagto();
								RepositorioFormPagto rforma = new RepositorioFormPagto(db);
								c = rforma.getCursor("", "");
								if (c.moveToFirst()){
									// CODIGOINTEGRACAOUP is "first column of the first
									// form-of-payment row|COD_PAGTO", and it is set only when that
									// cursor has a row.
									pedinterno.CODIGOINTEGRACAOUP = String.valueOf(c.getString(0))+"|"+String.valueOf(pedinterno.COD_PAGTO);
								}
								c.close();
							}
							// Notes are passed through biblio.removeCaracteres before being
							// stored.
							pedinterno.OBS = biblio.removeCaracteres(edtObs.getText().toString());						
							pedinterno.COD_TIPO_OP = codTipoMovto;							
							// With branches enabled, the selected "COD_FIL-RAZAO_SOCIAL" text goes
							// to novoitempedido.filial and its prefix becomes Cod_Fil. Without
							// branches, both are cleared and the branch is 0.
							if (biblio.comparaString(config.CAMPO_30, "S")){
								String codfil = ((Spinner) findViewById(R.id.cbbFilial)).getSelectedItem().toString();
								novoitempedido.filial = codfil;
								Cod_Fil = Integer.parseInt(codfil.substring(0,codfil.indexOf("-")));
								pedinterno.COD_FIL = Cod_Fil;
							}
							else{
								Cod_Fil = 0;
								pedinterno.COD_FIL = Cod_Fil;
								novoitempedido.filial = "";
							}
							// Both values come from the branch now in Cod_Fil: its PRONTA_ENTREGA
							// flag, and the load id of its first carregamento (0 when there is
							// none).
							pedinterno.PRONTA_ENTREGA = retornarProntaEntrega();
							pedinterno.ID_CARREGAMENTO = retornarIdCarregto();
							
							if (biblio.comparaString(pedinterno.PRONTA_ENTREGA, "S") == false)
								pagto = "N";
							
							pedinterno.PAGAMENTO = pagto; 
							
							// With CAMPO_82 "S", the code before "-" of the default price list is
							// stored, so "000 - SEM LISTA" is saved as "000". An empty or failing
							// spinner stores "".
							if (!biblio.comparaString(config2.CAMPO_82, "S"))
								pedinterno.COD_LSTPRC_PDR = "";
							else
							{
								Spinner spinner = (Spinner) findViewById(R.id.spnLstPrcPdr);
								String lstprc;
								try{
									lstprc = spinner.getSelectedItem().toString();
									lstprc = lstprc.split("-")[0].trim();
								}catch (Exception e) {
									lstprc = "";
								}
								pedinterno.COD_LSTPRC_PDR = lstprc;
							}
							// With CAMPO_83 "S", the discount accepts a comma decimal, so "5,50"
							// is stored as 5.5. Text that cannot be parsed stores 0.
							if (!biblio.comparaString(config2.CAMPO_83, "S"))
								pedinterno.DESCONTO_PDR = 0.0;
							else
							{
								TextView view = (TextView) findViewById(R.id.edtDescPdr);									
								double valor;
								try{
									valor = Double.parseDouble(view.getText().toString().replace(",", "."));									
								}catch (Exception e) {
									valor = 0;
								}
								pedinterno.DESCONTO_PDR = valor;
							}
							
							RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
							// Insert path: the verba total starts at 0 and RASCUNHO is "N". The
							// long id from Inserir becomes Cod_Ped, update turns true so the next
							// save is an update, and the client button is disabled because a saved
							// order keeps its client.
							if (update==false){				
    								pedinterno.VLR_TOTVERBA = 0;
    								pedinterno.RASCUNHO = "N";
    								nrpedido = (int) rpedinterno.Inserir(pedinterno);								
    								Cod_Ped = Integer.parseInt(String.valueOf(nrpedido));
    								novoitempedido.update = true;
    								novoitempedido.Cod_Ped = nrpedido;
    								novoitempedido.Cod_Fil = Cod_Fil;
    								gravado = true;
    								update = true;
    								TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedidoSinc);
    								txtDadosPed.setText("Pedido Gerado : "+String.valueOf(nrpedido));
    								ImageButton imgCliente = (ImageButton) findViewById(R.id.btnPedidod_PesqCliente); 
    								imgCliente.setEnabled(false);
							} else {								
								// Update path: rewrites the header stored under Cod_Ped with the
								// values built above.
								rpedinterno.UpdatePedido(pedinterno,Cod_Ped,false);								
								gravado= true;								
								update = true;
								novoitempedido.update = true;								
							}
							// The items screen receives "COD_LSTPRC_AFV|PERC_DEDUCAO" for this
							// branch and movement type, or "" when no rule exists.
							novoitempedido.lstprcDeducaoVBComTipoMovto = RetornaListaDeducaoVBComTipoMovto(pedinterno.COD_FIL,pedinterno.COD_TIPO_OP);
							novoitempedido.gravado = true;	
							if (IntegracaoDual()==false){
								novoitempedido.cond_pagto = Converter.StrToInt(cod_pagto,0);
							}								
							else{
								novoitempedido.cond_pagto = 0;
							}
							novoitempedido.Cod_Cli = Cod_Cli;	
							novoitempedido.listaItens = false;
							novoitempedido.gravadoprod = true;
							listaitenspedido.Cod_Ped = Cod_Ped;
							// After a successful save, the user moves to tab 1 of the host, where
							// items are entered for the order just handed over.
							menupedido.tabhost.setCurrentTab(1);
						}else{
							biblio.Mens(validacaoProntaEntrega,pedidos.this);
						}
					}					
				}
			}
		});
		
		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnExcluir);
		btnExcluir.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Deleting is refused for closed or synced orders; otherwise a confirmation dialog
				// decides.
				if (validaEstadoPedido()){
					MensExcluirPedido();
				}
			}
		});
		
		final ImageButton btnCliente = (ImageButton) findViewById(R.id.btnPedidod_PesqCliente);
		btnCliente.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent it = new Intent("CLIENTE");		
				// The client can only be changed before the first save, while update is false.
				if (update == false){	
				Bundle params = new Bundle();
				params.putString("TIPO_CHAMADA", "PEDIDO");				
				it.putExtras(params);
				startActivityForResult(it, 0);	
			  }
			}
		});
		
		ImageButton btnSinc = (ImageButton) findViewById(R.id.btn_sincronizar_pedido);
		btnSinc.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
				
				Intent it = new Intent("SINCRONIZAR");	
				startActivity(it);	
			
			}
		});
		
		ImageButton btnEmail = (ImageButton) findViewById(R.id.btnEmail);
		// CAMPO_72 "N" hides sending. When order closing is in use, an open order cannot be sent.
		if (biblio.comparaString(config2.CAMPO_72, "N")){//Config2
			btnEmail.setVisibility(View.GONE);
		}else{
			btnEmail.setVisibility(View.VISIBLE);
			btnEmail.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (usafechtopedido){
						if (fechado){							
							opcoesEnvio(pedidos.this);
						}else{
							biblio.MensRapida(pedidos.this, "Efetue o fechamento do pedido antes de enviá-lo.", false);
						}					
					}else{
						opcoesEnvio(pedidos.this);						
						}
				}
			});
		}
		Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
		// Keeps Cod_Fil in step with the branch spinner. The value is read by
		// retornarProntaEntrega and retornarIdCarregto before the next save. A malformed entry is
		// only logged.
		cbbFilial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1,
		            int arg2, long arg3) {
		    	try{
		    		Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
		    		String codfil = cbbFilial.getSelectedItem().toString();
		    		Cod_Fil =  Integer.parseInt(codfil.substring(0,codfil.indexOf("-")));
		    	}catch (NumberFormatException e) {
		    		e.printStackTrace();
		    	}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }

		 });
		ImageButton btnFechaVenda = (ImageButton) findViewById(R.id.btnFechaVenda);
		if (usafechtopedido){
			btnFechaVenda.setVisibility(View.VISIBLE);
		// The one button moves through the states: a synced order only gets a message, a closed
		// order asks to reopen, and an open order asks to close. The fechamentopedido instance is
		// passed to the reopen flow to process it.
		btnFechaVenda.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				fechamentopedido fechto = new fechamentopedido();
				if (sinc==true && fechado==true){
					biblio.MensRapida(pedidos.this, "Pedido já fechado e sincronizado", false);
				}else if (sinc==true){
					biblio.MensRapida(pedidos.this, "Pedido já sincronizado", false);
				}else if (fechado==true){
					confReabertura(Cod_Ped, false, fechto);
				}
					else{//fechar venda
					confFechamento();
				}
			}
		});
		}else{
			btnFechaVenda.setVisibility(View.GONE);
		}	
		
		ImageButton btnImprimir = (ImageButton) findViewById(R.id.btnImprimir);
	    btnImprimir.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				exibirOpcoesImpressao(pedidos.this);							
			}
		});
	    
	    ImageButton btnGerarPagto = (ImageButton) findViewById(R.id.btnGerarPagto);
	    // Opens settlement for a closed pronta-entrega order. If no PosicFinanc row with
	    // PRONTA_ENTREGA 'S' matches this order id, client and branch, LIQTITULOS opens with one
	    // installment of VLR_TOTAL_COM_ACRES, issued and due today; otherwise the order is
	    // reported as already paid.
	    btnGerarPagto.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				listapedidos = new ArrayList<PedInterno>();		
				RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
				listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
				if(listapedidos.isEmpty()==false){
					PedInterno pedInterno = listapedidos.get(0);
					RepositorioPosicFinanc repPosicFinanc = new RepositorioPosicFinanc(db);
					List<PosicFinanc> lstPosicFinanc = repPosicFinanc.listaPosicFinanc("", " PRONTA_ENTREGA ='S' "+
																				" AND COD_TITULO = "+pedInterno.COD_PED+
																				" AND COD_CLI = "+pedInterno.COD_CLI+
																				" AND COD_FILIAL = "+pedInterno.COD_FIL);
					if(lstPosicFinanc.size()==0){
						
						RepositorioCliente repCliente = new RepositorioCliente(db);
						Cliente cliente = repCliente.getCliente(pedInterno.COD_CLI);
						Intent it = new Intent("LIQTITULOS");		
						Bundle params = new Bundle();
						params.putString("CLIENTE", cliente.NOME_FANTASIA);
						params.putString("TITULO", Integer.toString(pedInterno.COD_PED));
						params.putString("PARCELA", "1");
						params.putString("TIPO", "");
						params.putString("SERIE", "");
						params.putString("COD_FIL", String.valueOf(pedInterno.COD_FIL));
						params.putString("DATA_VENCTO", biblio.formatadata(biblio.retornaDataAtualBD(), "dd/MM/yyyy"));
						params.putString("DATA_EMISSAO", biblio.formatadata(biblio.retornaDataAtualBD(), "dd/MM/yyyy"));
						params.putString("VLR_PARCELA", biblio.formataValor(2,pedInterno.VLR_TOTAL_COM_ACRES));
						params.putBoolean("PRONTA_ENTREGA", true);
						// FORMA_PAGTO receives the order's movement type code, not its payment
						// term.
						params.putInt("FORMA_PAGTO", pedInterno.COD_TIPO_OP);
						it.putExtras(params);
						startActivity(it);
					}else{
						biblio.MensRapida(pedidos.this, "Este pedido já foi pago", false);
					}
				}				
			}
		});	   
	    
	    ImageButton btnCalcDescPdr = (ImageButton) findViewById(R.id.btncalcdescontoPdr);
		// The default discount is typed on a numeric keypad dialog seeded with the current text.
		btnCalcDescPdr.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {			
				EditText edtDescPdr = (EditText) findViewById(R.id.edtDescPdr);
				TecladoNumero(edtDescPdr.getText().toString().trim());
			}
		});		
    }

	/**
	 * Rebuilds the payment-term adapter with "COD_PAGTO-DESCRICAO" entries and attaches it to the
	 * spinner. With CAMPO_78 "S" and a client set, only that client's terms are listed; otherwise
	 * all terms are listed by description. Because adapterForSpinner is replaced, any earlier
	 * selection index no longer applies.
	 */
	private void carregarCPG() {
		RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
		Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);
		adapterForSpinner = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  	 
	  	cbbCondPagto.setPrompt("Selecione a condição de pagamento"); 
	  	cbbCondPagto.setAdapter(adapterForSpinner);
	  	List<CondPagto> lstCPG = null;
	  	if (biblio.comparaString(config2.CAMPO_78, "S") && Cod_Cli!=0){//Config2
	  		lstCPG = rcondpagto.listaCondPagto(Cod_Cli);
	  	}else{
	  		lstCPG = rcondpagto.listaCondPagto("DESCRICAO", null);
	  	}	
	  	
		for(int i=0; i<lstCPG.size();i++){
		    adapterForSpinner.add(String.valueOf(lstCPG.get(i).COD_PAGTO)+"-"+lstCPG.get(i).DESCRICAO);
		}
	}
    @Override
    protected void onResume() {
    	// Runs after onCreate and whenever the screen comes back, for example from the items tab,
    	// so totals and status are re-read from the database. Without an order, only the client's
    	// credit limit is shown, with an order value of 0.
    	if(Cod_Ped	!= 0){   	
    		novoitempedido.gravado = true;
    		novoitempedido.Cod_Ped = nrpedido;
    		novoitempedido.Cod_Fil = Cod_Fil;
    		CarregarPedido();    		
    	}else{
    		mostrarVlrLimCred(0);
    	}
    	    	   
    	super.onResume();
    }      	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back opens MENU_PRINCIPAL and finishes this screen instead of returning to the previous
		// activity. Key repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) 
        {
			Intent it = new Intent("MENU_PRINCIPAL");		         
            finish();
            startActivity(it);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
  
    /**
     * Looks up the first verba deduction rule for a branch and movement type and returns
     * "COD_LSTPRC_AFV|PERC_DEDUCAO", or "" when nothing matches. A branch of 0 drops the COD_DIV
     * filter. Branch 2 with type 5, for example, filters "COD_DIV = 2 AND  COD_TIPO = 5".
     */
    private String RetornaListaDeducaoVBComTipoMovto(int coddiv, int cod_tipo_op) {
    	
    	RepositorioTipoMovto_VBComercial rmovto = new RepositorioTipoMovto_VBComercial(db);
    	String where = "";
    	if (coddiv!=0){
    		where = "COD_DIV = "+String.valueOf(coddiv)+" AND ";
    	}
    	List<TipoMovto_VBComercial> lista = rmovto.listaTipoMovto_VBComercial("", where+" COD_TIPO = "+String.valueOf(cod_tipo_op));
    	if(lista.isEmpty() == false){    		
    		return lista.get(0).COD_LSTPRC_AFV+"|"+lista.get(0).PERC_DEDUCAO;
    	}else{
    		return "";
    	}
	}
    
    
    /**
     * status is a View visibility constant applied to both the label and the spinner. The spinner
     * is always disabled here, whatever the status.
     */
    private void habProdutosExclusivos(int status) {
    	Spinner cbbTipoVenda = (Spinner) findViewById(R.id.cbbTipoVenda);   	  	  
  	  
		TextView lblMovimento = (TextView) findViewById(R.id.lblMovimento);
		lblMovimento.setVisibility(status);
		cbbTipoVenda.setVisibility(status);
		cbbTipoVenda.setEnabled(false);   	  	  
	}
    
	/**
	 * Writes "code-name" into the client line. A fresh Config is read: CAMPO_24 "0" shows the
	 * trade name, and any other value shows the company name.
	 */
	protected void tipoExibicao(String codcli, String razaoSocial, String NomeFantasia){
		RepositorioConfig repositorioConf = new RepositorioConfig(db);
		Config config = new Config();
		config = repositorioConf.getConfig();   
		TextView txtDadosCli = (TextView) findViewById(R.id.txtDadosClientePedido);	
		if (biblio.comparaString(config.CAMPO_24, "2")){
			txtDadosCli.setText(String.valueOf(codcli)+"-"+ razaoSocial);
		}else if(biblio.comparaString(config.CAMPO_24, "0")){
			txtDadosCli.setText(String.valueOf(codcli)+"-"+ NomeFantasia);
		}else{
			txtDadosCli.setText(String.valueOf(codcli)+"-"+ razaoSocial);
		}
		
	}
		
	

    /**
     * Returns true when the caller may go on. When the schedule requires a sync, it opens
     * SINCRONIZAR with the warning text and returns false.
     */
    protected boolean verificaSincAuto() {
		RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(db);
		if (rsa.VerificaHorario()){
			Intent it = new Intent("SINCRONIZAR");	
			Bundle params = new Bundle();
			params.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
			it.putExtras(params);
			startActivity(it);	
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Returns true when the order may change: either no order with Cod_Ped exists (a new order) or
	 * it is neither closed nor synced. With closing in use, STATUS "F" blocks, and the message
	 * depends on the sinc and fechado flags; otherwise GERADO_SYNC other than "N" blocks. With
	 * closing off, only the sync check applies.
	 */
	protected boolean validaEstadoPedido() {
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
		if(listapedidos.isEmpty() == false){
			pedinterno = listapedidos.get(0);
			TextView view = (TextView) findViewById(R.id.txtDadosPedidoSinc);
			if (usafechtopedido){
				if (biblio.comparaString(pedinterno.STATUS, "F")){
					if (sinc==true && fechado==true){
						biblio.MensRapida(pedidos.this, "Pedido fechado e sincronizado", false);
	            		return false;
					}else if (sinc==true){
						biblio.MensRapida(pedidos.this, "Pedido sincronizado", false);
						return false;
					}else{
    					biblio.MensRapida(pedidos.this, "Pedido fechado.", true);
    	                return false;    					
					}
				}
				else if (biblio.comparaString(pedinterno.GERADO_SYNC,"N") == false){
					biblio.MensRapida(pedidos.this, "Pedido Já Sincronizado.", true);
	    			return false;
				}
                 
			}
			else{
				if (biblio.comparaString(pedinterno.GERADO_SYNC,"N") == false){
					biblio.MensRapida(pedidos.this, "Pedido Já Sincronizado.", true);
	    			return false;
				} 
			}
		}		
		return true;
	}

	/**
	 * Fills the status line from the stored order. It expects the order to exist, since element 0
	 * is read without a check. STATUS is tested before PAGAMENTO, so an order with STATUS "A"
	 * always shows an empty line. The payment texts appear only for other statuses, such as "F"
	 * with PAGAMENTO "A", which gives "Aguardando pagamento".
	 */
	protected void carregaCampos() {
		Biblio biblio = new Biblio();
		TextView txtStatus = (TextView) findViewById(R.id.txtStatusPedido);
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
		pedinterno = listapedidos.get(0);
		if (biblio.comparaString(pedinterno.STATUS, "A"))
			txtStatus.setText("");
		else if (biblio.comparaString(pedinterno.STATUS, "0"))
			txtStatus.setText(" -> Pedido bloqueado por Limite da Verba Comercial");
		else if (biblio.comparaString(pedinterno.STATUS, "1"))
			txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo Obrigatório");
		else if (biblio.comparaString(pedinterno.STATUS, "2"))
			txtStatus.setText(" -> Pedido bloqueado por Vlr.Limite de Crédito");
		else if (biblio.comparaString(pedinterno.STATUS, "4"))
			txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo de Tipo de Movimento");
		else if (biblio.comparaString(pedinterno.PAGAMENTO, "A"))
			txtStatus.setText(" -> Aguardando pagamento");	
		else if (biblio.comparaString(pedinterno.PAGAMENTO, "P"))
			txtStatus.setText("");		
		
	}

	/**
	 * Re-reads Config and applies CAMPO_7 again: "S" unlocks the payment-term spinner and anything
	 * else locks it.
	 */
	protected void getParametrosVendedor() {
		Config config = new Config();
		RepositorioConfig repoconfig = new RepositorioConfig(db);
	  	config = repoconfig.getConfig();
	  	Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);
	  	if(config.CAMPO_7.toString().toUpperCase().compareTo("S")==0)
	  	{
	  		cbbCondPagto.setEnabled(true);
	  	}
	  	else
	  	{
	  		cbbCondPagto.setEnabled(false);
	  	}
		
	}

	/**
	 * The client line is checked first: the "<<< Selecione o cliente" placeholder means no order
	 * was started, and an empty line means no client. Then the date text must be valid. Finally
	 * the itinerary rule is applied with modal messages. The date text is expected to be
	 * "dd/MM/yyyy".
	 */
	protected boolean validaCampos() {  	
    	TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
    	TextView txtDadosClientePedido = (TextView) findViewById(R.id.txtDadosClientePedido);  
        	if (biblio.comparaString(txtDadosClientePedido.getText().toString(), "<<< Selecione o cliente"))
    		{
    			biblio.Mens("Um pedido ainda não foi criado!",this);
    			return false;
    		}
        	else if(biblio.comparaString(txtDadosClientePedido.getText().toString(), ""))
        	{
        		biblio.Mens("Escolha um cliente!",this);
    			return false;
        	}
        	else if (!biblio.validaData(txtDtEntrega.getText().toString()))
    		{
    			biblio.Mens("Data de Entrega não permitida!",this);
    			return false;
    		}
    		else
    		{
    			return ValidaDtEntregaXItinerarioCliente(Integer.parseInt(txtDtEntrega.getText().toString().split("/")[0]),Integer.parseInt(txtDtEntrega.getText().toString().split("/")[1]),Integer.parseInt(txtDtEntrega.getText().toString().split("/")[2]), Cod_Cli, true);    			
    		}
        				
    }
    /**
     * Enables or disables the header inputs together, after refreshing the visibility of the
     * default list and discount widgets. CAMPO_7 "N" keeps the payment term locked even when
     * enabling.
     */
    @SuppressWarnings("deprecation")
	public void HabDesabComponentes(boolean Habilita){
    	ImageButton imgCliente = (ImageButton) findViewById(R.id.btnPedidod_PesqCliente);
    	Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);
    	Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
    	Spinner cbbTipoVenda = (Spinner) findViewById(R.id.cbbTipoVenda);
    	EditText edtObs = (EditText) findViewById(R.id.edtObs);
    	TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
    	HabilitaCompoLstPrcDescPdrMestrePedido();   
    	
    	imgCliente.setEnabled(Habilita);
    	
    	if(biblio.comparaString(config.CAMPO_7, "N")){
    		cbbCondPagto.setEnabled(false);
    	}
    	else{   	
    		cbbCondPagto.setEnabled(Habilita);	
    	}	   	
    	cbbFilial.setEnabled(Habilita);
    	cbbTipoVenda.setEnabled(Habilita);
    	edtObs.setEnabled(Habilita);
    	txtDtEntrega.setEnabled(Habilita);
    	
    }  
 

    /**
     * Opens a date picker preset from the current delivery-date text. An invalid choice keeps the
     * dialog open and moves the picker to the next date the itinerary allows.
     */
    public void btnDataEntrega(){

    	 LayoutInflater factory = LayoutInflater.from(this);
         final View textEntryView = factory.inflate(R.layout.alter_data, null);
      	TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
      	final DatePicker dtPicker = (DatePicker)textEntryView.findViewById(R.id.dtData);
      	int day = Integer.parseInt(txtDtEntrega.getText().toString().split("/")[0]);
      	int mes = Integer.parseInt(txtDtEntrega.getText().toString().split("/")[1])-1;
      	int ano = Integer.parseInt(txtDtEntrega.getText().toString().split("/")[2]);
      	
      	try{
  			// A text the picker cannot accept is ignored, and the picker keeps its default date.
  			dtPicker.updateDate(ano,mes,day);
  		}catch (Exception ex) {
         	ex.getMessage();
  		}
  	
    	 AlertDialog.Builder alerta = new AlertDialog.Builder(this);
         alerta.setTitle("Alterar Data de Entrega");    
         alerta.setView(textEntryView);
         alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
            		
             }
         });
         alerta.setPositiveButton("Concluído", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
            	 
            	 
             }
         });
         
       final AlertDialog dialog = alerta.create();
        dialog.show();
        // The positive button's handler is replaced after show() because the builder's handler
        // always dismisses the dialog. This one dismisses only when the date passes validation.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	DtEntrega = String.format("%02d", dtPicker.getDayOfMonth())+"/"+String.format("%02d", dtPicker.getMonth()+1)+"/"+String.valueOf(dtPicker.getYear());        	
        		DayOfEntrega = dtPicker.getDayOfMonth();
        		MonthOfEntrega = dtPicker.getMonth()+1;
        		YearOfEntrega = dtPicker.getYear();			  	
        		// Validation uses quick messages (bMens false) so that the dialog stays usable.
        		if (ValidaDtEntregaXItinerarioCliente(DayOfEntrega, MonthOfEntrega, YearOfEntrega, Cod_Cli, false)){
        			txtDtEntrega.setText(DtEntrega);
        			dialog.dismiss();
        		}
        		else{
					RepositorioSinc_Auto RepSinc = new RepositorioSinc_Auto(db);
					Sinc_Auto sinc = new Sinc_Auto();
					sinc = RepSinc.getDataPrimeiraSincAuto();
					// Same date parsing as in onActivityResult: DIA_ULTSINC parts in
					// year-month-day order, with the month reduced by one.
					GregorianCalendar dataDiffHj = new GregorianCalendar(Integer.parseInt(sinc.DIA_ULTSINC.split("-")[0]), Integer.parseInt(sinc.DIA_ULTSINC.split("-")[1])-1, Integer.parseInt(sinc.DIA_ULTSINC.split("-")[2]));
					RepositorioItinerario ritn = new RepositorioItinerario(db);
					ArrayList<Integer> DiasSemana = ritn.ItnDiasSemanaHabilitados(Cod_Cli);		
					String dtEntrega = biblio.retornaProxDtEntregaConfItinerarioCliente(DiasSemana, DayOfEntrega, MonthOfEntrega, YearOfEntrega, dataDiffHj.getTime());
					
					try{
		  				dtPicker.updateDate(Integer.parseInt(dtEntrega.split("/")[2]),Integer.parseInt(dtEntrega.split("/")[1])-1,Integer.parseInt(dtEntrega.split("/")[0]));
		  			}catch (Exception ex) {
		  				ex.getMessage();
		  			}				
        		}
            }
        });
    }    
    
    /**
     * Asks for confirmation and then deletes the saved order's header and all its items.
     * Afterwards the last remaining order is loaded, or the screen is cleared when there is none.
     */
    @SuppressWarnings("unchecked")
	public void MensExcluirPedido()
    {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Realmente deseja excluir o pedido?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @SuppressWarnings("static-access")
			public void onClick(DialogInterface dialog, int whichButton) {
            TextView view = (TextView) findViewById(R.id.txtDadosClientePedido);            	
            if (gravado==false){
            	biblio.Mens("O pedido ainda não foi salvo!", pedidos.this);                
            } else {
            	RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
            	RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
            	rpedinterno.ExcluirPedido(Cod_Ped);
            	// Items are removed by the same COD_PED, so no orphan lines stay behind for the
            	// deleted header.
            	rpedinternoitem.ExcluirItensPedido("WHERE COD_PED="+Cod_Ped);
            	biblio.MensRapida(pedidos.this, "Pedido Excluido com sucesso.", true);
            	Cod_Ped = rpedinterno.getUltimoPedido();
     			CarregarPedido();
     			HabDesabComponentes(false);
            }                
           }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                       
            }
        });
        alerta.show();  
    }    
    

    /**
     * Checks whether a client may receive an order. A blocking result (bloqueio with a message)
     * shows a dialog and returns false. A non-blocking message is shown only when CAMPO_13 is "2",
     * and the client is still accepted. The Cod_Cli parameter hides the static field of the same
     * name.
     */
    public boolean ValidarDados(int Cod_Cli, final String tipo){
    	PedInterno pedinterno = new PedInterno();			
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		boolean valido;
		msgRetorno = rpedinterno.ValidarDados(Cod_Cli); 
	
		if ((rpedinterno.bloqueio==true) && (msgRetorno.toString().trim().length()>0))
        { 
         AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Aviso");
            alerta.setMessage(msgRetorno);
            alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// The dialog's OK returns to the calling screen only when it was MENUAGENDA or
                	// MENUCLIENTE, passing the client code and its two descriptive lines.
                	if(biblio.comparaString("MENUAGENDA", tipo) || biblio.comparaString("MENUCLIENTE", tipo)){
	                	RepositorioCliente rcliente = new RepositorioCliente(db);
						Cliente cli = new Cliente();				
						cli = rcliente.getCliente(Cod_Cli);
			            Intent it = new Intent(tipo);
			            Bundle params = new Bundle();
			            params.putString("CODIGO", String.valueOf(Cod_Cli));
			            it.putExtra("CONSULTACLIENTE_DADOS_CLI1", cli.RAZAO_SOCIAL);
			            it.putExtra("CONSULTACLIENTE_DADOS_CLI2", String.valueOf(cli.CODIGO)+"-"+cli.NOME_FANTASIA);
			            it.putExtras(params);
			            startActivity(it);
                	}
                }
            });
            alerta.show();
            valido = false;
        }else
        {
        	RepositorioConfig rconfig = new RepositorioConfig(db);
		  	Config config = new Config();
		  	config = rconfig.getConfig();
        if ((config.CAMPO_13.toString().toUpperCase().trim().compareTo("2")==0) && (msgRetorno.toString().trim().length()>0))
        { 
        	biblio.Mens(msgRetorno,this);
        }
        valido = true;
        }
        return valido; 
    }
    
    /**
     * Resets the display for a new order. The client line gets the placeholder that validaCampos
     * rejects. The default list and discount are reset only when their widgets are shown.
     */
    protected void LimparComponentes() {
    	Spinner cbbTipoVenda = (Spinner) findViewById(R.id.cbbTipoVenda); 
    	cbbTipoVenda.setSelection(0);
		TextView txtDadosPedidoSinc = (TextView) findViewById(R.id.txtDadosPedidoSinc);    	
		txtDadosPedidoSinc.setText("Inserindo um novo pedido");
		TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
    	txtTotPed.setText("Vlr.Pedido: R$ 0.00");
    	TextView txtQtdTotPed = (TextView) findViewById(R.id.txtQtdTotPed);
    	txtQtdTotPed.setText("Qtd: itens: "+ String.valueOf(0));
    	habComponentesSitPed(false);   	
    	TextView txtTotVBUtil = (TextView)findViewById(R.id.txtTotVlrVBUtil);
    	final RepositorioDescontos rdesc = new RepositorioDescontos(db);
        rdesc.getCursor("", "").close();
        TextView txtDadosCli = (TextView)findViewById(R.id.txtDadosClientePedido);
    	txtDadosCli.setText("<<< Selecione o cliente");
    	txtTotVBUtil.setVisibility(View.GONE);
    	TextView txtTotVerba = (TextView)findViewById(R.id.txtTotVerba);
    	txtTotVerba.setText("Vlr. Verba Ped : R$ --");
    	EditText edtObs = (EditText) findViewById(R.id.edtObs);
    	edtObs.setText("");
    	ImageView imgSinc = (ImageView) findViewById(R.id.imgSincronizarPedido);
    	imgSinc.setImageResource(R.drawable.check_cinza);
    	ImageView imgFechto = (ImageView) findViewById(R.id.imgFechtoVenda);
    	// Without order closing, the closed tick is hidden instead of greyed.
    	if (usafechtopedido){    		
    		imgFechto.setImageResource(R.drawable.check_cinza);
    	}else{
    		imgFechto.setVisibility(View.GONE);
    	}
    	TextView txtStatusPedido = (TextView) findViewById(R.id.txtStatusPedido);
		txtStatusPedido.setText("");
		ImageButton btnImprimir = (ImageButton) findViewById(R.id.btnImprimir);
		btnImprimir.setVisibility(View.VISIBLE);
		
		ImageButton btnGerarPagto = (ImageButton) findViewById(R.id.btnGerarPagto);
		btnGerarPagto.setVisibility(View.GONE);
		
		ImageView imgPagtoPedido = (ImageView) findViewById(R.id.imgPagtoPedido);
		imgPagtoPedido.setVisibility(View.GONE);
		
		Spinner cbbLstPrcPdr = (Spinner) findViewById(R.id.spnLstPrcPdr);
		if(cbbLstPrcPdr.isShown())
			cbbLstPrcPdr.setSelection(0);
		
		TextView txtDescPdr = (TextView) findViewById(R.id.edtDescPdr);
		if(txtDescPdr.isShown())
			txtDescPdr.setText("0.00");
	}
    	   
	/**
	 * Loads order Cod_Ped into every widget and hands its id, branch, client and payment term to
	 * novoitempedido and listaitenspedido. An unsynced order stays editable unless it is closed; a
	 * synced order becomes read-only with update false. When the order no longer exists, the
	 * screen is cleared.
	 */
	public void CarregarPedido(){
		PedInterno pedinterno = new PedInterno();
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);		
		listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
		RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
		PedInternoItem pedinternoitem = new PedInternoItem();
		Config conf = new Config();
        RepositorioConfig rconfig = new RepositorioConfig(db);
	  	conf = rconfig.getConfig();				
		if(listapedidos.isEmpty() == false){
			pedinterno = listapedidos.get(0);
			// The stored client is taken only when Cod_Cli is 0; a client already set is kept.
			if (Cod_Cli==0){
				Cod_Cli = pedinterno.COD_CLI;				
			}
			TextView txtDadosPed = (TextView) findViewById(R.id.txtDadosPedidoSinc);			
			HabilitaCompoLstPrcDescPdrMestrePedido();  
			if (biblio.comparaString(pedinterno.GERADO_SYNC, "N")){ 
				if (usafechtopedido){
					if (fechado){
						HabDesabComponentes(false);
					}else{
						HabDesabComponentes(true);       			
					}
				}else{
					HabDesabComponentes(true);
				}
				ImageButton imgCliente = (ImageButton) findViewById(R.id.btnPedidod_PesqCliente); 
	    		imgCliente.setEnabled(false);
	    		atualizaTela();					
				update = true;	
				gravado= true;				
				novoitempedido.update = true;
				novoitempedido.Cod_Ped = Cod_Ped;
				novoitempedido.Cod_Fil = pedinterno.COD_FIL;
			}else{
				atualizaTela();
				update = false;
				HabDesabComponentes(false);
				novoitempedido.update = false;
			}
				txtDadosPed.setText("Pedido : "+String.valueOf(Cod_Ped));
				tipoExibicao(String.valueOf(pedinterno.COD_CLI),pedinterno.RAZAO_SOCIAL_CLIENTE, pedinterno.NOME_FANTASIA_CLIENTE);
				TextView txtObs = (TextView) findViewById(R.id.edtObs);				
				txtObs.setText(pedinterno.OBS);
				TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
		    	txtTotPed.setText("Vlr.Pedido: R$ "+biblio.formataValor(2,pedinterno.VLR_TOTAL_COM_ACRES));
		    	// When config.CAMPO_66 is positive, the total also shows margin = (sum of item
		    	// totals − sum of qty×VR_COMPRA) ÷ sum of item totals × 100, cut to 5 characters.
		    	// For example, totals 300 and cost 200 give "(33.33)". With no items the query
		    	// yields null, which is shown as "(0.00)".
		    	if (config.CAMPO_66>0){
		    		String SQL = "SELECT SUBSTR(CAST((((ROUND(SUM(I.VLR_TOTAL),2)-ROUND(SUM(ROUND(I.QTD,3) * ROUND(P.VR_COMPRA,2)),2))/ROUND(SUM(I.VLR_TOTAL),2))*100) AS CHAR(5)),1,5) AS RENTABILIDADE FROM PEDINTERNOITEM I "+
		    					  "INNER JOIN PRODUTOS P ON(P.COD_PROD = I.COD_PROD) "+
		    					  "WHERE I.COD_PED = "+Cod_Ped;
		    		Cursor c = db.sqllitedb.rawQuery(SQL, null);
		    		if(c.moveToFirst()){
		    			String sRentabilidade = "("+c.getString( c.getColumnIndex("RENTABILIDADE") )+")";
		    			if (biblio.comparaString(sRentabilidade, "(null)"))
		    				sRentabilidade = "(0.00)";		    				
		    			txtTotPed.setText("Vlr.Pedido: R$ "+biblio.formataValor(2,pedinterno.VLR_TOTAL_COM_ACRES)+sRentabilidade);
		    		}
		    		c.close();
		    	}
				
		    	// The item count is the number of PEDINTERNOITEM rows for the order, not a sum of
		    	// quantities.
		    	Cursor c = rpedinternoitem.getCursor("", "COD_PED="+Cod_Ped);
		    	TextView txtQtdTotPed2 = (TextView) findViewById(R.id.txtQtdTotPed);
		    	txtQtdTotPed2.setText("Qtd: itens: "+ String.valueOf(c.getCount()));		    	
		    	c.close();
		    	TextView txtTotVerba = (TextView) findViewById(R.id.txtTotVerba);
		    	final RepositorioDescontos rdesc = new RepositorioDescontos(db);
	            rdesc.getCursor("", "").close();
		    	txtTotVerba.setText(" Vlr. Verba Ped : R$ "+ biblio.formataValor(2,pedinterno.VLR_TOTVERBA));
		    	// The credit line subtracts this order's gross total from the available limit.
		    	mostrarVlrLimCred(pedinterno.VLR_TOTBRUTO);
		    	if (biblio.comparaString(pedinterno.GERADO_SYNC, "S")){
		    		preencherSituacaoPedido(pedinterno.COD_PED);
		    	}else{
		    		habComponentesSitPed(false);   
		    	}		    	 	
		    	Spinner cbbCondPagto = (Spinner) findViewById(R.id.cbbCondPagto);
		    	CondPagto condpagto = new CondPagto();	
		    	// The saved term is selected through the "COD_PAGTO-DESCRICAO" text and then
		    	// locked, since a saved header keeps its payment term.
		    	if (pedinterno.COD_PAGTO>0){
		    		RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
		    		condpagto = rcondpagto.getCondPagto(pedinterno.COD_PAGTO);		    		
		    		if (condpagto != null){
		    			String pesq_cpg = String.valueOf(condpagto.COD_PAGTO)+"-"+condpagto.DESCRICAO;
		    			cbbCondPagto.setSelection(adapterForSpinner.getPosition(pesq_cpg));
		    		}	    		
		    	}
		    	cbbCondPagto.setEnabled(false);
		    	
		    	Spinner cbbTipoVenda = (Spinner) findViewById(R.id.cbbTipoVenda);
		    	TiposMovto tiposMovto = new TiposMovto();
		  	  	RepositorioTiposMovto rTiposMovto = new RepositorioTiposMovto(db);
		  	  	tiposMovto = rTiposMovto.getTiposMovto(pedinterno.COD_TIPO_OP);		  	  	
		  	  	// When the movement type no longer exists, the lookup falls back to the "Venda"
		  	  	// entry.
		  	  	String pesq_tipomovto = "Venda";	
		    	if (tiposMovto != null){
		    		pesq_tipomovto = String.valueOf(tiposMovto.COD_TIPO_OP)+"-"+tiposMovto.APELIDO;
		    	}	    	
		  	  	cbbTipoVenda.setSelection(adapterTipoVenda.getPosition(pesq_tipomovto));
		  	  	
		  	  	Spinner cbbFilial = (Spinner) findViewById(R.id.cbbFilial);
		  	  	FiliaisAtend fil = new FiliaisAtend();
		  	  	cbbFilial.setEnabled(false);
		  	  	
		  	  	// This branch block reads conf, the Config loaded at the start of this method,
		  	  	// rather than the field config.
		  	  	if (conf.CAMPO_30!=null){
		  	  		if(biblio.comparaString(conf.CAMPO_30, "S")){
		  	  			RepositorioFiliaisAtend rfil = new RepositorioFiliaisAtend(db);
		  	  			fil = rfil.getFiliaisAtend(pedinterno.COD_FIL);
		  	  			String pesq_fil = String.valueOf(fil.COD_FIL)+"-"+fil.RAZAO_SOCIAL;
		  	  			cbbFilial.setSelection(adapterFilial.getPosition(pesq_fil));
		  	  			novoitempedido.filial = pesq_fil;
		  	  		}
		  	  	}
		  	  	else{
		  	  		TextView txtFilial = (TextView) findViewById(R.id.lblFilial);
		  	  		
		  	  		cbbFilial.setVisibility(View.GONE);
		  	  		txtFilial.setVisibility(View.GONE);
		  	  	}
		  	  	
		  	  	TextView txtDtEntrega = (TextView) findViewById(R.id.txtDtEntrega);
				txtDtEntrega.setText(DateFormat.format("dd/MM/yyyy",pedinterno.DATA_ENTREGA));	
				
				novoitempedido.gravado = true;
				novoitempedido.Cod_Ped = Cod_Ped;				
				novoitempedido.Cod_Fil = pedinterno.COD_FIL;
				novoitempedido.Cod_Cli = pedinterno.COD_CLI;
				novoitempedido.cond_pagto = pedinterno.COD_PAGTO;				
				listaitenspedido.Cod_Ped = Cod_Ped;
				// The deduction rule is rebuilt so the items screen prices this order with its own
				// branch and movement type.
				novoitempedido.lstprcDeducaoVBComTipoMovto = RetornaListaDeducaoVBComTipoMovto(pedinterno.COD_FIL,pedinterno.COD_TIPO_OP);				
				cbbTipoVenda.setEnabled(false);		
				imgProntaEntrega(pedinterno);	
				// The default-list adapter has to be filled before PosicionaLstDescPdr selects the
				// saved list in it. carregaCampos runs last and sets the status line.
				PreencheCbbListaPrecosPdr();		
				PosicionaLstDescPdr(Cod_Ped);		
				carregaCampos();
			}	
		else{			
			gravado = false;
			novoitempedido.gravado = false;
			HabDesabComponentes(false);
			LimparComponentes();
		}	
    }

	/**
	 * Pronta-entrega orders show a payment icon. PAGAMENTO "P" shows the paid image; PAGAMENTO "A"
	 * on a closed order shows the open image and the button that starts settlement. Any other
	 * PAGAMENTO hides the icon. Orders that are not pronta entrega, and any error, hide both.
	 */
	private void imgProntaEntrega(PedInterno pPedInterno) {
		ImageButton btnGerarPagto = (ImageButton) findViewById(R.id.btnGerarPagto);
		ImageView imgPagtoPedido = (ImageView) findViewById(R.id.imgPagtoPedido);
		try{
			if (biblio.comparaString(pPedInterno.PRONTA_ENTREGA, "S")){
				imgPagtoPedido.setVisibility(View.VISIBLE);
				btnGerarPagto.setVisibility(View.GONE);
				if (biblio.comparaString(pPedInterno.PAGAMENTO, "P")){
					imgPagtoPedido.setImageResource(R.drawable.pagto_ok);															
				}else if(biblio.comparaString(pPedInterno.PAGAMENTO, "A")){
					if(biblio.comparaString(pPedInterno.STATUS, "F")){
						imgPagtoPedido.setImageResource(R.drawable.pagto_aberto);
						btnGerarPagto.setVisibility(View.VISIBLE);
				  	}
				}
				else{
					imgPagtoPedido.setVisibility(View.GONE);
				}
			}else{
				imgPagtoPedido.setVisibility(View.GONE);
				btnGerarPagto.setVisibility(View.GONE);
			}
		}catch (Exception e) {
			e.printStackTrace();
			imgPagtoPedido.setVisibility(View.GONE);
			btnGerarPagto.setVisibility(View.GONE);
		}
	}

    /**
     * posicionaFechto must run first, because the enabled states and ticks below read the fechado
     * and sinc flags it refreshes. The sync flag is also copied to novoitempedido.
     */
    public void atualizaTela(){
    	posicionaFechto();
    	if (usafechtopedido){
			if (fechado){
				HabDesabComponentes(false);
			}else{
				HabDesabComponentes(true);
			}
		}else{
			HabDesabComponentes(true);
		}    	
		ImageView imgSinc = (ImageView) findViewById(R.id.imgSincronizarPedido);
		if (sinc){
			imgSinc.setImageResource(R.drawable.check_azul);
		}else{
			imgSinc.setImageResource(R.drawable.check_cinza);
		}
		novoitempedido.sinc = sinc;
		ImageView imgFechaVenda = (ImageView) findViewById(R.id.imgFechtoVenda);
		if (usafechtopedido){
    		if (fechado){
    			imgFechaVenda.setImageResource(R.drawable.check_azul);
    		}else{
    			imgFechaVenda.setImageResource(R.drawable.check_cinza);
    		}    		
    	}else{
    		imgFechaVenda.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Reloads listapedidos for Cod_Ped and sets sinc and fechado from it. When the order is
     * missing, both flags keep their previous values.
     */
    public void posicionaFechto(){
		RepositorioPedInterno rped = new RepositorioPedInterno(db);
		listapedidos = rped.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
		if (listapedidos != null && listapedidos.size()>0){  			
			PedInterno ped = listapedidos.get(0);
			if (biblio.comparaString(ped.GERADO_SYNC, "N")){
				sinc = false;
	        }
			else{			
				sinc = true;
	        }			
			if (biblio.comparaString(ped.STATUS, "F")){
	        	fechado = true;
	        }	
	        else{
	        	fechado = false;
	        }			
		}
	}
    
    /**
     * Hands the order loaded in listapedidos (element 0), the config and the closing flag to
     * fechamentopedido.posicionaPedido, and returns its result.
     */
    public boolean fechaVenda() {
    	fechamentopedido fechto = new fechamentopedido();
    	boolean retorno = fechto.posicionaPedido(listapedidos, 0, config, this, usafechtopedido);
    	return retorno;
	}
    
    /**
     * When Config2.CAMPO_76 requires location and location is off, the system location settings
     * are offered. The close confirmation then appears after 3000 ms whatever the user did there,
     * and confirmaFechamentoPedido checks location again before closing.
     */
    public void confFechamento(){
    	RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
  		config2 = repConfig2.getConfig();		
		if (biblio.isLocationEnabled(this)==false && biblio.comparaString(config2.CAMPO_76, "S")){//Config2
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
	        alerta.setTitle("Aviso");
	        alerta.setMessage("Confirma o acesso à localização para continuar?");
	        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {	                	  
	            }
	        });
	        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                final Handler mHandler = new Handler();	               
	            	Intent gpsOptionsIntent = new Intent(
	                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                startActivity(gpsOptionsIntent);	                
	                mHandler.postDelayed(new Runnable(){
	                    public void run() {
	                    	confirmaFechamentoPedido();	                         
	                    }
	                }, 3000);     
	            }
	        });
	        alerta.show();			
		}else{
			confirmaFechamentoPedido();
		}
    }    
		    	
    public void confReabertura(final int codped, final boolean todos, final fechamentopedido fechto){
    	AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");  
        if (todos){
        	alerta.setMessage("Confirma Reabertura dos Pedidos");
        }else{
        	alerta.setMessage("Confirma Reabertura do Pedido");
        }
        
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {	                	  
            }
        });
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HashMap<String, String> mapaLog = new HashMap<String, String>();
            	try {			
          			RepositorioPedInterno rped = new RepositorioPedInterno(db);
          			RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(pedidos.this);
          			fechto.processaTelaFechamentoPedido(pedidos.this, codped);
          			if(regProntaEntrega.ValidarProntaEntrega(pedidos.this, codped)){
          				rped.AtualizaFechtoPedidos(codped, false);
             			rped.AtualizarStatusPedido(codped,"A");
             			rped.CalcularTotais(codped);          			          			
             			fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Aberto", mapaLog);          			
          			}else{
          				fechto.criaMsgLogFechtoPedido("Alerta", "Não é possível reabrir uma entrada de estoque ou um pedido com movimentação financeira", mapaLog);
          			}
          			
          		} catch (Exception e) {          			
          			fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Erro durante reabertura", mapaLog);
          		}finally{
          				fechto.exibeTelaFechamentoPedido(pedidos.this);
          				fechto.montaLogFechtoPedido();	                			
	                	atualizaTela();
	                	CarregarPedido();
          			}     			
          		}
          	 });
         alerta.show();  
    }
    
    /**
     * Dual integration means CAMPO_34 "S" together with CAMPO_32 "2". The same CAMPO_32 value
     * hides the payment-term widgets in onCreate.
     */
    protected boolean IntegracaoDual(){
		if (biblio.comparaString(config.CAMPO_34, "S") && biblio.comparaString(config.CAMPO_32, "2")){
			return true;			
		}
		else
			return false;
	}
    
    /**
     * Shows the available credit as LIM_DISP minus vlrTotPed, next to VLR_LIM_CREDITO. For
     * example, LIM_DISP 1000 with an order of 250 shows 750. Without a credit row for the static
     * Cod_Cli, the line is hidden.
     */
    private void mostrarVlrLimCred(double vlrTotPed)
    {
    	final TextView txtTotVBUtil = (TextView)findViewById(R.id.txtTotVlrVBUtil);
    	RepositorioCredCli credcli = new RepositorioCredCli(db);    	
    	Cursor c1 = credcli.retornaCredCliXDisp(" WHERE CRED.COD_CLI = " +pedidos.Cod_Cli, "");    	
    	if (c1.moveToFirst()){//vlr_lim_disp
    		txtTotVBUtil.setVisibility(View.VISIBLE);    		
    		txtTotVBUtil.setText("Limite Créd.Disp: "+biblio.formataValor(2,c1.getDouble(c1.getColumnIndex("LIM_DISP"))-vlrTotPed)+" - Limite Créd:"+biblio.formataValor(2,c1.getDouble(c1.getColumnIndex("VLR_LIM_CREDITO")) ));    		
    	}
    	else{
    		txtTotVBUtil.setVisibility(View.GONE);    				
    	}    	
    	c1.close();
    }
	
	/**
	 * Prints on a background thread while a non-cancelable progress dialog is shown.
	 * pTipoImpressao 0 prints the order draft and 1 prints the DANFE; other values print nothing.
	 * UI updates go through runOnUiThread.
	 */
	public void imprimirInformacoes(final int pTipoImpressao) {
		progressImprimir = ProgressDialog.show(this, "Aguarde", "Imprimindo...", true, false);
		imprimir = new Imprimir(this);
		Thread td = new Thread(new Runnable() {
			public void run() {
				try {	
					// When the Bluetooth check fails, the adapter is switched off, then on again
					// after 1 s, and the thread waits 3 s for it before printing.
					if (imprimir.verificarBluetooth() == false){
						runOnUiThread(new Runnable() {
							public void run() {
								progressImprimir.setMessage("Ativando Bluetooth");
							}
						});
						imprimir.desativarBluetooth();
						Thread.sleep(1000);
						imprimir.ativarBluetooth();
						Thread.sleep(3000);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							progressImprimir.setMessage("Imprimindo..");
						}
					});

					if (pTipoImpressao == 0)
						retornoImpressao = imprimir.imprimirDados(imprimir.GerarImpressaoPedido(Cod_Ped));
					else if (pTipoImpressao == 1)
						retornoImpressao = imprimir.imprimirDanfe(Cod_Ped);
					
					// Any result other than "OK" is shown to the user as a long toast.
					if (biblio.comparaString(retornoImpressao, "OK") == false){
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(pedidos.this, retornoImpressao, Toast.LENGTH_LONG).show();
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(pedidos.this, "Erro ao imprimir.", Toast.LENGTH_LONG).show();
						}
					});
				}
				
				// The progress dialog closes whatever the outcome, and Bluetooth is then switched
				// off again.
				progressImprimir.dismiss();
				
				try {
					imprimir.desativarBluetooth();
					Thread.sleep(3000);				
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		td.start();
	}
	
	/**
	 * Returns the PRONTA_ENTREGA flag of branch Cod_Fil. Any exception during the lookup, such as
	 * a missing branch record, gives "N".
	 */
	private String retornarProntaEntrega(){
		String s = "N";
		try{
			RepositorioFiliaisAtend repFilAtend = new RepositorioFiliaisAtend(db);
			FiliaisAtend filAtend = new FiliaisAtend();
			filAtend = repFilAtend.getFiliaisAtend(Cod_Fil);
			return filAtend.PRONTA_ENTREGA;
		}catch (Exception e) {
			return s;
		}
	}
	
	/**
	 * Returns the Id_Carregamento of the first pronta-entrega load for branch Cod_Fil, or 0 when
	 * there is none or the lookup fails.
	 */
	private int retornarIdCarregto(){
		int i = 0;
		try{
			Pronta_Entrega prontaEntrega = new Pronta_Entrega();
			RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(pedidos.this);
			List<Pronta_Entrega> lstPE= (List<Pronta_Entrega>) regProntaEntrega.GetList("COD_FIL = "+Cod_Fil,"");
			i = 0;
			if (lstPE.size()>0){
				prontaEntrega = lstPE.get(0);
				i = prontaEntrega.getId_Carregamento();
			}
			return i;
		}catch (Exception e) {
			return i;
		}
	}
	
	/**
	 * Returns "" when the order may be saved, or an error text. Only pronta-entrega branches are
	 * checked: CAMPO_32 "0" rejects them, and the first load record must have getDg matching
	 * today's date as text. Exceptions are logged and treated as no objection.
	 */
	private String validarProntaEntrega(){
		try{
			if (biblio.comparaString(retornarProntaEntrega(), "S")){
				RepositorioConfig repConfig = new RepositorioConfig(db);
				Config config = new Config();
				config = repConfig.getConfig();
				if (biblio.comparaString(config.CAMPO_32, "0")){
					return "Não é possível fazer uma Pronta Entrega com o modelo de captação do pedido atual.";	
				}else{
					Pronta_Entrega prontaEntrega = new Pronta_Entrega();
					RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(pedidos.this);
					List<Pronta_Entrega> lstPE= (List<Pronta_Entrega>) regProntaEntrega.GetList("", "");
					if (lstPE.isEmpty()){
						return "Não existe carregamentos com a data atual. Por favor, realize uma sincronização.";
					}
					prontaEntrega = lstPE.get(0);
					if (biblio.comparaString(prontaEntrega.getDg().toString(), biblio.retornaDataAtual().toString()) == false){
						return "Não existe carregamentos com a data atual. Por favor, realize uma sincronização.";
					}
				}
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Shows the returned status of a synced order from the first Status_Ped row; without rows, the
	 * status area is hidden.
	 */
	private void preencherSituacaoPedido(int pCodPed) {
		try{
			RegNegStatus_Ped regStatusPed = new RegNegStatus_Ped(this);		
			List<Status_Ped> lstStatusPed = (List<Status_Ped>) regStatusPed.GetList("PED.COD_PED = "+pCodPed,"");
			if(lstStatusPed.size()>0)
			{
				habComponentesSitPed(true);
				preencherStatus(lstStatusPed.get(0).getStatus_Itens());
				preencherSituacao(lstStatusPed.get(0).getSituacao());
			}else{
				habComponentesSitPed(false);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Item status A, B and C map to green, yellow and red ticks; any other value gives grey.
	 */
	private void preencherStatus(String pStatusItens) {
		ImageView imgStatus = (ImageView)  findViewById(R.id.imgStatusRetorno);
		if (biblio.comparaString(pStatusItens, "A"))//Aprovado
		{
			imgStatus.setImageResource(R.drawable.check_verde);
		}else if (biblio.comparaString(pStatusItens, "B"))
		{
			imgStatus.setImageResource(R.drawable.check_amarelo);
		}else if (biblio.comparaString(pStatusItens, "C"))
		{
			imgStatus.setImageResource(R.drawable.check_vermelho);
		}else{
			imgStatus.setImageResource(R.drawable.check_cinza);
		}
	}
	
	/**
	 * Progress runs on a scale of 4: any unlisted situation (sent) is 1, open "A" is 2, separation
	 * "S" or "P" is 3, and invoiced "F" or cancelled "C" is 4.
	 */
	private void preencherSituacao(String pSituacao) {
		TextView txtSituacaoPed = (TextView) findViewById(R.id.txtSituacaoPed);
		ProgressBar pbStiuacaoPed = (ProgressBar) findViewById(R.id.pbStiuacaoPed);
		pbStiuacaoPed.setMax(4);
		if (biblio.comparaString(pSituacao, "A"))//Aberto
		{
			txtSituacaoPed.setText("Pedido em Aberto ");
			pbStiuacaoPed.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
			pbStiuacaoPed.setProgress(2);
		}else if (biblio.comparaString(pSituacao, "S") || biblio.comparaString(pSituacao, "P"))
		{
			txtSituacaoPed.setText("Processo de Separação ");
			pbStiuacaoPed.setProgressDrawable(getResources().getDrawable(R.drawable.pbazul));
			pbStiuacaoPed.setProgress(3);
		}else if (biblio.comparaString(pSituacao, "F"))
		{
			txtSituacaoPed.setText("Pedido Faturado ");
			pbStiuacaoPed.setProgressDrawable(getResources().getDrawable(R.drawable.pbverde));
			pbStiuacaoPed.setProgress(4);
		}else if (biblio.comparaString(pSituacao, "C"))
		{
			txtSituacaoPed.setText("Pedido Cancelado ");
			pbStiuacaoPed.setProgressDrawable(getResources().getDrawable(R.drawable.pbvermelho));
			pbStiuacaoPed.setProgress(4);
		}else{
			txtSituacaoPed.setText("Pedido Enviado ");
			pbStiuacaoPed.setProgressDrawable(getResources().getDrawable(R.drawable.pbamarelo));
			pbStiuacaoPed.setProgress(1);
		}
	}
	
	/**
	 * Hiding the status area also resets its tick to grey, so a later order does not show the
	 * previous result.
	 */
	private void habComponentesSitPed(boolean bHabilita) {
		ImageView imgStatus = (ImageView) findViewById(R.id.imgStatusRetorno);
		LinearLayout linearStatusPed = (LinearLayout) findViewById(R.id.linearStatusPed);
		if (bHabilita)
		{
			linearStatusPed.setVisibility(View.VISIBLE);
		}else{
			linearStatusPed.setVisibility(View.GONE);
			imgStatus.setImageResource(R.drawable.check_cinza);
		}
		
	}

	/**
	 * Confirms and performs the close. Config2 is re-read and location is checked again because
	 * the user may have come back from settings with it still off. After a successful close,
	 * atualizaTela reloads listapedidos for Cod_Ped, so element 0 is the current order when the
	 * payment icon is updated.
	 */
	public void confirmaFechamentoPedido(){
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Confirma Fechamento do Pedido?");
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {	                	  
            }
        });
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            
            	RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
              	config2 = repConfig2.getConfig();			
        		if (biblio.isLocationEnabled(pedidos.this)==false && biblio.comparaString(config2.CAMPO_76, "S")){//Config2
        			biblio.Mens("Ative o acesso à localização para tentar novamente.", pedidos.this);			
        		}else{
        			if (fechaVenda()){
        				atualizaTela();
        				imgProntaEntrega(listapedidos.get(0));
        			}
        		}
            }
        });
        alerta.show();
	}
	
	public void enviarPedWhatsApp(Context pCtx, int pCodPed)
	{	
		try
		{	
			Imprimir imp = new Imprimir(pCtx);
			String text = imp.GerarTextoPedido(pCodPed);					
			Uri uriUrl = Uri.parse("whatsapp://send?text="+text);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the messaging app package is installed, a dialog offers two radio buttons that act as
	 * soon as one is tapped; otherwise email sending starts directly. The dialog has no buttons of
	 * its own and stays open after a choice.
	 */
	public void opcoesEnvio(Context pContext) {
		if (biblio.verificarAppInstalado(pContext, "com.whatsapp")){
		LayoutInflater factory = LayoutInflater.from(pContext);
		AlertDialog.Builder alerta = new AlertDialog.Builder(pContext);
		final  View textEntryView = factory.inflate(R.layout.tela_envio_ped, null);
		alerta.setTitle("Navegação");
		TextView lblText = ((TextView) textEntryView.findViewById(R.id.textView1));
		lblText.setText("Selecione uma opção de navegação:");
		
		final RadioButton rdbWpp = (RadioButton) textEntryView.findViewById(R.id.rdbWpp);
		final RadioButton rdbEmail = (RadioButton) textEntryView.findViewById(R.id.rdbEmail);
		
		rdbWpp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				rdbEmail.setChecked(false);
				enviarPedWhatsApp(pedidos.this, Cod_Ped);
			}
		});
		
		rdbEmail.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				rdbWpp.setChecked(false);
				RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
				enviarpedidoemail email = new enviarpedidoemail();
				email.enviarPedidoPorEmail(pedidos.this, Cod_Ped, config, repPedInterno, Cod_Cli, db);				
			}
		});
		alerta.setView(textEntryView);
		alerta.show();
		}else{
			RepositorioPedInterno repPedInterno = new RepositorioPedInterno(db);
			enviarpedidoemail email = new enviarpedidoemail();
			email.enviarPedidoPorEmail(pedidos.this, Cod_Ped, config, repPedInterno, Cod_Cli, db);
		}
	}

	/**
	 * Reuses the send layout for printing: the first radio becomes the order draft and the second
	 * the DANFE. Each acts on tap.
	 */
	private void exibirOpcoesImpressao(Context pContext) {
		LayoutInflater factory = LayoutInflater.from(pContext);
		AlertDialog.Builder alerta = new AlertDialog.Builder(pContext);
		final  View textEntryView = factory.inflate(R.layout.tela_envio_ped, null);
		alerta.setTitle("Impressão");
		TextView lblText = ((TextView) textEntryView.findViewById(R.id.textView1));
		lblText.setText("Selecione uma opção de impressão:");
		
		final RadioButton rdbRasc = (RadioButton) textEntryView.findViewById(R.id.rdbWpp);
		final RadioButton rdbDanfe = (RadioButton) textEntryView.findViewById(R.id.rdbEmail);
		rdbRasc.setText("Rascunho Pedido");
		rdbRasc.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try {
					imprimirInformacoes(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		rdbDanfe.setText("Danfe");
		rdbDanfe.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try {
					listapedidos = new ArrayList<PedInterno>();		
					RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
					listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
					if(listapedidos.isEmpty() == false){
						PedInterno pedinterno = listapedidos.get(0);						
						// The DANFE is printed only for an order with GERADO_SYNC "S"; otherwise a
						// short toast explains why.
						if (biblio.comparaString(pedinterno.GERADO_SYNC, "S")){
							imprimirInformacoes(1);
						}else{
							Toast.makeText(pedidos.this, "Pedido não sincronizado", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		alerta.setView(textEntryView);
		alerta.show();
	}
	
	/**
	 * Shows the default price list and default discount from Config2. The outer group is hidden
	 * only when CAMPO_82 and CAMPO_83 are both exactly "N". Otherwise each part is shown and
	 * enabled only when its flag is "S", so any value other than "S" hides that part inside a
	 * visible group.
	 */
	private void HabilitaCompoLstPrcDescPdrMestrePedido() {
		LinearLayout LayLstPrcDescPdr = (LinearLayout) findViewById(R.id.LinearLstDescPdr);
		LinearLayout LayLstPrcPdr = (LinearLayout) findViewById(R.id.LinearLayoutLstPrcPdr);
		LinearLayout LayDesctoPdr = (LinearLayout) findViewById(R.id.LinearLayoutDescPdr);
		Spinner cbbLstPrcPdr = (Spinner) findViewById(R.id.spnLstPrcPdr);	
		TextView txtDescPdr = (TextView) findViewById(R.id.edtDescPdr);
		ImageButton imgBtnDescPdr = (ImageButton) findViewById(R.id.btncalcdescontoPdr);
		
		int vLayGeral=View.GONE, vLayLst=View.GONE, vLayDesc=View.GONE, vLstPrcPdr=View.INVISIBLE, vDescPdr=View.INVISIBLE;
		boolean bLst = false, bDesc = false;
		if (biblio.comparaString(config2.CAMPO_82, "N") && biblio.comparaString(config2.CAMPO_83, "N"))//Config2
		{
			vLayGeral = View.GONE;
			vLayLst = View.GONE;
			vLayDesc = View.GONE;
			vLstPrcPdr = View.INVISIBLE;
			vDescPdr = View.INVISIBLE;
			bLst = false;
			bDesc = false;
		}else{
			vLayGeral = View.VISIBLE;
			if (biblio.comparaString(config2.CAMPO_82, "S"))//Config2
			{
				vLayLst = View.VISIBLE;
				vLstPrcPdr = View.VISIBLE;
				bLst = true;
			}else{
				vLayLst = View.GONE;
				vLstPrcPdr = View.INVISIBLE;
				bLst = false;
			}
			
			if (biblio.comparaString(config2.CAMPO_83, "S"))//config2
			{
				vLayDesc = View.VISIBLE;
				vDescPdr = View.VISIBLE;
				bDesc = true;
			}else{
				vLayDesc = View.GONE;
				vDescPdr = View.INVISIBLE;
				bDesc = false;
			}
			
		}
		LayLstPrcDescPdr.setVisibility(vLayGeral);
		LayLstPrcPdr.setVisibility(vLayLst);
		LayDesctoPdr.setVisibility(vLayDesc);
		cbbLstPrcPdr.setVisibility(vLstPrcPdr);
		txtDescPdr.setVisibility(vDescPdr);
		imgBtnDescPdr.setVisibility(vDescPdr);
		
		cbbLstPrcPdr.setEnabled(bLst);
		txtDescPdr.setEnabled(bDesc);
		imgBtnDescPdr.setEnabled(bDesc);
	}
	
	/**
	 * With CAMPO_82 "S" the default-list spinner gets a fresh adapter. A new order lists every
	 * COD_LSTPRC and preselects the one GetListaPreco returns for the client's city, payment term
	 * and client. A saved order lists only its stored COD_LSTPRC_PDR. An empty list table gives a
	 * single disabled "000 - SEM LISTA".
	 */
	@SuppressWarnings("deprecation")
	private void PreencheCbbListaPrecosPdr() {
		if (biblio.comparaString(config2.CAMPO_82, "S"))//Config2
		{
			Spinner cbbListaPreco = (Spinner) findViewById(R.id.spnLstPrcPdr);
			adapterLstPrcPdr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			adapterLstPrcPdr.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);  	 
			cbbListaPreco.setPrompt("Selecione a Lista de Preços"); 
			if (Cod_Ped == 0)	
			{
				RepositorioListaPrecos rlistapreco = new RepositorioListaPrecos(db);		
				Cursor _c = rlistapreco.getCursorListaPrecos("COD_LSTPRC","","","COD_LSTPRC");			
		  		if(!_c.moveToFirst() ) {//adiciona item vazio, quando nao existir lista cadastrada 
		  			adapterLstPrcPdr.add("000 - SEM LISTA");
		  			cbbListaPreco.setEnabled(false);
		  		}
		  		else
		  		{
			  		do{
			  			adapterLstPrcPdr.add(_c.getString(_c.getColumnIndex("COD_LSTPRC")));		  				  					
			  		}while(_c.moveToNext());
		  		}
		  		_c.close();
		  		int iCPG = 0;
		  		Spinner cbbCPG = (Spinner) findViewById(R.id.cbbCondPagto);
		  		// The payment-term code is the prefix before "-" of the selected entry, and it
		  		// defaults to 0 when parsing fails.
		  		if (cbbCPG.getSelectedItem().toString().trim().length()>0){
		  			iCPG = Converter.StrToInt(cbbCPG.getSelectedItem().toString().substring(0,cbbCPG.getSelectedItem().toString().indexOf("-")) ,0);
		  		}
		  		Cliente cliente = new Cliente();
		  		RepositorioCliente LstRcliente = new RepositorioCliente(db);		
				cliente = LstRcliente.getCliente(Cod_Cli);
				RepositorioPedInternoItem rpedinternoitem=new RepositorioPedInternoItem(db);				
				String lista = rpedinternoitem.GetListaPreco(cliente.CIDADE, iCPG, Cod_Cli);
				if(!biblio.comparaString(lista, "")){					
					int position = 0;
					// Entries are compared by the code before "-", upper-cased and trimmed. When
					// several match, the last one is selected; with no match the first entry is
					// kept.
					for(int i=0; i < adapterLstPrcPdr.getCount(); i++){
						String cod_lista = adapterLstPrcPdr.getItem(i);
						String[] cod_listaS = cod_lista.split("-");  
						if(biblio.comparaString(cod_listaS[0].toString().toUpperCase().trim(), lista.trim()))
							position = i;
					}					
					cbbListaPreco.setAdapter(adapterLstPrcPdr);
					cbbListaPreco.setSelection(position);
				}else{
					cbbListaPreco.setAdapter(adapterLstPrcPdr);
					cbbListaPreco.setSelection(0);
				}				
			}else{
				// A saved order shows only its stored code. "000 - SEM LISTA" remains only when
				// the order cannot be read.
				String DescCbbLst = "000 - SEM LISTA";
				
				try{
					RepositorioPedInterno rped = new RepositorioPedInterno(db);
					List<PedInterno> peds = rped.listaPedInternoCompleto("WHERE COD_PED = "+String.valueOf(Cod_Ped));
					if (!peds.isEmpty()){
						DescCbbLst = peds.get(0).COD_LSTPRC_PDR;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapterLstPrcPdr.add(DescCbbLst);
	  			cbbListaPreco.setAdapter(adapterLstPrcPdr);
				cbbListaPreco.setSelection(0);
			}
		}		
	}
	
	/**
	 * With CAMPO_83 "S", the discount field starts with config.CAMPO_65 written with two decimals.
	 */
	private void PreencheDescPadraoConfig() {		
		if (biblio.comparaString(config2.CAMPO_83, "S"))//Config2
		{
			TextView edtDescPdr = (TextView) findViewById(R.id.edtDescPdr);
			edtDescPdr.setText(biblio.formataValor(2,Double.valueOf(config.CAMPO_65)));//Config
		}
	}
	
	/**
	 * For a saved order, puts the stored default list and discount back into whichever of the two
	 * widgets is visible and enabled, then locks them so a saved header keeps those defaults.
	 */
	private void PosicionaLstDescPdr(int pCodPed) {
		if (pCodPed > 0){
			Spinner cbbLstPrcPdr = (Spinner) findViewById(R.id.spnLstPrcPdr);
			TextView txtDescPdr = (TextView) findViewById(R.id.edtDescPdr);
			ImageButton imgbtnCalcDesc = (ImageButton) findViewById(R.id.btncalcdescontoPdr);
			
			if (cbbLstPrcPdr.getVisibility() == View.VISIBLE || txtDescPdr.getVisibility() == View.VISIBLE)
			{
				RepositorioPedInterno rped = new RepositorioPedInterno(db);
				List<PedInterno> listped = rped.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));
				
				if (cbbLstPrcPdr.isEnabled() == true)
				{
					// An empty stored code keeps the spinner's current selection, since the lookup
					// runs only for a non-empty code.
					if(listped.get(0).COD_LSTPRC_PDR.length() > 0)
						cbbLstPrcPdr.setSelection(adapterLstPrcPdr.getPosition(listped.get(0).COD_LSTPRC_PDR));
					cbbLstPrcPdr.setEnabled(false);
				}
				if (txtDescPdr.isEnabled() == true){
					txtDescPdr.setText(biblio.formataValor(2,listped.get(0).DESCONTO_PDR));
					txtDescPdr.setEnabled(false);
					imgbtnCalcDesc.setEnabled(false);
				}
			}
		}
		
	}
	
	/**
	 * Shows a keypad dialog for the discount. Digits, "." and del edit the text, and the minus key
	 * toggles a leading "-". OK writes the value with two decimals into edtDescPdr only when
	 * isNumber accepts it; otherwise the field is left unchanged.
	 */
	protected void TecladoNumero(String valorInicial){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.teclado_numerico);
		dialog.setTitle("Teclado Numérico");
	
		final TextView txtresult = (TextView)dialog.findViewById(R.id.txttec_value);
		final TextView txtUltimoPreco = (TextView)dialog.findViewById(R.id.txtUltimoPreco);
		
		final Button btn1 = (Button)dialog.findViewById(R.id.btntec_1);
		final Button btn2 = (Button)dialog.findViewById(R.id.btntec_2);
		final Button btn3 = (Button)dialog.findViewById(R.id.btntec_3);	
		final Button btnMenos = (Button)dialog.findViewById(R.id.btntecl_aux);
		
		// Tablets get wider padding on the labels of keys 1 to 3.
		if(biblio.resolucaoTablet(this)){
			btn1.setText("   1   ");
			btn2.setText("   2   ");
			btn3.setText("   3   ");
		}else{
			btn1.setText("  1  ");
			btn2.setText("  2  ");
			btn3.setText("  3  ");
		}			

		txtUltimoPreco.setVisibility(View.GONE);
		btnMenos.setVisibility(View.VISIBLE);
		if(valorInicial.length() > 0){			
			final CharSequence chars = ","; 
			final CharSequence chars2 = ".";
			// The initial value is normalized with up to 5 decimals, so "12,50" becomes 12.5 and
			// shows "12.5". When the input contained a separator, a comma produced by the locale's
			// format is turned back into ".".
			DecimalFormat dfv = new DecimalFormat("0.#####");			
			txtresult.setText(dfv.format(Double.parseDouble(valorInicial.replace(",", "."))));
			if(valorInicial.contains(chars) || valorInicial.contains(chars2)){				
				txtresult.setText(dfv.format(Double.parseDouble(valorInicial.replace(",", "."))).replace(",", "."));
			}			
		}	
		
		btn1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"1");
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"2");
			}
		});
		
		btn3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"3");
			}
		});
		
		Button btn4 = (Button)dialog.findViewById(R.id.btntec_4);
		btn4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"4");
			}
		});
		
		Button btn5 = (Button)dialog.findViewById(R.id.btntec_5);
		btn5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"5");
			}
		});
		
		Button btn6 = (Button)dialog.findViewById(R.id.btntec_6);
		btn6.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"6");
			}
		});
		
		Button btn7 = (Button)dialog.findViewById(R.id.btntec_7);
		btn7.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"7");
			}
		});
		
		Button btn8 = (Button)dialog.findViewById(R.id.btntec_8);
		btn8.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"8");
			}
		});
		
		Button btn9 = (Button)dialog.findViewById(R.id.btntec_9);
		btn9.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"9");
			}
		});
		
		Button btn0 = (Button)dialog.findViewById(R.id.btntec_0);
		btn0.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+"0");
			}
		});
		
		Button btnv = (Button)dialog.findViewById(R.id.btntec_virg);
		btnv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				txtresultado.setText(txtresultado.getText()+".");
			}
		});
		
		btnMenos.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				if(txtresultado.getText().toString().trim().length() > 0){
					// A leading "-" is removed; otherwise one is added in front, including when
					// the text is empty.
					if(biblio.comparaString("-", txtresultado.getText().subSequence(0, 1).toString())){
						txtresultado.setText(biblio.removeCaracter(txtresultado.getText().toString(), "-", ""));
					}else{				
						txtresultado.setText("-"+txtresultado.getText());
					}		
			}else{
				txtresultado.setText("-"+txtresultado.getText());
			}

			}
		});
		
		Button btnd = (Button)dialog.findViewById(R.id.btntec_del);
		btnd.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				// Deletes only the last character, and does nothing on an empty value.
				if(txtresultado.length() > 0){
					txtresultado.setText(txtresultado.getText().subSequence(0, txtresultado.length()-1));
				}
			}
		});	
		
		Button btnok = (Button)dialog.findViewById(R.id.btntecl_Ok);
		btnok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextView txtresultado = (TextView)dialog.findViewById(R.id.txttec_value);
				EditText edtqtd = (EditText)findViewById(R.id.edtDescPdr);
				if (txtresultado.getText().length() > 0){
					if (biblio.isNumber(txtresultado.getText().toString()))
						edtqtd.setText(biblio.formataValor(2,Double.valueOf(txtresultado.getText().toString())));
				}	
				dialog.dismiss();
			}
		});	
		
		dialog.show();	       
	}
	
	/**
	 * Returns whether the delivery date is allowed. With CAMPO_84 off every date passes. With it
	 * on, the weekday must be enabled in the client's itinerary, where an empty list allows every
	 * day, and the date must be later than DIA_ULTSINC. Any exception accepts the date. bMens
	 * picks a modal message over a quick one.
	 */
	@SuppressWarnings("deprecation")
	public Boolean ValidaDtEntregaXItinerarioCliente(int Day, int Month, int Year, int CodCli, Boolean bMens){
		Boolean bRet = false;		
	 	ArrayList<Integer> DiasSemana = new ArrayList<Integer>();
	 	if( biblio.comparaString(config2.CAMPO_84, "S") )//Config2
	 	{	
	 		try{	 		
	 			GregorianCalendar data = new GregorianCalendar(Year, Month-1, Day);		
	 			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The same numbers index
	 			// DateFormatSymbols.getWeekdays() and the itinerary list.
	 			int diaSemana = data.get(GregorianCalendar.DAY_OF_WEEK);
	 			DateFormatSymbols dfs = new DateFormatSymbols();
	 			String s = dfs.getWeekdays()[diaSemana];
	 			RepositorioItinerario ritn = new RepositorioItinerario(db);
	 			DiasSemana = ritn.ItnDiasSemanaHabilitados(CodCli);			
	 			if (DiasSemana.isEmpty() && DiasSemana != null)
	 			{
	 				bRet = true;
	 			}else{			
	 				bRet = DiasSemana.contains(Integer.valueOf(diaSemana));	 			
	 				if (!(bRet))
	 				{
	 					String sMsg = "Dt. Entrega inválida! Itinarário do Cliente habilita ";
	 					// Enabled weekdays are joined with ", " and " e " before the last, so days
	 					// [2, 4, 6] read "A, B e C" using the locale's names for those weekdays.
	 					for (int i = 0; i<DiasSemana.size();i++)
	 					{
	 						if (i > 0 && i != (DiasSemana.size()-1))
	 						{
	 							sMsg += ", ";
	 						}else if (i > 0){
	 							sMsg += " e ";
	 						}
	 						sMsg += (new DateFormatSymbols()).getWeekdays()[DiasSemana.get(i).intValue()];
	 					}
	 					sMsg += " para Dt. Entrega.";
	 					if( bMens )
	 						biblio.Mens(sMsg, pedidos.this);
	 					else
	 						biblio.MensRapida(pedidos.this, sMsg, false);
	 				}
	 				else
	 				{
	 					RepositorioSinc_Auto RepSinc = new RepositorioSinc_Auto(db);
	 					Sinc_Auto sinc = new Sinc_Auto();
	 					sinc = RepSinc.getDataPrimeiraSincAuto();
	 					GregorianCalendar dataDiffHj = new GregorianCalendar(Integer.parseInt(sinc.DIA_ULTSINC.split("-")[0]), Integer.parseInt(sinc.DIA_ULTSINC.split("-")[1])-1, Integer.parseInt(sinc.DIA_ULTSINC.split("-")[2]));
	 					// The comparison is strictly greater, so a date equal to the last-sync
	 					// day, whose calendar time is midnight, is rejected.
	 					bRet = data.getTime().compareTo(dataDiffHj.getTime()) > 0;
	 					if (!bRet)
	 					{
	 						if (bMens)
	 							biblio.Mens("Data de Entrega não pode ser igual ou menor que hoje!", pedidos.this);
	 						else
	 							biblio.MensRapida(pedidos.this, "Data de Entrega não pode ser igual ou menor que hoje!", false);
	 					}
	 				}
	 			}	
	 		}catch (Exception e) {	 		
	 			bRet = true;
	 		}
	 		
	 	}else{
	 		bRet = true;
	 	}
	 	
	 	return bRet;
	}	
}
