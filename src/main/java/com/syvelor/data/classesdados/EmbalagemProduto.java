/*
 * Carries one packaging row for a product: product code, packaging code and quantity, kept in
 * private fields behind plain getters and setters.
 */
package com.syvelor.data.classesdados;

public class EmbalagemProduto {
    public static String colunas[] = {
            "COD_PROD",
            "COD_EMBALAGEM",
            "QTD_EMBALAGEM"
    };

    private int Cod_Prod;
    /**
     * Declared second although colunas lists QTD_EMBALAGEM last, so field order does not follow
     * column order.
     */
    private double Qtd_Embalagem;
    private String Cod_Embalagem;

    public int getCod_Prod() {
        return Cod_Prod;
    }

    public void setCod_Prod(int pCod_Prod) {
        Cod_Prod = pCod_Prod;
    }


    public double getQtd_Embalagem() {
        return Qtd_Embalagem;
    }

    public void setQtd_Embalagem(double pQtd_Embalagem) {
        Qtd_Embalagem = pQtd_Embalagem;
    }


    public String getCod_Embalagem() {
        return Cod_Embalagem;
    }

    public void setCod_Embalagem(String pCod_Embalagem) {
        Cod_Embalagem = pCod_Embalagem;
    }


}
