// Stand-in for the ksoap2 library (not served to this build), written for this project:
// sends a SOAP envelope by HTTP POST over java.net.HttpURLConnection and reads the answer into it.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    private static final int TIMEOUT_MILLIS = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Posts the envelope's request and parses the answer into the envelope. A SOAP fault
     * is kept in the envelope (its getResponse() throws it); an HTTP error without a
     * SOAP fault, or an answer that is not SOAP, throws an IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.createRequest();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            c.setUseCaches(false);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            c.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(request);
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (status >= 400) {
                try {
                    envelope.parseResponse(new ByteArrayInputStream(answer));
                } catch (IOException notSoap) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
                if (!envelope.isFault()) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
            } else {
                envelope.parseResponse(new ByteArrayInputStream(answer));
            }
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toByteArray();
        }
    }
}
