package com.syvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelor.data.Biblio;
import com.syvelor.data.Converter;
import com.syvelor.data.classesdados.Config;
import com.syvelor.data.classesdados.PedInterno;
import com.syvelor.data.database;
import com.syvelor.data.repositorios.RepositorioConfig;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import java.util.List;

public class novoitempedido extends Activity {

    /**
     * These statics are shared by every instance and outlive the activity, so other screens can
     * set the order, client and product before it opens.
     */
    public static String lstprcDeducaoVBComTipoMovto;
    public static Integer Cod_Prod;
    public static int Cod_Ped = 0;
    public static int Cod_Cli = 0;
    public static int _item = 0;
    public String filtro = "";
    public static boolean gravadoprod = false;
    public static boolean habilitaComponentesSim = false;
    public static boolean listaItens = false;
    public static boolean sinc = false;
    private database db;
    private Config conf;
    boolean fechado = false;
    int senhaNegoc = 0;
    private boolean PrecoDiferenciado = false;
    private List<PedInterno> listapedidos = null;
    private static boolean usafechtopedido = false;
    Biblio biblio = new Biblio();

    static {
        // Starts at 0 so the Integer does not begin as null.
        Cod_Prod = 0;
    }

    public boolean onKeyDown(int Cod, KeyEvent event) {
        boolean b = false;
        // Key code 4 is the Android back key. A repeat count of 0 ignores auto-repeat while it is
        // held, so the menu opens once.
        if (Cod == 4 && event.getRepeatCount() == 0) {
            Intent it = new Intent("MENU_PRINCIPAL");
            finish();
            startActivity(it);
            b = true;
        } else {
            b = super.onKeyDown(Cod, event);
        }
        return b;
    }

