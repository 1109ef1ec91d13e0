/*
 * Public-field row tying a COD_MOTIVO to a client, with record and sync dates and times, notes and
 * a GPS position.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class MotNVendaInterno {

    public static String colunas[] = {
            "COD_MOTNVENDA_PDA",
            "COD_MOTIVO",
            "COD_CLI",
            "DATA_NVENDA",
            "S_HORACAD",
            "GERADO_SINC",
            "OBS",
            "DATA_SINC",
            "S_HORASINC",
            "S_DATA_NVENDA",
            "LATITUDE",
            "LONGITUDE",
            "GPS_ENDERECO"
    };

    public int    COD_MOTNVENDA_PDA;
    public int    COD_MOTIVO;
    public int    COD_CLI;
    /**
     * Dates exist both as java.sql.Date and as S_ String fields; nothing here keeps the pairs in
     * step.
     */
    public Date   DATA_NVENDA;
    public String S_HORACAD;
    public String GERADO_SINC;
    public String OBS;
    public Date   DATA_SINC;
    public String S_HORASINC;
    public String S_DATA_NVENDA;

    /**
     * These two client names have no entry in colunas.
     */
    public String NOME_FANTASIA_CLIENTE;
    public String RAZAO_SOCIAL_CLIENTE;

    public Double LATITUDE;
    public Double LONGITUDE;
    public String GPS_ENDERECO;


}
