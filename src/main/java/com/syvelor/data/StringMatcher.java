package com.syvelor.data;

import java.text.Normalizer;

/**
 * Matching of list text against a section label of the fast-scroll index.
 */
public class StringMatcher {

	/**
	 * True when value starts with keyword, ignoring case and accents, so "Água" matches "A" and
	 * "12" matches "1". A null on either side never matches.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null)
			return false;
		return semAcento(value).toUpperCase().startsWith(semAcento(keyword).toUpperCase());
	}

	private static String semAcento(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}
}
