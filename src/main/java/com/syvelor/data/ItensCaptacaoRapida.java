/*
 * Captures one order's pending list items in bulk and returns one line of text per item. It first
 * reads the order's default price list and default discount. For each item it resolves a price,
 * using the default list first and otherwise a lookup by city, payment condition and client. It
 * then caps the discount at the price's maximum, validates the order item, and updates or inserts
 * it. Results and rejection reasons go into the returned list of maps under "LINHA1", exception
 * messages are appended to aviso, and at the end every item of the order is marked captured.
 */
package com.syvelor.data;

import android.database.Cursor;

import com.syvelor.data.classesdados.ItensProdutosLista;
import com.syvelor.data.classesdados.ListaPrecos;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.repositorios.RepositorioItensProdutosLista;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItensCaptacaoRapida {

    private database db;
    /**
     * Accumulates across calls on the same instance, because nothing here resets it.
     */
    public String aviso = "";
    /**
     * Replaced only when the order has pending items; with none, SalvarItens returns whatever this
     * holds, which is null on a fresh instance.
     */
    ArrayList<HashMap<String, String>> list;

    public ItensCaptacaoRapida(database db) {
        this.db = db;
    }

    public ArrayList<HashMap<String, String>> SalvarItens(String cod_ped, String cidade, int cond_pagto,int Cod_Cli,int codFil) {
        RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
        List<ItensProdutosLista> itens = ritens.listaItensProdutosLista("COD_PROD","CAPTURADO='N' AND COD_PED="+cod_ped);

        RepositorioPedInterno rped = new RepositorioPedInterno(db);
        RepositorioListaPrecos rlstprc = new RepositorioListaPrecos(db);

        double DesctoPdr = 0;
        String LstPrcPdr = "";

        Cursor ped = null;
        try {
            // If the order row cannot be read, the catch clears the list code so every item uses
            // the fallback lookup, and DesctoPdr stays 0, which means no discount.
            ped = rped.getCursor("", "COD_PED = " + cod_ped);
            ped.moveToFirst();

            LstPrcPdr = ped.getString(ped.getColumnIndex("COD_LSTPRC_PDR"));
            DesctoPdr = ped.getDouble(ped.getColumnIndex("DESCONTO_PDR"));
        } catch (Exception ex) {
            LstPrcPdr = "";
        } finally {
            if (ped != null) ped.close();
        }

        Biblio biblio = new Biblio();

        if(itens.size() > 0){
            list = new ArrayList<HashMap<String,String>>();
        }

        for (int i = 0; i < itens.size(); i++) {
            Cursor cur = null;
            try {
                Produtos produtos = new Produtos();
                RepositorioProdutos rprod = new RepositorioProdutos(db);
                produtos = rprod.getProduto(itens.get(i).COD_PROD, 0);
                ListaPrecos preco = new ListaPrecos();

                if (LstPrcPdr.length() > 0) {
                    preco = rlstprc.getListaPrecos("COD_LSTPRC = '" + LstPrcPdr + "' AND COD_PROD = " + String.valueOf(itens.get(i).COD_PROD), "");
                }

                // The fallback also runs when the default list has no row for this product.
                if (LstPrcPdr.length() == 0 || preco == null) {
                    preco = rprod.getValorPadraoListaPreco(itens.get(i).COD_PROD, cidade, cond_pagto,Cod_Cli);
                }

                if (preco != null) {
                    PedInternoItem pedinternoitem = new PedInternoItem();
                    pedinternoitem.COD_PED = itens.get(i).COD_PED;
                    pedinternoitem.COD_PROD = itens.get(i).COD_PROD;

                    // When ULTIMACOMPRA is "N", the quantity is converted through the product's
                    // default unit factor; for example, QTD 2 with FATOR 12 stores 24.
                    if (biblio.comparaString(itens.get(i).ULTIMACOMPRA, "N")) {
                        pedinternoitem.QTD = itens.get(i).QTD * rprod.getUnidPadrao(produtos).FATOR;
                    } else {
                        pedinternoitem.QTD = itens.get(i).QTD;
                    }

                    if (!biblio.comparaString(itens.get(i).COD_LSTPRC,"")) {
                        pedinternoitem.COD_LSTPRC = itens.get(i).COD_LSTPRC;
                    } else {
                        pedinternoitem.COD_LSTPRC = String.valueOf(preco.COD_LSTPRC);
                    }

                    // The order's default discount is capped at the price's maximum: with
                    // DesctoPdr 10 and DESCONTO_MAXIMO 5 the item gets 5, and with a maximum of 15
                    // it gets 10.
                    if (DesctoPdr != 0) {
                        if (preco.DESCONTO_MAXIMO >= DesctoPdr) {
                            pedinternoitem.PERC_DESC_UTILIZADO = DesctoPdr;
                        } else {
                            pedinternoitem.PERC_DESC_UTILIZADO = preco.DESCONTO_MAXIMO;
                        }
                    } else {
                        pedinternoitem.PERC_DESC_UTILIZADO = 0;
                    }

                    pedinternoitem.UNID = produtos.UNID;
                    pedinternoitem.VLR_VENDA_ORIG = preco.VLR_ORIGINAL;

                    // The percentage comes off the original price: a VLR_ORIGINAL of 20 with 5
                    // percent gives 20 × 0.95 = 19, and QTD 24 then gives a VLR_TOTAL of 456.
                    if (pedinternoitem.PERC_DESC_UTILIZADO != 0) {
                        pedinternoitem.VLR_UNID = preco.VLR_ORIGINAL * (1 - (pedinternoitem.PERC_DESC_UTILIZADO / 100));
                    } else {
                        pedinternoitem.VLR_UNID = preco.VLR_ORIGINAL;
                    }

                    pedinternoitem.VLR_TOTAL = pedinternoitem.QTD * pedinternoitem.VLR_UNID;
                    pedinternoitem.STATUS = "A";
                    pedinternoitem.TIPO_OPER = "A";
                    pedinternoitem.SENHA_NEGOC_ESPECIFICA = 0;
                    pedinternoitem.PROMO_QTD_ITEM = 0;
                    // IND_ACRES scales both the unit price and the total; an index of 1 leaves
                    // them unchanged.
                    pedinternoitem.VLR_UNID_COM_ACRES = pedinternoitem.VLR_UNID * preco.IND_ACRES;
                    pedinternoitem.VLR_TOTAL_ITEM_COM_ACRES = pedinternoitem.VLR_TOTAL * preco.IND_ACRES;

                    RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
                    cur = rpedinternoitem.getCursor("", "COD_PED=" + cod_ped + " AND COD_PROD=" + itens.get(i).COD_PROD);

                    String retValidacao = rpedinternoitem.ValidarDados(pedinternoitem.COD_PROD,pedinternoitem.VLR_UNID,pedinternoitem.COD_LSTPRC.trim(),
                            0,pedinternoitem.QTD,"",false,pedinternoitem.DESCONTO,codFil,0,pedinternoitem.COD_PED);

                    // An empty validation result means the item passed; any other text is shown as
                    // the reason, and the item is not written.
                    if(biblio.comparaString(retValidacao,"")){
                        if (cur.getCount() > 0){
                            cur.moveToFirst();
                            // The existing row's value in column 18 is read and passed to Update
                            // along with the new data.
                            int int_Dados_adicionais = cur.getInt(18);
                            rpedinternoitem.Update(pedinternoitem, Integer.valueOf(cod_ped), itens.get(i).COD_PROD,int_Dados_adicionais);
                        }
                        else
                            rpedinternoitem.Inserir(pedinternoitem);

                        HashMap<String, String> item = new HashMap<String,String>();
                        item.put("LINHA1", "Produto: "+String.valueOf(pedinternoitem.COD_PROD) + " - " + produtos.DESCRICAO);
                        list.add(item);
                    }
                    else{
                        HashMap<String, String> item = new HashMap<String,String>();
                        item.put("LINHA1", "Produto: "+String.valueOf(pedinternoitem.COD_PROD)+ " - " + produtos.DESCRICAO + " \n- Motivo: "+retValidacao);
                        list.add(item);
                    }

                    // Totals are recomputed even when validation rejected the item.
                    CalcularTotais(itens.get(i).COD_PED);
                }
                else{
                    HashMap<String, String> item = new HashMap<String,String>();
                    item.put("LINHA1", "Produto: "+String.valueOf(itens.get(i).COD_PROD)+ " - " + produtos.DESCRICAO + " \n- Motivo: Produto não esta vinculado a lista de preços");
                    list.add(item);
                }
            }catch (Exception ex){
                // Catching per item lets the loop go on, but the failed item gets no result line.
                aviso += " - " + ex.getMessage();
            } finally {
                if (cur != null) cur.close();
            }
        }
        // Marks every item of the order captured, including those rejected, unpriced or failed
        // above, so a later call does not retry them.
        ritens.SetStatusCapturados("WHERE COD_PED=" + cod_ped);

        return list;
    }

    protected void CalcularTotais(int Cod_Ped) {
        RepositorioPedInterno rpediinterno = new RepositorioPedInterno(db);
        rpediinterno.CalcularTotais(Integer.valueOf(String.valueOf(Cod_Ped)));
    }
}
