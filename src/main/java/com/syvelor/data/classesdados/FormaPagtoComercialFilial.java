/*
 * Maps a branch code to its payment forms, both held as Strings behind plain getters and setters.
 */
package com.syvelor.data.classesdados;

public class FormaPagtoComercialFilial {

    public static String colunas[] = {
            "COD_FIL",
            "FORMAS_PAGTO"
    };

    private String Cod_Fil;
    /**
     * One String holds every form for the branch; this class does not split it.
     */
    private String Formas_Pagto;

    public String getCod_Fil() {
        return Cod_Fil;
    }

    public void setCod_Fil(String pCodFil) {
        Cod_Fil = pCodFil;
    }

    public String getFormas_Pagto() {
        return Formas_Pagto;
    }

    public void setFormas_Pagto(String pFormasPagto) {
        Formas_Pagto = pFormasPagto;
    }

}
