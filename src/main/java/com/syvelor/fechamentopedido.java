/*
 * Closes a sales order picked from a list, either directly or after a pre-closing dialog that sets
 * the payment document, payment term, discount and notes. Closing runs a chain of checks: order
 * state, client blocks, order blocks, each item and, when CAMPO_76 is "S", the current location.
 * On success it updates stock, sets status "F", stores coordinates with a geocoded address, and
 * may send the order XML to a web service. Each step's outcome becomes a two-line row in a list
 * shown inside a dialog. The methods share the fields db, Cod_Ped, textEntryView, list, lista,
 * adaptador, lstprazos, filtroPrazos and config2, and the static retornoProcessamento carries the
 * result of the last closing. processaTelaFechamentoPedido must run before
 * validacoesFechamentoPedido and exibeTelaFechamentoPedido, and retornaPrazosValorInicial must
 * fill lstprazos before the term combos or retornaPrazos read it.
 */
package com.syvelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.FormPagto;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Prazos;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.classesdados.TiposMovto;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioEstoquesFilial;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioPrazos;
import com.syvelor.data.repositorios.RepositorioProdutos;
import com.syvelor.data.repositorios.RepositorioTiposMovto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class fechamentopedido {

	
	Biblio biblio = new Biblio();
	ListView lista = null;
	SimpleAdapter adaptador;
	/**
	 * Code of the order being handled. It is set by both processaTela methods and read by the
	 * dialogs, the validation and the sending. Being static, it is shared by every instance.
	 */
	public static int Cod_Ped=0;
	public String _versao;
	private ArrayAdapter<String> adapterForSpinner;
	public database db;
	PedInterno ped;
	
	/**
	 * Outcome of the last validacoesFechamentoPedido run: true only when the order was actually
	 * closed. posicionaPedido and the pre-closing Confirm button read it right after calling the
	 * validation.
	 */
	public static boolean retornoProcessamento;

	/**
	 * Layout of the dialog prepared last. processaTelaFechamentoPedido replaces the pre-closing
	 * layout here, so any view lookup on the old dialog must happen before that call.
	 */
	View textEntryView;
	RepositorioPrazos rprazos;
	/**
	 * Rows with keys LINHA1 and LINHA2 that back adaptador; criaMsgLogFechtoPedido appends to it.
	 */
	ArrayList<HashMap<String,String>> list;
	HashMap<String,String> mapaLog;
	/**
	 * Term rows of the current order. retornaPrazosValorFinal narrows them to the intervals
	 * matching the order value, and retornaPrazos and the combos read that narrowed list.
	 */
	List<Prazos> lstprazos = null;
	// With CAMPO_77 "S", the client's payment-condition filter, which the later queries by
	// interval keep. Empty otherwise.
	String filtroPrazos = "";
    Config2 config2;

	/**
	 * Returns the closing result only on the direct-closing paths. The pre-closing path returns
	 * false at once, because the closing happens later in the dialog's Confirm button. The result
	 * is also false when usafechamento is false, when the list is null, or when the order was
	 * already generated for sync or closed.
	 */
	public boolean posicionaPedido(List<PedInterno> listapedidos, int posicao, Config config, final Context context,boolean usafechamento) {
		boolean retorno = false;
		if (usafechamento){

            db = new database(context);

            RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);

            config2 = new Config2();
            config2 = repConfig2.getConfig();

            // The prompt does not block. Flow continues whether or not the user opens the location
            // settings, and the location check inside the validation applies later either way.
            if ((!biblio.isLocationEnabled(context))&& biblio.comparaString(config2.CAMPO_76,"S")) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(context);
                alerta.setTitle("Aviso");
                alerta.setMessage("Confirma o acesso à localização para continuar?");
                alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(gpsOptionsIntent);
                    }
                });
                alerta.show();

            }

			PedInterno ped = new PedInterno();
			if (listapedidos != null) {
				// posicao must be a valid index of listapedidos.
				ped = listapedidos.get(posicao);
				if (biblio.comparaString(ped.GERADO_SYNC, "N") && !biblio.comparaString(ped.STATUS, "F")) {
					if (biblio.comparaString(config.CAMPO_32, "2")) {
						// An empty result means no term interval contains the order's gross total,
						// so the order falls back to direct closing.
						String codigos = retornaPrazosValorInicial(ped.VLR_TOTBRUTO, ped.COD_CLI, context);
						if (codigos.length() > 0) {
							processaTelaPreFechamentoPedido(context, ped.COD_PED, codigos, ped, config);
							exibeTelaPreFechamentoPedido(context, config);
							// Returns false here because the Confirm button in the pre-closing
							// dialog does the closing and the sending.
							return retorno;
						} else {
							biblio.MensRapida(context, "Valor total do pedido fora da regra de Pré-Fechamento do pedido. Ped: " + String.valueOf(ped.COD_PED), false);

							processaTelaFechamentoPedido(context, ped.COD_PED);
							validacoesFechamentoPedido(context);
							exibeTelaFechamentoPedido(context);
							if (retornoProcessamento){
								String versao = context.getResources().getString(R.string.versao);
								// Sending runs only after the order was closed successfully.
								enviaPedidosAutomaticamente(config, versao, context);
							}
						}
					} else {
						processaTelaFechamentoPedido(context, ped.COD_PED);
						validacoesFechamentoPedido(context);
						exibeTelaFechamentoPedido(context);
						if (retornoProcessamento){
							String versao = context.getResources().getString(R.string.versao);
							enviaPedidosAutomaticamente(config, versao, context);
						}
					}
					// retorno is still false at this point, so the method returns the closing
					// outcome.
					if (!retorno) {
						retorno = retornoProcessamento;
					}
				}
			}
		}
		return retorno;
	}

	/**
	 * Expects lstprazos already narrowed by retornaPrazosValorInicial, since both combos are built
	 * from it.
	 */
	public void processaTelaPreFechamentoPedido(final Context context, int codped, String codigos, PedInterno pedinterno, final Config conf) {
		db = new database(context);
		Cod_Ped = codped;
		ped = pedinterno;
		textEntryView =	LayoutInflater.from(context).inflate(R.layout.pre_fechamentopedido,null);
		TextView lblDesconto = (TextView) textEntryView.findViewById(R.id.lblDescontoPreFechto);
		TextView txtDesconto = (TextView) textEntryView.findViewById(R.id.edtDescontoPreFechto);
		Spinner cbbDoctoPreFechto = (Spinner) textEntryView.findViewById(R.id.cbbDocumentoPagtoPreFechto);
		// The document combo and the discount field appear only when CAMPO_32 is "2" and CAMPO_34
		// is "S". Otherwise the terms of every row in lstprazos are listed, using code "0".
		if (biblio.comparaString(conf.CAMPO_32,"2") && biblio.comparaString(conf.CAMPO_34, "S")) {
			carregaComboDocto(context, codigos);
			// Terms on this path are loaded only through this listener, starting with the first
			// selection the Spinner reports once the dialog is shown.
			cbbDoctoPreFechto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Items read "code-description", so the text before the first '-' is the
					// document code; for example "3-BOLETO" gives "3".
					String codforma = String.valueOf(parent.getSelectedItem().toString().substring(0, parent.getSelectedItem().toString().indexOf("-")));
					carregaComboCondPagto(context, codforma);
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			lblDesconto.setVisibility(View.VISIBLE);
			txtDesconto.setVisibility(View.VISIBLE);
		} else {
			((TextView) textEntryView.findViewById(R.id.lblDocumentoPagtoPreFechto)).setVisibility(View.GONE);
			cbbDoctoPreFechto.setVisibility(View.GONE);

			lblDesconto.setVisibility(View.GONE);
			txtDesconto.setVisibility(View.GONE);

			carregaComboCondPagto(context, "0");
		}

		Spinner cbbPrazoPreFechto = (Spinner) textEntryView.findViewById(R.id.cbbPrazoPreFechto);
		cbbPrazoPreFechto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
				TextView edtDescontoPreFechto = (TextView) textEntryView.findViewById(R.id.edtDescontoPreFechto);
				// Picking a term looks up the PERCDESCONTO of the row whose term code matches and
				// shows it with two decimals, for example 5.0 formatted as 5,00 or 5.00 depending
				// on formataValor.
				edtDescontoPreFechto.setText(biblio.formataValor(2,Double.parseDouble(retornaPrazos(String.valueOf(parent.getSelectedItem().toString().substring(0, parent.getSelectedItem().toString().indexOf("-"))), false))));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Confirm copies the dialog choices into ped, runs the full closing and saves those choices
	 * only if the closing succeeds. Cancel leaves the order unchanged.
	 */
	public void exibeTelaPreFechamentoPedido(final Context context, final Config config) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(context);
		alerta.setTitle("Pré-Fechamento do Pedido "+String.valueOf(Cod_Ped));
		alerta.setView(textEntryView);
		alerta.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// These views are read from the pre-closing layout before
				// processaTelaFechamentoPedido swaps textEntryView below.
				Spinner cbbPrazoPreFechto = (Spinner) textEntryView.findViewById(R.id.cbbPrazoPreFechto);
				Spinner cbbDoctoPreFechto = (Spinner) textEntryView.findViewById(R.id.cbbDocumentoPagtoPreFechto);
				TextView edtDescontoPreFechto = (TextView) textEntryView.findViewById(R.id.edtDescontoPreFechto);
				EditText edtObsPreFechto = (EditText) textEntryView.findViewById(R.id.edtObsPreFechto);
				try {
					// pedinterno refers to the same object as the field ped, so these edits also
					// change ped.
					PedInterno pedinterno = ped;
					RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
					pedinterno.OBS = edtObsPreFechto.getText().toString().toUpperCase().trim();
					//Aplica o desconto caso ele exista.
					if (biblio.comparaString(config.CAMPO_32, "2") && biblio.comparaString(config.CAMPO_34, "S")) {
						// The discount total is computed from the gross value before the next
						// statement overwrites that gross value; swapping the two would base it on
						// the already discounted amount.
						pedinterno.VLR_TOTDESC = pedinterno.VLR_TOTDESC + biblio.aplicaDesconto(pedinterno.VLR_TOTBRUTO, Double.parseDouble(edtDescontoPreFechto.getText().toString()), true);
						pedinterno.VLR_TOTBRUTO = biblio.aplicaDesconto(pedinterno.VLR_TOTBRUTO, Double.parseDouble(edtDescontoPreFechto.getText().toString()), false);
						pedinterno.VLR_TOTAL_COM_ACRES = biblio.aplicaDesconto(pedinterno.VLR_TOTAL_COM_ACRES, Double.parseDouble(edtDescontoPreFechto.getText().toString()), false);
					}
					if (biblio.comparaString(config.CAMPO_34, "S")) {
						// Stored as "document|term", for example "3|12". Without CAMPO_34 the
						// document part is fixed at "1".
						pedinterno.CODIGOINTEGRACAOUP = biblio.retornaValorCombo(cbbDoctoPreFechto) + "|" + biblio.retornaValorCombo(cbbPrazoPreFechto);
					} else {
						pedinterno.CODIGOINTEGRACAOUP = "1|" + biblio.retornaValorCombo(cbbPrazoPreFechto);
					}
					pedinterno.COD_PAGTO = Integer.parseInt(biblio.retornaValorCombo(cbbPrazoPreFechto));
					RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(context);
					// Any non-empty message from ValidarProntaEntrega marks PAGAMENTO as "A"; an
					// empty message marks it "N".
					if (!biblio.comparaString(regProntaEntrega.ValidarProntaEntrega(ped), "")){
						pedinterno.PAGAMENTO = "A";
					} else {
						pedinterno.PAGAMENTO = "N";
					}

					// The validation reads the order from the database, where the fields edited
					// above are not written until the closing succeeds.
					processaTelaFechamentoPedido(context, Cod_Ped);
					validacoesFechamentoPedido(context);
					try {
						if (retornoProcessamento) {
							rpedinterno.UpdatePedido(pedinterno, Cod_Ped, true);

							String versao;
							versao = context.getResources().getString(R.string.versao);
							enviaPedidosAutomaticamente(config, versao, context);
						}

						exibeTelaFechamentoPedido(context);

						// Chooses the tab switch by the simple class name of the calling context:
						// it moves to another tab and then back to the one matching that screen.
						final String c = context.getClass().getSimpleName();
						if (biblio.comparaString(c, "pedidos")) {
							menupedido.tabhost.setCurrentTab(1);
							menupedido.tabhost.setCurrentTab(0);
						} else if (biblio.comparaString(c, "novoitempedido")) {
							menupedido.tabhost.setCurrentTab(0);
							menupedido.tabhost.setCurrentTab(1);
						} else if (biblio.comparaString(c, "listapedidos")) {
							menupedido.tabhost.setCurrentTab(0);
							menupedido.tabhost.setCurrentTab(3);
						}

					} catch (SQLiteException err) {
						biblio.MensRapida(context, err.getMessage().toString(), false);
					}
				}catch(Exception e){
					biblio.MensRapida(context, "Erro no Pré-Fechamento do pedido: " + e.getMessage(), false);
				}
			}
		});

		alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = alerta.create();
		alert.show();		
	}

	/**
	 * codigos is the quoted, comma-separated list from retornaPrazosValorInicial, such as "'3',
	 * '5'", placed in an IN clause. Items are ordered by DESCRICAO and written as
	 * "code-description".
	 */
	public void carregaComboDocto(Context context, String codigos) {
		Spinner cbbDoctoPreFechto = (Spinner) textEntryView.findViewById(R.id.cbbDocumentoPagtoPreFechto);

		RepositorioFormPagto rFormPagto = new RepositorioFormPagto(db);
		adapterForSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		adapterForSpinner
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		cbbDoctoPreFechto.setPrompt("Selecione a Forma de Pagamento");
		cbbDoctoPreFechto.setAdapter(adapterForSpinner);

		List<FormPagto> lst = rFormPagto.listaFormPagto("DESCRICAO", "COD_FORMA IN (" + codigos + ")", true);
		for (int i = 0; i < lst.size(); i++) {
			adapterForSpinner.add(String.valueOf(lst.get(i).COD_FORMA) + "-" + lst.get(i).DESCRICAO);
		}
	}

	/**
	 * Builds a fresh adapter on each call, so choosing another document replaces the term list
	 * instead of adding to it. Term codes come from retornaPrazos in term mode and feed an IN
	 * clause.
	 */
	public void carregaComboCondPagto(Context context, String codforma) {
		RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
		Spinner cbbCondPagto =(Spinner)textEntryView.findViewById(R.id.cbbPrazoPreFechto);
		adapterForSpinner = new ArrayAdapter<String>(context,	android.R.layout.simple_spinner_item);

		adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		cbbCondPagto.setPrompt("Selecione o Prazo de Pagamento");
		cbbCondPagto.setAdapter(adapterForSpinner);

		String prazos;
		if (biblio.comparaString(codforma, "0")) {
			prazos = retornaPrazos("0", true);
		} else {
			prazos = retornaPrazos(codforma, true);
		}

		List<CondPagto> lst = rcondpagto.listaCondPagto("DESCRICAO", "COD_PAGTO IN (" + prazos + ")");

		for(int i=0;i<lst.size();i++){
			adapterForSpinner.add(String.valueOf(lst.get(i).COD_PAGTO)+"-"+lst.get(i).DESCRICAO);
		}
	}

	/**
	 * Returns the quoted document codes of the term rows whose value range contains valor, and
	 * leaves lstprazos holding those rows. First it collects the intervals with VALORINICIAL <=
	 * valor; retornaPrazosValorFinal then keeps those with VALORFINAL >= valor. For example, with
	 * intervals 1 [0, 500], 2 [300, 1000] and 3 [1200, 2000] and a valor of 400, the first pass
	 * gives "1, 2" and both survive the second. It reads config2, which only posicionaPedido
	 * loads.
	 */
	public String retornaPrazosValorInicial(double valor, int pCodCli, Context context) {
		db = new database(context);
		rprazos = new RepositorioPrazos(db);

		// Reset on every call so a filter from an earlier client does not carry over.
		filtroPrazos = "";
		if (biblio.comparaString(config2.CAMPO_77,"S")){
			// With CAMPO_77 "S", only rows sharing the CODIGOINTEGRACAOUP of the term row matching
			// the client's COD_CPG are kept. The client code is concatenated into the SQL.
			filtroPrazos = "CODIGOINTEGRACAOUP = (SELECT CODIGOINTEGRACAOUP FROM PRAZOS WHERE COD_PRAZOPAGAMENTO_INTEGRACAO = ( SELECT COD_CPG FROM CLIENTE WHERE CODIGO = "+pCodCli+") LIMIT 1) ";
			lstprazos = rprazos.listaPrazos("", filtroPrazos);
			// Kept with a leading " AND " so the later interval queries can append it after their
			// own condition.
			filtroPrazos = " AND " + filtroPrazos;
		}else{
			lstprazos = rprazos.listaPrazos("", "");
		}

		String codigo = "";
		boolean adicionou = false;

		for (int i = 0; i < lstprazos.size(); i++) {
			if (lstprazos.get(i).VALORINICIAL <= valor) {
				if (!adicionou) {
					codigo = String.valueOf(lstprazos.get(i).COD_INTERVALO);
					adicionou = true;
				} else {
					codigo = codigo + ", " + String.valueOf(lstprazos.get(i).COD_INTERVALO);
				}
			}
		}

		return retornaPrazosValorFinal(rprazos, codigo, valor);
	}

	/**
	 * Each surviving row adds its COD_TIPODOCTO_INTEGRACAO in quotes, so two rows with the same
	 * document give that code twice, for example "'3', '3'". The final query reloads lstprazos
	 * with only the surviving intervals, and the combos and retornaPrazos depend on that.
	 */
	public String retornaPrazosValorFinal(RepositorioPrazos rprazos, String codigo, double valor) {
		String retorno = "";
		boolean adicionou = false;
		lstprazos = rprazos.listaPrazos("", "COD_INTERVALO IN (" + codigo + ")" + filtroPrazos);
		String s = "";
		for (int i = 0; i < lstprazos.size(); i++) {
			if (lstprazos.get(i).VALORFINAL >= valor) {
				if (!adicionou) {
					s = String.valueOf(lstprazos.get(i).COD_INTERVALO);
					retorno = "'" + lstprazos.get(i).COD_TIPODOCTO_INTEGRACAO + "'";
					adicionou = true;
				} else {
					s = s + ", " + String.valueOf(lstprazos.get(i).COD_INTERVALO);
					retorno = retorno + ", '" + lstprazos.get(i).COD_TIPODOCTO_INTEGRACAO + "'";
				}
			}
		}
		lstprazos = rprazos.listaPrazos("", "COD_INTERVALO IN (" + s + ")" + filtroPrazos);
		return retorno;
	}

	/**
	 * Has four modes. In term mode, code "0" lists the term code of every row, and any other code
	 * lists the term codes of rows whose document code equals it. In discount mode, "0" lists
	 * every document code, and any other code returns the PERCDESCONTO of the last row whose term
	 * code equals it. Integer.parseInt drops leading zeros, so "007" becomes "7" and matches the
	 * code shown in the combo.
	 */
	public String retornaPrazos(String codigo, boolean retornaprazo) {
		String retorno = "";
		boolean adicionou = false;

		for(int i = 0 ; i <lstprazos.size() ; i++){

			if (retornaprazo) {
				if (biblio.comparaString(codigo, "0")) {
					if (!adicionou) {
						retorno = String.valueOf(Integer.parseInt(lstprazos.get(i).COD_PRAZOPAGAMENTO_INTEGRACAO.toString()));
						adicionou = true;
					} else {
						retorno = retorno + ", " + String.valueOf(Integer.parseInt(lstprazos.get(i).COD_PRAZOPAGAMENTO_INTEGRACAO.toString()));
					}
				} else {
					// The document code is compared as a raw string here, not parsed, so it must
					// match the combo prefix exactly.
					if (biblio.comparaString(String.valueOf(lstprazos.get(i).COD_TIPODOCTO_INTEGRACAO.toString()), codigo)) {
						if (!adicionou) {
							retorno = String.valueOf(Integer.parseInt(lstprazos.get(i).COD_PRAZOPAGAMENTO_INTEGRACAO.toString()));
							adicionou = true;
						} else {
							retorno = retorno + ", " + String.valueOf(Integer.parseInt(lstprazos.get(i).COD_PRAZOPAGAMENTO_INTEGRACAO.toString()));
						}
					}
				}
			} else {
				if (biblio.comparaString(codigo, "0")) {
					if (!adicionou) {
						retorno = String.valueOf(Integer.parseInt(lstprazos.get(i).COD_TIPODOCTO_INTEGRACAO.toString()));
						adicionou = true;
					} else {
						retorno = retorno + ", " + String.valueOf(Integer.parseInt(lstprazos.get(i).COD_TIPODOCTO_INTEGRACAO.toString()));
					}
				} else {
					if (biblio.comparaString(String.valueOf(Integer.parseInt(lstprazos.get(i).COD_PRAZOPAGAMENTO_INTEGRACAO.toString())), codigo)) {
						retorno = String.valueOf(lstprazos.get(i).PERCDESCONTO);
					}
				}
			}
		}
		return retorno;
	}

	/**
	 * Opens a new database helper and replaces the dialog layout, the log rows and the adapter, so
	 * each closing starts with an empty log. It must run before validacoesFechamentoPedido, which
	 * writes to list and binds lista.
	 */
	public void processaTelaFechamentoPedido(Context context, int codped) {
		db = new database(context);
		Cod_Ped = codped;
		textEntryView =	LayoutInflater.from(context).inflate(R.layout.fechamentopedido,null);
        lista = (ListView)textEntryView.findViewById(R.id.listaFechtoPedido);
        list = new ArrayList<HashMap<String,String>>();
        mapaLog = new HashMap<String,String>();
        String[] from = {"LINHA1","LINHA2"};
        int layoutNativo = android.R.layout.two_line_list_item;
        adaptador = new SimpleAdapter(context, list, layoutNativo, from,new int[] {android.R.id.text1,android.R.id.text2});

	}
	
	/**
	 * Shows whatever textEntryView holds, which is normally the closing log. The button only
	 * dismisses the dialog.
	 */
	public void exibeTelaFechamentoPedido(Context context) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(context);
		alerta.setTitle("Fechamento do Pedido "+String.valueOf(Cod_Ped));
		alerta.setView(textEntryView);
		alerta.setPositiveButton("Concluído", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = alerta.create();
		alert.show();
	}

	/**
	 * Only the first order in listapedidos is checked; pedinterno is not read. An empty list
	 * counts as valid.
	 */
	public boolean validaEstadoPedido(PedInterno pedinterno, List<PedInterno> listapedidos){
		boolean valido = true;

		if (!listapedidos.isEmpty()){
			//Verifica se o pedido esta gerado para sync e nao foi Finalizado.
			PedInterno primeiro = listapedidos.get(0);
			if (!biblio.comparaString(primeiro.GERADO_SYNC,"N") || (biblio.comparaString(primeiro.STATUS,"F"))){
				valido = false;
			}
		}
		return valido;
	}

	/**
	 * Every failure adds a row explaining the reason, binds the list and sets retornoProcessamento
	 * to false. Only the full success path sets it to true. The order is loaded again from the
	 * database by Cod_Ped.
	 */
	public void validacoesFechamentoPedido(Context pCtx) {
		boolean retorno = true;
		
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		List<PedInterno> listapedido = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));

		RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
		Config2 config2 = new Config2();
		config2 = repConfig2.getConfig();

		if (listapedido != null) {
			if (listapedido.size() > 0) {
				PedInterno ped = new PedInterno();
				ped = listapedido.get(0);
				
				TiposMovto tipomovto = new TiposMovto();
				RepositorioTiposMovto reptipomovto = new RepositorioTiposMovto(db);
				tipomovto = reptipomovto.getTiposMovto(ped.COD_TIPO_OP);

				String msg = "";
				if (validaEstadoPedido(ped, listapedido)) {
					criaMsgLogFechtoPedido("Status do pedido", "OK", mapaLog);
					msg = rpedinterno.ValidarDados(ped.COD_CLI);
					// The client is blocked only when the message is non-empty and the
					// repository's bloqueio flag is set; a message without that flag counts as OK.
					if (!biblio.comparaString(msg, "") && rpedinterno.bloqueio){
						criaMsgLogFechtoPedido("Bloqueios do Cliente", msg, mapaLog);
						montaLogFechtoPedido();
						retornoProcessamento = false;
					} else {
						criaMsgLogFechtoPedido("Crédito do Cliente\t", "OK", mapaLog);
						msg = rpedinterno.ValidarBloqueiosTotaisPedido(ped.COD_PED, "A");
						// "A" is the passing answer; any other text is shown as the reason the
						// order is blocked.
						if (biblio.comparaString(msg, "A")) {
							criaMsgLogFechtoPedido("Bloqueios do pedido", "OK", mapaLog);

							RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
							List<PedInternoItem> listaitens = rpedinternoitem.listaPedInternoItemCompleto("WHERE COD_PED=" + String.valueOf(Cod_Ped));

							if (listaitens.size() > 0) {
								PedInternoItem pedinternoitem = new PedInternoItem();
								RepositorioProdutos rprod = new RepositorioProdutos(db);
								Produtos produtos = new Produtos();
								// All items are validated even after one fails, so the log lists
								// every failing product, not only the first.
								for(int i=0; i<listaitens.size(); i++){
									pedinternoitem = listaitens.get(i);
									produtos = rprod.getProduto(pedinternoitem.COD_PROD, 0);
									if (produtos != null){
										msg = rpedinternoitem.ValidarDados(pedinternoitem.COD_PROD, pedinternoitem.VLR_UNID, pedinternoitem.COD_LSTPRC.trim(), pedinternoitem.PROMO_QTD_ITEM, pedinternoitem.QTD, String.valueOf(pedinternoitem.SENHA_NEGOC_ESPECIFICA), false, pedinternoitem.DESCONTO, ped.COD_FIL, pedinternoitem.COD_SERV, true, tipomovto.MOVTO, ped.COD_PED);
										if (!biblio.comparaString(msg, "")){
											if (retorno){
												retorno = false;
											}
											criaMsgLogFechtoPedido("Produto: "+pedinternoitem.DESCRICAO, msg, mapaLog);
										}
									} else {
										retorno = false;
										criaMsgLogFechtoPedido("Produto: "+pedinternoitem.DESCRICAO, "Indisponível na Lista de Produtos", mapaLog);
									}
								}
								if (retorno) {
									try {
										Location location = biblio.getLastBestLocation(pCtx);

										// A missing location stops the closing only when CAMPO_76
										// is "S". Otherwise coordinates of 0, 0 are stored and the
										// address comes back empty.
										if ((location == null )&& biblio.comparaString(config2.CAMPO_76,"S")) {
											criaMsgLogFechtoPedido("Validações", "Não foi possível obter a coordenada atual. O pedido não foi fechado. \n Por favor, tente novamente.", mapaLog);
											montaLogFechtoPedido();
											retornoProcessamento = false;
											return;
										}

										double latitude = 0;
										double longitude = 0;

										if (location != null) {
											latitude = location.getLatitude();
											longitude = location.getLongitude();
										}

										criaMsgLogFechtoPedido("Itens do pedido", "OK", mapaLog);
										// Stock is updated, then the status is set to "F", then
										// the closing data and address are written. An exception
										// in any of these steps logs "Erro ao fechar o pedido".
										atualizarEstoquePE(pCtx, ped.COD_PED, ped.COD_TIPO_OP);

										rpedinterno.AtualizarStatusPedido(ped.COD_PED, "F");

										rpedinterno.AtualizaFechtoPedidos(ped.COD_PED, true);
										rpedinterno.InserirEndereco(ped.COD_PED, latitude, longitude, getCompleteAddressString(pCtx, latitude, longitude));

										criaMsgLogFechtoPedido("Pedido " + ped.COD_PED, "Fechado", mapaLog);
										montaLogFechtoPedido();
										retornoProcessamento = true;
										return;
									} catch (Exception e) {
										e.printStackTrace();
										criaMsgLogFechtoPedido("Pedido " + ped.COD_PED, "Erro ao fechar o pedido", mapaLog);
										montaLogFechtoPedido();
										retornoProcessamento = false;
									}
								} else {
									criaMsgLogFechtoPedido("Pedido " + ped.COD_PED, "Aberto", mapaLog);
									montaLogFechtoPedido();
									retornoProcessamento = false;
									return;
								}
							} else {
								criaMsgLogFechtoPedido("Bloqueios do Item", "Não há Item no Pedido", mapaLog);
								montaLogFechtoPedido();
								retornoProcessamento = false;
							}

						} else {
							criaMsgLogFechtoPedido("Bloqueios do Pedido", msg, mapaLog);
							montaLogFechtoPedido();
							retornoProcessamento = false;
						}
					}
				} else {
					criaMsgLogFechtoPedido("Bloqueios Operacionais", "Pedido já Fechado/Sincronizado", mapaLog);
					montaLogFechtoPedido();
					retornoProcessamento = false;
				}
			} else {
				criaMsgLogFechtoPedido("Bloqueios Operacionais", "Pedido não Encontrado", mapaLog);
				montaLogFechtoPedido();
				retornoProcessamento = false;
			}
		} else {
			criaMsgLogFechtoPedido("Bloqueios Operacionais", "Pedido não Encontrado", mapaLog);
			montaLogFechtoPedido();
			retornoProcessamento = false;
		}
	}

	/**
	 * New rows are not shown until montaLogFechtoPedido binds the adapter.
	 */
	public void criaMsgLogFechtoPedido(String conteudolinha1, String conteudolinha2, HashMap<String,String>mapaLog){
		// coloca a nova linha dentro do array para atualizar a listview
		HashMap<String,String> linha = new HashMap<String,String>();
		linha.put("LINHA1", conteudolinha1);
		linha.put("LINHA2", conteudolinha2);
		list.add(linha);
	}

	/**
	 * Binding the adapter makes the list view show every row collected so far.
	 */
	public void montaLogFechtoPedido(){
		lista.setAdapter(adaptador);
	}

	/**
	 * Sends nothing for orders that verificarProntaEntrega reports as ready-delivery, or when
	 * CAMPO_33 is not "S". The StrictMode policy allows the network calls to run on the calling
	 * thread. Sending goes ahead only if the service status is exactly "OK", the XML is longer
	 * than 100 characters and geradoXmlOk is set. FinalizaGerarXMLPedidos runs only on the exact
	 * success text.
	 */
	public void enviaPedidosAutomaticamente(Config config, String versao, Context contexto) {
		RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
		if (!rpedinterno.verificarProntaEntrega(Cod_Ped)) {
			if (biblio.comparaString(config.CAMPO_33, "S")) {
				_versao = versao;
				try {
					String XML = rpedinterno.GerarXMLPedidos(_versao, Cod_Ped);
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
					StrictMode.setThreadPolicy(policy);
					servicosweb webserv = new servicosweb(config.CAMPO_6);
					if (webserv.GetStatusWS(config.CAMPO_3).toString().compareTo("OK") == 0){
						if (XML.trim().length() > 100) {
							if (rpedinterno.geradoXmlOk) {
								String result1 = webserv.PutXMLFilesFreeFromPDA(config.CAMPO_3, "XMLPED_AD_", config.CAMPO_10, XML, 0);
								if (biblio.comparaString(result1, "Método executado com sucesso")) {
									rpedinterno.FinalizaGerarXMLPedidos();
									biblio.MensRapida(contexto, "Pedido sincronizado com sucesso.", true);
								}
							}
						}
					}
				} catch (IOException | XmlPullParserException e) {
					// Only IO and XML parsing errors are logged as a transmission error.
					criaMsgLogFechtoPedido("Transmissão do pedido", "Erro ao transmitir o pedido", mapaLog);
					montaLogFechtoPedido();
				}
			}
		}
	}

	/**
	 * Returns the HORA_FECHTO of the latest closed order, ordered by date and then by time, both
	 * descending. It returns "" when CAMPO_33 is not "S", when no closed order exists, or when
	 * that value is empty.
	 */
	public String validaHoraFechto(Config config, database db) {
		String retorno = "";
		String SQL = "";

		if (biblio.comparaString(config.CAMPO_33, "S")) {
			SQL = "SELECT HORA_FECHTO FROM PEDINTERNO WHERE STATUS = 'F' ORDER BY DATA_FECHTO DESC, HORA_FECHTO DESC";
			Cursor c = db.sqllitedb.rawQuery(SQL, null);
			if (c.moveToFirst()){
				if (!biblio.comparaString(c.getString(0),"")){
					retorno = c.getString(0);
				} else {
					retorno = "";
				}
			} else {
				retorno = "";
			}
			c.close();
		}
		return retorno;
	}

	public void atualizarEstoquePE(Context pContext, int pCodPed, int pCodTipoMovto) {
		RepositorioEstoquesFilial repEst = new RepositorioEstoquesFilial(db);
		repEst.AtualizarEstoque(pContext ,pCodPed, pCodTipoMovto);
	}

	/**
	 * Utilizado o Geocode para transformar coordenadas geográficas em endereços reais
	 */
	public String getCompleteAddressString(Context pCtx, double pLatitude, double pLongitude) {
		// 0, 0 is what the validation stores when there is no location fix, so no geocoding is
		// tried for it.
		if (pLatitude == 0 && pLongitude == 0){
			return "";
		}
		String strAdd = "";
		// Uses the device's default locale for the address text.
		Geocoder geocoder = new Geocoder(pCtx, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(pLatitude,
					pLongitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex devolve o maior índice válido, por isso o "<="
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					// Each line is followed by " - ", so two lines "Rua A" and "Centro" give "Rua
					// A - Centro - ".
					strReturnedAddress.append(returnedAddress.getAddressLine(i))
							.append(" - ");
				}
				strAdd = strReturnedAddress.toString();
			} else {
				strAdd = "Não foi possível obter o endereço";
			}
		} catch (Exception e) {
			e.printStackTrace();
			strAdd = "Ocorreu um erro ao obter o endereço";
		}
		return strAdd;
	}
}
