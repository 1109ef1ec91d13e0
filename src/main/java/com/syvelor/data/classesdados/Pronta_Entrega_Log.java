/*
 * Holds one row of the seven columns in colunas behind private fields. Its getters and setters
 * copy values in and out without checks. Unlike Pronta_Entrega, DATA is kept here as a String, so
 * no date conversion happens in this class.
 */
package com.syvelor.data.classesdados;

public class Pronta_Entrega_Log {


    /**
     * The names are listed in the same order as the private fields below.
     */
    public static String[] colunas = {
            "ID_CARREGAMENTO",
            "COD_FIL",
            "DATA",
            "COD_CLI",
            "COD_PROD",
            "OPERACAO",
            "QUANTIDADE"
    };

    //Declaração das variáveis de coluna
    private int Id_Carregamento;
    private int Cod_Fil;
    private String Data;
    private int Cod_Cli;
    private int Cod_Prod;
    /**
     * Free text; this class enforces no set of allowed values.
     */
    private String Operacao;
    /**
     * A double, so fractional quantities are kept; an unset value reads as 0.0.
     */
    private double Quantidade;


    public int getId_Carregamento() {
        return Id_Carregamento;
    }

    public void setId_Carregamento(int pId_Carregamento) {
        Id_Carregamento = pId_Carregamento;
    }


    public int getCod_Fil() {
        return Cod_Fil;
    }

    public void setCod_Fil(int pCod_Fil) {
        Cod_Fil = pCod_Fil;
    }


    public String getData() {
        return Data;
    }

    public void setData(String pData) {
        Data = pData;
    }


    public int getCod_Cli() {
        return Cod_Cli;
    }

    public void setCod_Cli(int pCod_Cli) {
        Cod_Cli = pCod_Cli;
    }


    public int getCod_Prod() {
        return Cod_Prod;
    }

    public void setCod_Prod(int pCod_Prod) {
        Cod_Prod = pCod_Prod;
    }

    public String getOperacao() {
        return Operacao;
    }

    public void setOperacao(String pOperacao) {
        Operacao = pOperacao;
    }

    public double getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(double pQuantidade) {
        Quantidade = pQuantidade;
    }
}
