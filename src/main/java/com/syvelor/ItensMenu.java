package com.syvelor;

/**
 * Menu entry made of a label and a type. Each type constant has its image in getImagem.
 */
public class ItensMenu {
	public String nome;
	public final int tipo;
	
	public static final int UPSOFTWARE = 0;
	public static final int AGENDA = 1;
	public static final int CLIENTES = 2;
	public static final int LISTAPRECO = 3;
	public static final int PEDIDO = 4;
	public static final int VERBACOML = 5;
	public static final int SINCRONIZAR = 6;
	public static final int UTILITARIOS = 7;
	public static final int MENUNAOVENDA = 8;

	
	
	public ItensMenu(String nome, int tipo)
	{
		this.nome = nome;
		this.tipo = tipo;
	}
	
	
	/**
	 * Any other type falls back to R.drawable.icon.
	 */
	public int getImagem()
	{
		switch(this.tipo)
		{
			case UPSOFTWARE: return R.drawable.logo_grande;
			case AGENDA: return R.drawable.btn_agenda;
			case CLIENTES: return R.drawable.btn_clientes;
			case LISTAPRECO: return R.drawable.btn_listaprecos;
			case PEDIDO: return R.drawable.btn_pedidos;
			case VERBACOML: return R.drawable.btn_verbacoml;
			case SINCRONIZAR: return R.drawable.btn_sincronizar;
			case UTILITARIOS: return R.drawable.btn_utilitarios;
			case MENUNAOVENDA: return R.drawable.btn_naovenda;

		}
		
		//Padrão - Logo
		return R.drawable.icon;
	}
}
