/*
 * Public-field row placing one product code in the mix named by COD_MIX_ATIVIDADE.
 */
package com.syvelor.data.classesdados;

public class MixIdealSegmentoItens {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_ATIVIDADE",
            "COD_PROD"
    };

    public int COD_MIX_ATIVIDADE;
    public int COD_PROD;
}
