// Stand-in for the SOAP library's PropertyInfo: a small replacement written for this app, holding
// only what the app uses. One property's name and value.
package org.ksoap2.serialization;

/**
 * Only name and value; ksoap2's PropertyInfo also carries type.
 */
public class PropertyInfo {

	public String name;
	public Object value;

	public PropertyInfo() {
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
