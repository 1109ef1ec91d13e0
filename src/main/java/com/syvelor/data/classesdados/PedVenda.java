/*
 * Public-field row for an order with client, invoice number, dates, payment condition as text,
 * status, net total and APELIDO_TIPOMOVTO.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class PedVenda {

    public static String colunas[] = {
            "COD_PED",
            "COD_CLI",
            "NUM_NF",
            "DATA_ENTREGA",
            "COND_PAGTO",
            "STATUS",
            "VLR_TOTLIQ",
            "DATA_VENDA",
            "APELIDO_TIPOMOVTO"
    };

    public int    COD_PED;
    public int    COD_CLI;
    /**
     * An int, so an unset number reads as 0 rather than null.
     */
    public int    NUM_NF;
    public Date   DATA_ENTREGA;
    public String COND_PAGTO;
    public String STATUS;
    public double VLR_TOTLIQ;
    public Date   DATA_VENDA;
    public String APELIDO_TIPOMOVTO;
}
