/*
 * Runs the device's two-way sync screen. textoSinc counts pending orders, non-sales, customer
 * pre-registrations and seller cash records and sets one flag per kind. The button starts
 * ExecutaPrincipal on a worker thread once the internet and battery checks pass. The worker
 * uploads each flagged kind as XML, then pulls drafts, invoices and order returns. It then
 * downloads the TOTAL and PARC distributions when the server reports them and loads both inside
 * one SQLite transaction through AtualizaSincTotal and AtualizaSincParcial. Progress and the final
 * result reach the UI only through AtualizaTela, and the shared list of LINHA1/LINHA2 rows becomes
 * the log that geraLog shows.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.RegNegConfigHistVenda;
import com.syvelor.data.RegNegConfigVerbaLista;
import com.syvelor.data.RegNegEmbalagemProduto;
import com.syvelor.data.RegNegMetas;
import com.syvelor.data.RegNegNotaFiscal;
import com.syvelor.data.RegNegPronta_Entrega;
import com.syvelor.data.RegNegRelatorios;
import com.syvelor.data.RegNegServicos_Agregados;
import com.syvelor.data.RegNegServicos_Agregados_Produtos;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.lviSincronizarAdapter;
import com.syvelor.data.repositorios.RepositorioBonificacoes;
import com.syvelor.data.repositorios.RepositorioCaixaVendedor;
import com.syvelor.data.repositorios.RepositorioCidades;
import com.syvelor.data.repositorios.RepositorioClasses;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioDashboardCustom;
import com.syvelor.data.repositorios.RepositorioDescontos;
import com.syvelor.data.repositorios.RepositorioEstoquesFilial;
import com.syvelor.data.repositorios.RepositorioExpositorProduto;
import com.syvelor.data.repositorios.RepositorioExpositores;
import com.syvelor.data.repositorios.RepositorioFiliaisAtend;
import com.syvelor.data.repositorios.RepositorioFormPagto;
import com.syvelor.data.repositorios.RepositorioItensProdutosLista;
import com.syvelor.data.repositorios.RepositorioItinerario;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioListaPrecosItemQtd;
import com.syvelor.data.repositorios.RepositorioMixIdeal;
import com.syvelor.data.repositorios.RepositorioMixIdealCliente;
import com.syvelor.data.repositorios.RepositorioMixIdealClienteItens;
import com.syvelor.data.repositorios.RepositorioMixIdealLivre;
import com.syvelor.data.repositorios.RepositorioMixIdealLivreItens;
import com.syvelor.data.repositorios.RepositorioMixIdealSegmento;
import com.syvelor.data.repositorios.RepositorioMixIdealSegmentoItens;
import com.syvelor.data.repositorios.RepositorioMotNVenda;
import com.syvelor.data.repositorios.RepositorioMotNVendaInterno;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedVenda;
import com.syvelor.data.repositorios.RepositorioPedVendaItem;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;
import com.syvelor.data.repositorios.RepositorioPrazos;
import com.syvelor.data.repositorios.RepositorioPrecoDif;
import com.syvelor.data.repositorios.RepositorioProdutos;
import com.syvelor.data.repositorios.RepositorioRoteiroVisitas;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;
import com.syvelor.data.repositorios.RepositorioTipoMovto_VBComercial;
import com.syvelor.data.repositorios.RepositorioTiposMovto;
import com.syvelor.data.repositorios.RepositorioTopVendasSugestao;
import com.syvelor.data.repositorios.RepositorioVbOnlineCmpCtas;
import com.syvelor.data.repositorios.RepositorioVerbaComercial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The fields below are shared by the UI thread and the worker thread started in ExecutaPrincipal;
 * the worker writes the flags, messages and log list, and the runnables posted by AtualizaTela
 * read them.
 */
public class sincronizar extends Activity {
	/**
	 * Loaded by GetConfig from the current sqldb; its CAMPO_3, CAMPO_6 and CAMPO_10 values go
	 * unchanged into the connectivity test and every web service call.
	 */
	private Config config;
	/**
	 * Replaced by a fresh database object on each tap and again inside the worker; every
	 * repository created during a run receives whichever instance the worker assigned last.
	 */
	private database sqldb;
	private RepositorioConfig rconfig;
	Button btnsincronizar;
	/**
	 * Created when the activity is instantiated on the main thread, so the runnables AtualizaTela
	 * posts from the worker run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Shown by ExecutaPrincipal and dismissed only by an AtualizaTela call with Final set to true.
	 */
	private ProgressDialog pd;
	private RegNegMetas regMetas;
	private RegNegRelatorios regRelatorios;
	/**
	 * Chooses the closing toast. It is set by any upload the server confirmed and by a partial
	 * load that finished every step, and textoSinc resets it to false.
	 */
	private boolean bSincronizado = false;
	/**
	 * Record whether the last TOTAL and PARC downloads were fetched dataset by dataset; the load
	 * methods pass them to each loader call so it reads the same form that was downloaded.
	 */
	private boolean bTotParticionado = false;
	private boolean bParcParticionado = false;
	/**
	 * Become true only after the matching distribution was downloaded without an exception. They
	 * decide whether the load transaction is opened and whether the server files are renamed, and
	 * they are cleared again when the load fails.
	 */
	private boolean flagSincTot = false;
	private boolean flagSincParc = false;
	/**
	 * Set by textoSinc from the pending counts; each one enables its matching upload block in
	 * ExecutaPrincipal.
	 */
	private boolean flagPedido = false;
	private boolean flagNaoVenda = false;
	private boolean flagPreCadastro = false;
	private boolean flagCaixaVendedor = false;
	/**
	 * True when the last tap passed both checks and started a run; the worker's finally block then
	 * records the finish time through RepositorioSinc_Auto.
	 */
	private boolean flagSincAuto = false;
	/**
	 * Hold the summary text textoSinc loaded. A failed upload overwrites the matching entry with
	 * the server's reply, and that text becomes LINHA2 of the upload's log row.
	 */
	String mensPedido = "";
	String mensNaoVenda = "";
	String mensClienteInterno = "";
	String mensCaixaVendedor = "";
	String mensPedBloqueado = "";
	
	Biblio biblio = new Biblio();
	BiblioUserInterface biblioUi = new BiblioUserInterface();

