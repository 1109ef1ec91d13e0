/*
 * Lists an ABC-curve sales report grouped either by product or by class, from records returned by
 * RepositorioPedVenda.getCurvaABC. onResume opens the database, loads the Config used for the
 * period header and lists products. Two radio buttons then re-list by the chosen grouping, which
 * is kept in pParam. Any options-menu selection opens a two-step dialog that first picks a sort
 * column, then ascending or descending. It builds an ORDER BY clause in _ordenacao and re-lists
 * with it.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.lviRelatorio_CurvaABC_Vendas;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedVenda;

import java.util.ArrayList;
import java.util.HashMap;

public class Relatorio_Curva_ABC_Vendas extends Activity {

	ListView lvListaCliSemVendas;
	Biblio biblio = new Biblio();
	Menu menuContexo;
	database db;
	Config config;
	RepositorioPedVenda repPedVenda;
	RepositorioConfig rconfig;

	String[] registros = null;
	/**
	 * Stays "" until a radio button is clicked. Listar and the sort dialog treat any value that
	 * comparaString does not match to "Classes" as the product grouping.
	 */
	public String pParam = "";
	String _ordenacao = " ";
	BiblioUserInterface biblioUi = new BiblioUserInterface();

	private HashMap<String, String> item;
	private ArrayList<HashMap<String, String>> list;
	private lviRelatorio_CurvaABC_Vendas adapter;
	private Drawable colorActionBar;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_curva_abc_vendas);

		ActionBar actionBar = getActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title,
				null);
		colorActionBar = new ColorDrawable(getResources().getColor(
				R.color.bar_teal));
		biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true,
				false, false, false, colorActionBar);

	}

	public void onResume() {
		super.onResume();
		// db and repPedVenda are set here, before any Listar call or GetConfig, both of which
		// depend on them.
		db = new database(Relatorio_Curva_ABC_Vendas.this);
		repPedVenda = new RepositorioPedVenda(db);

		registros = repPedVenda.getCurvaABC("Produtos", "");
		lvListaCliSemVendas = (ListView) findViewById(R.id.lvRel_CurvaABC);
		RadioButton rbClasses = (RadioButton) findViewById(R.id.rbClasses);
		RadioButton rbProdutos = (RadioButton) findViewById(R.id.rbProdutos);
		TextView txtPeriodo = (TextView) findViewById(R.id.txtPeriodo);

		// GetConfig must run after db is created above, because it builds its repository from db.
		// Its CAMPO_61 value fills the period header.
		GetConfig();
		txtPeriodo.setText("Baseado nas ultimas " + config.CAMPO_61 + " compras");

		Listar(lvListaCliSemVendas, "Produtos", "");

		// The two radio buttons are cleared manually so that only one is shown as selected. Each
		// click re-lists with no ordering, dropping any previous sort.
		rbClasses.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pParam = "Classes";
				Listar(lvListaCliSemVendas, pParam, "");
				rbProdutos.setChecked(false);
			}
		});

		rbProdutos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pParam = "Produtos";
				Listar(lvListaCliSemVendas, pParam, "");
				rbClasses.setChecked(false);
			}
		});

	}

	private void Listar(ListView plvListaCliSemVendas, String pParam,String pOrderBy) {
		if (biblio.comparaString(pParam, "Classes")) {
			registros = repPedVenda.getCurvaABC("Classes", pOrderBy);
		} else {
			registros = repPedVenda.getCurvaABC("Produtos", pOrderBy);
		}

		list = new ArrayList<HashMap<String, String>>();

		if (registros != null) {
			for (int i = 0; i < registros.length; i++) {
				// A new map per record is needed because list stores references. Reusing one map
				// would make every row show the last record.
				item = new HashMap<String, String>(); // MANTENHA ESSA LINHA

				// Each record must contain §, ª and | in that order. For example,
				// "X§10ª2.5|100.00" becomes LINHA1 "X", LINHA2 "10", LINHA3 "2.5" and LINHA4
				// "100.00". If a marker is missing, indexOf returns -1 and substring throws.
				String _ProdClass = registros[i].substring(0, registros[i].indexOf("§"));
				String _Qtd = registros[i].substring(registros[i].indexOf("§") + 1,registros[i].indexOf("ª"));
				String _Peso = registros[i].substring(registros[i].indexOf("ª") + 1,registros[i].indexOf("|"));
				String _Valor = registros[i].substring(registros[i].indexOf("|") + 1,registros[i].length());

				item.put("LINHA1", _ProdClass);
				item.put("LINHA2", _Qtd);
				item.put("LINHA3", _Peso);
				item.put("LINHA4", _Valor);

				list.add(item);
			}
		} else {
			// When there are no records, a single row carries the message and only LINHA1 and
			// LINHA2 are set.
			item = new HashMap<String, String>();
			item.put("LINHA1", "Não existem dados.");
			item.put("LINHA2", "");
			list.add(item);
		}
		int fonte = biblio.retornaTamanhoFonte(Relatorio_Curva_ABC_Vendas.this);
		adapter = new lviRelatorio_CurvaABC_Vendas(getApplicationContext(),
				R.layout.lista_curva_abc_vendas, list, fonte);
		plvListaCliSemVendas.setAdapter(adapter);

	}

	public boolean onCreateOptionsMenu(Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		menuContexo = pMenu;

		menuContexo.addSubMenu("Ordenação").setIcon(R.drawable.pesquisar);

		return true;
	}

	/**
	 * The selected item is not inspected, so any menu selection opens the sort dialog.
	 */
	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
		LayoutInflater factory = LayoutInflater.from(this);
		final AlertDialog.Builder alertaDialog;
		alertaDialog = new AlertDialog.Builder(this);
		final View textEntryView = factory.inflate(R.layout.itens_filtro_relatorio,null);
		final RadioGroup groupFiltros = (RadioGroup) textEntryView.findViewById(R.id.rdgFiltros);
		alertaDialog.setTitle("Ordenação");
		alertaDialog.setView(textEntryView);
		final AlertDialog alert = alertaDialog.create();
		alertaDialog.setView(textEntryView);

		final RadioButton opcao1 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao01);
		final RadioButton opcao2 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao02);
		final RadioButton opcao3 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao03);
		opcao1.setVisibility(View.VISIBLE);
		opcao2.setVisibility(View.VISIBLE);
		opcao3.setVisibility(View.VISIBLE);
		opcao1.setText("Produtos / Classes ");
		opcao2.setText("Quantidade");
		opcao3.setText("Preço");
		groupFiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// The clause is a field of this first listener and starts as " ORDER BY ". The chosen
			// column is appended, and layoutinflater then replaces this listener with the
			// direction step.
			String _orderby = " ORDER BY ";

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Only the name column depends on the grouping: CLASSES.DESCRICAO for classes,
				// PROD.DESCRICAO otherwise. Quantidade maps to QTD_FAT and Preço to VLR_UNIT in
				// both groupings.
				if (checkedId == R.id.rdbOpcao01) {
					if (biblio.comparaString(pParam, "Classes")) {
						_orderby += " CLASSES.DESCRICAO ";
					} else{
						_orderby += " PROD.DESCRICAO ";
					}
					layoutinflater(textEntryView, alert, alertaDialog,_orderby, pParam, opcao1, opcao2, opcao3,groupFiltros);
				}
				if (checkedId == R.id.rdbOpcao02) {
					if (biblio.comparaString(pParam, "Classes")) {
						_orderby += " QTD_FAT ";
					} else{
						_orderby += " QTD_FAT ";
					}
					layoutinflater(textEntryView,alert,alertaDialog,_orderby, pParam,opcao1, opcao2, opcao3,groupFiltros);
				}

				if (checkedId == R.id.rdbOpcao03) {
					_orderby += "  VLR_UNIT ";
					layoutinflater(textEntryView,alert,alertaDialog,_orderby, pParam,opcao1, opcao2, opcao3,groupFiltros);
				}

			}
		});
		alert.show();
		return false;
	}

	/**
	 * Reuses the same three radio buttons for the second step. The third is hidden, the other two
	 * are relabelled as directions and unchecked, and _ordenacao is seeded with the column clause.
	 */
	public boolean layoutinflater(View textEntryView, final AlertDialog alert,AlertDialog.Builder alertaDialog, final String _orderby, final String pParam,RadioButton opcao1, RadioButton opcao2,RadioButton opcao3, RadioGroup groupFiltros) {
		opcao1.setVisibility(View.VISIBLE);
		opcao2.setVisibility(View.VISIBLE);
		opcao3.setVisibility(View.GONE);
		opcao1.setText("Crescente ");
		opcao2.setText("Decrescente");
		opcao1.setChecked(false);
		opcao2.setChecked(false);
		_ordenacao = _orderby;

		groupFiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// For example, Quantidade then Decrescente yields " ORDER BY  QTD_FAT  DESC",
				// which is passed to getCurvaABC as pOrderBy.
				if (checkedId == R.id.rdbOpcao02) {
					_ordenacao += " DESC";
					alert.dismiss();
				}
				if (checkedId == R.id.rdbOpcao01) {
					_ordenacao += " ASC";
					alert.dismiss();
				}
				// Re-lists with the pParam captured when the column was picked, not the field read
				// at click time.
				Listar(lvListaCliSemVendas, pParam, _ordenacao);
			}
		});
		alert.show();
		return false;
	}

	/**
	 * Reads Config through a repository built on db, so db must already be set.
	 */
	private void GetConfig() {
		rconfig = new RepositorioConfig(db);
		config = rconfig.getConfig();

	}
	

}
