/*
 * Public-field row for an order: client, dates, payment condition, status, gross, discount and net
 * totals, sync and closing data, branch, operation type, default price list and discount, and GPS
 * position. colunas lists 33 columns; the two client-name fields at the end have no column entry.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class PedInterno {

    public static String colunas[] = {
            "COD_PED",
            "COD_CLI",
            "DATA_VENDA",
            "DATA_ENTREGA",
            "OBS",
            "COD_PAGTO",
            "STATUS",
            "VLR_TOTBRUTO",
            "VLR_TOTDESC",
            "VLR_TOTLIQ",
            "GERADO_SYNC",
            "HORA_CAD",
            "DATA_SINC",
            "HORA_SINC",
            "S_DATA_VENDA",
            "S_DATA_ENTREGA",
            "S_DATA_SINC",
            "COD_FIL",
            "DATA_FECHTO",
            "HORA_FECHTO",
            "COD_TIPO_OP",
            "CODIGOINTEGRACAOUP",
            "VLR_TOTVERBA",
            "VLR_TOTAL_COM_ACRES",
            "PRONTA_ENTREGA",
            "PAGAMENTO",
            "ID_CARREGAMENTO",
            "RASCUNHO",
            "GPS_LATITUDE",
            "GPS_LONGITUDE",
            "GPS_ENDERECO",
            "COD_LSTPRC_PDR",
            "DESCONTO_PDR"
    };

    public int     COD_PED;
    public int     COD_CLI;
    /**
     * DATA_VENDA, DATA_ENTREGA and DATA_SINC each have an S_ text twin; nothing here keeps a pair
     * in step.
     */
    public Date    DATA_VENDA;
    public Date    DATA_ENTREGA;
    public String  OBS;
    public int     COD_PAGTO;
    public String  STATUS;
    /**
     * Totals are stored as given; the class does not compute VLR_TOTLIQ from VLR_TOTBRUTO and
     * VLR_TOTDESC.
     */
    public double  VLR_TOTBRUTO;
    public double  VLR_TOTDESC;
    public double  VLR_TOTLIQ;
    public String  GERADO_SYNC;
    public String  HORA_CAD;
    public Date    DATA_SINC;
    public String  HORA_SINC;
    public String  S_DATA_VENDA;
    public String  S_DATA_ENTREGA;
    public String  S_DATA_SINC;
    public int     COD_FIL;
    public Date    DATA_FECHTO;
    public String  HORA_FECHTO;
    public int     COD_TIPO_OP;
    public String  CODIGOINTEGRACAOUP;
    public double  VLR_TOTVERBA;
    /**
     * Declared here although colunas lists ID_CARREGAMENTO after PAGAMENTO, so field order does
     * not follow column order.
     */
    public int ID_CARREGAMENTO;
    public double VLR_TOTAL_COM_ACRES;
    public String PRONTA_ENTREGA;
    public String PAGAMENTO;
    public String RASCUNHO;
    public double  GPS_LATITUDE;
    public double  GPS_LONGITUDE;
    public String  GPS_ENDERECO;
    public String COD_LSTPRC_PDR;
    public double DESCONTO_PDR;
    public String NOME_FANTASIA_CLIENTE;
    public String RAZAO_SOCIAL_CLIENTE;



}
