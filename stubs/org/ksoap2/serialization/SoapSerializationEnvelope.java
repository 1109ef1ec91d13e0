/*
 * Stand-in for the ksoap2 SOAP client: the SOAP 1.1 envelope. Writes the request Envelope from the
 * SoapObject given to setOutputSoapObject, and reads the reply into bodyIn: the first Body element
 * becomes a SoapObject whose children, in document order, are SoapPrimitive (text-only element) or
 * SoapObject named "anyType" (element with element children, or empty); a soap:Fault becomes a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

	/** true: parameters are written unprefixed, so they take the method's namespace (.NET services). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The reply's result: throws the fault if the server sent one; otherwise null for no child, the
	 * child for one, and a Vector of the children for more.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		if (body.properties.isEmpty())
			return null;
		if (body.properties.size() == 1)
			return body.getProperty(0);
		Vector<Object> all = new Vector<Object>();
		for (PropertyInfo p : body.properties)
			all.add(p.value);
		return all;
	}

	/** The request Envelope in UTF-8, as the transport posts it. */
	public byte[] createRequest() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header /><v:Body>");
		String tag = dotNet ? method.name : "n0:" + method.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace))
				.append("\" id=\"o0\" c:root=\"1\">");
		for (PropertyInfo p : method.properties) {
			sb.append('<').append(p.name);
			if (p.value == null)
				sb.append(" i:null=\"true\" />");
			else
				sb.append(" i:type=\"d:").append(p.value instanceof Integer ? "int" : "string").append("\">")
						.append(escape(p.value.toString())).append("</").append(p.name).append('>');
		}
		sb.append("</").append(tag).append("></v:Body></v:Envelope>\r\n");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Reads a reply Envelope into bodyIn. Malformed XML or a reply without a Body element raise XmlPullParserException. */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler());
			doc = b.parse(in);
		} catch (SAXException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		} catch (ParserConfigurationException e) {
			throw new XmlPullParserException(e.getMessage(), null, e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element result = body == null ? null : firstChild(body, null);
		if (result == null)
			throw new XmlPullParserException("no SOAP Body element in the reply");
		if ("Fault".equals(result.getLocalName()))
			bodyIn = new SoapFault(text(firstChild(result, "faultcode")), text(firstChild(result, "faultstring")));
		else
			bodyIn = read(result, result.getNamespaceURI(), result.getLocalName());
	}

	private static SoapObject read(Element e, String namespace, String name) {
		SoapObject o = new SoapObject(namespace, name);
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element c = (Element) n;
			if (firstChild(c, null) == null && c.getTextContent().length() > 0)
				o.addProperty(c.getLocalName(), new SoapPrimitive(c.getNamespaceURI(), c.getLocalName(), c.getTextContent()));
			else
				o.addProperty(c.getLocalName(), read(c, XSD, "anyType"));
		}
		return o;
	}

	/** First child element with the given local name (any name when null). */
	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String text(Element e) {
		return e == null ? "" : e.getTextContent();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
