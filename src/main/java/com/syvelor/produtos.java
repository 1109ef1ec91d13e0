/*
 * Product catalogue screen over the local database: it turns the search text, class spinner, mix
 * spinner and "positivados" checkbox into a SQL where fragment, loads matching products and shows
 * them as two-line rows. A row click either opens the product menu or returns the chosen product
 * to the calling screen. The fields where, filtro, tipoFiltro and OrderByPrincipal are shared by
 * every listener, and each reload runs executarFiltros, then ExecutaPrincipal, then preencheLista.
 * PesquisarProdutos must set OrderByPrincipal before any filter runs. When an order code is
 * present, an edit mode adds quick capture: mark items, give them a quantity and price list from a
 * keypad dialog, save them to the order and show a summary.
 */
package com.syvelor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.ItensCaptacaoRapida;
import com.syvelor.data.classesdados.Classes;
import com.syvelor.data.classesdados.Cliente;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.FiliaisAtend;
import com.syvelor.data.classesdados.MixIdealCliente;
import com.syvelor.data.classesdados.MixIdealLivre;
import com.syvelor.data.classesdados.MixIdealSegmento;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.database;
import com.syvelor.data.lviAvisoCaptacaoRapida;
import com.syvelor.data.lviProdutosAdapter;
import com.syvelor.data.repositorios.RepositorioClasses;
import com.syvelor.data.repositorios.RepositorioCliente;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioFiliaisAtend;
import com.syvelor.data.repositorios.RepositorioItensProdutosLista;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioMixIdealCliente;
import com.syvelor.data.repositorios.RepositorioMixIdealLivre;
import com.syvelor.data.repositorios.RepositorioMixIdealSegmento;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class produtos extends Activity {
  /**
   * These repositories and filial are static, so every instance of this screen shares them;
   * repositorio and repositorioC are created again on each load, and repositorioConf in onCreate
   * and onCreateOptionsMenu.
   */
  public static RepositorioProdutos repositorio;
  public static RepositorioClasses repositorioC;
  public static RepositorioConfig repositorioConf;
  public static RepositorioConfig2 repositorioConf2;
  /**
   * Text shown in the title, in the form "code-name", and sent back to the caller in the extras
   * together with codFil.
   */
  public static String filial = "";
  /**
   * Column name ("CODIGO", "DESCRICAO" or "CLASSE"). It is passed as the orderby argument of
   * listaProdutos, used as the column in the where clauses built here, and decides which row line
   * acoesClickListas reads the product code from.
   */
  private String OrderByPrincipal;
  /**
   * "CONSULTAPRODUTO" makes a row click open the product menu and limits the mix combo to free
   * mixes; "PEDIDO" makes Back only close the screen; any other value returns the clicked product
   * to the caller.
   */
  private String TipoChamada;
  /**
   * Wraps the same row list that is given to the displayed adapter; the click listeners use it
   * only to fetch the row map at the clicked position.
   */
  private SimpleAdapter adaptador;
  /**
   * Filled by CarregaComboClasses; the class branch of ExecutaPrincipal overwrites it once per
   * product row.
   */
  private List<Classes> classe;
  private Drawable colorActionBar;
  
  Config config;
  Config2 config2;
  database db;
  ListView lista;
  ListView listaIndexable;
  Menu menuContexo;

  /**
   * pedido is true when the screen opened with a nonzero COD_FIL. preservaPesquisa decides whether
   * the search text and scroll position travel to and from the other screens.
   */
  private boolean pedido, preservaPesquisa, positivados;
  
  BiblioUserInterface biblioUi = new BiblioUserInterface();
  
  /**
   * SQL condition without the WHERE keyword, for example "DESCRICAO LIKE '%arroz%'" or "CLASSE =
   * 12". It is rebuilt by the text watcher, the class spinner and PesquisarProdutos, and
   * executarFiltros adds the positivados and mix clauses to a copy of it.
   */
  private String where = "", _Cond = "";
  public int codFil = 0;
  /**
   * filtro has the form "TYPE#value": the typed text for code or description, or the spinner
   * position for class, for example "CLASSE#3". tipoFiltro holds the TYPE part of the current
   * search mode.
   */
  private String filtro = "", tipoFiltro = "";
  private int Cod_ped = 0, Cod_Cli = 0, CondPagto = 0;
  private String Cidade = "", codLstPreco = "";
  /**
   * One-shot values given to lviProdutosAdapter when the rows are built.
   * putItensPreviamenteAdquiridos and the quantity dialog reset them after their reload, so only
   * that reload sees them.
   */
  private double qtdAtribuida = 0.0;
  /**
   * editar and habilitaModeloCaptacao are switched together by the edit button only, and both
   * start false, so they always match. selecionados is passed to listaProdutos to show only the
   * selected items.
   */
  private boolean qtdUltimaCompra = false, selecionados = false, habilitaModeloCaptacao = false, editar = false, marcarTodas = false;
  
  Button btnSelecionados;
  
  /**
   * Scroll state of listaIndexable. It is taken from FILTRO_STATE on start and saved into the
   * result when a product is chosen.
   */
  Parcelable state; 

  Biblio biblio = new Biblio();
  /**
   * Position to preselect in the price-list spinner, worked out in getLstPrecoAdapter.
   */
  int spnPosition = 0;
  
  @Override
  public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	setContentView(R.layout.lista_com_imagem);
    	   	
    	lista = (ListView)findViewById(R.id.listaPadrao);
    	listaIndexable = (ListView) findViewById(R.id.listaIndexable);
    	final EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
      final Spinner  cbbClasse = (Spinner) findViewById(R.id.spnPesquisa);
      final Spinner cbbMix = (Spinner) findViewById(R.id.spnMix);
      final Intent it =getIntent();
      final Bundle params  = it.getExtras();
      
      db = new database(this);
      //Se no perfil de acesso estiver definido que pode pesquisar no catálog de produtos e o mesmo vier preenchido
      final RepositorioPerfilInterno rperfilitnerno = new RepositorioPerfilInterno(db);
      PerfilInterno perfilinterno = new PerfilInterno();
      perfilinterno  = rperfilitnerno.getPerfilInterno("");

      // The search is carried over only when the internal profile allows product search and the
      // caller sent FILTRO.
      if (perfilinterno.HAB_PESQ_PROD > 0  && params.getString("FILTRO") != null)
        preservaPesquisa = true;
      else
        preservaPesquisa = false;
      
      //Verifica se a tela esta sendo aberta para visualizacao
      TipoChamada = params.getString("TIPO_CHAMADA");
      // COD_FIL arrives as a string and must parse as an integer, or parseInt throws. A nonzero
      // value sets pedido, which makes ExecutaPrincipal always pass codFil to listaProdutos.
      codFil = Integer.parseInt( params.getString("COD_FIL"));
      //Recebe a Filial da tela anterior
      filial = params.getString("FILIAL");
      if (codFil != 0){
          	pedido=true;
          	//Altera Titulo do Form
          	alteraTituloForm(filial);
      }else
          	pedido=false;
      //Adicionando customização do ActionBar
      ActionBar actionBar = getActionBar();
        View viewActionBar = getLayoutInflater().inflate(R.layout.menu_title, null);
        colorActionBar = new ColorDrawable(getResources().getColor(R.color.bar_teal));
        biblioUi.customizeActionBar(getTitle(), viewActionBar, actionBar, true, false, false, true, colorActionBar);

      //Carregar dados da configuração
      
      repositorioConf = new RepositorioConfig(db);
      config = new Config();
      config = repositorioConf.getConfig();
      //Carregar dados da configuração2
      repositorioConf2 = new RepositorioConfig2(db);
      config2 = new Config2();
      config2 = repositorioConf2.getConfig();
      
      // With no branch given and CAMPO_30 "S", the record returned by getFiliaisAtend(0) becomes
      // the default branch. pedido stays false, but ExecutaPrincipal then passes this codFil
      // through its CAMPO_30 branch.
      if (codFil == 0 && biblio.comparaString(config.CAMPO_30 , "S")){
          RepositorioFiliaisAtend rfil = new RepositorioFiliaisAtend(db);
          FiliaisAtend fil = new FiliaisAtend();
          fil = rfil.getFiliaisAtend(0);
          
          if (fil != null){
            codFil = fil.COD_FIL;
            filial = fil.COD_FIL + "-" + fil.RAZAO_SOCIAL;
            alteraTituloForm(filial);
          }
      }
      
      // Bundle.getInt returns 0 for a missing key. A zero Cod_ped keeps the edit button hidden and
      // makes the save action do nothing.
      Cod_ped = params.getInt("COD_PED");
      Cod_Cli = params.getInt("COD_CLI");
      CondPagto = params.getInt("CONDPAGTO");
      Cidade = params.getString("CIDADE");
      
      //se não for consulta produto então habilta a combo 
      if (!biblio.comparaString(TipoChamada, "CONSULTAPRODUTO")){
          // The client's activity code is looked up only for a positive client code. Otherwise 0
          // is passed, and the segment-mix lookup runs with "0".
          Cod_Cli = params.getInt("COD_CLI");
          int cod_ativ =0;
          if (Cod_Cli > 0){
              RepositorioCliente rcliente = new RepositorioCliente(db);
              Cliente cliente = new Cliente();
              cliente = rcliente.getCliente(Cod_Cli);
              cod_ativ = cliente.COD_ATIV;
          }
          carregaComboMix(Cod_Cli, cod_ativ);
        
          ChkPositivados();
      }else{
          // In consult mode the mix combo gets only the free-mix entries, and the positivados
          // checkbox is made invisible instead of being wired by ChkPositivados.
          carregaComboMix(0,0);
          
          CheckBox chkPositivados = (CheckBox) findViewById(R.id.chkPositivados);
          chkPositivados.setVisibility(View.INVISIBLE);
      }
      
      //Fim do combo do Mix
      
      repositorioC = new RepositorioClasses(db);
      // The type part of the preserved filter picks the search mode. For example, "CODIGO#123"
      // puts "123" in the search field and calls PesquisarProdutos(0), which rebuilds where from
      // that text. An unknown type falls back to CAMPO_28, the same way as a normal start.
      if(preservaPesquisa ) {
          filtro  = params.getString("FILTRO");
          if (biblio.comparaString(filtro.split("#")[0].toString(), "CODIGO")   ) {
              edtPesquisa.setText(filtro.split("#")[1].toString());
              OrderByPrincipal = "CODIGO";
              PesquisarProdutos(0);
          }else if ( biblio.comparaString(filtro.split("#")[0].toString(),  "DESCRICAO")  ) {
              edtPesquisa.setText(filtro.split("#")[1].toString());
              OrderByPrincipal = "DESCRICAO";
              PesquisarProdutos(1);
          }else if (biblio.comparaString(filtro.split("#")[0].toString(),  "CLASSE")){
              OrderByPrincipal = "CLASSE";
              PesquisarProdutos(2); }
          else{
            if( biblio.comparaString(config.CAMPO_28, "0")){
              PesquisarProdutos(0);
            }else if( biblio.comparaString(config.CAMPO_28, "1")){
              PesquisarProdutos(1);
            }else
              PesquisarProdutos(2);
          }
          
          // The scroll state is restored after PesquisarProdutos has filled listaIndexable, so the
          // saved position refers to the new rows.
          state =  params.getParcelable("FILTRO_STATE");
          if (state!=null){
            listaIndexable.requestFocus();
            listaIndexable.onRestoreInstanceState(state);
          }
      }else{

          // CAMPO_28 picks the starting search mode: "0" for code, "1" for description, and any
          // other value for class.
          if( biblio.comparaString(config.CAMPO_28, "0")){
            PesquisarProdutos(0);
          }else if( biblio.comparaString(config.CAMPO_28, "1")){
            PesquisarProdutos(1);
          }else
            PesquisarProdutos(2);
      }
      
      // Selecting "12-BEBIDAS" sets where to "CLASSE = 12" and filtro to "CLASSE#<position>".
      // where is replaced as a whole, so an earlier text-search clause is dropped. The spinner
      // also reports a selection after a new adapter is set, and that is what starts the first
      // load in class mode.
      cbbClasse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Spinner comboClasse = (Spinner) findViewById(R.id.spnPesquisa);
            filtro = tipoFiltro +"#" + String.valueOf(position);
            where =OrderByPrincipal +" = " + comboClasse.getSelectedItem().toString().substring(0, comboClasse.getSelectedItem().toString().indexOf("-"));
            
            if (_Cond.length() >= 0)
              where = where + _Cond;
          
            executarFiltros();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
      
      // Changing the mix reloads with the current where; executarFiltros reads the new mix label
      // itself.
      cbbMix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              executarFiltros();
          }

          @Override
          public void onNothingSelected(AdapterView<?> parent) {
          }
      });
      
      // Each keystroke rebuilds where from the whole text and reloads at once. For example, typing
      // d'a in description mode gives "DESCRICAO LIKE '%d''a%'".
      edtPesquisa.addTextChangedListener(new TextWatcher() {
          public void  onTextChanged(CharSequence s, int start, int before, int count) {

              String _Positivados = "";
              CheckBox chkPositivados = (CheckBox)findViewById(R.id.chkPositivados);
              if (chkPositivados.isChecked()) {
                _Positivados = " AND POSITIVADO <> '' ";
              }
              
              //Aspas simples duplicadas para não quebrar o literal SQL
              String termo = String.valueOf(s).replace("'", "''");
              // count is 0 when the change only removed characters. filtro then keeps the remaining
              // text, or gets the "# " placeholder when none is left, while where is rebuilt from
              // the full text in both branches.
              if (count == 0 ) {
                filtro  = s.length() > 0 ? tipoFiltro + "#" + s : tipoFiltro + "# ";
                where = OrderByPrincipal+ " LIKE '%" + termo + "%'";
              }else{
                where = OrderByPrincipal + " LIKE '%" + termo + "%'";
                filtro  = tipoFiltro + "#" + s;
              }
              
              if (where.length() > 0 && positivados) {
                where = where + _Positivados;
              }
              
              if (where.length() > 0 && _Cond.length() > 0){
                where = where + _Cond;}
          
              executarFiltros();
          }
          
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
          public void afterTextChanged(Editable s) {}
      });


   
      // Outside edit mode the rows are shown in listaIndexable, with fast scroll; in edit mode
      // they are shown in lista. Both send the clicked row map to acoesClickListas.
      listaIndexable.setTextFilterEnabled(true);
      listaIndexable.setFastScrollEnabled(true);
      listaIndexable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
            acoesClickListas(item);
        }
    });
      
      lista.setTextFilterEnabled(true);
      lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          
          public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
              @SuppressWarnings("unchecked")
              HashMap<String, String> item = (HashMap<String, String>) adaptador.getItem(position);
              acoesClickListas(item);
          }
      });
  
      // Edit mode switches the screen into quick capture. The button is shown only when an order
      // code is present (see the end of onCreate).
      final CheckBox checkTodos = (CheckBox) findViewById(R.id.checkBox1);
      final Button btnEditar = (Button) findViewById(R.id.btnEditar);
      btnEditar.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          LinearLayout linear = (LinearLayout) findViewById(R.id.LinearRodape);
          
          // setChecked(false) calls the positivados listener only if the state actually changes
          // and CAMPO_81 "S" installed it; in that case there is one extra reload before the one
          // at the end of this handler.
          if (!biblio.comparaString(TipoChamada, "CONSULTAPRODUTO")){
            CheckBox chkPositivados = (CheckBox) findViewById(R.id.chkPositivados);
            chkPositivados.setChecked(false);
          }
          
          if (!editar){
            editar = true;
            btnEditar.setText("Cancelar");
            checkTodos.setVisibility(View.VISIBLE);
          }else{
            editar = false;
            selecionados = false;
            btnEditar.setText("Editar");
            checkTodos.setVisibility(View.GONE);
          }
          
          // menuContexo is null until the options menu has been created; onCreateOptionsMenu then
          // applies the same add/remove rule for item 5 itself.
          if (menuContexo != null){
            if (editar){
              menuContexo.add(0,5,0,"Desmarcar todas").setIcon(R.drawable.img_dermarcartodas);
            }else{
              menuContexo.removeItem(5);
            }
          }
          
          // While capturing, the search field is disabled and the LinearRodape footer is shown;
          // cancelling re-enables the field and hides the footer.
          if (habilitaModeloCaptacao){
            habilitaModeloCaptacao = false;
            edtPesquisa.setEnabled(true);
            linear.setVisibility(View.GONE);   
          }else{
            habilitaModeloCaptacao = true;
            edtPesquisa.setEnabled(false);
            linear.setVisibility(View.VISIBLE);
          }
          
          // The reload makes preencheLista swap between listaIndexable and lista and rebuild the
          // adapter with the new capture flag.
          executarFiltros();
        }
      });
      
      // The three buttons map to action codes of putItensPreviamenteAdquiridos: 3 saves the
      // captured items, 4 opens the quantity dialog and 2 switches between all items and only the
      // selected ones.
      final Button btnAdd = (Button) findViewById(R.id.btnAdd);
      btnAdd.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          putItensPreviamenteAdquiridos(3);
        }
      });
      
      final Button btnAtribuir = (Button) findViewById(R.id.btnAtribuir);
      btnAtribuir.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          putItensPreviamenteAdquiridos(4);
        }
      });
      
      btnSelecionados = (Button) findViewById(R.id.btnSelecionados);
      btnSelecionados.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          putItensPreviamenteAdquiridos(2);
        }
      });
      
      
      // Checking the box runs action 0, which marks every row and then unchecks the box again, so
      // it acts like a button; unchecking it does nothing.
      checkTodos.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          CheckBox chk = (CheckBox) v;
          
          if (chk.isChecked()){
            putItensPreviamenteAdquiridos(0);
          }
        }
      });
      
  	  if (Cod_ped > 0 ){
  	    btnEditar.setVisibility(View.VISIBLE);
  	  }
      
                                                                                       
  }

  /**
   * Reads the product code back out of the row text built by ExecutaPrincipal. The line it reads
   * depends on OrderByPrincipal, so both methods must keep the same layout.
   */
  private void acoesClickListas(HashMap<String, String> item){
    try {
      String aux, cod_prod="", descricao="";
      
      // Code order: LINHA1 "Código    : 123 - " gives " 123 - " after the colon, " 123  " after
      // removing "-", and "123" after the trim below. The description is the first line of LINHA2,
      // including the "Descrição: " label when CAMPO_34 is "S".
      if (biblio.comparaString(OrderByPrincipal, "CODIGO")){
          aux = item.get(new String("LINHA1")).toString();
          cod_prod = aux.substring(aux.indexOf(":")+1, aux.length()).replace("-", "");
          descricao = item.get(new String("LINHA2")).toString().split("\n")[0];
      }
      
      // Description and class order: the code is on LINHA2 between the colon and the first
      // newline. Product rows always have that newline, because both the price text and the stock
      // text start with "\n".
      if (biblio.comparaString(OrderByPrincipal, "DESCRICAO")){
          aux = item.get(new String("LINHA2")).toString();
          cod_prod = aux.substring(aux.indexOf(":")+1, aux.indexOf("\n")).replace("-", "");
          descricao = item.get(new String("LINHA1")).toString();
      }
      
      if (biblio.comparaString(OrderByPrincipal, "CLASSE")){
          aux = item.get(new String("LINHA2")).toString();
          cod_prod = aux.substring(aux.indexOf(":")+1, aux.indexOf("\n")).replace("-", "");
          descricao = item.get(new String("LINHA1")).toString();
      }
            
      // Consult mode opens the product menu with the code, description and branch, and always
      // includes the current filtro.
      if (biblio.comparaString(TipoChamada, "CONSULTAPRODUTO")) {
          Intent it = new Intent("MENUPRODUTO");
          Bundle params = new Bundle();
          params.putString("COD_PROD", cod_prod.trim());
          params.putString("DESCRICAO", descricao);
          params.putString("COD_FIL", String.valueOf(codFil));
          params.putString("FILIAL", filial);

          params.putString("FILTRO", filtro);
          it.putExtras(params);
          startActivity(it);
      }else {
          Intent it = new Intent();
          it.putExtra("CONSULTAPRODUTO_COD_PROD", cod_prod.trim());
          it.putExtra("CONSULTAPRODUTO_DESCRICAO", descricao);
          it.putExtra("COD_FIL", String.valueOf(codFil));
          it.putExtra("FILIAL", filial);

          //Devolve o filtro e a posição da lista para preservar a pesquisa
          if (preservaPesquisa){
            it.putExtra("FILTRO", filtro);
            state = listaIndexable.onSaveInstanceState();
            it.putExtra("FILTRO_STATE", state);
          }

          setResult(2, it);
          finish();
      }
  } catch (SQLException e) {
  }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Only the first Back event is handled, not auto-repeats. From an order the screen just
      // closes; otherwise it closes and opens MENU_PRINCIPAL. Returning true stops the default
      // Back handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)  {
        //Verifica se a chamada vem do Pedido. 
        if (biblio.comparaString(TipoChamada, "PEDIDO")) {
            finish();
        }else{
            Intent it = new Intent("MENU_PRINCIPAL");
            finish();
            startActivity(it);
        }
        return true;
      }
      return super.onKeyDown(keyCode, event);
  }
  
  public void alteraTituloForm(String titulo){
      setTitle("Produtos | " + titulo);
  }
  
  /**
   * Returns "" when CAMPO_38 (reference price list) is blank or the price is 0, so the caller
   * shows the stock on its own line instead. Otherwise it returns the prefix plus "\nVlr.Venda : "
   * and the price from formataValor(2, ...). Callers pass an empty prefix, so the result starts
   * with a newline.
   */
  public String retornaValorVendaListaReferencia(Double Vlr_Venda, String conteudolinha2){
    String vlr_venda_lstprcref = "";
    if (!biblio.comparaString(config.CAMPO_38, "")){ //Se Lista Referencia Estiver preenchida no config
        if (Vlr_Venda == 0)
          vlr_venda_lstprcref = ""; //Se o valor da lista for 0 faço o tratamento abaixo de mostrar apenas estoque
        else
          vlr_venda_lstprcref = conteudolinha2 + "\nVlr.Venda : " + biblio.formataValor(2, Vlr_Venda);
    }
    return vlr_venda_lstprcref;
  }
  
  /**
   * Loads products for the given column and condition, builds the LINHA1/LINHA2/COR maps and gives
   * them to preencheLista. It also resets OrderByPrincipal from orderby whenever at least one
   * product is found.
   */
  public void ExecutaPrincipal(String orderby, String where){

      ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
      final database db=new database(this);
      repositorio = new RepositorioProdutos(db);
      List<Produtos> produtos = null;
      int i = 0;
      String textoItemSelecionado = "";
      
      final Spinner comboMix = (Spinner) findViewById(R.id.spnMix);
      textoItemSelecionado = comboMix.getSelectedItem().toString();
      
      // A condition made only of added clauses gets a leading predicate. For example, " AND
      // IT.COD_MIX_LIVRE = 3" becomes " 1 = 1  AND IT.COD_MIX_LIVRE = 3".
      if (where.trim().length() > 0 && biblio.comparaString(  where.trim().substring(0, 3), "AND"))
          where=" 1 = 1 " + where;
  
      // Order screens, and other screens when CAMPO_30 is "S", pass codFil; all others pass 0. The
      // selected-only flag and the mix label are passed through in every case.
      if (pedido){
    	    produtos = repositorio.listaProdutos(orderby ,   where,  codFil,   config.CAMPO_38, Cod_ped, selecionados, textoItemSelecionado);
      }else{
        //Se não for pedido  então tem que filtrar apenas as filiais do parâmetro habilitado 
        if (biblio.comparaString(config.CAMPO_30,  "S")){
        	produtos = repositorio.listaProdutos(orderby ,   where,  codFil,   config.CAMPO_38, Cod_ped, selecionados, textoItemSelecionado);
        } else {
          produtos = repositorio.listaProdutos(orderby ,   where,  0,   config.CAMPO_38, Cod_ped, selecionados, textoItemSelecionado);
      	}
      }
      
      repositorioC = new RepositorioClasses(db);
      while (i<produtos.size()) {
              HashMap<String, String> item = new HashMap<String, String>();
              String conteudolinha1 ="";
              String conteudolinha2 ="";
              //Tratamento Campo_38: Lista de Preço Referencia
              String vlr_venda_lstprcref = retornaValorVendaListaReferencia(produtos.get(i).VLR_VENDA, conteudolinha2);

              // orderby decides which line carries the code. Any value other than CODIGO or
              // DESCRICAO uses the class layout and sets OrderByPrincipal to "CLASSE".
              if (biblio.comparaString(orderby, "CODIGO")){
                  conteudolinha1 = "Código    : " +String.valueOf(produtos.get(i).COD_PROD) + " - ";
                  if (biblio.comparaString(config.CAMPO_34, "S") ){
                    conteudolinha2 = "Descrição: " ;
                  }
                  conteudolinha2 = conteudolinha2 + produtos.get(i).DESCRICAO;
                  
                  if (!biblio.comparaString(vlr_venda_lstprcref, "")){
                      conteudolinha2 = conteudolinha2 + vlr_venda_lstprcref + " | Estq: " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID;
                  }else{
                      conteudolinha2 = conteudolinha2 + "\nEstoque   : " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID;
                  }
                  
                  OrderByPrincipal = "CODIGO";
              }else if (biblio.comparaString(orderby, "DESCRICAO")){
                  if (biblio.comparaString(config.CAMPO_34, "S") ){
                      conteudolinha1 = "Descrição: " ;
                  }
                  conteudolinha1 = conteudolinha1 + produtos.get(i).DESCRICAO;
                  conteudolinha2 = "Código      : " +String.valueOf(produtos.get(i).COD_PROD) + " - ";
                  
                  if (!biblio.comparaString(vlr_venda_lstprcref, "")){
                      conteudolinha2 = conteudolinha2 + vlr_venda_lstprcref + " | Estq: " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID; 
                  }else{
                      conteudolinha2 = conteudolinha2 + "\nEstoque   : " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID;
                  }
                  OrderByPrincipal = "DESCRICAO";
              }else {
                  classe = repositorioC.listaClasses("", "COD_CLASSE=" + produtos.get(i).CLASSE );
                  
                  if (biblio.comparaString(config.CAMPO_34, "S") ){
                      conteudolinha1 = "Descrição: " ;
                  }
                  conteudolinha1 = conteudolinha1 + produtos.get(i).DESCRICAO;
                  
                  conteudolinha2 = "Código      : " +String.valueOf(produtos.get(i).COD_PROD) + " - ";
                  
                  if (!biblio.comparaString(vlr_venda_lstprcref, "")){
                      conteudolinha2 = conteudolinha2 + vlr_venda_lstprcref+ " | Estq: " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID;
                  }else{
                      //Estoque
                      conteudolinha2 = conteudolinha2 + "\nEstoque   : " + biblio.formataValorEstoque(3, produtos.get(i).ESTOQ_INICIAL) + " " + produtos.get(i).UNID;
                  }

                  OrderByPrincipal = "CLASSE";
              }
              
              // The row colour is filled only when CAMPO_81 is "S", the same setting that shows
              // the positivados checkbox; otherwise it is an empty string.
              String cor = "";
              if (biblio.comparaString(config2.CAMPO_81, "S")) {
                cor = produtos.get(i).COR;
              }
              
              item.put( "LINHA1", conteudolinha1);
              item.put( "LINHA2", conteudolinha2);
              item.put( "COR", cor);
              list.add(item);
              i++;
      }
      
      
      //Se não obter registro na lista
      if (list.isEmpty()){
          HashMap<String, String> item = new HashMap<String, String>();
          item.put( "LINHA1", "Sem Informações");
          item.put( "LINHA2", "");
          list.add(item);
      }
      
      String[] from = { "LINHA1", "LINHA2"};
      int[] to = { android.R.id.text1, android.R.id.text2 };
      int layoutNativo = android.R.layout.two_line_list_item;
     
      // With products, the list is enabled. With none, the list is disabled, except in class mode
      // with an empty condition, and the input for the current mode (class spinner or text field)
      // is shown.
      if (produtos.size() > 0 ){
        preencheLista(list, from, to, layoutNativo, true, produtos );
      }else{
        if (where != null){
            if (!biblio.comparaString( where, "" )){
              if (biblio.comparaString(OrderByPrincipal, "CLASSE")){  
                  HabDesabComponentes(View.GONE, View.VISIBLE, true);
              }else{
                  HabDesabComponentes(View.VISIBLE, View.GONE,  false);
              }
              
              preencheLista(list, from, to, layoutNativo, false, produtos );
            }else{
              if (biblio.comparaString(OrderByPrincipal, "CLASSE")){  
                  HabDesabComponentes(View.GONE, View.VISIBLE, true);
                  preencheLista(list, from, to, layoutNativo, true, produtos );
              }else{
                  HabDesabComponentes(View.VISIBLE, View.GONE,  false);
                  preencheLista(list, from, to, layoutNativo, false, produtos );
              }
            }
        }else{
          preencheLista(list, from, to, layoutNativo, false, produtos );
        }
        
        produtos.clear();
      }
    
  }
  
  /**
   * habLista enables only the list that is in use for the current mode, the same list the adapter
   * is set on below.
   */
  private void preencheLista(ArrayList<HashMap<String, String>> list, String[] from, int[] to, int layoutNativo, boolean habLista, List<Produtos> produtos ){
    if (!editar){
        listaIndexable.setEnabled(habLista);
    }else{
        lista.setEnabled(habLista);
    }
    adaptador = new SimpleAdapter (this, list ,layoutNativo, from,to );
    
    //Preenche com tamanho da fonte
    final int fonte = biblio.retornaTamanhoFonte(this);
    String mSections;
    // Section alphabet given to the adapter: digits when sorted by code, "#" plus A to Z
    // otherwise.
    if (biblio.comparaString(OrderByPrincipal, "CODIGO")){
      mSections = "0123456789";
    }else{
      mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
    }
    
    // The adapter takes the current values of the one-shot flags, the order, the client and the
    // chosen price-list code, so a flag only affects the reload that happens while it is set.
    lviProdutosAdapter adapter =  new lviProdutosAdapter(getApplicationContext(), R.layout.listagem_imagem_captacao, list, config, fonte, mSections, produtos, Cod_ped, Cod_Cli, qtdAtribuida,qtdUltimaCompra, marcarTodas, habilitaModeloCaptacao, codLstPreco);
    
    // Edit mode shows lista and hides listaIndexable; otherwise the reverse, and the adapter goes
    // to the visible list.
    if (!editar){
        lista.setVisibility(View.GONE);
        listaIndexable.setVisibility(View.VISIBLE);
        listaIndexable.setAdapter(adapter);
    }else{
        lista.setVisibility(View.VISIBLE);
        listaIndexable.setVisibility(View.GONE);
        lista.setAdapter(adapter);
    }
  }
    
  /**
   * Item ids: 1 Back, 2, 3 and 4 for the search modes, 5 "Desmarcar todas" in edit mode, and 7 and
   * up for branches. onMenuItemSelected depends on these numbers.
   */
  public boolean onCreateOptionsMenu(Menu menu)  
  {  
      super.onCreateOptionsMenu(menu); 
      
      menuContexo = menu;

      menuContexo.add(0,1,0,"Voltar").setIcon(R.drawable.voltar);
      
      SubMenu submenupesq = menuContexo.addSubMenu("Filtro");
      submenupesq.setIcon(R.drawable.pesquisar);
      submenupesq.add(1, 2, 1, "Código");
      submenupesq.add(1, 3, 2, "Descrição");
      submenupesq.add(1, 4, 3, "Classe");
      
      // The branch submenu appears only outside orders, with CAMPO_30 "S" and a record from
      // getFiliaisAtend(0). Config is read again from a new database object here.
      if (!pedido){
        database db = new database(this);
        repositorioConf = new RepositorioConfig(db);
        Config config = new Config();
        config = repositorioConf.getConfig();
        
        if (biblio.comparaString(config.CAMPO_30 , "S")){
          RepositorioFiliaisAtend rfil = new RepositorioFiliaisAtend(db);
          FiliaisAtend fil = new FiliaisAtend();
          fil = rfil.getFiliaisAtend(0);
          
          if (fil != null){
            SubMenu submenuFilial = menuContexo.addSubMenu("Filial CD");
            submenuFilial.setIcon(R.drawable.img_filial);
            List<FiliaisAtend> lstf = rfil.listaFiliaisAtend("RAZAO_SOCIAL", null); 
            // Branch i gets id i+7, so the first branch is 7, and onMenuItemSelected treats any id
            // above 6 as a branch.
            for(int i=0 ; i < lstf.size() ; i++)
              submenuFilial.add(2, i+7, 1 , lstf.get(i).COD_FIL + "-" + lstf.get(i).RAZAO_SOCIAL);
          }
        }
      }
      
      if (editar){
        menuContexo.add(0,5,0,"Desmarcar todas").setIcon(R.drawable.img_dermarcartodas);
      }else{
        menuContexo.removeItem(5);
      }
      
      return  true;  
  }
  
  /**
   * Item 5 runs the clear action (code 1). Ids above 6 change the branch. Ids 1 to 4 are handled
   * by the switch, and other ids, such as the submenu headers, fall through to super.
   */
  public boolean onMenuItemSelected(int featureId, MenuItem item) {
      if (item.getItemId() == 5){
        putItensPreviamenteAdquiridos(1);
      }else
      //Se for selecionado uma filial então tem que filtrar pela filial selecionada
      if (item.getItemId() > 6){
          // A title such as "12-MATRIZ" sets the title, filial and codFil = 12. The search is then
          // run again in the current tipoFiltro mode, with description as the fallback.
          String fil = item.getTitle().toString();
          alteraTituloForm(fil);
          filial = fil.toString();
          codFil = Integer.parseInt(fil.substring(0, fil.indexOf("-")));
          int posicao = 1;
          if (biblio.comparaString(tipoFiltro, "CODIGO")){
            posicao = 0;
          }else if (biblio.comparaString(tipoFiltro, "DESCRICAO"))
            posicao = 1;
          else if (biblio.comparaString(tipoFiltro, "CLASSE"))
            posicao = 2;
          
          PesquisarProdutos(posicao);
      }else switch (item.getItemId()) {
      case 1:
          finish();
          break;
      case 2:
        // Code and description reset filtro and where, so the list reloads with no text condition
        // in the new mode.
        tipoFiltro= "CODIGO";
        // The trailing space keeps a second element in filtro.split("#"), which onCreate and
        // CarregaComboClasses read at [1]; "CODIGO#".split("#") has only one element. After the
        // trim the value is empty, so PesquisarProdutos does not rebuild where from it.
        filtro  = tipoFiltro + "# ";
        where = "";
        PesquisarProdutos(0);
          break;
      case 3:
        tipoFiltro= "DESCRICAO";
        filtro  = tipoFiltro + "# ";
        where = "";
        PesquisarProdutos(1);
          break;
      case 4:
          // Class mode does not clear where; the class spinner's selection replaces it once the
          // combo is loaded.
          tipoFiltro= "CLASSE";
          filtro  = tipoFiltro + "# ";
          PesquisarProdutos(2);
          break;
      }
      return super.onMenuItemSelected(featureId, item);
  } 
  
  /**
   * Sets the visibility of the search field and of the class spinner, and whether the spinner is
   * enabled; the mode switches pass opposite values so that only one input shows.
   */
  public void HabDesabComponentes(int bsitEdit, int bsitCombo, boolean habCombo){
    Spinner cbbClasse = (Spinner) findViewById(R.id.spnPesquisa);
    EditText edtPesq = (EditText) findViewById(R.id.edtPesquisa);
    cbbClasse.setVisibility(bsitCombo);
    cbbClasse.setEnabled(habCombo);
    edtPesq.setVisibility(bsitEdit);
  }
  
  /**
   * Spinner entries are "code-description", sorted by description. The class listener takes the
   * code before the first "-".
   */
  public void CarregaComboClasses(){
      //Filtra as classes com sequência na ordem de descrição
        classe = repositorioC.listaClasses("DESCRICAO", "");

        Spinner combo = (Spinner) findViewById(R.id.spnPesquisa);
        
        ArrayAdapter<String> adapterForSpinner = null;
        adapterForSpinner =  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapterForSpinner.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        combo.setPrompt("Selecione a classe");
        combo.setAdapter(adapterForSpinner);
        
        for(int i=0 ; i < classe.size() ; i++)
            adapterForSpinner.add(String.valueOf(classe.get(i).COD_CLASSE) + "-" + classe.get(i).DESCRICAO);
        
        //Restaura a classe da pesquisa preservada
        if (preservaPesquisa && biblio.comparaString(filtro.split("#")[0].toString(),  "CLASSE"))
            if ( filtro.split("#")[1].toString().trim().length() > 0 )
                combo.setSelection(Integer.valueOf(filtro.split("#")[1].toString()));
            else
              combo.setSelection(0);
  }
  
    /**
     * Switches the search mode (0 code, 1 description, 2 class): it sets tipoFiltro,
     * OrderByPrincipal, the visible input and the keyboard type. Modes 0 and 1 reload at once.
     */
    public void PesquisarProdutos(int position){
        final EditText edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
        //Restaura o where da pesquisa preservada
        if (preservaPesquisa &&  (biblio.comparaString(filtro.split("#")[0].toString(),  "DESCRICAO")  ||  biblio.comparaString(filtro.split("#")[0].toString(), "CODIGO") )) {
            String clausula = edtPesquisa.getText().toString();
            if (filtro.substring(filtro.indexOf("#") + 1).trim().length() > 0){
                //Atualiza o where com o a descrição do Atributo
                where = filtro.split("#")[0].toString() + " LIKE '%" + clausula.replace("'", "''") + "%'";
            }
        }

      if (position==0){
        tipoFiltro= "CODIGO";
        
        
        HabDesabComponentes(View.VISIBLE, View.GONE, true);
        
        OrderByPrincipal = "CODIGO";
    
        // The text is selected so that new typing replaces it; code mode uses a numeric keyboard.
        edtPesquisa.selectAll();
        edtPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        if (_Cond.length() >= 0)
          where = where + _Cond;
        
        executarFiltros();
      }else
      if (position==1){
        tipoFiltro= "DESCRICAO";
        
        HabDesabComponentes(View.VISIBLE, View.GONE, true);
        OrderByPrincipal = "DESCRICAO";
        
        edtPesquisa.selectAll();
        edtPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
        
        if (_Cond.length() >= 0)
          where = where + _Cond;
        
        executarFiltros();
        
      }else
      if (position==2){
        // Class mode does not reload here. The reload comes from the class spinner's listener once
        // the new adapter reports a selection.
        tipoFiltro= "CLASSE";
        OrderByPrincipal = "CLASSE";
        CarregaComboClasses();
        HabDesabComponentes(View.GONE, View.VISIBLE, true);
      }
     
   }
    
    /**
     * Quantity dialog for the marked items. A keypad fills the quantity, a spinner picks the price
     * list and a button asks about using the last purchase quantity. OK reloads the rows with the
     * quantity applied.
     */
    private void InsereItemViaCaptacao(){
      AlertDialog.Builder alerta;
      LayoutInflater factory = LayoutInflater.from(this);
      View textEntryView = factory.inflate(R.layout.dialog_captacao_rapida, null);
    
      alerta = new AlertDialog.Builder(this);
      
      alerta.setTitle("Informações básicas dos itens");
      alerta.setView(textEntryView);
      
      final  TextView txtresultado = (TextView)textEntryView.findViewById(R.id.txtQtdColetaEstoque);
      final ImageButton btnUltimaCompra = (ImageButton) textEntryView.findViewById(R.id.btnUltimaCompra);
      btnUltimaCompra.setOnClickListener(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
          MensAcoes();
        }
      });
      
      // getLstPrecoAdapter sets spnPosition while it builds the adapter, so setSelection has to
      // come after it.
      final Spinner spnLstPreco = (Spinner) textEntryView.findViewById(R.id.spnLstPreco);
      final TextView txtInfLstPreco = (TextView) textEntryView.findViewById(R.id.txtInfLstPreco);
      spnLstPreco.setPrompt("Selecione a Lista de Preços");
      spnLstPreco.setAdapter(getLstPrecoAdapter());
      spnLstPreco.setSelection(spnPosition, true);
             
        // The spinner is visible only when CAMPO_16 is "S". When hidden it still holds the
        // preselected list, and OK still reads it.
        if (biblio.comparaString(config.CAMPO_16, "S")){
            spnLstPreco.setVisibility(View.VISIBLE);
            txtInfLstPreco.setVisibility(View.VISIBLE);
        }else{
            spnLstPreco.setVisibility(View.GONE);
            txtInfLstPreco.setVisibility(View.GONE);
        }
      
      Button btn1 = (Button) textEntryView.findViewById(R.id.btntec_1);
      btn1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"1");
        }
      });
      Button btn2 = (Button) textEntryView.findViewById(R.id.btntec_2);
      btn2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"2");
        }
      });
      Button btn3 = (Button) textEntryView.findViewById(R.id.btntec_3);
      btn3.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"3");
        }
      });
      Button btn4 = (Button) textEntryView.findViewById(R.id.btntec_4);
      btn4.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"4");
        }
      });
      Button btn5 = (Button) textEntryView.findViewById(R.id.btntec_5);
      btn5.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"5");
        }
      });
      Button btn6 = (Button) textEntryView.findViewById(R.id.btntec_6);
      btn6.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"6");
        }
      });
      Button btn7 = (Button) textEntryView.findViewById(R.id.btntec_7);
      btn7.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"7");
        }
      });
      Button btn8 = (Button) textEntryView.findViewById(R.id.btntec_8);
      btn8.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"8");
        }
      });
      Button btn9 = (Button) textEntryView.findViewById(R.id.btntec_9);
      btn9.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"9");
        }
      });
      Button btn0 = (Button) textEntryView.findViewById(R.id.btntec_0);
      btn0.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+"0");
        }
      });
      // The decimal key adds "." because parseDouble expects a dot as the separator.
      Button btnv = (Button) textEntryView.findViewById(R.id.btntec_virg);
      btnv.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtresultado.setText(txtresultado.getText()+".");
        }
      });
      // Removes the last character; does nothing when the display is empty.
      Button btnd = (Button) textEntryView.findViewById(R.id.btntec_del);
      btnd.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (txtresultado.getText().length() > 0)
            txtresultado.setText(txtresultado.getText().subSequence(0, txtresultado.getText().length()-1));
        }
      });
    
      alerta.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                       String qtd = txtresultado.getText().toString();
                       
                       // The two fixed entries are not price lists, so they map to an empty code.
                       codLstPreco = spnLstPreco.getSelectedItem().toString();
                       if (biblio.comparaString(codLstPreco, "Padrão Lançamento") || biblio.comparaString(codLstPreco, "Nenhuma Lista de Preços Comum Entre os Itens")){ //opção padrão não é uma lista de preços
                         codLstPreco = "";
                       }
                       
                     try {
                        // An empty display leaves qtdAtribuida unchanged. Input such as "1.2.3"
                        // makes parseDouble throw, and the catch then skips the reload, resets the
                        // quantity and warns the user.
                        if (qtd.length() != 0)
                          qtdAtribuida = Double.parseDouble(qtd.toString());

                       // This reload uses where alone, without the positivados clause or mix
                       // subquery that executarFiltros adds; ExecutaPrincipal still passes the mix
                       // label to listaProdutos.
                       ExecutaPrincipal(OrderByPrincipal,where);
                       
                       // Reset after the reload so that only the adapter built here gets the typed
                       // quantity.
                       qtdAtribuida = 0.0;
                       
                    } catch (Exception e) {
                      e.printStackTrace();
                      qtdAtribuida = 0.0;
                      biblio.MensRapida(produtos.this, "Operação não realizada.", true);
                       
                    }
              }
      });
        alerta.show();
    
      
    }
    
    /**
     * Builds the price-list choices: "Padrão Lançamento" first, then each list that covers every
     * captured product, or one fixed message when the cursor is null.
     */
    private SpinnerAdapter getLstPrecoAdapter(){
      final ArrayAdapter<String> adapterLstPrecos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
      database db = new database(this);
      adapterLstPrecos.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
      String lstPrcPosicionada = retornarListaPrecosPosicionada(db);
      //Se a quantidade de produtos da lista for igual a quantida total dos itens da pedido
      RepositorioListaPrecos repLstPrecos = new RepositorioListaPrecos(db);
      Cursor c = repLstPrecos.getCursorLstPrcCaptacaoRapida();
      
      // Position 0 is "Padrão Lançamento", so the first real list is at 1; with no match the
      // default entry stays selected.
      spnPosition = 0;
      
      if (c != null){
        adapterLstPrecos.add("Padrão Lançamento");
        while (c.moveToNext()){
          // A list is offered only when its QTD equals QTD_TOTAL_PROD: 5 of 5 is listed, 4 of 5 is
          // skipped.
          if (c.getInt(c.getColumnIndex("QTD")) == c.getInt(c.getColumnIndex("QTD_TOTAL_PROD"))){
            adapterLstPrecos.add(c.getString(c.getColumnIndex("COD_LSTPRC")));
            
            if (biblio.comparaString(c.getString(c.getColumnIndex("COD_LSTPRC")), lstPrcPosicionada)){
              spnPosition = adapterLstPrecos.getPosition(lstPrcPosicionada);
            }
            
          }
        }
        c.close();
      }else{
        adapterLstPrecos.add("Nenhuma Lista de Preços Comum Entre os Itens");
      }
      
      return adapterLstPrecos;
    }
    
    /**
     * Returns the list code only when the cursor has exactly one row: moveToFirst finds a row and
     * isLast confirms there is no second one. With none or several rows it returns "".
     */
    private String retornarListaPrecosPosicionada(database db){
      RepositorioItensProdutosLista rep = new RepositorioItensProdutosLista(db);
      Cursor c = rep.getCursorListaPrecos();
      String retorno = "";
      
      if (c.moveToFirst() && c.isLast()) {
        retorno = c.getString(c.getColumnIndex("COD_LSTPRC"));
      }
      c.close();
      
      return retorno;
    }
    
    /**
     * Carries out one capture action: 0 mark all, 1 clear the uncaptured marks, 2 show selected
     * only or all, 3 save to the order, 4 quantity dialog, 5 last-purchase quantity. The one-shot
     * flags are reset after every action.
     */
    protected void putItensPreviamenteAdquiridos(int acao){
      ArrayList<HashMap<String, String>> listaItensCaptados;
      switch (acao) {
      case 0: //acao de selecionar todas linhas da lista
        {
          // Quantity 1 and marcarTodas reach only the reload below; the box is then unchecked
          // again.
          qtdAtribuida = 1.0;
          marcarTodas = true;
          executarFiltros();
          CheckBox checkTodos = (CheckBox) findViewById(R.id.checkBox1);
          checkTodos.setChecked(false);
        }
        
        break;
      case 1: //acao de Desmarcar todas linhas da lista
        try {
            database db = new database(this);
            // Removes this order's rows that are not captured (CAPTURADO='N') and reloads so the
            // marks disappear.
            db.sqllitedb.execSQL("DELETE FROM ITENS_PRODUTOS_LISTA WHERE COD_PED=" + Cod_ped + " AND CAPTURADO='N'");
            executarFiltros();
          } catch (Exception e) {
            biblio.MensRapida(this, "Operação não realizada.", true);
          }
          break;
      case 2: //acao de alternar a exibição entre os itens selecionados e todos
              try {
            // selecionados is passed to listaProdutos on the reload; the button text names what
            // the next press does.
            if (!selecionados){
              selecionados = true;
              btnSelecionados.setText("Exibir todos");
            }else{
              selecionados = false;
              btnSelecionados.setText("Limpar exibição");
            }
            executarFiltros();
          } catch (Exception e) {
            biblio.MensRapida(this, "Operação não realizada.", true);
          }
          break;
          
      case 3: //colocar item adquirido no pedido
        
        try {
            // Nothing happens without an order code. The summary dialog opens without waiting to
            // be closed, so the Delete call runs right after it is shown.
            if (Cod_ped > 0){
                database db2 = new database(this);
                ItensCaptacaoRapida itensCap = new ItensCaptacaoRapida(db2);
                
                listaItensCaptados = itensCap.SalvarItens(String.valueOf(Cod_ped), Cidade, CondPagto, Cod_Cli, codFil);
                preencheItensAdquiridos(listaItensCaptados);
                
                RepositorioItensProdutosLista rep = new RepositorioItensProdutosLista(db2);
                rep.Delete("");
            }
          } catch (Exception e) {
            biblio.MensRapida(this, "Operação não realizada.", true);
          }
          break;
          
      case 4: //atribuir quantidade aos produtos selecionados
        try {
          // Only opens the dialog; the quantity is applied later by its OK handler, after the
          // reset at the end of this method has already run.
          InsereItemViaCaptacao();
        } catch (Exception e) {
          biblio.MensRapida(this, "Operação não realizada.", true);
        }
        
        break;
        
      case 5: //atribuir a quantidade da última compra
        try {
          // The flag reaches only this reload's adapter and is cleared again at the end of the
          // method.
          qtdUltimaCompra = true;
          executarFiltros();
        } catch (Exception e) {
          biblio.MensRapida(this, "Operação não realizada.", true);
        }
        break;
        
      default:
          break;
      }
      
      // Cleared after every action, so a later reload from typing or a spinner does not mark rows
      // again or apply the quantity again.
      qtdAtribuida = 0.0;
      marcarTodas = false;
      qtdUltimaCompra = false;
    }
    
    /**
     * Shows the rows returned by SalvarItens in a dialog that reuses the list layout, with the
     * search field and logo hidden. A null list shows nothing and does not reload.
     */
    private void preencheItensAdquiridos(ArrayList<HashMap<String, String>> list) {
      if (list != null){
        LayoutInflater factory;
        View textEntryView;
        ListView lista;
        EditText edtPesq;
        
        AlertDialog.Builder alerta;
      
        alerta = new AlertDialog.Builder(this);
        factory = LayoutInflater.from(this);
        textEntryView = factory.inflate(R.layout.lista_com_imagem, null);
        lista = (ListView)textEntryView.findViewById(R.id.listaPadrao);
        edtPesq = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
        edtPesq.setVisibility(View.GONE);
        ImageView logo = (ImageView)textEntryView.findViewById(R.id.logo);
        logo.setVisibility(View.GONE);

        lviAvisoCaptacaoRapida adapter =  new lviAvisoCaptacaoRapida(getApplicationContext(), R.layout.listagem_imagem, list );
      
        lista.setAdapter(adapter);
      
        alerta.setTitle("Captação Rápida");
        alerta.setView(textEntryView);
      
        alerta.setPositiveButton("Fechar",
                  new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                            // Outside consult mode, closing the dialog unchecks positivados and
                            // resets the mix combo to its first entry, then reloads and clears the
                            // chosen price list.
                            if (!biblio.comparaString(TipoChamada, "CONSULTAPRODUTO")){
                              CheckBox chkPositivados = (CheckBox) findViewById(R.id.chkPositivados);
                              chkPositivados.setChecked(false);
                              
                              Spinner comboMix = (Spinner) findViewById(R.id.spnMix);
                              comboMix.setSelection(0);
                            }
                          
                
                    ExecutaPrincipal(OrderByPrincipal,where);
                    codLstPreco = "";
                }
        });
          alerta.show();
      }
    }
    
    /**
     * "Sim" runs action 5 (last-purchase quantity); "Não" only closes the dialog.
     */
    protected void MensAcoes() {
      AlertDialog.Builder alerta11;
      alerta11 = new AlertDialog.Builder(this);
      alerta11.setTitle("Aviso");
      alerta11.setMessage("Deseja atribuir a quantidade efetuada da última compra aos itens selecionados? *Caso produto sem venda anterior a quantidade atribuida será '1'.");
      alerta11.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          putItensPreviamenteAdquiridos(5);
        }
      });
      
        alerta11.setNegativeButton("Não", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              
          }
        });
      
      alerta11.show();
    }
    
  /**
   * The positivados checkbox is shown and reloads on every change only when CAMPO_81 is "S";
   * otherwise it is hidden and has no listener.
   */
  private void ChkPositivados(){
      final CheckBox chkPositivados = (CheckBox)findViewById(R.id.chkPositivados);
      if (biblio.comparaString(config2.CAMPO_81, "S")) {
        chkPositivados.setVisibility(View.VISIBLE);
      
        chkPositivados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              executarFiltros();
            }
        });
      } else
        chkPositivados.setVisibility(View.GONE);
  }
  
  /**
   * Adds a subquery on the client's mix to the condition. It uses the field Cod_Cli;
   * executarFiltros passes the same value as cod_cli.
   */
  public void ListaMixCliente(String cod_cli, String _Positivados ){
      ExecutaPrincipal(OrderByPrincipal,where + _Positivados + " AND IT.COD_MIX_CLIENTE = (SELECT COD_MIX_CLIENTE FROM MIXIDEALCLIENTE WHERE COD_CLI = " + String.valueOf(Cod_Cli) + ")");
  }
  
  /**
   * Filters by the mix of the client's activity, found through CLIENTE.CODIGO = cod_cli.
   */
  public void ListaMixAtividade(String cod_cli, String _Positivados ){
      ExecutaPrincipal(OrderByPrincipal,where + _Positivados +  " AND IT.COD_MIX_ATIVIDADE = (SELECT COD_MIX_ATIVIDADE FROM MIXIDEALATIVIDADE WHERE COD_ATIV = (SELECT COD_ATIV FROM CLIENTE WHERE CODIGO = " + cod_cli +  "))");
  }
  
  /**
   * For example, where "DESCRICAO LIKE '%a%'" and mix 3 give "DESCRICAO LIKE '%a%' AND
   * IT.COD_MIX_LIVRE = 3". With an empty where, ExecutaPrincipal adds "1 = 1" in front.
   */
  public void ListaMixLivre(String cod_mix_livre, String _Positivados ){
      ExecutaPrincipal(OrderByPrincipal,where + _Positivados + " AND IT.COD_MIX_LIVRE = " + cod_mix_livre);
  }
  
  /**
   * Fills the mix combo: the fixed first entry, then "Mix por Cliente" and "Mix por Segmento" when
   * those mixes exist (not in consult mode), then each free mix as "CODE-DESCRIPTION" in upper
   * case. The client lookup reads the field Cod_Cli, not the cod_cli parameter.
   */
  public void carregaComboMix(int cod_cli, int cod_ativ){
      Spinner combo = (Spinner) findViewById(R.id.spnMix);
      
      ArrayAdapter<String> adapterMix = null;
      adapterMix =  new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
      adapterMix.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
      
      combo.setVisibility(View.VISIBLE);
      adapterMix.add("Selecionar Mix Ideal");
      
      if (!biblio.comparaString(TipoChamada, "CONSULTAPRODUTO")){
        RepositorioMixIdealCliente rpCli = new RepositorioMixIdealCliente(db);
        MixIdealCliente mixCliente = rpCli.getMixIdeal(String.valueOf(Cod_Cli));
        if (mixCliente != null){
          adapterMix.add("Mix por Cliente");
        }
          
        RepositorioMixIdealSegmento rpSeg = new RepositorioMixIdealSegmento(db);
        MixIdealSegmento mixSeg = rpSeg.getMixIdeal(String.valueOf(cod_ativ));
        if (mixSeg != null){
          adapterMix.add("Mix por Segmento");
        }
      }  
            
      //Buscar Mix Ideal Livre  
      RepositorioMixIdealLivre rMixLivre = new RepositorioMixIdealLivre(db);
      List<MixIdealLivre> mixLivre = rMixLivre.listaMixIdeal("", "");
      String itemMixLivre = "";
      if (mixLivre != null){
        for(int i=0 ; i < mixLivre.size() ; i++){
          itemMixLivre = String.valueOf(mixLivre.get(i).COD_MIX_LIVRE) + "-" + mixLivre.get(i).DESCRICAO_MIX_LIVRE;
          itemMixLivre = itemMixLivre.toUpperCase();
          adapterMix.add(itemMixLivre);
          
        }
      }
      
      combo.setAdapter(adapterMix);
      
      // With only the fixed first entry there is nothing to choose, so the combo is hidden.
      if (adapterMix.getCount() == 1){
          combo.setVisibility(View.GONE);
      }
    }
    
    /**
     * The main reload path. It adds the positivados clause when the box is checked, and picks the
     * mix filter from the combo label. Position 0 always holds "Selecionar Mix Ideal", so the last
     * branch only sees free-mix entries, whose "code-" prefix keeps them apart from the fixed
     * labels. For example, "3-BEBIDAS" gives mix code "3".
     */
    private void executarFiltros(){
      String cod_mix = "";
      String _Positivados = "";
      
      Spinner comboMix = (Spinner) findViewById(R.id.spnMix);
      String textoItemSelecionado = comboMix.getSelectedItem().toString();
      
      _Positivados = "";
      CheckBox chkPositivados = (CheckBox)findViewById(R.id.chkPositivados);
      if (chkPositivados.isChecked()) {
        _Positivados = " AND POSITIVADO <> '' ";
      }
      
      if (biblio.comparaString(textoItemSelecionado, "Selecionar Mix Ideal")){
          ExecutaPrincipal(OrderByPrincipal,where + _Positivados);
      }else if (biblio.comparaString(textoItemSelecionado, "Mix por Cliente")){
          ListaMixCliente(String.valueOf(Cod_Cli), _Positivados);
      }else if (biblio.comparaString(textoItemSelecionado, "Mix por Segmento")){
          ListaMixAtividade(String.valueOf(Cod_Cli), _Positivados);
      }else if (comboMix.getSelectedItemPosition() != 0){
          cod_mix = comboMix.getSelectedItem().toString().substring(0, comboMix.getSelectedItem().toString().indexOf("-"));
          ListaMixLivre(cod_mix, _Positivados);
      }
    }
    
}
