/*
 * Holds one sales-history display rule: an item code, a start and end value for a range, and a
 * color string. The private fields are reached through getters and setters, and colunas names the
 * four columns in field order.
 */
package com.syvelor.data.classesdados;

public class ConfigHistVenda {

	private int Cod_Item;
	private int Tmp_Ini;
	private int Tmp_Fim;
	private String Cor;

	public static String[] colunas = {"COD_ITEM","TMP_INI","TMP_FIM","COR"};

	public int getCod_Item() {
		return Cod_Item;
	}

	public void setCod_Item(int pCod_Item) {
		Cod_Item = pCod_Item;
	}

	public int getTmp_Ini() {
		return Tmp_Ini;
	}

	public void setTmp_Ini(int pTmp_Ini) {
		Tmp_Ini = pTmp_Ini;
	}

	public int getTmp_Fim() {
		return Tmp_Fim;
	}

	public void setTmp_Fim(int pTmp_Fim) {
		Tmp_Fim = pTmp_Fim;
	}

	public String getCor() {
		return Cor;
	}

	public void setCor(String pCor) {
		Cor = pCor;
	}

}
