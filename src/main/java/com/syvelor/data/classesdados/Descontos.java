/*
 * Holds a product code with its discount percentage.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Descontos {
	public int COD_PROD;
	public double PERC_DESCONTO;
	
	public static String[] colunas = {"COD_PROD, PERC_DESCONTO"};
}
