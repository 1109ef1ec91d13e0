/*
 * Pairs a price-list code with an integer application rule for commercial funds, through private
 * fields with a getter and setter each, with their column names in colunas.
 */
package com.syvelor.data.classesdados;

public class ConfigVerbaLista {
	
	private String Cod_LstPrc;
	private int Regra_Aplicacao;
	
	public static String[] colunas = {"COD_LSTPRC","REGRA_APLICACAO "};
	
	public String getCod_LstPrc() {
		return Cod_LstPrc;
	}
	public void setCod_LstPrc(String pCod_LstPrc) {
		Cod_LstPrc = pCod_LstPrc;
	}
	public int getRegra_Aplicacao() {
		return Regra_Aplicacao;
	}
	public void setRegra_Aplicacao(int pRegra_Aplicacao) {
		Regra_Aplicacao = pRegra_Aplicacao;
	}

}
