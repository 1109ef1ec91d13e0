package com.syvelor.data.classesdados;

/**
 * Visit itinerary of a client (CLIENTE.COD_ITN). Each day field holds "S" when the client may be
 * visited on that weekday and "N" otherwise.
 */
public class Itinerario {
	public static String[] colunas = {
			"COD_ITN",
			"ITNDES",
			"DOMINGO",
			"SEGUNDA",
			"TERCA",
			"QUARTA",
			"QUINTA",
			"SEXTA",
			"SABADO"
	};

	public int COD_ITN;
	public String ITNDES;
	public String DOMINGO;
	public String SEGUNDA;
	public String TERCA;
	public String QUARTA;
	public String QUINTA;
	public String SEXTA;
	public String SABADO;
}
