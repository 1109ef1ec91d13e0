/*
 * Public-field row pairing COD_EXPOSITOR with its DESCRICAO text.
 */
package com.syvelor.data.classesdados;

public class Expositores {

    public static String colunas[] = {
            "COD_EXPOSITOR",
            "DESCRICAO"
    };

    public int COD_EXPOSITOR;
    public String DESCRICAO;

}
