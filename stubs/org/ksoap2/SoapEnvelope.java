/*
 * Stand-in for the ksoap2 SOAP client: the envelope base class. Holds the SOAP version constant the
 * app passes and the parsed reply body (bodyIn) that the transport fills after a call.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version the app uses. */
	public static final int VER11 = 110;

	/** The SOAP version given at construction. */
	public int version;

	/** The object sent as the SOAP Body. */
	public Object bodyOut;

	/** The reply Body after a call: a SoapObject, or a SoapFault when the server answered with a fault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
