/*
 * Maps a customer to a branch together with the channel and price-list codes used there, through
 * private fields with getters and setters; colunas names the four columns in field order.
 */
package com.syvelor.data.classesdados;

public class ClientesFilial {

	private int Cod_Cli;
	private int Cod_Fil;
	private String Cod_Canal;
	private String Cod_LstPrc;

	public static String[] colunas = {"COD_CLI", "COD_FIL", "COD_CANAL", "COD_LSTPRC"};

	public int getCod_Cli() {
		return Cod_Cli;
	}

	public void setCod_Cli(int cod_Cli) {
		Cod_Cli = cod_Cli;
	}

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

	public String getCod_LstPrc() {
		return Cod_LstPrc;
	}

	public void setCod_LstPrc(String cod_LstPrc) {
		Cod_LstPrc = cod_LstPrc;
	}
}
