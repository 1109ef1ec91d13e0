package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.GetLimiteDeCredito;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PosicFinanc;
import com.syvelor.data.database;
import com.syvelor.data.lviFinancClienteAdapter;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioPosicFinanc;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//***************************************************************************
//***** Classe contendo menu de opçoes para verificar posição financeira dos CLIENTES
//***************************************************************************
public class financliente extends Activity {
	//***************************************************************************
	//***** Declaração de Variaveis
	//***************************************************************************
	//*** Declaração dos objetos.
	protected database db;
	protected RepositorioSinc_Auto rsa;

	/**
	 * Holds the titles in display order. Title i is list row i+1, because row 0 is the client
	 * header.
	 */
	private List<PosicFinanc> posicfinanc;
	public static RepositorioPosicFinanc repositorio;
	private RepositorioConfig rconfig;
	private Config config; 
	public static RepositorioCliente repositorioCli;
	public static RepositorioCredCli repositorioCredCli;
	public String Cod_Cli = "";
	public String dados1 = "";
	public String dados2 = "";
	public String logradouro = "";
	public String cliente = "";
	Biblio biblio =  new Biblio();
	private SimpleAdapter adaptador;

	@Override 
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.lista_com_imagem);

		//Utiliza ListView nativa do android
		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		EditText edtPesq = (EditText)findViewById(R.id.edtPesquisa);
		ImageView img = (ImageView)findViewById(R.id.logo);
		edtPesq.setVisibility(View.GONE);
		img.setVisibility(View.GONE);

		//Recebendo o Intent que iniciou esta Activity...
		Intent it = getIntent();

		//Recuperando os extras que foram enviados por meio do bundle...
		Bundle params = it.getExtras();

		// COD_CLI must be an integer string, since parseInt below throws on anything else.
		Cod_Cli	= params.getString("COD_CLI");
		dados1 	= params.getString("CONSULTACLIENTE_DADOS_CLI1");
		dados2 	= params.getString("CONSULTACLIENTE_DADOS_CLI2");		

		// Parsing COD_CLI to int means only a number is placed in the where clause.
		ExecutaPrincipal("DATA_VENCTO", "COD_CLI="+ Integer.parseInt(Cod_Cli));

		//Evento de click na lista
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, 
					final int position, long id) {
				// Any exception is swallowed. Clicking the header (position 0 gives index -1) or
				// the total row (index == size) therefore does nothing.
				try {
					//Só permite liquidar títulos por este menu se estiver configurado com "S".
					GetConfig();                     
					// Config is reloaded on every click, so a change to CAMPO_29 applies without
					// reopening. Titles can only be settled from here when it is "S".
					if(biblio.comparaString(config.CAMPO_29,"S")){

						// position-1 skips the header row so it lines up with posicfinanc.
						PosicFinanc posic  = posicfinanc.get(position-1);
						@SuppressWarnings("unchecked")
						HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
						String auxDados2 = item.get(new String("LINHA2")).toString();
						// The title number is taken from the row text. For example, "# 123-1 / 3
						// Emissão ..." splits on '#' to " 123-1 / 3 ...", then on '-' to " 123",
						// which trims to "123".
						String titulo = auxDados2.split("#")[1].split("-")[0].toString().trim();                                                                                                             

						// Row 0 is the header, so its LINHA1 (dados1) is sent as the client name.
						item = (HashMap<String, String>) adaptador.getItem(0);
						String cliente = item.get(new String("LINHA1")).toString();

						Intent it = new Intent("LIQTITULOS");
						//Para enviar estes dados extras para a Activity chamada precisamos criar um objeto bundle.
						Bundle params = new Bundle();
						//Nos extras passamos uma chave e um valor, a chave sirá utilizada na outra activity
						//para recuperar o dado.
						params.putString("CLIENTE", cliente);	
						params.putString("TITULO",String.valueOf(titulo));
						params.putString("PARCELA",String.valueOf(posic.PARCELA));
						params.putString("TIPO",String.valueOf(posic.TIPO));
						params.putString("SERIE",String.valueOf(posic.SERIE));
						params.putString("COD_FIL",String.valueOf(posic.COD_FILIAL));
						params.putString("DATA_VENCTO",biblio.formatadata(posic.DATA_VENCTO,"dd/MM/yyyy")); 
						params.putString("DATA_EMISSAO",biblio.formatadata(posic.DATA_EMISSAO,"dd/MM/yyyy"));
						params.putString("VLR_PARCELA",String.valueOf(posic.VLR_PARCELA));
						params.putBoolean("PRONTA_ENTREGA",false);
						params.putInt("FORMA_PAGTO", 0);						
						//Inserimos os extras no objeto "it".
						it.putExtras(params);

						//Finalmente, chamamos a Activity "LIQTITULOS"
						startActivity(it);
					}
				}catch (Exception r) {
				}
			}
		});
	}



	//***************************************************************************
	public void ExecutaPrincipal(String orderby, String where) {
		//***************************************************************************
		ArrayList<HashMap<String, String>> list;
		list = new ArrayList<HashMap<String, String>>();

		// Each call opens a new database and replaces the static repositorio.
		db = new database(this);
		repositorio = new RepositorioPosicFinanc(db);

		posicfinanc = repositorio.listaPosicFinanc(orderby, where);
		Biblio util = new Biblio();					

		int indice = 0;

		Double total = 0.0;
		Double totalAberto = 0.0;
		Double totalVenc = 0.0;
		for (indice=0; indice<posicfinanc.size() ; indice++) {
			HashMap<String, String> item = new HashMap<String, String>();			

			String conteudolinha1 = "Vencto "+ util.formatadataTela((posicfinanc.get(indice).DATA_VENCTO)).toString()
					+" R$ " + (util.formataValor(2,(posicfinanc.get(indice).VLR_PARCELA)));

			// The layout is "# title-installment / count Emissão date", and the click handler
			// parses it back at the '#' and '-'.
			String conteudolinha2 = "# "+ (String.valueOf(posicfinanc.get(indice).COD_TITULO) + "-" 
					+  String.valueOf(posicfinanc.get(indice).PARCELA) + " / "+String.valueOf(posicfinanc.get(indice).QTD_PARC)
					+ " Emissão " + util.formatadataTela((posicfinanc.get(indice).DATA_EMISSAO)).toString());

			//Se o numero do boleto for maior que 0 ira mostrar abaixo.
			if(posicfinanc.get(indice).NUM_BOLETO>0){
				conteudolinha2 = conteudolinha2 + ("\nNum. Bol "+String.valueOf(posicfinanc.get(indice).NUM_BOLETO));
			}			

			// This is the due date as dd/MM/yyyy for validaData. True counts the title as open and
			// false counts it as overdue.
			String dtVenc = DateFormat.format("dd/MM/yyyy",posicfinanc.get(indice).DATA_VENCTO).toString();

			//Roda até o final do array, somando os valores.
			total +=posicfinanc.get(indice).VLR_PARCELA;

			//Se a data do titulo for maior que a atual soma em totalAberto  se for vencido soma em totalVenc
			if(util.validaData(dtVenc))			
				totalAberto +=posicfinanc.get(indice).VLR_PARCELA;			
			else
				totalVenc +=posicfinanc.get(indice).VLR_PARCELA;			

			// The header is added once, before the first title, and only when titles exist. An
			// empty result is handled in preencheLista.
			if(indice==0){
				HashMap<String, String> itemcab = new HashMap<String, String>();
				itemcab.put("LINHA1", dados1);
				itemcab.put("LINHA2", dados2);
				list.add(itemcab);
			}

			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2);			
			list.add(item);
		}
		//Mostra este item apenas se a lista possuir itens.
		if(posicfinanc.size()>0){
			String conteudolinha1 = ">>> Total Geral <<<";
			// A negative sum is shown as R$ 0,00 rather than a negative total.
			if(total<0) total=0.0;
			String conteudolinha2 = "R$ "+util.formataValor(2,total);

			HashMap<String, String> item = new HashMap<String, String>();			
			item.put("LINHA1", conteudolinha1);
			item.put("LINHA2", conteudolinha2);

			list.add(item);
		}			

		String[] from = { "LINHA1", "LINHA2" };

		preencheLista(list, from);
	}



	//***********************************************************************
	private void preencheLista(ArrayList<HashMap<String, String>> list, String[] from) {
		//***********************************************************************
		if(list.isEmpty()){			
			// With no titles, the header is still shown, followed by a single "Sem Informações"
			// row.
			HashMap<String, String> itemcab = new HashMap<String, String>();
			itemcab.put("LINHA1", dados1);
			itemcab.put("LINHA2", dados2);

			list.add(itemcab);
			HashMap<String, String> item = new HashMap<String, String>();			
			item.put("LINHA1", "Sem Informações");
			item.put("LINHA2", "");
			list.add(item);
		}

		ListView lista = (ListView) findViewById(R.id.listaPadrao);
		// This adapter is never attached to the ListView. Its "to" is null, and it is used only
		// for getItem in the click handler.
		this.adaptador = new SimpleAdapter(this, list, R.layout.listagem_imagem, from, null);	

		// Pega o tamanho da fonte configurada no aparelho
		int fonte = biblio.retornaTamanhoFonte(this); 

		// Rows are drawn by lviFinancClienteAdapter using the device's configured font size.
		lviFinancClienteAdapter adapter =
				new lviFinancClienteAdapter(getApplicationContext(), R.layout.listagem_imagem, list,fonte);
		lista.setAdapter(adapter);						

	}


	//***********************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//***********************************************************************
		super.onCreateOptionsMenu(menu);
		//criando itens de menus programaticamente
		MenuItem mapa 			= menu.add(0, 0, 0, "Mapa");
		// Item ids 0 to 3 are the cases handled in onMenuItemSelected and must stay in step with
		// them.
		MenuItem venda 			= menu.add(0, 1, 1, "Venda");	
		MenuItem naovenda 		= menu.add(0, 2, 2, "Não Venda");
		MenuItem limitecredito 	= menu.add(0, 3, 3, " Limite de Crédito");


		//definindo ícones para os itens de menu
		mapa.setIcon(R.drawable.btn_mapa_cliente);
		venda.setIcon(R.drawable.btn_pedidos_cliente);
		naovenda.setIcon(R.drawable.btn_naovenda_cliente);
		limitecredito.setIcon(R.drawable.img_limitecredito);

		return true;
	}	



	//***********************************************************************
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		//***********************************************************************
		HashMap<String, String> param 	= new HashMap<String, String>();
		Biblio util = new Biblio();

		//De acordo com o item selecionado realiza a determinada ação.
		switch (item.getItemId()) {
		case 0:	//mapa
			try {
				db = new database(this);
				RepositorioCliente rcliente = new RepositorioCliente(db);
				Cliente cli = new Cliente();
				// A null customer leads to a NullPointerException on the address line, which the
				// catch reports with the same failure message.
				cli = rcliente.getCliente(Integer.parseInt(Cod_Cli));

				//Pega o endereço
				logradouro = cli.ENDERECO  + " " + cli.BAIRRO + " - " + 
						cli.CEP + ", "	+ cli.CIDADE;				

				cliente = cli.NOME_FANTASIA;

				String local = util.existePosicaoMapa(this,logradouro);
				// An empty result means no position was found. Otherwise the result is read as
				// latitude and longitude separated by '#'.
				if(!util.comparaString(local,"")){				

					//Se voltou a latitude e longitude sinal que achou o mapa entao: 
					//logo abaixo inicia o mapa e ta posicionando	
					Intent it = new Intent("MAPA");

					//Para enviar estes dados extras para a Activity chamada precisamos criar um objeto bundle.
					Bundle params = new Bundle();

					//Recuperar latitude e longitude que estão separadas por # 
					params.putString("LATIDUDE",local.split("#")[0].toString());					
					params.putString("LONGITUDE",local.split("#")[1].toString());
					params.putString("CLIENTE",cliente);				

					//Inserimos os extras no objeto "it".
					it.putExtras(params);

					//Finalmente, chamamos a Activity "MAPA"
					startActivity(it);				
				}else{
					util.MensRapida(this, "Não foi possível posicionar o cliente" , true);
				}				
			}catch (Exception e) {
				util.MensRapida(this, "Não foi possível posicionar o cliente" , true);
			}
			break;
		case 1:	//VENDA
			// When VerificaHorario is true, the sale is blocked and the user is sent to the
			// mandatory sync screen instead.
			rsa  = new RepositorioSinc_Auto(db);
			if(rsa.VerificaHorario()){
				//Inicia uma nova intent chamada SINCRONIZAR.
				Intent it = new Intent("SINCRONIZAR");
				//Para enviar estes dados extras para a Activity chamada precisamos criar um objeto bundle.
				Bundle params = new Bundle();
				//Nos extras passamos uma chave e um valor, a chave sirá utilizada na outra activity
				params.putString("MENS","Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
				//Inserimos os extras no objeto "it".
				it.putExtras(params);
				//Finalmente, chamamos a Activity "SINCRONIZAR"
				startActivity(it);
			}else{	
				param.clear();
				param.put("CODIGO",Cod_Cli);
				param.put("TIPO_CHAMADA","MENUCLIENTE");
				util.chamaIntent(this,"MENUPEDIDO",param);
			}			
			break;
		case 2:	//CLIENTE NÃO COMPROU				
			// This is the same sync-time gate as the Venda item.
			rsa  = new RepositorioSinc_Auto(db);
			if(rsa.VerificaHorario()){
				//Inicia uma nova intent chamada SINCRONIZAR.
				Intent it = new Intent("SINCRONIZAR");
				//Para enviar estes dados extras para a Activity chamada precisamos criar um objeto bundle.
				Bundle params = new Bundle();
				//Nos extras passamos uma chave e um valor, a chave sirá utilizada na outra activity
				params.putString("MENS","Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
				//Inserimos os extras no objeto "it".
				it.putExtras(params);
				//Finalmente, chamamos a Activity "SINCRONIZAR"
				startActivity(it);
			}else{
				param.clear();
				param.put("CODIGO",Cod_Cli);
				util.chamaIntent(this,"MENUNAOVENDA",param);
			}
			break;

		case 3:	// LIMITE DE CREDITO
			db = new database(this); 
			// A new database is opened for the credit limit lookup, sorted by DATA_VENCTO.
			new GetLimiteDeCredito(this, "DATA_VENCTO", Cod_Cli, db);				
			break;
		}	
		return super.onMenuItemSelected(featureId, item);
	}


	//***************************************************************************
	//Metodo criado para retornar as configuracoes cadastradas pelo usuario.
	private void GetConfig(){				
		// This uses the db opened in ExecutaPrincipal, which onCreate always runs before any click
		// can occur.
		rconfig = new RepositorioConfig(db);
		config  = rconfig.getConfig();
	}
}
