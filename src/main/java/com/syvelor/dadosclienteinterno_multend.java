/*
 * Manages the list of extra addresses for one internal pre-registered client, stored in a local
 * database. On create and on resume, PreencheListEnderecos loads the addresses and the client
 * header for the static Cod_Cli and shows them in a list. Tapping an entry copies it into the edit
 * fields through PosicionaEnderecoEdit. The new, save and delete buttons then insert, update or
 * remove rows through the address repository, and each is blocked once validaCliSincronizado
 * reports the client as authorized. A CEP lookup runs on a background thread and fills the address
 * fields, and a map button opens an activity at the position found for the typed address.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvelor.data.Biblio;
import com.syvelor.data.CepWebService;
import com.syvelor.data.classesdados.ClienteInterno;
import com.syvelor.data.classesdados.ClienteInternoEnderecos;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.lviClienteInternoEndAdapter;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioClienteInternoEnderecos;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class dadosclienteinterno_multend extends Activity {
	/**
	 * Progress dialog for the CEP lookup. It is shown on the UI thread and dismissed either right
	 * away or in the lookup thread's finally block.
	 */
	ProgressDialog pd;

	/**
	 * Static client code shared by every instance of this activity. The list load, the
	 * single-address lookup and the reload after save or delete all read it.
	 */
	public static String Cod_Cli;
	
	/**
	 * Built over the same row list as the adapter actually shown, so getItem(position) in the
	 * click handler returns the map for the tapped row.
	 */
	private SimpleAdapter adaptador;
	/**
	 * Addresses loaded for Cod_Cli. Its size decides whether the list view is enabled.
	 */
	private List<ClienteInternoEnderecos> cliIntEnd;
	private List<ClienteInterno> cliInterno;
	private Config config;
	Biblio biblio = new Biblio();
	database db;
	/**
	 * True from pressing "new" until a save succeeds. It selects the insert path and lifts the
	 * address-1/2 lock in HabDesabCampos.
	 */
	public boolean inserindo;
	/**
	 * Filled by posicionaEnderecoCliente just before the map button passes it to the position
	 * lookup.
	 */
	public String logradouro = "";
	public String desccliente = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.dadosprecliente_multend);
		// Sets the shared flag on clienteinterno to "S" here and after a save, and to "N" while a
		// new address is being typed.
		clienteinterno.habilitar = "S";
		GetConfig();
		
		db = new database(this);
		
		// Fills the list and the "Cliente: <code> - <name>" header. GetCodCli later parses that
		// header, so this has to run before any button can act.
		PreencheListEnderecos(this.Cod_Cli);
		
		// Starts with every edit field and action button disabled until an address is tapped or
		// "new" is pressed.
		HabDesabCampos(false);
		
		ListView lista = (ListView) findViewById(R.id.lstvMultEnd);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long arg3) {
			     @SuppressWarnings("unchecked")
				 HashMap<String, String> o = (HashMap<String, String>) adaptador.getItem(position); 
				 
			     //Pega o cod_end para posicionamento
				 String codEnd = o.get(new String("LINHA1")).toString();
				 // Extracts the address code from LINHA1. For example, "Endereço: 3 - Tipo: E -
				 // CASA" is cut at the first '-' to "Endereço: 3 ", and the prefix is removed,
				 // leaving "3".
				 codEnd = codEnd.substring(0,codEnd.indexOf("-")).replace("Endereço: ", "").trim();
				 PosicionaEnderecoEdit(Integer.parseInt(codEnd));
			}
		});
		
		ImageButton btnPesquisaCEP = (ImageButton) findViewById(R.id.btnMultBuscaCEP);
		btnPesquisaCEP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown before the length check, so the short-CEP branch below has
				// to dismiss it as well.
				pd = ProgressDialog.show(dadosclienteinterno_multend.this, "Aguarde", "Pesquisando CEP...", true, false);
				EditText txtCEP = (EditText) findViewById(R.id.edtMultCEP);
				
				// Only CEPs of seven or more characters are sent to the lookup. Shorter input just
				// closes the dialog with no message.
				if (txtCEP.getText().toString().length() >= 7) {				
					new Thread() {
					    public void run() {
					        try
					        { 
					        	// Allows network access on this worker thread's StrictMode policy,
					        	// so the web-service call is not rejected.
					        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
							    StrictMode.setThreadPolicy(policy);
					        	if (biblio.testaConexaoInternet(getParent(), config.CAMPO_6, config.CAMPO_3)) {
							    
					        	EditText txtCEP = (EditText) findViewById(R.id.edtMultCEP);
						    	CepWebService cep = new CepWebService(txtCEP.getText().toString());
					        	if (cep.getResultado() == 1) {
						    		// The returned fields are written to the views through
						    		// runOnUiThread, because this code runs on the worker thread.
						    		runOnUiThread(new Runnable(){
									    public void run() {	
									    	EditText txtEndereco = (EditText) findViewById(R.id.edtMultEndereco);
									    	EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);
									    	EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
									    	EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
									    	
									    	txtEndereco.setText(cep.getTipo_logradouro().toUpperCase() + " " + cep.getLogradouro().toUpperCase());
									    	txtBairro.setText(cep.getBairro().toUpperCase());
									    	txtCidade.setText(cep.getCidade().toUpperCase());
									    	txtUF.setText(cep.getEstado().toUpperCase());
									    };
									 });
						    	}
							    else
							    {
							    	runOnUiThread(new Runnable(){
									    public void run() {
									    	biblio.MensRapida(getParent(), "CEP inválido", true);
									    };
									 });	
						    	}
					        }
							    else
						    	{
							    	runOnUiThread(new Runnable(){
									    public void run() {
									    	biblio.MensRapida(getParent(), "Sem conexão de dados ou internet disponíveis.", true);
									    };
									 });	
						    	}
					        } 
							catch (Exception e) 
							{
								e.printStackTrace();
								runOnUiThread(new Runnable(){
								    public void run() {
								    	biblio.MensRapida(getParent(), "CEP não encontrado.", true);
								    };
								 });
							}
							finally
							{
				     			pd.dismiss();				
				     		}
					    }
					}.start();
				}
				else
				{
					pd.dismiss();
				}
			}
		});
		
		ImageButton btnNovo = (ImageButton) findViewById(R.id.btnMultNovo);
		btnNovo.requestFocus();
		btnNovo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code from GetCodCli means the header shows no client, so no address can
				// be added.
				if(!biblio.comparaString(GetCodCli(), "")) {
					if (!validaCliSincronizado()) {
						// Clears the fields, including the code field. The empty code then sends
						// insereCliIntEndereco down the insert path.
						limpaCampos();
						inserindo=true;
						HabDesabCampos(true);
						clienteinterno.habilitar = "N";
						
						EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
						txtApelido.requestFocus();
					}
					else
					{
						biblio.MensRapida(getParent(), "Pré-cadastro de cliente já sincronizado. Inclusão não permitida!", true);		
					}	
				}
				else
				{
					biblio.MensRapida(getParent(), "Nenhum Pré-cadastro de cliente selecionado. Inclusão não permitida!", true);
				}
			}
		});
		
		ImageButton btnSalvar = (ImageButton) findViewById(R.id.btnMultSalvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validaCliSincronizado()) {
					// Passes the code field. An empty code inserts a new address, and a filled one
					// updates that address.
					insereCliIntEndereco((TextView) findViewById(R.id.edtMultCodEnd));
					clienteinterno.habilitar = "S";
					// Reloads the list even if validation or the save failed. In that case the
					// fields keep their content.
					PreencheListEnderecos(Cod_Cli);
				}
				else
				{
					biblio.MensRapida(getParent(), "Pré-cadastro de cliente já sincronizado. Alteração não permitida!", true);		
				}
			}
		});
		
		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnMultExcluir);
		btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!validaCliSincronizado()) {
					excluirCliIntEndereco(GetCodCli(), GetCodEnd());
				}
				else
				{
					biblio.MensRapida(getParent(), "Pré-cadastro de cliente já sincronizado. Exclusão não permitida!", true);		
				}
			}
		});
		
		ImageButton btnMapa = (ImageButton) findViewById(R.id.btnMultMapa);
		btnMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					// Builds the address text and client description from the current fields
					// before the position lookup uses them.
					posicionaEnderecoCliente();						 
					String local = biblio.existePosicaoMapa(getParent(),logradouro);
					if(!biblio.comparaString(local, ""))
					{			
						Intent it = new Intent("MAPA");
						Bundle params = new Bundle();					
						// The lookup result is split on '#': part 0 goes out as latitude and part
						// 1 as longitude. The extra keys are sent exactly as spelled here.
						params.putString("LATIDUDE", local.split("#")[0].toString());
						params.putString("LONGITUDE", local.split("#")[1].toString());
						params.putString("CLIENTE", desccliente);
						it.putExtras(params);
						startActivity(it);
					}
					else
					{
						biblio.MensRapida(getParent(), "Não foi possível posicionar o pré-cadastro de cliente", true);
					}	
				}
				catch(Exception e){
					biblio.MensRapida(getParent(), "Não foi possível posicionar o pré-cadastro de cliente", true);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloads the list on every resume, so a changed Cod_Cli or rows edited elsewhere appear
		// when returning to this screen.
		PreencheListEnderecos(this.Cod_Cli);
		super.onResume();
	}
	
	/**
	 * Turns editing on or off. The nickname, default toggle and save, delete and map buttons
	 * always follow sit. The address fields and CEP search also follow sit, except when an
	 * existing address 1 or 2 is open: then they stay locked. For example, opening address 2 with
	 * sit=true lets only the nickname and default flag change.
	 */
	public void HabDesabCampos(boolean sit)
	{
		EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
		TextView txtCEP = (TextView) findViewById(R.id.edtMultCEP);
		ImageButton btnBuscaCEP = (ImageButton) findViewById(R.id.btnMultBuscaCEP);
		TextView txtEndereco = (TextView) findViewById(R.id.edtMultEndereco);		
		TextView txtNumero = (TextView) findViewById(R.id.edtMultNumero);
		EditText txtComplemento = (EditText) findViewById(R.id.edtMultCompl);
		EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);		
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		ToggleButton tgbTipoEnd = (ToggleButton) findViewById(R.id.tgbMultTpEnd);
		ToggleButton tgbPadrao = (ToggleButton) findViewById(R.id.tgbMultPadrao);
		ImageButton btnSalvar = (ImageButton) findViewById(R.id.btnMultSalvar);
		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnMultExcluir);
		ImageButton btnMapa = (ImageButton) findViewById(R.id.btnMultMapa);
		
		txtApelido.setEnabled(sit);	
		
		tgbPadrao.setEnabled(sit);
		
		btnSalvar.setEnabled(sit);
		btnExcluir.setEnabled(sit);
		btnMapa.setEnabled(sit);
				
		if(inserindo==false)
		{
			if(sit==true)
			{
				// Addresses 1 and 2 keep their location fields read-only. excluirCliIntEndereco
				// also refuses to delete them.
				if((biblio.comparaString(GetCodEnd(), "1")) || (biblio.comparaString(GetCodEnd(), "2")))
				{
					sit=false;
				}
			}
		}
		
		txtCEP.setEnabled(sit);
		btnBuscaCEP.setEnabled(sit);
		txtEndereco.setEnabled(sit);
		txtNumero.setEnabled(sit);
		txtComplemento.setEnabled(sit);
		txtBairro.setEnabled(sit);
		txtCidade.setEnabled(sit);
		txtUF.setEnabled(sit);
		tgbTipoEnd.setEnabled(sit);
	}
	
	public void limpaCampos() {
		TextView txtCodEnd = (TextView) findViewById(R.id.edtMultCodEnd);
		EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
		TextView txtCEP = (TextView) findViewById(R.id.edtMultCEP);
		TextView txtEndereco = (TextView) findViewById(R.id.edtMultEndereco);		
		TextView txtNumero = (TextView) findViewById(R.id.edtMultNumero);
		EditText txtComplemento = (EditText) findViewById(R.id.edtMultCompl);
		EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);		
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		ToggleButton tgbTipoEnd = (ToggleButton) findViewById(R.id.tgbMultTpEnd);
		ToggleButton tgbPadrao = (ToggleButton) findViewById(R.id.tgbMultPadrao);
		
		txtCodEnd.setText("");
		txtApelido.setText("");
		txtCEP.setText("");
		txtEndereco.setText("");
		txtNumero.setText("");
		txtComplemento.setText("");
		txtBairro.setText("");
		txtCidade.setText("");
		txtUF.setText("");
		tgbTipoEnd.setChecked(false);
		tgbPadrao.setChecked(false);
	}
	
	/**
	 * Builds an address row from the fields and writes it. Text is upper-cased except the nickname
	 * and CEP, and the delivery hours are always blank. The TIPO value is "C" when the type toggle
	 * is on and "E" otherwise. On insert, the next code comes from retornaMaxCodEnd. In both paths
	 * TrataPadraoEndereco decides the stored PADRAO before the write. Any exception is rethrown as
	 * a ParseException carrying the message at offset 0, so the caller's single catch covers every
	 * failure.
	 */
	public void armazenaCampos(boolean inserindo) throws ParseException {
		TextView txtCodEnd = (TextView) findViewById(R.id.edtMultCodEnd);
		EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
		EditText txtCEP = (EditText) findViewById(R.id.edtMultCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtMultEndereco);		
		EditText txtNumero = (EditText) findViewById(R.id.edtMultNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);		
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtMultCompl);
		ToggleButton tgbPadrao = (ToggleButton) findViewById(R.id.tgbMultPadrao);
		ToggleButton tgbTpEnd = (ToggleButton) findViewById(R.id.tgbMultTpEnd);
		
		ClienteInternoEnderecos cliEnd = new ClienteInternoEnderecos();
		
		database db = new database(this);
		RepositorioClienteInternoEnderecos rcliend = new RepositorioClienteInternoEnderecos(db);
		
		try
		{
			// The client code comes from the parsed header, not from Cod_Cli. It throws, and so
			// fails the save, when no client is shown.
			cliEnd.CODIGO = Integer.parseInt(GetCodCli());
			cliEnd.APELIDO = txtApelido.getText().toString();
			cliEnd.CEP = txtCEP.getText().toString();
			cliEnd.ENDERECO = txtEndereco.getText().toString().toUpperCase();
			cliEnd.NUMERO = txtNumero.getText().toString().toUpperCase();
			cliEnd.BAIRRO = txtBairro.getText().toString().toUpperCase();
			cliEnd.CIDADE = txtCidade.getText().toString().toUpperCase();
			cliEnd.UF = txtUF.getText().toString().toUpperCase();
			
			if(txtComplemento.getText().toString().length() > 0){cliEnd.COMPLEMENTO = txtComplemento.getText().toString().toUpperCase();}
			else{cliEnd.COMPLEMENTO = "";}
			
			cliEnd.HORARIO_ENTREGA_INI_1 = "";
			cliEnd.HORARIO_ENTREGA_FIM_1 = "";
			cliEnd.HORARIO_ENTREGA_INI_2 = "";
			cliEnd.HORARIO_ENTREGA_FIM_2 = "";
			
			if(tgbPadrao.isChecked())
			{
				cliEnd.PADRAO = "S";
			}
			else
			{
				cliEnd.PADRAO = "N";
			}
			
			if(tgbTpEnd.isChecked())
			{
				cliEnd.TIPO = "C";
			}
			else
			{
				cliEnd.TIPO = "E";
			}
			
			if(inserindo)
			{
				cliEnd.COD_ENDERECO = rcliend.retornaMaxCodEnd(cliEnd.CODIGO); 
				cliEnd.PADRAO = rcliend.TrataPadraoEndereco(String.valueOf(cliEnd.CODIGO), String.valueOf(cliEnd.COD_ENDERECO), RepositorioClienteInternoEnderecos.Operacao.Insert, biblio.comparaString(cliEnd.PADRAO, "S"), cliEnd.TIPO);
				rcliend.Inserir(cliEnd);
			}
			else
			{
				// Update path: the code shown in the field identifies the row, and
				// TrataPadraoEndereco is told this is an update.
				cliEnd.COD_ENDERECO = Integer.parseInt(txtCodEnd.getText().toString());
				cliEnd.PADRAO = rcliend.TrataPadraoEndereco(String.valueOf(cliEnd.CODIGO), String.valueOf(cliEnd.COD_ENDERECO), RepositorioClienteInternoEnderecos.Operacao.Update, cliEnd.PADRAO=="S", cliEnd.TIPO);
				rcliend.Update(cliEnd, cliEnd.CODIGO, cliEnd.COD_ENDERECO);
			}
		}
		catch(Exception e)
		{
			throw new ParseException(String.valueOf(e.getMessage()), 0);
		
		}
	}
	
	private void GetConfig()
	{		
		database db = new database(this);
		
		RepositorioConfig rconfig = new RepositorioConfig(db);
		this.config = rconfig.getConfig();
	}
	
	/**
	 * Rebuilds the list rows and the header. Each address becomes two lines: "Endereço: <code> -
	 * Tipo: <tipo> - <apelido>" and "<endereço>-<número> - <CEP> - <bairro>". With no client ("0"
	 * or empty) or no addresses, a single "Sem Informações" row is shown. The list view is
	 * disabled whenever no addresses were loaded, so that placeholder can't be tapped.
	 */
	public void PreencheListEnderecos(String COD_CLI) {

		cliIntEnd = new ArrayList<ClienteInternoEnderecos>();
		cliInterno = new ArrayList<ClienteInterno>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		//Se Existir cliente selecionado.
		if ((!"0".equals(Cod_Cli)) && (Cod_Cli.length() > 0)) {
			database db = new database(this);
			RepositorioClienteInternoEnderecos rcliEnd = new RepositorioClienteInternoEnderecos(db);
			cliIntEnd = rcliEnd.listaClienteInternoEnderecos("CODIGO, COD_ENDERECO", "CODIGO = " + COD_CLI);
			
			RepositorioClienteInterno rcli = new RepositorioClienteInterno(db);
			// Loads the client itself. Only its first row is used, to write the header that
			// GetCodCli parses.
			cliInterno = rcli.listaClientesInterno(null, "CODIGO = " + COD_CLI);
			
			for (int i = 0; i < cliIntEnd.size(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				String conteudolinha1 = "Endereço: " + String.valueOf(cliIntEnd.get(i).COD_ENDERECO) + " - Tipo: " + cliIntEnd.get(i).TIPO + " - " + cliIntEnd.get(i).APELIDO;
				String conteudolinha2 = String.valueOf(cliIntEnd.get(i).ENDERECO) + "-" + cliIntEnd.get(i).NUMERO + " - " + String.valueOf(cliIntEnd.get(i).CEP) + " - " + String.valueOf(cliIntEnd.get(i).BAIRRO);

				item.put("LINHA1", conteudolinha1);
				item.put("LINHA2", conteudolinha2);
				list.add(item);
			}
			
			if(list.isEmpty()==true)
			{
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("LINHA1", "Sem Informações");
				item.put("LINHA2", ""); 
				list.add(item);
			}
		}
		else
		{
			if(list.isEmpty()==true)
			{
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("LINHA1", "Sem Informações");
				item.put("LINHA2", ""); 
				list.add(item);
			}
		}
		
		TextView txtCliente = (TextView)findViewById(R.id.txtMultDadosCli);
		String ClienteDesc = "Cliente: Sem Informações";
		
		// The header keeps the "Cliente: <code> - <name>" layout. Without a client, it has no '-',
		// which makes GetCodCli return an empty string.
		if(cliInterno.size() > 0){ClienteDesc = "Cliente: " + cliInterno.get(0).CODIGO + " - " + cliInterno.get(0).RAZAO_SOCIAL;}
		txtCliente.setText(ClienteDesc);

		String[] from = { "LINHA1", "LINHA2" };
		int[] to = { android.R.id.text1, android.R.id.text2 };
		ListView lvEnderecos = (ListView) findViewById(R.id.lstvMultEnd);
		lvEnderecos.setEnabled(cliIntEnd.size() > 0);

		adaptador = new SimpleAdapter(this, list, R.layout.listagem_imagem, from,to);
		// This custom adapter is the one displayed. adaptador is kept only for item lookup in the
		// click handler.
		lviClienteInternoEndAdapter adapter = new lviClienteInternoEndAdapter(getApplicationContext(), R.layout.listagem_imagem, list);
		   
		lvEnderecos.setAdapter(adapter);
	}

	/**
	 * Fetches one address by Cod_Cli and code and copies it into the fields. The type toggle turns
	 * on for TIPO "C" and the default toggle for PADRAO "S". The fields are enabled when the row
	 * is found and disabled otherwise.
	 */
	public void PosicionaEnderecoEdit(int COD_ENDERECO) {
		TextView txtCodEnd = (TextView) findViewById(R.id.edtMultCodEnd);
		EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
		TextView txtCEP = (TextView) findViewById(R.id.edtMultCEP);
		TextView txtEndereco = (TextView) findViewById(R.id.edtMultEndereco);		
		TextView txtNumero = (TextView) findViewById(R.id.edtMultNumero);
		EditText txtComplemento = (EditText) findViewById(R.id.edtMultCompl);
		EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);		
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		ToggleButton tgbTipoEnd = (ToggleButton) findViewById(R.id.tgbMultTpEnd);
		ToggleButton tgbPadrao = (ToggleButton) findViewById(R.id.tgbMultPadrao);
		
		RepositorioClienteInternoEnderecos rcliend = new RepositorioClienteInternoEnderecos(db);
		
		List<ClienteInternoEnderecos> list = rcliend.listaClienteInternoEnderecos("", "CODIGO = " + this.Cod_Cli + " AND COD_ENDERECO = " + String.valueOf(COD_ENDERECO));		
		if(list.size() > 0)
		{
			txtCodEnd.setText(String.valueOf(list.get(0).COD_ENDERECO));
			txtApelido.setText(list.get(0).APELIDO);
			txtCEP.setText(list.get(0).CEP);
			txtEndereco.setText(list.get(0).ENDERECO);
			txtNumero.setText(list.get(0).NUMERO);
			txtComplemento.setText(list.get(0).COMPLEMENTO);
			txtBairro.setText(list.get(0).BAIRRO);
			txtCidade.setText(list.get(0).CIDADE);
			txtUF.setText(list.get(0).UF);
			
			tgbTipoEnd.setChecked(biblio.comparaString(list.get(0).TIPO, "C"));
			tgbPadrao.setChecked(biblio.comparaString(list.get(0).PADRAO, "S"));
			
			HabDesabCampos(true);
		}
		else
		{
			HabDesabCampos(false);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back press, with no repeat, is handled: it closes this screen and starts
		// the "MENU_PRINCIPAL" action.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent("MENU_PRINCIPAL");
			finish();
			startActivity(it);

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Checks the fields in a fixed order, and the first failure shows its message, focuses that
	 * field and returns false. The CEP must have at least eight characters and the UF at least
	 * two. Both length checks use the untrimmed text. The nickname, address, number, district and
	 * city need only non-blank text, and the complement is not checked.
	 */
	public boolean validaDados(String codigo) {
		boolean valido = false;
		
		EditText txtApelido = (EditText) findViewById(R.id.edtMultApelido);
		TextView txtCEP = (TextView) findViewById(R.id.edtMultCEP);
		TextView txtEndereco = (TextView) findViewById(R.id.edtMultEndereco);		
		TextView txtNumero = (TextView) findViewById(R.id.edtMultNumero);	
		EditText txtBairro = (EditText) findViewById(R.id.edtMultBairro);		
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		
		if (biblio.comparaString(txtApelido.getText().toString().trim(), "")) {
			biblio.MensRapida(getParent(), "Informe um apelido ao endereço", true);
			txtApelido.requestFocus();
		} else if (biblio.comparaString(txtCEP.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha o CEP", true);
			txtCEP.requestFocus();
		} else if (txtCEP.getText().length() < 8)
		{
			biblio.MensRapida(getParent(), "CEP deve conter 8 caracteres", true);
			txtCEP.requestFocus();
		} else if (biblio.comparaString(txtEndereco.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha o Endereço", true);
			txtEndereco.requestFocus();
		} else if (biblio.comparaString(txtNumero.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha o Numero", true);
			txtNumero.requestFocus();
		} else if (biblio.comparaString(txtBairro.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha o Bairro", true);
			txtBairro.requestFocus();
		} else if (biblio.comparaString(txtCidade.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha a Cidade", true);
			txtCidade.requestFocus();
		} else if (biblio.comparaString(txtUF.getText().toString().trim(), ""))
		{
			biblio.MensRapida(getParent(), "Preencha a UF", true);
			txtUF.requestFocus();
		} else if (txtUF.getText().length() < 2)
		{
			biblio.MensRapida(getParent(), "UF deve conter 2 caracteres", true);
			txtUF.requestFocus();
		}
		else
		{
			valido = true;
		}	
		
		return valido;
	}

	/**
	 * Saves the current fields. It proceeds only when inserting or when an address code is shown.
	 * If validaDados fails, nothing is written, and the fields and the inserindo flag are kept so
	 * the user can correct them. After a successful write, it leaves insert mode, disables and
	 * clears the fields, and shows a success message.
	 */
	public void insereCliIntEndereco(TextView txtCodigo) {
		if ((inserindo==true) || (txtCodigo.length() > 0))
		{
			if (validaDados(txtCodigo.getText().toString())) 
			{
				if (txtCodigo.length() == 0)
				{
					try 
					{
						armazenaCampos(true);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
						biblio.MensRapida(getParent(), "Não foi possível salvar o endereço", true);
						return;
					}
				} 
				else
				{
					try 
					{
						armazenaCampos(false);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
						biblio.MensRapida(getParent(), "Não foi possível salvar o endereço", true);
						return;
					}
				}
				
				inserindo=false;
				HabDesabCampos(false);
				limpaCampos();
				
				biblio.MensRapida(getParent(), "Salvo com sucesso!", true);
			}
		}
		else
		{
			biblio.MensRapida(getParent(), "Não existe nenhum pré-cadastro de cliente posicionado", true);
		}
	}
	
	/**
	 * Every check runs, so more than one message can appear. Any failed check blocks the delete.
	 * Only when all pass is the confirmation dialog opened.
	 */
	public void excluirCliIntEndereco(String CodCli, String CodEnd) {
		boolean bConfirma = true;
		
		if (CodCli.length() == 0) {
			biblio.MensRapida(getParent(), "Não existe nenhum pré-cadastro de cliente posicionado", true);
			bConfirma = false;
		}
		
		if (CodEnd.length() == 0) {
			biblio.MensRapida(getParent(), "Não existe nenhum endereço posicionado", true);
			bConfirma = false;
		}
		
		if((biblio.comparaString(CodEnd, "1")) || (biblio.comparaString(CodEnd, "2")))
		{
			biblio.MensRapida(getParent(), "Endereços 1 e 2 não podem ser excluídos!", true);
			bConfirma = false;
		}
		
		if(bConfirma)
		{
			MensExcluirCliente();
		}
	}
	
	/**
	 * Reads the client code back from the header text, taking the part between the first ':' and
	 * the first '-'. For example, "Cliente: 42 - ACME" gives "42". When there is no '-', substring
	 * throws, and the catch returns "".
	 */
	private String GetCodCli()
	{
		String codigo = "";
		try
		{
			TextView txtCliente = (TextView)findViewById(R.id.txtMultDadosCli);        	
			String CodCli = txtCliente.getText().toString().substring((txtCliente.getText().toString().indexOf(":")+1), txtCliente.getText().toString().indexOf("-"));
			codigo = CodCli.trim();
		}
		catch(Exception e)
		{
			
		}
		return codigo;
	}
	
	private String GetCodEnd()
	{
		TextView txtCodEnd = (TextView) findViewById(R.id.edtMultCodEnd);
		return txtCodEnd.getText().toString();
	}
	
	/**
	 * Asks for confirmation before removing the open address. On "Sim", TrataPadraoEndereco runs
	 * with Delete before the row is deleted, then the fields are cleared and disabled and the list
	 * is reloaded. "Não" does nothing.
	 */
	public void MensExcluirCliente() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Aviso");
		alerta.setMessage("Realmente deseja excluir o endereço de pré-cadastro de cliente?");
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RepositorioClienteInternoEnderecos rcli = new RepositorioClienteInternoEnderecos(db);
				ToggleButton tgbPadrao = (ToggleButton) findViewById(R.id.tgbMultPadrao);
				ToggleButton tgbTpEnd = (ToggleButton) findViewById(R.id.tgbMultTpEnd);
				
				// The type passed is the first character of the toggle's current label, so those
				// labels must start with the same letters stored in TIPO.
				rcli.TrataPadraoEndereco(GetCodCli(), GetCodEnd(), RepositorioClienteInternoEnderecos.Operacao.Delete, tgbPadrao.isChecked(), tgbTpEnd.getText().subSequence(0, 1).toString());
				rcli.Delete(Integer.parseInt(GetCodCli()), Integer.parseInt(GetCodEnd()));
				
				limpaCampos();
				HabDesabCampos(false);
				PreencheListEnderecos(Cod_Cli);
			}
		});
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alerta.show();
	}
	
	/**
	 * Returns true only when the repository cursor has a first row whose AUTORIZADO equals "S". An
	 * empty cursor or any exception gives false, after the exception message is shown. The cursor
	 * is closed in every case.
	 */
	public boolean validaCliSincronizado()
	{
		boolean sincronizado = false;
		Cursor cursor = null;
		
		try
		{
			RepositorioClienteInterno rci = new RepositorioClienteInterno(db);
			cursor = rci.GetCliIntSincNAutor(GetCodCli());
			
			if (cursor.moveToFirst())
		    {
				if(biblio.comparaString(cursor.getString(cursor.getColumnIndex("AUTORIZADO")), "S"))
				{
					sincronizado = true;
				}
			}
		}
		catch(Exception e)
		{
			biblio.MensRapida(getParent(), e.getMessage(), false);
		}
		finally
		{
			if (cursor != null) cursor.close();
		}
		return sincronizado;
	}
	
	public void posicionaEnderecoCliente()
	{
		TextView txtCEP = (TextView) findViewById(R.id.edtMultCEP);        
		TextView txtEndereco = (TextView) findViewById(R.id.edtMultEndereco);
		TextView txtNumero = (TextView) findViewById(R.id.edtMultNumero);
		EditText txtCidade = (EditText) findViewById(R.id.edtMultCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtMultUF);
		TextView txtDadosCli = (TextView) findViewById(R.id.txtMultDadosCli);
		
		// Joins the fields into one line such as "RUA A, 10 - CIDADE - UF 01234567". The map
		// button passes this line to the position lookup.
		logradouro = txtEndereco.getText().toString() + ", " + txtNumero.getText().toString() + " - " + txtCidade.getText().toString() + " - " + txtUF.getText().toString() + " " + txtCEP.getText().toString();
		desccliente = "Cliente : " + txtDadosCli.getText().toString();
	}
}
