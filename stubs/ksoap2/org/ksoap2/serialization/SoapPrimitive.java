// Stand-in for the SOAP library's SoapPrimitive: a small replacement written for this app,
// holding only what the app uses. A named element with a text value.
package org.ksoap2.serialization;

/**
 * equals is identity here, while ksoap2 compares name, namespace and value.
 */
public class SoapPrimitive {

	private final String namespace;
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		return value;
	}
}
