// Stand-in for the SOAP library's envelope base class: a small replacement written for this app,
// holding only what the app uses.
package org.ksoap2;

/**
 * Unlike ksoap2, it defines only VER11 and sets no namespace fields.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The parsed answer body (set by the transport). */
	public Object bodyIn;
	/** The request body (a SoapObject) to send. */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
