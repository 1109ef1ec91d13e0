/*
 * Record for one row of colunas, with one public field per column under the same name and in the
 * same order. VALORINICIAL and VALORFINAL are primitive doubles, so an unset bound reads as 0.0,
 * not null.
 */
package com.syvelor.data.classesdados;

public class Prazos {
    public static String[] colunas = {
            "COD_INTERVALO",
            "TIPODOCTO",
            "COD_TIPODOCTO_INTEGRACAO",
            "VALORINICIAL",
            "VALORFINAL",
            "PRAZOPAGAMENTO",
            "COD_PRAZOPAGAMENTO_INTEGRACAO",
            "PERCDESCONTO",
            "CODIGOINTEGRACAOUP"

    };

    public int COD_INTERVALO;
    public String TIPODOCTO;
    public String COD_TIPODOCTO_INTEGRACAO;
    public double VALORINICIAL;
    public double VALORFINAL;
    public String PRAZOPAGAMENTO;
    public String COD_PRAZOPAGAMENTO_INTEGRACAO;
    public double PERCDESCONTO;
    public String CODIGOINTEGRACAOUP;
}
