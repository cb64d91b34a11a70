// Stand-in for the SOAP library's HTTP transport: a small replacement written for this app,
// holding only what the app uses. Sends a SOAP 1.1 request and parses the answer with DOM.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Unlike ksoap2's transport, it keeps no requestDump or responseDump and sets no timeout.
 */
public class HttpTransportSE {

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = buildRequest((SoapObject) envelope.bodyOut).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// The content type and the SOAP 1.1 namespace are fixed because envelope.version is
			// never read, whereas ksoap2 uses application/soap+xml and the 1.2 namespace for
			// VER12.
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();

			int status = conn.getResponseCode();
			if (status != 200) {
				InputStream err = conn.getErrorStream();
				String message = "HTTP " + status;
				if (err != null) {
					String fault = faultString(readAll(err));
					if (fault != null) {
						message += ": " + fault;
					}
				}
				throw new IOException(message);
			}
			Element body = parseBody(readAll(conn.getInputStream()));
			Element first = body == null ? null : firstElement(body);
			envelope.bodyIn = first == null ? null : convert(first);
		} finally {
			conn.disconnect();
		}
	}

	private static String buildRequest(SoapObject method) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>");
		sb.append('<').append(method.getName()).append(" xmlns=\"")
				.append(escape(method.getNamespace())).append("\">");
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < method.getPropertyCount(); i++) {
			method.getPropertyInfo(i, info);
			if (info.value == null) {
				continue;
			}
			sb.append('<').append(info.name).append('>');
			sb.append(escape(String.valueOf(info.value)));
			sb.append("</").append(info.name).append('>');
		}
		sb.append("</").append(method.getName()).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		in.close();
		return buf.toByteArray();
	}

	private static Element parseBody(byte[] xml) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			NodeList bodies = doc.getElementsByTagNameNS(SOAP_NS, "Body");
			return bodies.getLength() == 0 ? null : (Element) bodies.item(0);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Bad SOAP answer: " + e.getMessage());
		}
	}

	private static String faultString(byte[] xml) {
		try {
			Element body = parseBody(xml);
			if (body == null) {
				return null;
			}
			NodeList list = body.getElementsByTagNameNS("*", "faultstring");
			return list.getLength() == 0 ? null : list.item(0).getTextContent();
		} catch (IOException e) {
			return null;
		}
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Elements with element children become SoapObjects, others SoapPrimitives (or empty SoapObjects). */
	private static Object convert(Element e) {
		// Elements that point to others by href are not resolved against their id here, unlike
		// ksoap2.
		String ns = e.getNamespaceURI();
		String name = e.getLocalName();
		Element child = firstElement(e);
		if (child == null) {
			String text = e.getTextContent();
			if (text != null && text.length() > 0) {
				return new SoapPrimitive(ns, name, text);
			}
			return new SoapObject(ns, name);
		}
		SoapObject obj = new SoapObject(ns, name);
		for (Node n = child; n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				obj.addProperty(n.getLocalName(), convert((Element) n));
			}
		}
		return obj;
	}
}
