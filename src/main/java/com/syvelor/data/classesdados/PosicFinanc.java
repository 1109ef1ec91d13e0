/*
 * Plain record for one row of the columns listed in colunas, with one public field per column
 * under the same name and in the same order. Dates use java.sql.Date. Money amounts use boxed
 * Double, so they can be null when no value was set, unlike the int fields, which default to 0.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class PosicFinanc {
    public static String[] colunas = {
            "COD_EMP",
            "COD_FILIAL",
            "COD_TITULO",
            "PARCELA",
            "TIPO",
            "COD_CLI",
            "DATA_EMISSAO",
            "DATA_VENCTO_ORIG",
            "DATA_VENCTO",
            "VLR_PARCELA",
            "NUM_BOLETO",
            "DATA_PAGTO",
            "VLR_JUROS",
            "VLR_DESCONTO",
            "VLR_PAGO",
            "SERIE",
            "QTD_PARC",
            "PRONTA_ENTREGA"

    };

    //Declaração das variáveis de coluna
    public int COD_EMP;
    public int COD_FILIAL;
    public int COD_TITULO;
    public int PARCELA;
    public String TIPO;
    public int COD_CLI;
    public Date DATA_EMISSAO;
    public Date DATA_VENCTO_ORIG;
    public Date DATA_VENCTO;
    public Double VLR_PARCELA;
    public int NUM_BOLETO;
    public Date DATA_PAGTO;
    public Double VLR_JUROS;
    public Double VLR_DESCONTO;
    public Double VLR_PAGO;
    public String SERIE;
    public int QTD_PARC;
    public String PRONTA_ENTREGA;

}
