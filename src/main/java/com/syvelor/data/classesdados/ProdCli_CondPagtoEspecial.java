/*
 * Holds one row of the six columns in colunas behind private fields with getters and setters.
 * Every value, including the two validity fields, is kept as a String, so this class does no
 * parsing or conversion.
 */
package com.syvelor.data.classesdados;

public class ProdCli_CondPagtoEspecial {

    /**
     * The names are listed in the same order as the private fields below.
     */
    public static String[] colunas = {
            "COD_PROD",
            "COD_CLI",
            "COD_CONDPAGTO",
            "COD_FIL",
            "VALIDADE_INICIAL",
            "VALIDADE_FINAL"

    };

    private String Cod_Prod;
    private String Cod_Cli;
    private String Cod_CondPagto;
    private String Cod_Fil;
    /**
     * Stored as text exactly as given. The setters do no validation, so null or malformed values
     * pass through unchanged.
     */
    private String Validade_Inicial;
    private String Validade_Final;


    public String getCod_Prod() {
        return Cod_Prod;
    }

    public void setCod_Prod(String cod_Prod) {
        this.Cod_Prod = cod_Prod;
    }

    public String getCod_Cli() {
        return Cod_Cli;
    }

    public void setCod_Cli(String cod_Cli) {
        this.Cod_Cli = cod_Cli;
    }

    public String getCod_CondPagto() {
        return Cod_CondPagto;
    }

    public void setCod_CondPagto(String cod_CondPagto) {
        this.Cod_CondPagto = cod_CondPagto;
    }

    public String getCod_Fil() {
        return Cod_Fil;
    }

    public void setCod_Fil(String cod_Fil) {
        this.Cod_Fil = cod_Fil;
    }

    public String getValidade_Inicial() {
        return Validade_Inicial;
    }

    public void setValidade_Inicial(String validade_Inicial) {
        this.Validade_Inicial = validade_Inicial;
    }

    public String getValidade_Final() {
        return Validade_Final;
    }

    public void setValidade_Final(String validade_Final) {
        this.Validade_Final = validade_Final;
    }

}
