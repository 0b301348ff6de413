// Stand-in for the ksoap2 library (not served to this build), written for this project:
// a simple-typed value of a SOAP answer; toString() gives its text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() { return value; }
}
