/*
 * Holds one address of a customer, keyed by the customer code plus an address number, with
 * nickname, full address, type, a default flag, a service time and two delivery windows. colunas
 * names all 17 columns in field order.
 */
package com.syvelor.data.classesdados;

@SuppressWarnings({"CanBeFinal", "unused"})
public class ClienteInternoEnderecos {

	public int 			CODIGO;
    public int 			COD_ENDERECO;
    public String       APELIDO;
	public String		ENDERECO;
	public String		NUMERO;
    public String		COMPLEMENTO;
    public String		BAIRRO;
	public String		CIDADE;
    public String		CEP;
    public String		UF;
    public String		TIPO;
    public String		PADRAO;
    public int          TEMPO_SERVICO;
	// Two delivery windows, each a start and end pair of Strings; nothing here checks their format
	// or that a start comes before its end.
	public String       HORARIO_ENTREGA_INI_1;
    public String       HORARIO_ENTREGA_FIM_1;
    public String       HORARIO_ENTREGA_INI_2;
    public String       HORARIO_ENTREGA_FIM_2;

    public static String[] colunas = {"CODIGO",
			"COD_ENDERECO",
			"APELIDO",
			"ENDERECO",
			"NUMERO",
			"COMPLEMENTO",
			"BAIRRO",
			"CIDADE",
			"CEP",
			"UF",
			"TIPO",
			"PADRAO",
			"TEMPO_SERVICO",
			"HORARIO_ENTREGA_INI_1",
			"HORARIO_ENTREGA_FIM_1",
			"HORARIO_ENTREGA_INI_2",
			"HORARIO_ENTREGA_FIM_2"};
}
