/*
 * Carries one locally entered customer with address, contact, notes, sync and authorization flags,
 * a payment condition, state registration and email. colunas names all 22 columns in field order.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class ClienteInterno {

	public int 			CODIGO;				
	public String       CNPJ_CPF;
	public String		RAZAO_SOCIAL;		
	public String		NOME_FANTASIA;			
	public String		CEP;
	public String		ENDERECO;	
	public String		NUMERO;
	public String		BAIRRO;
	public String		CIDADE;
	public String		UF;
	public String		TELEFONE;
	public String		OBS;
	public String	    SINCRONIZADO;
	public String	    TIPO_ENDERECO;
	public String	    COMPLEMENTO;
	// Creation and change timestamps are plain Strings, so this class does no date parsing; their
	// format is whatever the writer stored.
	public String	    DT_HORA_CAD;
	public String	    DT_HORA_ALTER;
	// An authorization flag and the reason for refusal are kept side by side, and nothing here
	// ties a reason to a refused state.
	public String	    AUTORIZADO;
	public String	    MOTIVO_N_AUTORIZADO;
	public int	        CPG;
	public String	    IE;
	public String		EMAIL;
		
	public static String[] colunas = {"CODIGO","CNPJ_CPF","RAZAO_SOCIAL","NOME_FANTASIA","CEP","ENDERECO","NUMERO",
									  "BAIRRO","CIDADE","UF","TELEFONE","OBS","SINCRONIZADO","TIPO_ENDERECO","COMPLEMENTO",
									  "DT_HORA_CAD","DT_HORA_ALTER","AUTORIZADO","MOTIVO_N_AUTORIZADO","CPG",
									  "IE","EMAIL"};
}
