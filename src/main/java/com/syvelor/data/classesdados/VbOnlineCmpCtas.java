/*
 * Record for one row of colunas with matching public fields. The code fields use boxed Integer and
 * may be null, while the two amounts are primitive doubles that default to 0.0. DATA is a
 * java.sql.Date, but the three DT_ columns are Strings.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

public class VbOnlineCmpCtas {

    public static String[] colunas = {
            "COD_PED",
            "COD_CLI",
            "DATA",
            "VR_PEDIDO",
            "COD_VEND",
            "ID_PDA",
            "SITUACAO",
            "DT_CADASTRO_PDA",
            "DT_SINC_PDA",
            "DT_ACAO_MYUP",
            "COD_PEDIDO_PDA",
            "VLR_TOTVERBA"

    };

    public Integer COD_PED;
    public Integer COD_CLI;
    public Date DATA;
    public double VR_PEDIDO;
    public Integer COD_VEND;
    public String ID_PDA;
    public String SITUACAO;
    public String DT_CADASTRO_PDA;
    public String DT_SINC_PDA;
    public String DT_ACAO_MYUP;
    public Integer COD_PEDIDO_PDA;
    public double VLR_TOTVERBA;
}
