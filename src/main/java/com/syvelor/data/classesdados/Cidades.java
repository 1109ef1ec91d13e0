/*
 * Holds a city code, its name and a price-list code, with the column names in colunas.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Cidades {
	public int COD_CIDADE;
	public String NOME;
	public String COD_LSTPRC;
	
	public static String[] colunas = {"COD_CIDADE","NOME","COD_LSTPRC"};
}
