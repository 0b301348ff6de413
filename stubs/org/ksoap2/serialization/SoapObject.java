// Stand-in for the ksoap2 library (not served to this build), written for this project:
// the method element of a SOAP request with its parameters, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo property) {
        properties.add(property);
        return this;
    }

    public String getNamespace() { return namespace; }
    public String getName() { return name; }
    public List<PropertyInfo> getProperties() { return Collections.unmodifiableList(properties); }
}
