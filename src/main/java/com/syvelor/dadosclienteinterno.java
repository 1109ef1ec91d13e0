/*
 * Shows and edits one internal customer pre-registration record, backed by the repositories on a
 * local database. onCreate loads the configuration and wires the buttons, then onResume either
 * keeps the screen in new-record mode or loads the record whose code is in the static Cod_Cli.
 * Saving runs insereClienteInterno, then validaDados, then armazenaCampos, and on insert also
 * ArmazenaCliIntEndrecos, which writes two address rows. State is shared with other screens
 * through the static fields clienteinterno.habilitar and dadosclienteinterno_multend.Cod_Cli. A
 * postal-code (CEP) lookup runs on a worker thread and posts its widget updates back to the UI
 * thread.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvelor.data.Biblio;
import com.syvelor.data.CepWebService;
import com.syvelor.data.classesdados.ClienteInterno;
import com.syvelor.data.classesdados.ClienteInternoEnderecos;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioClienteInternoEnderecos;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.validacaoCNPJCPF;

import java.text.ParseException;
import java.util.List;

public class dadosclienteinterno extends Activity {
	/**
	 * Helper for toast-style messages, string comparison, e-mail checking and date formatting; it
	 * is used by every method here.
	 */
	Biblio biblio = new Biblio();
	/**
	 * Rebuilt by carregaComboCPG. pesquisaCliente looks up positions in it, so the combo must be
	 * loaded before a record is shown, which is why onResume loads it first.
	 */
	private ArrayAdapter<String> adapterForSpinner;
	/**
	 * Shown while the CEP lookup runs and dismissed in that worker's finally block.
	 */
	ProgressDialog pd;
	/**
	 * Used by the CNPJ check button; other methods open their own database instance.
	 */
	database db;
	TextView txtCodigo;
	ToggleButton tglSincronizar;
	/**
	 * True while a save is allowed without a code on screen. pesquisaCliente sets it from whether
	 * the record exists, the New button sets it, and a save that passes validation clears it.
	 * armazenaCampos takes a parameter with the same name that hides this field.
	 */
	public boolean inserindo;
	/**
	 * Parsed with Integer.parseInt in onResume when habilitar is not "N", so it must always hold a
	 * numeric string.
	 */
	public static String Cod_Cli = "0";
	/**
	 * Filled by posicionaEnderecoCliente and read by the map button.
	 */
	public String logradouro = "";
	public String desccliente = "";
	/**
	 * Loaded by GetConfig in onCreate. IntegracaoDual and the connection test dereference it, so
	 * it must be set before either runs.
	 */
	private Config config;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dadosprecliente);
		// Starts in load mode, so onResume shows the record for Cod_Cli instead of an empty form.
		clienteinterno.habilitar = "S";
		dadosclienteinterno_multend.Cod_Cli = "0";
		
		// Must run before anything calls IntegracaoDual, including onResume.
		GetConfig();

		ImageButton btnPesquisaCEP = (ImageButton) findViewById(R.id.btnBuscaCEP);
		Button btnVerificarCNPJ = (Button) findViewById(R.id.btnVerificarCNPJ);

		db = new database(this);

		btnPesquisaCEP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText txtCEP = (EditText) findViewById(R.id.edtCEP);

				// Lookup starts only with at least 7 characters; saving later demands at least 8.
				if (txtCEP.getText().toString().length() >= 7) {
					// Indeterminate and not cancelable, so the user waits until the finally block
					// dismisses it.
					pd = ProgressDialog.show(dadosclienteinterno.this,
							"Aguarde", "Pesquisando CEP...", true, false);

					new Thread() {
						@Override
						public void run() {
							try {
								// The policy applies only to this worker thread and explicitly
								// permits network access on it.
								StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
								StrictMode.setThreadPolicy(policy);
								// Without a connection, the user gets a message and no lookup is
								// attempted.
								if (biblio.testaConexaoInternet(getParent(), config.CAMPO_6, config.CAMPO_3)){
									int resultado;
									EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
									// The lookup happens while the service object is built;
									// getResultado value 1 is the only outcome treated as a found
									// CEP.
									final CepWebService cep = new CepWebService(txtCEP.getText().toString());

									resultado = cep.getResultado();
									if ( resultado == 1 ){
									// Views may only be touched on the UI thread, so results are
									// posted back from the worker.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
											EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
											EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
											EditText txtUF = (EditText) findViewById(R.id.edtUF);

											// The street type and street name are joined with a
											// space and upper-cased, e.g. "Rua" and "das Flores"
											// become "RUA DAS FLORES".
											txtEndereco.setText(cep.getTipo_logradouro().toUpperCase()+ " "
															+ cep.getLogradouro().toUpperCase());
											txtBairro.setText(cep.getBairro().toUpperCase());
											txtCidade.setText(cep.getCidade().toUpperCase());
											txtUF.setText(cep.getEstado().toUpperCase());									
										}
									});
									}else{
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												biblio.MensRapida(getParent(), "CEP inválido",true);
											}
										});										
									}
								}else{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											biblio.MensRapida(getParent(), "Sem conexão de dados ou internet disponíveis.",true);
										}
									});
								}
							} catch (Exception e) {
								// Any failure, including a network or parsing error, is reported
								// as CEP not found.
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										biblio.MensRapida(getParent(),
												"CEP não encontrado.", true);
									}
								});
							} finally {
								// Runs on every path, exceptions included, so the dialog never
								// stays on screen.
								pd.dismiss();
							}
						}
					}.start();
				}
			}
		});

		btnVerificarCNPJ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
				RepositorioClienteInterno rcli;
				rcli = new RepositorioClienteInterno(db);

				// The digit count picks the check: 14 runs the CNPJ check plus a duplicate lookup,
				// 11 runs the CPF check only, and any other length is rejected.
				if (txtCNPJIE.getText().length() == 14) {
					if (validacaoCNPJCPF
							.validaCNPJ(txtCNPJIE.getText().toString())) {
						if (rcli.existeCNPJDuplicado(txtCNPJIE.getText()
								.toString())) {
							biblio.MensRapida(getParent(),
									"CNPJ já cadastrado na base de dados", true);
							txtCNPJIE.requestFocus();
						} else {
							biblio.MensRapida(getParent(), "CNPJ válido! ",
									true);
							txtCNPJIE.requestFocus();
						}
					} else {
						biblio.MensRapida(getParent(), "CNPJ inválido", true);
						txtCNPJIE.requestFocus();
					}

				} else if (txtCNPJIE.getText().length() == 11) {

					if (validacaoCNPJCPF
							.validaCPF(txtCNPJIE.getText().toString())) {

						if (biblio.comparaString(txtCNPJIE.getText()
								.toString(), "")) {
							biblio.MensRapida(getParent(),
									"Preencha o CPF ou CNPJ", true);
							txtCNPJIE.requestFocus();
						} else {

							biblio.MensRapida(getParent(), "CPF válido! ", true);
							txtCNPJIE.requestFocus();
						}
					} else {
						biblio.MensRapida(getParent(), "CPF inválido", true);
						txtCNPJIE.requestFocus();
					}
				} else {
					biblio.MensRapida(getParent(),
							"Quantidade de digitos inválida. ", true);
				}

			}
		});

		txtCodigo = (TextView) findViewById(R.id.edtCodigo);
		tglSincronizar = (ToggleButton) findViewById(R.id.tglSincronizado);

		ImageButton btnNovo = (ImageButton) findViewById(R.id.btnNovo);
		btnNovo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears txtCodigo, so the next save takes the insert branch and gets a new code.
				limpaCampos();
				HabDesabCampos(true);
				tglSincronizar.setEnabled(false);
				EditText txtCNPJ = (EditText) findViewById(R.id.edtCNPJ);
				txtCNPJ.requestFocus();
				inserindo = true;

				// "N" makes onResume keep new-record mode instead of reloading Cod_Cli when the
				// screen returns.
				clienteinterno.habilitar = "N";
				dadosclienteinterno_multend.Cod_Cli = "0";
			}
		});

		ImageButton btnSalvar = (ImageButton) findViewById(R.id.btnSalvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unsynced records always save. A synced record saves only when
				// validaBotaoSincronizado allows it, and in that case the shared code is reset to
				// "0".
				if (tglSincronizar.isChecked() != true) {
					insereClienteInterno(txtCodigo);
					clienteinterno.habilitar = "S";
					// Publishes whatever txtCodigo holds after the save attempt, which is the new
					// code after an insert.
					dadosclienteinterno_multend.Cod_Cli = txtCodigo.getText().toString();
				} else {

					if (validaBotaoSincronizado()) {
						insereClienteInterno(txtCodigo);
						clienteinterno.habilitar = "S";
						dadosclienteinterno_multend.Cod_Cli = txtCodigo.getText().toString();
					} else {
						biblio.MensRapida(getParent(), "Pré-cadastro de cliente já sincronizado. Alteração não permitida!", true);
						clienteinterno.habilitar = "N";
						dadosclienteinterno_multend.Cod_Cli = "0";
					}
				}
			}
		});

		ImageButton btnExcluir = (ImageButton) findViewById(R.id.btnExcluir);
		btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only records not yet synchronized may be deleted.
				if (tglSincronizar.isChecked() != true) {
					excluirClienteInterno(txtCodigo);
				} else {
					biblio.MensRapida(getParent(), "Pré-cadastro de cliente já sincronizado. Exclusão não permitida!", true);
				}
			}
		});

		ImageButton btnMapa = (ImageButton) findViewById(R.id.btnMapa);
		btnMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Must run first, because it fills logradouro and desccliente, which the lines
					// below read.
					posicionaEnderecoCliente();
					// A non-empty result is split on '#': part 0 is passed as latitude and part 1
					// as longitude. A result without '#' throws and ends in the catch below with
					// the same message.
					String local = biblio.existePosicaoMapa(
							getParent(), logradouro);

					if (!biblio.comparaString(local, "")) {
						// Implicit intent by action name; the extras keys, including the spelling
						// "LATIDUDE", must match what the receiving activity reads.
						Intent it = new Intent("MAPA");
						Bundle params = new Bundle();
						params.putString("LATIDUDE", local.split("#")[0]
								.toString());
						params.putString("LONGITUDE", local.split("#")[1]
								.toString());
						params.putString("CLIENTE", desccliente);
						it.putExtras(params);
						startActivity(it);
					} else {
						biblio.MensRapida(
								getParent(),
								"Não foi possível posicionar o pré-cadastro de cliente",
								true);
					}

				} catch (Exception ex) {
					biblio.MensRapida(
							getParent(),
							"Não foi possível posicionar o pré-cadastro de cliente",
							true);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		Spinner cbbCPG;
		
		// The combo is rebuilt on every resume, and only when dual integration is off; otherwise
		// it stays unused.
		if (!IntegracaoDual()) {
		cbbCPG = (Spinner) findViewById(R.id.spnCPG);
		carregaComboCPG(cbbCPG);
		}
		
		// "N" keeps the empty new-record form enabled with the sync toggle locked. Any other value
		// loads Cod_Cli, and pesquisaCliente clears and disables the form when no record matches.
		if (clienteinterno.habilitar == "N") {
			ToggleButton tglSincronizar = (ToggleButton) findViewById(R.id.tglSincronizado);
			tglSincronizar.setEnabled(false);
			HabDesabCampos(true);
			EditText txtCNPJ = (EditText) findViewById(R.id.edtCNPJ);
			txtCNPJ.requestFocus();
			inserindo = true;
		} else {
			pesquisaCliente(Integer.parseInt(Cod_Cli));
		}
		
		// This check runs after pesquisaCliente and after the new-record branch, so it only locks
		// the fields of a synchronized record that it does not allow editing.
		if (validaBotaoSincronizado()) {
			HabDesabCampos(true);
		} else if (tglSincronizar.isChecked()) {
			HabDesabCampos(false);
		}
		
		// The base class call comes last, after the screen state is settled.
		super.onResume();
	}

	/**
	 * Creates a fresh adapter each call, so reloading never duplicates items. Each item is
	 * "code-description", e.g. "3-30 DIAS". armazenaCampos parses the text before the first '-'
	 * back into the code, and pesquisaCliente searches for the same string, so all three must keep
	 * this format.
	 */
	public void carregaComboCPG(Spinner cbbCPG) {

		database db = new database(this);

		RepositorioCondPagto rcondpagto;
		rcondpagto = new RepositorioCondPagto(db);

		adapterForSpinner = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterForSpinner
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		cbbCPG.setPrompt("Selecione a condição de pagamento");
		cbbCPG.setAdapter(adapterForSpinner);

		List<CondPagto> lst;
		// Passes "DESCRICAO" and null to the repository; items are added in the order of the
		// returned list.
		lst = rcondpagto.listaCondPagto("DESCRICAO", null);

		for (int i = 0; i < lst.size(); i++) {
			adapterForSpinner.add(lst.get(i).COD_PAGTO + "-"
					+ lst.get(i).DESCRICAO);
		}
	}

	/**
	 * Enables or disables every editable widget, the sync toggle and the CEP and CNPJ buttons. The
	 * code, authorization toggle, motive and date widgets are never changed here.
	 */
	public void HabDesabCampos(boolean sit) {

		EditText txtRazao_Social = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNome_Fantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
		Spinner cbbCPG = (Spinner) findViewById(R.id.spnCPG);
		ToggleButton tgbSincronizado = (ToggleButton) findViewById(R.id.tglSincronizado);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		ImageButton btnPesquisaCEP = (ImageButton) findViewById(R.id.btnBuscaCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtComplemento);
		EditText txtTelefone = (EditText) findViewById(R.id.edtTelefone);
		EditText txtObs = (EditText) findViewById(R.id.edtObs);
		Button btnVerificaCNPJ = (Button) findViewById(R.id.btnVerificarCNPJ);
		EditText edtIE = (EditText) findViewById(R.id.edtIE);
		EditText edtEmail = (EditText) findViewById(R.id.edtEmail);

		txtRazao_Social.setEnabled(sit);
		txtNome_Fantasia.setEnabled(sit);
		txtCNPJIE.setEnabled(sit);
		cbbCPG.setEnabled(sit);
		tgbSincronizado.setEnabled(sit);
		txtCEP.setEnabled(sit);
		btnPesquisaCEP.setEnabled(sit);
		txtEndereco.setEnabled(sit);
		txtNumero.setEnabled(sit);
		txtBairro.setEnabled(sit);
		txtCidade.setEnabled(sit);
		txtUF.setEnabled(sit);
		txtComplemento.setEnabled(sit);
		txtTelefone.setEnabled(sit);
		txtObs.setEnabled(sit);
		btnVerificaCNPJ.setEnabled(sit);
		edtIE.setEnabled(sit);
		edtEmail.setEnabled(sit);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a message and focuses
	 * the field. codigo is empty only for an insert. The document length must be exactly 11 (CPF)
	 * or 14 (CNPJ): 10, 12, 13 and 15 are all rejected before any check-digit test.
	 */
	public boolean validaDados(String codigo, RepositorioClienteInterno rcli) {
		boolean retorno = true;

		EditText txtRazao_Social = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNome_Fantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtTelefone = (EditText) findViewById(R.id.edtTelefone);
		EditText edtEmail = (EditText) findViewById(R.id.edtEmail);

		if (biblio.comparaString(txtCNPJIE.getText().toString(), "")) {
			biblio.MensRapida(getParent(), "Preencha o CNPJ", true);
			txtCNPJIE.requestFocus();
			retorno = false;
		} else if (txtCNPJIE.getText().length() < 11
				|| txtCNPJIE.getText().length() == 12
				|| txtCNPJIE.getText().length() == 13
				|| txtCNPJIE.getText().length() > 14) {
			biblio.MensRapida(getParent(), "CNPJ/CPF inválido", true);
			txtCNPJIE.requestFocus();
			retorno = false;
		} else {
			if (txtCNPJIE.getText().length() == 14) {
				if (!validacaoCNPJCPF.validaCNPJ(txtCNPJIE.getText().toString())) {
					biblio.MensRapida(getParent(), "CNPJ inválido", true);
					txtCNPJIE.requestFocus();
					// Check-digit failures return at once; the remaining checks are skipped.
					return false;
				}
			} else if (txtCNPJIE.getText().length() == 11) {
				if (!validacaoCNPJCPF.validaCPF(txtCNPJIE.getText().toString())) {
					biblio.MensRapida(getParent(), "CPF inválido", true);
					txtCNPJIE.requestFocus();
					return false;
				}
			}

			// Duplicidade de CNPJ/CPF só é verificada na inclusão
			if (codigo.length() == 0
					&& rcli.existeCNPJDuplicado(txtCNPJIE.getText().toString())) {
				biblio.MensRapida(getParent(),
						"CNPJ/CPF já cadastrado na base de dados", true);
				txtCNPJIE.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtRazao_Social.getText().toString(),
					"")) {
				biblio.MensRapida(getParent(), "Preencha a Razão Social",
						true);
				txtRazao_Social.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtNome_Fantasia.getText()
					.toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha o Nome Fantasia", true);
				txtNome_Fantasia.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtCEP.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha o CEP", true);
				txtCEP.requestFocus();
				retorno = false;
			} else if (txtCEP.getText().length() < 8) {
				biblio.MensRapida(getParent(), "CEP deve conter 8 caracteres",
						true);
				txtCEP.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtEndereco.getText().toString(),
					"")) {
				biblio.MensRapida(getParent(), "Preencha o Endereço", true);
				txtEndereco.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtNumero.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha o Numero", true);
				txtNumero.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtBairro.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha o Bairro", true);
				txtBairro.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtCidade.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha a Cidade", true);
				txtCidade.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtUF.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha a UF", true);
				txtUF.requestFocus();
				retorno = false;
			} else if (txtUF.getText().length() < 2) {
				biblio.MensRapida(getParent(), "UF deve conter 2 caracteres",
						true);
				txtUF.requestFocus();
				retorno = false;
			} else if (biblio.comparaString(txtTelefone.getText().toString(), "")) {
				biblio.MensRapida(getParent(), "Preencha o Telefone", true);
				txtTelefone.requestFocus();
				retorno = false;
			} else if ((!biblio.ValidaEmail(edtEmail.getText().toString()))
					&& (!biblio.comparaString("", edtEmail.getText().toString()))) {
				biblio.MensRapida(getParent(), "Email Inválido", true);
				edtEmail.requestFocus();
				retorno = false;
			} else if (!IntegracaoDual()
					&& ((Spinner) findViewById(R.id.spnCPG)).getSelectedItem() == null) {
				biblio.MensRapida(getParent(),
						"Selecione a condição de pagamento", true);
				retorno = false;
			}
		}

		return retorno;
	}

	/**
	 * Loads the record and copies it into the widgets. The order matters: the authorization toggle
	 * and motive are filled before validaBotaoSincronizado is called, because that method reads
	 * them from the screen.
	 */
	public void pesquisaCliente(int codcli) {
		database db = new database(this);
		RepositorioClienteInterno rcli = new RepositorioClienteInterno(db);
		ClienteInterno cli = new ClienteInterno();
		cli = rcli.getClienteInterno(codcli);

		TextView txtCodigo = (TextView) findViewById(R.id.edtCodigo);
		EditText txtRazao_Social = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNome_Fantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
		Spinner cbbCPG = (Spinner) findViewById(R.id.spnCPG);
		ToggleButton tgbSincronizado = (ToggleButton) findViewById(R.id.tglSincronizado);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtComplemento);
		EditText txtTelefone = (EditText) findViewById(R.id.edtTelefone);
		EditText txtObs = (EditText) findViewById(R.id.edtObs);
		ToggleButton tgbAutorizado = (ToggleButton) findViewById(R.id.tglAutorizado);
		TextView txtMotivo = (TextView) findViewById(R.id.edtMotivo);
		TextView txtDataCad = (TextView) findViewById(R.id.edtDataCad);
		TextView txtDataAlter = (TextView) findViewById(R.id.edtDataAlter);
		EditText edtIE = (EditText) findViewById(R.id.edtIE);
		EditText edtEmail = (EditText) findViewById(R.id.edtEmail);

		// A missing record sets inserindo to false, then clears and disables the form, so neither
		// editing nor saving is possible until New is pressed.
		if (cli != null) {

		if (!IntegracaoDual()) {	
		CondPagto condpagto;
		RepositorioCondPagto rcondpagto;
		condpagto = new CondPagto();
		rcondpagto = new RepositorioCondPagto(db);
		condpagto = rcondpagto.getCondPagto(cli.CPG);
			// Selects the item built as "code-description" in carregaComboCPG; the combo must
			// already be loaded.
			cbbCPG.setSelection(adapterForSpinner.getPosition(condpagto.COD_PAGTO + "-"+ condpagto.DESCRICAO));
		}
			txtCodigo.setText(String.valueOf(cli.CODIGO));
			dadosclienteinterno_multend.Cod_Cli = String.valueOf(cli.CODIGO);
			txtRazao_Social.setText(cli.RAZAO_SOCIAL);
			txtNome_Fantasia.setText(cli.NOME_FANTASIA);
			txtCNPJIE.setText(cli.CNPJ_CPF);

			// Only "S" checks the toggle; any other stored value leaves it unchecked.
			if (biblio.comparaString(cli.SINCRONIZADO, "S")) {
				tgbSincronizado.setChecked(true);
			} else {
				tgbSincronizado.setChecked(false);
			}

			txtCEP.setText(cli.CEP);
			txtEndereco.setText(cli.ENDERECO);
			txtNumero.setText(cli.NUMERO);
			txtBairro.setText(cli.BAIRRO);
			txtCidade.setText(cli.CIDADE);
			txtUF.setText(cli.UF);
			txtComplemento.setText(cli.COMPLEMENTO);
			txtTelefone.setText(cli.TELEFONE);
			txtObs.setText(cli.OBS);
			edtIE.setText(cli.IE);
			edtEmail.setText(cli.EMAIL);
			
			if (biblio.comparaString(cli.AUTORIZADO, "S")) {
				tgbAutorizado.setChecked(true);
			} else {
				tgbAutorizado.setChecked(false);
			}

			txtMotivo.setText(cli.MOTIVO_N_AUTORIZADO);
			
			// Unsynced records are editable. Synced ones are editable only when
			// validaBotaoSincronizado returns true.
			if (tgbSincronizado.isChecked()) {
				if (validaBotaoSincronizado()) {
					HabDesabCampos(true);
				} else {
					HabDesabCampos(false);
				}
			}else {
				HabDesabCampos(true);
			}

			// Dates are shown in display format; armazenaCampos converts them back with
			// formatadatahoraBD.
			txtDataCad.setText(biblio.formatadatahoraBrasil(true,
					cli.DT_HORA_CAD));
			txtDataAlter.setText(biblio.formatadatahoraBrasil(true,
					cli.DT_HORA_ALTER));
			inserindo = true;
		} else {
			inserindo = false;
			limpaCampos();
			HabDesabCampos(false);
		}
	}

	/**
	 * Resets the form to empty. The cleared code makes the next save an insert, and the sync
	 * toggle is unchecked and locked.
	 */
	public void limpaCampos() {
		TextView txtCodigo = (TextView) findViewById(R.id.edtCodigo);
		EditText txtRazao_Social = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNome_Fantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
		TextView lblCPG = (TextView) findViewById(R.id.lblCPG);
		Spinner cbbCPG = (Spinner) findViewById(R.id.spnCPG);
		ToggleButton tgbSincronizado = (ToggleButton) findViewById(R.id.tglSincronizado);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtComplemento);
		EditText txtTelefone = (EditText) findViewById(R.id.edtTelefone);
		EditText txtObs = (EditText) findViewById(R.id.edtObs);
		TextView txtMotivo = (TextView) findViewById(R.id.edtMotivo);
		TextView txtDataCad = (TextView) findViewById(R.id.edtDataCad);
		TextView txtDataAlter = (TextView) findViewById(R.id.edtDataAlter);
		EditText edtIE = (EditText) findViewById(R.id.edtIE);
		EditText edtEmail = (EditText) findViewById(R.id.edtEmail);

		txtCodigo.setText("");
		txtRazao_Social.setText("");
		txtNome_Fantasia.setText("");
		txtCNPJIE.setText("");
		tgbSincronizado.setChecked(false);
		tgbSincronizado.setEnabled(false);
		
		// The payment-condition label and combo are visible only without dual integration;
		// setSelection(-1) leaves no item chosen.
		if (!IntegracaoDual()){
		cbbCPG.setSelection(-1);
		lblCPG.setVisibility(View.VISIBLE);
		cbbCPG.setVisibility(View.VISIBLE);
		}else{
		lblCPG.setVisibility(View.GONE);
		cbbCPG.setVisibility(View.GONE);
		}
		
		edtIE.setText("");
		txtCEP.setText("");
		edtEmail.setText("");
		txtEndereco.setText("");
		txtNumero.setText("");
		txtBairro.setText("");
		txtCidade.setText("");
		txtUF.setText("");
		txtComplemento.setText("");
		txtTelefone.setText("");
		txtObs.setText("");
		txtMotivo.setText("");
		txtDataCad.setText("");
		txtDataAlter.setText("");
	}

	/**
	 * Builds a ClienteInterno from the widgets, upper-casing the free-text fields but keeping the
	 * document, CEP and phone as typed. It then inserts or updates depending on the parameter. The
	 * code is parsed from txtCodigo, so it must already be numeric, which insereClienteInterno
	 * ensures for inserts.
	 */
	public void armazenaCampos(boolean inserindo) throws ParseException {
		TextView txtCodigo = (TextView) findViewById(R.id.edtCodigo);
		EditText txtRazao_Social = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNome_Fantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtCNPJIE = (EditText) findViewById(R.id.edtCNPJ);
		Spinner cbbCPG = (Spinner) findViewById(R.id.spnCPG);
		ToggleButton tgbSincronizado = (ToggleButton) findViewById(R.id.tglSincronizado);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtComplemento);
		EditText txtTelefone = (EditText) findViewById(R.id.edtTelefone);
		EditText txtObs = (EditText) findViewById(R.id.edtObs);
		ToggleButton tgbAutorizado = (ToggleButton) findViewById(R.id.tglAutorizado);
		TextView txtMotivo = (TextView) findViewById(R.id.edtMotivo);
		TextView txtDataCad = (TextView) findViewById(R.id.edtDataCad);
		TextView txtDataAlter = (TextView) findViewById(R.id.edtDataAlter);
		EditText edtIE = (EditText) findViewById(R.id.edtIE);
		EditText edtEmail = (EditText) findViewById(R.id.edtEmail);

		ClienteInterno cli = new ClienteInterno();
		cli.CODIGO = Integer.parseInt(txtCodigo.getText().toString());
		cli.RAZAO_SOCIAL = txtRazao_Social.getText().toString().toUpperCase();
		cli.NOME_FANTASIA = txtNome_Fantasia.getText().toString().toUpperCase();
		cli.CNPJ_CPF = txtCNPJIE.getText().toString();
		// Stores the first character of the toggle's current label text, so the "S" comparisons in
		// pesquisaCliente rely on those labels.
		cli.SINCRONIZADO = tgbSincronizado.getText().toString().substring(0, 1);
		
		if (!IntegracaoDual()){
		// The text before the first '-' becomes the code, e.g. "3-30 DIAS" gives 3. A null
		// selection here would throw, which validaDados prevents.
		cli.CPG = Integer.parseInt(cbbCPG.getSelectedItem()
				.toString()
				.substring(0, cbbCPG.getSelectedItem().toString().indexOf("-")));	
		}
		cli.CEP = txtCEP.getText().toString();
		cli.ENDERECO = txtEndereco.getText().toString().toUpperCase();
		cli.NUMERO = txtNumero.getText().toString().toUpperCase();
		cli.BAIRRO = txtBairro.getText().toString().toUpperCase();
		cli.CIDADE = txtCidade.getText().toString().toUpperCase();
		cli.UF = txtUF.getText().toString().toUpperCase();

		cli.TIPO_ENDERECO = "A";

		cli.AUTORIZADO = tgbAutorizado.getText().toString().substring(0, 1);
		cli.COMPLEMENTO = txtComplemento.getText().toString().toUpperCase();
		cli.TELEFONE = txtTelefone.getText().toString();
		cli.OBS = txtObs.getText().toString().toUpperCase();
		cli.MOTIVO_N_AUTORIZADO = txtMotivo.getText().toString().toUpperCase();
		
		// An empty IE is saved as "ISENTO".
		if (biblio.comparaString(edtIE.getText().toString().toUpperCase(), ""))
		{
			cli.IE = "ISENTO";
		}else{
			cli.IE = edtIE.getText().toString().toUpperCase();
		}
		
		cli.EMAIL = edtEmail.getText().toString().toUpperCase();

		// Dates on screen go back to database format; an empty date is stored as an empty string.
		if (txtDataCad.getText().toString().length() > 0) {
			cli.DT_HORA_CAD = biblio.formatadatahoraBD(true, txtDataCad
					.getText().toString());
		} else {
			cli.DT_HORA_CAD = "";
		}

		if (txtDataAlter.getText().toString().length() > 0) {
			cli.DT_HORA_ALTER = biblio.formatadatahoraBD(true, txtDataAlter
					.getText().toString());
		} else {
			cli.DT_HORA_ALTER = "";
		}

		database db = new database(this);
		RepositorioClienteInterno rcli = new RepositorioClienteInterno(db);

		if (inserindo) {
			// Stamps the creation time as "yyyy-MM-dd" plus a space plus "kk:mm", where kk is the
			// hour from 1 to 24.
			cli.DT_HORA_CAD = biblio.retornaDataAtualString("yyyy-MM-dd") + " "
					+ biblio.retornaHoraAtual("kk:mm");
			if (rcli.Inserir(cli) > 0) {
				txtDataCad.setText(biblio.formatadatahoraBrasil(true,
						cli.DT_HORA_CAD));
				// Address rows are written only after the customer insert reports a positive
				// result.
				if (ArmazenaCliIntEndrecos(cli.CODIGO) > 0) {
					biblio.MensRapida(getParent(),
							"Pré-cadastro de cliente salvo com sucesso", true);
				} else {
					biblio.MensRapida(
							getParent(),
							"Erro ao salvar Endereços do Pré-cadastro de cliente",
							true);
				}
			} else {
				biblio.MensRapida(getParent(),
						"Erro ao salvar pré-cadastro de cliente", true);
			}
		} else {
			cli.DT_HORA_ALTER = biblio.retornaDataAtualString("yyyy-MM-dd")
					+ " " + biblio.retornaHoraAtual("kk:mm");
			// The update passes both the code and CNPJ_CPF to the repository; the modification
			// stamp is shown only when a positive result comes back.
			int r = rcli.Update(cli, cli.CODIGO, cli.CNPJ_CPF);

			if (r > 0) {
				txtDataAlter.setText(biblio.formatadatahoraBrasil(true,
						cli.DT_HORA_ALTER));
				biblio.MensRapida(getParent(),
						"Pré-cadastro de cliente atualizado com sucesso", true);
			} else {
				biblio.MensRapida(getParent(),
						"Erro ao atualizar pré-cadastro de cliente", true);
			}
		}
	}

	/**
	 * Writes the screen address twice for the code in txtCodigo, first with TIPO "C" and then with
	 * TIPO "E", both marked PADRAO "S". It returns the second insert's result, or 0 when the first
	 * insert fails or any exception is swallowed.
	 */
	public long ArmazenaCliIntEndrecos(int COD_CLI) throws ParseException {
		long r = 0;
		TextView txtCodigo = (TextView) findViewById(R.id.edtCodigo);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtBairro = (EditText) findViewById(R.id.edtBairro);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtComplemento = (EditText) findViewById(R.id.edtComplemento);

		ClienteInternoEnderecos cliEnd = new ClienteInternoEnderecos();
		database db = new database(this);

		RepositorioClienteInternoEnderecos rcliend = new RepositorioClienteInternoEnderecos(
				db);

		try {
			cliEnd.CODIGO = Integer.parseInt(txtCodigo.getText().toString());
			cliEnd.COD_ENDERECO = rcliend.retornaMaxCodEnd(cliEnd.CODIGO);
			cliEnd.CEP = txtCEP.getText().toString();
			cliEnd.ENDERECO = txtEndereco.getText().toString().toUpperCase();
			cliEnd.NUMERO = txtNumero.getText().toString().toUpperCase();
			cliEnd.BAIRRO = txtBairro.getText().toString().toUpperCase();
			cliEnd.CIDADE = txtCidade.getText().toString().toUpperCase();
			cliEnd.UF = txtUF.getText().toString().toUpperCase();
			cliEnd.PADRAO = "S";
			cliEnd.TIPO = "C";
			cliEnd.APELIDO = "PRINCIPAL - COBRANCA";

			if (txtComplemento.getText().toString().length() > 0) {
				cliEnd.COMPLEMENTO = txtComplemento.getText().toString()
						.toUpperCase();
			} else {
				cliEnd.COMPLEMENTO = "";
			}

			cliEnd.HORARIO_ENTREGA_INI_1 = "";
			cliEnd.HORARIO_ENTREGA_FIM_1 = "";
			cliEnd.HORARIO_ENTREGA_INI_2 = "";
			cliEnd.HORARIO_ENTREGA_FIM_2 = "";

			// Grava o endereço de cobrança e, em seguida, o de entrega
			if (rcliend.Inserir(cliEnd) > 0) {
				// COD_ENDERECO is read again after the first row exists, so the second row gets
				// the value computed after that insert.
				cliEnd.COD_ENDERECO = rcliend.retornaMaxCodEnd(cliEnd.CODIGO);
				cliEnd.TIPO = "E";
				cliEnd.APELIDO = "PRINCIPAL - ENTREGA";
				r = rcliend.Inserir(cliEnd);
			} else {
				r = 0;
			}

		} catch (Exception ex) {
		}

		return r;
	}

	public void insereClienteInterno(TextView txtCodigo) {
		// Proceeds in new-record mode or when a code is on screen; otherwise there is nothing to
		// save.
		if ((inserindo == true || txtCodigo.getText().length() > 0)) {

			database db = new database(this);

			RepositorioClienteInterno rcli = new RepositorioClienteInterno(db);

			if (validaDados(txtCodigo.getText().toString(), rcli)) {

				if (txtCodigo.getText().length() == 0) {
					// A new code from rcli.retornaMax() is written to the screen before
					// armazenaCampos parses it.
					txtCodigo.setText(String.valueOf(rcli.retornaMax()));
					try {
						armazenaCampos(true);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					try {
						armazenaCampos(false);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Cleared only after validation passes, so the next save with a code on screen
				// updates that record.
				inserindo = false;
			}
		} else {
			biblio.MensRapida(getParent(),
					"Não existe nenhum pré-cadastro de cliente posicionado",
					true);
		}
	}

	public void excluirClienteInterno(TextView txtCodigo) {

		// Deletion needs a code on screen and then asks for confirmation before removing anything.
		if (txtCodigo.getText().length() != 0) {
			MensExcluirCliente();
		} else {
			biblio.MensRapida(getParent(),
					"Não existe nenhum pré-cadastro de cliente posicionado",
					true);
		}
	}

	/**
	 * The local db is captured by the Yes listener, so it must stay effectively final.
	 */
	public void MensExcluirCliente() {
		AlertDialog.Builder alerta;
		alerta = new AlertDialog.Builder(this);

		alerta.setTitle("Aviso");
		alerta.setMessage("Realmente deseja excluir o pré-cadastro de cliente?");

		database db = new database(this);
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RepositorioClienteInterno rcli = new RepositorioClienteInterno(
						db);
				RepositorioClienteInternoEnderecos rcliend = new RepositorioClienteInternoEnderecos(
						db);

				TextView txtCodigo = (TextView) findViewById(R.id.edtCodigo);
				EditText txtCNPJ = (EditText) findViewById(R.id.edtCNPJ);

				// Address rows are removed before the customer row, with 0 passed as the second
				// argument. After both deletes, the form is cleared and disabled.
				rcliend.Delete(Integer.parseInt(txtCodigo.getText().toString()), 0);
				rcli.Delete(Integer.parseInt(txtCodigo.getText().toString()),
						txtCNPJ.getText().toString());

				limpaCampos();
				HabDesabCampos(false);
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
	 * Builds the map query as "street, number - city - UF CEP", e.g. "RUA A, 10 - CAMPINAS - SP
	 * 13000000", plus a three-line caption with CNPJ, corporate name and trade name.
	 */
	public void posicionaEnderecoCliente() {
		EditText txtCNPJ = (EditText) findViewById(R.id.edtCNPJ);
		EditText txtRazaoSocial = (EditText) findViewById(R.id.edtRazaoSocial);
		EditText txtNomeFantasia = (EditText) findViewById(R.id.edtNomeFantasia);
		EditText txtEndereco = (EditText) findViewById(R.id.edtEndereco);
		EditText txtNumero = (EditText) findViewById(R.id.edtNumero);
		EditText txtCidade = (EditText) findViewById(R.id.edtCidade);
		EditText txtUF = (EditText) findViewById(R.id.edtUF);
		EditText txtCEP = (EditText) findViewById(R.id.edtCEP);

		logradouro = txtEndereco.getText().toString() + ", "
				+ txtNumero.getText().toString() + " - "
				+ txtCidade.getText().toString() + " - "
				+ txtUF.getText().toString() + " "
				+ txtCEP.getText().toString();

		desccliente = "CNPJ           : " + txtCNPJ.getText().toString()
				+ "\nRazão Social : " + txtRazaoSocial.getText().toString()
				+ "\nNome Fantasia: " + txtNomeFantasia.getText().toString();
	}

	/**
	 * Returns true only when the authorization toggle is off and the motive text is not empty.
	 * This is the one case where a synchronized record may still be edited and saved.
	 */
	public boolean validaBotaoSincronizado() {
		ToggleButton tglAutorizado = (ToggleButton) findViewById(R.id.tglAutorizado);
		TextView txtMotivo = (TextView) findViewById(R.id.edtMotivo);

		if ((tglAutorizado.isChecked() == false)
				&& (txtMotivo.getText().toString().length() > 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the configuration row once; the other methods use the cached config field.
	 */
	private void GetConfig() {
		Config cfg;
		database db;
		RepositorioConfig rconfig;

		db = new database(this);
		rconfig = new RepositorioConfig(db);
		cfg = rconfig.getConfig();

		config = cfg;
	}
	
	protected boolean IntegracaoDual() {
		// True only when CAMPO_34 is "S" and CAMPO_32 is "2". A null config, before GetConfig has
		// run, would throw.
		if (biblio.comparaString(config.CAMPO_34, "S") && biblio.comparaString(config.CAMPO_32, "2")) {
			return true;
		} else {
			return false;
		}
	}
	
	// Tecla voltar retorna ao menu principal
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno;

		// Only the first back press, with repeat count 0, finishes this screen and starts the
		// "MENU_PRINCIPAL" action; repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent("MENU_PRINCIPAL");
			finish();
			startActivity(it);
			retorno = true;
		} else {
			retorno = super.onKeyDown(keyCode, event);
		}
		return retorno;
	}
}
