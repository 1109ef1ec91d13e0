/*
 * Stand-in for the ksoap2 SOAP client: the Android-named HTTP transport; it works exactly as HttpTransportSE.
 */
package org.ksoap2.transport;

public class AndroidHttpTransport extends HttpTransportSE {

	public AndroidHttpTransport(String url) {
		super(url);
	}
}
