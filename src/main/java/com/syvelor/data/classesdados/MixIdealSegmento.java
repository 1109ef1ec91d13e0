/*
 * Public-field row pairing COD_MIX_ATIVIDADE with an activity code, COD_ATIV.
 */
package com.syvelor.data.classesdados;

public class MixIdealSegmento {
    //MIX IDEAIS
    public static String colunas[] = {
            "COD_MIX_ATIVIDADE",
            "COD_ATIV"
    };

    public int COD_MIX_ATIVIDADE;
    public int COD_ATIV;
}
