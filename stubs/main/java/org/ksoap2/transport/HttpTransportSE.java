/*
 * Stand-in for ksoap2-android's HttpTransportSE (see org.ksoap2.SoapEnvelope): POSTs the envelope
 * as text/xml to the service's URL and parses the answer (a 500's SOAP Fault too) into it.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    /**
     * debug is never read in this stub; in ksoap2, setting it keeps requestDump and responseDump
     * of each exchange.
     */
    public boolean debug;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(request, "UTF-8");
        envelope.write(xml);
        xml.endDocument();

        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setConnectTimeout(20000);
        http.setReadTimeout(20000);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        http.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        http.getOutputStream().write(request.toByteArray());
        int code = http.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = code == HttpURLConnection.HTTP_OK ? http.getInputStream() : http.getErrorStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            envelope.parse(parser);
        }
    }
}
