/*
 * Public-field row keyed by COD_CLI and COD_EXPOSITOR, which share colunas' first entry, with a
 * product, a nullable Double quantity and explanatory text.
 */
package com.syvelor.data.classesdados;

public class Expositor_Produto {

    public static String colunas[] = {
            "COD_CLI, COD_EXPOSITOR",
            "COD_PROD",
            "QTD",
            "TEXTO_EXPLICATIVO"
    };

    public int COD_CLI;
    public int COD_EXPOSITOR;
    public int COD_PROD;
    public Double QTD;
    public String TEXTO_EXPLICATIVO;

}
