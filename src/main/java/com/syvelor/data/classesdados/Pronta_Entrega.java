/*
 * Holds one row of the four columns in colunas behind private fields. Its plain getters and
 * setters store and return values unchanged. The two date columns use java.sql.Date.
 */
package com.syvelor.data.classesdados;

public class Pronta_Entrega {


    public static String[] colunas = {
            "ID_CARREGAMENTO",
            "COD_FIL",
            "DATA",
            "DG"
    };

    //Declaração das variáveis de coluna
    private int Id_Carregamento;
    private int Cod_Fil;
    private java.sql.Date Data;
    /**
     * This is a reference type, so it stays null until setDg is called, while the int fields
     * default to 0.
     */
    private java.sql.Date Dg;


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


    public java.sql.Date getData() {
        return Data;
    }

    public void setData(java.sql.Date pData) {
        Data = pData;
    }

    public java.sql.Date getDg() {
        return Dg;
    }

    public void setDg(java.sql.Date pDg) {
        Dg = pDg;
    }
}
