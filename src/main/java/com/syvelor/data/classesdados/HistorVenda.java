/*
 * Public-field row pairing COD_PED with its gross total as a nullable Double.
 */
package com.syvelor.data.classesdados;

public class HistorVenda {

    public static String colunas[] = {
            "COD_PED",
            "VLR_TOTBRUTO"
    };

    public int COD_PED;
    public Double VLR_TOTBRUTO;
}
