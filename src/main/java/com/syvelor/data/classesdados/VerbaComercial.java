/*
 * Record for one row of colunas, made of a java.sql.Date DATA and four double amounts, each field
 * named after its column.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class VerbaComercial {

    public static String[] colunas = {
            "DATA",
            "VLR_ENTRADA",
            "VLR_SAIDA",
            "VLR_SALDO_ANT",
            "VLR_SALDO_DIARIO"

    };

    public Date DATA;
    public double VLR_ENTRADA;
    public double VLR_SAIDA;
    public double VLR_SALDO_ANT;
    public double VLR_SALDO_DIARIO;
}
