/*
 * Public-field row of an order line with product, billed quantity, delivery date, unit value, unit
 * and APELIDO_TIPOMOVTO.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class HistorCliente {

    public static String colunas[] = {
            "COD_PED",
            "COD_PROD",
            "DESCR_PROD",
            "QTD_FAT",
            "DATA_ENTREGA",
            "VLR_UNIT",
            "UNID",
            "APELIDO_TIPOMOVTO"
    };

    public int    COD_PED;
    public int    COD_PROD;
    public String DESCR_PROD;
    /**
     * Boxed Doubles here may be null when unset; unboxing a null one throws NullPointerException.
     */
    public Double QTD_FAT;
    public Date   DATA_ENTREGA;
    public Double VLR_UNIT;
    public String UNID;
    public String APELIDO_TIPOMOVTO;
}
