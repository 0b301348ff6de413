// Stand-in for the ksoap2 library (not served to this build), written for this project:
// a soap:Fault answer, thrown as an IOException whose message is the faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
