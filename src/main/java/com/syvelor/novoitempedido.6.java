package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.Config2;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.PerfilInterno;
import com.syvelor.data.classesdados.TopVendasSugestao;
import com.syvelor.data.classesdados.VerbaComercial;
import com.syvelor.data.database;
import com.syvelor.data.lviTopVendasSugestao;
import com.syvelor.data.lviUltimasComprasAdapter;
import com.syvelor.data.repositorios.RepositorioConfig2;
import com.syvelor.data.repositorios.RepositorioCredCli;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioPerfilInterno;
import com.syvelor.data.repositorios.RepositorioTopVendasSugestao;
import com.syvelor.data.repositorios.RepositorioVerbaComercial;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class novoitempedido extends Activity{
    /**
     * These static fields are shared by every instance of the screen and survive between openings.
     */
    public static Integer Cod_Fil = 0;
    public static Integer Cod_Prod = 0;
    public static int Cod_Ped = 0;
    public static int Cod_Cli = 0;
    public static boolean gravadoprod = false;
    public static boolean habilitaComponentesSim = false;
    public static boolean update = false;
    public static boolean listaItens = false;
    public static boolean sinc = false;
    private static boolean usafechtopedido = false;

    private SimpleAdapter adaptador;

    private Config conf;
    private Config2 conf2;
    private database db;
    private List<TopVendasSugestao> listatopvenda;

    int senhaNegoc = 0;
    public String sugestao = "nao";

    private List<PedInterno> listapedidos = null;
    Biblio biblio = new Biblio();
    boolean fechado = false;

    /**
     * One row per item of the order, holding only the product code in LINHA1. An order with no
     * items gives an empty list.
     */
    protected ArrayList<HashMap<String, String>> listaPedidos(String cod_ped){
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        database db = new database(this);

        RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);

        List<PedInternoItem> listapedidos = rpedinternoitem.listaPedInternoItemCompleto("WHERE COD_PED="+cod_ped);

        HashMap<String, String> item;
        for(int i = 0; i < listapedidos.size(); i++)
        {
            item = new HashMap<String, String>();
            final String conteudolinha1 = String.valueOf(listapedidos.get(i).COD_PROD);
            item.put("LINHA1", conteudolinha1);
            list.add(item);
        }

        return list;
    }

    private void preencheUltimasCompras(final ArrayList<HashMap<String, String>> list, final ArrayList<HashMap<String, String>> listPedido, final String[] from, final int[] to, final int layoutNativo){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.lista_com_imagem, null);
        final ListView lista = (ListView) textEntryView.findViewById(R.id.listaPadrao);
        final EditText edtPesquisa = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
        edtPesquisa.setVisibility(View.GONE);

        final ImageView imgExpositor = (ImageView) textEntryView.findViewById(R.id.logo);
        imgExpositor.setVisibility(View.GONE);

        // Passed to the adapter on first display; a click rebuilds the adapter with the row
        // position in this place.
        final int TAMANHO_MAX = 1000;

        final int fonte = biblio.retornaTamanhoFonte(this);
        final lviUltimasComprasAdapter adapter = new lviUltimasComprasAdapter(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, TAMANHO_MAX, fonte);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                try {
                    HashMap<String, String> item  =  (HashMap<String, String>) adaptador.getItem(_position);
                    // The product code is the text before the first "-" of LINHA2.
                    String Cod_Prod = item.get(new String("LINHA2")).toString().split("-")[0];

                    // If the product cannot be loaded into the list, only a message is shown and
                    // the fields are left untouched.
                    if (preencheCbbLista(Integer.valueOf(Cod_Prod))) {
                        HabDesabComponentes(true);

                        RepositorioPerfilInterno rperfiltinterno = new RepositorioPerfilInterno(db);
                        PerfilInterno perfilinterno = new PerfilInterno();
                        perfilinterno = rperfiltinterno.getPerfilInterno("");

                        String qtd = "";
                        // Quantity is prefilled only when the profile enables it; otherwise the
                        // quantity field is set to empty.
                        if (perfilinterno.HAB_QTD_ULTCOMPRAS > 0){
                            // Takes characters 14 to 20 of LINHA1 as the quantity, so it relies on
                            // a fixed column layout in that line.
                            qtd = item.get(new String("LINHA1")).toString().substring(14, 21);

                            Spinner cbb = (Spinner) findViewById(R.id.cbbUnid);
                            // Resets the unit choice to its first entry along with the prefilled
                            // quantity.
                            cbb.setSelection(0);

                        }

                        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
                        EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
                        TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
                        TextView txtStatus = (TextView) findViewById(R.id.txtStatus);

                        edtVlrVenda.setText("");
                        edtQtd.setText(qtd);
                        txtVrTotPedItem.setText("");
                        txtStatus.setText("");

                        getParametrosVendedor();

                        // Resets the per-item state, so the chosen product starts as a new entry
                        // with no negotiation password. These are static fields, so the values
                        // carry over to later screens.
                        update = false;
                        gravadoprod = false;
                        habilitaComponentesSim = true;
                        senhaNegoc = 0;
                        novoitempedido.listaItens = false;
                        ImageButton imgSenhaNegoc =  (ImageButton) findViewById(R.id.imgSenhaNegoc);
                        imgSenhaNegoc.setVisibility(View.INVISIBLE);

                        final int fonte = biblio.retornaTamanhoFonte(novoitempedido.this);
                        // The adapter is rebuilt with the clicked position where the first build
                        // passed TAMANHO_MAX. setSelection then keeps that row in view.
                        final lviUltimasComprasAdapter adapterCompra = new lviUltimasComprasAdapter(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, _position, fonte);
                        lista.setAdapter(adapterCompra);
                        lista.setSelection(_position);

                    }
                    else {
                        biblio.MensRapida(novoitempedido.this, "Produto Indisponível.", true);
                    }

                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });


        alerta.setTitle("Últimas Compras");
        alerta.setView(textEntryView);

        // The fields were already filled when a row was clicked; this button only closes the
        // dialog and keeps them.
        alerta.setPositiveButton("Incluir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Cancel undoes the row click by disabling and clearing the fields it filled.
        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HabDesabComponentes(false);
                LimparComponentes();
            }
        });
        alerta.show();

    }

    protected void obtemSugestaoProdutos(String cod_ped){


        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        database db = new database(this);

        final RepositorioTopVendasSugestao topvendassuges = new RepositorioTopVendasSugestao(db);

        listatopvenda = topvendassuges.listaTopVendasSugestao("PROD.DESCRICAO", "WHERE ARM.COD_PED_VINCULADO = " + cod_ped + " AND TOPV.COD_CLI="+Cod_Cli,  Cod_Fil);

        HashMap<String, String> item;

        for(int i = 0; i < listatopvenda.size(); i++)
        {
            item = new HashMap<String, String>();
            // The parsing in preencheTopVendasSugestao depends on this exact layout: TIPO glued to
            // COD_PROD, then "-", then " | Sug:" before the suggestion.
            final String conteudolinha1 = String.valueOf(listatopvenda.get(i).TIPO) + listatopvenda.get(i).COD_PROD+ "-" + listatopvenda.get(i).DESCRICAO_PROD + " | Sug:"+ listatopvenda.get(i).SUGESTAO;
            final String conteudolinha2 =  "Est. Coletado:"+ listatopvenda.get(i).QTD_ARM +" | Max. Venda:"+ listatopvenda.get(i).QTD;
            item.put("LINHA1", conteudolinha1);
            item.put("LINHA2", conteudolinha2);
            list.add(item);
        }

        // With no suggestions, a single placeholder row is added so the dialog still shows
        // something. Clicking it makes Integer.valueOf throw, and the catch absorbs that.
        if(listatopvenda.size() == 0){
            item = new HashMap<String, String>();
            final String conteudolinha1 = "     Sem Informações";
            final String conteudolinha2 =  "";
            item.put("LINHA1", conteudolinha1);
            item.put("LINHA2", conteudolinha2);
            list.add(item);

        }


        final String[] from = new String[] {"LINHA1", "LINHA2"};
        final int[] to = new int[] { android.R.id.text1, android.R.id.text2};
        final int layoutNativo = android.R.layout.two_line_list_item;

        // The click handler in preencheTopVendasSugestao reads rows from adaptador by position, so
        // it must be set from this same list before the dialog opens.
        this.adaptador =  new SimpleAdapter(this, list, layoutNativo, from, to);
        // Passes the product codes already in this order alongside the suggestions.
        preencheTopVendasSugestao(list, listaPedidos(String.valueOf(Cod_Ped)),from, to, layoutNativo);

    }

    /* Janela de dialog para mostrar Top Vendas Sugestão*/
    private void preencheTopVendasSugestao(final ArrayList<HashMap<String, String>> list, final ArrayList<HashMap<String, String>> listPedido, final String[] from, final int[] to, final int layoutNativo){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.lista_com_imagem, null);
        final ListView lista = (ListView) textEntryView.findViewById(R.id.listaPadrao);
        final EditText edtPesquisa = (EditText) textEntryView.findViewById(R.id.edtPesquisa);
        edtPesquisa.setVisibility(View.GONE);

        final ImageView imgExpositor = (ImageView) textEntryView.findViewById(R.id.logo);
        imgExpositor.setVisibility(View.GONE);

        final int TAMANHO_MAX = 1000;

        final lviTopVendasSugestao adapter = new lviTopVendasSugestao(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, TAMANHO_MAX);
        lista.setAdapter(adapter);

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                try {
                    HashMap<String, String> item  =  (HashMap<String, String>) adaptador.getItem(_position);

                    if (adaptador.getCount() == 0){
                        biblio.MensRapida(novoitempedido.this, "Sugestões indisponível.", true);
                    } else {
                        // LINHA1 is built as TIPO + COD_PROD + "-" + description + " | Sug:" +
                        // suggestion, so the code is the text before the first "-" minus its first
                        // character. The quantity is the text after the first ":" of the second
                        // piece. For example, "A123-Soap | Sug:5" gives code "123" and quantity
                        // "5". This holds only while TIPO is one character and the description has
                        // no "-" or ":".
                        String Cod_Prod = item.get(new String("LINHA1")).toString().split("-")[0].substring(1, item.get(new String("LINHA1")).toString().split("-")[0].length());
                        String qtd = item.get(new String("LINHA1")).toString().split("-")[1].split(":")[1];

                        if (preencheCbbLista(Integer.valueOf(Cod_Prod))) {

                            HabDesabComponentes(true);

                            EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
                            EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
                            TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
                            TextView txtStatus = (TextView) findViewById(R.id.txtStatus);

                            edtVlrVenda.setText("");
                            edtQtd.setText(qtd);
                            txtVrTotPedItem.setText("");
                            txtStatus.setText("");

                            getParametrosVendedor();

                            update = false;
                            gravadoprod = false;
                            habilitaComponentesSim = true;
                            senhaNegoc = 0;
                            novoitempedido.listaItens = false;
                            sugestao = "sim";
                            ImageButton imgSenhaNegoc =  (ImageButton) findViewById(R.id.imgSenhaNegoc);
                            imgSenhaNegoc.setVisibility(View.INVISIBLE);

                            //listar sugestão de produtos	para ser escolhida
                            final lviTopVendasSugestao adapterTopVenda = new lviTopVendasSugestao(getApplicationContext(), R.layout.listagem_imagem, list, listPedido, _position);
                            lista.setAdapter(adapterTopVenda);
                            lista.setSelection(_position);

                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });

        alerta.setTitle("Sugestão de Compra");
        alerta.setView(textEntryView);

        alerta.setPositiveButton("Incluir item", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alerta.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                HabDesabComponentes(false);
                LimparComponentes();
            }
        });
        alerta.show();

    }

    /* Janela de dialog para mostrar qual foto da exposição*/
    private void exibeImagemExpositor(int imagem){

        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        // Shows the given drawable resource; OK only closes the dialog.
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.imagem_expositor, null);
        ImageView img = (ImageView) textEntryView.findViewById(R.id.imgExpositor);
        img.setImageResource(imagem);

        alerta.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alerta.setTitle("Imagem Expositor");
        alerta.setView(textEntryView);
        alerta.show();

    }

    public void atualizaTela(){

        // Must run first, because it sets fechado and sinc, which are read below.
        posicionaFechto();
        // When order closing is in use, a closed order keeps the item fields disabled; otherwise
        // they are always enabled.
        if (usafechtopedido){

            if (fechado){
                HabDesabComponentes(false);
            } else {
                HabDesabComponentes(true);
                getParametrosVendedor();
            }

        } else {
            HabDesabComponentes(true);
            getParametrosVendedor();
        }

        ImageView imgSincronizarPedido = (ImageView) findViewById(R.id.imgSincronizarPedido);
        if (sinc) {
            imgSincronizarPedido.setImageResource(R.drawable.check_azul);
        } else{
            imgSincronizarPedido.setImageResource(R.drawable.check_cinza);
        }

        ImageView imgFechtoVenda = (ImageView) findViewById(R.id.imgFechtoVenda);
        if (usafechtopedido){
            imgFechtoVenda.setVisibility(View.VISIBLE);
            if (fechado) {
                imgFechtoVenda.setImageResource(R.drawable.check_azul);
            } else{
                imgFechtoVenda.setImageResource(R.drawable.check_cinza);
            }
        } else {
            imgFechtoVenda.setVisibility(View.GONE);
        }

    }

    /**
     * If no order matches Cod_Ped, sinc and fechado keep their previous values. listapedidos is
     * kept for fechaVenda.
     */
    public void posicionaFechto(){

        PedInterno ped = new PedInterno();
        RepositorioPedInterno rped = new RepositorioPedInterno(db);
        listapedidos = rped.listaPedInternoCompleto("WHERE COD_PED="+ Cod_Ped);

        if (listapedidos!=null){
            if (listapedidos.size() > 0) {
                ped = listapedidos.get(0);
                // Any GERADO_SYNC other than "N" counts as synced.
                if (biblio.comparaString(ped.GERADO_SYNC, "N")) {
                    sinc = false;
                } else {
                    sinc = true;
                }
                if (biblio.comparaString(ped.STATUS, "F")){
                    fechado = true;
                } else {
                    fechado = false;
                }
            }
        }

    }

    public boolean fechaVenda(){
        boolean retorno;

        fechamentopedido fechto = new fechamentopedido();
        // Uses the first order of the list loaded by the last posicionaFechto call.
        retorno = fechto.posicionaPedido(listapedidos, 0, conf, novoitempedido.this, usafechtopedido);

        return  retorno;

    }

    /*
            Valida se o acesso a localização foi confirmado.
           */
    public void confFechamento(){

        RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
        Config2 config2 = new Config2();
        config2 = repConfig2.getConfig();

        // Asks only when location is off and CAMPO_76 is "S"; in every other case closing goes
        // ahead at once.
        if ((!biblio.isLocationEnabled(this)) && biblio.comparaString(config2.CAMPO_76, "S")) {

            //Display alert message when GPS is not enabled
            final AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Aviso");
            alerta.setMessage("Confirma o acesso à localização para continuar?");
            alerta.setNegativeButton("Não",
                    new DialogInterface.OnClickListener(){
                        // Answering "Não" leaves the order as it is.
                        public void onClick(DialogInterface dialog, int id) {
                        }});
            alerta.setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            final Handler mHandler = new Handler();
                            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            novoitempedido.this.startActivity(gpsOptionsIntent);

                            // Runs 3 seconds after opening the settings screen, whether or not
                            // location was turned on. The Handler posts back to the thread that
                            // created it.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    confirmaFechamentoPedido();

                                }
                            }, 3000);  // aguarda 3 segundos
                        }
                    });
            alerta.show();

        } else {

            confirmaFechamentoPedido();

        }
    }

    /*
   Confirma a reabertura do pedido ou dos pedidos.
  */
    public void confReabertura(final int codped, final boolean todos, final fechamentopedido fechto){

        final AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle("Aviso");
        if (todos) {
            alerta.setMessage("Confirma Reabertura dos Pedidos");
        } else {
            alerta.setMessage("Confirma Reabertura do Pedido");
        }

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        alerta.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        HashMap<String, String> nois = new HashMap<>();
                        try {
                            // Order of steps: process the closing screen, clear the closing flag,
                            // set status "A", recalculate totals, then log. A failure at any step
                            // skips the rest and logs an error instead.
                            RepositorioPedInterno rped = new RepositorioPedInterno(db);
                            fechto.processaTelaFechamentoPedido(novoitempedido.this, codped);
                            rped.AtualizaFechtoPedidos(codped, false);
                            rped.AtualizarStatusPedido(codped, "A");
                            rped.CalcularTotais(codped);
                            fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Aberto", nois);
                        } catch (Exception e){
                            fechto.criaMsgLogFechtoPedido("Pedido "+String.valueOf(codped), "Erro durante reabertura", nois);
                        } finally {

                            // Runs on success or failure, so the closing screen and log are always
                            // shown and the screen reloads the order state.
                            fechto.exibeTelaFechamentoPedido(novoitempedido.this);
                            fechto.montaLogFechtoPedido();

                            atualizaTela();
                        }


                    }
                });
        alerta.show();

    }

    protected boolean IntegracaoDual() {
        // True only when CAMPO_34 is "S" and CAMPO_32 is "2".
        return biblio.comparaString(conf.CAMPO_34, "S") && biblio.comparaString(conf.CAMPO_32, "2");
    }
    private String retornarUltPrecoProd(int pCodProd, int pCodCli) {

        // Returns the unit price from this customer's highest-numbered order that contains the
        // product, or an empty string when there is none.
        String
                _Retorno = "",
                _SQL = " " +
                        "SELECT PDI.VLR_UNIT " +
                        " FROM PRODUTOS PROD " +
                        " INNER JOIN PEDVENDAITEM PDI ON (PDI.COD_PROD = PROD.COD_PROD) " +
                        " INNER JOIN PEDVENDA PDV ON (PDV.COD_PED = PDI.COD_PED) " +
                        " WHERE PROD.COD_PROD = " + pCodProd +
                        " AND PDV.COD_CLI = " + pCodCli +
                        " ORDER BY PDV.COD_PED DESC LIMIT 1";

        Cursor _c = db.sqllitedb.rawQuery(_SQL, null);
        if (_c.moveToFirst()) {
            _Retorno = "\u2022 Últ. Preço: R$" + biblio.formataValor(2, _c.getDouble(_c.getColumnIndex("VLR_UNIT")));
        }
        _c.close();
        return _Retorno;
    }

    public void mostrarVlrVerba(){

        RepositorioVerbaComercial repVerbaComercial = new RepositorioVerbaComercial(db);
        List<VerbaComercial> verbacomercial = repVerbaComercial.listaVerbaComercial("DATA DESC", "");

        double Total     = 0.00;
        double VlrVerbaOnLine = 0.00;

        // The list is ordered by date descending, so this is the latest daily balance. It stays 0
        // when there are no rows.
        if (verbacomercial.size() > 0){
            Total = verbacomercial.get(0).VLR_SALDO_DIARIO;
        }
        // The online amount is added only when CAMPO_36 is "S"; otherwise it stays 0.
        if (biblio.comparaString(conf.CAMPO_36, "S")){
            if (conf2.CAMPO_125 != 1) {
                VlrVerbaOnLine = repVerbaComercial.totalVerbaComercialOnline("");
            } else {
                VlrVerbaOnLine = repVerbaComercial.totalVerbaComercialOnlinePorContas();
            }
        }

        double Saldo_Atual;
        // Both branches equal base minus CAMPO_20. With Total 100 and online 50, a CAMPO_20 of -20
        // gives 170 and a CAMPO_20 of 20 gives 130. When CAMPO_125 is 1, the daily balance Total
        // is left out of the base.
        if (conf2.CAMPO_125 != 1) {
            if (conf.CAMPO_20 < 0.00) {
                Saldo_Atual = Total + VlrVerbaOnLine + (conf.CAMPO_20 * -1.00);
            } else {
                Saldo_Atual = (Total + VlrVerbaOnLine) - conf.CAMPO_20;
            }
        } else {
            if (conf.CAMPO_20 < 0.00) {
                Saldo_Atual = VlrVerbaOnLine + (conf.CAMPO_20 * -1.00);
            } else {
                Saldo_Atual = (VlrVerbaOnLine) - conf.CAMPO_20;
            }
        }

        TextView txtTotVerba = (TextView) findViewById(R.id.txtTotVerba);
        txtTotVerba.setText("Vlr. Total Verba Disp.: R$ " + biblio.formataValor(2, Saldo_Atual));

    }

    private void mostrarVlrLimCred(double vlrTotPed){

        RepositorioConfig2 repConfig2 = new RepositorioConfig2(db);
        Config2 config2 = new Config2();
        config2 = repConfig2.getConfig();

        TextView txtLimCred = (TextView) findViewById(R.id.txtLimCred);

        // The credit line appears only when CAMPO_71 is "S" and the customer has a credit row.
        if (biblio.comparaString(config2.CAMPO_71, "S")) {

            RepositorioCredCli credcli = new RepositorioCredCli(db);
            Cursor c1 = credcli.retornaCredCliXDisp(" WHERE CRED.COD_CLI = " + Cod_Cli, "");

            if (c1.moveToFirst()) {
                txtLimCred.setVisibility(View.VISIBLE);
                // Available credit shown is net of this order; for example, LIM_DISP 1000 with an
                // order total of 250 shows 750.
                txtLimCred.setText("Limite Créd.Disp: " + biblio.formataValor(2, c1.getDouble(c1.getColumnIndex("LIM_DISP")) - vlrTotPed) + " - Limite Créd:" + biblio.formataValor(2, c1.getDouble(c1.getColumnIndex("VLR_LIM_CREDITO"))));
            } else {
                txtLimCred.setVisibility(View.GONE);
            }
            c1.close();

        }else{

            txtLimCred.setVisibility(View.GONE);

        }

    }
}
