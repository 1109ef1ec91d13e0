/*
 * Public-field row for one line of an order: product and its description, billed quantity, unit
 * and total values, status, price list, original price and unit.
 */
package com.syvelor.data.classesdados;

public class PedVendaItem {

    public static String colunas[] = {
            "COD_PED",
            "COD_PROD",
            "DESCR_PROD",
            "QTD_FAT",
            "VLR_UNIT",
            "VLR_TOTAL",
            "STATUS",
            "COD_LSTPRC",
            "VLR_VENDA_ORIG",
            "UNID"
    };

    public int    COD_PED;
    public int    COD_PROD;
    public String DESCR_PROD;
    /**
     * Boxed, so unset values are null.
     */
    public Double QTD_FAT;
    public Double VLR_UNIT;
    public Double VLR_TOTAL;
    public String STATUS;
    public String COD_LSTPRC;
    public Double VLR_VENDA_ORIG;
    public String UNID;
}
