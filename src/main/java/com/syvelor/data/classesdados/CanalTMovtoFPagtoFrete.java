/*
 * Links a channel code to payment-form and movement-type integration codes, a freight type and a
 * sale type, all kept as private Strings behind plain getters and setters.
 */
package com.syvelor.data.classesdados;

public class CanalTMovtoFPagtoFrete {

	private String Cod_Canal;
	private String Cod_Forma_Pagto_Integracao;
	private String Cod_TipoMovto_Integracao;
	private String Tipo_Frete;
	private String Tipo_Vend;

	/**
	 * Lists TIPO_FRETE third, ahead of COD_TIPOMOVTO_INTEGRACAO, which differs from the field
	 * order, so any code that matches names to values by position must follow this array rather
	 * than the declarations.
	 */
	public static String[] colunas = {"COD_CANAL","COD_FORMA_PAGTO_INTEGRACAO", "TIPO_FRETE", "COD_TIPOMOVTO_INTEGRACAO", "TIPO_VEND"};

	public String getCod_Canal() {
		return Cod_Canal;
	}

	public void setCod_Canal(String cod_Canal) {
		Cod_Canal = cod_Canal;
	}

	public String getCod_Forma_Pagto_Integracao() {
		return Cod_Forma_Pagto_Integracao;
	}

	public void setCod_Forma_Pagto_Integracao(String cod_Forma_Pagto_Integracao) {
		Cod_Forma_Pagto_Integracao = cod_Forma_Pagto_Integracao;
	}

	public String getTipo_Frete() {
		return Tipo_Frete;
	}

	public void setTipo_Frete(String tipo_Frete) {
		Tipo_Frete = tipo_Frete;
	}

	public String getCod_TipoMovto_Integracao() {
		return Cod_TipoMovto_Integracao;
	}

	public void setCod_TipoMovto_Integracao(String cod_TipoMovto_Integracao) {
		Cod_TipoMovto_Integracao = cod_TipoMovto_Integracao;
	}

	public String getTipo_Vend() {
		return Tipo_Vend;
	}

	public void setTipo_Vend(String tipo_Vend) {
		Tipo_Vend = tipo_Vend;
	}
}
