/*
 * Holds one row of the four columns in colunas behind private fields, with getters and setters
 * that store and return values unchanged.
 */
package com.syvelor.data.classesdados;

public class Status_Ped {


    public static String[] colunas = {
            "COD_PED ",
            "STATUS_ITENS",
            "SITUACAO",
            "OBS_PEDIDO"

    };

    //Declaração das variáveis de coluna
    private int Cod_Ped;
    private String Status_Itens;
    private String Situacao;
    private String Obs_Pedido;



    public int getCod_Ped() {
        return Cod_Ped;
    }

    public void setCod_Ped(int pCod_Ped) {
        Cod_Ped = pCod_Ped;
    }


    public String getStatus_Itens() {
        return Status_Itens;
    }

    public void setStatus_Itens(String pStatus_Itens) {
        Status_Itens = pStatus_Itens;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String pSituacao) {
        Situacao = pSituacao;
    }

    /**
     * Named getObsPedido and setObsPedido, without the underscore that the other accessors keep
     * after the column name.
     */
    public String getObsPedido() {
        return Obs_Pedido;
    }

    public void setObsPedido(String pObsPedido) {
        Obs_Pedido = pObsPedido;
    }

}
