/*
 * Holds one row of the four columns in colunas behind private fields, with getters and setters
 * that store and return values unchanged.
 */
package com.syvelor.data.classesdados;

public class Servicos_Agregados {


    public static String[] colunas = {
            "COD_SERV ",
            "DESCRICAO",
            "TIPO_COBRANCA",
            "VLR_COBRANCA"

    };

    //Declaração das variáveis de coluna
    private int Cod_Serv;
    private String Descricao;
    /**
     * Kept as an int code; nothing here limits which values are allowed.
     */
    private int Tipo_Cobranca;
    /**
     * A primitive double, so an unset amount reads as 0.0 rather than null.
     */
    private double Vlr_Cobranca;


    public int getCod_Serv() {
        return Cod_Serv;
    }

    public void setCod_Serv(int pCod_Serv) {
        Cod_Serv = pCod_Serv;
    }


    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String pDescricao) {
        Descricao = pDescricao;
    }

    public int getTipo_Cobranca() {
        return Tipo_Cobranca;
    }

    public void setTipo_Cobranca(int pTipo_Cobranca) {
        Tipo_Cobranca = pTipo_Cobranca;
    }

    public double getVlr_Cobranca() {
        return Vlr_Cobranca;
    }

    public void setVlr_Cobranca(double pVlr_Cobranca) {
        Vlr_Cobranca = pVlr_Cobranca;
    }


}
