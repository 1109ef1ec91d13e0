/*
 * Links a payment form code to a payment condition code, one pair per instance, through plain int
 * getters and setters.
 */
package com.syvelor.data.classesdados;

public class FormaPagtoXCondPagto {

    public static String colunas[] = {
            "COD_FORMA_PAGTO",
            "COD_PAGTO"
    };

    /**
     * Both codes are primitive ints, so an unset field reads as 0 rather than null.
     */
    private int Cod_FormaPagto;
    private int Cod_Pagto;

    public int getCod_FormaPagto() {
        return Cod_FormaPagto;
    }

    public void setCod_FormaPagto(int pCodFormaPagto) {
        Cod_FormaPagto = pCodFormaPagto;
    }

    public int getCod_Pagto() {
        return Cod_Pagto;
    }

    public void setCod_Pagto(int pCodPagto) {
        Cod_Pagto = pCodPagto;
    }

}
