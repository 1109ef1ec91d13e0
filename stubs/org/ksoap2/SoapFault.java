/*
 * Stand-in for the ksoap2 SOAP client: a SOAP fault from the server. The transport stores it in
 * bodyIn, and SoapSerializationEnvelope.getResponse() throws it.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
