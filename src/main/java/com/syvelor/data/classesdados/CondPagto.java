/*
 * Holds a payment condition with its description, price list, days per installment and a
 * required-payment flag.
 */
package com.syvelor.data.classesdados;

public class CondPagto {
	public int 		COD_PAGTO;
	public String	DESCRICAO;
	public String   COD_LSTPRC;
	public float   QTD_DIAS_PARC;
	public String PAGTO_OBGT;
	
	/**
	 * Lists PAGTO_OBGT before QTD_DIAS_PARC, the reverse of the field order.
	 */
	public static String[] colunas = {"COD_PAGTO","DESCRICAO","COD_LSTPRC","PAGTO_OBGT","QTD_DIAS_PARC"};
}
