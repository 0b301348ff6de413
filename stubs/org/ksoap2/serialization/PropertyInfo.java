// Stand-in for the ksoap2 library (not served to this build), written for this project:
// one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public void setName(String name) { this.name = name; }
    public void setValue(Object value) { this.value = value; }
    public void setType(Object type) { this.type = type; }

    public String getName() { return name; }
    public Object getValue() { return value; }
}
