package com.syvelor.data;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Looks up a postal code (CEP) on the CEP web service when built. The reply is XML
 * <cep><resultado>1</resultado><tipo_logradouro/><logradouro/><bairro/><cidade/><uf/></cep>, with
 * resultado 0 for an unknown code. Network or parse errors are thrown to the caller.
 */
public class CepWebService {

	private static final String URL_CEP = "http://cep.example/ws/cep?cep=";

	private int resultado = 0;
	private String tipo_logradouro = "";
	private String logradouro = "";
	private String bairro = "";
	private String cidade = "";
	private String estado = "";

	/**
	 * Only the digits of cep are sent, so "01001-000" asks for 01001000. Anything other than 8
	 * digits is not looked up and gives resultado 0.
	 */
	public CepWebService(String cep) throws Exception {
		String digitos = (cep == null) ? "" : cep.replaceAll("\\D", "");
		if (digitos.length() != 8)
			return;

		HttpURLConnection conexao = (HttpURLConnection) new URL(URL_CEP + digitos).openConnection();
		conexao.setConnectTimeout(20000);
		conexao.setReadTimeout(20000);
		try {
			InputStream in = conexao.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();

			resultado = Converter.StrToInt(texto(doc, "resultado").trim(), 0);
			if (resultado == 1) {
				tipo_logradouro = texto(doc, "tipo_logradouro");
				logradouro = texto(doc, "logradouro");
				bairro = texto(doc, "bairro");
				cidade = texto(doc, "cidade");
				estado = texto(doc, "uf");
			}
		} finally {
			conexao.disconnect();
		}
	}

	private static String texto(Document doc, String tag) {
		NodeList nos = doc.getElementsByTagName(tag);
		return (nos.getLength() > 0) ? nos.item(0).getTextContent() : "";
	}

	public int getResultado() {
		return resultado;
	}

	public String getTipo_logradouro() {
		return tipo_logradouro;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public String getEstado() {
		return estado;
	}
}
