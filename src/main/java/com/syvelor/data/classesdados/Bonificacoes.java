/*
 * Holds one product's bonus rule, a multiple and a bonus percentage, with column names in colunas.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Bonificacoes {
	public int COD_PROD;
	public double MULTIPLOS;
	public double PERC_BONIFICACAO;
	
	public static String[] colunas = {"COD_PROD, MULTIPLOS","PERC_BONIFICACAO"};
}
