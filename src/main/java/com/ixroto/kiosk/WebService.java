/*
 * Makes one SOAP call at a time. setMethodName must come first, since it creates the request that
 * addParameter fills. CallSoapObjectWebService then sends it to WebServer() plus the service file.
 * CallDataSetWebService calls it and digs out the table.
 */
package com.ixroto.kiosk;

import android.os.StrictMode;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls one method of the media host's SOAP 1.1 (.NET) service. Both calls give null on any
 * failure.
 */
public class WebService {

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String SERVICE = "KhlWebService.asmx";

	private String methodName;
	private SoapObject request;

	public void setMethodName(String name) {
		methodName = name;
		// A new request, so parameters from an earlier call on this object are dropped.
		request = new SoapObject(NAMESPACE, name);
	}

	public void addParameter(String name, String value) {
		request.addProperty(name, value);
	}

	/**
	 * Returns the method's result element, whose properties are the items.
	 */
	public SoapObject CallSoapObjectWebService() {
		// Lifts StrictMode checks on the calling thread, as FileInfo.ReadWebPage does, since
		// FolderBrowser calls this on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		try {
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Needed so the .NET service reads the parameters and the answer is parsed as it
			// writes them.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			MyApp myApp = (MyApp) MyApp.getContext();
			// The SOAPAction header is the namespace followed by the method name.
			new HttpTransportSE(myApp.WebServer() + SERVICE).call(NAMESPACE + methodName, envelope);
			return (SoapObject) envelope.getResponse();
		} catch (Exception ex) {
			Log.d("WebService", methodName + " error: " + ex);
			return null;
		}
	}

	/**
	 * Unwraps a .NET DataSet answer (a schema, then a diffgram holding the table) to the table,
	 * whose properties are the rows.
	 */
	public SoapObject CallDataSetWebService() {
		try {
			// A null answer throws here and is caught, so this also returns null on failure.
			SoapObject diffgram = (SoapObject) CallSoapObjectWebService().getProperty("diffgram");
			// An empty diffgram is returned itself, so callers see zero rows instead of null.
			return diffgram.getPropertyCount() == 0 ? diffgram : (SoapObject) diffgram.getProperty(0);
		} catch (Exception ex) {
			Log.d("WebService", methodName + " error: " + ex);
			return null;
		}
	}
}
