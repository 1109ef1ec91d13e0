/*
 * Record for one row of colunas. The public fields use the column names but are declared in a
 * different order.
 */
package com.syvelor.data.classesdados;

public class RoteiroVisitas {
    public static String[] colunas = {
        "VISITA",
        "SEQ_ATEND",
        "COD_CLI",
        "RAZAO_SOCIAL",
           "NOME_FANTASIA",
    };

    public int COD_CLI;
    public String RAZAO_SOCIAL;
    public int SEQ_ATEND;
    public String VISITA;
        public String NOME_FANTASIA;
    }
