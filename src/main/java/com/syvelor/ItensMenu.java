package com.syvelor;

/**
 * Menu entry made of a label and a type. The constants 0–8 match the cases in getImagem.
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
	 * Any type outside 0–8 falls back to R.drawable.icon.
	 */
	public int getImagem()
	{
		switch(this.tipo)
		{
			case 0: return R.drawable.logo_grande;
			case 1: return R.drawable.btn_agenda;
			case 2: return R.drawable.btn_clientes;
			case 3: return R.drawable.btn_listaprecos;
			case 4: return R.drawable.btn_pedidos;
			case 5: return R.drawable.btn_verbacoml;
			case 6: return R.drawable.btn_sincronizar;
			case 7: return R.drawable.btn_utilitarios;
			case 8: return R.drawable.btn_naovenda;

		}
		
		//Padrão - Logo
		return R.drawable.icon;
	}
}
