/*
 * Lists ClienteInterno records from RepositorioClienteInterno and lets the user filter them by
 * CODIGO, NOME_FANTASIA or RAZAO_SOCIAL. Tapping a row stores that client's code in
 * dadosclienteinterno.Cod_Cli and switches menuclienteinterno's tab host to tab 0. onResume picks
 * the starting column from configuration field CAMPO_24 and calls PesquisarCliente. That method
 * sets OrderByPrincipal and the search box input type, then calls ExecutaPrincipal to query the
 * repository and build the rows. Typing reruns ExecutaPrincipal with a LIKE clause on the current
 * column, and the click handler parses the code back out of the row text that ExecutaPrincipal
 * formats.
 */
package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.ClienteInterno;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.database;
import com.syvelor.data.lviClienteInternoAdapter;
import com.syvelor.data.repositorios.RepositorioClienteInterno;
import com.syvelor.data.repositorios.RepositorioConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class clienteinterno extends Activity {

Biblio biblio				= new Biblio();
dadosclienteinterno dt 	= new dadosclienteinterno();



	private List<ClienteInterno> clientes;
	
/**
 * Current filter column, used as the column name in the LIKE clause and to decide how rows are
 * formatted and parsed. It stays null until PesquisarCliente or ExecutaPrincipal assigns it.
 */
private String OrderByPrincipal;
public static RepositorioClienteInterno repositorio;
public static RepositorioConfig repositorioConf;
/**
 * Only the value "S" lets onResume load the list; any other value, including null, shows the
 * not-saved dialog instead.
 */
public static String habilitar;

	@Override
	public void onResume(){ 
		
        // A new database object and repository are built on every resume, and the repository is
        // kept in a public static field.
        database db = new database(this);
    	repositorioConf = new RepositorioConfig(db);
		Config conf        = new Config();
		conf               = repositorioConf.getConfig();
		
		if ("S".equals(habilitar)) {
		 	// CAMPO_24 chooses the starting column: "2" gives CODIGO, "1" gives NOME_FANTASIA, and
		 	// any other value gives RAZAO_SOCIAL.
		 	if (biblio.comparaString(conf.CAMPO_24,"2"))
				{
					PesquisarCliente(0);
				}
			else
				if (biblio.comparaString(conf.CAMPO_24,"1"))
				{
					PesquisarCliente(1);
				}
				else
				{
					PesquisarCliente(2);
				}
		}else
		{
			// The dialog's OK button sends the tab host back to tab 0.
			ExibeMensagensNaoSalvo("O Cliente não foi salvo.");
		}

		super.onResume();
	}
	
    private SimpleAdapter adaptador;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.lista_com_imagem);

        //Cria o objeto ListView a partir do componente de tela
        ListView lista = (ListView) findViewById(R.id.listaPadrao);
        EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);

        //Oculta o logotipo
        ImageView logo = (ImageView)findViewById(R.id.logo);
        // View.GONE, so the logo takes no space.
        logo.setVisibility(View.GONE);

        //Adiciona o evento de mudança de texto no componente de pesquisa
        edtPesquisa.addTextChangedListener(new TextWatcher() {
            //Este evento é executado sempre que o conteúdo do componente de pesquisa muda
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Obtém o valor pesquisado, escapando as aspas simples
            	
            	String cWhere = OrderByPrincipal + " LIKE '%"+ s.toString().replace("'", "''") +"%'";
            	
                // Single quotes are doubled so the typed text stays inside the SQL string literal.
                // With column NOME_FANTASIA, typing O'Neil gives NOME_FANTASIA LIKE '%O''Neil%'.
                ExecutaPrincipal(OrderByPrincipal,cWhere);
            }
            //Métodos não utilizados no momento
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
        });

        lista.setTextFilterEnabled(true);

          lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> a, View v, int position, long id) {
          		  // cria a hash que está preenchida na lista simples
          		HashMap<String, String> listaMap = (HashMap) adaptador.getItem(position);

                  // adaptador wraps the same itens list as the adapter on screen, so the clicked
                  // position picks the same row's map.
                  String aux;
          		String cli = "";
                if (biblio.comparaString(OrderByPrincipal,"CODIGO"))
                {
                	// In CODIGO mode LINHA1 reads like (S)123-NAME. The text before the first '-'
                	// is (S)123, and dropping three characters after trim leaves 123, which relies
                	// on SINCRONIZADO being one character.
                	aux = listaMap.get(new String("LINHA1")).toString();
                	cli = aux.substring(0,aux.indexOf("-"));
                	cli = cli.trim().substring(3,cli.length());
                }
                else if (biblio.comparaString(OrderByPrincipal,"NOME_FANTASIA"))
                {
                	// In the other two modes LINHA2 starts with CODIGO followed by '-', so the
                	// text before the first '-' is the code.
                	aux = listaMap.get(new String("LINHA2")).toString();
                	cli = aux.substring(0,aux.indexOf("-"));
                }
          		else if (biblio.comparaString(OrderByPrincipal,"RAZAO_SOCIAL"))
          		{
          			aux = listaMap.get(new String("LINHA2")).toString();
          			cli = aux.substring(0,aux.indexOf("-"));
          		}
          		// If OrderByPrincipal matches none of the three columns, cli stays empty when it
          		// is stored.
          		dadosclienteinterno.Cod_Cli = cli;
          		menuclienteinterno.tabhost.setCurrentTab(0);
          	  }
          	});
    }

    public void ExecutaPrincipal(String orderby,String where){

        ArrayList<HashMap<String, String>> itens = new ArrayList<HashMap<String, String>>();
        
        database db = new database(this);
    	repositorio = new RepositorioClienteInterno(db);
    	
    	// The repository receives orderby and the WHERE fragment exactly as built by the caller.
    	clientes = repositorio.listaClientesInterno(orderby,where);
        
        for(int i = 0; i < clientes.size(); i++) {
            // cria um hashmap para armazenar os itens
            HashMap<String, String> item = new HashMap<String, String>();
            String conteudolinha1 = "";
            String conteudolinha2 = "";
                            
                            // Each branch also writes OrderByPrincipal, keeping it in step with
                            // the format used. An orderby that matches no branch leaves both lines
                            // empty. The code is always followed by '-' so the click handler can
                            // cut it out.
                            if (biblio.comparaString(orderby,"CODIGO"))
                                {
                                    conteudolinha1 = "("+ clientes.get(i).SINCRONIZADO+")"+ clientes.get(i).CODIGO+ "-"+ clientes.get(i).NOME_FANTASIA;
                                    conteudolinha2 = clientes.get(i).RAZAO_SOCIAL;
                                    OrderByPrincipal = "CODIGO";
                                }
                            if (biblio.comparaString(orderby,"NOME_FANTASIA"))
                                {
                                    conteudolinha1 = "("+ clientes.get(i).SINCRONIZADO+")"+ clientes.get(i).NOME_FANTASIA;
                                    conteudolinha2 = clientes.get(i).CODIGO+ "-"+ clientes.get(i).RAZAO_SOCIAL;
                                    OrderByPrincipal = "NOME_FANTASIA";
                                }
                            if (biblio.comparaString(orderby,"RAZAO_SOCIAL"))
                                {
                                    conteudolinha1 = "("+ clientes.get(i).SINCRONIZADO+")"+ clientes.get(i).RAZAO_SOCIAL;
                                    conteudolinha2 = clientes.get(i).CODIGO+ "-"+ clientes.get(i).NOME_FANTASIA ;
                                    OrderByPrincipal = "RAZAO_SOCIAL";
                                }

            item.put("LINHA1", conteudolinha1 );
            item.put("LINHA2", conteudolinha2 );

            //adiciona o item
            itens.add(item);
        }
        
        // An empty result still yields one Sem Informações row, and that row has no '-' for the
        // click handler to find.
        if (itens.isEmpty()){
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("LINHA1", "Sem Informações");
            item.put("LINHA2", "" );
            itens.add(item);
        }

        //Prepara um mapa para que o adaptador saiba relacionar os campos do map com o layout xml
        String[] de = {"LINHA1","LINHA2"};

        //R.id.text1 e R.id.text2 são componentes de textbox existentes nos layouts nativos do Android
        int[] para = { android.R.id.text1, android.R.id.text2 };
        
        int layoutNativo = R.layout.listagem_imagem;

        // The list is enabled only when the query returned clients, so taps on the placeholder row
        // do not reach the substring parsing.
        if (clientes.size() > 0){
            preencheLista(itens,de,para,layoutNativo,true );
        }
        else{
            preencheLista(itens,de,para,layoutNativo,false );
        }
    }
    
    // Funcao para preecher a lista com o adaptador escolhido.
    private void preencheLista(ArrayList<HashMap<String, String>> itens,String[] de,int[] para,int layoutNativo,boolean habLista){
        ListView lista = (ListView) findViewById(R.id.listaPadrao);
        
        lista.setEnabled(habLista);
         // Adaptador simples usado para recuperar o item clicado
        adaptador = new SimpleAdapter(this, itens, layoutNativo, de, para);
        // Both adapters share itens. The SimpleAdapter in adaptador is only used for getItem in
        // the click handler, while lviClienteInternoAdapter is the one set on the list, so de,
        // para and layoutNativo only shape the lookup adapter.
        lviClienteInternoAdapter adapter = new lviClienteInternoAdapter(getApplicationContext(), R.layout.listagem_imagem, itens);
        //  Define o adaptador para o objeto ListView
        lista.setAdapter(adapter);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    // onMenuItemSelected switches on these ids: 0 is Voltar, 1 is the Filtro submenu, 2 to 4
	    // are the filter columns and 5 is Legenda.
	    MenuItem mSalvar = menu.add(Menu.NONE, Menu.NONE+0, 0, "Voltar");
        mSalvar.setIcon(R.drawable.voltar);
	    SubMenu submenupesq = menu.addSubMenu(1, 1, 0, "Filtro");
	    submenupesq.setIcon(R.drawable.pesquisar);
	    submenupesq.add(1,2,1,"Código");
	    submenupesq.add(1,3,2,"Nome Fantasia");
	    submenupesq.add(1,4,3,"Razão Social");
	    MenuItem mLegenda = menu.add(Menu.NONE, Menu.NONE+5, 0, "Legenda");
	    mLegenda.setIcon(R.drawable.legenda);
	    return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

 		
	    // Ids 2, 3 and 4 map to PesquisarCliente positions 0, 1 and 2. Submenu id 1 has no case
	    // and only reaches the superclass.
	    switch (item.getItemId()) {
            case Menu.NONE+0:
                finish();
	    		break;
            case 2:
                 PesquisarCliente(0);
	    		break;
            case 3:
                PesquisarCliente(1);
	    		break;
            case 4:
                PesquisarCliente(2);
	    		break;
            case Menu.NONE+5:
                biblio.criaLegenda(this, 8, 8, 8, 8, 8, 0, 0, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                        8, 8, 8, 8, 8, 8, 8, 8, 8, 8);

                break;
	    }
        return super.onMenuItemSelected(featureId, item);
	}

	public void PesquisarCliente(int position) {
		EditText edtPesq = (EditText) findViewById(R.id.edtPesquisa);
		// Positions 0, 1 and 2 select CODIGO, NOME_FANTASIA and RAZAO_SOCIAL, and CODIGO also
		// switches the keyboard to numbers. Any other position keeps the previous column and input
		// type.
		if (position == 0)
		{
			edtPesq.setInputType(InputType.TYPE_CLASS_NUMBER);
            OrderByPrincipal = "CODIGO";
            // Selecting all the text makes the next keystrokes replace the old search term.
            edtPesq.selectAll();
		}
		else
			if (position == 1)
			{
				edtPesq.setInputType(InputType.TYPE_CLASS_TEXT);
                OrderByPrincipal = "NOME_FANTASIA";
                edtPesq.selectAll();
			}
			else
				if (position == 2)
				{
					edtPesq.setInputType(InputType.TYPE_CLASS_TEXT);
                    OrderByPrincipal = "RAZAO_SOCIAL";
                    edtPesq.selectAll();
				}
		    	
		    	// The list reloads with an empty WHERE string, whatever text the search box still
		    	// holds.
		    	ExecutaPrincipal(OrderByPrincipal,"");
		    	
	}

	/**
	 * Called from onResume when habilitar is not "S"; its OK button returns the tab host to tab 0.
	 */
	protected void ExibeMensagensNaoSalvo(String mensagem) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setTitle("Aviso");
		alerta.setMessage(mensagem);
		alerta.setNegativeButton("OK", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				menuclienteinterno.tabhost.setCurrentTab(0);
			}
		});
		alerta.show();
	}

}
