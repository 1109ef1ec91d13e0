/*
 * Holds five custom dashboard slots, C01 to C05, each a description, a value and an active flag,
 * with colunas naming all 15 columns in slot order.
 */
package com.syvelor.data.classesdados;

public class DashboardCustom {

    public String C01_DESC;
    /**
     * Values are boxed Double, so a slot with no value can hold null, unlike a primitive double,
     * which would read as 0.
     */
    public Double C01_VLR;
    public String C01_ATIVO;
    public String C02_DESC;
    public Double C02_VLR;
    public String C02_ATIVO;
    public String C03_DESC;
    public Double C03_VLR;
    public String C03_ATIVO;
    public String C04_DESC;
    public Double C04_VLR;
    public String C04_ATIVO;
    public String C05_DESC;
    public Double C05_VLR;
    public String C05_ATIVO;

    public static String[] colunas = {"C01_DESC","C01_VLR","C01_ATIVO",
                                        "C02_DESC","C02_VLR","C02_ATIVO",
                                        "C03_DESC","C03_VLR","C03_ATIVO",
                                        "C04_DESC","C04_VLR","C04_ATIVO",
                                        "C05_DESC","C05_VLR","C05_ATIVO"};
}
