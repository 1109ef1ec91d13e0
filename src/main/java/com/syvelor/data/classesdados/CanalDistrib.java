/*
 * Holds a distribution channel for one branch: branch code, channel code, name and minimum order
 * value. The fields are reached only through the getters and setters, and colunas names the four
 * columns in field order.
 */
package com.syvelor.data.classesdados;

public class CanalDistrib {
	private int Cod_Fil;
	private String Cod_Canal;
	private String Nome;
	private double Vlr_Min_Ped;

	public static String[] colunas = {"COD_FIL","COD_CANAL","NOME","VLR_MIN_PED"};

	public int getCod_Fil() {
		return Cod_Fil;
	}
	public void setCod_Fil(int cod_Fil) {
		Cod_Fil = cod_Fil;
	}
	public String getCod_Canal() {
		return Cod_Canal;
	}
	public void setCod_Canal(String cod_Canal) {
		Cod_Canal = cod_Canal;
	}
	public String getNome() {
		return Nome;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public double getVlr_Min_Ped() {
		return Vlr_Min_Ped;
	}
	public void setVlr_Min_Ped(double vlr_Min_Ped) {
		Vlr_Min_Ped = vlr_Min_Ped;
	}

}
