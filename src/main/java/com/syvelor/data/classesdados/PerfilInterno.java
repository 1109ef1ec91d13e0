/*
 * Holds one settings row as public fields named after the strings in colunas. The counts and flags
 * are ints that default to 0, and DATA_ULTIMA_SINC is a java.sql.Date.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class PerfilInterno {
    public static String[] colunas = {
            "QTD_PRODUTOS_LISTA",
            "QTD_CLIENTES_LISTA",
            "QTD_DIAS_LIMPEZA",
            "HAB_QTD_ULTCOMPRAS",
            "HAB_PESQ_PROD",
            "DATA_ULTIMA_SINC",
            "MIN_PESQ_RASCUNHOS"

    };

    public int QTD_PRODUTOS_LISTA;
    public int QTD_CLIENTES_LISTA;
    public int QTD_DIAS_LIMPEZA;
    public int HAB_QTD_ULTCOMPRAS;
    public int HAB_PESQ_PROD;
    public Date DATA_ULTIMA_SINC;
    public int MIN_PESQ_RASCUNHOS;
}
