/*
 * Shows one customer's record, looked up by the code in the CODIGO extra, with the payment
 * condition when one is set. It also offers navigation and a four-item menu for map, sale,
 * non-sale and credit limit. onCreate loads the Cliente, Config and CondPagto rows through the
 * shared database, fills the text views, and stores the code, the address string and the trade
 * name in fields. The navigation button and the menu handlers use those fields. The sale and
 * non-sale entries first check the scheduled-sync rule and send the user to synchronisation
 * instead when it applies.
 */
package com.syvelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.GetLimiteDeCredito;
import com.syvelor.data.Navegar;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.CondPagto;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioCondPagto;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioSinc_Auto;

import java.util.HashMap;

public class dadoscliente extends Activity {
	Biblio biblio = new Biblio();

	/**
	 * Must hold an integer text: onCreate, the navigation button and other screens all parse or
	 * pass it on.
	 */
	public String Cod_Cli = "";
	public String logradouro = "";
	public String cliente = "";
	
	/**
	 * Opened in onCreate and shared by the menu handlers; credit-limit selection replaces it with
	 * a new instance.
	 */
	protected database db;
	protected RepositorioSinc_Auto rsa;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dadoscliente);
		
		Intent it = getIntent();
		Bundle params = it.getExtras();
		// The starting Intent must carry extras with CODIGO, or this line or the parse below
		// throws.
		Cod_Cli = params.getString("CODIGO");
		
		db = new database(this);
		RepositorioCliente rcliente = new  RepositorioCliente(db);
		Cliente cli = new Cliente();
		cli = rcliente.getCliente(Integer.parseInt(Cod_Cli));
		
		Config conf = new Config();
		RepositorioConfig rconf = new RepositorioConfig(db);
		conf = rconf.getConfig();
		
		// Stays null when COD_CPG is zero or negative, which leads to the "Não definida." text
		// further down.
		CondPagto cpg = null;
		
		if (cli.COD_CPG > 0)
		{
			RepositorioCondPagto rcondpagto = new RepositorioCondPagto(db);
		    cpg = rcondpagto.getCondPagto(cli.COD_CPG);
		}
		
		TextView txtRazao_Social = (TextView)findViewById(R.id.txtRazao_Social);
		TextView txtNome_Fantasia = (TextView)findViewById(R.id.txtNome_Fantasia);
		TextView txtCNPJIE = (TextView)findViewById(R.id.txtCNPJIE);
		TextView txtTelefone = (TextView)findViewById(R.id.txtTelefone);
		TextView txtEndereco = (TextView)findViewById(R.id.txtEndereco);
		TextView txtCidade = (TextView)findViewById(R.id.txtCidade);
		TextView txtAtividade = (TextView)findViewById(R.id.txtAtividade);
		TextView txtCondPagto = (TextView)findViewById(R.id.txtCondPagto);
		TextView txtEmail = (TextView)findViewById(R.id.txtEmail);
		
		biblio.getSizeDisplay(this);
		
		// Only a reported height of exactly 976 enlarges fonts; labels and the name, trade name
		// and payment condition values use 25, the rest use 20.
		if  (biblio.getHeightPX() == 976)
		{
			TextView lblRazao_Social = (TextView)findViewById(R.id.lblRazaoSocial);
			TextView lblNome_Fantasia = (TextView)findViewById(R.id.lblNomeFantasia);
			TextView lblCNPJIE = (TextView)findViewById(R.id.lblCNPJ);
			TextView lblTelefone = (TextView)findViewById(R.id.lblTelefone);
			TextView lblEndereco = (TextView)findViewById(R.id.lblEndereco);
			TextView lblCidade = (TextView)findViewById(R.id.lblCidade);
			TextView lblAtividade = (TextView)findViewById(R.id.lblAtividade);
			TextView lblCondPagto = (TextView)findViewById(R.id.lblCondPagto);
			TextView lblEmail = (TextView)findViewById(R.id.lblEmail);
			
			int tamanhoCaptions = 20;
			int tamanhoDestaques = 25;
			
			lblRazao_Social.setTextSize(tamanhoDestaques);
			lblNome_Fantasia.setTextSize(tamanhoDestaques);
			lblCNPJIE.setTextSize(tamanhoDestaques);
			lblTelefone.setTextSize(tamanhoDestaques);
			lblEndereco.setTextSize(tamanhoDestaques);
			lblCidade.setTextSize(tamanhoDestaques);
			lblAtividade.setTextSize(tamanhoDestaques);
			lblCondPagto.setTextSize(tamanhoDestaques);
			lblEmail.setTextSize(tamanhoDestaques);
			
			txtRazao_Social.setTextSize(tamanhoDestaques);
			txtNome_Fantasia.setTextSize(tamanhoDestaques);
			txtCNPJIE.setTextSize(tamanhoCaptions);
			txtTelefone.setTextSize(tamanhoCaptions);
			txtEndereco.setTextSize(tamanhoCaptions);
			txtCidade.setTextSize(tamanhoCaptions);
			txtAtividade.setTextSize(tamanhoCaptions);
			txtCondPagto.setTextSize(tamanhoDestaques);
			txtEmail.setTextSize(tamanhoCaptions);
		}
		
		// The code prefixes the legal name, as in "123 -- " followed by RAZAO_SOCIAL.
		txtRazao_Social.setText(Cod_Cli + " -- " + cli.RAZAO_SOCIAL);
		txtNome_Fantasia.setText(cli.NOME_FANTASIA);
		txtCNPJIE.setText(cli.CNPJ_CPF + " -- IE : "+cli.IE_RG);
		txtTelefone.setText(cli.TELEFONE + " -- Contato : "+cli.CONTATO);
		txtEndereco.setText(cli.ENDERECO+" nº: " +cli.NUMERO +"-- Bairro : "+cli.BAIRRO);
		txtCidade.setText(cli.CIDADE + " -- CEP : "+cli.CEP);
		txtAtividade.setText(cli.ATIVIDADE);
		txtEmail.setText(cli.EMAIL);
		// Both Config flags must match for the payment condition label and value to be hidden;
		// otherwise the value is filled in.
		if (biblio.comparaString(conf.CAMPO_34, "S") && biblio.comparaString(conf.CAMPO_32, "2"))
		{
			TextView lblCondPagto = (TextView)findViewById(R.id.lblCondPagto);
			lblCondPagto.setVisibility(View.GONE);
			txtCondPagto.setVisibility(View.GONE);
		}
		else 
		{
		   if(cpg != null)
			txtCondPagto.setText(cpg.DESCRICAO);
		   else
			txtCondPagto.setText("Não definida.");
		}
		
		// Address street, district, postal code and city, without the house number. Both the map
		// lookup and navigation use it.
		logradouro = cli.ENDERECO+" "+cli.BAIRRO+" - "+cli.CEP+", "+cli.CIDADE;
		cliente = cli.NOME_FANTASIA;
		
		final ImageButton btnnavegar = (ImageButton)findViewById(R.id.btnNavegar);
		btnnavegar.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Navegar receives the parsed customer code together with the address string built
				// in onCreate.
				Navegar navegar = new Navegar(dadoscliente.this, Integer.parseInt(Cod_Cli), logradouro);
				navegar.navegarPara();
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0 to 3 are the values the switch in onMenuItemSelected tests.
		menu.add(0,0,0, "Mapa").setIcon(R.drawable.btn_mapa_cliente);
        menu.add(0,1,1, "Venda").setIcon(R.drawable.btn_pedidos_cliente);
        menu.add(0,2,2, "Não Venda").setIcon(R.drawable.btn_naovenda_cliente);
        menu.add(0,3,3, " Limite de Crédito").setIcon(R.drawable.img_limitecredito);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		String local;
		// One raw map serves both intent calls below and is cleared before each is filled.
		HashMap param = new HashMap();
		
		switch (item.getItemId()) {
		 
		 
		case 0:
			try{
			//Valida a posição do Cliente//
			local = biblio.existePosicaoMapa(this, logradouro);
			if (!biblio.comparaString(local, ""))
			{
				Intent it = new Intent("MAPA");
				Bundle params = new Bundle();
				// Splitting on '#'; a result without '#' makes index 1 throw, and the catch below
				// shows the same message.
				params.putString("LATIDUDE", local.split("#")[0].toString());
				params.putString("LONGITUDE", local.split("#")[1].toString());
				params.putString("CLIENTE", cliente);
				it.putExtras(params);
				startActivity(it);	
			}
			else
			{
				biblio.MensRapida(this, "Não foi possível posicionar o cliente", true);
			}
			}catch(Exception e){
				biblio.MensRapida(this, "Não foi possível posicionar o cliente", true);
			}
			break;
			
		case 1:
			rsa = new RepositorioSinc_Auto(db);
			// When the scheduled-sync check returns true, the user is sent to synchronisation
			// instead of opening the sale screen.
			if (rsa.VerificaHorario())
			{
				Intent it = new Intent("SINCRONIZAR");
				Bundle params = new Bundle();
				params.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
				it.putExtras(params);			
				startActivity(it);
			}
			else
			{
				param.clear();
				param.put("CODIGO", Cod_Cli); 
				param.put("TIPO_CHAMADA", "MENUCLIENTE");
				// The order menu receives the customer code and MENUCLIENTE as TIPO_CHAMADA.
				biblio.chamaIntent(this, "MENUPEDIDO", param);	
			}
			
			break;
		case 2:
			rsa = new RepositorioSinc_Auto(db);
			if (rsa.VerificaHorario())
			{
				Intent it = new Intent("SINCRONIZAR");
				Bundle params = new Bundle();
				params.putString("MENS", "Sincronização obrigatória de acordo com horário pré-definido, favor sincronizar!");
				it.putExtras(params);			
				startActivity(it);
			}
			else
			{
				param.clear();
				param.put("CODIGO", Cod_Cli); 
				biblio.chamaIntent(this, "MENUNAOVENDA", param);
			}
			
			break;
		case 3:
			//Limite de Crédito//
			db = new database(this);	
			new GetLimiteDeCredito(this, "DATA_VENCTO", Cod_Cli, db);		
		 	break;
			
		}
		// Every selection, handled or not, still reaches the superclass, and its result is
		// returned.
		return super.onMenuItemSelected(featureId, item);
	}




}
