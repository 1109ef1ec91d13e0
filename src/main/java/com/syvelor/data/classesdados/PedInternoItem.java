/*
 * Public-field row for one product line of an order, keyed by COD_PED and COD_PROD, with quantity,
 * unit values, totals, discounts, bonus, service and extra flag fields.
 */
package com.syvelor.data.classesdados;

public class PedInternoItem {

    public static String colunas[] = {
            "COD_PED",
            "COD_PROD",
            "UNID",
            "QTD",
            "VLR_UNID",
            "VLR_TOTAL",
            "VLR_DESCONTO",
            "STATUS",
            "COD_LSTPRC",
            "VLR_VENDA_ORIG",
            "TIPO_OPER",
            "SENHA_NEGOC_ESPECIFICA",
            "PROMO_QTD_ITEM",
            "SUGESTAO",
            "DESCONTO",
            "BONIFICACAO",
            "VLR_VERBA",
            "QTD_BONIFICACAO",
            "ITEM",
            "OBS_ITEM",
            "VLR_UNID_COM_ACRES",
            "VLR_TOTAL_ITEM_COM_ACRES",
            "COD_SERV",
            "VLR_SERV",
            "PERC_DESC_UTILIZADO"
    };

    public int    COD_PED;
    public int    COD_PROD;
    public String UNID;
    public double QTD;
    public double VLR_UNID;
    /**
     * Stored as given; nothing here derives VLR_TOTAL from QTD, VLR_UNID and VLR_DESCONTO.
     */
    public double VLR_TOTAL;
    public double VLR_DESCONTO;
    public String STATUS;
	public String COD_LSTPRC;
    public double VLR_VENDA_ORIG;
    public String TIPO_OPER;
    public int SENHA_NEGOC_ESPECIFICA;
    public int PROMO_QTD_ITEM;
    public String SUGESTAO;
    public double DESCONTO;
    public double BONIFICACAO;
    public double VLR_VERBA;
    public double QTD_BONIFICACAO;
    /**
     * DESCRICAO has no entry in colunas, unlike every other field here.
     */
    public String DESCRICAO;
    public int ITEM;
    public String OBS_ITEM;
    /**
     * Values with the increase applied sit beside the plain ones; the class keeps both without
     * relating them.
     */
    public double VLR_UNID_COM_ACRES;
    public double VLR_TOTAL_ITEM_COM_ACRES;
    public int COD_SERV;
    public double VLR_SERV;
    public double PERC_DESC_UTILIZADO;
}
