/*
 * Public-field row pairing a reason code, COD_MOT, with its description.
 */
package com.syvelor.data.classesdados;

public class MotNVenda {

    public static String colunas[] = {
            "COD_MOT",
            "DESCRICAO"
    };

    public int    COD_MOT;
    public String DESCRICAO;

}
