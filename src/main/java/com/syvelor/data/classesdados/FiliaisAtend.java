/*
 * Public-field row for a branch: an int COD_FIL with name, address and contact data as Strings.
 */
package com.syvelor.data.classesdados;

public class FiliaisAtend {

    public static String colunas[] = {
        "COD_FIL",
        "RAZAO_SOCIAL",
        "PRONTA_ENTREGA",
        "CNPJ",
        "CEP",
        "CIDADE",
        "ENDERECO",
        "BAIRRO",
        "NUMERO",
        "UF",
        "TEL",
        "IE"
    };

    public int    COD_FIL;
    public String RAZAO_SOCIAL;
    public String PRONTA_ENTREGA;
    public String CNPJ;
    /**
     * Code-like values such as CNPJ, CEP and IE are Strings, so leading zeros and punctuation are
     * kept exactly as stored.
     */
    public String CEP;
    public String CIDADE;
    public String ENDERECO;
    public String BAIRRO;
    public String NUMERO;
    public String UF;
    public String TEL;
    public String  IE;
}
