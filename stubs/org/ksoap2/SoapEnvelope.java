// Stand-in for the ksoap2 library (not served to this build), written for this project:
// a SOAP 1.1 envelope that writes its request and reads the answer; only what the app uses.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected SoapEnvelope(int version) {
    }

    /** The request document, UTF-8 encoded. */
    public abstract byte[] createRequest() throws IOException;

    /** Reads an answer document; throws IOException if it is not a SOAP envelope. */
    public abstract void parseResponse(InputStream in) throws IOException;

    /** True if the last parsed answer was a soap:Fault. */
    public abstract boolean isFault();
}
