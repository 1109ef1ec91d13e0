/*
 * Holds one invoice row linked to an order by Cod_Ped: number, series, operation type, issue and
 * exit dates, access key, fiscal treatment and two monetary values. Each field is private, with a
 * plain getter and setter that stores whatever it is given, without parsing or validation.
 */
package com.syvelor.data.classesdados;

public class NotaFiscal {

    public static String colunas[] = {
            "COD_NFE",
            "COD_PED",
            "SERIE",
            "TIPO_OP",
            "DT_EMISSAO",
            "DT_SAIDA",
            "HORA_SAIDA",
            "CHAVE_ACESSO",
            "DESC_TRAT_FISC",
            "VR_ICMS_SUB",
            "VR_NF"
    };

    private int    Cod_NFE;
    private int    Cod_Ped;
    private String Serie;
    private String Tipo_OP;
    /**
     * Dates and the exit time are Strings, not Date objects, so their format is whatever the
     * caller stores, and comparing them as text orders them by characters, not by time.
     */
    private String Dt_Emissao;
    private String Dt_Saida;
    private String Hora_Saida;
    /**
     * Held as a String, so any leading zeros in the key are kept.
     */
    private String Chave_Acesso;
    private String Desc_Trat_Fisc;
    /**
     * Boxed Doubles start as null; unboxing an unset value into a double expression throws
     * NullPointerException.
     */
    private Double VrICMSSub;
    private Double VrNF;

    public int getCod_NFE() {
        return Cod_NFE;
    }

    public void setCod_NFE(int pCod_NFE) {
        Cod_NFE = pCod_NFE;
    }


    public int getCod_Ped() {
        return Cod_Ped;
    }

    public void setCod_Ped(int pCod_Ped) {
        Cod_Ped = pCod_Ped;
    }


    public String getSerie() {
        return Serie;
    }

    public void setSerie(String pSerie) {
        Serie = pSerie;
    }


    public String getTipo_OP() {
        return Tipo_OP;
    }

    public void setTipo_OP(String pTipo_OP) {
        Tipo_OP = pTipo_OP;
    }


    public String getDt_Emissao() {
        return Dt_Emissao;
    }

    public void setDt_Emissao(String pDt_Emissao) {
        Dt_Emissao = pDt_Emissao;
    }


    public String getDt_Saida() {
        return Dt_Saida;
    }

    public void setDt_Saida(String pDt_Saida) {
        Dt_Saida = pDt_Saida;
    }


    public String getHora_Saida() {
        return Hora_Saida;
    }

    public void setHora_Saida(String pHora_Saida) {
        Hora_Saida = pHora_Saida;
    }


    public String getChave_Acesso() {
        return Chave_Acesso;
    }

    public void setChave_Acesso(String pChave_Acesso) {
        Chave_Acesso = pChave_Acesso;
    }


    public String getDesc_Trat_Fisc() {
        return Desc_Trat_Fisc;
    }

    public void setDesc_Trat_Fisc(String pDesc_Trat_Fiscal) {
        Desc_Trat_Fisc = pDesc_Trat_Fiscal;
    }


    public Double getVrICMSSub() {
        return VrICMSSub;
    }

    public void setVrICMSSub(Double pVrICMSSub) {
        VrICMSSub = pVrICMSSub;
    }


    public Double getVrNF() {
        return VrNF;
    }

    public void setVrNF(Double pVrNF) {
        VrNF = pVrNF;
    }


}
