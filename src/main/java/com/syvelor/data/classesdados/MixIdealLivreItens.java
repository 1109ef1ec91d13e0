/*
 * Public-field row placing one product code in the mix named by COD_MIX_LIVRE.
 */
package com.syvelor.data.classesdados;

public class MixIdealLivreItens {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_LIVRE",
            "COD_PROD"
    };

    public int COD_MIX_LIVRE;
    public int COD_PROD;
}
