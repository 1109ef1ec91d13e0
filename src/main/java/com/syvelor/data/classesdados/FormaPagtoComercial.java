/*
 * Holds one commercial payment form: an int code, a description and a String integration code,
 * each in a private field with a plain getter and setter.
 */
package com.syvelor.data.classesdados;

public class FormaPagtoComercial {


    public static String colunas[] = {
            "COD_FORMA_PAGTO",
            "DESCRICAO",
            "COD_FORMA_PAGTO_INTEGRACAO"
    };

    private int Cod_Forma_Pagto;
    private String Descricao;
    /**
     * Kept as a String while Cod_Forma_Pagto is an int, so the two codes cannot be swapped for
     * each other without conversion.
     */
    private String Cod_Forma_Pagto_Integracao;

    public int getCod_Forma_Pagto() {
        return Cod_Forma_Pagto;
    }

    public void setCod_Forma_Pagto(int pCodFormaPagto) {
        Cod_Forma_Pagto = pCodFormaPagto;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String pDescricao) {
        Descricao = pDescricao;
    }

    public String getCod_Forma_Pagto_Integracao() {
        return Cod_Forma_Pagto_Integracao;
    }

    public void setCod_Forma_Pagto_Integracao(String pCodFormPagtoIntegracao) {
        Cod_Forma_Pagto_Integracao = pCodFormPagtoIntegracao;
    }

}
