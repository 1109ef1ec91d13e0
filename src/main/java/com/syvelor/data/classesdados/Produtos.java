/*
 * Record for one product row, with public fields named after the entries in colunas.
 */
package com.syvelor.data.classesdados;

public class Produtos {
    /**
     * Nineteen column names, listed in the same order as the matching fields below.
     */
    public static String[] colunas = {
            "COD_PROD",
            "DESCRICAO",
            "UNID",
            "CLASSE",
            "ESTOQ_INICIAL",
            "VLR_VENDA",
            "PER_DESCONTO",
            "PER_COMISSAO",
            "OBS",
            "PE_UNID",
            "FATOR_UNID",
            "FATOR",
            "PE_QTD",
            "UNID_PDR",
            "PESO_LIQ",
            "VR_COMPRA",
            "FAT_UNID_MULTIPLAS",
            "PROCODBAR",
            "NBM"

    };

    public int COD_PROD;
    public String COR;
    public String DESCRICAO;
    public String UNID;
    public int CLASSE;
    /**
     * The numeric columns are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    public double ESTOQ_INICIAL;
    public double VLR_VENDA;
    public double PER_DESCONTO;
    public double PER_COMISSAO;
    public String OBS;
    public String PE_UNID;
    public String FATOR_UNID;
    public double FATOR;
    public double PE_QTD;
    public String UNID_PDR;
    public double PESO_LIQ;
    public double VR_COMPRA;
    public String FAT_UNID_MULTIPLAS;
    public String PROCODBAR;
    public String NBM;
}
