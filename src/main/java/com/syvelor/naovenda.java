/*
 * Drives a screen that creates, edits and deletes one MotNVendaInterno record for a chosen client.
 * Each record stores the selected MotNVenda code, an observation, the save time and optional
 * coordinates. The static fields Cod_Cli, Cod_Mot, update and gravado are shared by the new, save
 * and delete handlers and by CarregarNaoVenda, and being static they outlive each Activity
 * instance. onCreate fills the motive spinner and points Cod_Mot at the latest row. onResume loads
 * that row through CarregarNaoVenda unless verificaSincAuto has sent the user to the sync screen.
 * Saving runs validaEstadoPedido, then validaCampos, then inserts or updates, while a client
 * picked on the CLIENTE screen comes back through onActivityResult.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.MotNVenda;
import com.syvelor.data.classesdados.MotNVendaInterno;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioMotNVenda;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class naovenda extends Activity{
	
	/**
	 * Client code of the record being edited. It is set from the launching intent, from the
	 * CLIENTE result or from a loaded row, and it is written into COD_CLI on save.
	 */
	public static int Cod_Cli = 0;
	/**
	 * Key of the current MotNVendaInterno row. onCreate seeds it from getUltimoNaoVenda, an insert
	 * sets it to the new row id, and a delete moves it back to getUltimoNaoVenda. It feeds the
	 * COD_MOTNVENDA_PDA filter in validaEstadoPedido and CarregarNaoVenda.
	 */
	public static int Cod_Mot = 0;
	
	/**
	 * When true, the save button calls UpdateMotNVendaInterno on Cod_Mot instead of inserting a
	 * new row.
	 */
	public static boolean update = false;
	/**
	 * True once the current record exists in storage; the delete button refuses to act while it is
	 * false.
	 */
	public static boolean gravado = false;
	
	/**
	 * Entry-date parts in the form the Date setters use: the month is zero-based and the year is
	 * the full year, since save subtracts 1900 before setYear. onCreate fills them with today and
	 * btnDataEntrega changes them.
	 */
	private int MonthOfEntrega;
    private int DayOfEntrega;
    private int YearOfEntrega;
	/**
	 * Display text in d/M/yyyy form built by btnDataEntrega, with the month shifted to one-based.
	 */
	private String DtEntrega = "";
	
	/**
	 * Coordinates and geocoded address captured by validaCampos just before a save. They are reset
	 * to 0, 0 and empty at each validation, so a missing fix never reuses the previous location.
	 */
	private double latitude;
	private double longitude;
	private String gps_endereco;
	
	/**
	 * Database handle shared by every repository created here; validaCampos replaces it with a new
	 * instance on each call.
	 */
	private database db;
	
	/**
	 * Row id returned by the last insert; it is shown in the header and narrowed to int for
	 * Cod_Mot.
	 */
	long nrnaovenda;
	
	private ArrayAdapter<String> adapterForSpinner;
		
	Biblio biblio = new Biblio();
	
	/**
	 * Receives the client picked on the CLIENTE screen. Request and result codes are ignored and
	 * only the presence of extras matters, so a return without extras leaves the current client
	 * unchanged. The code string must parse as an int, or Integer.valueOf throws.
	 */
	@Override
	  protected void onActivityResult( int requestCode, int resultCode, Intent data)
	  {
	    Bundle params = (data != null) ? data.getExtras() : null;
	    if (params != null) {
		      String cod_cli = params.getString("CONSULTACLIENTE_COD_CLI");
		      String linha1 = params.getString("CONSULTACLIENTE_DADOS_CLI1");
		      params.getString("CONSULTACLIENTE_DADOS_CLI2");

		      Cod_Cli = Integer.valueOf(cod_cli);

		      TextView edtDadosCli = (TextView)findViewById(R.id.txtDadosClientePedido);
		      edtDadosCli.setText(String.valueOf(Cod_Cli)+ " - "+linha1);

	    }

	  }
	
	@Override
	protected void onResume() {
		// When verificaSincAuto has opened the mandatory sync screen, the form is left as it is.
		// Otherwise, when a record is selected, the observation is cleared first and
		// CarregarNaoVenda refills it.
		if(verificaSincAuto()){
			
			EditText txtObsNaoVenda = (EditText)findViewById(R.id.edtObs);
			
			// Cod_Mot 0 means there is no row to reload, so the form keeps what is on screen.
			if(Cod_Mot != 0){
				txtObsNaoVenda.setText("");
				CarregarNaoVenda();
			}
		}
		
		super.onResume();
	}
	
	/**
	 * Builds the form in a locked state and unlocks it only when launched with a CODIGO extra,
	 * which starts a fresh record for that client. Without extras, Cod_Mot stays at the latest
	 * stored row so that onResume shows it.
	 */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.naovenda);
        
        HabDesabComponentes(false);
        
        db = new database(this);
        
        biblio.getSizeDisplay(this);
	    
	    // Only a display whose getHeightPX is exactly 976 gets the larger text sizes; every other
	    // height keeps the layout's sizes.
	    if(biblio.getHeightPX() == 976)
	    {
	  	  	int tamanhoCaptions = 20;
	  	  	int tamanhoDestaques = 25;
	  	  	
	  	  	TextView txtDadosPedidoSinc = (TextView)findViewById(R.id.txtDadosPedidoSinc);
	  	  	TextView txtDadosClientePedido = (TextView)findViewById(R.id.txtDadosClientePedido);
	  	  	TextView lblCondPagto = (TextView)findViewById(R.id.lblCondPagto);
	  	  	TextView txtObs = (TextView)findViewById(R.id.lblObs);
	  	  	TextView txtDtEntrega = (TextView)findViewById(R.id.lblDtEntrega);
	  	  	TextView txtEntrega = (TextView)findViewById(R.id.txtDtEntrega);

	  	  	txtDadosPedidoSinc.setTextSize(tamanhoDestaques);
	  	  	txtDadosClientePedido.setTextSize(tamanhoDestaques);   	    	  	   
	  	  	lblCondPagto.setTextSize(tamanhoCaptions);
	  	  	txtObs.setTextSize(tamanhoCaptions);
	  	  	txtDtEntrega.setTextSize(tamanhoCaptions);
	  	  	txtEntrega.setTextSize(tamanhoDestaques);

	    }
	      

	    // Must run before the extras check, which overwrites it with 0 when a client is passed in.
	    Cod_Mot = new RepositorioMotNVendaInterno(db).getUltimoNaoVenda();
	    
	    //Rebecendo parametros de outras rotinas
	    Bundle params = getIntent().getExtras();
	    if (params != null){
	    	String Cod_Cliente = params.getString("CODIGO");
	    	// Integer.valueOf throws when CODIGO is missing or not numeric.
	    	Cod_Cli = Integer.valueOf(Cod_Cliente);
	    	
	    	Cliente cliente = new Cliente();
	    	RepositorioCliente rcliente = new RepositorioCliente(db);
	    	cliente = rcliente.getCliente(Cod_Cli);
	    	
	    	TextView edtDadosCli = (TextView)findViewById(R.id.txtDadosClientePedido);
	    	edtDadosCli.setText(String.valueOf( Cod_Cliente)+ " - "+cliente.RAZAO_SOCIAL);
	    	
	    	HabDesabComponentes(true);
	    	
	    	// Clearing the flags makes the next save an insert rather than an update of whichever
	    	// row was current before.
	    	Cod_Mot = 0;
		    update = false;
		    gravado = false;
	    }

	    //Data de Entrega
	    TextView txtDtEntrega = (TextView)findViewById(R.id.txtDtEntrega);
        
        // Today seeds both the label and the date parts. getMonth is zero-based and getYear counts
        // from 1900, hence the +1900.
        final Date dataUtil = new Date();
        
        txtDtEntrega.setText(android.text.format.DateFormat.format("dd/MM/yyyy",dataUtil).toString());
        DayOfEntrega = dataUtil.getDate();
        MonthOfEntrega = dataUtil.getMonth();
        YearOfEntrega = dataUtil.getYear()+1900;
      
        txtDtEntrega.setEnabled(false);
                
        TextView txtDadosPedidoSinc = (TextView)findViewById(R.id.txtDadosPedidoSinc);
        txtDadosPedidoSinc.setText("Inserindo uma n\u00E3o venda");
	    
    	TextView lblCondPagto = (TextView)findViewById(R.id.lblCondPagto);
    	lblCondPagto.setText("\u2022 Motivo N\u00E3o Venda");
    	
	    TextView lblObs = (TextView)findViewById(R.id.lblObs);
    	lblObs.setText("\u2022 Observa\u00E7\u00E3o");
    	
    	TextView lblDtEntrega = (TextView)findViewById(R.id.lblDtEntrega);
    	lblDtEntrega.setText("\u2022 Data de Cadastro");
       	        
    	ImageButton btnNovo = (ImageButton)findViewById(R.id.btnNovo);
    	// Starts a blank record. It clears the shared flags and the observation, resets
    	// novoitempedido's static gravado and Cod_Ped, and opens CLIENTE, whose pick arrives in
    	// onActivityResult. Nothing happens while verificaSincAuto forces a sync.
    	btnNovo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(verificaSincAuto()){
					HabDesabComponentes(true);
					
					ImageView imgSinc                 = (ImageView)findViewById(R.id.imgSincronizarPedido);
				    imgSinc.setImageResource(R.drawable.img_nsincronizado_pedido);
					
					Cod_Mot   = 0;
					update    = false;
					gravado   = false;
					
					// A new record starts with an empty observation.
					((EditText)findViewById(R.id.edtObs)).setText("");
					
				    TextView txtDadosPedidoSinc = (TextView)findViewById(R.id.txtDadosPedidoSinc);
			    	txtDadosPedidoSinc.setText("Inserindo uma n\u00E3o venda");
			    	
					TextView txtDadosCliPedido = (TextView)findViewById(R.id.txtDadosClientePedido);
			    	txtDadosCliPedido.setText("<<< Selecione o cliente");
			    	
					novoitempedido.gravado = false;
					novoitempedido.Cod_Ped = 0;
									
					//Chamando a tela de consulta cliente
				    Intent it = new Intent("CLIENTE");
				    Bundle params = new Bundle();
				    params.putString("TIPO_CHAMADA", "PEDIDO");
				    it.putExtras(params);
				    startActivityForResult(it, 0);	    													
				}

			}
		});
    	
    	ImageButton btnSalvar = (ImageButton)findViewById(R.id.btnSalvar);
    	// Save goes ahead only when the current row is not yet synchronized and validaCampos
    	// accepts the form; each check shows its own message when it refuses.
    	btnSalvar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Verifica se pode alterar o pedido

				if(!(validaEstadoPedido()) || (!(validaCampos(naovenda.this))))
					return;
				
			    // DATA_NVENDA and DATA_SINC both take this moment of saving.
			    final Date dataUtil = new Date();
		        final java.sql.Date dataSql = new java.sql.Date(dataUtil.getTime());
				
			    Spinner cbbMotNaoVenda = (Spinner)findViewById(R.id.cbbCondPagto);
	    	    String cod_MotNaoVenda = cbbMotNaoVenda.getSelectedItem().toString();
	    	    
	    	    cod_MotNaoVenda.split("-");
			    	    
	    	    EditText edtObs = (EditText)findViewById(R.id.edtObs);
	    	    
	    	    Date dataEntrega = new Date();
	    	    dataEntrega.setDate(DayOfEntrega);
	    	    dataEntrega.setMonth(MonthOfEntrega);
	    	    dataEntrega.setYear(YearOfEntrega-1900);
	    	    new java.sql.Date(dataEntrega.getTime());
	    	    
	    	    MotNVendaInterno motnvendainterno = new MotNVendaInterno();
	    	    
	    	    motnvendainterno.COD_CLI           = Cod_Cli;
	    	    motnvendainterno.DATA_NVENDA       = dataSql;
	    	    motnvendainterno.DATA_SINC         = dataSql;
	    	    // GERADO_SINC "N" marks the row as unsynchronized, which keeps it editable in
	    	    // validaEstadoPedido and CarregarNaoVenda.
	    	    motnvendainterno.GERADO_SINC       = "N";
	    	    motnvendainterno.S_HORACAD         = biblio.retornaHoraAtual("kk:mm");
	    	    motnvendainterno.S_HORASINC        = biblio.retornaHoraAtual("kk:mm");
	    	    // The motive code is the text before the first dash, so "12-ABC" gives 12. A dash
	    	    // inside the description does not matter, because only the first one counts.
	    	    motnvendainterno.COD_MOTIVO        = Integer.parseInt(cod_MotNaoVenda.substring(0, cod_MotNaoVenda.indexOf("-")));
	    	    motnvendainterno.OBS               = biblio.removeCaracteres(edtObs.getText().toString());
	    	    motnvendainterno.LATITUDE          = latitude;
	    	    motnvendainterno.LONGITUDE         = longitude;
	    	    motnvendainterno.GPS_ENDERECO      = gps_endereco;
	    	    
				RepositorioMotNVendaInterno rmotnvenda = new RepositorioMotNVendaInterno(db);
				
				// The first save inserts and then switches to update mode, so later saves
				// overwrite the same row keyed by Cod_Mot.
				if(!update){
					nrnaovenda = rmotnvenda.Inserir(motnvendainterno);
					Cod_Mot = (int) nrnaovenda;
					gravado = true;
					
					TextView txtDadosPed = (TextView)findViewById(R.id.txtDadosPedidoSinc);
					txtDadosPed.setText("Pedido Gerado : "+String.valueOf(nrnaovenda));
					
					update = true;
				}
				else{
					rmotnvenda.UpdateMotNVendaInterno(motnvendainterno,Cod_Mot);
					gravado = true;
					update = true;
				}
				
				// Inputs lock after saving until CarregarNaoVenda or the new button enables them
				// again.
				HabDesabComponentes(false);
								
			}
		});
    	
    	ImageButton btnExcluir = (ImageButton)findViewById(R.id.btnExcluir);
    	// Delete needs a saved row that is not yet synchronized. Afterwards the form moves to the
    	// newest remaining row, or CarregarNaoVenda shows the empty insert header when its query
    	// finds no row.
    	btnExcluir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Verifica se pode alterar o pedido
				if(!(validaEstadoPedido()))
					return;

				if(!(gravado))
				{
					biblio.Mens("O motivo de n\u00E3o venda ainda n\u00E3o foi salvo!", naovenda.this);
				}
				else{
					RepositorioMotNVendaInterno rmotnvenda = new RepositorioMotNVendaInterno(db);
					rmotnvenda.ExcluirMotNVendaInterno(Cod_Mot);
					biblio.Mens("Motivo N\u00E3o Venda excluido com sucesso.", naovenda.this);
					
					Cod_Mot = rmotnvenda.getUltimoNaoVenda();
					update = false;
					gravado = false;
					
					HabDesabComponentes(false);
					
					CarregarNaoVenda();
				}
				
			}
		});
    	
    	//Pesquisar Cliente
    	ImageButton btnCliente = (ImageButton)findViewById(R.id.btnPedidod_PesqCliente);
    	// Unlike the new button, this changes only the client; Cod_Mot and the flags stay, so a
    	// record being updated keeps its mode.
    	btnCliente.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			//Chamando a tela de consulta cliente
			    Intent it = new Intent("CLIENTE");
				Bundle params = new Bundle();
				params.putString("TIPO_CHAMADA", "PEDIDO");
				it.putExtras(params);
			    startActivityForResult(it, 0);	    													
    		}    		
    	});
    	    	
    	//Sincronizar
        ImageButton btnSinc = (ImageButton)findViewById(R.id.btn_sincronizar_pedido);
    	btnSinc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        //Chamando a tela de Sincronização					    	
		        Intent it = new Intent("SINCRONIZAR");
		        startActivity(it);	
			}
		});        
  
    	//***PREENCHENDO MOTIVOS DE NAO VENDA***
    	
	    Spinner cbbMotNaoVenda = (Spinner)findViewById(R.id.cbbCondPagto);

	    // Entries are added after setAdapter, and ArrayAdapter.add notifies the spinner, so the
	    // list shows without further calls.
	    adapterForSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item); 
	    adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	    cbbMotNaoVenda.setPrompt("Selecione o Motivo de N\u00E3o Venda");
	    cbbMotNaoVenda.setAdapter(adapterForSpinner);
	    
		RepositorioMotNVenda rmotnaovenda = new RepositorioMotNVenda(db);
		List<MotNVenda> lst = rmotnaovenda.listaMotNVenda("COD_MOT", null);
				
	    //Carregando lista
		for (int i = 0; i < lst.size(); i++) {
    	   // Entries use the COD_MOT-DESCRICAO form. CarregarNaoVenda rebuilds the same string to
    	   // find the position, so both formats must match.
    	   adapterForSpinner.add(lst.get(i).COD_MOT+"-"+lst.get(i).DESCRICAO);
    	} 
    }  
	
	/**
	 * Returns false and opens SINCRONIZAR with a MENS notice when VerificaHorario reports true;
	 * callers then skip their work. Each call that returns false starts another sync screen.
	 */
	protected boolean verificaSincAuto(){
		RepositorioSinc_Auto rsa;
		
		boolean liberado;
		
		rsa = new RepositorioSinc_Auto(db);
		
		if(rsa.VerificaHorario()){
			Intent it = new Intent("SINCRONIZAR");
    	    Bundle params = new Bundle();
    	    params.putString("MENS", "Sincroniza\u00E7\u00e3o obrigat\u00F3ria de acordo com hor\u00E1rio pr\u00E9-definido, favor sincronizar!");
    	    it.putExtras(params);
    	    startActivity(it);
			
			liberado = false;
		}
		else
			liberado = true;
		
		return liberado;
	}
	
	/**
	 * Returns true only when a client is shown and, if config2.CAMPO_76 equals "S", location is
	 * enabled and a last location is found. In every other case it shows a dialog or message and
	 * returns false. When CAMPO_76 is not "S", a location is still recorded if one exists;
	 * otherwise the 0, 0 and empty defaults are saved.
	 */
	protected boolean validaCampos(Context pctx){
		boolean valido = false;
		
		db = new database(pctx);
		RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
		
		Config2 config2 = new Config2();
		
		config2 = repConfig2.getConfig();
		boolean isGPSEnabled = biblio.isLocationEnabled(pctx);
		
		// In this branch the method returns false right after showing the dialog. Choosing Sim
		// only opens the location settings, so the user must press save again afterwards.
		if(!isGPSEnabled && biblio.comparaString(config2.CAMPO_76, "S")){
			AlertDialog.Builder alerta = new AlertDialog.Builder(pctx);
    		alerta.setTitle("Aviso");
    		alerta.setMessage("Confirma o acesso \u00E0 localiza\u00e7\u00e3o para continuar?");
    		
    		alerta.setNegativeButton("N\u00E3o", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                	
                 }
           });
    		
    		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent gpsOptionsIntent = new Intent(  
	                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		            pctx.startActivity(gpsOptionsIntent);  										
				}
			});
    		alerta.show();
		}
		else{
			TextView txtDadosClientePedido = (TextView)findViewById(R.id.txtDadosClientePedido);
			
			latitude      = 0;
			longitude     = 0;
			gps_endereco  = "";
			
			Location location = biblio.getLastBestLocation(pctx);
			
		    // The client label doubles as selection state: the placeholder text or an empty label
		    // means no client has been chosen.
		    if(biblio.comparaString(txtDadosClientePedido.getText().toString(), "<<< Selecione o cliente"))
		    	biblio.Mens("Escolha um cliente!", naovenda.this);
		    else if(biblio.comparaString(txtDadosClientePedido.getText().toString(),""))
		    	biblio.Mens("Escolha um cliente!", naovenda.this);
		    else if(location == null && biblio.comparaString(config2.CAMPO_76, "S"))
		    	biblio.Mens("Não foi possível obter a coordenada atual. Não Venda não foi salva.", naovenda.this);
		    else if(location != null && biblio.comparaString(config2.CAMPO_76, "S")){
		    	latitude      = location.getLatitude();
		    	longitude     = location.getLongitude();
		    	gps_endereco  = getCompleteAddressString(pctx, latitude, longitude);
		    	
			    valido = true;
		    }
		    else{
		    	if(location != null){
		    		latitude   = location.getLatitude();
			    	longitude  = location.getLongitude();
			    	gps_endereco = getCompleteAddressString(pctx, latitude, longitude);
		    	}
		    	
			    valido = true;
		    }
		}
	 
		return valido;
	}
	
	/**
	 * Reverse-geocodes one result and joins its address lines, each followed by " - ", so two
	 * lines A and B give "A - B - ". Exactly 0, 0 counts as no location and returns an empty
	 * string. A null result or any exception thrown inside returns a fixed message, so the caller
	 * always gets a non-null string.
	 */
	public String getCompleteAddressString(Context pCtx, double pLatitude, double pLongitude) {
		String endereco;
		
		if(pLatitude == 0 && pLongitude == 0)
			return endereco = "";					
		
        Geocoder geocoder = new Geocoder(pCtx, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(pLatitude, pLongitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(" - ");
                }
                endereco = strReturnedAddress.toString();
            } else {
                endereco = "N\u00E3o foi poss\u00EDvel obter o endere\u00E7o";
            }
        } catch (Exception e) {
            e.printStackTrace();
            endereco="Ocorreu um erro ao obter o endere\u00E7o";
        }
        return endereco;
    }
	
	/**
	 * Looks up Cod_Mot and refuses, with a message, only when that row exists and its GERADO_SINC
	 * is anything other than "N". When no row matches, the record counts as editable.
	 */
	protected boolean validaEstadoPedido()
	{
		boolean valido = true;
		
		MotNVendaInterno motnvendainterno = new MotNVendaInterno();
		RepositorioMotNVendaInterno rnaovenda = new RepositorioMotNVendaInterno(db);
    	List<MotNVendaInterno> listanvendas = rnaovenda.listaMotNVendaInterno("",
    			"WHERE COD_MOTNVENDA_PDA="+String.valueOf(Cod_Mot));
    	
    	if(!listanvendas.isEmpty())
    	{
    		motnvendainterno = listanvendas.get(0);
    		if(!(biblio.comparaString(motnvendainterno.GERADO_SINC, "N")))
    		{
    			biblio.Mens("Motivo N\u00E3o Venda J\u00E1 Sincronizada.", naovenda.this);
    			valido = false;
    		}
    	}
    	
    	return valido;
	}
	
	/**
	 * Toggles the client search button, the motive spinner, the observation and the date label
	 * together. CarregarNaoVenda disables the client button again after enabling, so a loaded
	 * record cannot change client.
	 */
	public void HabDesabComponentes(boolean Habilita)
	{
		ImageButton   imgCliente   = (ImageButton)findViewById(R.id.btnPedidod_PesqCliente);
		Spinner       cbbCondPagto = (Spinner)findViewById(R.id.cbbCondPagto);
		EditText      edtObs       = (EditText)findViewById(R.id.edtObs);
		TextView      txtDtEntrega = (TextView)findViewById(R.id.txtDtEntrega);
		
		imgCliente.setEnabled(Habilita);
		cbbCondPagto.setEnabled(Habilita);
		edtObs.setEnabled(Habilita);
		txtDtEntrega.setEnabled(Habilita);
	}
	
	/**
	 * Shows a DatePicker dialog. Concluído stores the picked day, zero-based month and full year
	 * in the entry-date fields and shows them as d/M/yyyy; for example, day 5 with month index 2
	 * starts the text with "5/3/". Cancelar changes nothing.
	 */
	public void btnDataEntrega()
	{
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.alter_data, null);
			 
        //constroi um alertdialog para solicitar a data de entrega
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);       
        alerta.setTitle("Alterar Data de Entrega");
        alerta.setView(textEntryView); 

        alerta.setPositiveButton("Conclu\u00EDdo", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	DatePicker dtPicker = (DatePicker)textEntryView.findViewById(R.id.dtData);
    		DtEntrega = String.valueOf(dtPicker.getDayOfMonth())+"/"+
    				String.valueOf(dtPicker.getMonth()+1)+"/"+
    				String.valueOf(dtPicker.getYear());
    		
    		DayOfEntrega = dtPicker.getDayOfMonth();
    		MonthOfEntrega = dtPicker.getMonth();
    		YearOfEntrega = dtPicker.getYear();

    		TextView txtDtEntrega = (TextView)findViewById(R.id.txtDtEntrega);
    		
    		txtDtEntrega.setText(DtEntrega);
			
        }}); 
                                    
        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
             
        }}); 
                                    
        alerta.show();
	}
	
	/**
	 * Fills the form from the row keyed by Cod_Mot. An unsynchronized row opens for editing in
	 * update mode with the client button kept off. A synchronized row is shown locked with update
	 * false, and gravado keeps its previous value. With no match, only the header and client label
	 * reset to insert mode; the other fields and flags stay.
	 */
	public void CarregarNaoVenda(){
		MotNVendaInterno motnvendainterno = new MotNVendaInterno();
	    RepositorioMotNVendaInterno rnaovendaint = new RepositorioMotNVendaInterno(db);
    	List<MotNVendaInterno> listanvendas = rnaovendaint.listaMotNVendaInterno("", 
    			"WHERE COD_MOTNVENDA_PDA="+String.valueOf(Cod_Mot));
    	
    	if(!listanvendas.isEmpty())
    	{
    		motnvendainterno = listanvendas.get(0);
    		// Cod_Cli follows the loaded row, so a later save keeps the same client.
    		Cod_Cli = motnvendainterno.COD_CLI;
    		
    		TextView txtDadosNVenda = (TextView)findViewById(R.id.txtDadosPedidoSinc);
    		
    		ImageView imgSinc = (ImageView)findViewById(R.id.imgSincronizarPedido);
    		
    		if((biblio.comparaString(motnvendainterno.GERADO_SINC, "N")))
    		{
    			imgSinc.setImageResource(R.drawable.img_nsincronizado_pedido);
    			
    			HabDesabComponentes(true);

    			
    			txtDadosNVenda.setText("N\u00E3o Venda Selecionada : "+String.valueOf(Cod_Mot));
    			
    			update = true;
    			gravado = true;
    			
    			ImageButton imgCliente = (ImageButton)findViewById(R.id.btnPedidod_PesqCliente);
    	    	imgCliente.setEnabled(false);    	        			

    		}
    		else
    		{
    			imgSinc.setImageResource(R.drawable.img_sincronizado_pedido);
    			
    			HabDesabComponentes(false);
    			
    			txtDadosNVenda.setText("N\u00E3o Venda Selecionada : "+String.valueOf(Cod_Mot));
    			update = false;
    		}
    		
    		TextView txtDadosCliNaoVenda = (TextView)findViewById(R.id.txtDadosClientePedido);
    		txtDadosCliNaoVenda.setText(String.valueOf(motnvendainterno.COD_CLI)+
    				"-"+
    				motnvendainterno.NOME_FANTASIA_CLIENTE);
    		
    		TextView txtObsNaoVenda = (TextView)findViewById(R.id.edtObs);
    		txtObsNaoVenda.setText(motnvendainterno.OBS);
    						
    		MotNVenda motnvenda = new MotNVenda();
			RepositorioMotNVenda rnaovenda = new RepositorioMotNVenda(db);
			motnvenda = rnaovenda.getMotNVenda(motnvendainterno.COD_MOTIVO);
			
			// Rebuilt in the spinner's COD_MOT-DESCRICAO form; a motive missing from the adapter
			// makes getPosition return -1.
			String pesq_cpg = String.valueOf(motnvenda.COD_MOT)+"-"+motnvenda.DESCRICAO;
			
			Spinner cbbMotNvenda = (Spinner)findViewById(R.id.cbbCondPagto);

			cbbMotNvenda.setSelection(adapterForSpinner.getPosition(pesq_cpg));
			
			TextView txtDtEntrega = (TextView)findViewById(R.id.txtDtEntrega);
			// The date label shows the stored DATA_NVENDA, while the entry-date fields keep their
			// earlier values.
			txtDtEntrega.setText(android.text.format.DateFormat.format("dd/MM/yyyy",
					motnvendainterno.DATA_NVENDA).toString());
    	}
    	else
    	{
    		TextView txtDadosPedidoSinc = (TextView)findViewById(R.id.txtDadosPedidoSinc);
	    	txtDadosPedidoSinc.setText("Inserindo uma n\u00E3o venda");

	    	TextView txtDadosCli = (TextView)findViewById(R.id.txtDadosClientePedido);
	    	txtDadosCli.setText("<<< Selecione o cliente");
    	}
	}
	
	/**
	 * A first Back press, not an auto-repeat, finishes this screen and opens MENU_PRINCIPAL
	 * instead of returning to the previous screen. Repeats and other keys fall through to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    switch (keyCode) {  
	        case KeyEvent.KEYCODE_BACK:
	            
	            if (event.getRepeatCount() == 0) {	 

	            	Intent it = new Intent("MENU_PRINCIPAL");
	    	        finish();
	                startActivity(it);	    
	                
	                return true;
	            }
	            
	            
	    } 

	    return super.onKeyDown(keyCode, event);
	}
}
