package com.syvelor.data.classesdados;

import java.util.Date;

/**
 * Stock row per client and product. QTD is a boxed Double, so it can be null, unlike the int
 * fields.
 */
@SuppressWarnings({"CanBeFinal", "unused"})
public class Armazenagem_Estoque {
	public int COD_CLI;
	public Date DATA;

	public int COD_PROD;
	public Double QTD;
	public int COD_PED_VINCULADO;
	public String TIPO; //E = Estoque (Produto guardado no servidor pronto para realizar o movimento) / R = Reservado (Utilizado para salvar produto movimentado que ainda não foi integrado)

	public static String[] colunas = {"COD_CLI, DATA", "COD_PROD", "QTD", "COD_PED_VINCULADO", "TIPO"};

}
