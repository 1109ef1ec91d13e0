/*
 * Public-field row pairing COD_MIX_CLIENTE with COD_CLI, both ints.
 */
package com.syvelor.data.classesdados;

public class MixIdealCliente {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_CLIENTE",
            "COD_CLI"
    };

    public int COD_MIX_CLIENTE;
    public int COD_CLI;
}
