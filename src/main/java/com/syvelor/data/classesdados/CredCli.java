/*
 * Holds a customer's current credit state: counts of overdue and open titles and the current
 * credit limit value, keyed by the customer code.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class CredCli {
	public int COD_CLI;
	public int QTD_ATU_TIT_VENC;
	public int QTD_ATU_TIT_ABE;
	public double VLR_ATU_LIM_CRED;
	
	public static String[] colunas = {"COD_CLI","QTD_ATU_TIT_VENC","QTD_ATU_TIT_ABE","VLR_ATU_LIM_CRED"};
}
