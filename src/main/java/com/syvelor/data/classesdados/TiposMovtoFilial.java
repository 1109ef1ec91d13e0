/*
 * Pairs a COD_FIL value with a COD_TIPOMOVTO value as two int fields, behind getters and setters
 * that store and return them unchanged.
 */
package com.syvelor.data.classesdados;

public class TiposMovtoFilial {

    public static String[] colunas = {
            "COD_FIL",
            "COD_TIPOMOVTO "

    };

    private int Cod_Fil;
    private int Cod_TipoMovto;

    public int getCod_Fil() {
        return Cod_Fil;
    }

    public void setCod_Fil(int cod_Fil) {
        Cod_Fil = cod_Fil;
    }

    public int getCod_TipoMovto() {
        return Cod_TipoMovto;
    }

    public void setCod_TipoMovto(int cod_TipoMovto) {
        Cod_TipoMovto = cod_TipoMovto;
    }


}
