/*
 * Shows the stored internal orders in a searchable list and lets the user open, close, reopen or
 * email one. onResume and every keystroke in the search box call ExecutaPrincipal, which reloads
 * the orders through RepositorioPedInterno, builds two text lines plus a sync situation and draft
 * flag per order, and replaces the list adapter. The loaded listapedidos list is what the
 * long-press dialog and batch closing index by position. A tap parses the order and client codes
 * back out of the displayed text and assigns them to pedidos and novoitempedido before switching
 * tab. Closing runs confFechamento, then fechaVenda (optional location prompt), then
 * confirmaFechamentoPedido, then a reload.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.RegNegStatus_Ped;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.Status_Ped;
import com.syvelor.data.database;
import com.syvelor.data.lviListaPedidosAdapter;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioEstoquesFilial;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class listapedidos extends Activity {
	/**
	 * Created in onCreate and handed to every repository and business object built in this screen.
	 */
	private database db;
	public int Cod_Ped = 0;
	/**
	 * One builder reused by every long press; each press resets its title, view and cancel
	 * listener before showing it.
	 */
	AlertDialog.Builder alerta;
	LayoutInflater factory;
	/**
	 * Replaced on every ExecutaPrincipal call and passed to the email sender, so it reflects the
	 * latest load.
	 */
	public static RepositorioPedInterno repositorio;
	private SimpleAdapter adaptador;
	/**
	 * Rows for the adapters, with keys LINHA1, LINHA2, RASCUNHO and SITUACAO; rebuilt on each
	 * load.
	 */
	ArrayList<HashMap<String, String>> list;
	/**
	 * Orders from the last load; when any exist, their indexes match the rows of list, so a list
	 * position can index it.
	 */
	private List<PedInterno> listapedidos;
	/**
	 * 0, 1 or 2, taken from config.CAMPO_24; picks the search column and the order of the names in
	 * the second line.
	 */
	int tipoPesquisa = 0;
	/**
	 * Set true only after a successful reopen; cancelling the options dialog reloads the list only
	 * while it is true.
	 */
	private static boolean reaberturapedido = false;
	/**
	 * True whenever config.CAMPO_32 is not "0"; recomputed on each load and read by the menu, the
	 * email option and closing.
	 */
	private static boolean usafechtopedido = false;
	Config config;
	Config2 config2;
	/**
	 * Column keys and target views of the two-line layout; only the SimpleAdapter in adaptador
	 * uses them, not the adapter the list displays.
	 */
	String[] from = { "LINHA1", "LINHA2" };
	int[] to = { android.R.id.text1, android.R.id.text2 };
	int layoutNativo = android.R.layout.two_line_list_item;
	Biblio biblio = new Biblio();
	/**
	 * True when the last long-pressed order has status "F"; it selects reopen versus close and
	 * gates email, and confirmaFechamentoPedido overwrites it.
	 */
	boolean fechado = false;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		setContentView(R.layout.lista_com_imagem);
		this.db = new database(this);

		RepositorioConfig repositorioConf = new RepositorioConfig(db);
		RepositorioConfig2 repositorioConf2 = new RepositorioConfig2(db);
		config = new Config();
		// The Config built just above is replaced by the repository's result; configuration must
		// be loaded before CAMPO_24 is read.
		config = repositorioConf.getConfig();

		config2 = new Config2();
		config2 = repositorioConf2.getConfig();

		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setVisibility(View.GONE);
		TextView txt = (TextView) findViewById(R.id.txtDadosClientePedido);

		// "0" maps to 0, "1" to 1, and any other value to 2.
		if (biblio.comparaString(config.CAMPO_24, "0"))
			tipoPesquisa = 0;
		else if (biblio.comparaString(config.CAMPO_24, "1"))
			tipoPesquisa = 1;
		else
			tipoPesquisa = 2;

		EditText edtPesq = (EditText) findViewById(R.id.edtPesquisa);

		edtPesq.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String where;

				// Aspas simples duplicadas para não quebrar o literal SQL
				String texto = s.toString().replace("'", "''");

				// Example: with tipoPesquisa 1, typing Silva gives WHERE CLI.NOME_FANTASIA LIKE
				// '%Silva%'; mode 2 matches the client code as text.
				if (tipoPesquisa == 2)

					where = " WHERE PED.COD_CLI LIKE ('%" + texto + "%')";

				else if (tipoPesquisa == 1)

					where = "WHERE CLI.NOME_FANTASIA LIKE '%" + texto + "%'";

				else
					where = " WHERE CLI.RAZAO_SOCIAL LIKE '%" + texto + "%'";

				// Every keystroke reloads the whole list from the database.
				ExecutaPrincipal(where);

			}

		});

		ListView lista = (ListView) findViewById(R.id.listaPadrao);

		lista.setTextFilterEnabled(true);
		lista.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				
				// When verificaSincAuto has opened the sync screen it returns false, and the tap
				// is ignored.
				if(verificaSincAuto()){
				
				// adaptador is built on the same list as the displayed adapter, so
				// getItem(position) returns that row's map.
				HashMap<String, String> item = (HashMap<String, String>) adaptador
						.getItem(position);
				// LINHA1 begins as "(NA)# 57"; removing "# " gives "(NA)57", and substring(4)
				// drops the four-character prefix (a one-character GERADO_SYNC plus one status
				// character), leaving "57" before any newline.
				String aux = item.get(new String("LINHA1")).toString()
						.replace("# ", "");
				if (aux.contains("\n")) {
					aux = aux.substring(4, aux.indexOf("\n"));
				} else {
					aux = aux.substring(4, aux.length());
				}

				// LINHA2 begins "Código : 15\n..." from ExecutaPrincipal, so the text between the
				// first ':' and the first newline of the part before any '-' is the client code.
				String[] aux2 = item.get(new String("LINHA2")).toString()
						.split("-");

				pedidos.Cod_Ped = Integer.valueOf(aux.split("->")[0].trim());
				
				if(aux2[0].contains("\n")){
				pedidos.Cod_Cli = Integer.valueOf(aux2[0].substring(
						aux2[0].indexOf(":") + 1, aux2[0].indexOf("\n")).trim());
				novoitempedido.Cod_Cli = Integer.valueOf(aux2[0].substring(
						aux2[0].indexOf(":") + 1, aux2[0].indexOf("\n")).trim());
				}else{
					pedidos.Cod_Cli = Integer.valueOf(aux2[0].trim());
					novoitempedido.Cod_Cli = Integer.valueOf(aux2[0].trim());
				}
				novoitempedido.listaItens = true;
				novoitempedido.gravadoprod = true;
				novoitempedido.Cod_Ped = Integer.valueOf(aux.split("->")[0].trim());
				// Runs only after both codes have been parsed and assigned.
				menupedido.tabhost.setCurrentTab(0);
			}
			}
		});
		factory = LayoutInflater.from(this);
		alerta = new AlertDialog.Builder(this);

		lista.setOnItemLongClickListener(new OnItemLongClickListener() {
			// Both fields are set on each long press and read later by the radio listener created
			// in that same press.
			PedInterno ped = new PedInterno();
			boolean sinc = false;

			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					final int position, long id) {

				final View textEntryView = factory.inflate(
						R.layout.itens_listapedido, null);
				alerta.setTitle("Opções do Pedido");
				RadioGroup rd = (RadioGroup) textEntryView
						.findViewById(R.id.rdgopcoes);
				alerta.setView(textEntryView);

				ped = (PedInterno) listapedidos.get(position);
				RadioButton rdbfechto = (RadioButton) textEntryView
						.findViewById(R.id.rdbFechtoPedido);

				// The close/reopen option appears only when config.CAMPO_32 is not "0"; an order
				// with status "F" gets the reopen label.
				if (!biblio.comparaString(config.CAMPO_32, "0")) {
					rdbfechto.setVisibility(View.VISIBLE);
					
					if(biblio.comparaString(ped.STATUS, "F")){
						rdbfechto.setText("Reabrir Pedido");
						fechado = true;
					}
					else{
						rdbfechto.setText("Fechar Pedido");
						fechado = false;
					}
				} else {
					rdbfechto.setVisibility(View.GONE);
				}

				// Any GERADO_SYNC other than "N" counts as synced.
				if (biblio.comparaString(ped.GERADO_SYNC, "N"))
					sinc = false;
				else
					sinc = true;

				alerta.setOnCancelListener(new OnCancelListener() {

					public void onCancel(DialogInterface dialog) {

						// Only a completed reopen triggers a full reload when the dialog is
						// cancelled.
						if (reaberturapedido)
							ExecutaPrincipal("");

					}

				});

				// The email option is hidden when config2.CAMPO_72 is "N".
				if (biblio.comparaString(config2.CAMPO_72, "N")) {
					RadioButton rdbEmail = (RadioButton) textEntryView
							.findViewById(R.id.rdbEmail);
					rdbEmail.setVisibility(View.GONE);
				}

				rd.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						if (checkedId == R.id.rdbFechtoPedido) {
							fechamentopedido fechto = new fechamentopedido();
							// validaHoraFechto runs before the synced checks, on every choice of
							// this option.
							fechto.validaHoraFechto(config, db);
							
							// A synced order can be neither closed nor reopened; otherwise a
							// closed order goes to reopening and an open one to closing.
							if(sinc && fechado){
								biblio.MensRapida(listapedidos.this, "Pedido já fechado e sincronizado", false);
							}else if (sinc) {
								biblio.MensRapida(listapedidos.this,
										"Pedido já sincronizado", false);
							} else {
								if(fechado)
									confReabertura(ped.COD_PED,ped.COD_TIPO_OP, false,fechto);
								else{
								// position indexes listapedidos; clearing the flag stops a later
								// cancel from reloading.
								confFechamento(position, false);
								reaberturapedido = false;
								}

							}
						}
						if (checkedId == R.id.rdbEmail) {
							// When closing is in use, an order must be closed before it can be
							// emailed; otherwise email is sent at once.
							if (usafechtopedido) {
								if(fechado){
								enviarpedidoemail email = new enviarpedidoemail();
								email.enviarPedidoPorEmail(listapedidos.this,
										ped.COD_PED, config, repositorio,
										ped.COD_CLI, db);
								}else
									biblio.MensRapida(listapedidos.this, "Efetue o fechamento do pedido antes de enviá-lo por email.", false);
							} else {
								enviarpedidoemail email = new enviarpedidoemail();
								email.enviarPedidoPorEmail(listapedidos.this,
										ped.COD_PED, config, repositorio,
										ped.COD_CLI, db);

							}
						}
					}
				});

				// With both options hidden the dialog isn't shown, and returning false leaves the
				// long press unconsumed.
				if (biblio.comparaString(config2.CAMPO_72, "N")&&biblio.comparaString(config.CAMPO_32, "0"))
					return false;
				else
					alerta.show();

				return true;
			}
		});

	}

	/**
	 * Reloads all orders each time the screen comes to the foreground, so changes made on other
	 * screens show up.
	 */
	@Override
	protected void onResume() {
		try {
			ExecutaPrincipal("");
		} catch (Exception e) {
			biblio.MensRapida(this, "Não possível posicionar os pediso na lista.", true);
		}
		super.onResume();
	}

	/**
	 * The first back press finishes this screen and starts the MENU_PRINCIPAL action; held repeats
	 * and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent it = new Intent("MENU_PRINCIPAL");

			// Fecha event corrente
			finish();

			// Chama novo event
			startActivity(it);

		} else
			r = super.onKeyDown(keyCode, event);

		return r;
	}
	/**
	 * Returns true when no mandatory sync is due; otherwise opens SINCRONIZAR with a MENS message
	 * and returns false.
	 */
	protected boolean verificaSincAuto() {
		RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(db);
		boolean ret = true;
		if (rsa.VerificaHorario()) {
			Intent it = new Intent("SINCRONIZAR");
		
			Bundle params = new Bundle();

			// Chama form de sincronização
			params.putString("MENS",
					"Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
			it.putExtras(params);
			startActivity(it);
			ret = false;
		}
		return ret;

	}
	/**
	 * where goes unchanged to listaPedInternoCompleto; an empty string is the form used for an
	 * unfiltered reload.
	 */
	public void ExecutaPrincipal(String where) {
		list = new ArrayList<HashMap<String, String>>();
		repositorio = new RepositorioPedInterno(db);


		listapedidos = repositorio.listaPedInternoCompleto(where);

		if (!biblio.comparaString(config.CAMPO_32, "0"))
			usafechtopedido = true;
		else
			usafechtopedido = false;
		for (int i = 0; i < listapedidos.size(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();

			// The status passed in is the same order's STATUS, so verificaStatus builds the prefix
			// from this row.
			String conteudolinha1 = verificaStatus(listapedidos.get(i).STATUS,
					i,listapedidos);
			
			// Payment details are added only when CAMPO_32 is "2" and the order is closed ("F");
			// the payment form also needs CAMPO_34 "S", while the condition block runs regardless
			// of CAMPO_34.
			if(biblio.comparaString(config.CAMPO_32, "2")&&biblio.comparaString(listapedidos.get(i).STATUS, "F")){
				
				if(biblio.comparaString(config.CAMPO_34, "S"))
				try{
				FormPagto forma=new FormPagto();
				RepositorioFormPagto rforma=new RepositorioFormPagto(db);
				// The form code is the part of CODIGOINTEGRACAOUP before the first "|", e.g.
				// "3|..." gives "3"; any failure just leaves the line without it.
				forma=rforma.GetFormPagto(String.valueOf(listapedidos.get(i).CODIGOINTEGRACAOUP.substring(0, listapedidos.get(i).CODIGOINTEGRACAOUP.indexOf("|"))));
				conteudolinha1+="\nForma Pagto : "+forma.DESCRICAO;
				}catch(Exception e){
					
				}
				try{
					CondPagto cpg=new CondPagto();
					RepositorioCondPagto rcpg=new RepositorioCondPagto(db);
					cpg=rcpg.getCondPagto(listapedidos.get(i).COD_PAGTO);
					conteudolinha1+="\nCond.Pagto    : "+cpg.DESCRICAO;
				}catch(Exception e){
					
				}
			}
			
			
			String conteudolinha2 = "";
			// The client code stays first in both layouts because the tap handler parses it from
			// that position.
			if (tipoPesquisa == 1)

				conteudolinha2 = "Código               : "
						+ listapedidos.get(i).COD_CLI
						+ "\nNome Fantasia  : "
						+ listapedidos.get(i).NOME_FANTASIA_CLIENTE
						+ "\nRazão Social       : "
						+ listapedidos.get(i).RAZAO_SOCIAL_CLIENTE;
			else
				conteudolinha2 = "Código               : "
						+ listapedidos.get(i).COD_CLI
						+ "\nRazão Social       : "
						+ listapedidos.get(i).RAZAO_SOCIAL_CLIENTE
						+ "\nNome Fantasia  : "
						+ listapedidos.get(i).NOME_FANTASIA_CLIENTE;

			

			
			// SITUACAO is filled only for orders marked "S"; the others get an empty value.
			if (biblio.comparaString(listapedidos.get(i).GERADO_SYNC, "S")) {
				item.put(
						"SITUACAO",
						preencherSituacaoPedido(listapedidos.get(i)
								.COD_PED));
			} else {
				item.put("SITUACAO", "");
			}

			// This and preencherSituacaoPedido each run their own status query per order.
			String ObsPedidoRetorno = retornaObsStatusPedido(listapedidos.get(i)
					.COD_PED);
			if (ObsPedidoRetorno.trim().length() > 0)
				conteudolinha2 += "\nObs : " + ObsPedidoRetorno;

			item.put("LINHA1", conteudolinha1);

			item.put("LINHA2", conteudolinha2);
			item.put("RASCUNHO", listapedidos.get(i).RASCUNHO);
			list.add(item);
		}

		// A placeholder row keeps the list from being blank; habLista false then disables the
		// list.
		if (list.isEmpty()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "Não existem Pedidos");
			item.put("RASCUNHO", "N");
			item.put("SITUACAO", "");
			list.add(item);
		}

		if (listapedidos.size() > 0)
			preencheLista(list, from, to, layoutNativo, true, usafechtopedido);
		else
			preencheLista(list, from, to, layoutNativo, false, usafechtopedido);
	}
	

	/**
	 * Disables the list when no orders were loaded; adaptador is kept only so taps can read row
	 * maps, and display uses lviListaPedidosAdapter with the user's font size.
	 */
	private void preencheLista(ArrayList<HashMap<String, String>> list,
			String[] from, int[] to, int layoutNativo, boolean habLista,
			boolean fechtopedido) {

		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		lista.setEnabled(habLista);
		adaptador = new SimpleAdapter(this, list, layoutNativo, from, to);

		int fonte = biblio.retornaTamanhoFonte(this);
		lviListaPedidosAdapter adapter = new lviListaPedidosAdapter(
				getApplicationContext(), R.layout.listagem_imagem, list,
				fechtopedido, fonte);
		lista.setAdapter(adapter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Adiciona menu "Voltar"
		menu.add(Menu.NONE, 0, Menu.NONE, "Voltar").setIcon(
				R.drawable.voltar);

		menu.add(Menu.NONE, 1, Menu.NONE, "Legenda").setIcon(
				R.drawable.legenda);
		if (usafechtopedido)
			menu.add(Menu.NONE, 2, Menu.NONE, "Fechar Todos")
					.setIcon(R.drawable.btn_fechamento);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			finish();
			break;
		case 1:
			// The two calls differ only in the eighteenth visibility argument, which is VISIBLE
			// when closing is in use.
			if (usafechtopedido)
				biblio.criaLegenda(this, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.VISIBLE, View.GONE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE);
			else
				biblio.criaLegenda(this, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE, View.GONE,
						View.GONE, View.GONE, View.GONE);

			break;
		case 2:
			// Batch closing ignores the position argument.
			confFechamento(0, true);
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Reloads Config2 into a local that shadows the field. If location is off and CAMPO_76 is "S",
	 * "Sim" opens the location settings and retries closing after 3000 ms; "Não" does nothing.
	 */
	public void fechaVenda(final int position, final boolean todos) {
		final RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
		Config2 config2 = new Config2();
		config2 = repConfig2.getConfig();
		if (!biblio.isLocationEnabled(this)
				&& biblio.comparaString(config2.CAMPO_76, "S")) {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setTitle("Aviso"); // define o título do Dialog
			alerta.setMessage("Confirma o acesso à localização para continuar?"); // define a
																			// mensagem
			alerta.setNegativeButton("Não", new OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alerta.setPositiveButton("Sim", new OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					Handler mHandler = new Handler();
					Intent gpsOptionsIntent = new Intent(
							android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(gpsOptionsIntent);

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							confirmaFechamentoPedido(position, todos);

						}
					}, 3000);

				}
			});
			alerta.show();

		} else {
			confirmaFechamentoPedido(position, todos);
		}
	}

	/**
	 * Clears reaberturapedido before asking; "Sim" continues to fechaVenda with the same
	 * arguments.
	 */
	public void confFechamento(final int position, final boolean todos) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Aviso"); // define o título do Dialog
		if (todos)
			alerta.setMessage("Confirma Fechamento dos Pedidos?"); // define a
																// mensagem
		else
			alerta.setMessage("Confirma Fechamento do Pedido?");
		reaberturapedido = false;
		alerta.setNegativeButton("Não", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alerta.setPositiveButton("Sim", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				fechaVenda(position, todos);
			}
		});
		alerta.show();
	}
	public void confReabertura(final int codped,final int pTipoMovto, boolean todos,final fechamentopedido fechto) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Aviso"); // define o título do Dialog
		if (todos)
			alerta.setMessage("Confirma Reabertura dos Pedidos"); // define a
																// mensagem
		else
			alerta.setMessage("Confirma Reabertura do Pedido");

		alerta.setNegativeButton("Não", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alerta.setPositiveButton("Sim", new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				HashMap<String,String> mapaLog=new HashMap<String, String>();
				try{
					RepositorioPedInterno rped= new RepositorioPedInterno(db);
				
					fechto.processaTelaFechamentoPedido(listapedidos.this,codped);
					RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(listapedidos.this);
					if(regProntaEntrega.ValidarProntaEntrega(listapedidos.this, codped)){
						rped.AtualizaFechtoPedidos(codped,false);
						atualizarEstoquePE(listapedidos.this, codped,pTipoMovto);
						rped.AtualizarStatusPedido(codped, "A");
						rped.CalcularTotais(codped);
						fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Aberto", mapaLog);
						reaberturapedido = true;
						rped.CalcularTotais(codped);
					}else{
						fechto.criaMsgLogFechtoPedido("Alerta", "Não é possível reabrir uma entrada de estoque ou um pedido com movimentação financeira", mapaLog);
					}
				}catch(Exception e){
					fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Erro durante reabertura", mapaLog);
					
				}finally{
					fechto.exibeTelaFechamentoPedido(listapedidos.this);
			    	fechto.montaLogFechtoPedido();
				}

			}
			
		});
		alerta.show();
	}
	/**
	 * Builds "(" + GERADO_SYNC + first status character + ")# " + COD_PED, e.g. "N" and "A" with
	 * order 57 give "(NA)# 57". Codes 0, 1, 2, 4 and 5 add a block reason line; others add
	 * nothing.
	 */
	public String verificaStatus(String status,int i,List<PedInterno> listapedidos1){
		String conteudolinha1 = "(" + listapedidos1.get(i).GERADO_SYNC+status.substring(0, 1)+ ")" + "# "
				+ String.valueOf(listapedidos1.get(i).COD_PED);

		if (biblio.comparaString(status.substring(0, 1), "0"))
			conteudolinha1 += "\nBloqueado por Limite da Verba Comercial";
		else if (biblio.comparaString(status.substring(0, 1), "1"))
			conteudolinha1 += "\nBloqueado por Vlr. Mínimo Obrigatório";
		else if (biblio.comparaString(status.substring(0, 1), "2"))
			conteudolinha1 += "\nBloqueado por Vlr. Limite de Crédito";
		else if (biblio.comparaString(status.substring(0, 1), "4"))
			conteudolinha1 += "\nBloqueado por Vlr. Mínimo de Tipo de Movimento";
		else if (biblio.comparaString(status.substring(0, 1), "5"))
			conteudolinha1 += "\nBloqueado por Percentual de Rentabilidade";
		return conteudolinha1;
	}

	/**
	 * Delegates the stock update to RepositorioEstoquesFilial for the given order and movement
	 * type.
	 */
	public void atualizarEstoquePE(Context pContext, int pCodPed, int pCodTipoMovto) {
		
		RepositorioEstoquesFilial repEst = new RepositorioEstoquesFilial(db);
		
		repEst.AtualizarEstoque(pContext, pCodPed, pCodTipoMovto);

	}

	/**
	 * Returns "situation|item status" from the first status row, or "" when there are no rows or
	 * the query throws.
	 */
	private String preencherSituacaoPedido(int pCodPed) {
		try {
			RegNegStatus_Ped regStatusPed = new RegNegStatus_Ped(this);
			List<Status_Ped> lstStatusPed = (List<Status_Ped>) regStatusPed
					.GetList("PED.COD_PED = " + pCodPed, "");

			if (lstStatusPed.size() > 0)
				return lstStatusPed.get(0).getSituacao() + "|"+ lstStatusPed.get(0)
						.getStatus_Itens();
			else
				return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Rechecks location, since fechaVenda may call this after the settings delay. Nothing happens
	 * unless usafechtopedido is true. Batch closing needs CAMPO_32 "1" and covers only unsynced
	 * ("N") open ("A") orders; retorno becomes true once any call returns true and stays true. The
	 * result is stored in fechado before the reload.
	 */
	public void confirmaFechamentoPedido(int position, boolean todos) {
		if (!biblio.isLocationEnabled(this)
				&& biblio.comparaString(config2.CAMPO_76, "S")) {
			biblio.Mens("Ative o acesso à localização para tentar novamente.",
					this);
		} else {

			if (usafechtopedido) {
				fechamentopedido fechto = new fechamentopedido();

				boolean retorno=false;
				if (todos) {
					if (biblio.comparaString(config.CAMPO_32, "1")) {
					for (int i = 0; i < listapedidos.size(); i++) {

						if (biblio.comparaString(listapedidos.get(i).GERADO_SYNC,
								"N")
								&& biblio.comparaString(listapedidos.get(i).STATUS,
										"A")) {
							
							if(!retorno)
							retorno=fechto.posicionaPedido(listapedidos,
									i, config, this, usafechtopedido);
							else
								fechto.posicionaPedido(listapedidos,
										i, config, this, usafechtopedido);
						}
						
					}
				  }
					else
						biblio
								.MensRapida(
										this,
										"Modelo de fechamento com negociação da venda não permite fechamento em lote",
										false);

				} else {
					retorno=fechto.posicionaPedido(listapedidos, position,
							config, this, usafechtopedido);
				}
				fechado=retorno;
				ExecutaPrincipal("");
			}
		}
	}


	/**
	 * Returns the observation of the first status row, or "" when there are no rows or the query
	 * throws.
	 */
	private String retornaObsStatusPedido(int pCodPed) {
		try {
			RegNegStatus_Ped regStatusPed = new RegNegStatus_Ped(this);
			List<Status_Ped> lstStatusPed = (List<Status_Ped>) regStatusPed
					.GetList("PED.COD_PED = " + pCodPed, "");

			if (lstStatusPed.size() > 0)
				return lstStatusPed.get(0).getObsPedido();
			else
				return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}



}
