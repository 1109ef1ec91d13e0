/*
 * Holds one row of the six columns in colunas behind private fields, with getters and setters that
 * store and return values unchanged.
 */
package com.syvelor.data.classesdados;

public class Status_Ped_Item {


    public static String[] colunas = {
            "COD_PED",
            "COD_PROD",
            "QTD_CORTE",
            "QTD",
            "UNID",
            "DESCRICAO"

    };

    //Declaração das variáveis de coluna
    private int Cod_Ped;
    /**
     * COD_PROD is a String here while COD_PED is an int, so product codes are not converted to
     * numbers in this class.
     */
    private String Cod_Prod;
    /**
     * Both quantities are doubles, so fractional values are kept, and unset ones read as 0.0.
     */
    private double Qtd_Corte;
    private double Qtd;
    private String Unid;
    private String Descricao;



    public int getCod_Ped() {
        return Cod_Ped;
    }

    public void setCod_Ped(int pCod_Ped) {
        Cod_Ped = pCod_Ped;
    }


    public String getCod_Prod() {
        return Cod_Prod;
    }

    public void setCod_Prod(String pCod_Prod) {
        Cod_Prod = pCod_Prod;
    }

    /**
     * The space before the parentheses is only formatting; the method is still getQtd_Corte.
     */
    public double getQtd_Corte () {
        return Qtd_Corte;
    }

    public void setQtd_Corte (double pQtd_Corte ) {
        Qtd_Corte  = pQtd_Corte ;
    }

    public double getQtd() {
        return Qtd;
    }

    public void setQtd(double pQtd) {
        Qtd = pQtd;
    }


    public String getUnid() {
        return Unid;
    }

    public void setUnid(String pUnid) {
        Unid = pUnid;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String pDescricao) {
        Descricao = pDescricao;
    }

}
