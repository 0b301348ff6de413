// Stand-in for the ksoap2 library (not served to this build), written for this project:
// writes a SOAP 1.1 request from a SoapObject and reads the answer with the JDK's DOM parser.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** true: parameters qualified in the method's namespace (as .NET services want). */
    public boolean dotNet;

    private Object bodyOut;
    private SoapPrimitive response;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The answer's first value; throws the SOAP fault if the answer was a fault. */
    public Object getResponse() throws SoapFault {
        if (fault != null) throw fault;
        return response;
    }

    @Override
    public boolean isFault() {
        return fault != null;
    }

    @Override
    public byte[] createRequest() throws IOException {
        if (!(bodyOut instanceof SoapObject)) throw new IOException("no SoapObject to send");
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
         .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String tag = dotNet ? method.getName() : "n0:" + method.getName();
        x.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
         .append(escape(method.getNamespace())).append("\">");
        for (PropertyInfo p : method.getProperties()) {
            x.append('<').append(p.getName()).append('>')
             .append(escape(p.getValue().toString()))
             .append("</").append(p.getName()).append('>');
        }
        x.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return x.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void parseResponse(InputStream in) throws IOException {
        response = null;
        fault = null;
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            doc = b.parse(in);
        } catch (Exception e) {
            throw new IOException("answer is not XML: " + e.getMessage(), e);
        }
        Element env = doc.getDocumentElement();
        if (!ENV.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName())) {
            throw new IOException("answer is not a SOAP 1.1 envelope");
        }
        Element body = null;
        for (Element e = firstElement(env); e != null; e = nextElement(e)) {
            if (ENV.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName())) body = e;
        }
        Element first = body == null ? null : firstElement(body);
        if (first == null) throw new IOException("SOAP answer has an empty body");
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            fault = new SoapFault(childText(first, "faultstring"));
            return;
        }
        // Only the first element inside the method's answer is read, and it is always wrapped as a
        // SoapPrimitive of its whole text, so a complex value comes back flattened to text; in
        // ksoap2 itself getResponse gives a SoapObject for a complex value and a Vector of all
        // values when the answer holds more than one.
        Element value = firstElement(first);
        if (value != null) {
            response = new SoapPrimitive(value.getTextContent());
        }
    }

    private static String childText(Element parent, String localName) {
        for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(e.getLocalName())) return e.getTextContent();
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\r': b.append("&#13;"); break;
                default:
                    // characters XML 1.0 cannot carry are dropped
                    if (c >= 0x20 || c == '\t' || c == '\n') b.append(c);
            }
        }
        return b.toString();
    }
}
