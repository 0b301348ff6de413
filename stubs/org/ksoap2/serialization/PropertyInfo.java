// Stand-in for the ksoap2 library (not served to this build), written for this project:
// one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;

    public void setName(String name) { this.name = name; }
    public void setValue(Object value) { this.value = value; }
    /** The value is sent as its text whatever its type. */
    public void setType(Object type) { }

    public String getName() { return name; }
    public Object getValue() { return value; }
}
