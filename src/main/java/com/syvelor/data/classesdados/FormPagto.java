/*
 * Public-field row pairing a String payment-form code with its description.
 */
package com.syvelor.data.classesdados;

public class FormPagto {

    public static String colunas[] = {
            "COD_FORMA",
            "DESCRICAO"
    };

    public String COD_FORMA;
    public String DESCRICAO;
}
