/*
 * Record for one row of colunas. The time and day columns are kept as Strings and QTD_AUTO as an
 * int.
 */
package com.syvelor.data.classesdados;

public class Sinc_Auto {

    public static String[] colunas = {
            "HORA_AUTO",
            "QTD_AUTO",
            "DIA_SINC",
            "DIA_ULTSINC"

    };

    public String HORA_AUTO;
    public int QTD_AUTO;
    public String DIA_SINC;
    public String DIA_ULTSINC;
}