    protected void put_itens_adquiridos_afv() {
        // The broadcast is sent only when that package is installed.
        boolean uCatalogoExiste = biblio.appInstaladaOuNao(this, "upsoftwarecatalogo.com.br");
        if (uCatalogoExiste ) {
            Cursor c = new RepositorioPedInternoItem(db).getCursor("COD_PED", "");
            // Sized to the row count. Each entry is "column0-column1". With no rows the loop does
            // not run and an empty array is broadcast.
            String []listaProdutos = new String[c.getCount()];
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                listaProdutos[i] = c.getString(0)+"-"+c.getString(1);
                c.moveToNext();
            }

            Intent it = new Intent("BROADCAST_INTEGRA_AFV");
            Bundle params2 = new Bundle();
            params2.putString("TIPO_CHAMADA", "PUT_ITENS_ADQUIRIDOS");
            params2.putString("ACAO", "INSERT");
            params2.putStringArray("ITENS_ADQUIRIDOS", listaProdutos);
            it.putExtras(params2);
            sendBroadcast(it);
        }
    }

    protected void carregaCampos(){
        Biblio biblio = new Biblio();

        TextView txtStatus     = (TextView) findViewById(R.id.txtStatus);
        PedInterno pedinterno = new PedInterno();

        RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);
        listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+Cod_Ped);
        // The order must exist. An empty result makes get(0) throw.
        pedinterno = listapedidos.get(0);

        // "A" clears the status. Codes 0, 1, 2 and 4 name the block reason. Any other value leaves
        // the previous text.
        if(biblio.comparaString(pedinterno.STATUS,"A")){
            txtStatus.setText("");
        }else if(biblio.comparaString(pedinterno.STATUS,"0")){
            txtStatus.setText(" -> Pedido bloqueado por Limite da Verba Comercial");
        }else if(biblio.comparaString(pedinterno.STATUS,"1")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo Obrigatório");
        }else if(biblio.comparaString(pedinterno.STATUS,"2")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Limite de Crédito");
        }else if(biblio.comparaString(pedinterno.STATUS,"4")){
            txtStatus.setText(" -> Pedido bloqueado por Vlr.Mínimo de Tipo de Movimento");
        }

        mostrarVlrVerba();
        // The credit limit is shown only while the order has not been synced.
        if(biblio.comparaString(pedinterno.GERADO_SYNC,"N")){
            mostrarVlrLimCred(pedinterno.VLR_TOTBRUTO);
        }


        String sRentabPedido = getRentabilidade("PEDIDO", Cod_Ped, 0, conf.CAMPO_66);

        TextView txtTotPed = (TextView) findViewById(R.id.txtTotPed);
        // The total shown includes surcharges, followed by the order profitability text.
        txtTotPed.setText("Vlr. Total Pedido: R$ "+biblio.formataValor(2,pedinterno.VLR_TOTAL_COM_ACRES) + sRentabPedido);
    }

    /**
     * Returns true only when the stored differentiated price is above zero. It then fills the
     * value and locks the price list, the value and its calculator. PrecoDiferenciado is cleared
     * again only when an item is deleted.
     */
    protected boolean verificaPrecoDif(int cod_cli,int cod_prod){

        Boolean prdDiferenciado = true;

        Biblio biblio = new Biblio();

        RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);

        TextView txtVlrOrig = (TextView) findViewById(R.id.txtVlrOrig);

        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);
        double _PrecoDif = rpedinternoitem.GetPrecoDiferenciado(Cod_Cli,Cod_Prod);

        if(_PrecoDif > 0.00) {
            edtVlrVenda.setText(biblio.formataValor(2,_PrecoDif));
            txtVlrOrig.setText("      Vlr. Orig : R$ "+biblio.formataValor(2,_PrecoDif));

            cbbListaPreco.setEnabled(false);
            edtVlrVenda.setEnabled(false);
            btnCalcVlrVenda.setEnabled(false);

            PrecoDiferenciado = true;
            biblio.MensRapida(this, "Este produto tem preço Diferenciado", true);
        }else{
            prdDiferenciado = false;
        }
        return prdDiferenciado;
    }


    protected void MensExcluirItem(){
        AlertDialog.Builder alerta = new AlertDialog.Builder(novoitempedido.this);
        alerta.setTitle("Aviso");
        alerta.setMessage("Realmente deseja excluir o item?");

        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which) {
                if(gravadoprod) {
                    RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
                    // Order, product and item number together pick out a single line of the order.
                    rpedinternoitem.ExcluirItensPedido("WHERE COD_PED=" + Cod_Ped + " AND COD_PROD=" + Cod_Prod + " AND ITEM = " + _item);

                    // The screen is reset and totals recalculated only after the delete, so the
                    // totals no longer include the removed item.
                    HabDesabComponentes(false);
                    LimparComponentes();
                    CalcularTotais();
                    senhaNegoc = 0;
                    habilitaComponentesSim = false;
                    listaItens = false;
                    PrecoDiferenciado = false;
                }else{
                    biblio.Mens("O item ainda não foi salvo!",novoitempedido.this);
                }
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog,int which) {

            }
        });

        alerta.show();
    }

    protected void tipoExibicao(String codcli, String razaoSocial, String NomeFantasia){
        RepositorioConfig repositorioConf = new RepositorioConfig(db);
        // The new Config is replaced at once by the stored one. getParametrosVendedor and
        // HabDesabComponentes read conf, so this or tipoPesquisaProd must run before them.
        conf = new Config();
        conf = repositorioConf.getConfig();

        TextView txtDadosCliente    = (TextView) findViewById(R.id.txtDadosClienteItem);

        // Only "0" selects the trade name. Every other value shows the company name.
        if(biblio.comparaString(conf.CAMPO_24,"2"))//Razão social
            txtDadosCliente.setText(codcli + "-" + razaoSocial);
        else if(biblio.comparaString(conf.CAMPO_24,"0")){//0-Nome Fantasia
            txtDadosCliente.setText(codcli + "-" + NomeFantasia);}

        else//Razão social
            txtDadosCliente.setText(codcli+"-"+razaoSocial);
    }

    protected void tipoPesquisaProd(){
        RepositorioConfig repositorioConf = new RepositorioConfig(db);
        conf = new Config();
        conf = repositorioConf.getConfig();

        // Values other than "0" and "1" leave filtro as it was.
        if(biblio.comparaString(conf.CAMPO_28,"0"))//Código
            filtro = "CODIGO# ";
        else if(biblio.comparaString(conf.CAMPO_28,"1"))//Nome do produto
            filtro = "DESCRICAO# ";
    }

    /**
     * Returns false when the order may not be edited. A missing order counts as editable. When
     * usafechtopedido is set, a closed order ("F") is always refused, and the message depends on
     * sinc and fechado. An open order is refused only once synced.
     */
    protected boolean validaEstadoPedido(){

        Biblio biblio = new Biblio();
        boolean retorno = true;
        PedInterno pedinterno = new PedInterno();
        RepositorioPedInterno rpedinterno = new RepositorioPedInterno(db);

        listapedidos = rpedinterno.listaPedInternoCompleto("WHERE COD_PED="+String.valueOf(Cod_Ped));

        // GERADO_SYNC other than "N" means the order was already synced.
        if(!listapedidos.isEmpty()) {
            pedinterno =listapedidos.get(0);
            if (usafechtopedido){
                if(!biblio.comparaString(pedinterno.STATUS,"F")) {
                	//Verifica pedido sinc
                    if (!biblio.comparaString(pedinterno.GERADO_SYNC, "N")) {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido Já Sincronizado.", true);
                    }
                }else{
                    if(sinc && fechado) {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido já fechado e sincronizado", false);
                    }else if(sinc){
                        retorno = false;
                        biblio.MensRapida(this, "Pedido já sincronizado", false);
                    }else {
                        retorno = false;
                        biblio.MensRapida(this, "Pedido Já Fechado.", true);
                    }
                }
            }else{
                if(!biblio.comparaString(pedinterno.GERADO_SYNC,"N")){
                    retorno = false;
                    biblio.MensRapida(this, "Pedido Já Sincronizado.", true);
                }
            }
        }
        return retorno;
    }

    /**
     * Always returns true.
     */
    protected boolean verificaSincAuto(){
        boolean retorno = true;

        return retorno;
    }

    protected void  getParametrosVendedor(){
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);

        // Upper-casing first lets "s" enable the calculator too.
        if(conf.CAMPO_8.toString().toUpperCase().compareTo("S") == 0)
            btnCalcVlrVenda.setEnabled(true);
        else
            btnCalcVlrVenda.setEnabled(false);

        if(lstprcDeducaoVBComTipoMovto != null && !biblio.comparaString(lstprcDeducaoVBComTipoMovto, "")){
            // The list value needs at least one "|". An empty part before the first one leaves the
            // price list under CAMPO_16. Any other text locks the price list, the sale value and
            // its calculator.
            if (biblio.comparaString(lstprcDeducaoVBComTipoMovto.substring(0, lstprcDeducaoVBComTipoMovto.indexOf("|")), "")) {
                if (biblio.comparaString(conf.CAMPO_16, "S"))
                 cbbListaPreco.setEnabled(true);
                else
                 cbbListaPreco.setEnabled(false);

            }else{
                cbbListaPreco.setEnabled(false);
                EditText edtValor = (EditText) findViewById(R.id.edtValorVenda);
                btnCalcVlrVenda.setEnabled(false);
                edtValor.setEnabled(false);
            }
        }else {
            if (biblio.comparaString(conf.CAMPO_16, "S"))
                cbbListaPreco.setEnabled(true);
            else
                cbbListaPreco.setEnabled(false);
        }

        // CAMPO_37 "S" locks the unit spinner whatever else is enabled.
        if (biblio.comparaString(conf.CAMPO_37,"S"))
            cbbUnid.setEnabled(false);
        else
            cbbUnid.setEnabled(true);
    }

    /**
     * status is a View visibility constant, applied to all three buttons.
     */
    private void habProdutosExclusivos(int status){
        ImageButton btnColeta = (ImageButton) findViewById(R.id.btn_coleta);
        ImageButton btnSugest = (ImageButton) findViewById(R.id.btn_sugestao);
        ImageButton btnImagem = (ImageButton) findViewById(R.id.btn_imagemdanone);

        btnColeta.setVisibility(status);
        btnSugest.setVisibility(status);
        btnImagem.setVisibility(status);

    }

    protected String validaObrigacoesItem(){
        String retorno = "";

        TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
        EditText Qtd          = (EditText) findViewById(R.id.edtQtd);
        EditText vlrUnid      = (EditText) findViewById(R.id.edtValorVenda);

        // This placeholder must match the text LimparComponentes writes, or a cleared screen would
        // count as having a product.
        if(edtDadosProd.getText().toString().trim().compareTo("<<< Selecione o produto") == 0)
            retorno = "Produto deve ser escolhido!";
        else if(Qtd.getText().toString().trim().compareTo("") == 0)
            retorno = "Quantidade do produto deve ser informada!";
        else if(biblio.comparaString(Qtd.getText().toString().trim(),"0.000"))
            retorno = "Quantidade do produto deve ser diferente de Zero!";
        else if(vlrUnid.getText().toString().trim().compareTo("") == 0)
            retorno = "Valor unitário do produto deve ser informado!";
        else if(!biblio.comparaString(validarQuantidade(Converter.StrToDouble(Qtd.getText().toString().trim(),0.0)), ""))
            retorno = "Quantidade divergente ao padrão de embalagem.";
        else {
            // Each message is set before the parse it covers, so an exception leaves the message
            // of the value that failed. Commas become dots so "1,50" parses as 1.5.
            try{
                retorno = "Valor Unitário incorreto";
                Double.parseDouble(vlrUnid.getText().toString().trim().replace(",", "."));
                retorno = "Quantidade Incorreta";
                Double.parseDouble(Qtd.getText().toString().trim().replace(",", "."));
                retorno = "";
            }catch (Exception ex){ }
        }

        return retorno;
    }

    protected void CalcularTotais(){
        RepositorioPedInterno rpediinterno = new RepositorioPedInterno(db);
        rpediinterno.CalcularTotais(Integer.valueOf(String.valueOf(Cod_Ped)));
    }

    protected void LimparComponentes(){

        EditText edtVlrVenda  = (EditText) findViewById(R.id.edtValorVenda);
        EditText edtQtd       = (EditText) findViewById(R.id.edtQtd);
        TextView edtDadosProd = (TextView) findViewById(R.id.txtDadosProdutosItem);
        TextView txtVlrMin    = (TextView) findViewById(R.id.txtVlrMin);
        TextView txtVlrOrig   = (TextView) findViewById(R.id.txtVlrOrig);
        TextView txtVlrMinAcres  = (TextView) findViewById(R.id.txtVlrMinAcres);
        TextView txtVlrOrigAcres = (TextView) findViewById(R.id.txtVlrOrigAcres);
        TextView txtVrTotPedItem = (TextView) findViewById(R.id.txtVrTotPedItem);
        TextView txtStatus     = (TextView) findViewById(R.id.txtStatus);
        EditText edtObsItem    = (EditText) findViewById(R.id.edtObsItem);
        TextView txtTotPed     = (TextView) findViewById(R.id.txtTotPed);
        TextView txtLimCred    = (TextView) findViewById(R.id.txtLimCred);
        TextView txtTotVerba   = (TextView) findViewById(R.id.txtTotVerba);

        EditText edtValorDesconto   = (EditText) findViewById(R.id.edtValorDesconto);
        ImageView imgSincronizarPedido = (ImageView) findViewById(R.id.imgSincronizarPedido);
        ImageView imgFechtoVenda       = (ImageView) findViewById(R.id.imgFechtoVenda);

        edtObsItem.setText("");

        edtVlrVenda.setText("");
        // Clearing an item also resets the order total, credit limit, budget and status lines, and
        // turns both status icons grey.
        txtTotPed.setText("Vlr. Total Pedido: -- --");
        txtLimCred.setText("");
        txtTotVerba.setText("Vlr. Total Verba Disp: -- --");
        edtQtd.setText("");
        edtDadosProd.setText("<<< Selecione o produto");
        txtVlrMin.setText("Vlr. Min.\t: -- --");
        txtVlrOrig.setText("      Vlr. Orig : -- -- ");
        txtVlrMinAcres.setText("Vlr. Min.\t: -- --");
        txtVlrOrigAcres.setText("      Vlr. Orig : -- -- ");
        txtVrTotPedItem.setText("Vlr. Total do Produto: -- --");
        txtStatus.setText("");

        edtValorDesconto.setText("");
        imgSincronizarPedido.setImageResource(R.drawable.check_cinza);
        imgFechtoVenda.setImageResource(R.drawable.check_cinza);

    }

    protected void HabDesabComponentes(boolean Habilita){
        ImageButton btnPesqCli = (ImageButton) findViewById(R.id.btnPedido_PesqProd);
        Spinner cbbListaPreco = (Spinner) findViewById(R.id.cbbListaPreco);
        Spinner cbbPromQtd = (Spinner) findViewById(R.id.cbbPromQtd);
        EditText edtVlrVenda = (EditText) findViewById(R.id.edtValorVenda);
        ImageButton btnCalcVlrVenda = (ImageButton) findViewById(R.id.btncalcvalorvenda);
        Spinner cbbUnid = (Spinner) findViewById(R.id.cbbUnid);
        Spinner cbbDescontos = (Spinner) findViewById(R.id.cbbDescontos);
        Spinner cbbBonificacoes = (Spinner) findViewById(R.id.cbbBonificacoes);
        EditText edtQtd = (EditText) findViewById(R.id.edtQtd);
        ImageButton btnCalcQtd = (ImageButton) findViewById(R.id.btncalcqtdvenda);
        ImageButton btnCalcDesc = (ImageButton)findViewById(R.id.btncalcdesconto);
        EditText edtObsItem    = (EditText) findViewById(R.id.edtObsItem);
        Spinner cbbServAgreg = (Spinner) findViewById(R.id.cbbServAgreg);

        btnPesqCli.setEnabled(Habilita);
        cbbListaPreco.setEnabled(Habilita);
        cbbPromQtd.setEnabled(Habilita);

        // The value field stays disabled in both modes. Only the calculator button next to it
        // follows Habilita.
        edtVlrVenda.setEnabled(false);
        btnCalcVlrVenda.setEnabled(Habilita);

        // CAMPO_37 "S" overrides Habilita for the unit spinner.
        if (biblio.comparaString(conf.CAMPO_37,"S"))
            cbbUnid.setEnabled(false);
        else
            cbbUnid.setEnabled(Habilita);

        cbbDescontos.setEnabled(Habilita);
        cbbBonificacoes.setEnabled(Habilita);
        // The quantity field also stays disabled. Its calculator button follows Habilita.
        edtQtd.setEnabled(false);

        btnCalcQtd.setEnabled(Habilita);
        btnCalcDesc.setEnabled(Habilita);
        edtObsItem.setEnabled(Habilita);
        cbbServAgreg.setEnabled(Habilita);
    }

}
