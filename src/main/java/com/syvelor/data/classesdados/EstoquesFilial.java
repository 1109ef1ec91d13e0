/*
 * Public-field row of stock figures per product and branch; colunas puts COD_PROD and COD_FIL
 * together in one comma-separated entry.
 */
package com.syvelor.data.classesdados;

public class EstoquesFilial {

    public static String colunas[] = {
            "COD_PROD, COD_FIL",
            "ESTOQUE",
            "QTD_ATUAL"
    };

    public int COD_PROD;
    public int COD_FIL;
    public double ESTOQUE;
    public double QTD_ATUAL;

}
