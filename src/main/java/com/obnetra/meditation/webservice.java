/*
 * Calls one named SOAP 1.1 method on the music service with a single string parameter. It returns
 * the reply as text, or null when anything fails.
 */
package com.obnetra.meditation;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class webservice {

	private static String NAMESPACE = "http://webstudio.example/";
	/**
	 * The musicservice.url system property can override this endpoint.
	 */
	private static String URL = System.getProperty("musicservice.url", "http://appdownload.mediahouse.example/MCMS2/PhaseIService/MusicAppgridService.asmx");
	private static String SOAP_ACTION = "http://webstudio.example/";
	
	public static String invokeWebMethod(String paramval,String webMethName,String paramname){


		String resTxt = null;

		try {
			SoapObject request = new SoapObject(NAMESPACE, webMethName);
			PropertyInfo property = new PropertyInfo();
			
			property.setName(paramname);
			property.setValue(paramval);

			property.setType(String.class);
			request.addProperty(property);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(						SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the form .NET services parse.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
			try {
				// The SOAP action is NAMESPACE followed by the method name. The call blocks, so
				// callers run it off the UI thread.
				androidHttpTransport.call(SOAP_ACTION + webMethName, envelope);
				
				// A reply that is not a primitive fails this cast, and the method returns null.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

				resTxt = response.toString();
				

			} catch (Exception e) {
				e.printStackTrace();
				resTxt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			resTxt = null;
		}
		return resTxt;

	}
	}
