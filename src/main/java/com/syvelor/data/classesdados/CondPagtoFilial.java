/*
 * Ties a branch code to a payment-condition class code through private fields with a getter and
 * setter each, and colunas names the two columns.
 */
package com.syvelor.data.classesdados;

public class CondPagtoFilial {

	private int Cod_Fil;
	private String Class_Cod_Pagto;

	public static String[] colunas = {"COD_FIL", "CLASS_COD_PAGTO"};

	public int getCod_Fil() {
		return Cod_Fil;
	}

	public void setCod_Fil(int cod_Fil) {
		Cod_Fil = cod_Fil;
	}

	public String getClass_Cod_Pagto() {
		return Class_Cod_Pagto;
	}

	public void setClass_Cod_Pagto(String class_Cod_Pagto) {
		Class_Cod_Pagto = class_Cod_Pagto;
	}
}
