/*
 * Public-field row linking an ATIVIDADE text to a product, with a nullable Double quantity and
 * explanatory text.
 */
package com.syvelor.data.classesdados;

public class MixIdeal {

    public static String colunas[] = {
            "ATIVIDADE",
            "COD_PROD",
            "QTD",
            "TEXTO_EXPLICATIVO"
    };

    public String ATIVIDADE;
    public int COD_PROD;
    public Double QTD;
    public String TEXTO_EXPLICATIVO;

}
