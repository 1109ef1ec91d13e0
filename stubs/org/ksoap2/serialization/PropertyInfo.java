/*
 * Stand-in for the ksoap2 SOAP client: one named property of a SoapObject (request parameter or
 * reply child). The type is kept but the wire type is taken from the value, as the app's callers expect
 * (a String value set with setType(Byte.class) is still sent as a string).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	String name;
	Object value;
	Object type;

	public PropertyInfo() {
	}

	PropertyInfo(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
