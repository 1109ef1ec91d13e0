/*
 * Pairs a class code with its description, and colunas names both columns.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Classes {
	public int COD_CLASSE;
	public String DESCRICAO;
	
	public static String[] colunas = {"COD_CLASSE","DESCRICAO"};
}
