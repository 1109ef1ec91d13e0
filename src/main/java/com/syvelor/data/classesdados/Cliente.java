/*
 * Carries one customer record as public fields: identity and tax numbers, address, contact, sales
 * assignment, credit limit with its expiry date, counts of open and overdue titles, active flag,
 * price list, payment condition and email.
 */
package com.syvelor.data.classesdados;

import java.sql.Date;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Cliente {

	public int 			CODIGO;
	public String		RAZAO_SOCIAL;		
	public String		NOME_FANTASIA;			
	public String		CNPJ_CPF;				
	public String		IE_RG;					
	public String		COMPLEMENTO;			
	public String		CEP;					
	public String		UF;						
	public String		ENDERECO;				
	public String		NUMERO;					
	public String		BAIRRO;					
	public String		CIDADE;					
	public String		TELEFONE;				
	public String		CONTATO;				 
	public String		ATIVIDADE;				
	public String		VENDEDOR;				
	public String		CPG_APROV_CRED;			
	public String		ATENDIMENTO;			
	public String		SETOR;					
	public int		    SEQUENCIA;				
	public double	    VLR_LIM_CREDITO;		
	// Uses java.sql.Date per the import, so this credit-limit date is a SQL date type and not
	// java.util.Date.
	public Date	        DAT_LIM_CRED;			 
	// Open and overdue title counts sit as plain ints, so an unset value reads as 0, not as
	// missing.
	public int 		    QTD_TIT_ABE;
	public int 		    QTD_TIT_VEN;
	public String	    ATIVO;  				/* S - Ativo (Padrão) , N - Não ativo*/
	public String       COD_LSTPRC;
	public int		    COD_CPG;
	public String		EMAIL;
	public int		    COD_ATIV;
	public int		    COD_ITN;
		
	// Names all 30 columns in the same order as the fields above, from CODIGO through COD_ITN.
	public static String[] colunas = {"CODIGO","RAZAO_SOCIAL","NOME_FANTASIA","CNPJ_CPF","IE_RG","COMPLEMENTO","CEP","UF","ENDERECO",
									  "NUMERO","BAIRRO","CIDADE","TELEFONE","CONTATO","ATIVIDADE","VENDEDOR","CPG_APROV_CRED","ATENDIMENTO",
									  "SETOR","SEQUENCIA","VLR_LIM_CREDITO","DAT_LIM_CRED","QTD_TIT_ABE","QTD_TIT_VEN","ATIVO", "COD_LSTPRC",
									  "COD_CPG","EMAIL","COD_ATIV", "COD_ITN"};
}
