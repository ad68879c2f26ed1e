/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (see org.ksoap2.SoapEnvelope): writes the
 * SoapObject to call as the Body's element, one child per property, and reads the answer's element
 * into a SoapObject. With dotNet the properties are in the method's namespace, as .NET services
 * want them; otherwise they are unqualified.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The answer's first value, or null if it has none; a SOAP Fault throws its faultstring. */
    public Object getResponse() throws IOException {
        SoapObject body = (SoapObject) bodyIn;
        if (ENV.equals(body.namespace) && "Fault".equals(body.name)) {
            int i = body.names.indexOf("faultstring");
            throw new IOException(i < 0 ? "SOAP Fault" : String.valueOf(body.values.get(i)));
        }
        return body.values.isEmpty() ? null : body.values.get(0);
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws IOException {
        SoapObject call = (SoapObject) bodyOut;
        String ns = dotNet ? call.namespace : "";
        xml.setPrefix(dotNet ? "" : "n0", call.namespace);
        xml.startTag(call.namespace, call.name);
        for (int i = 0; i < call.names.size(); i++) {
            xml.startTag(ns, call.names.get(i)).text(String.valueOf(call.values.get(i))).endTag(ns, call.names.get(i));
        }
        xml.endTag(call.namespace, call.name);
    }

    @Override
    protected void parseBody(XmlPullParser xml) throws IOException, XmlPullParserException {
        Object in = read(xml);
        bodyIn = in instanceof SoapObject ? in : new SoapObject(null, null).addProperty("", in);
    }

    /** An element with child elements becomes a SoapObject, one with text only its text. */
    private static Object read(XmlPullParser xml) throws IOException, XmlPullParserException {
        SoapObject o = new SoapObject(xml.getNamespace(), xml.getName());
        StringBuilder text = new StringBuilder();
        for (int t = xml.next(); t != XmlPullParser.END_TAG; t = xml.next()) {
            if (t == XmlPullParser.START_TAG) {
                String name = xml.getName();
                o.addProperty(name, read(xml));
            } else if (t == XmlPullParser.TEXT) {
                text.append(xml.getText());
            }
        }
        return o.values.isEmpty() && text.length() > 0 ? text.toString() : o;
    }
}
