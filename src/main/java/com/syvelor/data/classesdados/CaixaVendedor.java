/*
 * Carries one paid installment as public fields: title, installment, type, series, branch, paid
 * and reference amounts, payment date, control number, payment and settlement forms, discount,
 * interest and three status flags. colunas names all 17 columns in the same order as the fields.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

@SuppressWarnings({"CanBeFinal", "unused"})
public class CaixaVendedor {
	public int		TITULO;		
	public int		PARCELA;		
	public String	TIPO;		
	public String	SERIE;		
	public int		COD_FIL;		 
	public double	VALOR_PAGO;
	public double	VALOR_PRC;
	// Uses java.sql.Date from the import, while S_DATA_PAGTO keeps a separate String form that
	// nothing here keeps in step with it.
	public Date    	DATA_PAGTO;		
	public String	NUMCONTROLE;	
	public String	COD_FORMA;	
	public String	TIPO_LIQ;	
	public double   DESCONTO;		
	public double	JUROS;		

	public String	S_DATA_PAGTO;	
	public String 	STATUS;			
	public String	PRONTA_ENTREGA;	
	public String	EFETIVO;		
	
	public static String[] colunas = {"TITULO","PARCELA","TIPO","SERIE","COD_FIL","VALOR_PAGO","VALOR_PRC","DATA_PAGTO","NUMCONTROLE",
							  		  "COD_FORMA","TIPO_LIQ","DESCONTO","JUROS","S_DATA_PAGTO","STATUS","PRONTA_ENTREGA","EFETIVO"};
}