	private Drawable colorActionBar;
	RepositorioSinc_Auto rsa;
	/**
	 * Log rows for the result list, each a map with LINHA1 as title and LINHA2 as detail; the
	 * worker appends to it, and geraLog hands this same list object to the adapter.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> item = new HashMap<String, String>();

	/**
	 * Builds the screen, reads the pending counts once and wires the button; no network work
	 * happens until the button is tapped.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.sincronizar);
		
		ActionBar actionBar = getActionBar();
		View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
		
		colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
		biblioUi.customizeActionBar(getTitle(), viewActionBar,  actionBar, true, false, false, true, colorActionBar);
		
		// Cleared here and then set again by textoSinc from the database counts a few lines below.
		flagPedido = false;
		flagNaoVenda = false;
		flagPreCadastro = false;
		flagCaixaVendedor = false;
		
		btnsincronizar = (Button) findViewById(R.id.btnSincronizar);
		
		int fonte = biblio.retornaTamanhoFonte(this); 
		btnsincronizar.setEnabled(true);
		btnsincronizar.setTextSize(fonte);
		// textoSinc reads through this database, so it must be opened before that call; it is
		// closed right after the counts are read.
		sqldb = new database(this);

		textoSinc();

		Intent it = getIntent();
		Bundle params = it.getExtras();
		// An optional MENS extra passed by the caller is shown as a message when the screen opens.
		if (params != null) {
			String mensagem = params.getString("MENS");
			biblio.Mens(mensagem, this);
		}

		// Closed so that no connection stays open while the screen waits; the click handler and
		// the worker each open their own.
		if (sqldb.sqllitedb.isOpen()) {
			sqldb.sqllitedb.close();
		}

		btnsincronizar.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until the worker finishes or the connectivity check
				// fails, so a second tap cannot start another run alongside this one.
				btnsincronizar.setEnabled(false);
				sqldb = new database(sincronizar.this);
				// Config is read on the UI thread because the connectivity test below needs
				// CAMPO_6 and CAMPO_3 before any worker exists.
				GetConfig();
				if (sqldb.sqllitedb.isOpen()) {
					sqldb.sqllitedb.close();
				}
				// The worker starts only when both the connectivity test and the battery check
				// pass; each failure branch shows a quick message and clears flagSincAuto.
				if(biblio.testaConexaoInternet(sincronizar.this, config.CAMPO_6, config.CAMPO_3)){
					if(biblio.verificaBateria(sincronizar.this)){
						ExecutaPrincipal();
						// Set after the thread has been started; the worker reads it only in its
						// finally block, after all of its network calls.
						flagSincAuto = true;
					}else{
						biblio.MensRapida(sincronizar.this, "Bateria insuficiente para sincronização.", true);
						flagSincAuto = false;
					}
				}else{
					biblio.MensRapida(sincronizar.this, "Sem conexão de dados ou internet disponíveis.", true);
					flagSincAuto = false;
					// The listener already runs on the UI thread; this re-enables the button so
					// the user can try again once a connection is available.
					runOnUiThread(new Runnable() {
						public void run() {
							btnsincronizar.setEnabled(true);
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a non-cancelable, indeterminate progress dialog and does the whole sync on a new
	 * thread in a fixed order: status check, uploads, drafts, invoices, order returns, TOTAL and
	 * PARC downloads, the transactional load, the product broadcast, and the commit and rename in
	 * finally.
	 */
	private void ExecutaPrincipal() {
		pd = ProgressDialog.show(this, "Sincronização",
				"Conectando ao servidor...", true, false);
		new Thread() {
			public void run() {
				// The worker opens its own database, reloads config and clears the log, so the
				// list shows only this run's rows.
				sqldb = new database(sincronizar.this);
				GetConfig();
				list.clear();
				flagSincTot = false;
				flagSincParc = false;

				// Network calls are permitted by the StrictMode policy of this worker thread only;
				// the UI thread keeps its own policy.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitNetwork().build();
				StrictMode.setThreadPolicy(policy);

				servicosweb webserv = new servicosweb(config.CAMPO_6);
				try {
					// Everything else depends on the status call returning exactly "OK"; any other
					// reply takes the else branch, which closes the dialog after the no-connection
					// message.
					if (webserv.GetStatusWS(config.CAMPO_3).toString().compareTo("OK") == 0) {

						// The order XML is built with the app's version string and sent only when
						// it is not blank; otherwise result1 stays empty and the success
						// comparison below fails.
						if (flagPedido) {
							AtualizaTela("Enviando pedidos...", false);
							if(sqldb == null) sqldb = new database(sincronizar.this);						
							RepositorioPedInterno rped = new RepositorioPedInterno(sqldb);
							String versao = getResources().getString(R.string.versao);	
							String XML = rped.GerarXMLPedidos(versao, 0);							
								
							String result1 = "";
							if (XML.trim().length() > 0) {
								result1 = webserv.PutXMLFilesFreeFromPDA(config.CAMPO_3, "XMLPED_AD_", config.CAMPO_10, XML, 0);
							}
							// Orders are marked as sent only when the server confirms, the XML is
							// longer than 100 characters and the repository reports a good build.
							// In any other case the server reply, empty if nothing was sent,
							// replaces the summary shown in the log row.
							if (biblio.comparaString(result1, "Método executado com sucesso") && XML.trim().length() > 100 && rped.geradoXmlOk) {
								rped.FinalizaGerarXMLPedidos();
								bSincronizado = true;
							} else {
								mensPedido = result1;
							}

							// One log row is added per upload kind whether it succeeded or not; on
							// success LINHA2 still holds the count text that textoSinc loaded.
							HashMap<String, String> itempedido = new HashMap<String, String>();
							itempedido.put("LINHA1", "Pedidos Enviados");
							itempedido.put("LINHA2", mensPedido);
							list.add(itempedido);
						}

						// Unlike orders, the non-sales XML is sent even when blank; finishing it
						// needs the same three conditions as the order upload.
						if (flagNaoVenda) {
							if(sqldb == null) sqldb = new database(sincronizar.this);							
							RepositorioMotNVendaInterno rnvda = new RepositorioMotNVendaInterno(sqldb);
							AtualizaTela("Enviando não vendas...", false);
							String XML = rnvda.GeraXMLMotNVendaInterno();
							String result2 = webserv.PutXMLFilesFreeFromPDA(config.CAMPO_3, "XMLMOTNVENDA_", config.CAMPO_10, XML, 0);

							if (biblio.comparaString(result2, "Método executado com sucesso") && rnvda.geradoXmlOk && XML.trim().length() > 100) {
								rnvda.FinalizaGeraXMLMotNVendaInterno();
								bSincronizado = true;
							} else {
								mensNaoVenda = result2;
							}

							HashMap<String, String> itempedido = new HashMap<String, String>();
							itempedido.put("LINHA1", "Não Vendas Enviadas");
							itempedido.put("LINHA2", mensNaoVenda);
							list.add(itempedido);
						}
						if (flagPreCadastro) {
							if(sqldb == null) sqldb = new database(sincronizar.this);							
							RepositorioClienteInterno rcli = new RepositorioClienteInterno(sqldb);														
							AtualizaTela("Enviando pré-cadastro de clientes...", false);
							String XML = rcli.GerarXMLClienteInterno();
							String result4 = webserv.PutXMLFilesFreeFromPDA(config.CAMPO_3, "XMLPRECLIENTES_", config.CAMPO_10, XML, 0);
							
							// Pre-registrations are finished on the server's confirmation alone,
							// with no length or build check.
							if (biblio.comparaString(result4, "Método executado com sucesso")) {
								rcli.FinalizaGerarXMLClienteInterno();
								bSincronizado = true;
							} else {
								mensClienteInterno = result4;
							}
							
							HashMap<String, String> itempedido = new HashMap<String, String>();
							itempedido.put("LINHA1", "Pré-Cadastro de Clientes Enviados");
							itempedido.put("LINHA2", mensClienteInterno);
							list.add(itempedido);
						}
						if (flagCaixaVendedor) {
							if(sqldb == null) sqldb = new database(sincronizar.this);
							
							RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(sqldb);
							
							AtualizaTela("Enviando Caixa Vendedor...", false);
							String XML = rcaixavendedor.GerarXMLCaixaVendedor();
							String result3 = webserv.PutXMLFilesFreeFromPDA(config.CAMPO_3, "XMLCXVDR_", config.CAMPO_10, XML, 0);

							// Follows the order rule: confirmation, a good build and more than 100
							// characters of XML before the cash records are finalized.
							if (biblio.comparaString(result3, "Método executado com sucesso") && rcaixavendedor.geradoXmlOk && XML.trim().length() > 100) {
								rcaixavendedor.FinalizaGerarXMLCaixaVendedor();
								bSincronizado = true;
							} else {
								mensCaixaVendedor = result3;
							}
							HashMap<String, String> itempedido = new HashMap<String, String>();
							itempedido.put("LINHA1", "Caixa Vendedor Enviados");
							itempedido.put("LINHA2", mensCaixaVendedor);
							list.add(itempedido);

						}
						
						// These three pulls run after every successful status check, whatever the
						// pending flags; they use the worker's database and set no success flag.
						AtualizaTela("Obtendo Rascunho Pedido", false);
						RepositorioPedInterno repPedInt = new RepositorioPedInterno(sqldb); 
						repPedInt.sincRascunhos(webserv, sincronizar.this);
						
						AtualizaTela("Obtendo Danfe", false);						
						RegNegNotaFiscal regNotaFiscal = new RegNegNotaFiscal(sqldb, true);
						regNotaFiscal.sincNotas(webserv, sincronizar.this);
						
						
						AtualizaTela("Obtendo Retorno Pedido", false);
						int qtdPedidos = repPedInt.sincRetornoPedido(webserv, sincronizar.this);							
						// Returned orders get a log row only when at least one record came back;
						// for example, 4 records give the detail "Registros: 4".
						if(qtdPedidos > 0){
							HashMap<String, String> itempedido = new HashMap<String, String>();
							itempedido.put("LINHA1", "Status do Pedido [Retorno]");
							itempedido.put("LINHA2", "Registros: " + String.valueOf(qtdPedidos));
							list.add(itempedido);
						}
						
						// GetFileExists for TOTAL must answer "existe" before the full
						// distribution is fetched; the same variable is reused below for the PARC
						// check.
						String arquivo = webserv.GetFileExists(config.CAMPO_3, config.CAMPO_10, "TOTAL").toString();
						if (biblio.comparaString(arquivo, "existe")) {
							AtualizaTela("Obtendo Dados (Total ...)", false);
							// Each value is "dataset suffix,label". split(",")[0] builds the tag,
							// so entry 5 gives DataSetPedVenda, and split(",")[1] is the progress
							// label "Histórico Pedidos...". The keys run from 0 to 29, so the loop
							// below fetches them in key order rather than in HashMap iteration
							// order.
							Map<Integer, String> sincTotal = new HashMap<Integer, String>();
							sincTotal.put(0, "Classes,Classes...");
							sincTotal.put(1, "Cidades,Cidades...");
							sincTotal.put(2, "CondPagto,Condição de Pagamento...");
							sincTotal.put(3, "Produtos,Produtos...");
							sincTotal.put(4, "Cliente,Cliente...");
							sincTotal.put(5, "PedVenda,Histórico Pedidos...");
							sincTotal.put(6, "PedVendaItem,Histórico Itens...");
							sincTotal.put(7, "RoteiroVisitas,Roteiro de Visitas...");
							sincTotal.put(8, "FormaPagto,Forma de Pagto...");
							sincTotal.put(9, "PrecoDif,Preço Diferenciado...");
							sincTotal.put(10, "MotNVenda,Motivos de Não Vendas...");
							sincTotal.put(11, "MixIdeal,Mix Ideal...");
							sincTotal.put(12, "Expositores,Expositores...");
							sincTotal.put(13, "Expositor_Produto,Expositor de Produtos...");
							sincTotal.put(14, "TopVendasSugestao,Top Vendas...");
							sincTotal.put(15, "PreClientes,Pré-Cadastro de Clientes...");
							sincTotal.put(16, "Descontos,Descontos...");
							sincTotal.put(17, "Bonificacoes,Bonificações...");
							sincTotal.put(18, "Prazos,Prazos...");
							sincTotal.put(19, "TpMovtoVBCom,Tipo Movimento Verba Comercial...");
							sincTotal.put(20, "Meta,Metas...");
							sincTotal.put(21, "ConfigVerbaLista,ConfigVerbaLista...");
							sincTotal.put(22, "Mix_Cli,MixIdealCliente...");
							sincTotal.put(23, "Mix_Cli_Itens,MixIdealClienteItens...");
							sincTotal.put(24, "Mix_Ativ,MixIdealSegmento...");
							sincTotal.put(25, "Mix_Ativ_Itens,MixIdealSegmentoItens...");
							sincTotal.put(26, "Mix_LivreProm,MixIdealLivre...");
							sincTotal.put(27, "Mix_LivreProm_Itens,MixIdealLivreItens...");
							sincTotal.put(28, "EmbalagemProduto,EmbalagemProduto...");
							sincTotal.put(29, "Itinerario,Itinerários...");

							
							int sizeHash = sincTotal.size();
							// When webserv.tamanho, as an integer, is above 2048, the distribution
							// is fetched one DataSet tag at a time; otherwise it comes as a single
							// file. The mode is kept in bTotParticionado for the load step.
							if (Integer.valueOf(webserv.tamanho) > 2048) {
								bTotParticionado = true;								
								for (int i = 0; i < sizeHash; i++) {
									AtualizaTela("Obtendo " + sincTotal.get(i).toString().split(",")[1], false);
									webserv.GetXMLDistribuicaoTag(config.CAMPO_3, config.CAMPO_10, "TOTAL", "DataSet" + sincTotal.get(i).toString().split(",")[0]).toString();									
								}
							} else {
								bTotParticionado = false;
								AtualizaTela("Obtendo arquivo total", false);																
								webserv.GetXMLDistribuicao(config.CAMPO_3, config.CAMPO_10, "TOTAL").toString();								
							}
							// Marked only after the downloads finished without throwing; an
							// exception before this point skips both the load and the rename.
							flagSincTot = true;
						}

						// The partial distribution uses the same existence check and the same 2048
						// size threshold as the total one, with its own 20 dataset entries.
						arquivo = webserv.GetFileExists(config.CAMPO_3, config.CAMPO_10, "PARC").toString();
						if (biblio.comparaString(arquivo, "existe")) {
							AtualizaTela("Obtendo Dados (Parcial ...)", false);
							// Some labels start with a space, such as " Verba Comercial...". That
							// only changes the progress text, because the dataset part before the
							// comma has no space.
							Map<Integer, String> sincParcial = new HashMap<Integer, String>();
							sincParcial.put(0, "Estoques,Estoques");
							sincParcial.put(1, "ListaPrecos,Lista de Preços");
							sincParcial.put(2, "ListaPrecoItem_Qtd,Listas de Preços Item Qtd... ");
							sincParcial.put(3, "DadosCli,Dados dos Clientes...");
							sincParcial.put(4, "CredCli,Crédito dos Clientes...");
							sincParcial.put(5, "VerbaComercial, Verba Comercial...");
							sincParcial.put(6, "PosicFinanc,Posição Financeira...");
							sincParcial.put(7, "Config, Configurações...");
							sincParcial.put(8, "Sinc_Auto,Sincronização Automática...");
							sincParcial.put(9, "Filiais_Atend,CDs de Atendimento...");
							sincParcial.put(10, "Estoques_Filial,Estoques por CD (Filial)...");
							sincParcial.put(11, "TiposMovto,Tipos de Movimento...");
							sincParcial.put(12, "Relatorios,Relatorios...");
							sincParcial.put(13, "Config2, Configurações 2...");
							sincParcial.put(14, "Pronta_Entrega,Pronta Entrega...");
							sincParcial.put(15, "ConfigHistVenda,Config. Hist. Venda...");
							sincParcial.put(16, "ServAgreg, Servicos Agregados...");
							sincParcial.put(17, "ServAgregProd,Servicos Agregados Prod...");
							sincParcial.put(18, "DashCustom, Dashboard Customizada...");
							sincParcial.put(19, "VB_OnlineCmpCtas, VB.Online Comp.Contas...");

							int sizeHash = sincParcial.size();
							// In the per-tag branch bParcParticionado is set on every iteration,
							// which leaves it true for the load step just as the total branch
							// does.
							if (Integer.valueOf(webserv.tamanho) > 2048) {
								for (int i = 0; i < sizeHash; i++) {
									bParcParticionado = true;
									AtualizaTela("Obtendo " + sincParcial.get(i).toString().split(",")[1], false);
									webserv.GetXMLDistribuicaoTag(config.CAMPO_3, config.CAMPO_10, "PARC", "DataSet" + sincParcial.get(i).toString().split(",")[0]).toString();
								}
							} else {
								bParcParticionado = false;
								AtualizaTela("Obtendo arquivo parcial", false);									
								webserv.GetXMLDistribuicao(config.CAMPO_3, config.CAMPO_10, "PARC").toString();
							}
							flagSincParc = true;
						}  

						// Total and partial loads share a single transaction. AtualizaSincTotal
						// and AtualizaSincParcial rethrow on any step error, so
						// setTransactionSuccessful is skipped and the catch below rolls
						// everything back. The log list then holds only the AVISO row.
						if ((flagSincTot || flagSincParc)) {
							// The total load always runs before the partial one, so when both
							// distributions arrived, partial data is applied on top of the freshly
							// loaded full tables.
							try {
								if(sqldb == null) sqldb = new database(sincronizar.this);
								sqldb.sqllitedb.beginTransaction();
								if (flagSincTot) {
									AtualizaSincTotal();
								}
								if (flagSincParc) {
									AtualizaSincParcial();
								}
								// On success the transaction is left open. It is ended, and so
								// committed, only in the finally block, after the final screen
								// update, the product broadcast and the delete below have run.
								sqldb.sqllitedb.setTransactionSuccessful();
							} catch (Exception eT) {
								eT.printStackTrace();
								flagSincTot = false;
								flagSincParc = false;
								// The transaction ends without being marked successful, which
								// rolls it back. With both flags cleared, the finally block skips
								// the second endTransaction and the rename.
								if (sqldb.sqllitedb.inTransaction()) {
									sqldb.sqllitedb.endTransaction();
								}
							}
						}						
						
						// Posts the final update. The dialog closes and the toast and log list
						// appear on the UI thread while the worker goes on with the steps below.
						AtualizaTela("", true);
								
							put_all_itens_afv();	
							
							// Delete("") is called on the item list repository at the end of every
							// run that passed the status check.
							RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(sqldb);
							ritens.Delete("");
							
							
						
					} else {
						// Two posts are queued: the message lands on the dialog and the final
						// update then dismisses it.
						AtualizaTela("Sem conexão com o servidor...", false);
						AtualizaTela("", true);
						runOnUiThread(new Runnable() {
							public void run() {
								btnsincronizar.setEnabled(true);
							}
						});
					}
				} catch (OutOfMemoryError e) {
					// For a memory error only the dialog text changes; no final update is posted,
					// so the log list is not rebuilt.
					e.printStackTrace();
					AtualizaTela("Memória do aparelho insuficiente, finalize este ou outros aplicativos e tente novamente. OutOfMemory ", false);					
				} catch (IOException e) {
					// I/O and XML parse failures become an Erro row in the log, and registraErro
					// posts the final update that closes the dialog.
					e.printStackTrace();
					registraErro(e);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					registraErro(e);
				} catch (SQLiteException e) {
					// SQLite, runtime and other exceptions only put their message in the dialog,
					// in the same way as the memory error above.
					e.printStackTrace();
					AtualizaTela("Erro: " + e.getMessage(), false);
				} catch (RuntimeException e) {
					e.printStackTrace();
					AtualizaTela("Erro: " + e.getMessage(), false);
				} catch (Exception e) {
					e.printStackTrace();
					AtualizaTela("Erro: " + e.getMessage(), false);
				} finally {
					// Reached with the transaction still open only on the success path.
					// endTransaction commits it, then each applied distribution is renamed on the
					// server; rename failures are only printed.
					if ((flagSincTot || flagSincParc) && sqldb.sqllitedb.inTransaction()) {
						sqldb.sqllitedb.endTransaction();
						try {
							if (flagSincTot) {
								webserv.RenameXMLFilesFromPDA(config.CAMPO_3, config.CAMPO_10, "TOTAL");
							}
							if (flagSincParc) {
								webserv.RenameXMLFilesFromPDA(config.CAMPO_3, config.CAMPO_10, "PARC");
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Records the finish time, in the kk:mm pattern given to retornaHoraAtual, for
					// every run started by the button, whether it succeeded or failed.
					if (flagSincAuto) {
						if(sqldb == null) sqldb = new database(sincronizar.this);							
						RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(sqldb);
						rsa.FinalizaSincAuto(biblio.retornaHoraAtual("kk:mm"));
					}
				}
				
				// Runs after every path, including the error branches above, so the button is
				// re-enabled in each case.
				runOnUiThread(new Runnable() {
					public void run() {
						btnsincronizar.setEnabled(true);
					}
				});
			}			
		}.start();
	}

	/**
	 * When the package checked by appInstaladaOuNao is installed, collects column 0 of every
	 * product row from an unfiltered cursor and sends it as ITENS_AFV in a BROADCAST_INTEGRA_AFV
	 * broadcast with TIPO_CHAMADA GET_ALL_ITENS_AFV. It runs on the worker thread, and an empty
	 * product table sends an empty array.
	 */
	protected void put_all_itens_afv() {
		
		boolean uCatalogoExiste = biblio.appInstaladaOuNao(this, "upsoftwarecatalogo.com.br");		
		if(uCatalogoExiste){				
			Cursor c = new RepositorioProdutos(sqldb).getCursor("","");	
			
			// The array is sized from getCount, so it holds one entry per row, in cursor order;
			// with zero rows the loop does not run.
			String[] listaProdutos = new String[c.getCount()];
							
			c.moveToFirst();
			for(int i=0; i < c.getCount(); i++){
				// String.valueOf turns a null first column into the text "null" instead of leaving
				// a null entry in the array.
				listaProdutos[i] = String.valueOf(c.getString(0));
				c.moveToNext();
			}
			c.close();
			Intent it = new Intent("BROADCAST_INTEGRA_AFV");
			Bundle params2 = new Bundle();
			params2.putString("TIPO_CHAMADA", "GET_ALL_ITENS_AFV");
			params2.putStringArray("ITENS_AFV", listaProdutos);
			it.putExtras(params2);
			sendBroadcast(it);
		}
	}

	/**
	 * Adds an Erro row whose detail is the exception message, or "null" when there is none, then
	 * posts the final update so the dialog closes and the list appears.
	 */
	private void registraErro(Exception e) {
		HashMap<String, String> itemerro = new HashMap<String, String>();
		itemerro.put("LINHA1", "Erro");
		itemerro.put("LINHA2", String.valueOf(e.getMessage()));
		list.add(itemerro);
		AtualizaTela("", true);
	}

	/**
	 * Reads config through whatever sqldb currently holds, so callers assign sqldb first; both the
	 * click handler and the worker do this.
	 */
	private void GetConfig() {
		rconfig = new RepositorioConfig(sqldb);
		config = rconfig.getConfig();
	}

	/**
	 * Loads each downloaded TOTAL dataset into local tables in a fixed order, passing
	 * bTotParticionado so each repository reads the form that was downloaded. Each step adds one
	 * log row with the count its loader returned. It runs inside the transaction opened in
	 * ExecutaPrincipal.
	 */
	private void AtualizaSincTotal() throws Exception {
		// Names the step in progress. It is updated before each loader call, so a failure produces
		// a row such as "AVISO TOTAL - Segmento:Produtos".
		String tag = ""; 
		
		// The header row separates the total load from the upload rows already in the list.
		HashMap<String, String> itemtotal = new HashMap<String, String>();
		itemtotal.put("LINHA1", "Log Captura");
		itemtotal.put("LINHA2", "Distribuição Total");
		list.add(itemtotal);
		
		try {
			AtualizaTela("Capturando Classes...", false);			
			RepositorioClasses rclasse = new RepositorioClasses(sqldb);
			tag = "Classes";
			int total = rclasse.CarregaClasses(bTotParticionado);
			HashMap<String, String> itemcla = new HashMap<String, String>();
			itemcla.put("LINHA1", "Classe");
			itemcla.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcla);

			AtualizaTela("Capturando Cidades...", false);			
			RepositorioCidades rcidade = new RepositorioCidades(sqldb);
			tag = "Cidades";
			total = rcidade.CarregaCidades(bTotParticionado);
			HashMap<String, String> itemcid = new HashMap<String, String>();
			itemcid.put("LINHA1", "Cidades");
			itemcid.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcid);

			AtualizaTela("Capturando Cond.Pagto...", false);			
			RepositorioCondPagto rcondpagto = new RepositorioCondPagto(sqldb);
			tag = "Cond.Pagto";
			total = rcondpagto.CarregaCondPagto(bTotParticionado);
			HashMap<String, String> itemcpg = new HashMap<String, String>();
			itemcpg.put("LINHA1", "Cond. Pagto");
			itemcpg.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcpg);

			AtualizaTela("Capturando Produtos...", false);			
			RepositorioProdutos rprodutos = new RepositorioProdutos(sqldb);
			tag = "Produtos";
			total = rprodutos.CarregaProdutos(bTotParticionado);
			HashMap<String, String> itemp = new HashMap<String, String>();
			itemp.put("LINHA1", "Produtos");
			itemp.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemp);

			AtualizaTela("Capturando Clientes...", false);			
			RepositorioCliente rcliente = new RepositorioCliente(sqldb);
			tag = "Clientes";
			total = rcliente.CarregaCliente(bTotParticionado);
			HashMap<String, String> itemcli = new HashMap<String, String>();
			itemcli.put("LINHA1", "Clientes");
			itemcli.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcli);

