/*
 * Public-field row pairing COD_MIX_LIVRE with its description text.
 */
package com.syvelor.data.classesdados;

public class MixIdealLivre {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_LIVRE",
            "DESCRICAO_MIX_LIVRE"
    };

    public int COD_MIX_LIVRE;
    public String DESCRICAO_MIX_LIVRE;
}
