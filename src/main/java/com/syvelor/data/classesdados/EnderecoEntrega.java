/*
 * Holds one row of the delivery-address table as plain fields, with getters and setters that store
 * and return values unchanged, with no validation or conversion. colunas names the table columns
 * the fields mirror, one name per field and in the same order.
 */
package com.syvelor.data.classesdados;

/**
 * Delivery address of a client (table ENDERECOENTREGA); a client may have several, told apart by
 * COD_ENDERECO, and FLAGPADRAO marks the default one.
 */
public class EnderecoEntrega {

	/**
	 * Fifteen column names, in the same order as the fifteen private fields below. The array is
	 * public and not final, so any caller can replace it or change its entries.
	 */
	public static String[] colunas = {
			"COD_CLI",
			"COD_ENDERECO",
			"ENDERECO",
			"COMPLEMENTO",
			"COD_CID",
			"NOME_CIDADE",
			"CEP",
			"BAIRRO",
			"COD_EMP_ESPECIFICO",
			"TELEFONE",
			"LATITUDE",
			"LONGITUDE",
			"FLAGPADRAO",
			"NUMERO",
			"ESTADO"
	};

	/**
	 * Until a setter runs, numeric fields hold 0 and text fields hold null, so an unset code reads
	 * the same as a stored 0.
	 */
	private int Cod_Cli;
	private int Cod_Endereco;
	private String Endereco;
	private String Complemento;
	/**
	 * The city code and the city name are stored separately, and nothing here keeps them in
	 * agreement.
	 */
	private int Cod_Cid;
	private String Nome_Cidade;
	/**
	 * Stored as given. Unlike CepWebService, no non-digit characters are removed, so "01001-000"
	 * stays as written.
	 */
	private String CEP;
	private String Bairro;
	private int Cod_Emp_Especifico;
	private String Telefone;
	private double Latitude;
	private double Longitude;
	/**
	 * Kept as text rather than a boolean, and its value is not checked here.
	 */
	private String Flagpadrao;
	private String Numero;
	private String Estado;

	public int getCod_Cli() {
		return Cod_Cli;
	}

	public void setCod_Cli(int pCod_Cli) {
		Cod_Cli = pCod_Cli;
	}

	public int getCod_Endereco() {
		return Cod_Endereco;
	}

	public void setCod_Endereco(int pCod_Endereco) {
		Cod_Endereco = pCod_Endereco;
	}

	public String getEndereco() {
		return Endereco;
	}

	public void setEndereco(String pEndereco) {
		Endereco = pEndereco;
	}

	public String getComplemento() {
		return Complemento;
	}

	public void setComplemento(String pComplemento) {
		Complemento = pComplemento;
	}

	public int getCod_Cid() {
		return Cod_Cid;
	}

	public void setCod_Cid(int pCod_Cid) {
		Cod_Cid = pCod_Cid;
	}

	public String getNome_Cidade() {
		return Nome_Cidade;
	}

	public void setNome_Cidade(String pNome_Cidade) {
		Nome_Cidade = pNome_Cidade;
	}

	public String getCEP() {
		return CEP;
	}

	public void setCEP(String pCEP) {
		CEP = pCEP;
	}

	public String getBairro() {
		return Bairro;
	}

	public void setBairro(String pBairro) {
		Bairro = pBairro;
	}

	public int getCod_Emp_Especifico() {
		return Cod_Emp_Especifico;
	}

	public void setCod_Emp_Especifico(int pCod_Emp_Especifico) {
		Cod_Emp_Especifico = pCod_Emp_Especifico;
	}

	public String getTelefone() {
		return Telefone;
	}

	public void setTelefone(String pTelefone) {
		Telefone = pTelefone;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double pLatitude) {
		Latitude = pLatitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double pLongitude) {
		Longitude = pLongitude;
	}

	public String getFlagpadrao() {
		return Flagpadrao;
	}

	public void setFlagpadrao(String pFlagpadrao) {
		Flagpadrao = pFlagpadrao;
	}

	public String getNumero() {
		return Numero;
	}

	public void setNumero(String pNumero) {
		Numero = pNumero;
	}

	public String getEstado() {
		return Estado;
	}

	public void setEstado(String pEstado) {
		Estado = pEstado;
	}
}
