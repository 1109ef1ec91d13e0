/*
 * Public-field row for a product's price in a price list, with discount, increase and original
 * values.
 */
package com.syvelor.data.classesdados;

public class ListaPrecos {

    public static String colunas[] = {
            "COD_LSTPRC",
            "COD_PROD",
            "UNID",
            "VLR_VENDA",
            "DESCONTO_MAXIMO",
            "DESCONTO_VALOR",
            "IND_ACRES",
            "VLR_ORIGINAL",
            "DESCONTO_VALOR_ORIGINAL"
    };

    public String COD_LSTPRC;
    public int    COD_PROD;
    public String UNID;
    /**
     * These first three values are boxed and may be null; the last three are primitive doubles
     * that default to 0.
     */
    public Double VLR_VENDA;
    public Double DESCONTO_MAXIMO;
    public Double DESCONTO_VALOR;
    public double IND_ACRES;
    public double VLR_ORIGINAL;
    public double DESCONTO_VALOR_ORIGINAL;


}
