/*
 * Lists clients without sales, read from RepositorioPedVenda as strings shaped "code§name|phone",
 * and lets a long press dial the phone part. onResume loads the configuration, derives the default
 * ORDER BY from config.CAMPO_24 and fills the list. The options menu opens a two-stage dialog that
 * reuses one radio group: the first pick chooses the sort column, layoutinflater then relabels the
 * buttons for ascending or descending, and the second pick reloads the list in that order.
 * registros is shared between Listar and the long-press handler, so a row's position in the view
 * indexes that array.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Relatorios;
import com.syvelor.data.database;
import com.syvelor.data.lviRelatorio_Cli_Sem_Venda;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedVenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Relatorio_Cli_Sem_Venda extends Activity {

	ListView lvListaCliSemVendas;
	AlertDialog.Builder mensagem;
	int count;
	database db;
	Intent it;
	List<Relatorios> listaRelatorios;
	Bundle params;
	Menu menuContexo;
	/**
	 * Holds the raw rows of the last Listar call; it stays null when the repository returns none,
	 * which turns dialing off.
	 */
	String[] registros = null;
	/**
	 * Rebuilt as a clause starting with " ORDER BY " by verificaOrderBy and by the column pick in
	 * the ordering dialog.
	 */
	String OrderBy = " ORDER BY ";
	/**
	 * Holds the column clause plus the direction from the second dialog stage, e.g. " ORDER BY
	 * CLI.NOME_FANTASIA  DESC".
	 */
	String Ordenacao = " ";
	Config config = new Config();
	RepositorioConfig rconfig = new RepositorioConfig(db);
	Biblio biblio;
	RepositorioPedVenda repPedVenda;
	BiblioUserInterface biblioUi = new BiblioUserInterface();
	private Drawable colorActionBar;
	
	// Lista principal
	private ArrayList<HashMap<String, String>> list; // montar linhas
	private HashMap<String, String> item;
	private lviRelatorio_Cli_Sem_Venda adapter;// criar a linha

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.rel_cli_sem_vendas);
		
		ActionBar actionBar = getActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
				
		biblioUi.customizeActionBar(this.getTitle(),viewActionBar,actionBar,true,false,false,false,colorActionBar);
		
		db = new database(this);
		repPedVenda = new RepositorioPedVenda(db);
		
		lvListaCliSemVendas = (ListView) findViewById(R.id.lvCliSemVendas);
		
	}
    
	public void onResume() {
		super.onResume();
		
		biblio = new Biblio();
		
		GetConfig();
		
		// The configuration must be loaded first, because verificaOrderBy reads config.CAMPO_24.
		OrderBy = verificaOrderBy();

		Listar(lvListaCliSemVendas, OrderBy);
		
		// The listener is attached again on each resume; returning false leaves the long press
		// unconsumed.
		lvListaCliSemVendas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				lvListaCliSemVendas.getPositionForView(v);
				
				if (registros != null) {

					// Takes everything after the first "|" as the phone, so "12§ALFA|5551234"
					// dials "5551234"; the null check matters because the placeholder row exists
					// only when registros is null.
					String _numero = registros[position].substring(registros[position].indexOf("|") + 1, registros[position].length());
					Ligar(_numero);
				}

				return false;
			}
		});
		
	}
	
	/**
	 * Starts a direct call to the number; any exception from starting it is printed, and the
	 * number is logged either way.
	 */
	public void Ligar(String numero) {
		try {
			Uri uri = Uri.parse("tel:" + numero);
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i("tel", numero);
	}
	
	/**
	 * Reloads registros with the given ORDER BY and splits each row at the first "§" and the first
	 * "|": code before "§", name between the two, phone after "|". For example, "12§ALFA|5551234"
	 * gives "12", "ALFA" and "5551234", and a row missing either separator makes substring throw.
	 */
	public void Listar(ListView plvListaCliSemVendas,String pOrderBy) {
		registros = repPedVenda.getClienteSemVendas(pOrderBy);
		String _codigo;
		String _nome;
		String _telefone;

		list = new ArrayList<HashMap<String, String>>();

		if (registros != null) {
			for (int i = 0; i < registros.length; i++) {

				item = new HashMap<String, String>();
				_codigo = registros[i].substring(0, registros[i].indexOf("§"));
				_nome = registros[i].substring(registros[i].indexOf("§") + 1, registros[i].indexOf("|"));
				_telefone = registros[i].substring(registros[i].indexOf("|") + 1, registros[i].length());

				item.put("LINHA1", _codigo);
				item.put("LINHA2", _nome);
				item.put("LINHA3", _telefone);
				list.add(item);

			}
			

		} else {

			// Used only when the repository returns null; this row carries no LINHA3.
			item = new HashMap<String, String>();
			item.put("LINHA1", "Não existem dados.");
			item.put("LINHA2", "");
			list.add(item);
		}

		int fonte = biblio.retornaTamanhoFonte(this);

		// A new adapter is built on every call, so a new ordering replaces the whole list.
		adapter = new lviRelatorio_Cli_Sem_Venda(getApplicationContext(), R.layout.lista_cli_sem_vendas, list, fonte);
		plvListaCliSemVendas.setEnabled(true);
		plvListaCliSemVendas.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		super.onCreateOptionsMenu(pMenu);
		menuContexo = pMenu;
				
		// The only menu entry the code here adds; selecting anything lands in onMenuItemSelected.
		menuContexo.addSubMenu("Ordenação").setIcon(R.drawable.pesquisar);
		return true;
	}

	/**
	 * Any selected item opens the ordering dialog. The radio labels are reset here to the three
	 * sort columns, because layoutinflater relabels the same buttons.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		LayoutInflater factory = LayoutInflater.from(this);
		final AlertDialog.Builder alertaDialog = new AlertDialog.Builder(this);
		final View textEntryView = factory.inflate(R.layout.itens_filtro_relatorio, null);
		final RadioGroup groupFiltros = (RadioGroup) textEntryView.findViewById(R.id.rdgFiltros);
		
		alertaDialog.setTitle("Ordenação");
		alertaDialog.setView(textEntryView);
		// The dialog is created once here and shown below; layoutinflater shows the same dialog
		// object again for its second stage.
		final AlertDialog alert = alertaDialog.create(); 
		

		
			alertaDialog.setView(textEntryView);
			
			final RadioButton opcao1 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao01);
			final RadioButton opcao2 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao02);
			final RadioButton opcao3 = (RadioButton) textEntryView.findViewById(R.id.rdbOpcao03);
			
			
			opcao1.setVisibility(View.VISIBLE);
			opcao2.setVisibility(View.VISIBLE);
			opcao3.setVisibility(View.VISIBLE);
			
			opcao1.setText("Código ");
			opcao2.setText("Nome Fantasia");
			opcao3.setText("Razão Social");
			
			
			groupFiltros.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Resets the clause, so each pick starts from " ORDER BY " instead of adding
					// to an earlier column.
					OrderBy = " ORDER BY ";
					if (checkedId == R.id.rdbOpcao01 ) {
						OrderBy = OrderBy + " CLI.CODIGO ";
						// Moves the dialog to its direction stage with the column clause, e.g. "
						// ORDER BY  CLI.CODIGO ".
						layoutinflater(textEntryView, alert,alertaDialog, OrderBy,opcao1,opcao2,opcao3,groupFiltros);
						
					}
					if(checkedId == R.id.rdbOpcao02) {
						OrderBy = OrderBy + " CLI.NOME_FANTASIA ";
						layoutinflater(textEntryView, alert,alertaDialog, OrderBy,opcao1,opcao2,opcao3,groupFiltros);
						
					}
					if (checkedId == R.id.rdbOpcao03 ) {
						OrderBy = OrderBy + " CLI.RAZAO_SOCIAL ";
						layoutinflater(textEntryView, alert,alertaDialog, OrderBy,opcao1,opcao2,opcao3,groupFiltros);
					}
				}
			});
			
			alert.show();
		
				
		return false;
	}
	
	/**
	 * Turns the open dialog into its second stage: the third button is hidden, the first two
	 * become ascending and descending and are unchecked, and the group listener is replaced so the
	 * next pick adds a direction instead of a column.
	 */
	public boolean layoutinflater(final View textEntryView,final AlertDialog alert,final AlertDialog.Builder alertaDialog ,String _orderby , RadioButton opcao1,RadioButton opcao2,RadioButton opcao3,RadioGroup group) {
		
		opcao1.setVisibility(View.VISIBLE);
		opcao2.setVisibility(View.VISIBLE);
		opcao3.setVisibility(View.GONE);
		
		opcao1.setText("Crescente ");
		opcao2.setText("Decrescente");
		
		opcao1.setChecked(false);
		opcao2.setChecked(false);
		
		Ordenacao = _orderby;
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rdbOpcao02) {
					// "Decrescente" appends DESC and closes the dialog; the list reloads below.
					Ordenacao = Ordenacao + " DESC";
					alert.dismiss();
				}
				if (checkedId == R.id.rdbOpcao01) {
					Ordenacao = Ordenacao + " ASC";
					alert.dismiss();
				}
				
				// Runs for every change this listener reports, after any direction has been
				// appended to Ordenacao.
				Listar(lvListaCliSemVendas,Ordenacao);
			}
		});
		
		
		alert.show();
		
		return false;
	}
	
	private void GetConfig() {

		rconfig = new RepositorioConfig(db);
		config = rconfig.getConfig();
	}
	
	/**
	 * Maps config.CAMPO_24 to the default sort: "2" gives code, "1" trade name and "0" legal name.
	 * Any other value yields an empty string, so the query gets no ORDER BY, and the result is
	 * also stored in OrderBy.
	 */
	private String verificaOrderBy() {
		
		OrderBy = " ORDER BY ";
		
		if (biblio.comparaString(config.CAMPO_24, "2")) {
			OrderBy = OrderBy + " CLI.CODIGO ";
		}else{
			if (biblio.comparaString(config.CAMPO_24, "1")){
				OrderBy = OrderBy + " CLI.NOME_FANTASIA ";
			}else
			{
				if (biblio.comparaString(config.CAMPO_24, "0")) {
					OrderBy = OrderBy + " CLI.RAZAO_SOCIAL ";
				}else {
					OrderBy = "";
				}
			}
		}
		
		return OrderBy;
	}
}
