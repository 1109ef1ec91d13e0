/*
 * Record for one row of colunas, with one public field per column under the same name and in the
 * same order.
 */
package com.syvelor.data.classesdados;

public class TiposMovto {

    public static String[] colunas = {
            "COD_TIPO_OP",
            "APELIDO",
            "VLR_MIN_PEDIDO",
            "MOVTO"

    };


    public int COD_TIPO_OP;
    public String APELIDO;
    public double VLR_MIN_PEDIDO;
    public String MOVTO;

}
