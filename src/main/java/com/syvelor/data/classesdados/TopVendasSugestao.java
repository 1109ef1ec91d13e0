/*
 * Record for one row of colunas, with a public field of the same name for every column. Quantities
 * are held as ints and text as Strings.
 */
package com.syvelor.data.classesdados;

public class TopVendasSugestao {
    public static String[] colunas = {
            "COD_CLI",
            "COD_PROD",
            "QTD",
            "SUGESTAO",
            "DESCRICAO_PROD",
            "QTD_ARM",
            "TIPO"

    };

    public int COD_CLI;
    public int COD_PROD;
    public int QTD;
    public int SUGESTAO;
    public String DESCRICAO_PROD;
    public int QTD_ARM;
    public String TIPO;
}
