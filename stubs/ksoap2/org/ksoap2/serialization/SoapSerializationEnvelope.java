// Stand-in for the SOAP library's serialization envelope: a small replacement written for this
// app, holding only what the app uses.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * getResponse gives only the first property, where ksoap2 returns a Vector of several.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Kept for the app's sake; requests are always written in the .NET document style. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of bodyIn (the method's result element), or null if there is none. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}
}
