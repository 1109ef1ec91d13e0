/*
 * Public-field row placing one product code in the mix named by COD_MIX_CLIENTE.
 */
package com.syvelor.data.classesdados;

public class MixIdealClienteItens {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_CLIENTE",
            "COD_PROD"
    };

    public int COD_MIX_CLIENTE;
    public int COD_PROD;
}
