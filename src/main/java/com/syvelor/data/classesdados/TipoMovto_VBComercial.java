/*
 * Record for one row of colunas, with one public field per column in the same order.
 */
package com.syvelor.data.classesdados;

public class TipoMovto_VBComercial {

    public static String[] colunas = {
            "COD_DIV",
            "COD_TIPO",
            "PERC_DEDUCAO",
            "COD_LSTPRC_AFV"

    };

    public int COD_DIV;
    public int COD_TIPO;
    public double PERC_DEDUCAO;
    public String COD_LSTPRC_AFV;

}
