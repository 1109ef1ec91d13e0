/*
 * Holds an order code with its latitude and longitude, kept as Strings in private fields behind
 * plain getters and setters.
 */
package com.syvelor.data.classesdados;

public class Localizacao_Pedido {

    public static String colunas[] = {
            "COD_PED",
            "LATITUDE",
            "LONGITUDE"
    };

    private int    COD_PED;
    /**
     * Coordinates are Strings here, while MotNVendaInterno and PedInterno store them as Double and
     * double.
     */
    private String LATITUDE;
    private String LONGITUDE;

    public int getCod_Ped() {
        return COD_PED;
    }

    public void setCod_Ped(int pCodPed) {
        COD_PED = pCodPed;
    }


    public String getLatitude() {
        return LATITUDE;
    }

    public void setLatitude(String pLatitude) {
        LATITUDE = pLatitude;
    }


    public String getLongitude() {
        return LONGITUDE;
    }

    public void setLongitude(String pLongitude) {
        LONGITUDE = pLongitude;
    }



}
