package com.syvelor.data;

/**
 * Check-digit validation of CNPJ (14 digits) and CPF (11 digits). Only the digits are passed in,
 * without dots, slashes or dashes.
 */
public class validacaoCNPJCPF {

	/**
	 * Both check digits are computed modulo 11 with weights 5..2 then 9..2 (and 6..2 then 9..2
	 * for the second); a remainder below 2 gives digit 0. A CNPJ of one repeated digit is
	 * rejected.
	 */
	public static boolean validaCNPJ(String cnpj) {
		if (cnpj == null || !cnpj.matches("\\d{14}") || cnpj.matches("(\\d)\\1{13}"))
			return false;

		int[] pesos = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };
		int soma = 0;
		for (int i = 0; i < 12; i++)
			soma += (cnpj.charAt(i) - '0') * pesos[i + 1];
		int dv1 = (soma % 11 < 2) ? 0 : 11 - (soma % 11);

		soma = 0;
		for (int i = 0; i < 13; i++)
			soma += (cnpj.charAt(i) - '0') * pesos[i];
		int dv2 = (soma % 11 < 2) ? 0 : 11 - (soma % 11);

		return dv1 == cnpj.charAt(12) - '0' && dv2 == cnpj.charAt(13) - '0';
	}

	/**
	 * Both check digits are computed modulo 11 with weights 10..2 and 11..2; a remainder below 2
	 * gives digit 0. A CPF of one repeated digit is rejected.
	 */
	public static boolean validaCPF(String cpf) {
		if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}"))
			return false;

		int soma = 0;
		for (int i = 0; i < 9; i++)
			soma += (cpf.charAt(i) - '0') * (10 - i);
		int dv1 = (soma % 11 < 2) ? 0 : 11 - (soma % 11);

		soma = 0;
		for (int i = 0; i < 10; i++)
			soma += (cpf.charAt(i) - '0') * (11 - i);
		int dv2 = (soma % 11 < 2) ? 0 : 11 - (soma % 11);

		return dv1 == cpf.charAt(9) - '0' && dv2 == cpf.charAt(10) - '0';
	}
}
