/*
 * Holds the four report columns in colunas as private String fields with getters and setters.
 * Values are stored and returned as given, with no checking, so any meaning of the text is left to
 * the code that reads it.
 */
package com.syvelor.data.classesdados;

public class Relatorios{

    /**
     * Each name maps, in the same order, to the field with the same spelling in mixed case.
     */
    public static String[] colunas = {
            "REL_CLISEMVENDAS",
            "REL_CURVAABC_VENDAS",
            "REL_POSICAOFINANCEIRA",
            "REL_PRONTAENTREGA"
    };

    //Declaração das variáveis de coluna
    private String Rel_CliSemVendas;
    private String Rel_CurvaABC_Vendas;
    private String Rel_PosicaoFinanceira;
    private String Rel_ProntaEntrega;



    public String getRel_CliSemVendas() {
        return Rel_CliSemVendas;
    }

    public void setRel_CliSemVendas(String rel_CliSemVendas) {
        this.Rel_CliSemVendas = rel_CliSemVendas;
    }

    public String getRel_CurvaABC_Vendas() {
        return Rel_CurvaABC_Vendas;
    }

    public void setRel_CurvaABC_Vendas(String rel_CurvaABC_Vendas) {
        this.Rel_CurvaABC_Vendas = rel_CurvaABC_Vendas;
    }

    public String getRel_PosicaoFinanceira() {
        return Rel_PosicaoFinanceira;
    }

    public void setRel_PosicaoFinanceira(String rel_PosicaoFinanceira) {
        this.Rel_PosicaoFinanceira = rel_PosicaoFinanceira;
    }
    public String getRel_ProntaEntrega() {
        return Rel_ProntaEntrega;
    }

    /**
     * Passes the value through like the other setters, but assigns without the this qualifier.
     */
    public void setRel_ProntaEntrega(String pRel_ProntaEntrega) {
        Rel_ProntaEntrega = pRel_ProntaEntrega;
    }


}
