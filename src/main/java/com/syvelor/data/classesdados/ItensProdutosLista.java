/*
 * Public-field row for one product line of an order: quantity, unit, price list, values and two
 * String flags.
 */
package com.syvelor.data.classesdados;

public class ItensProdutosLista {

    public static String colunas[] = {
            "COD_PED",
            "COD_PROD",
            "QTD",
            "UNID",
            "COD_LSTPRC",
            "VLR_UNIT",
            "VLR_DESCONTO",
            "VLR_TOTAL",
            "CAPTURADO",
            "ULTIMACOMPRA"
    };

    public int    COD_PED;
    public int    COD_PROD;
    public double QTD;
    public String UNID;
    public String COD_LSTPRC;
    public double VLR_UNIT;
    public double VLR_DESCONTO;
    /**
     * Stored as given, not computed from QTD, VLR_UNIT and VLR_DESCONTO.
     */
    public double VLR_TOTAL;
    public String CAPTURADO;
    public String ULTIMACOMPRA;

}
