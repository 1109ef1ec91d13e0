package com.syvelor.data.classesdados;

/**
 * Numbers skip 74, 79 and 85 to 124. CAMPO_125 is the only int, defaulting to 0, while the String
 * flags stay null until set.
 */
public class Config2 {
	
	 public String CAMPO_71;//EXIBIR SUB-FILIAL
	 public String CAMPO_72;//BLOQ. EXCLUIR PEDIDO
	 public String CAMPO_73;//EXIBIÇÃO DA TELA DE APRESENTAÇÃO
	 public String CAMPO_75;//HABILITAR PESQUISA TITULO
	 public String CAMPO_76;//ENVIAR EMAIL PEDIDO
	 public String CAMPO_77;//ATUALIZAR O STATUS DO PEDIDO ANTES DE ENVIAR
	 public String CAMPO_78;//LIMPAR PEDIDOS APOS X DIAS
	 public String CAMPO_80;//FILTRAR POR CODIGO OU DESCRICAO
	 public String CAMPO_81;//FUNÇÃO MULTI ORG
	 public String CAMPO_82;//PEDIR PARA SELECIONAR ORG
	 public String CAMPO_83;//USAR VALOR DE MINIMO CLIENTE REDE
	 public String CAMPO_84;//SETOR DA AGENDA WEB
	 public int CAMPO_125;//TELA PESQUISA PRODUTOS (botaocondicional)
	
	  
	  public static String[] colunas = {"CAMPO_71","CAMPO_72","CAMPO_73","CAMPO_75","CAMPO_76","CAMPO_77","CAMPO_78",
		  "CAMPO_80","CAMPO_81","CAMPO_82","CAMPO_83","CAMPO_84","CAMPO_125"};

}
