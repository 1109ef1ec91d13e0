/*
 * Searchable client list that either opens the client menu or returns the chosen client to its
 * caller. onCreate styles the action bar, reads TIPO_CHAMADA, and picks the starting search column
 * from config CAMPO_24 through PesquisarCliente. PesquisarCliente sets OrderByPrincipal and loads
 * the list through ExecutaPrincipal. Each change in the search box reruns ExecutaPrincipal with a
 * LIKE filter on that column. The row text layout depends on OrderByPrincipal, and the click
 * handler parses the client code back out of that text, so the two must change together.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.IndexableListView;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.lviClienteAdapter;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class cliente extends Activity {
	/**
	 * Static, shared by every instance of this class and replaced on each list load.
	 */
	public static RepositorioCliente repositorio;
	public static RepositorioConfig repositorioConf;
	private List<Cliente> clientes;
	/**
	 * Column used for both sorting and the search filter (CODIGO, NOME_FANTASIA or RAZAO_SOCIAL);
	 * it also tells the click handler which row line holds the code.
	 */
	private String OrderByPrincipal;
	/**
	 * Plain adapter over the same row list as the displayed one, used only so the click handler
	 * can read the row map at a position.
	 */
	private SimpleAdapter adaptador;
	/**
	 * CONSULTACLIENTE makes a tap open the client menu; any other value returns the choice with
	 * setResult and finishes.
	 */
	private String TipoChamada;
	Biblio biblio = new Biblio();
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	Config config;
	private Drawable colorActionBar;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lista_com_imagem_indexable);
		IndexableListView lista = (IndexableListView) findViewById(R.id.listaPadrao);
		EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
	
		// Customiza ActionBar - Cabeçalho Padrão do Android 3+
		ActionBar actionBar = getActionBar(); // Chama-o
		View viewActionBar = getLayoutInflater().inflate(
				R.layout.menu_title, null);
		colorActionBar = new ColorDrawable(getResources().getColor(
				R.color.bar_teal));
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar,
				true, false, false, true, colorActionBar);

		Intent it = getIntent();
		// getExtras() is null if the caller passed no extras, and this read then throws.
		TipoChamada = it.getExtras().getString("TIPO_CHAMADA");

		database db = new database(this);
		repositorioConf = new RepositorioConfig(db);
		config = new Config();
		config = repositorioConf.getConfig();
		// CAMPO_24 of the stored config selects the starting search column: "2" gives code, "1"
		// gives trade name, and anything else gives company name.
		if (biblio.comparaString(config.CAMPO_24, "2")) {
			PesquisarCliente(0); // Cod_Cliente
		} else if (biblio.comparaString(config.CAMPO_24, "1")) {
			PesquisarCliente(1); // Nome_Fantasia
		} else {
			PesquisarCliente(2); // Razao_Social
		}
		
		edtPesquisa.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Aspas simples duplicadas para não quebrar o literal SQL
				String where = OrderByPrincipal + " LIKE '%"
						+ s.toString().replace("'", "''") + "%'";
				// Example: typing ab while OrderByPrincipal is NOME_FANTASIA gives NOME_FANTASIA
				// LIKE '%ab%'. Every change reloads the list from the database.
				ExecutaPrincipal(OrderByPrincipal, where);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lista.setTextFilterEnabled(true);
		lista.setFastScrollEnabled(true);

		// Define açao de clique para cada linha da listagem principal
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> item = (HashMap<String, String>) adaptador
						.getItem(position);
				String aux = null;
				String cod_cli = "";

				// With CODIGO order, LINHA1 is (A)CODE-NAME: "(S)42-Loja" cut at the hyphen gives
				// "(S)42", and dropping the first three characters leaves "42", so ATIVO must be
				// one character. If no branch matches, cod_cli stays empty.
				if (biblio.comparaString(OrderByPrincipal, "CODIGO")) {
					aux = item.get(new String("LINHA1")).toString();
					cod_cli = aux.substring(0, aux.indexOf("-"));
					cod_cli = cod_cli.trim().substring(3, cod_cli.length());
				} else if (biblio.comparaString(OrderByPrincipal,
						"NOME_FANTASIA")) {
					// For both name orders LINHA2 is CODE-NAME, so the code is the text before the
					// hyphen.
					aux = item.get(new String("LINHA2")).toString();
					cod_cli = aux.substring(0, aux.indexOf("-"));
				} else if (biblio.comparaString(OrderByPrincipal,
						"RAZAO_SOCIAL")) {
					aux = item.get(new String("LINHA2")).toString();
					cod_cli = aux.substring(0, aux.indexOf("-"));
				}

				if (biblio.comparaString(TipoChamada, "CONSULTACLIENTE")) {
					Intent it = new Intent("MENUCLIENTE");
					Bundle params = new Bundle();
					params.putString("CODIGO", cod_cli.trim());

					String aux_retorno_1 = item.get(new String("LINHA1"))
							.toString();
					// Drops the three-character (A) prefix so that only the display text is passed
					// on.
					aux_retorno_1 = item.get(new String("LINHA1")).toString()
							.substring(3, aux_retorno_1.length());

					String aux_retorno_2 = item.get(new String("LINHA2"))
							.toString();

					it.putExtra("CONSULTACLIENTE_DADOS_CLI1", aux_retorno_1);
					it.putExtra("CONSULTACLIENTE_DADOS_CLI2", aux_retorno_2);

					// putExtras merges CODIGO into the extras already set above rather than
					// replacing them.
					it.putExtras(params);
					startActivity(it);
				} else {
					Intent it = new Intent();
					it.putExtra("CONSULTACLIENTE_COD_CLI", cod_cli.trim());

					String aux_retorno_1 = item.get(new String("LINHA1"))
							.toString();
					aux_retorno_1 = item.get(new String("LINHA1")).toString()
							.substring(3, aux_retorno_1.length());

					String aux_retorno_2 = item.get(new String("LINHA2"))
							.toString();

					it.putExtra("CONSULTACLIENTE_DADOS_CLI1", aux_retorno_1);
					it.putExtra("CONSULTACLIENTE_DADOS_CLI2", aux_retorno_2);

					// Result code 1 carries the code and both display lines back to the activity
					// that started this one for a result.
					setResult(1, it);

					finish();
				}
			}
		});
	}

	/**
	 * Queries clients by orderby and where, then formats each row by orderby. The chosen column
	 * follows the (ATIVO) marker in LINHA1, and the code goes in LINHA1 for CODIGO or in LINHA2
	 * otherwise. An orderby matching none of the three leaves both lines empty.
	 */
	public void ExecutaPrincipal(String orderby, String where) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		database db = new database(this);
		repositorio = new RepositorioCliente(db);
		clientes = repositorio.listaClientes(orderby, where);

		for (int i = 0; i < clientes.size(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();

			String conteudolinha1 = "";
			String conteudolinha2 = "";

			if (biblio.comparaString(orderby, "CODIGO")) {
				conteudolinha1 = "(" + clientes.get(i).ATIVO + ")"
						+ String.valueOf(clientes.get(i).CODIGO) + "-"
						+ clientes.get(i).NOME_FANTASIA;
				conteudolinha2 = clientes.get(i).RAZAO_SOCIAL;
				OrderByPrincipal = "CODIGO";
			}

			if (biblio.comparaString(orderby, "NOME_FANTASIA")) {
				conteudolinha1 = "(" + clientes.get(i).ATIVO + ")"
						+ clientes.get(i).NOME_FANTASIA;
				conteudolinha2 = String.valueOf(clientes.get(i).CODIGO) + "-"
						+ clientes.get(i).RAZAO_SOCIAL;
				OrderByPrincipal = "NOME_FANTASIA";
			}

			if (biblio.comparaString(orderby, "RAZAO_SOCIAL")) {
				conteudolinha1 = "(" + clientes.get(i).ATIVO + ")"
						+ clientes.get(i).RAZAO_SOCIAL;
				conteudolinha2 = String.valueOf(clientes.get(i).CODIGO) + "-"
						+ clientes.get(i).NOME_FANTASIA;
				OrderByPrincipal = "RAZAO_SOCIAL";
			}
			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2);
			list.add(item);
		}

		// An empty result shows one placeholder row, and the list is then disabled so the
		// placeholder cannot be tapped as a client.
		if (list.isEmpty()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "");
			list.add(item);
		}

		String[] from = { "LINHA1", "LINHA2" };
		int[] to = { android.R.id.text1, android.R.id.text2 };
		int layoutNativo = R.layout.listagem_imagem;

		if (clientes.size() > 0) {
			preencheLista(list, from, to, layoutNativo, true);
		} else {
			preencheLista(list, from, to, layoutNativo, false);
		}
	}

	private void preencheLista(ArrayList<HashMap<String, String>> list,
			String[] from, int[] to, int layoutNativo, boolean habLista) {
		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		// False only in the placeholder case, so taps never reach the code parser on the "Sem
		// Informações" text.
		lista.setEnabled(habLista);

		adaptador = new SimpleAdapter(this, list, layoutNativo, from, to);

		int fonte = biblio.retornaTamanhoFonte(cliente.this);

		lviClienteAdapter adapter = new lviClienteAdapter(
				getApplicationContext(), R.layout.listagem_imagem, list, fonte);

		lista.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Identificador de grupo
		// Identificador do item
		// Ordem de exibição
		// Texto exibido para o item

		super.onCreateOptionsMenu(menu);

		menu.add(0, MENU_VOLTAR, 0, "Voltar").setIcon(R.drawable.voltar);

		// Group 1 holds the Filtro submenu and its three column choices, whose IDs match the cases
		// in onMenuItemSelected.
		SubMenu submenupesq = menu.addSubMenu(1, MENU_FILTRO, 00, "Filtro");
		submenupesq.setIcon(R.drawable.pesquisar);

		submenupesq.add(1, MENU_SUBFILTRO_COD, 1, "Código");
		submenupesq.add(1, MENU_SUBFILTRO_NFANTASIA, 2, "Nome Fantasia");
		submenupesq.add(1, MENU_SUBFILTRO_RSOCIAL, 3, "Razão Social");

		menu.add(0, MENU_LEGENDA, 0, "Legenda").setIcon(R.drawable.legenda);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_VOLTAR:
			finish();
			break;
		case MENU_SUBFILTRO_COD:
			PesquisarCliente(0); // Cod_Cliente
			break;
		case MENU_SUBFILTRO_NFANTASIA:
			PesquisarCliente(1); // Nome_Fantasia
			break;
		case MENU_SUBFILTRO_RSOCIAL:
			PesquisarCliente(2); // Razao_Social
			break;
		case MENU_LEGENDA:
			biblio.criaLegenda(cliente.this, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8,
					8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8);
			break;

		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * These IDs must stay distinct, since one switch dispatches all of them, submenu entries
	 * included.
	 */
	private static final int MENU_VOLTAR = 0;
	private static final int MENU_FILTRO = 1;
	private static final int MENU_SUBFILTRO_COD = 2;
	private static final int MENU_SUBFILTRO_NFANTASIA = 3;
	private static final int MENU_SUBFILTRO_RSOCIAL = 4;
	private static final int MENU_LEGENDA = 5;

	/**
	 * Maps 0, 1 and 2 to CODIGO, NOME_FANTASIA and RAZAO_SOCIAL and switches the keyboard to
	 * numbers for the code column. It then selects the current search text and reloads with an
	 * empty filter.
	 */
	public void PesquisarCliente(int position) {

		switch (position) {
		case 0: // "Código"
			EditText edtPesq = (EditText) findViewById(R.id.edtPesquisa);
			edtPesq.setInputType(InputType.TYPE_CLASS_NUMBER);
			OrderByPrincipal = "CODIGO";
			edtPesq.selectAll();
			break;
		case 1: // "Nome Fantasia"
			edtPesq = (EditText) findViewById(R.id.edtPesquisa);
			edtPesq.setInputType(InputType.TYPE_CLASS_TEXT);
			OrderByPrincipal = "NOME_FANTASIA";
			edtPesq.selectAll();
			break;
		case 2: // "Razão Social"
			edtPesq = (EditText) findViewById(R.id.edtPesquisa);
			edtPesq.setInputType(InputType.TYPE_CLASS_TEXT);
			OrderByPrincipal = "RAZAO_SOCIAL";
			edtPesq.selectAll();
			break;
		default:
			break;
		}
		// Runs for every position, so an unknown position still reloads using the column already
		// set.
		ExecutaPrincipal(OrderByPrincipal, "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and opens the main menu through the MENU_PRINCIPAL action
		// instead of returning to the previous screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			finish();
			System.gc();
			Intent intent = new Intent("MENU_PRINCIPAL");
			finish();
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event); 
	}
	
}
