/*
 * Copies one order's not-yet-captured list items into the order's item table. For each item it
 * loads the product and takes a price either from the item's own price list code or from the first
 * price list row found for the product. It then writes the order item and has
 * RepositorioPedInterno recompute the order totals. Each item runs in its own try block, so a
 * failure on one item does not stop the others.
 */
package com.syvelor.data;

import android.database.Cursor;

import com.syvelor.data.classesdados.ItensProdutosLista;
import com.syvelor.data.classesdados.PedInternoItem;
import com.syvelor.data.classesdados.Produtos;
import com.syvelor.data.repositorios.RepositorioItensProdutosLista;
import com.syvelor.data.repositorios.RepositorioListaPrecos;
import com.syvelor.data.repositorios.RepositorioPedInterno;
import com.syvelor.data.repositorios.RepositorioPedInternoItem;
import com.syvelor.data.repositorios.RepositorioProdutos;

import java.util.List;

public class ItensCaptacaoDestro {

    private database db;

    public ItensCaptacaoDestro(database db) {
        this.db = db;
    }

    /**
     * cod_ped is put into the SQL filters as text and is parsed with Integer.valueOf on the update
     * path, so a non-numeric value throws inside that item's try block and leaves the item
     * uncaptured.
     */
    public void SalvarItens(String cod_ped) {
        RepositorioItensProdutosLista ritens = new RepositorioItensProdutosLista(db);
        List<ItensProdutosLista> itens = ritens.listaItensProdutosLista("COD_PROD","CAPTURADO='N' AND COD_PED="+cod_ped);
        for (int i = 0; i < itens.size(); i++) {
            try {
                Produtos produtos = new Produtos();
                RepositorioProdutos rprod = new RepositorioProdutos(db);
                produtos = rprod.getProduto(itens.get(i).COD_PROD,0);

                // When the item has a price list code, its own unit price is kept; for example,
                // QTD 3 at VLR_UNIT 2.50 stores a VLR_TOTAL of 7.50. The product supplies only the
                // unit and the original sale price.
                if (itens.get(i).COD_LSTPRC.length()>0) {
                    PedInternoItem pedinternoitem = new PedInternoItem();
                    pedinternoitem.COD_PED = itens.get(i).COD_PED;
                    pedinternoitem.COD_PROD = itens.get(i).COD_PROD;
                    pedinternoitem.UNID = produtos.UNID;
                    pedinternoitem.QTD = itens.get(i).QTD;
                    pedinternoitem.VLR_UNID = itens.get(i).VLR_UNIT;
                    pedinternoitem.VLR_VENDA_ORIG = produtos.VLR_VENDA;
                    double d = itens.get(i).QTD;
                    pedinternoitem.VLR_TOTAL = itens.get(i).VLR_UNIT * d;
                    pedinternoitem.COD_LSTPRC = itens.get(i).COD_LSTPRC;
                    pedinternoitem.VLR_DESCONTO = 0;
                    pedinternoitem.STATUS = "A";
                    pedinternoitem.TIPO_OPER = "A";
                    pedinternoitem.SENHA_NEGOC_ESPECIFICA = 0;
                    pedinternoitem.PROMO_QTD_ITEM = 0;

                    RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
                    // This existence check chooses between updating the row keyed by order and
                    // product and inserting a new one, so a repeated run for the same product does
                    // not add a second row.
                    Cursor cur = rpedinternoitem.getCursor("", "COD_PED=" + cod_ped + " AND COD_PROD=" + itens.get(i).COD_PROD);
                    boolean existe = cur.getCount() > 0;
                    cur.close();
                    if (existe)
                        rpedinternoitem.Update(pedinternoitem, Integer.valueOf(cod_ped), itens.get(i).COD_PROD, 0);
                    else
                        rpedinternoitem.Inserir(pedinternoitem);

                    // Recomputing after each write keeps the order totals current even if a later
                    // item throws.
                    CalcularTotais(itens.get(i).COD_PED);
                } else {
                    // When the item has no code, the product's sale price is charged and the first
                    // column of the first price list row for the product becomes the stored list
                    // code; if the product has no such row, nothing is written.
                    RepositorioListaPrecos rlistap = new RepositorioListaPrecos(db);
                    Cursor c = rlistap.getCursor("", "COD_PROD=" + itens.get(i).COD_PROD);
                    try {
                    if (c.getCount() > 0){
                        c.moveToFirst();
                        PedInternoItem pedinternoitem = new PedInternoItem();
                        pedinternoitem.COD_PED = itens.get(i).COD_PED;
                        pedinternoitem.COD_PROD = itens.get(i).COD_PROD;
                        pedinternoitem.UNID = itens.get(i).UNID;
                        pedinternoitem.QTD = itens.get(i).QTD;
                        pedinternoitem.VLR_UNID = produtos.VLR_VENDA;
                        pedinternoitem.VLR_VENDA_ORIG = produtos.VLR_VENDA;
                        pedinternoitem.VLR_TOTAL = itens.get(i).QTD * produtos.VLR_VENDA;
                        pedinternoitem.COD_LSTPRC =  String.valueOf(c.getInt(0));
                        pedinternoitem.VLR_DESCONTO = 0;
                        pedinternoitem.STATUS = "A";
                        pedinternoitem.TIPO_OPER = "A";
                        pedinternoitem.SENHA_NEGOC_ESPECIFICA = 0;
                        pedinternoitem.PROMO_QTD_ITEM = 0;

                        RepositorioPedInternoItem rpedinternoitem = new RepositorioPedInternoItem(db);
                        rpedinternoitem.Inserir(pedinternoitem);

                        CalcularTotais(itens.get(i).COD_PED);
                    }
                    } finally {
                        c.close();
                    }
                }
                // Marks this item as captured, also when it was skipped. An item that failed stays
                // uncaptured, so the next call tries it again.
                ritens.SetStatusCapturados("WHERE COD_PED=? AND COD_PROD=?", cod_ped, itens.get(i).COD_PROD);
            }catch (Exception ignored){
            }
        }
    }

    /**
     * Turns the order code into a string and back, which gives the same int, and passes it to
     * RepositorioPedInterno.CalcularTotais.
     */
    protected void CalcularTotais(int Cod_Ped) {
        RepositorioPedInterno rpediinterno = new RepositorioPedInterno(db);
        rpediinterno.CalcularTotais(Integer.valueOf(String.valueOf(Cod_Ped)));
    }

}
