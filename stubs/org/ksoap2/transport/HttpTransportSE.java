/*
 * Stand-in for the ksoap2 SOAP client: the HTTP transport. call() POSTs the envelope's request with
 * its SOAPAction through HttpURLConnection (so the JVM proxy settings http.proxyHost/http.proxyPort
 * apply) and parses the reply, or the error body of an HTTP error (a SOAP fault), into bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.createRequest();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			con.setRequestProperty("SOAPAction", soapAction);
			con.setFixedLengthStreamingMode(request.length);
			OutputStream out = con.getOutputStream();
			out.write(request);
			out.close();

			int status = con.getResponseCode();
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			if (in == null)
				throw new IOException("HTTP " + status + " " + con.getResponseMessage());
			try {
				env.parseResponse(in);
			} catch (XmlPullParserException e) {
				if (status >= 400)
					throw new IOException("HTTP " + status + " " + con.getResponseMessage(), e);
				throw e;
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
