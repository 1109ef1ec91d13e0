/*
 * Links a COD_SERV value to a COD_PROD value as one row. The two int fields sit behind getters and
 * setters that store and return values unchanged.
 */
package com.syvelor.data.classesdados;

public class Servicos_Agregados_Produtos {


    public static String[] colunas = {
            "COD_SERV ",
            "COD_PROD"

    };

    //Declaração das variáveis de coluna
    private int Cod_Serv;
    private int Cod_Prod;

    public int getCod_Serv() {
        return Cod_Serv;
    }

    public void setCod_Serv(int pCod_Serv) {
        Cod_Serv = pCod_Serv;
    }


    public int getCod_Prod() {
        return Cod_Prod;
    }

    public void setCod_Prod(int pCod_Prod) {
        Cod_Prod = pCod_Prod;
    }


}
