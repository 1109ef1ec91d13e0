package com.syvelor.data.classesdados;

/**
 * Field numbers skip 39 to 52 and 54. colunas lists exactly the declared fields, so any new CAMPO
 * needs its own entry there too.
 */
public class Config {
	
    public String CAMPO_1;    //minimgs
    public String CAMPO_2;  //digitador
    public String CAMPO_3;  //fototipo
    public String CAMPO_4; //helpcol
    public String CAMPO_5; //obrigaestoqueped
    public String CAMPO_6; //dtUltVisitas
    public String CAMPO_7; // uf
    public String CAMPO_8; //Foco
    public String CAMPO_9; //altqts
    public String CAMPO_10; //altlistap
    public String CAMPO_11; //peddond
    public String CAMPO_12; //pedind
    public String CAMPO_13; //retpedbd
    public String CAMPO_14; //tipodfs   		TIPODFS == 'D' (CONSIDERA TODAS AS DESF DE CAIXA, == 'M' CONSIDERA APENAS AS DESF QUE OS MOTIVOS SELECIONADOS)
    public String CAMPO_15; //tempoativtela
    public String CAMPO_16; //despduplipedimp
    public String CAMPO_17; //estacao
    public String CAMPO_18; //retvisit
    public String CAMPO_19; //giroclassabc
    public Double CAMPO_20; //perctolvarprc
    public String CAMPO_21; //classifcliente
    public String CAMPO_22; //limpalistaatuprodfim
    public String CAMPO_23; //altafvfotos
    public String CAMPO_24; //obrigaagendasupervisor
    public String CAMPO_25; //dimImgWidth
    public Double CAMPO_26; //alturaimgdetalheproduto
    public String CAMPO_27; //versx
    public String CAMPO_28; //motclienteausente
    public String CAMPO_29; //tipomotclienteausente
    public String CAMPO_30; //desprmt
    public String CAMPO_31; //altvlrprc
    public String CAMPO_32; //arduino
    public String CAMPO_33; //estqinfadprod
    public String CAMPO_34; //categriasnegativas
    public String CAMPO_35; //dupclicliberpediatend
    public String CAMPO_36; //ondeatendeAuto
    public String CAMPO_37; //manterhttp
    public String CAMPO_38; //obscliped-NOTA-->NAO (PADRÃO) / SIM
    /**
     * From here on the flags are int and default to 0, while the Double fields stay null until
     * assigned.
     */
    public int CAMPO_53; //ctrlBloqNav
    public int CAMPO_55; //loteclienteausente (DESPRMT == 25)
    public int CAMPO_56; //devolobrigett      (DESPRMT == 26)
    public int CAMPO_57; //devolobrigalto     (DESPRMT == 27)
    public int CAMPO_58; //mostragestclientes (DESPRMT == 28)
    public int CAMPO_59; //mostraparcialduplicatas (DESPRMT == 29)
    public int CAMPO_60; //desprmt_notwcancel (DESPRMT == 30)
    public int CAMPO_61; //trocarTitulo (DESPRMT == 31)
    public int CAMPO_62; //multas (DESPRMT == 32)
    public Double CAMPO_63; //desprsenteclientes
    public Double CAMPO_64; //higienizacao aprovacao
    public Double CAMPO_65; //higienizacao reprovacao
    public Double CAMPO_66; //higienizacao comodato

    public static String[] colunas = {"CAMPO_1","CAMPO_2","CAMPO_3","CAMPO_4","CAMPO_5","CAMPO_6","CAMPO_7","CAMPO_8","CAMPO_9","CAMPO_10",
        							   "CAMPO_11","CAMPO_12","CAMPO_13","CAMPO_14","CAMPO_15","CAMPO_16","CAMPO_17","CAMPO_18","CAMPO_19","CAMPO_20",
        							   "CAMPO_21","CAMPO_22","CAMPO_23","CAMPO_24","CAMPO_25","CAMPO_26","CAMPO_27","CAMPO_28","CAMPO_29","CAMPO_30",
        							   "CAMPO_31","CAMPO_32","CAMPO_33","CAMPO_34","CAMPO_35","CAMPO_36","CAMPO_37","CAMPO_38","CAMPO_53","CAMPO_55",
        							   "CAMPO_56","CAMPO_57","CAMPO_58","CAMPO_59","CAMPO_60","CAMPO_61","CAMPO_62","CAMPO_63","CAMPO_64","CAMPO_65",
										"CAMPO_66"};
	
}
