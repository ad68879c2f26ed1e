/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, a library that no registry here serves:
 * a SOAP 1.1 envelope that writes bodyOut into its Body and reads the answer's Body back into
 * bodyIn. Only what hc.upload_gzjg.Upload_WebService uses is here.
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public String encodingStyle;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        if (encodingStyle != null) xml.attribute(ENV, "encodingStyle", encodingStyle);
        writeBody(xml);
        xml.endTag(ENV, "Body").endTag(ENV, "Envelope");
    }

    protected void writeBody(XmlSerializer xml) throws IOException {
    }

    /** Reads up to the Body and hands its first element to parseBody. */
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        for (int t = xml.next(); t != XmlPullParser.END_DOCUMENT; t = xml.next()) {
            if (t == XmlPullParser.START_TAG && ENV.equals(xml.getNamespace()) && "Body".equals(xml.getName())) {
                if (xml.nextTag() == XmlPullParser.START_TAG) parseBody(xml);
                return;
            }
        }
        throw new XmlPullParserException("no SOAP Body");
    }

    protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
    }
}