			AtualizaTela("Capturando Histórico Pedidos...", false);			
			tag = "Histórico Pedidos";
			RepositorioPedVenda rppedvenda = new RepositorioPedVenda(sqldb);
			total = rppedvenda.CarregaPedVenda(bTotParticionado);
			HashMap<String, String> itemhist = new HashMap<String, String>();
			itemhist.put("LINHA1", "Histórico Pedidos");
			itemhist.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemhist);

			AtualizaTela("Capturando Histórico Itens...", false);			
			RepositorioPedVendaItem rppedvendai = new RepositorioPedVendaItem(sqldb);
			tag = "Histórico Itens";
			total = rppedvendai.CarregaPedVendaItem(bTotParticionado);
			HashMap<String, String> itemhi = new HashMap<String, String>();
			itemhi.put("LINHA1", "Histórico Itens");
			itemhi.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemhi);

			AtualizaTela("Capturando Roteiro de Visitas...", false);			
			RepositorioRoteiroVisitas rroteirovisitas = new RepositorioRoteiroVisitas(sqldb);
			tag = "Roteiro de Visitas";
			total = rroteirovisitas.CarregaRoteiroVisitas(bTotParticionado);
			HashMap<String, String> itemrot = new HashMap<String, String>();
			itemrot.put("LINHA1", "Roteiro de Visitas");
			itemrot.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemrot);

			AtualizaTela("Capturando Forma de Pagto...", false);			
			RepositorioFormPagto rformpagto = new RepositorioFormPagto(sqldb);
			tag = "Forma de Pagto";
			total = rformpagto.CarregaFormaPagto(bTotParticionado);
			HashMap<String, String> itemFormPagto = new HashMap<String, String>();
			itemFormPagto.put("LINHA1", "Forma Pagto");
			itemFormPagto.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemFormPagto);
	 		
			AtualizaTela("Capturando Preço Diferenciado...", false);			
			RepositorioPrecoDif rprecodif = new RepositorioPrecoDif(sqldb);
			tag = "Preço Diferenciado";
			total = rprecodif.CarregaPrecoDif(bTotParticionado);
			HashMap<String, String> itempd = new HashMap<String, String>();
			itempd.put("LINHA1", "Preço Diferenciado");
			itempd.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itempd);

			AtualizaTela("Capturando Motivos de Não Vendas...", false);			
			RepositorioMotNVenda rmotivonvenda = new RepositorioMotNVenda(sqldb);
			tag = "Motivos de Não Vendas";
			total = rmotivonvenda.CarregaMotNVenda(bTotParticionado);
			HashMap<String, String> itemnvd = new HashMap<String, String>();
			itemnvd.put("LINHA1", "Motivos de Não Vendas");
			itemnvd.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemnvd);

			
			AtualizaTela("Capturando Mix Ideal...", false);			
			RepositorioMixIdeal mix = new RepositorioMixIdeal(sqldb);
			tag = " Mix Ideal";
			total = mix.CarregaMixIdeal(bTotParticionado);
			HashMap<String, String> itemmix = new HashMap<String, String>();
			itemmix.put("LINHA1", "Mix Ideal");
			itemmix.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmix);					
	
					
			AtualizaTela("Capturando Expositores...", false);			
			RepositorioExpositores expos = new RepositorioExpositores(sqldb);
			tag = "Expositores";
			total = expos.CarregaExpositores(bTotParticionado);
			HashMap<String, String> itemexpos = new HashMap<String, String>();
			itemexpos.put("LINHA1", "Expositores");
			itemexpos.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemexpos);
			
			AtualizaTela("Capturando Expositor de Produtos...", false);			
			RepositorioExpositorProduto expo = new RepositorioExpositorProduto(sqldb);
			tag = "Expositor de Produtos";
			total = expo.CarregaExpositor_Produto(bTotParticionado);
			HashMap<String, String> itemexpo = new HashMap<String, String>();
			itemexpo.put("LINHA1", "Expositor de Produtos");
			itemexpo.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemexpo);

			AtualizaTela("Capturando Top Venda Clientes...", false);			
			RepositorioTopVendasSugestao topvendas = new RepositorioTopVendasSugestao(sqldb);
			tag = "Top Venda Clientes";
			total = topvendas.CarregaTopVendasSugestao(bTotParticionado);
			HashMap<String, String> itemtopvendas = new HashMap<String, String>();
			itemtopvendas.put("LINHA1", "Top Vendas Clientes");
			itemtopvendas.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemtopvendas);
			
			AtualizaTela("Capturando Pré-Cadastro de Clientes...", false);			
			RepositorioClienteInterno rcli = new RepositorioClienteInterno(sqldb);
			tag = "Pré-Cadastro de Clientes";
			total = rcli.CarregaClienteInterno(bTotParticionado);
			HashMap<String, String> itemcliint = new HashMap<String, String>();
			itemcliint.put("LINHA1", "Pré-Cadastro de Clientes");
			itemcliint.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcliint);

			AtualizaTela("Capturando Descontos...", false);			
			RepositorioDescontos rdesc = new RepositorioDescontos(sqldb);
			tag = "Descontos";
			total = rdesc.CarregaDescontos(bTotParticionado);
			HashMap<String, String> itemdescontos = new HashMap<String, String>();
			itemdescontos.put("LINHA1", "Descontos");
			itemdescontos.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemdescontos);
						
			AtualizaTela("Capturando Bonificações...", false);			
			RepositorioBonificacoes rbonif = new RepositorioBonificacoes(sqldb);
			tag = "Bonificacoes";
			total = rbonif.CarregaBonificacoes(bTotParticionado);
			HashMap<String, String> itembonif = new HashMap<String, String>();
			itembonif.put("LINHA1", "Bonificações");
			itembonif.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itembonif);

			AtualizaTela("Capturando Prazos...", false);			
			RepositorioPrazos rprazos = new RepositorioPrazos(sqldb);
			tag = "Prazos";
			total = rprazos.CarregaPrazos(bTotParticionado);
			HashMap<String, String> itemprazos = new HashMap<String, String>();
			itemprazos.put("LINHA1", "Prazos");
			itemprazos.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemprazos);
			
			
			AtualizaTela("Capturando Tipo de Movimento Verba Comercial...", false);			
			RepositorioTipoMovto_VBComercial rtpmovtovbcom = new RepositorioTipoMovto_VBComercial(sqldb);
			tag = "TpMovtoVBCom";
			total = rtpmovtovbcom.CarregaTipoMovto_VBComercial(bTotParticionado);
			HashMap<String, String> ittpmovtovbcom = new HashMap<String, String>();
			ittpmovtovbcom.put("LINHA1", "Tipo de Movimento Verba Comercial");
			ittpmovtovbcom.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(ittpmovtovbcom);
			
			AtualizaTela("Capturando Metas...", false);			
			regMetas = new RegNegMetas(sqldb, true);
			tag = "Metas";
			total = regMetas.CarregarMetas(bTotParticionado);
			HashMap<String, String> _itemMetas = new HashMap<String, String>();
			_itemMetas.put("LINHA1", "Metas");
			_itemMetas.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemMetas);			
			
			AtualizaTela("Capturando ConfigVerbaLista...", false);			
			RegNegConfigVerbaLista regConfigVerbaLista = new RegNegConfigVerbaLista(sqldb, true);
			tag = "ConfigVerbaLista";
			total = regConfigVerbaLista.CarregarRelatorios(bTotParticionado);
			HashMap<String, String> _itemregVerbaLista = new HashMap<String, String>();
			_itemregVerbaLista.put("LINHA1", "ConfigVerbaLista");
			_itemregVerbaLista.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemregVerbaLista);
			
			AtualizaTela("Capturando Mix Ideal por Segmento...", false);			
			RepositorioMixIdealSegmento mixAtiv = new RepositorioMixIdealSegmento(sqldb);
			tag = " Mix Ideal Atividade";
			total = mixAtiv.CarregaMixIdealSegmento(bTotParticionado);
			HashMap<String, String> itemmixAtiv = new HashMap<String, String>();
			itemmixAtiv.put("LINHA1", "Mix Ideal Atividade");
			itemmixAtiv.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixAtiv);
					
			AtualizaTela("Capturando Itens Mix Ideal por Segmento...", false);			
			RepositorioMixIdealSegmentoItens mixAtivItens = new RepositorioMixIdealSegmentoItens(sqldb);
			tag = " Mix Ideal Atividade Itens";
			total = mixAtivItens.CarregaMixIdealSegmentoItens(bTotParticionado);
			HashMap<String, String> itemmixAtivItens = new HashMap<String, String>();
			itemmixAtivItens.put("LINHA1", "Mix Ideal Atividade");
			itemmixAtivItens.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixAtivItens);
			
			AtualizaTela("Capturando Mix Ideal por Cliente...", false);			
			RepositorioMixIdealCliente mixCli = new RepositorioMixIdealCliente(sqldb);
			tag = " Mix Ideal Cliente";
			total = mixCli.CarregaMixIdealCliente(bTotParticionado);
			HashMap<String, String> itemmixCli = new HashMap<String, String>();
			itemmixCli.put("LINHA1", "Mix Ideal Cliente");
			itemmixCli.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixCli);
					
			AtualizaTela("Capturando Itens Mix Ideal por Cliente...", false);			
			RepositorioMixIdealClienteItens mixCliItens = new RepositorioMixIdealClienteItens(sqldb);
			tag = " Mix Ideal Cliente Itens";
			total = mixCliItens.CarregaMixIdealClienteItens(bTotParticionado);
			HashMap<String, String> itemmixCliItem = new HashMap<String, String>();
			itemmixCliItem.put("LINHA1", "Mix Ideal Cliente Itens");
			itemmixCliItem.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixCliItem);
			
			AtualizaTela("Capturando Mix Ideal Livre...", false);			
			RepositorioMixIdealLivre mixLivre = new RepositorioMixIdealLivre(sqldb);
			tag = " Mix Ideal Livre";
			total = mixLivre.CarregaMixIdealLivre(bTotParticionado);
			HashMap<String, String> itemmixLivre = new HashMap<String, String>();
			itemmixLivre.put("LINHA1", "Mix Ideal Livre");
			itemmixLivre.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixLivre);
					
			AtualizaTela("Capturando Itens Mix Ideal por Segmento...", false);			
			RepositorioMixIdealLivreItens mixLivreItens = new RepositorioMixIdealLivreItens(sqldb);
			tag = " Mix Ideal Livre Itens";
			total = mixLivreItens.CarregaMixIdealLivreItens(bTotParticionado);
			HashMap<String, String> itemmixLivreItem = new HashMap<String, String>();
			itemmixLivreItem.put("LINHA1", "Mix Ideal Livre Itens");
			itemmixLivreItem.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemmixLivreItem);
									
			AtualizaTela("Capturando Embalagem Produto...", false);			
			RegNegEmbalagemProduto regEmbalagemProduto = new RegNegEmbalagemProduto(sqldb, true);
			tag = " Embalagem Produto";
			total = regEmbalagemProduto.CarregarEmbalagemProduto(bTotParticionado);
			HashMap<String, String> itemEmbProd = new HashMap<String, String>();
			itemEmbProd.put("LINHA1", "Embalagem Produto");
			itemEmbProd.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemEmbProd);	
			
			AtualizaTela("Capturando Itinerários...", false);
			RepositorioItinerario repItinerario = new RepositorioItinerario(sqldb);
			tag = " Itinerario";
			total = repItinerario.CarregaItinerario(bTotParticionado);
			HashMap<String, String> itemItinerario = new HashMap<String, String>();
			itemItinerario.put("LINHA1", "Itinerários");
			itemItinerario.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemItinerario);	
			
			
		} catch (Exception e) {
			// Clearing also drops the upload and order-return rows added earlier in this run.
			list.clear();
			HashMap<String, String> itemc = new HashMap<String, String>();
			itemc.put("LINHA1", "AVISO TOTAL - Segmento:" + tag);
			itemc.put("LINHA2", "Ocorreu um erro ao tentar sincronizar as informações ");
			list.add(itemc);
			throw new Exception();
		}
	}
	
	/**
	 * Loads the PARC datasets the same way with bParcParticionado, covering stock, price lists,
	 * customer data and credit, configuration and the remaining tables, with one log row per step.
	 * It also sets bSincronizado once every step has finished.
	 */
	private void AtualizaSincParcial() throws Exception {
		String tag = ""; 
		HashMap<String, String> itemtotal = new HashMap<String, String>();
		itemtotal.put("LINHA1", "Log Captura");
		itemtotal.put("LINHA2", "Distribuição Parcial");
		list.add(itemtotal);
		
		try {
			AtualizaTela("Capturando Estoque de Produtos...", false);			
			RepositorioProdutos rprodutos = new RepositorioProdutos(sqldb);
			tag = "Estoque de Produtos";
			// Stock and customer data go through the Parcial_ update methods of the product and
			// customer repositories instead of their Carrega loaders.
			int total = rprodutos.Parcial_AtualizarEstoques(bParcParticionado);
			HashMap<String, String> itempEst = new HashMap<String, String>();
			itempEst.put("LINHA1", "Estoque de Produtos");
			itempEst.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itempEst);
			
			AtualizaTela("Capturando Listas de Preços...", false);			
			RepositorioListaPrecos rplista = new RepositorioListaPrecos(sqldb);
			tag = "Listas de Preços";
			total = rplista.CarregaListaPrecos(bParcParticionado);
			HashMap<String, String> itemlp = new HashMap<String, String>();
			itemlp.put("LINHA1", "Lista de Preços");
			itemlp.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemlp);

			AtualizaTela("Capturando Listas de Preços Item Qtd...", false);			
			RepositorioListaPrecosItemQtd rplistaitemqtd = new RepositorioListaPrecosItemQtd(sqldb);
			tag = "Listas de Preços Item Qtd";
			total = rplistaitemqtd.CarregaListaPrecosItemQtd(bParcParticionado);
			HashMap<String, String> itemlpi = new HashMap<String, String>();
			itemlpi.put("LINHA1", "Lista de Preços Item Qtd");
			itemlpi.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemlpi);

			AtualizaTela("Capturando Dados dos Clientes...", false);			
			RepositorioCliente rcliente = new RepositorioCliente(sqldb);
			tag = "Dados dos Clientes";
			total = rcliente.Parcial_AtualizarDadosCli(bParcParticionado);
			HashMap<String, String> itemCli = new HashMap<String, String>();
			itemCli.put("LINHA1", "Atualizacao Dados dos Clientes");
			itemCli.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemCli);

			AtualizaTela("Capturando Crédito dos Clientes...", false);			
			RepositorioCredCli rcredcli = new RepositorioCredCli(sqldb);
			tag = "Crédito dos Clientes";
			total = rcredcli.CarregaCredCli(bParcParticionado);
			HashMap<String, String> itemcred = new HashMap<String, String>();
			itemcred.put("LINHA1", "Crédito do Clientes");
			itemcred.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemcred);

			AtualizaTela("Capturando Verba Comercial...", false);			
			RepositorioVerbaComercial rverbacomercial = new RepositorioVerbaComercial(sqldb);
			tag = "Verba Comercial";
			total = rverbacomercial.CarregaVerbaComercial(bParcParticionado);
			HashMap<String, String> itemvc = new HashMap<String, String>();
			itemvc.put("LINHA1", "Verba Comercial");
			itemvc.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemvc);
					
			AtualizaTela("Capturando Posição Financeira...", false);			
			RepositorioPosicFinanc rpfinanc = new RepositorioPosicFinanc(sqldb);
			tag = "Posição Financeira";
			total = rpfinanc.CarregaPosicFinanc(bParcParticionado);
			HashMap<String, String> itempf = new HashMap<String, String>();
			itempf.put("LINHA1", "Posição Financeira");
			itempf.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itempf);
			
			AtualizaTela("Capturando Sincronização Automática...", false);			
			RepositorioSinc_Auto rsa = new RepositorioSinc_Auto(sqldb);
			tag = "Sincronização Automática";
			total = rsa.CarregaSincAuto(bParcParticionado);
			HashMap<String, String> itemsa = new HashMap<String, String>();
			itemsa.put("LINHA1", "Sincronização Automática");
			itemsa.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemsa);
			
			AtualizaTela("Capturando CDs de Atendimento...", false);			
			RepositorioFiliaisAtend rfil = new RepositorioFiliaisAtend(sqldb);
			tag = "CDs de Atendimento";
			total = rfil.CarregaFiliaisAtend(bParcParticionado);
			HashMap<String, String> itemfil = new HashMap<String, String>();
			itemfil.put("LINHA1", "CDs de Atendimento");
			itemfil.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemfil);
			
			AtualizaTela("Capturando Estoques por CD (Filial)...", false);			
			RepositorioEstoquesFilial restoq = new RepositorioEstoquesFilial(sqldb);
			tag = "Estoques por CD (Filial)";
			total = restoq.CarregaEstoquesFilial(bParcParticionado);
			HashMap<String, String> itemestoq = new HashMap<String, String>();
			itemestoq.put("LINHA1", "Estoques por CD (Filial)");
			itemestoq.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemestoq);
			
			AtualizaTela("Capturando Tipos de Movimento...", false);			
			RepositorioTiposMovto rtipos = new RepositorioTiposMovto(sqldb);
			tag = "Tipos de Movimento";
			total = rtipos.CarregaTiposMovto(bParcParticionado);
			HashMap<String, String> itemtipos = new HashMap<String, String>();
			itemtipos.put("LINHA1", "Tipos de Movimento");
			itemtipos.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemtipos);
	             
			AtualizaTela("Capturando Relatorios...", false);						
			regRelatorios = new RegNegRelatorios(sqldb, true);
			tag = "Relatorios";
			total = regRelatorios.CarregarRelatorios(bParcParticionado);
			HashMap<String, String> _itemRelatorio = new HashMap<String, String>();
			_itemRelatorio.put("LINHA1", "Relatorios");
			_itemRelatorio.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemRelatorio);

			AtualizaTela("Capturando Configurações...", false);			
			RepositorioConfig rconfig = new RepositorioConfig(sqldb);
			tag = "Configurações";
			total = rconfig.CarregaConfig(bParcParticionado);
			HashMap<String, String> itemc = new HashMap<String, String>();
			itemc.put("LINHA1", "Configurações");
			itemc.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemc);
			
			AtualizaTela("Capturando Configurações 2...", false);			
			RepositorioConfig2 rconfig2 = new RepositorioConfig2(sqldb);
			tag = "Configurações";			
			total = rconfig2.CarregaConfig2(bParcParticionado);
			HashMap<String, String> itemconfig2 = new HashMap<String, String>();
			itemconfig2.put("LINHA1", "Configurações 2");
			itemconfig2.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(itemconfig2);

			
			AtualizaTela("Capturando Pronta Entrega...", false);			
			RegNegPronta_Entrega regProntaEntrega = new RegNegPronta_Entrega(sqldb, true);
			tag = "Pronta_Entrega";
			total = regProntaEntrega.CarregarPronta_Entrega(bParcParticionado);
			HashMap<String, String> _itemProntaEntrega = new HashMap<String, String>();
			_itemProntaEntrega.put("LINHA1", "Pronta_Entrega");
			_itemProntaEntrega.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemProntaEntrega);
			
			AtualizaTela("Capturando Conf. Hist. Venda...", false);			
			RegNegConfigHistVenda configHistVenda = new RegNegConfigHistVenda(sqldb, true);
			tag = "ConfigHistVenda";		
			total = configHistVenda.CarregarConfigHistVenda(bParcParticionado);
			HashMap<String, String> _itemHistVenda = new HashMap<String, String>();
			_itemHistVenda.put("LINHA1", "ConfigHistVenda");
			_itemHistVenda.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemHistVenda);
			
			AtualizaTela("Capturando Serv. Agreg...", false);			
			RegNegServicos_Agregados servAgreg = new RegNegServicos_Agregados(sqldb, true);
			tag = "ServAgreg";		
			total = servAgreg.CarregarServicos_Agregados(bParcParticionado);
			HashMap<String, String> _itemServAgreg = new HashMap<String, String>();
			_itemServAgreg.put("LINHA1", "Serv. Agregados");
			_itemServAgreg.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemServAgreg);
			
			AtualizaTela("Capturando Serv. Agreg. Prod...", false);			
			RegNegServicos_Agregados_Produtos servAgregProd = new RegNegServicos_Agregados_Produtos(sqldb, true);
			tag = "ServAgregProd";
			total = servAgregProd.CarregarServicos_Agregados_Produtos(bParcParticionado);
			HashMap<String, String> _itemServAgregProd = new HashMap<String, String>();
			_itemServAgregProd.put("LINHA1", "Serv. Agregados Produtos");
			_itemServAgregProd.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemServAgregProd);
			
			AtualizaTela("Capturando Dashboard Customizada...", false);			
			RepositorioDashboardCustom dash = new RepositorioDashboardCustom(sqldb);
			tag = "DashCustom";
			total = dash.CarregaDash(bParcParticionado);
			HashMap<String, String> _itemDashCustom = new HashMap<String, String>();
			_itemDashCustom.put("LINHA1", "Dashboard Customizada");
			_itemDashCustom.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemDashCustom);
			
			AtualizaTela("Capturando VB.Online Comp.Contas...", false);			
			RepositorioVbOnlineCmpCtas vbOnline = new RepositorioVbOnlineCmpCtas(sqldb);
			tag = "VB_OnlineCmpCtas";
			total = vbOnline.CarregaVbOnlineCmpCtas(bParcParticionado);
			HashMap<String, String> _itemvbOnline = new HashMap<String, String>();
			_itemvbOnline.put("LINHA1", "VB.Online Comp.Contas");
			_itemvbOnline.put("LINHA2", "Registros: " + String.valueOf(total));
			list.add(_itemvbOnline);

			// bSincronizado is set only here, after every partial step finished, so a run that
			// only applies TOTAL and uploads nothing ends with the no-data toast.
			AtualizaTela("Atualizando dados...", false);
			bSincronizado = true;
			
			
						
		} catch (Exception e) {
			list.clear();
			HashMap<String, String> itemc = new HashMap<String, String>();
			itemc.put("LINHA1", "AVISO PARCIAL - Segmento:" + tag);
			itemc.put("LINHA2", "Ocorreu um erro ao tentar sincronizar as informações ");
			list.add(itemc);
			throw new Exception();
		}
	}
	
	/**
	 * Reads the pending counts from the four local repositories and shows them in centered text
	 * views sized by the font setting. Each upload flag is set when its summary differs from the
	 * zero text. It is called on create and after each run, and it also clears bSincronizado and
	 * both distribution flags.
	 */
	private void textoSinc() {
		RepositorioPedInterno rped = new RepositorioPedInterno(sqldb);
		RepositorioMotNVendaInterno rmot = new RepositorioMotNVendaInterno(sqldb);
		RepositorioClienteInterno rcli = new RepositorioClienteInterno(sqldb);
		RepositorioCaixaVendedor rcaixavendedor = new RepositorioCaixaVendedor(sqldb);

		
		TextView txtMensPedido = (TextView) findViewById(R.id.txtQtdPed);
		TextView txtMensNaoVenda = (TextView) findViewById(R.id.txtNaoVendas);
		TextView txtPreCadastro = (TextView) findViewById(R.id.txtClienteInterno);
		TextView txtCaixaVendedor = (TextView) findViewById(R.id.txtCaixaVendedor);
		TextView txtPedBloqueados = (TextView) findViewById(R.id.txtPedBloqueados);
		
		int fonte = biblio.retornaTamanhoFonte(this);		
		txtMensPedido.setTextSize(fonte);
		txtMensNaoVenda.setTextSize(fonte);
		txtPreCadastro.setTextSize(fonte);
		txtCaixaVendedor.setTextSize(fonte);
		txtPedBloqueados.setTextSize(fonte);
		
		txtMensPedido.setGravity(Gravity.CENTER);
		txtMensNaoVenda.setGravity(Gravity.CENTER);
		txtPreCadastro.setGravity(Gravity.CENTER);
		txtCaixaVendedor.setGravity(Gravity.CENTER);
		txtPedBloqueados.setGravity(Gravity.CENTER);
			
		mensPedido = rped.GetQtdValorPedidosParaSincronizacao();
		mensPedBloqueado = rped.GetQtdPedidosBloqueadosParaSincronizacao();
		
		// For example, "Vendas: 0" clears flagPedido, while any other text such as "Vendas: 2"
		// sets it, so the next run uploads orders.
		if (biblio.comparaString(mensPedido, "Vendas: 0")) {
			flagPedido = false;
		} else {
			flagPedido = true;
		}

		mensNaoVenda = rmot.GetQtdValorMotNVendaParaSincronizacao();
		if (biblio.comparaString(mensNaoVenda, "Não Vendas: 0")) {
			flagNaoVenda = false;
		} else {
			flagNaoVenda = true;
		}
		
		mensClienteInterno = rcli.GetQtdClienteInternoParaSincronizacao();		
		if (biblio.comparaString(mensClienteInterno, "Pré-Cadastro de Clientes: 0")) {
			flagPreCadastro = false;
		} else {
			flagPreCadastro = true;
		}
		
		// Only records with NUMCONTROLE='P' are counted in the seller cash summary.
		mensCaixaVendedor = rcaixavendedor.GetTotalRecebidoNaoSincronizado("WHERE NUMCONTROLE='P'");		
		if (biblio.comparaString(mensCaixaVendedor, "Caixa Vendedor: 0")) {
			flagCaixaVendedor = false;
		} else {
			flagCaixaVendedor = true;
		}
		
		txtMensPedido.setText(mensPedido);
		txtMensNaoVenda.setText(mensNaoVenda);
		txtPreCadastro.setText(mensClienteInterno);
		txtCaixaVendedor.setText(mensCaixaVendedor);
		txtPedBloqueados.setText(mensPedBloqueado);
		
		// The blocked-orders line is hidden when its count is zero and otherwise stays visible
		// with the text from the repository.
		if(biblio.comparaString(mensPedBloqueado, "Vendas Bloqueadas: 0")){
			txtPedBloqueados.setVisibility(View.GONE);
		}		
		
		// Resetting here means each run starts with no success mark and no pending distribution
		// load from the previous one.
		bSincronizado = false;
		flagSincTot = false;
		flagSincParc = false;
	}
	
	/**
	 * Binds the shared list to a new adapter with the current font size; it runs from the final
	 * AtualizaTela on the UI thread after the worker has added its rows.
	 */
	private void geraLog(){		
		ListView lista = (ListView) findViewById(R.id.lista_LogSinc);
		int fonte = biblio.retornaTamanhoFonte(this);
		lviSincronizarAdapter adapter = new lviSincronizarAdapter(getApplicationContext(), R.layout.listagem_imagem, list, fonte);
		lista.setAdapter(adapter);
	}
	
	/**
	 * Posts to the main-thread handler, so the worker may call it safely. With Final false it only
	 * replaces the dialog text; with Final true it closes the dialog, shows the outcome toast,
	 * refreshes the pending counts when needed and rebuilds the log list. Posts run in the order
	 * they were queued.
	 */
	private void AtualizaTela(String Mensagem, Boolean Final) {
		handler.post(new Runnable() {
			public void run() {
				// pd must already exist when a final post runs; ExecutaPrincipal creates it before
				// starting the thread that posts.
				if (Final) {
					pd.dismiss();
					if (bSincronizado) {
						biblio.MensRapida(sincronizar.this,"Sincronização efetuada com sucesso!", false);
					} else {
						biblio.MensRapida(sincronizar.this,"Não existem dados para sincronização!", false);
					}		
					// The flags are cleared first and textoSinc then sets them again from the
					// database, so the next tap depends on the counts textoSinc shows at that
					// moment.
					if (flagNaoVenda || flagPedido || flagPreCadastro || flagCaixaVendedor) {
						flagNaoVenda = false;
						flagPedido = false;
						flagPreCadastro = false;
						flagCaixaVendedor = false;
						textoSinc();
					}	
					geraLog();
				} else {
					pd.setMessage(Mensagem);
				}
			}
		});
	}

	/**
	 * On the first back press it closes the database, finishes this screen and opens the activity
	 * for the MENU_PRINCIPAL action; the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if(sqldb.sqllitedb.isOpen()){
				sqldb.sqllitedb.close();
			}
			finish();	
			System.gc();		
			Intent intent = new Intent("MENU_PRINCIPAL");				
			finish(); 
			startActivity(intent);				 
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
