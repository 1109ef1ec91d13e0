/*
 * Public-field row for one SEQ-numbered quantity range, from QTD_MIN to QTD_MAX, of a product in a
 * price list, with its prices.
 */
package com.syvelor.data.classesdados;

public class ListaPrecosItemQtd {

    public static String colunas[] = {
            "COD_LSTPRC",
            "COD_PROD",
            "SEQ",
            "QTD_MIN",
            "QTD_MAX",
            "VLR_VENDA",
            "QTD_MIN_STR",
            "VLR_VENDA_MIN",
            "VLR_VENDA_ORIG",
            "VLR_VENDA_MIN_ORIG"
    };

    public String COD_LSTPRC;
    public int    COD_PROD;
    public int    SEQ;
    public Double QTD_MIN;
    public Double QTD_MAX;
    public Double VLR_VENDA;
    /**
     * Text form of QTD_MIN kept alongside the Double; nothing here keeps the two in step.
     */
    public String QTD_MIN_STR;
    public Double VLR_VENDA_MIN;
    public double VLR_VENDA_ORIG;
    public double VLR_VENDA_MIN_ORIG;

}
