/*
 * Record that pairs COD_CLI and COD_PROD with a VALOR_VENDA amount, one field per column.
 */
package com.syvelor.data.classesdados;

public class PrecoDif {
	public static String[] colunas = {
		"COD_CLI",
		"COD_PROD",
		"VALOR_VENDA",
	};
	
	public int COD_CLI;
    public int COD_PROD;
    public double VALOR_VENDA;
}
