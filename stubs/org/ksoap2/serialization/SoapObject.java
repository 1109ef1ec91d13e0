/*
 * Stand-in for the ksoap2 SOAP client: a SOAP element with ordered, named properties. Used both for
 * the request (method name + parameters) and for the parsed reply, whose children are read by position.
 * toString() gives name{prop=value; prop=value; } (e.g. anyType{string=A.XML; string=B.XML; }).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new PropertyInfo(name, value));
		return this;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties)
			sb.append(p.name).append('=').append(p.value).append("; ");
		return sb.append('}').toString();
	}
}
